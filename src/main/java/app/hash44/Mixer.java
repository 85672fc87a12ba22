/*
 * Turns integer arrays, long arrays, 2D grids, strings and string maps into deterministic values:
 * long digests, mixed int or long arrays, split strings, bucketed maps, encoded strings and
 * renamed keys. Each method builds its own local state, acc and mix from the public seed and a
 * per-method constant, then steps that state once per input element. No method writes seed or any
 * other field, so a call's result depends only on its arguments, the current seed and, in
 * mixValue, MixHasher3. Inputs are cut to bounded sizes before any work: 32 array entries, 16 by
 * 16 grid cells, 64 characters or 64 generated values.
 */
package app.hash44;

import hashing17.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Deterministic mixing functions over bounded inputs: arrays are read up to
 * 32 entries (16x16 for grids), strings up to 64 characters.
 */
public final class Mixer {
    /**
     * Public and mutable; every method reads it at call time, so assigning a new value changes all
     * later results, while results already returned stay as they were.
     */
    public int seed = 942431;
    public final long salt;

    public Mixer() {
        salt = 857604894L;
    }

    /**
     * Folds each of the first 32 longs into an int and packs the final mixer state into one long;
     * a null or empty array skips the loop and packs the starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605512;
        int mix = reverse ^ 0x331e0588;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            // XOR of the high and low halves, since >>> binds before ^; for 0x0000000100000002L
            // this gives 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // seed * state may overflow and go negative, so the branch choice depends on the
            // wrapped product, not on the true one.
            if (seed * state > 1) {
                // The two uses of state cancel, so this sets state to mix; the else branch sets it
                // to zero.
                state += mix - state;
            } else {
                state -= state;
            }
            acc = (mix + mix) * 411;
            mix = mix - ((mix | acc) ^ mix & 0x317) + ((state ^ acc) + (acc - folded));
        }
        // Parsed as ((long) X << 32) ^ (acc & 0xffffffffL): the high half comes from acc, mix and
        // state, and the masked low half is acc as an unsigned value.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns one long per input value (at most 32, empty for null), each holding the running XOR
     * of all packed steps so far, so out[i] depends on values[0..i].
     */
    public long[] mixToLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857605403;
        int mix = bitCount ^ 0x331e051b;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long chk = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // Addition binds before &, so this is (acc + state) & 3, which picks one of four
            // updates.
            int sel = acc + state & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        state = Integer.rotateLeft(acc, state & 0x1f);
                    } else {
                        acc ^= acc * acc + (value ^ acc);
                    }
                } else {
                    acc ^= Integer.reverse(seed) ^ state ^ acc * mix;
                }
            } else {
                mix += state - value ^ acc * state;
            }
            state += mix ^ state ^ (Integer.lowestOneBit(acc) ^ mix);
            // diff is always zero, so the next line sets mix to seed; mix starts each later
            // element from seed again.
            int diff = acc - acc;
            mix = diff + (((seed | diff) ^ diff & 0xf2) + (diff ^ diff));
            // chk carries over between elements; storing it rather than the single step makes
            // every entry a prefix XOR.
            chk ^= (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chk;
        }
        return out;
    }

    /**
     * Runs the mixer over the first 32 values and returns the index of the last one whose mixed
     * output equals target, or -1 for none, null or empty input.
     */
    public int findMatchIndex(int[] values, int target) {
        // Folding target into the start state means the same array gives a different output
        // sequence for each target.
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 857605048;
        int mix = reverse ^ 0x331e03b8;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // acc >> (acc & 0x1f) is an arithmetic shift, so negative acc fills with one bits.
            state ^= (acc >> (acc & 0x1f)) - mix * mix;
            int step = acc ^ (seed ^ mix) - (mix ^ state);
            int mixed = (step & 0x19c ^ step) - (step + mix);
            int spread = mix - (mixed * mix - (state >>> (value & 0x1f)));
            mix = (spread ^ (Integer.highestOneBit(spread) ^ state)) - ((state >>> (seed & 0x1f)) - (mixed - value));
            for (int round = 0; round < 3; round++) {
                mixed ^= mixed + state + (state ^ mixed);
            }
            acc = mixed - ((state << (mix & 0x1f)) + mix * state);
            if ((Integer.rotateLeft(acc, 19) ^ state ^ mix) == target) {
                // found is overwritten on each match, so a later match replaces an earlier one.
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into pieces at positions picked by the mixer; joining the
     * pieces gives those characters back, and null counts as an empty string, giving an empty
     * array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605219;
        int mix = reverse ^ 0x331e0463;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int step = acc + ((state + state) * 551 ^ mix << (acc & 0x1f));
            // ch widens to int, so this compares the wrapped product with state.
            if (mix * ch != state) {
                state = (step ^ mix) - (step >>> (step & 0x1f));
                mix -= state * mix + (seed ^ mix);
            } else {
                mix ^= mix + seed - (seed + step);
            }
            int square = state * state;
            acc = step - (mix << (seed & 0x1f));
            state = square + (square + square + (mix ^ square));
            // Each character is appended before the cut test, so a cut falls after it and no piece
            // is ever empty.
            builder.append(ch);
            // Minus binds before ^, so this is ((rotateLeft(acc, 24) - mix) ^ state) & 5; a cut
            // happens when bits 0 and 2 are both clear.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; without this they would be lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Mixes two ints with the seed into one int; state is symmetric in the two arguments, but the
     * later steps that read first alone make the result order-sensitive in general.
     */
    public int mixPair(final int first, final int second) {
        int state = second ^ first ^ seed;
        int reverse = Integer.reverse(state);
        int acc = 857605606;
        int mix = (reverse ^ 0x331e05e6) - (state >>> (state & 0x1f));
        int blend = state ^ mix * 857605606 + (mix + state);
        int low = mix ^ 857605606 - blend + (mix ^ mix);
        int high = blend - low;
        // When high is zero, acc is reset to the constant minus first; otherwise low is reduced by
        // seed ^ low.
        if (high == 0) {
            acc = 857605606 + (high - first);
        } else {
            low -= seed ^ low;
        }
        int square = high * high;
        // A square keeps only 0 or 1 modulo 4 even after wraparound, so sel is 0 for even high and
        // 1 for odd high.
        int sel = square & 3;
        if (sel != 0) {
            if (sel == 1) {
                high -= seed;
            } else if (sel != 2) {
                if (sel != 3) {
                    high ^= low >> (seed & 0x1f);
                } else {
                    low -= seed * acc - (first + acc);
                }
            } else {
                int shifted = high << (first & 0x1f);
                low -= shifted - square;
            }
        } else {
            int shifted = Integer.rotateLeft(low, acc & 0x1f);
            square = low + acc;
            low -= shifted - square;
        }
        // Parsed as (rotateLeft(acc, 31) - low) ^ high; a left rotation by 31 equals a right
        // rotation by 1.
        return Integer.rotateLeft(acc, 31) - low ^ high;
    }

    /**
     * Maps each of the first 32 ints to one output int, carrying state, acc and mix forward so
     * each output also depends on all earlier inputs.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605401;
        int mix = reverseBytes ^ 0x331e0519;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            // & binds before ^ and |, so the innermost term is (mix | state) ^ (mix & 0x37e).
            int blend = state + (values[index] ^ mix ^ ((mix | state) ^ mix & 0x37e));
            for (int round = 0; round < 2; round++) {
                acc -= blend + mix ^ (Integer.highestOneBit(seed) ^ acc);
            }
            int spread = blend - (mix + blend) * 921;
            int next = mix + (acc - spread ^ Integer.rotateRight(spread, seed & 0x1f));
            state = spread + (spread + spread - (Integer.reverseBytes(acc) ^ next));
            mix = next + (Integer.bitCount(next) ^ state);
            out[index] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        return out;
    }

    /**
     * Puts mixed copies of the first 32 values into buckets 0 to 4, walking them from the last
     * kept index down to 0; the map keeps buckets in the order first filled.
     */
    public Map<Integer, List<Integer>> groupByModFive(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605768;
        int mix = reverse ^ 0x331e0688;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            // The reversal uses the capped len, so for a 40-element array this reads indices 31
            // down to 0, never 32 to 39.
            int value = values[len - 1 - index];
            state ^= mix * mix - mix * state;
            int step = acc - Integer.rotateRight(mix, seed & 0x1f);
            int blend = step + (step * value ^ (mix + state) * 281);
            acc = blend ^ (blend << (seed & 0x1f) ^ state + seed);
            mix ^= acc - seed;
            // Equals (acc ^ (acc & 0x56)) & 3, that is acc with the 0x56 bits cleared, keeping
            // only bit 0; for acc = 7 this gives 1 ^ 0... worked as 7 ^ 6 = 1, so sel = 1.
            int sel = ((acc | acc) ^ acc & 0x56) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mix += (seed ^ mix) + (Integer.bitCount(value) ^ mix);
                        } else {
                            acc = (state | mix) ^ state & 0x138 ^ (state ^ mix);
                        }
                    } else {
                        state = Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    state = state ^ seed ^ (state + state) * 615;
                }
            } else {
                state ^= (acc + state) * 223;
            }
            // Clearing the sign bit before % keeps buckets in 0..4; for -7 the masked value is
            // 2147483641, and 2147483641 % 5 = 1.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value ^ mix using mix after this step, not the raw input.
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Like groupByModFive but with three buckets in a TreeMap, so keys come back in ascending
     * order no matter which bucket filled first.
     */
    public Map<Integer, List<Integer>> groupByModThree(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605053;
        int mix = reverseBytes ^ 0x331e03bd;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[len - 1 - index];
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            Integer.reverse(value);
            Integer.rotateLeft(acc, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                rotated += rotated >> (acc & 0x1f);
            }
            int blend = rotated ^ (acc ^ rotated);
            state -= Integer.rotateRight(acc, seed & 0x1f) - (state - acc);
            for (int round = 0; round < 2; round++) {
                // With a positive seed this holds only when state + seed wraps past
                // Integer.MAX_VALUE.
                if (state + seed < state) {
                    state -= Integer.rotateRight(state, seed & 0x1f) + (blend ^ acc);
                } else {
                    acc = Integer.rotateRight(blend, acc & 0x1f) + (acc + state);
                }
            }
            // blend cancels out, so mix is set to seed for every element.
            mix = blend - (blend - seed);
            int bucket = ((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Hashes value through a fresh MixHasher3, then mixes the result with the seed; one of three
     * updates is chosen by (blend - acc) & 3, with 2 and 3 sharing a branch.
     */
    public int mixValue(final int value) {
        int hashed = new MixHasher3().mixInt(value);
        int state = seed ^ hashed;
        int mix = Integer.reverse(state) ^ 0x331e067e;
        int acc = state - 857605758 ^ 857605758 * mix;
        int blend = mix - state - state * hashed;
        int sel = blend - acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                blend = (state ^ acc) - (Integer.reverseBytes(state) ^ acc);
            } else {
                acc += blend + state;
            }
        } else {
            state ^= blend + acc + hashed * blend;
        }
        int[] parts = new int[3];
        // Addition binds before ^, so total = acc ^ (state + seed).
        int total = acc ^ state + seed;
        parts[0] = (seed | state) ^ state & 0x215;
        parts[1] = (blend | total) ^ blend & 0x191;
        // Equals state ^ (state & 0x7f), which clears the low seven bits: 0x1ff becomes 0x180.
        parts[2] = (state | state) ^ state & 0x7f;
        for (int part = 0; part < 3; part++) {
            total += parts[part] ^ state;
        }
        return Integer.rotateLeft(total - state, 22) ^ state ^ blend;
    }

    /**
     * Runs exactly four rounds; the rotated value read at the end is taken from acc before the
     * rounds change it.
     */
    public int mixBits(final int value) {
        int state = value ^ seed;
        int acc = 0x331e0658 ^ Integer.bitCount(state);
        int rotateRight = Integer.rotateRight(acc, 24);
        int rounds = 4;
        do {
            // Under 32-bit wraparound only 0 and 1 equal their own square, and in that branch acc
            // gains state ^ state = 0, so such a state leaves both variables unchanged for all
            // rounds.
            if (state * state == state) {
                acc += state ^ state;
            } else {
                state -= ((seed | acc) ^ acc & 0xbe) - state * acc;
            }
        } while (--rounds > 0);
        // Because + binds before ^, the last term is rotateLeft(rotateRight ^ (2 * acc), 1) + acc,
        // XORed with acc and its byte-reversed form.
        return Integer.reverseBytes(acc) ^ acc ^ Integer.rotateLeft(rotateRight ^ acc - acc + (acc + acc), 1) + acc;
    }

    /**
     * Folds up to 32 longs into one long whose high half varies with the input; the low half is
     * always the fixed constant masked to 32 bits, whatever values holds.
     */
    public long foldLongs(final long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x331e04e7;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int step = acc - (seed + state) * 391;
            // Compares state - 1 with step using signed, wrapping int arithmetic, so state equal
            // to Integer.MIN_VALUE wraps to the largest int.
            if (state - 1 <= step) {
                // This branch throws away the previous step; the new step depends only on the low
                // five bits of folded.
                step = Integer.rotateLeft(857605351, folded & 0x1f) ^ 0x99ffc20a;
            } else {
                state += step - 857605351 ^ (step + 1) * 711;
            }
            for (int round = 0; round < 3; round++) {
                step += (state + step) * 107 + (seed + step);
            }
            acc = step ^ (Integer.reverseBytes(state) ^ 0x331e04e7 ^ 857605351 + state);
            state += (seed + state) * 33;
        }
        return (long) (Integer.rotateLeft(857605351, 21) + acc ^ state) << 32 ^ 857605351 & 0xffffffffL;
    }

    /**
     * Same splitting scheme as splitTokens with its own mixer, returned as a List; here a cut
     * happens when bits 1 and 2 of the test value are both clear.
     */
    public List<String> splitChunks(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857604917;
        int mix = reverse ^ 0x331e0335;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int masked = acc & 0x187 ^ (acc | seed);
            int step = mix ^ masked * mix;
            // masked ^ masked is zero, so acc becomes masked - (state + ch), which is where each
            // character enters the mixer.
            acc = masked - ((masked ^ masked) + (state + ch));
            if ((acc + step) * 101 > state) {
                acc += Integer.highestOneBit(acc) ^ state ^ state * acc;
            } else {
                state = acc << (state & 0x1f) ^ (seed ^ state);
            }
            int blend = step + ((step + seed) * 771 - seed * step);
            mix = blend - (state + blend);
            builder.append(ch);
            // Parsed as ((rotateLeft(acc, 23) - mix) ^ state) & 6.
            if (((Integer.rotateLeft(acc, 23) - mix ^ state) & 6) == 0) {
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
     * Builds a new map whose keys are prefix + key + a hex suffix from the mixer and whose values
     * are String.valueOf of the originals; null map gives an empty map and null prefix counts as
     * empty.
     */
    public Map<String, String> prefixKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605535;
        int mix = reverseBytes ^ 0x331e059f;
        final Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        // State carries across entries, so the suffix for a key depends on every entry before it
        // in the input map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key still gets a suffix.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            for (int round = 0; round < 3; round++) {
                mix *= state;
            }
            state ^= acc - seed;
            int step = acc - (mix << (hashCode & 0x1f) ^ acc - seed);
            acc = step + (mix + mix - (step - mix));
            // Integer.toHexString writes the suffix unsigned and lowercase without leading zeros;
            // if two generated keys match, the later put replaces the earlier value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output int, chaining acc, mix and state from element
     * to element.
     */
    public int[] mixInts(final int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857605496;
        int mix = bitCount ^ 0x331e0578;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int scaled = acc * seed;
            // (scaled | scaled) ^ (scaled & 0x1a5) is scaled with the 0x1a5 bits cleared.
            acc = scaled - (seed * state + ((scaled | scaled) ^ scaled & 0x1a5));
            int merged = acc | value;
            mix += (acc & 0x9c ^ merged) - value * mix;
            state ^= acc & 0x151 ^ merged;
            for (int round = 0; round < 3; round++) {
                // round is below 3, so mix is rotated right by 0, 1 and 2 in the three rounds.
                state = state + Integer.rotateRight(state, mix & 0x1f) - Integer.rotateRight(mix, round & 0x1f);
            }
            out[index] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values, then sorts the mixed values; the result holds mixed
     * outputs, not the inputs, in ascending order or descending when asked.
     */
    public int[] sortInts(final int[] values, final boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605697;
        int mix = reverseBytes ^ 0x331e0641;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int[] parts = new int[4];
            int step = acc - ((values[index] | acc) ^ acc & 0x167);
            // Works out to state * -1981 with wraparound: a state of 1 becomes -1981.
            state -= (state + state) * 991;
            parts[0] = Integer.bitCount(state) ^ mix;
            parts[1] = step ^ mix;
            parts[2] = Integer.rotateRight(mix, mix & 0x1f);
            parts[3] = (seed + state) * 983;
            for (int part = 0; part < 4; part++) {
                step -= (parts[part] + mix) * 321;
            }
            acc = step + (state >> (step & 0x1f));
            out[index] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        /* selection sort of the mixed values */
        for (int index = 0; index < len; index++) {
            int best = index;
            for (int other = index + 1; other < len; other++) {
                // The comparison is strict, so among equal values the first one found stays best.
                if (descending ? out[other] > out[best] : out[other] < out[best]) {
                    best = other;
                }
            }
            // Swapping when best equals index is harmless, and after n passes each slot holds its
            // sorted value in O(n squared) steps, which is small for at most 32 entries.
            final int tmp = out[index];
            out[index] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int through two fixed inner loops, chaining
     * state, acc and mix across elements.
     */
    public int[] scrambleArray(final int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605194;
        int mix = reverse ^ 0x331e044a;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int rounds = 2;
            for (int left = 1; left >= 0; left--) {
                mix -= acc * state ^ state * value;
                // left is 1 then 0, so the byte-reversed term is 0x01000000 on the first pass and
                // 0 on the second.
                state -= Integer.reverseBytes(left) ^ mix;
            }
            acc += (mix + value) * 91;
            // rounds starts at 2, so this body runs twice, comparing against 2 and then 1.
            do {
                if (Integer.rotateRight(mix, acc & 0x1f) > rounds) {
                    acc += (state + value) * 453 + (mix >> (mix & 0x1f));
                } else {
                    acc -= seed + acc ^ state * acc;
                }
            } while (--rounds > 0);
            state = mix - value - Integer.rotateRight(mix, state & 0x1f);
            mix += (state | state) ^ state & 0x63;
            out[index] = Integer.rotateLeft(acc, 6) - mix ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty pieces like splitTokens, cutting where the low
     * three bits of the test value are all zero.
     */
    public String[] splitSegments(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605480;
        int mix = reverse ^ 0x331e0568;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int rounds = 3;
            do {
                int diff = acc - (mix ^ ch);
                acc = (Integer.lowestOneBit(diff) ^ mix) - (diff ^ Integer.reverseBytes(rounds));
            } while (--rounds > 0);
            mix = (mix + mix) * 153 + (acc + state);
            // Arithmetic shift by the low five bits of the character: for 'A' (65) the shift is 1.
            state ^= mix >> (ch & 0x1f);
            int step = mix - seed;
            acc = step - ((seed | state) ^ state & 0x209 ^ (step + mix) * 895);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 7) == 0) {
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
     * Folds up to 32 longs into one long, packing the final acc, state and mix the same way as
     * hashLongs.
     */
    public long foldLongsPair(final long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605462;
        int mix = reverse ^ 0x331e0556;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < len; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Shifting state left by two or more clears its low two bits, so sel is 0 unless mix &
            // 0x1f is 0 (sel = state & 3) or 1 (sel is 0 or 2).
            int sel = state << (mix & 0x1f) & 3;
            // sel 2 and 3 change nothing here; only the updates that follow apply.
            if (sel != 0) {
                if (sel == 1) {
                    state += state * acc - ((acc | folded) ^ acc & 0x109);
                }
            } else {
                acc ^= ((state | mix) ^ state & 0x269) - (mix >>> (state & 0x1f));
            }
            int diff = state - seed;
            acc ^= diff << (folded & 0x1f);
            // Equals diff * (seed + 1) with wraparound.
            mix = seed * diff + diff;
        }
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters read from last to first into a string of the same length
     * whose characters all lie between 32 (space) and 95 (underscore).
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605104;
        int mix = reverseBytes ^ 0x331e03f0;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            int diff = state - acc;
            int shift = diff & 0x1f;
            int sel = mix << shift & 3;
            if (sel != 0) {
                if (sel != 1) {
                    int rotateRight = Integer.rotateRight(state, state & 0x1f);
                    state += Integer.rotateRight(mix, shift) ^ rotateRight;
                } else {
                    mix -= diff * diff;
                }
            } else {
                int scaled = (seed + state) * 51;
                state ^= Integer.rotateRight(state, shift) ^ scaled;
            }
            // Works out to diff & 0x22b: for diff = 0xfff, 0xfff - 0xdd4 = 0x22b.
            int masked = diff - ((diff | diff) ^ diff & 0x22b);
            int step = masked ^ (masked + seed) * 685 ^ seed ^ mix - state;
            int mixShift = mix & 0x1f;
            acc = step + (Integer.rotateRight(state, mixShift) - (mix ^ step));
            // Unsigned shift, so a negative state shifted by a small amount stays large and takes
            // the first branch.
            if (state >>> mixShift >= 6) {
                mix += ch * mix;
            } else {
                state += Integer.highestOneBit(state) ^ state;
            }
            // & 0x3f keeps 0..63 and + 32 moves it into 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count gives an empty list; count also
     * seeds state, so a shorter call's output is in general not a prefix of a longer one.
     */
    public List<Long> generateLongs(final int count) {
        int state = seed ^ count;
        int bitCount = Integer.bitCount(state);
        int acc = 857605040;
        int mix = bitCount ^ 0x331e03b0;
        final List<Long> out = new ArrayList<>();
        final int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            // Integer.lowestOneBit(0) is 0, so the first element uses state alone here.
            int step = mix - (Integer.lowestOneBit(index) ^ state);
            mix = step ^ Integer.rotateLeft(state, step & 0x1f) - (Integer.lowestOneBit(acc) ^ step);
            acc += mix >>> (seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                state = state + (state + seed) - (acc - seed - mix * mix);
            }
            int[] parts = new int[3];
            // Works out to state & 0xef, leaving state between 0 and 239 at this point.
            state ^= (state | state) ^ state & 0xef;
            parts[0] = seed ^ acc;
            parts[1] = mix << (index & 0x1f);
            parts[2] = Integer.bitCount(index) ^ state;
            for (int part = 0; part < 3; part++) {
                // state cancels inside the sum, so each round XORs state with parts[part] - acc.
                state ^= parts[part] + state - (state + acc);
            }
            out.add((long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same contract as prefixKeys (null map gives an empty map, null prefix counts as empty,
     * values through String.valueOf), with the hex suffix taken from its own mixer chained across
     * entries.
     */
    public Map<String, String> tagKeys(final Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 0x331e04d0 ^ Integer.bitCount(state);
        final Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The two lone state terms cancel, leaving lowestOneBit(seed) ^ bitCount(seed) ^ state
            // * acc.
            int bits = Integer.lowestOneBit(seed) ^ state ^ (Integer.bitCount(seed) ^ state) ^ state * acc;
            int step = bits + ((Integer.bitCount(state) ^ bits) - (seed + acc));
            acc -= (step + acc) * 7 - (step >>> (acc & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Parsed as (acc | state) ^ (acc & 0x43), compared for exact equality with step.
                if (((acc | state) ^ acc & 0x43) == step) {
                    state ^= (step >>> (hashCode & 0x1f)) - (seed + state) * 111;
                } else {
                    acc += state ^ step;
                }
            }
            Integer.lowestOneBit(acc);
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                acc -= state - step + (step >> (state & 0x1f));
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(step, 2) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters in order into a same-length string of characters from 32 to
     * 95.
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605637;
        int mix = reverseBytes ^ 0x331e0605;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            for (int round = 0; round < 2; round++) {
                acc += (mix ^ acc) - (seed + state) * 783;
            }
            int cleared = acc ^ acc;
            // cleared is zero, so state becomes highestOneBit(mix): zero, one set bit, or
            // Integer.MIN_VALUE when mix is negative.
            state = cleared + (Integer.highestOneBit(mix) ^ cleared);
            mix += (state >>> (mix & 0x1f)) + (acc ^ mix);
            acc ^= (mix | acc) ^ mix & 0x334;
            int rounds = 4;
            do {
                // A signed comparison after a shift that may push bits into the sign, so the
                // branch can flip as the seed's low five bits change.
                if (acc << (seed & 0x1f) > mix) {
                    acc += Integer.rotateLeft(mix, seed & 0x1f) ^ (state + ch) * 923;
                } else {
                    acc = ((mix | state) ^ mix & 0x2d3) - (acc ^ rounds);
                }
            } while (--rounds > 0);
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Encodes the first 64 characters in order into a same-length string of characters from 32 to
     * 95.
     */
    public String encodeText(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857605038;
        int mix = bitCount ^ 0x331e03ae;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(index);
            int rotated = state ^ Integer.rotateLeft(mix, acc & 0x1f);
            state = rotated ^ (mix + rotated) * 617 + (acc + acc);
            if ((Integer.bitCount(mix) ^ state) != 30) {
                int diff = state - (mix * mix ^ acc + ch);
                // diff cancels, so state becomes mix here; the else branch changes acc instead.
                state = diff - (diff - mix);
            } else {
                acc ^= acc >>> (mix & 0x1f) ^ mix + acc;
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds multiply mix by (seed + 1) each time, giving mix * (seed + 1)^3
                // with wraparound.
                mix += seed * mix;
            }
            int step = acc + (seed + mix - (Integer.bitCount(state) ^ mix));
            mix += ch * state;
            // step cancels, so acc ends equal to mix.
            acc = step - (step - mix);
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Buckets mixed copies of the first 32 values into keys 0 to 4, reading from the last kept
     * index down, with a LinkedHashMap keeping buckets in first-filled order.
     */
    public Map<Integer, List<Integer>> groupByHashFive(final int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605561;
        int mix = reverse ^ 0x331e05b9;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < len; index++) {
            int value = values[len - 1 - index];
            int step = state + (Integer.highestOneBit(value) ^ state);
            acc = Integer.rotateRight(acc, mix & 0x1f) - (acc + mix) * 641;
            int blend = step - (step << (step & 0x1f));
            for (int round = 0; round < 2; round++) {
                blend = blend + (acc - acc) ^ acc * acc;
            }
            state = blend + (Integer.rotateLeft(blend, seed & 0x1f) ^ (acc + mix) * 683);
            // Parsed as ((rotateLeft(acc, 21) + mix) ^ state) masked non-negative before % 5.
            int bucket = ((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Returns one long per value (at most 32), each the running, wrapping negative sum of all
     * packed steps so far.
     */
    public long[] mixToLongsNeg(final int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 857605689;
        int mix = reverse ^ 0x331e0639;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long chk = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            // mix ^ mix is zero, so step = state + rotateRight(acc, value & 0x1f).
            int step = state + (mix ^ mix ^ Integer.rotateRight(acc, value & 0x1f));
            int blend;
            if (step + seed < acc) {
                step ^= seed;
                blend = value + step;
            } else {
                blend = (step + mix) * 385 ^ acc;
            }
            // sel 2 and 3 share the first branch below, sel 1 takes the second, and sel 0 updates
            // mix instead of step.
            int sel = (step + mix) * 549 & 3;
            if (sel != 0) {
                if (sel != 1) {
                    step ^= blend >> (blend & 0x1f);
                } else {
                    step = step & 0xb6 ^ (step | blend);
                }
            } else {
                mix ^= Integer.rotateLeft(blend, seed & 0x1f) + ((seed | mix) ^ mix & 0x9a);
            }
            acc = step * mix ^ blend;
            state = step - (mix + seed);
            mix -= acc - state - (seed + acc) * 853;
            // The subtraction wraps, so a run of values can bring chk back past zero without
            // error.
            chk -= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = chk;
        }
        return out;
    }

    /**
     * Mixes one int with the seed into one int; a branch picked by (state - acc) & 3 applies one
     * of several updates before the final combine.
     */
    public int mixInt(final int value) {
        int state = seed ^ value;
        int mix = Integer.reverseBytes(state) ^ 0x331e0322;
        int low = mix - (mix ^ value);
        int acc = 857604898 - ((low | 0x331e0322) ^ low & 0xad);
        // Taken from the raw input, not state, so only the sel 1 branch reads the input's low five
        // bits this way.
        final int shift = value & 0x1f;
        for (int round = 0; round < 3; round++) {
            acc -= Integer.rotateLeft(acc, state & 0x1f);
        }
        int sel = state - acc & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        acc -= ((acc | low) ^ acc & 0x387) - (state + state) * 235;
                    } else {
                        acc += low * acc - (acc ^ acc);
                    }
                } else {
                    acc += ((acc | state) ^ acc & 0x355) + (low - value);
                }
            } else {
                state += (value + state) * 983 + (acc >> shift);
            }
        } else {
            low -= acc ^ acc;
        }
        int masked = (seed | acc) ^ acc & 0x2d4 ^ low;
        // Addition binds before ^, so this is state ^ (rotateLeft(acc, 3) + masked).
        return state ^ Integer.rotateLeft(acc, 3) + masked;
    }

    /**
     * Returns one long per value (at most 32), each the running wrapping negative sum of packed
     * steps.
     */
    public long[] mixLongs(final int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605258;
        int mix = reverseBytes ^ 0x331e048a;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long chk = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            state ^= seed + state ^ (Integer.lowestOneBit(mix) ^ state);
            if (((state | acc) ^ state & 0x39d) >= mix) {
                mix = (acc + acc) * 611;
            } else {
                acc += (acc >> (state & 0x1f)) + (state >> (seed & 0x1f));
            }
            int step = acc + Integer.rotateLeft(state, acc & 0x1f);
            // Equals step * (1 - seed) with wraparound.
            acc = step - step * seed;
            int sel = acc - state & 3;
            if (sel != 0) {
                if (sel == 1) {
                    state = Integer.reverseBytes(seed) ^ mix;
                } else if (sel != 2) {
                    mix = Integer.reverse(acc) ^ state;
                } else {
                    int toggle = state << (seed & 0x1f) ^ ((mix | mix) ^ mix & 0xb8);
                    mix ^= toggle;
                }
            } else {
                int toggle = Integer.highestOneBit(mix) ^ mix;
                mix ^= toggle;
            }
            // The input value enters the chain only here and through acc, after the branch choices
            // for this element are made.
            mix ^= value ^ acc;
            chk -= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chk;
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns into one long; null rows are skipped, and each row is
     * read from its last kept column back to the first.
     */
    public long digest2D(final int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605598;
        int mix = reverseBytes ^ 0x331e05de;
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols is capped per row, so for a 20-wide row this reads columns 15 down to
                    // 0.
                    state ^= Integer.reverseBytes(grid[row][cols - 1 - col]);
                    int step = acc - (acc + state + mix * state);
                    acc = (step + step) * 121;
                    for (int round = 0; round < 3; round++) {
                        if (seed * acc != acc) {
                            mix += Integer.rotateLeft(acc, acc & 0x1f);
                        } else {
                            mix = (mix + acc) * 167;
                        }
                    }
                    mix ^= (seed + mix) * 915;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like findMatchIndex with a different mixer: returns the last index among the first 32 whose
     * output equals target, or -1.
     */
    public int locateMatchIndex(final int[] values, final int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 857605324;
        int mix = bitCount ^ 0x331e04cc;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            int scaled = acc + acc * state;
            int step = scaled - (scaled + state) * 155;
            int blend = state ^ (mix ^ step) - (Integer.reverseBytes(seed) ^ mix);
            // step - step is zero before the XOR, so acc = step - (Integer.reverse(value) ^ mix).
            acc = step - (step - step ^ (Integer.reverse(value) ^ mix));
            state = blend + (acc + value) * 111;
            Integer.lowestOneBit(value);
            for (int round = 0; round < 4; round++) {
                // Each round sets mix to seed * (mix + 1) with wraparound.
                mix += mix * seed - (mix - seed);
            }
            if ((Integer.rotateLeft(acc, 15) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns one long per value (at most 32), each the running XOR of packed steps.
     */
    public long[] mixLongsShift(final int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 857605652;
        int mix = reverseBytes ^ 0x331e0614;
        final int len = (values == null) ? 0 : Math.min(values.length, 32);
        final long[] out = new long[len];
        long chk = 0L;
        for (int index = 0; index < len; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                if (acc << (state & 0x1f) != acc) {
                    mix -= (acc + seed) * 373 - seed * acc;
                } else {
                    acc = acc * acc + Integer.rotateRight(state, round & 0x1f);
                }
            }
            int doubled = mix ^ (mix + mix) * 953;
            acc += acc - seed - (doubled + doubled);
            // mix is replaced outright, so its previous value reaches later steps only through acc
            // from the line above.
            mix = state << (seed & 0x1f);
            for (int left = 1; left >= 0; left--) {
                if (mix * seed != left) {
                    state ^= acc - mix + (seed + acc) * 803;
                } else {
                    state -= Integer.rotateLeft(acc, acc & 0x1f);
                }
            }
            chk ^= (long) (Integer.rotateLeft(acc, 29) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = chk;
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows and reading each row from its last kept
     * column back, with a four-way choice on (mix ^ seed) & 3 per cell.
     */
    public long digestGrid(final int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857605002;
        int mix = bitCount ^ 0x331e038a;
        final int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = grid[row][cols - 1 - col];
                    int sel = (mix ^ seed) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                if (sel != 3) {
                                    acc ^= (seed + acc) * 207 ^ (mix + seed) * 241;
                                } else {
                                    state += acc >> (acc & 0x1f);
                                }
                            } else {
                                int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
                                state = state ^ Integer.reverseBytes(seed) ^ rotateLeft;
                            }
                        } else {
                            acc += (mix + state) * 17 ^ (Integer.reverseBytes(acc) ^ mix);
                        }
                    } else {
                        acc -= state >> (acc & 0x1f);
                    }
                    for (int left = 2; left >= 0; left--) {
                        // acc - acc is zero, so each round subtracts acc ^ mix from mix.
                        mix -= acc - acc + (acc ^ mix);
                        // Parsed as (acc * acc) ^ (acc ^ left), with left taking 2, 1 and 0.
                        state ^= acc * acc ^ (acc ^ left);
                    }
                    acc += (state + acc) * 473 + Integer.rotateLeft(state, seed & 0x1f);
                    int step = mix ^ acc + acc;
                    mix = step + (step + state) * 975;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes the first 64 characters read from last to first into a same-length string of
     * characters from 32 to 95.
     */
    public String reverseScramble(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 857605776;
        int mix = bitCount ^ 0x331e0690;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        final StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char ch = s.charAt(min - 1 - index);
            state ^= (acc + acc) * 215 ^ seed * state;
            Integer.rotateRight(state, acc & 0x1f);
            // state and mix stay fixed inside this loop, so the three XORs net to one XOR of acc
            // with rotateRight(state, mix & 0x1f).
            for (int round = 0; round < 3; round++) {
                acc ^= Integer.rotateRight(state, mix & 0x1f);
            }
            int step = mix - state - (mix ^ seed);
            mix = step - (step ^ state);
            // The character enters only here, scaled by 429 together with acc.
            acc += (ch + acc) * 429;
            builder.append((char) (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
