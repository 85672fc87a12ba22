/*
 * Turns ints, longs, doubles, strings, int arrays, string maps and int matrices into scrambled
 * values, encoded strings, buckets, histograms, chunk lists or sorted arrays, using only 32-bit
 * rotations, reversals, bit counts and wrapping arithmetic. Each public method copies the seed
 * field into locals at entry and keeps its working state (usually state, acc and mix) in locals,
 * and no method writes a field. Calls therefore never affect one another and can run in any order;
 * only a change to seed changes later results. Inputs are bounded first: arrays to 32 elements,
 * strings to their first 64 characters, matrices to 16 rows of 16 cells and generated lists to 64
 * items, with null treated as empty. Results packed into a long put one mixed word in the high 32
 * bits and acc's raw bits in the low 32 bits.
 */
package pg;

import app.mixing.IntMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing helpers built from rotations, byte/bit reversals, bit counts and xor/add chains,
 * all driven by the {@link #seed} state.
 */
public final class HashMixer3 {

    /**
     * Shared starting value for every method. It is public and mutable, so assigning it changes
     * the output of all later calls. No method here assigns it.
     */
    public int seed = 525070;
    /**
     * Set once by the constructor. Because it is final, it keeps that value for the life of the
     * instance.
     */
    public final long salt;

    /**
     * The only constructor takes no arguments and assigns salt; seed keeps its field initializer.
     */
    public HashMixer3() {
        salt = 533530406L;
    }

    /**
     * Counts occurrences of the trimmed strings, each suffixed with a hex digit derived from the mixing state.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        // state, acc and mix carry over from one element to the next, so each key's suffix depends
        // on seed, the element's own hash and every earlier element.
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530653;
        int mix = reversed ^ 0x1fcd081d;
        // Only the first 32 elements are examined, and a null array yields an empty map. For
        // example, 40 values give a count of 32, and elements 32 to 39 are ignored.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element hashes as 0 instead of throwing, and the key below gives it an empty
            // string part.
            int hash = value == null ? 0 : value.hashCode();
            int shifted = acc << (mix & 0x1f) ^ state - state;
            int folded = state - (Integer.reverse(hash) ^ shifted);
            // Multiplying and keeping the two low bits gives a branch from 0 to 3, which picks one
            // of the four folding paths below.
            int branch = (shifted + folded) * 361 & 3;
            int occurrences = 1;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    Integer.rotateLeft(folded, seed & 0x1f);
                } else if (branch == 2) {
                    folded = folded - folded ^ acc - folded;
                } else {
                    delta = acc & 0x4a ^ (seed | acc) ^ ((shifted | folded) ^ shifted & 0x3bb);
                    folded ^= delta;
                }
            } else {
                delta = (folded ^ shifted) + (shifted << (shifted & 0x1f));
                folded ^= delta;
            }
            // The state update for the next element runs before this element's key is built, so
            // this element's suffix already reflects its own hash through acc, state and mix.
            int current = seed;
            int spread = shifted ^ (folded + current) * 383;
            acc = (current ^ folded) + (Integer.reverseBytes(spread) ^ folded);
            mix = (spread & 0x3c ^ (spread | acc)) + Integer.rotateRight(acc, folded & 0x1f);
            state = folded * folded - (folded ^ Integer.reverseBytes(seed));
            String raw = values[index];
            // The suffix is the low five bits of the combined state, printed in hex, so it has one
            // or two digits from "0" to "1f". For example, 26 becomes "1a". Because the suffix
            // depends on position and history, the same trimmed string can end up under several
            // different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x1f);
            // A repeated key adds one to its stored count. LinkedHashMap keeps a key at the
            // position where it was first inserted, so the map iterates in first-seen order.
            Integer existing = counts.get(key);
            if (existing != null) {
                occurrences = 1 + existing.intValue();
            }
            counts.put(key, occurrences);
        }
        return counts;
    }

    /**
     * Scales each of up to 32 doubles by a factor derived from the mixing state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533531173;
        int mix = reversed ^ 0x1fcd0a25;
        int count;
        // A null array gives a zero-length result array rather than null, and longer arrays are
        // cut to 32 entries.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // acc and then state are advanced before the three rounds. The rounds below never
            // change state, so all three use the state set here.
            acc ^= state + acc - (state ^ mix);
            int current = seed;
            state = state ^ state * current - ((acc | mix) ^ acc & 0xa6) ^ (current + mix) * 783;
            // Each round recomputes the product because mix may have changed in the previous
            // round. When state * mix happens to equal mix, mix grows by the product. Otherwise
            // acc absorbs the reversed bits of mix.
            for (int round = 0; round < 3; round++) {
                int product = state * mix;
                if (product == mix) {
                    mix += product;
                } else {
                    acc ^= (Integer.reverse(mix) ^ state) + product;
                }
            }
            // Rotating mix by acc's low five bits and keeping two bits gives a branch from 0 to 3.
            // Branches 0, 1 and 2 adjust mix, and branch 3 rewrites state.
            int branch = Integer.rotateLeft(mix, acc & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix += state * mix ^ seed + state;
                } else if (branch != 2) {
                    state = state * mix + ((mix | acc) ^ mix & 0x263);
                } else {
                    delta = Integer.rotateRight(mix, state & 0x1f);
                    mix -= delta;
                }
            } else {
                delta = mix + acc;
                mix -= delta;
            }
            // The factor is ((bits & 0x7f) + 1) / (|mix| + 1). The numerator runs from 1 to 128
            // and the denominator is at least 1, so the code never divides by zero. Converting mix
            // to double before Math.abs matters: the int Math.abs(Integer.MIN_VALUE) stays
            // negative, while the double gives 2147483648.0. For example, masked bits of 3 and a
            // mix of -1 scale the value by 4 / 2 = 2. NaN inputs stay NaN.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Hashes a string (up to 64 chars, walked backwards) together with a key.
     */
    public int hashStringWithSeed(String text, int key) {
        // The key is folded with seed once, up front. tail starts from the bit count of that
        // combination.
        int mix = key ^ seed;
        int tail = Integer.bitCount(mix) ^ 0x1fcd07fe;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are considered, and the loop visits positions from length -
        // 1 down to 0.
        int length = Math.min(text.length(), 64);
        int index = 0;
        while (index < length) {
            text.charAt(length - 1 - index);
            int current = seed;
            // Each pass rebuilds mix from seed and the previous mix through step. Because + binds
            // tighter than &, the rotation distance is (step + step * 2 * 537) masked to 0..31.
            int step = mix + current - (0x1fcd07fe ^ current);
            mix = ((current | 0xff9a0ffc) ^ 0x318) - Integer.rotateLeft(-6680580, step + (step + step) * 537 & 0x1f);
            index++;
            tail = -6680580;
        }
        // Because + binds tighter than ^, the result is (constant rotated left by one + tail) ^
        // mix. For an empty or null text the loop never runs, so the initial tail and mix are
        // used.
        return Integer.rotateLeft(533530622, 1) + tail ^ mix;
    }

    /**
     * Distributes up to 32 ints into 13 buckets chosen from the mixing state.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
        int state = seed;
        int acc = 0x1fcd0a61 ^ Integer.reverseBytes(state);
        // At most 32 values are read, and a null array produces an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The value's low five bits choose the rotation, so acc depends on every value in
            // order. When those bits are zero, for example for the value 32, folded is acc - acc =
            // 0 and acc becomes 0.
            int shift = value & 0x1f;
            int folded = acc - Integer.rotateRight(acc, shift);
            acc = folded + Integer.rotateRight(folded, shift);
            // offset records state + value before the four rounds change state. It is used both
            // inside the rounds and in the bucket formula.
            int offset = state + value;
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                state ^= (offset + state) * 609 ^ (seed ^ state);
            }
            // Clearing the sign bit before % 13 keeps the bucket in 0..12, because % on a negative
            // int would give a negative key. For example, -1 & 0x7fffffff is 2147483647, and
            // 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(offset, 18) ^ state ^ acc) & 0x7fffffff) % 13;
            // TreeMap orders the bucket numbers from smallest to largest. Only buckets that
            // received at least one value appear, and each list keeps input order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The entry stored is value ^ acc, using the acc already advanced for this element,
            // not the raw input.
            list.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Generates up to 64 longs from the mixing state.
     */
    public List<Long> generateLongs(int count) {
        // count is mixed into the starting state, so the first items also depend on how many were
        // requested.
        int reversed = Integer.reverse(seed ^ count);
        int acc = 533530523;
        int mix = reversed ^ 0x1fcd079b;
        List<Long> out = new ArrayList<>();
        // The count is clamped to 0..64: a negative count gives an empty list, and 100 gives 64
        // items.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[2];
            int current = seed;
            int base = mix + current + (Integer.lowestOneBit(current) ^ acc);
            // combined ors in the loop index, which brings the item's position into value.
            int combined = base | index;
            int value = acc + (combined ^ base & 0x368 ^ (base & 0x283 ^ combined));
            parts[0] = value * value;
            parts[1] = Integer.reverseBytes(seed) ^ base;
            // Both parts are subtracted from mix in order, so mix carries value squared and a term
            // from seed into the branch below and into all later items.
            for (int part = 0; part < 2; part++) {
                mix -= parts[part];
            }
            int folded = value ^ mix - mix;
            // Two low bits of a wrapping product give a branch from 0 to 3. Branch 0 adjusts base,
            // branches 1 and 2 adjust mix, and branch 3 subtracts base * mix from folded.
            int branch = (folded + folded) * 949 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            folded += folded ^ folded;
                        } else {
                            folded -= base * mix;
                        }
                    } else {
                        mix ^= Integer.rotateLeft(folded, index & 0x1f) + (mix + mix) * 821;
                    }
                } else {
                    mix += (mix + base) * 883;
                }
            } else {
                // index & 0x1f keeps the shift in 0..31. For index 3, base loses (base << 3) - 3 *
                // mix.
                base -= (base << (index & 0x1f)) - mix * index;
            }
            acc = folded + (folded - index + mix * folded);
            // The high word is rotateLeft(acc, 22) ^ base ^ mix, and the low word is acc. Masking
            // acc with 0xffffffffL stops sign extension from flipping the high word. For example,
            // an acc of -1 contributes 0x00000000ffffffff, not all 64 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ base ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Copies a map, turning each key into prefix + key + a hex suffix derived from the mixing state.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533530582;
        int mix = bits ^ 0x1fcd07d6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source returns an empty map before prefix is looked at. A null prefix is then
        // treated as an empty prefix.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode and the new key
            // never meet null. Values get the same treatment below.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Comparing a state-derived int with the key's hash picks whether acc grows or state
            // shrinks first. Keys with equal hashes take the same path when the prior state is
            // equal.
            if ((Integer.reverseBytes(state) ^ acc) <= hash) {
                acc = acc + (acc + mix ^ ((state | acc) ^ state & 0x29d)) + seed * state;
            } else {
                state -= Integer.rotateRight(acc, seed & 0x1f);
            }
            // Exactly four rounds run, because the do-while body executes before --rounds is
            // tested, taking rounds from 4 down to 1.
            int rounds = 4;
            do {
                acc = ((acc | mix) ^ mix & 0x301) + seed * mix;
                state -= acc ^ state ^ state * acc;
            } while (--rounds > 0);
            acc ^= (state + hash) * 131;
            int folded = mix + (Integer.lowestOneBit(mix) ^ acc);
            mix = folded ^ folded * state + seed * folded;
            // The unsigned shift by the hash's low five bits feeds the key into state for the next
            // entry.
            state ^= mix >>> (hash & 0x1f);
            // The new key is prefix + key + the combined int in lowercase hex without leading
            // zeros, 1 to 8 digits; for example, -1 gives "ffffffff". If two entries produce the
            // same key, the later value replaces the earlier one and the key keeps its first
            // position. Entries otherwise follow source's iteration order.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints and combines the result with a Euclid-style remainder loop.
     */
    public long euclidMixLong(int first, int second) {
        // first, second and seed are only xored here. Later steps bring in first alone, through
        // spread and the dividend.
        int mix = first ^ second ^ seed;
        int acc = Integer.bitCount(mix) ^ 0x1fcd086d;
        int folded = acc - ((mix + mix) * 891 ^ (acc + acc) * 661);
        int spread = mix + mix * first;
        // Because next is computed before the test, the body runs exactly three times, for rounds
        // 3, 2 and 1.
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            folded = folded + Integer.rotateRight(folded, 13) - (0x1fcd086d ^ spread);
            rounds = next;
        }
        int reversed = Integer.reverse(seed) ^ spread;
        int tail = Integer.rotateLeft(spread, 13) ^ reversed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // dividend is |first| plus 1..256, and the divisor is |second| + 110. Both are at least 1,
        // so the loop below never divides by zero and always ends.
        long dividend = Math.abs((long) first) + (tail & 0xff) + 1L;
        long divisor = Math.abs((long) second) + 109 + 1L;
        // Each pass turns (a, b) into (b, a % b) until b is zero, leaving previous equal to the
        // greatest common divisor of the starting pair. For example, 12 and 18 go (12, 18) → (18,
        // 12) → (12, 6) → (6, 0), so previous is 6.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // Because - binds tighter than ^, the int operand is tail ^ (constant - folded).
                // It is sign-extended to long, so a negative value also flips all 32 high bits of
                // the divisor.
                return previous ^ (tail ^ Integer.rotateLeft(533530733, 17) - folded);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Builds a 5-bin histogram over up to 64 characters.
     */
    public int[] histogramHash(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533530902;
        int mix = bits ^ 0x1fcd0916;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // There are five bins. Each character processed adds 1 to 4 to exactly one bin, so the bin
        // totals sum to between length and 4 × length. An empty or null text gives five zeros.
        int[] histogram = new int[5];
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            int current = seed;
            // Each character first folds acc, state and an unsigned shift of mix (by seed's low
            // five bits) into mix. acc is then rebuilt from mix and seed's highest set bit.
            mix ^= acc + state ^ mix >>> (current & 0x1f);
            acc = (acc ^ (Integer.highestOneBit(current) ^ acc ^ acc >> (mix & 0x1f))) + mix;
            // When state >= mix, acc ^= mix ^ acc leaves acc equal to mix. Otherwise mix is
            // rebuilt from acc and state.
            if (state >= mix) {
                acc ^= mix ^ acc;
            } else {
                mix = (acc ^ state) + (state >> (seed & 0x1f));
            }
            // state roughly doubles and absorbs mix, so it drifts with every character.
            state += state + mix + (Integer.lowestOneBit(mix) ^ mix);
            // Clearing the sign bit makes % 5 give 0..4, and the increment is mix's low two bits
            // plus one.
            histogram[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mixes two ints.
     */
    public int mixIntPair(int first, int second) {
        // first and second enter only through this xor, so mixIntPair(a, b) always equals
        // mixIntPair(b, a).
        int mix = first ^ second ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 533530986;
        int base = bits ^ 0x1fcd096a;
        // folded is fixed here and not changed by the loop, so every round compares the moving acc
        // against the same folded.
        int folded = base - (((base | mix) ^ base & 0x276) + Integer.rotateRight(base, base & 0x1f));
        int rounds = 4;
        // The loop runs four rounds, from 4 down to 1. Each round either grows acc or subtracts
        // from mix, depending on whether the wrapping difference acc - folded is at most folded.
        // The choice can change between rounds as acc changes.
        do {
            int gap = acc - folded;
            if (gap <= folded) {
                acc += acc + mix + (folded + folded) * 7;
            } else {
                mix -= gap - ((seed | acc) ^ acc & 0x138);
            }
        } while (--rounds > 0);
        return mix ^ Integer.rotateLeft(mix * folded, 9) ^ (folded ^ folded - folded);
    }

    /**
     * Encodes up to 64 characters into printable characters in the range 32..95.
     */
    public String encodeStringChars(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 533530849;
        int mix = swapped ^ 0x1fcd08e1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // reverseBytes moves the character code into the top bytes; for example, 'A' (0x41)
            // becomes 0x41000000. Characters therefore mostly affect the high bits of base.
            int base = mix + (Integer.reverseBytes(ch) ^ state);
            int folded = base - acc * base;
            int rounds = 4;
            // The body runs four times, with next going 3, 2, 1, 0. Because next feeds the
            // comparison, the round number affects whether folded is reset or acc grows.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((folded + next) * 503 < state) {
                    folded = seed * state;
                } else {
                    acc += state * state + (Integer.lowestOneBit(acc) ^ state);
                }
                rounds = next;
            }
            // mix for the next character comes from folded and this character, which links each
            // output character to the ones before it.
            mix = (folded + ch) * 537;
            // Keeping six bits and adding 32 puts every output character in 32..95, from space to
            // underscore: 0 gives ' ' and 63 gives '_'. Exactly one output character is produced
            // per input character, up to 64.
            builder.append((char) (((Integer.rotateLeft(acc, 4) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of up to 32 doubles using the low bits of its raw representation.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 533531014;
        int mix = swapped ^ 0x1fcd0986;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Beyond 32 entries the input is ignored, and the result array has the processed
            // length.
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE bits, and & 0x1f keeps five of them as a
            // shift. For 1.0 those low bits are zero, so state is not shifted. By precedence this
            // is (acc + (mix >>> ...)) ^ (state >>> ...).
            int folded = acc + (mix >>> (mix & 0x1f)) ^ state >>> ((int) Double.doubleToLongBits(values[index]) & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = (state + folded) * 195 + (state >>> (state & 0x1f));
            }
            // mix -= (mix + mix) * 583 leaves mix × -1165 in wrapping 32-bit arithmetic.
            mix -= (mix + mix) * 583;
            // state is not reassigned in this loop. Each element's factor therefore depends on its
            // own low bits plus the acc and mix carried over from earlier elements.
            acc = folded + (folded >> (state & 0x1f));
            // This uses the same 1..128 over |mix| + 1 scaling as scaleDoubles, with acc rotated
            // by 20 in the numerator bits.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Encodes up to 64 characters, read from the end, into printable characters.
     */
    public String scrambleString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530906;
        int mix = reversed ^ 0x1fcd091a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first. For "abc" they are processed as
            // c, b, a, so output position 0 depends on 'c'.
            char ch = text.charAt(length - 1 - index);
            int base = state + (mix + ch ^ mix + acc);
            int folded = acc ^ seed + base;
            int rounds = 4;
            // There are four rounds. folded and base stay fixed inside them, so the branch can
            // only change because mix changes.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((folded ^ base) <= mix) {
                    mix = mix + base + (base - ch);
                } else {
                    mix ^= (folded + mix) * 559 ^ ((base | mix) ^ base & 0x39c);
                }
                rounds = next;
            }
            // state, acc and mix all carry into the next character, so each output character
            // depends on every character processed before it.
            int spread = folded ^ (seed + base) * 19;
            state = base + (spread + mix) * 569;
            acc = spread + (Integer.lowestOneBit(state) ^ mix);
            // The range is the same 32..95 as encodeStringChars. Output follows processing order,
            // so it is reversed relative to the input.
            builder.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints.
     */
    public int mixIntsPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 533531076;
        int base = swapped ^ 0x1fcd09c4;
        // By precedence this is mix ^ (constant + mix + base * mix).
        int folded = mix ^ 533531076 + mix + base * mix;
        int spread = folded + ((first | base) ^ base & 0x2f7 ^ (folded ^ folded));
        // rounds starts at 1, so the body runs exactly once.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // base + spread < base holds when a positive spread wraps past Integer.MAX_VALUE, or
            // when a negative spread does not wrap.
            if (base + spread < base) {
                base = spread << (acc & 0x1f);
            } else {
                int current = seed;
                acc -= current + base ^ spread - current;
            }
            rounds = next;
        }
        int tail = base - (seed * base ^ (base + base) * 827);
        Integer.rotateLeft(tail, acc & 0x1f);
        Integer.reverse(spread);
        // acc and seed are not changed in these rounds, so three additions of (seed + acc) * 7
        // equal one addition of (seed + acc) * 21 in wrapping arithmetic.
        for (int round = 0; round < 3; round++) {
            tail += (seed + acc) * 7;
        }
        return Integer.rotateLeft(acc, 9) ^ spread ^ tail;
    }

    /**
     * Maps each of up to 32 ints to a mixed value.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533531068;
        int mix = reversed ^ 0x1fcd09bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            int current = seed;
            // mix and acc advance for every element before the value is used, so the same value at
            // different positions maps to different outputs.
            mix -= (mix + current) * 545;
            // (state | state) ^ (state & 0x31b) is state with the 0x31b bits cleared. Subtracting
            // it leaves state & 0x31b, and repeating this on later elements leaves state
            // unchanged.
            state -= (state | state) ^ state & 0x31b;
            // acc -= acc - mix sets acc to mix.
            acc -= acc - mix;
            parts[0] = current + mix;
            // The input value enters only here, multiplied by acc, and then through the mix
            // rounds.
            parts[1] = value * acc;
            for (int part = 0; part < 2; part++) {
                mix ^= Integer.highestOneBit(acc) ^ acc ^ (parts[part] + mix) * 713;
            }
            // Because + binds tighter than ^, the output is (rotateLeft(acc, 27) + mix) ^ state.
            // The output array has the same length as the processed prefix.
            out[index] = Integer.rotateLeft(acc, 27) + mix ^ state;
        }
        return out;
    }

    /**
     * Generates up to 64 longs from the mixing state.
     */
    public List<Long> generateMixedLongs(int count) {
        // count is xored into the starting mix, so the items depend on the requested count as well
        // as on seed.
        int mix = seed ^ count;
        int bits = Integer.bitCount(mix);
        int acc = 533530973;
        int spread = bits ^ 0x1fcd095d;
        List<Long> out = new ArrayList<>();
        // The limit is clamped to 0..64, so negative counts give an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int folded = acc ^ spread - mix - (acc ^ spread);
            // The left-shift distance is (spread - (limit - 1 - index + mix)) & 0x1f, which mixes
            // in how many items remain. The unsigned right shift uses mix's low five bits.
            spread = (folded << (spread - (limit - 1 - index + mix) & 0x1f) ^ folded >>> (mix & 0x1f))
                    - (Integer.rotateRight(mix, seed & 0x1f) - seed * folded);
            acc = folded ^ (Integer.bitCount(spread) ^ folded);
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds tests whether spread ^ mix is exactly 2. The else path
                // changes mix by spread, so the test can turn out differently in the next round.
                if ((spread ^ mix) == 2) {
                    acc += acc + mix;
                } else {
                    mix -= spread;
                }
            }
            // The high word is rotateLeft(acc, 28) ^ mix ^ spread, and the low word is acc masked
            // to 32 bits so its sign does not spill into the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ mix ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces running sums of longs derived from up to 32 ints.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533531028;
        int mix = bits ^ 0x1fcd0994;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // At most 32 values are processed. A null array gives a zero-length result.
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Each value enters twice here, through the or with acc and through mix + value,
            // before mix is squared-and-folded on the next line.
            int base = acc ^ ((acc | value) ^ acc & 0x1d2) - (mix + value) * 563;
            int square = mix - mix * mix;
            mix = square ^ ((square | base) ^ square & 0x362);
            // The value's low five bits choose how far state is shifted right without sign.
            int shifted = base ^ state >>> (value & 0x1f);
            acc = shifted + (value + mix ^ (shifted ^ state));
            // Two rounds, from 2 down to 1. Each adds a rotation of mix to acc and folds the
            // result back into state.
            int rounds = 2;
            do {
                acc += Integer.rotateLeft(mix, mix & 0x1f);
                state ^= (mix | acc) ^ mix & 0x3c3;
            } while (--rounds > 0);
            // Each packed long is added to total in wrapping long arithmetic, so out[i] holds the
            // sum of the packed values for elements 0..i. For example, packed values 5, 7 and -2
            // give 5, 12 and 10.
            total += (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Mixes a single int.
     */
    public int mixSingle(int value) {
        // value reaches the result through mix, through spread * value in folded, and through the
        // branch updates below.
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 533531321;
        int spread = bits ^ 0x1fcd0ab9;
        int folded = (mix - ((Integer.reverse(533531321) ^ mix) + (Integer.lowestOneBit(spread) ^ spread)) ^ (seed ^ 0x1fcd0ab9 ^ spread * value))
                + Integer.rotateRight(533531321, 25);
        int result = folded - (folded - spread);
        // The branch depends only on spread, which is the bit count of seed ^ value xored with a
        // constant. Values whose xor with seed has the same number of set bits take the same
        // branch.
        int branch = 533531321 + spread & 3;
        // Branch 0 changes spread, branches 1 and 2 replace acc, and branch 3 adds a rotated
        // constant to result.
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    result += Integer.rotateRight(533531321, 25);
                } else {
                    acc = 0x1fcd0ab9 ^ ((result | result) ^ result & 0x189);
                }
            } else {
                acc = 533531321 + (Integer.rotateRight(result, result & 0x1f) - (seed + spread) * 889);
            }
        } else {
            spread ^= result - value + Integer.rotateLeft(533531321, value & 0x1f);
        }
        // The result is (rotateLeft(acc, 27) - spread) ^ result, because - binds tighter than ^.
        return Integer.rotateLeft(acc, 27) - spread ^ result;
    }

    /**
     * Splits up to 64 characters into chunks at positions chosen by the mixing state.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 0x1fcd08ab ^ Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // base adds the character to state. The character's low five bits then choose the
            // rotation that rebuilds state.
            int base = state + ch;
            int spread = state ^ (acc + acc) * 805;
            state = spread ^ (Integer.rotateLeft(spread, ch & 0x1f) ^ acc - base);
            // rounds starts at 1, so this block runs once per character and feeds base into acc.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                base = Integer.lowestOneBit(base) ^ state;
                acc ^= base;
                rounds = next;
            }
            // The character is appended before the cut test, so a chunk is never empty and a cut
            // ends the chunk just after this character.
            builder = builder.append(ch);
            // A cut happens when the three low bits of the combined value are all zero.
            if (((Integer.rotateLeft(base, 21) + acc ^ state) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left over after the last cut form the final chunk, and an empty text gives an
        // empty list. Joining the chunks always reproduces the first 64 characters.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the results, descending if requested.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1fcd08fd;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (; index < count; index++) {
            // acc >> 29 is an arithmetic shift, so it lies in -4..3. The value's low five bits set
            // how far state is shifted.
            int base = state - ((state >> (values[index] & 0x1f)) - (acc >> 29));
            // Because ^ binds loosest, state becomes base + ((base >> seed bits) ^ (constant <<
            // base bits)).
            state = base + (base >> (seed & 0x1f) ^ 533530877 << (base & 0x1f));
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= acc - 533530877;
                rounds = next;
            }
            acc -= 1100779818;
            // Only mixed values are stored. The inputs themselves never appear in the output.
            sorted[index] = Integer.rotateLeft(533530877, 30) ^ state ^ acc;
        }
        // Insertion sort: each key moves left past neighbours that are larger, or smaller when
        // descending. The strict comparison stops at equal values, so equal values keep their
        // order. For a count of 0 or 1 the loop does nothing.
        for (int pos = 1; pos < count; pos++) {
            int key = sorted[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? sorted[prev] < key : sorted[prev] > key); prev--) {
                sorted[prev + 1] = sorted[prev];
            }
            prev++;
            sorted[prev] = key;
        }
        return sorted;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks chosen by the mixing state.
     */
    public List<String> splitReversedChunks(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533531016;
        int mix = bits ^ 0x1fcd0988;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first. Joining the returned chunks
            // gives that prefix reversed; for example, "abc" is rebuilt as "cba".
            char ch = text.charAt(length - 1 - index);
            int current = seed;
            // By precedence this is state ^ ((acc - seed) + seed * mix).
            int base = state ^ acc - current + current * mix;
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= acc + base ^ Integer.rotateLeft(acc, mix & 0x1f);
                    } else {
                        acc -= acc ^ mix;
                    }
                } else {
                    base -= Integer.highestOneBit(mix) ^ base;
                }
            } else {
                mix ^= base - mix;
            }
            // The character's low five bits choose the rotation of base, which brings the
            // character into acc.
            acc -= mix + acc ^ Integer.rotateRight(base, ch & 0x1f);
            mix = base - base;
            state = base ^ (acc >> (mix & 0x1f)) + (base + 1) * 47;
            builder = builder.append(ch);
            // A cut happens when the two low bits are zero. The character was already appended, so
            // no chunk is empty.
            if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 3) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left over after the last cut form the final chunk, and an empty text gives an
        // empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 16x16 cells of a jagged int matrix; null rows are skipped.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533531134;
        int mix = bits ^ 0x1fcd09fe;
        // Rows are capped at 16, and each row below is capped at 16 cells, so at most 256 cells
        // are read. A null matrix, or one with only null or empty rows, returns a value that
        // depends on seed alone.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // rows[row][col] is the same element as cells[col], because cells was read
                    // from rows[row].
                    int value = rows[row][col];
                    state = Integer.rotateLeft(state, value & 0x1f) ^ (mix + mix) * 805;
                    // There are two rounds, for rounds 2 and then 1. rounds itself takes part in
                    // both the comparison and the state update.
                    int rounds = 2;
                    do {
                        if ((state ^ rounds) < acc) {
                            int current = seed;
                            acc += mix * current - (current ^ mix);
                        } else {
                            state -= acc + rounds + acc * rounds;
                        }
                    } while (--rounds > 0);
                    // By precedence this is mix ^ ((highestOneBit(value) ^ acc) + state * value).
                    int spread = mix ^ (Integer.highestOneBit(value) ^ acc) + state * value;
                    int[] parts = {value + acc, (acc | acc) ^ acc & 0x39f};
                    for (int part = 0; part < 2; part++) {
                        state = Integer.highestOneBit(parts[part]) ^ acc;
                    }
                    mix = spread + (Integer.reverseBytes(state) ^ state);
                    int rotated = Integer.rotateRight(mix, acc & 0x1f);
                    // acc is rebuilt from mix rotated by acc's own low five bits. Every cell
                    // therefore changes all three carried values.
                    acc = rotated ^ (mix + rotated) * 673;
                }
            }
        }
        // The high word is rotateLeft(acc, 27) ^ state ^ mix. The low word is acc masked to 32
        // bits so that its sign cannot flip the high word.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles using the low bits of its raw representation.
     */
    public double[] scaleDoublesByBits(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533530631;
        int mix = bits ^ 0x1fcd0807;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the double's IEEE representation. For 0.5 those
            // bits are zero, so lowBits is 0.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int base = acc + (state + lowBits + (mix - state));
            int spread = (seed + state) * 353 + Integer.rotateRight(base, mix & 0x1f);
            // lowBits enters acc here through base * lowBits, and then enters mix on the next
            // line.
            acc = ((spread + base) * 427 - base * lowBits ^ base) - Integer.rotateLeft(state, spread & 0x1f);
            mix = (lowBits + acc) * 239;
            // Each of the three rounds rebuilds acc from folded and state. state is not changed in
            // these rounds.
            for (int round = 0; round < 3; round++) {
                int folded = acc - (mix - state - acc * state);
                acc = folded ^ (state ^ folded) - ((state | state) ^ state & 0x349);
            }
            // The factor is the same kind as in the other scaling methods: 1..128 over |mix| + 1
            // in double, which is always positive.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Folds up to 32 longs, walked from the end, into one long.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530755;
        int mix = reversed ^ 0x1fcd0883;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // The first 32 elements are walked from last to first. With 40 values, indices 31 down
            // to 0 are used.
            long value = values[count - 1 - index];
            // This xors the high and low halves; for example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            mix ^= acc & 0x120 ^ (acc | current) ^ ((state | folded) ^ state & 3);
            // branch is (seed * mix) & 3, in 0..3. Branches 0, 1 and 2 adjust mix, and branch 3
            // rotates folded's bits into state.
            int branch = current * mix & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch == 3) {
                            state ^= Integer.rotateRight(state, folded & 0x1f) + (seed ^ mix);
                        }
                    } else {
                        mix = state * state;
                    }
                } else {
                    delta = (mix | mix) ^ mix & 0x213;
                    mix -= delta;
                }
            } else {
                delta = Integer.rotateRight(state, mix & 0x1f);
                mix -= delta;
            }
            // acc is replaced, not added to, for each element. Earlier elements reach it only
            // through state.
            acc = state ^ folded;
        }
        // The high word is (rotateLeft(acc, 19) - mix) ^ state. The low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the results, descending if requested.
     */
    public int[] insertionSortShifted(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530756;
        int mix = reversed ^ 0x1fcd0884;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // By precedence this is acc - (reverseBytes(state) ^ mix ^ ((state + value) * 525)).
            int base = acc - (Integer.reverseBytes(state) ^ mix ^ (state + value) * 525);
            int spread = base + ((Integer.reverseBytes(seed) ^ base) - Integer.rotateLeft(base, seed & 0x1f));
            for (int round = 0; round < 2; round++) {}
            // state is rebuilt from spread and value for each element instead of being added to.
            state = (spread + value) * 83;
            acc = spread + ((seed + state) * 825 ^ (state + mix) * 255);
            mix += value + acc ^ mix + acc;
            // The stored value is (rotateLeft(acc, 23) + mix) ^ state. It is these mixed values
            // that are sorted, not the inputs.
            sorted[index] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        // This is the same insertion sort as in insertionSortMixed. Equal values keep their order,
        // and descending reverses the comparison.
        for (int pos = 1; pos < count; pos++) {
            int key = sorted[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? sorted[prev] < key : sorted[prev] > key); prev--) {
                sorted[prev + 1] = sorted[prev];
            }
            prev++;
            sorted[prev] = key;
        }
        return sorted;
    }

    /**
     * Emits one printable character per input character (up to 64); the output depends only on the length.
     */
    public String encodeStringState(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533531018;
        int mix = reversed ^ 0x1fcd098a;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(index);
            // state, acc and mix carry from one character to the next, so each output character
            // differs by position.
            int base = state + (seed + acc);
            mix = base - mix;
            state = base - base * acc;
            // round takes part in the acc update, so the two passes are not identical.
            for (int round = 0; round < 2; round++) {
                state ^= Integer.reverse(mix) ^ mix;
                acc += (acc + round) * 327 - (mix - round);
            }
            Integer.bitCount(mix);
            // Four passes each subtract acc shifted left by state's low five bits, plus mix
            // squared.
            for (int round = 0; round < 4; round++) {
                state -= (acc << (state & 0x1f)) + mix * mix;
            }
            // Six bits plus 32 keep each output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Distributes up to 32 ints, walked from the end, into 5 buckets.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530882;
        int mix = reversed ^ 0x1fcd0902;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // The first 32 values are walked from last to first, so each bucket list holds values
            // in reverse input order.
            int value = values[count - 1 - index];
            mix ^= mix + mix + (Integer.lowestOneBit(value) ^ acc);
            // In each of the four rounds, mix is doubled, multiplied and xored with an or-and mask
            // of state and acc. state then absorbs seed ^ mix minus acc shifted by the round
            // number.
            for (int round = 0; round < 4; round++) {
                mix = (mix + mix) * 489 ^ ((state | acc) ^ state & 0x32);
                state += (seed ^ mix) - (acc >> (round & 0x1f));
            }
            // The parts are captured once and then folded into acc in order. Only parts[1]
            // involves the value.
            int[] parts = {state >>> (seed & 0x1f), mix + value, mix ^ mix, (state | state) ^ state & 0x282};
            for (int part = 0; part < 4; part++) {
                acc -= ((parts[part] | acc) ^ acc & 0x153) - (acc - acc);
            }
            state -= seed + mix;
            acc = mix - state - (acc << (acc & 0x1f));
            // Clearing the sign bit makes % 5 give a bucket from 0 to 4. TreeMap keeps the buckets
            // in ascending order.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is value ^ mix, not the raw input.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results, descending if requested.
     */
    public int[] selectionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 533531354;
        int mix = swapped ^ 0x1fcd0ada;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int delta;
            // Depending on this or-and test against acc, either state absorbs a rotation of mix by
            // the value's low five bits, or delta comes from state's bit count.
            if (((state | acc) ^ state & 0x269) >= acc) {
                int rotated = Integer.rotateLeft(mix, value & 0x1f);
                state = state ^ Integer.lowestOneBit(seed) ^ rotated;
                delta = acc - acc;
            } else {
                delta = Integer.bitCount(state) ^ mix;
            }
            int base = mix + delta ^ Integer.rotateLeft(state, acc & 0x1f);
            int shifted = acc + (acc >>> (state & 0x1f));
            int folded = shifted - ((Integer.reverseBytes(base) ^ shifted) - (Integer.reverse(base) ^ base));
            acc = folded + (seed * base + (folded - state));
            int shift = base & 0x1f;
            Integer.rotateLeft(base, shift);
            // The same base >>> shift is xored in three times, which has the same effect as xoring
            // it once.
            for (int round = 0; round < 3; round++) {
                state ^= base >>> shift;
            }
            mix = base + (acc ^ acc);
            // The sorted output holds these mixed values, not the inputs.
            sorted[index] = Integer.rotateLeft(acc, 16) ^ state ^ mix;
        }
        // selection sort
        int next;
        // Selection sort: for each start, the scan finds the index of the smallest remaining value
        // (or the largest when descending) and swaps it into place. next is start + 1, so the
        // outer loop advances by one. The strict comparison keeps the earliest of equal values as
        // best, and when best equals start the swap leaves the array unchanged.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? sorted[scan] > sorted[best] : sorted[scan] < sorted[best]) {
                    best = scan;
                }
            }
            int swap = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    /**
     * Mixes a single int through a small lookup table.
     */
    public int mixWithTable(int value) {
        int[] parts = new int[3];
        int mix = value ^ seed;
        int base = Integer.reverseBytes(mix) ^ 0x1fcd0a3e;
        int spread = base + ((base | 0x1fcd0a3e) ^ base & 0x3c4);
        // The three parts are computed from seed, mix and the initial spread before the loop below
        // reads them.
        parts[0] = seed ^ 0x1fcd0a3e;
        parts[1] = 0x1fcd0a3e ^ mix;
        parts[2] = spread ^ mix;
        for (int part = 0; part < 3; part++) {
            spread = parts[part] ^ mix;
        }
        int acc = 533531198 + mix * 533531198;
        // rounds starts at 1. The body runs once, and the next test returns from inside the loop.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return mix ^ Integer.rotateLeft(acc, 1) ^ (spread ^ (spread >> (spread & 0x1f)) + (spread ^ spread));
            }
            int current = seed;
            // spread * seed uses wrapping multiplication, so whether it is less than spread
            // depends on overflow as well as on the signs.
            if (spread * current < spread) {
                mix -= (current + spread) * 627 ^ Integer.rotateRight(mix, mix & 0x1f);
            } else {
                spread ^= (acc + spread) * 251 - (Integer.bitCount(current) ^ mix);
            }
            rounds = next;
        }
    }

    /**
     * Mixes two ints.
     */
    public int mixPairAlt(int first, int second) {
        int mix = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 533531355;
        int spread = swapped ^ 0x1fcd0adb;
        int folded = mix - (spread + first) * 53;
        if ((Integer.lowestOneBit(spread) ^ 0x1fcd0adb) != 0) {
            spread = 533531355 >>> (first & 0x1f);
        } else {
            acc = 0x1fcd0adb ^ (Integer.reverseBytes(533531355) ^ folded);
        }
        int[] parts = new int[3];
        int current = seed;
        // The parts capture acc and folded before the loop changes acc. Each pass subtracts folded
        // and adds the bit count of one part.
        parts[0] = (acc + current) * 875;
        parts[1] = current * acc;
        parts[2] = folded + spread;
        for (int part = 0; part < 3; part++) {
            acc = acc - folded + (Integer.bitCount(parts[part]) ^ acc);
        }
        int tail = acc - (acc * folded - (spread - spread));
        // Rotating left by 31 is the same as rotating right by 1. The result is that rotation
        // minus spread, xored with folded.
        return Integer.rotateLeft((spread + tail) * 29 ^ tail, 31) - spread ^ folded;
    }

    /**
     * Builds an 11-bin histogram over up to 64 characters read from the end.
     */
    public int[] histogramReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533531240;
        int mix = bits ^ 0x1fcd0a68;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first.
            char ch = text.charAt(length - 1 - index);
            int base = mix + (Integer.highestOneBit(mix) ^ acc ^ mix + acc);
            // By precedence acc loses (acc - base) ^ (base << (ch & 0x1f)), which brings the
            // character in as a shift distance.
            acc -= acc - base ^ base << (ch & 0x1f);
            int rotated = base - Integer.rotateLeft(base, base & 0x1f);
            int spread = rotated + (rotated - seed - (Integer.highestOneBit(state) ^ rotated));
            // The character also enters directly through (ch | spread).
            mix = spread ^ ((ch | spread) ^ spread & 0x3bd ^ state * spread);
            int rounds = 3;
            // Three rounds, from 3 down to 1. Each adds seed-derived bits to acc and subtracts
            // reverse(mix) ^ mix from mix.
            do {
                acc += Integer.highestOneBit(seed) ^ mix ^ (Integer.bitCount(seed) ^ state);
                mix -= Integer.reverse(mix) ^ mix;
            } while (--rounds > 0);
            // Eleven bins. Clearing the sign bit makes % 11 give 0..10, and each character adds 1
            // to 4.
            histogram[((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Mixes a single int.
     */
    public int mixShifted(int value) {
        int mix = seed ^ value;
        int bits = Integer.bitCount(mix);
        int acc = 533531264;
        int base = bits ^ 0x1fcd0a80;
        // This simplifies to base - constant + seed + base + constant, that is, 2 × base + seed in
        // wrapping arithmetic.
        int folded = base - (533531264 - seed - (base + 533531264));
        // acc is multiplied by folded three times (acc × folded³ with wraparound). mix absorbs
        // folded shifted left by 0, 1 and 2.
        for (int round = 0; round < 3; round++) {
            acc *= folded;
            mix ^= folded << (round & 0x1f);
        }
        int spread = folded - (mix - value - Integer.rotateLeft(acc, mix & 0x1f));
        int tail = acc - acc + (spread ^ value) + (spread >> (acc & 0x1f));
        // By precedence this is rotateLeft(acc, 11) ^ (tail + ((acc << ...) + (value ^ tail))) ^
        // spread.
        return Integer.rotateLeft(acc, 11) ^ tail + ((acc << (spread & 0x1f)) + (value ^ tail)) ^ spread;
    }

    /**
     * Mixes a single int.
     */
    public int mixBranch(int value) {
        int mix = seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 533530699;
        int base = swapped ^ 0x1fcd084b;
        // This test picks exactly one path: either mix is rebuilt from value and base, or acc is
        // replaced.
        if (((0x1fcd084b | base) ^ 0x43) >= 533530699) {
            int product = mix + base * mix;
            mix = (product + 533530699) * 903 + (value + product) * 183;
        } else {
            acc = 0x1fcd084b ^ (Integer.reverseBytes(533530699) ^ base) + value * 533530699;
        }
        int tail = (acc | mix) ^ acc & 0x2fa ^ base - (acc ^ base);
        // Because - binds tighter than ^, the result is mix ^ (rotateLeft(...) - tail).
        return mix ^ Integer.rotateLeft(mix * mix ^ (acc & 0x3e5 ^ (acc | acc)), 8) - tail;
    }

    /**
     * Mixes a single int, starting from the value produced by {@link IntMixer}.
     */
    public int mixDelegated(int value) {
        // The starting point is what IntMixer.mix returns for the value, from a new IntMixer on
        // each call, xored with seed.
        int mix = new IntMixer().mix(value) ^ seed;
        Integer.reverse(mix);
        int rounds = 3;
        while (--rounds > 0) {}
        // The parts are fixed before the loop. doubled absorbs them in order, each time also
        // adding seed * doubled.
        int[] parts = new int[3];
        int doubled = mix + mix;
        int reversed = Integer.reverse(doubled) ^ mix;
        parts[0] = Integer.bitCount(mix) ^ doubled;
        parts[1] = seed ^ mix;
        parts[2] = mix + reversed;
        for (int part = 0; part < 3; part++) {
            doubled += doubled - parts[part] ^ seed * doubled;
        }
        // By precedence this is mix ^ (rotateLeft(reversed + (reversed - doubled), 10) + doubled).
        return mix ^ Integer.rotateLeft(reversed + (reversed - doubled), 10) + doubled;
    }

    /**
     * Mixes two ints.
     */
    public int mixPairSwitch(int first, int second) {
        int mix = second ^ first ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 533530994;
        int base = bits ^ 0x1fcd0972;
        int spread = mix + 533530994;
        // branch is (base * first) & 3. base depends on the arguments only through the bit count
        // of their xor with seed, so first also steers the branch directly.
        int branch = base * first & 3;
        int left;
        int right;
        // Branch 0 sets acc from base + first, branch 1 shrinks base by a multiple of spread,
        // branch 2 sets acc from seed ^ base, and branch 3 shrinks base by constant - spread.
        if (branch != 0) {
            int delta;
            if (branch != 1) {
                if (branch == 2) {
                    left = seed ^ base;
                    right = Integer.bitCount(533530994) ^ 0x1fcd0972;
                    acc = 533530994 - (left - right);
                } else if (branch != 3) {
                    acc = 533530994 + ((spread >>> (spread & 0x1f)) + (533530994 >> (seed & 0x1f)));
                } else {
                    delta = 533530994 - spread;
                    base -= delta;
                }
            } else {
                delta = (spread + spread) * 869;
                base -= delta;
            }
        } else {
            left = 318920356;
            right = base + first;
            acc = 533530994 - (left - right);
        }
        int folded = base ^ acc - spread - (Integer.reverseBytes(seed) ^ base);
        int tail = acc + ((first | acc) ^ acc & 0xbc);
        // Two rounds. Each xors tail with tail - folded and with folded's highest bit xored with
        // spread.
        for (int round = 0; round < 2; round++) {
            tail ^= tail - folded ^ (Integer.highestOneBit(folded) ^ spread);
        }
        return Integer.rotateLeft(tail, 11) ^ spread ^ folded;
    }

    /**
     * Encodes up to 64 characters, read from the end, into printable characters.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530574;
        int mix = reversed ^ 0x1fcd07ce;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first. The character enters base in
            // bit-reversed form.
            char ch = text.charAt(length - 1 - index);
            int current = seed;
            int base = mix ^ (acc + current) * 799 - (mix - current) ^ (Integer.reverse(ch) ^ state);
            // The comparison is signed, so any negative acc ^ base takes the else path.
            if ((acc ^ base) > 30) {
                acc += (seed + state) * 479;
                base = Integer.rotateLeft(base, state & 0x1f);
            } else {
                state ^= acc ^ acc;
            }
            mix = base - (Integer.rotateLeft(state, state & 0x1f) - (state - ch));
            // The branch is the two low bits of an or-and mask of state and mix. Branch 0 rebuilds
            // mix, branch 1 folds the character into acc, and branches 2 and 3 scale state.
            int branch = ((state | mix) ^ state & 0xf5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += (state + state) * 251;
                } else {
                    acc ^= ch * acc ^ acc + ch;
                }
            } else {
                mix = seed * mix + (mix + acc) * 595;
            }
            state += seed + mix;
            // Both shifts use only their distance's low five bits, so the shift counts stay in
            // 0..31.
            acc = acc >>> (acc & 0x1f) ^ mix << (state & 0x1f);
            // Six bits plus 32 keep each output character in 32..95, and the output is reversed
            // relative to the input.
            builder.append((char) (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints and combines the result with a Euclid-style remainder loop.
     */
    public long remainderMixLong(int first, int second) {
        int mix = first ^ second ^ seed;
        int spread = Integer.reverse(mix) ^ 0x1fcd0a66;
        int acc;
        // The constant is added to mix and the sum multiplied with wraparound. Only when the
        // product equals mix exactly is spread replaced and acc built from first.
        if ((mix + 533531238) * 651 == mix) {
            spread = seed + 533531238;
            acc = 0x1fcd0a66 ^ (spread ^ first);
        } else {
            acc = 533531238 - (Integer.highestOneBit(533531238) ^ 0x1fcd0a66);
        }
        int folded = mix + (acc + first - (spread - spread));
        // Two passes, for rounds 2 and 1. acc -= spread * acc multiplies acc by (1 - spread). The
        // first pass uses the spread from above, and spread then becomes folded + 1 and later
        // folded + 0.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            acc -= spread * acc;
            spread = folded + next;
            rounds = next;
        }
        int tail = spread ^ (Integer.reverseBytes(seed) ^ spread ^ ((acc | first) ^ acc & 0x362)) ^ (folded + folded) * 511;
        // Each operand is |x| plus 1..256 after widening to long. Both are therefore at least 1,
        // and the loop below cannot divide by zero.
        long dividend = Math.abs((long) first) + (folded & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (acc & 0xff) + 1L;
        // This is the same remainder sequence as in euclidMixLong, so previous ends as the
        // greatest common divisor of the two operands.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // The int expression is folded ^ (rotateLeft(acc, 4) + tail). It is sign-extended
                // to long before the xor.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 4) + tail);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results, descending if requested.
     */
    public int[] selectionSortBranching(int[] values, boolean descending) {
        int state = seed;
        int acc = 0x1fcd078c ^ Integer.bitCount(state);
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int base = ((seed | state) ^ state & 0x2dd) + (Integer.lowestOneBit(acc) ^ acc);
            int spread = acc - (base - seed);
            // The branch is the low two bits of spread - value, so the value steers it directly.
            // Branch 0 replaces base, branch 1 xors spread into state, branch 2 replaces spread,
            // and branch 3 rotates base.
            int branch = spread - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (spread + spread) * 583;
                        } else {
                            base ^= Integer.rotateRight(base, state & 0x1f) - (state + state);
                        }
                    } else {
                        spread = (spread ^ spread) + ((state | base) ^ state & 0xe3);
                    }
                } else {
                    state ^= spread;
                }
            } else {
                base = spread ^ Integer.highestOneBit(spread);
            }
            acc = spread + base * spread;
            // Depending on whether acc's top bit xored with base equals state, either acc absorbs
            // a mask of base or base is rebuilt from acc.
            if ((Integer.highestOneBit(acc) ^ base) != state) {
                acc += (acc | base) ^ acc & 0xf8;
            } else {
                base = acc & 0xea ^ (acc | acc);
            }
            sorted[index] = Integer.rotateLeft(base, 26) ^ state ^ acc;
        }
        // selection sort
        int next;
        // This is the same selection sort as in selectionSortMixed. Equal values keep the earliest
        // as best.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? sorted[scan] > sorted[best] : sorted[scan] < sorted[best]) {
                    best = scan;
                }
            }
            int swap = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    /**
     * Folds up to 32 longs into one long.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 533531239;
        int mix = swapped ^ 0x1fcd0a67;
        // At most 32 longs are folded. For a null or empty array the result depends only on seed.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // This xors the two 32-bit halves of the long; for example, 0x0000000100000002L
            // becomes 3.
            int folded = (int) (value ^ value >>> 32);
            state -= (seed + state) * 627 ^ (mix + folded) * 929;
            int base = acc + (Integer.rotateLeft(acc, acc & 0x1f) - (mix ^ acc)) ^ (folded ^ mix);
            Integer.rotateLeft(base, state & 0x1f);
            // Four rounds of state ^= state * mix + (mix + state). mix is not changed inside them.
            for (int round = 0; round < 4; round++) {
                state ^= state * mix + (mix + state);
            }
            // acc is replaced by base * mix, and mix then absorbs acc with seed.
            acc = base * mix;
            mix += (seed + acc) * 859;
            int rounds = 3;
            // Three rounds, with next going 2, 1, 0. When the or-and test is below state, state is
            // xored with acc ^ next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((mix | acc) ^ mix & 0x193) >= state) {
                    mix += state * state;
                } else {
                    state ^= acc ^ next;
                }
                rounds = next;
            }
        }
        // The high word is rotateLeft(acc, 11) ^ state ^ mix. The low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits up to 64 characters into chunks at positions chosen by the mixing state.
     */
    public List<String> splitByState(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533530423;
        int mix = bits ^ 0x1fcd0737;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // The comparison wraps: it holds when state is positive and the sum does not overflow,
            // or when state is negative and it does.
            if (mix + state > mix) {
                state ^= Integer.reverse(mix);
            } else {
                mix += ((acc | acc) ^ acc & 0x1d8) - ((state | mix) ^ state & 0x75);
            }
            int base = state - (state << (mix & 0x1f));
            acc *= acc;
            int reversed = Integer.reverse(seed) ^ acc;
            int current = seed;
            mix += reversed + (mix + current) * 551;
            // Branch 0 rebuilds mix. Branch 1 adds a term that includes the character to acc, and
            // branches 2 and 3 add base's lowest bit xored with base.
            int branch = (acc ^ mix) & 3;
            if (branch != 0) {
                acc += branch != 1 ? Integer.lowestOneBit(base) ^ base : (Integer.bitCount(acc) ^ mix) - (base ^ ch);
            } else {
                mix = base - current + (acc - mix);
            }
            state = base ^ ((mix | base) ^ mix & 0xfd) + Integer.rotateLeft(mix, mix & 0x1f);
            builder = builder.append(ch);
            // & 6 tests bits 1 and 2 only, so a cut happens when both are zero. The character is
            // already in the chunk.
            if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left over after the last cut form the final chunk, and an empty text gives an
        // empty list.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks chosen by the mixing state.
     */
    public String[] splitReversedToArray(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530859;
        int mix = reversed ^ 0x1fcd08eb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first, so joining the chunks reverses
            // that prefix.
            char ch = text.charAt(length - 1 - index);
            acc += mix ^ state;
            int rounds = 4;
            // Four rounds. Each either rebuilds mix from acc and the character or xors in state
            // shifted by acc's low five bits, depending on an or-and test against mix.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((state | mix) ^ state & 0x6a) >= mix) {
                    mix = (acc ^ ch) + (state ^ state);
                } else {
                    mix ^= state >>> (acc & 0x1f);
                }
                rounds = next;
            }
            Integer.rotateLeft(state, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix = (state >>> (state & 0x1f)) - (mix + state);
            }
            mix ^= (acc >> (mix & 0x1f)) - (mix + ch) * 959;
            state -= acc ^ acc;
            builder = builder.append(ch);
            // A cut happens when bits 1 and 2 of the combined value are both zero.
            if (((Integer.rotateLeft(acc, 26) + mix ^ state) & 6) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // The chunk list is returned as an array of exactly chunks.size() elements, so an empty
        // text gives an empty array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Encodes up to 64 characters into printable characters using their reversed bits.
     */
    public String encodeCharsReversedBits(String text) {
        int state = seed;
        int acc = 0x1fcd09ac ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            // bits is state's bit count xored with acc, and it decides which of the two formulas
            // updates state.
            int bits = Integer.bitCount(state) ^ acc;
            int current = seed;
            int updated;
            if (acc - current > bits) {
                updated = (state + acc) * 115;
            } else {
                updated = state - Integer.rotateRight(bits, current & 0x1f);
            }
            // The character's low five bits set how far updated is shifted before being
            // subtracted.
            state = updated - (updated >>> (ch & 0x1f));
            int spread = acc ^ (state + ch) * 981 - (Integer.reverseBytes(seed) ^ state);
            Integer.lowestOneBit(state);
            Integer.rotateRight(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {}
            // The character enters the output bit-reversed and combined with state.
            int reversed = Integer.reverse(ch) ^ state;
            acc = spread - spread;
            // Six bits plus 32 keep each output character in 32..95, one per input character up to
            // 64.
            builder.append((char) (((Integer.rotateLeft(reversed, 12) - acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes two ints.
     */
    public int mixPairRotate(int first, int second) {
        int mix = second ^ first ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 533530721;
        int base = swapped ^ 0x1fcd0861;
        // Either base takes a rotation of the constant by mix's low five bits, or acc is rebuilt
        // from mix.
        if (seed + base != mix) {
            base ^= Integer.rotateLeft(533530721, mix & 0x1f);
        } else {
            acc = 0x1fcd0861 ^ (Integer.reverseBytes(mix) ^ mix) + (mix ^ 0x1fcd0861);
        }
        int folded = mix ^ (base >>> (base & 0x1f) ^ Integer.rotateLeft(base, mix & 0x1f));
        int spread = base - ((base + first) * 195 - (acc >> (acc & 0x1f)));
        int combined = first ^ folded;
        // Branch 1 subtracts combined from acc, branch 2 xors a rotation of acc into folded, and
        // branches 0 and 3 leave both unchanged.
        int branch = combined & 3;
        if (branch != 1) {
            if (branch == 2) {
                folded ^= Integer.rotateLeft(acc, spread & 0x1f);
            }
        } else {
            acc -= combined;
        }
        int top = Integer.highestOneBit(seed) ^ folded;
        // The result is folded ^ (rotateLeft(acc, 7) + top), where top also folds in seed's
        // highest set bit.
        return folded ^ Integer.rotateLeft(acc, 7) + top;
    }

    /**
     * Mixes up to 32 ints and selection-sorts the results, descending if requested.
     */
    public int[] selectionSortRotated(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530787;
        int mix = reversed ^ 0x1fcd08a3;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] sorted = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The value enters base directly, and its low five bits later set the rotation of mix.
            int base = mix + (acc >>> (state & 0x1f) ^ (state ^ value));
            mix = base ^ (state + base) * 511;
            acc = (acc >> (mix & 0x1f)) - Integer.rotateLeft(mix, value & 0x1f);
            // (bitCount(seed) ^ acc) != acc holds exactly when seed is not zero. With a non-zero
            // seed, all four rounds take the first path and reduce state.
            for (int round = 0; round < 4; round++) {
                if ((Integer.bitCount(seed) ^ acc) != acc) {
                    state -= Integer.rotateRight(mix, mix & 0x1f) + ((state | mix) ^ state & 0x1d6);
                } else {
                    mix ^= (acc >>> (acc & 0x1f)) - (acc ^ round);
                }
            }
            // The product wraps. A value of 1, or a state of 0, always takes the else path.
            if (state * value != state) {
                acc -= (value | acc) ^ acc & 0x25;
                state -= Integer.rotateRight(acc, state & 0x1f);
            } else {
                mix += Integer.reverseBytes(state) ^ acc;
            }
            // The stored value is (rotateLeft(acc, 15) - mix) ^ state, and only these mixed values
            // are sorted.
            sorted[index] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // selection sort
        int next;
        // This is the same selection sort as in selectionSortMixed.
        for (; start < count; start = next) {
            int scan;
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? sorted[scan] > sorted[best] : sorted[scan] < sorted[best]) {
                    best = scan;
                }
            }
            int swap = sorted[start];
            sorted[start] = sorted[best];
            sorted[best] = swap;
        }
        return sorted;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks chosen by the mixing state.
     */
    public String[] splitReversedByMask(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530434;
        int mix = reversed ^ 0x1fcd0742;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            // For each character, state is replaced by its bit-reversal xored with mix.
            state = Integer.reverse(state) ^ mix;
            int base = acc + ((state | state) ^ state & 0x26e);
            int spread;
            // Depending on how the character ors into base, either mix and then spread are built
            // from state and mix, or spread is built from state alone.
            if (((base | ch) ^ base & 0x107) <= base) {
                mix -= (Integer.bitCount(base) ^ mix) - (mix >> (state & 0x1f));
                spread = state + mix;
            } else {
                spread = (state >> (seed & 0x1f)) - (state + state);
            }
            mix ^= ((seed | spread) ^ spread & 0x85) + (state + ch);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int diff = state - ch;
                mix = diff + (spread >> (diff & 0x1f));
                rounds = next;
            }
            acc = spread ^ state - mix;
            builder = builder.append(ch);
            // & 5 tests bits 0 and 2, so a cut happens when both are zero.
            if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        // Joining the returned array gives the first 64 characters reversed, and an empty text
        // gives an empty array.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Mixes two ints.
     */
    public int mixPairLoop(int first, int second) {
        int mix = second ^ first ^ seed;
        int base = 0x1fcd09fe ^ Integer.reverseBytes(mix);
        int round = 0;
        int rounds;
        // mix is reassigned on each pass from base, which this loop does not change, so it ends as
        // rotateRight(base, 3) ^ the constant. rounds is set to 4 before the exit test, which the
        // next loop depends on.
        while (true) {
            rounds = 4;
            if (round >= 4) {
                break;
            }
            mix = Integer.rotateRight(base, round & 0x1f) ^ 0x3f9a13fc;
            round++;
        }
        int sum = mix + base;
        // Four rounds, with next going 3, 2, 1, 0. The or-and test decides whether base absorbs
        // first or sum - next.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.lowestOneBit(base) ^ mix) <= mix) {
                base -= base + first ^ (sum ^ base);
            } else {
                base += sum - next;
            }
            rounds = next;
        }
        int tail = sum - Integer.rotateLeft(base, seed & 0x1f);
        // The result is rotateLeft(tail + (first + tail) * 97, 11) ^ mix ^ base, so first enters a
        // second time here.
        return Integer.rotateLeft(tail + (first + tail) * 97, 11) ^ mix ^ base;
    }

    /**
     * Splits up to 64 characters into chunks at positions chosen by the mixing state.
     */
    public List<String> splitForwardByMask(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 533530784;
        int mix = swapped ^ 0x1fcd08a0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            acc += mix - state - ((state | mix) ^ state & 0x353);
            // The comparison wraps: it holds when state is positive and the sum does not overflow,
            // or when state is negative and it does.
            if (state + ch > ch) {
                acc += Integer.rotateLeft(state, acc & 0x1f);
                mix += mix ^ acc;
            } else {
                state = (mix + mix) * 723;
            }
            int shifted = mix >>> (acc & 0x1f);
            int rounds = 3;
            // Three rounds, each rebuilding shifted from itself, state and acc.
            do {
                int step = shifted - (state + state) * 39;
                shifted = step + (step - acc);
            } while (--rounds > 0);
            mix = (Integer.highestOneBit(acc) ^ acc) - (shifted + acc) * 389;
            builder = builder.append(ch);
            // & 5 tests bits 0 and 2, so a cut happens when both are zero.
            if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 5) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters left over after the last cut form the final chunk.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Folds up to 32 longs into one long.
     */
    public long foldLongsRotating(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533531196;
        int mix = bits ^ 0x1fcd0a3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // This xors the long's high and low halves into one int.
            int folded = (int) (value ^ value >>> 32);
            Integer.highestOneBit(folded);
            Integer.rotateRight(state, folded & 0x1f);
            // mix is not changed in these rounds, so acc loses the same rotation of mix three
            // times.
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            int rounds = 2;
            do {
                int shift = state & 0x1f;
                // The shifted value is compared as a signed int. It can be negative only when the
                // shift is 0 and mix is negative.
                if (mix >>> shift <= 11) {
                    acc += Integer.rotateRight(acc, shift) ^ (state + state) * 277;
                } else {
                    state = mix + acc - Integer.rotateRight(acc, acc & 0x1f);
                }
            } while (--rounds > 0);
            acc -= Integer.highestOneBit(seed) ^ state;
            int rotated = state + Integer.rotateRight(state, state & 0x1f);
            mix = rotated - rotated;
            // state is rebuilt from rotated, acc and mix for the next element.
            state = (rotated & 0x1d3 ^ (rotated | acc)) + ((mix | acc) ^ mix & 0x25f);
        }
        // The high word is (rotateLeft(acc, 16) + mix) ^ state. The low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds an 11-bin histogram over up to 64 characters.
     */
    public int[] histogramForward(String text) {
        int reversed = Integer.reverse(seed);
        int acc = 533531111;
        int mix = reversed ^ 0x1fcd09e7;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[11];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            Integer.highestOneBit(ch);
            // By precedence this is acc ^= ((mix | acc) ^ (mix & 0x250)) ^ ((acc + 1) * 875).
            acc ^= (mix | acc) ^ mix & 0x250 ^ (acc + 1) * 875;
            int base = mix + (mix + acc);
            int offset = acc - acc;
            mix = base ^ (offset + base) * 905;
            int rotated;
            // The character enters here through a wrapping product compared with acc as signed
            // ints.
            if (ch * mix > acc) {
                offset -= Integer.lowestOneBit(offset) ^ mix;
                rotated = Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                rotated = acc - mix ^ ((acc | offset) ^ acc & 0x3da);
            }
            int diff = offset - rotated;
            // Eleven bins. Clearing the sign bit makes % 11 give 0..10, and each character adds 1
            // to 4.
            histogram[((Integer.rotateLeft(acc, 10) ^ diff ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Hashes a string (up to 64 chars, walked backwards) together with a key.
     */
    public int hashReversedWithKey(String text, int key) {
        int mix = key ^ seed;
        int bits = Integer.bitCount(mix);
        int acc = 533531157;
        int spread = bits ^ 0x1fcd0a15;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int index = 0; index < length; index++) {
            // The first 64 characters are read from last to first.
            char ch = text.charAt(length - 1 - index);
            // mix becomes 2 × mix + acc in wrapping arithmetic.
            mix += mix + acc;
            int current = seed;
            acc -= (mix ^ acc) + spread * current;
            // The product wraps, so the test depends on overflow. The else path brings the
            // character into spread.
            if ((mix + current) * 911 > 3) {
                int shifted = mix + (mix << (spread & 0x1f));
                mix = shifted - shifted;
            } else {
                spread -= ch * spread ^ mix - ch;
            }
            spread += acc - current;
        }
        // The result is (rotateLeft(acc, 4) - spread) ^ mix. An empty or null text gives a result
        // that depends on key and seed only.
        return Integer.rotateLeft(acc, 4) - spread ^ mix;
    }

    /**
     * Hashes up to 16x16 cells of a jagged int matrix, rows walked from the end; null rows are skipped.
     */
    public long hashMatrixReversed(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533530538;
        int mix = reversed ^ 0x1fcd07aa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    // Rows are visited from index 0 upward. Within each row, the first min(length,
                    // 16) cells are read from the last of them back to the first.
                    int value = rows[row][cellCount - 1 - col];
                    acc ^= (state ^ state) - (Integer.reverseBytes(acc) ^ state);
                    for (int round = 0; round < 4; round++) {
                        // Each of the four rounds either takes a seed-derived term from acc, when
                        // the wrapping product equals the round number, or rebuilds mix from acc
                        // and state.
                        if ((mix + acc) * 767 == round) {
                            acc -= Integer.reverseBytes(seed) ^ state ^ (mix + state) * 545;
                        } else {
                            mix = ((acc | state) ^ acc & 0x35d) + (state >>> (state & 0x1f));
                        }
                    }
                    state ^= (state >>> (mix & 0x1f)) + acc * acc;
                    mix ^= Integer.reverseBytes(state);
                    // Four rounds subtract mix + state from mix.
                    for (int round = 0; round < 4; round++) {
                        mix += (mix ^ mix) - (mix + state);
                    }
                }
            }
        }
        // The high word is rotateLeft(acc, 27) ^ state ^ mix. The low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles using the low bits of its raw representation.
     */
    public double[] scaleDoublesRotating(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 533531072;
        int mix = reversed ^ 0x1fcd09c0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] scaled = new double[count];
        for (int index = 0; index < count; index++) {
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            // acc -= acc - mix sets acc to mix.
            acc -= acc - mix;
            int base = state ^ ((acc | mix) ^ acc & 0x126);
            // The double's low five raw bits set how far acc is shifted before it is added to mix.
            mix += acc >>> (lowBits & 0x1f);
            state = base + Integer.rotateRight(base, mix & 0x1f);
            // Four passes of mix = (mix + seed) * 351, with wraparound.
            for (int round = 0; round < 4; round++) {
                mix = (mix + seed) * 351;
            }
            // The scaling is the same bounded kind: (bits & 0x7f) + 1 over |mix| + 1, computed in
            // double.
            scaled[index] = values[index] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return scaled;
    }

    /**
     * Folds up to 32 longs, walked from the end, into one long.
     */
    public long foldLongsReversedBranching(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 533530697;
        int mix = bits ^ 0x1fcd0849;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // The first 32 elements are walked from last to first.
            long value = values[count - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // The folded value's low five bits choose how far state is rotated.
            int rotated = Integer.rotateRight(state, folded & 0x1f);
            int current = seed;
            acc = (acc ^ (mix + acc ^ (acc ^ state))) + (rotated ^ state * current);
            // Branch 0 sets mix from acc, branch 1 subtracts mix - state from acc, branch 2
            // replaces acc with a mask of state and seed, and branch 3 folds the element into mix.
            int branch = (mix + acc) * 29 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += (state + state) * 247 ^ (mix + current) * 293;
                        } else {
                            mix += acc * folded ^ mix * state;
                        }
                    } else {
                        acc = (state | current) ^ state & 0x2f6;
                    }
                } else {
                    acc -= mix - state;
                }
            } else {
                mix = acc >> (acc & 0x1f);
            }
            // state and mix are both rebuilt here, so each element changes all three carried
            // values.
            state ^= acc ^ current;
            int spread = mix - (acc ^ state ^ (acc + acc) * 209);
            mix = spread * spread + (spread - folded);
        }
        // The high word is (rotateLeft(acc, 11) - mix) ^ state. The low word is acc masked to 32
        // bits.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
