/*
 * Derives repeatable values from strings, int, byte, long and double arrays, int pairs, int grids
 * and string maps. The outputs are chunk lists, bucket counts, printable codes, byte masks,
 * running long totals, rewritten map keys and match indexes. Each method sets up its own local
 * registers (state, acc, mix, lane) from the public seed field, a method-specific constant and the
 * input, then folds each element through shifts, rotations and wrapping int arithmetic. No method
 * writes a field, so results depend only on seed and the arguments (chainMix also on
 * HashMixer6.mixInt, and map methods on the input's iteration order). Strings are capped at 64
 * chars, arrays at 32 elements and grids at 16 by 16, and null inputs act as empty.
 */
package app.hash41;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer5 {

    /**
     * Each method here reads seed into its starting registers. It is public and not final, so
     * assigning it between calls changes the outputs of later calls.
     */
    public int seed = 243750;
    public final long salt;

    public HashMixer5() {
        salt = 202951989L;
    }

    /**
     * Splits the first 64 characters into pieces, taken in reverse. Joining the pieces gives that
     * prefix backwards: "abc" read as c, b, a might give ["cb", "a"]. A 100-char input reverses
     * chars 0..63, not the last 64. Null or empty input gives an empty array.
     */
    public String[] chunkString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952906;
        int mix = reversed ^ 0xc18d0ca;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);

        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();

        for (int i = 0; i < length; i++) {
            char current = safe.charAt(length - 1 - i);
            // Multiplication binds before xor, so this is acc ^ ((state + acc) * 19), computed
            // from acc before the line-37 update.
            int step = acc ^ (state + acc) * 19;
            mix ^= seed * state;
            // (step | step) ^ (step & 0x52) equals step with bits 0x52 cleared, because & binds
            // tighter than ^.
            int folded = state + (Integer.reverseBytes(state) ^ state ^ ((step | step) ^ step & 0x52));
            int spread = step + (Integer.rotateLeft(step, step & 0x1f) - (step + folded));
            // Xoring a value with its lowest set bit clears that bit (zero stays zero). The seed
            // and mix term is then subtracted.
            acc = (spread ^ Integer.lowestOneBit(spread)) - (seed + mix) * 623;
            state = (folded + acc) * 193;
            for (int round = 0; round < 3; round++) {
                // mix is fixed inside these three rounds. Each round adds ((state + mix) * 45) ^
                // (mix with bits 0x2e6 cleared).
                state += (state + mix) * 45 ^ ((mix | mix) ^ mix & 0x2e6);
            }

            active.append(current);

            // A piece closes after the current char when bits 0 and 2 of the mixed value are both
            // zero, so a piece never ends empty.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 5) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }

        // Any characters after the last cut form the final piece, so no input character is
        // dropped.
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Mixes one int with seed in constant time: four fixed rounds, no input-dependent loop count.
     */
    public int mixInt(int value) {
        int[] parts = new int[3];
        int encoded = seed ^ value;
        int bitCount = Integer.bitCount(encoded);
        int acc = 202952622;
        // encoded - encoded is zero, and subtraction binds before xor. base is therefore
        // (-891385684) ^ (bitCount ^ 0xc18cfae), which depends only on how many bits of seed ^
        // value are set. It can take at most 33 distinct values.
        int base = encoded - encoded - 891385684 ^ (bitCount ^ 0xc18cfae);
        // Parsed as (base - seed) ^ rotateLeft(202952622, base & 31). The rotation amount comes
        // from base's low five bits.
        int lane = base - seed ^ Integer.rotateLeft(202952622, base & 0x1f);
        int product = base + lane * base;
        parts[0] = (lane + product) * 127;
        parts[1] = product - lane;
        parts[2] = (seed | 0xc18cfae) ^ 0x2a8;
        // Each pass overwrites product, so after the loop product comes from parts[2] alone.
        for (int index = 0; index < 3; index++) {
            product = (parts[index] | 0xc18cfae) ^ 0x30a;
        }
        int remaining = 4;
        // Runs the body for remaining = 4, 3, 2, 1 and returns when it reaches 0. The return is
        // lane ^ (rotateLeft(acc, 10) - ((lane - value) ^ product)).
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return lane ^ Integer.rotateLeft(acc, 10) - (lane - value ^ product);
            }
            lane = product * product - (acc + product);
            acc ^= seed * lane;
            remaining = next;
        }
    }

    /**
     * Hashes only the first 64 characters, so two strings sharing that prefix hash the same for
     * equal startSeed. A null string hashes like "".
     */
    public int hashString(String input, int startSeed) {
        int carry = startSeed ^ this.seed;
        int reversed = Integer.reverse(carry);
        int acc = 202952686;
        int lane = reversed ^ 0xc18cfee;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);

        for (int index = 0; index < length; index++) {
            // Each char is xored into carry before it feeds the rotation below, so character order
            // changes the result.
            carry ^= safe.charAt(index);
            int step = lane - (Integer.rotateLeft(carry, carry & 0x1f) + (lane + lane) * 863);
            carry ^= carry - carry;
            // Parsed as step ^ ((step >> (step & 31)) ^ rotateLeft(carry, seed & 31)). The
            // arithmetic shift keeps step's sign bit.
            int spread = step ^ (step >> (step & 0x1f) ^ Integer.rotateLeft(carry, seed & 0x1f));
            acc = ((carry | spread) ^ carry & 0xae) + Integer.rotateLeft(spread, seed & 0x1f);
            // Four subtractions of the same term lower acc by 4 * (seed ^ spread) with int
            // wraparound. For example, a term of 10 lowers acc by 40.
            for (int round = 0; round < 4; round++) {
                acc -= seed ^ spread;
            }
            int cancel = spread ^ spread;
            // cancel is spread ^ spread, which is zero, so lane takes spread's value for the next
            // character.
            lane = spread + (cancel + cancel);
        }
        // Addition binds before xor: (rotateLeft(acc, 22) + lane) ^ carry. For empty input, acc
        // keeps its start constant and lane its derived start.
        return Integer.rotateLeft(acc, 22) + lane ^ carry;
    }

    /**
     * Counts the first 64 chars into 9 buckets. Each char adds 1 to 4 to one bucket, so the total
     * lies between n and 4n for n chars counted.
     */
    public int[] charBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952330;
        int mix = reversed ^ 0xc18ce8a;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(index);
            state -= acc >>> (acc & 0x1f);
            acc ^= state >>> (mix & 0x1f);
            int base = seed;
            // state + base + (base + state) * 465 equals (state + base) * 466, which is xored into
            // mix.
            mix ^= state + base + (base + state) * 465;
            // In round one state becomes -mix and mix becomes 0. Round two then drives state to 0,
            // so the loop exits with both registers at zero.
            for (int round = 0; round < 3; round++) {
                state -= mix + state;
                mix = state - state;
            }
            // This branch is taken only when acc is exactly one above the char code. Otherwise mix
            // takes current ^ state.
            if (acc - current == 1) {
                acc += seed;
                state += (acc + acc) * 327 - Integer.rotateRight(mix, state & 0x1f);
            } else {
                mix ^= current + state;
            }
            // Masking with 0x7fffffff keeps the dividend non-negative, so the index stays in 0..8.
            // When mix was set from the char alone, the weight is (current & 3) + 1: 'a' (97) adds
            // 2.
            buckets[((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new LinkedHashMap, so output order follows the input map's iteration order. A null
     * map gives an empty result and a null prefix acts as "". Keys and values go through
     * String.valueOf, so a null value is stored as "null". If two built keys coincide, the later
     * entry replaces the earlier one.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952668;
        int mix = reversed ^ 0xc18cfdc;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix keeps its starting value throughout this method. The key's hashCode only picks
            // the unsigned shift amount.
            int step = acc ^ Integer.rotateRight(mix, seed & 0x1f) + (mix >>> (hashCode & 0x1f));
            int lane = state + ((state + step) * 901 - (step - mix));
            for (int round = 0; round < 2; round++) {
                // (lane & 0x286) ^ lane clears bits 0x286 of lane. A second round changes nothing
                // more.
                lane = lane & 0x286 ^ (lane | lane);
            }
            acc = step + ((step >> (mix & 0x1f)) + Integer.rotateRight(step, seed & 0x1f));
            int shifted = lane ^ lane >>> (lane & 0x1f);
            state = shifted + ((Integer.bitCount(seed) ^ shifted) - (acc ^ mix));
            // The suffix is the unsigned lowercase hex of a register mix, 1 to 8 digits. It
            // depends on every earlier entry, so the same key gets a different suffix at a
            // different position.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1. Null or empty arrays give -1.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 202951995;
        int lane = swapped ^ 0xc18cd3b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix = (mix ^ ((lane | value) ^ lane & 0x1f1)) + (seed * lane ^ ((acc | lane) ^ acc & 0x377));
            // The product is masked after multiplying, so branch is ((acc + value) * 897) & 3, in
            // 0..3.
            int branch = (acc + value) * 897 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    lane ^= Integer.rotateRight(lane, lane & 0x1f) - (mix - mix);
                } else {
                    // acc ^ acc cancels, so lane drops by acc * lane.
                    lane -= acc ^ acc ^ acc * lane;
                }
            } else {
                acc ^= lane >>> (acc & 0x1f);
            }
            int remaining = 3;
            // Three passes with next = 2, 1, 0. Each pass compares the masked value against next
            // to pick which way mix is rewritten.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (((mix | lane) ^ mix & 0x1e4) > next) {
                    mix = acc - mix ^ acc >> (acc & 0x1f);
                } else {
                    mix -= (seed | mix) ^ mix & 0x393;
                }
                remaining = next;
            }
            lane ^= acc >> (value & 0x1f);
            // A later match overwrites found, so with duplicates the highest matching index wins.
            if ((Integer.rotateLeft(acc, 3) - lane ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints with seed using one signed comparison. Swapping first and second changes
     * the result, because sum and the branch read first.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        Integer.reverse(mix);
        int sum = first + mix;
        int lane = (Integer.rotateRight(202952310, 22) ^ sum) + ((mix >>> (mix & 0x1f)) - sum);
        int result;
        // Signed comparison of (seed | mix) ^ (mix & 0x3cd) against the constant. Negative values
        // always take this branch.
        if (((seed | mix) ^ mix & 0x3cd) < 202952310) {
            // mix becomes 2 * mix - 202952310. For example, mix = 5 gives 10 - 202952310.
            mix -= 202952310 - mix;
            result = (lane + mix) * 447 ^ lane;
        } else {
            result = lane - 202952278;
        }
        // Parsed as result ^ ((mix + result * 202952310) ^ rotateLeft(202952310, 4)).
        return result ^ (mix + result * 202952310 ^ Integer.rotateLeft(202952310, 4));
    }

    /**
     * Splits the first 64 chars, read backwards, into pieces like chunkString, but with its own
     * register updates and cut test.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952686;
        int mix = bitCount ^ 0xc18cfee;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(length - 1 - index);
            mix -= Integer.rotateLeft(state, seed & 0x1f);
            int step = state - (mix + current);
            int base = seed;
            // Shift binds before xor and + before ^, giving step - ((step << (seed & 31)) ^ (step
            // + mix)).
            state = step - (step << (base & 0x1f) ^ step + mix);
            acc += (mix + base) * 35 - base * mix;
            int rounds = 2;
            int remaining = 2;
            // Two passes with next = 1 then 0. lowestOneBit of the char is zero only for char 0.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= mix - state + (Integer.lowestOneBit(current) ^ acc);
                mix = state - seed ^ (acc + next) * 907;
                remaining = next;
            }
            // rounds was set to 2 above, so this do-while runs exactly twice.
            do {
                state -= acc - current;
                mix -= acc * state;
            } while (--rounds > 0);
            active.append(current);
            // Cuts when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 6) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    public int chainMix(int value) {
        // A fresh HashMixer6 is built on every call and its mixInt output feeds every later step.
        // This result therefore depends on that class as well as on seed.
        int mixed = new HashMixer6().mixInt(value);
        int lane = seed ^ mixed;
        int reversed = Integer.reverse(lane);
        int acc = 202952799;
        int mix = reversed ^ 0xc18d05f;
        // Arithmetic shift of lane by its own low five bits. For example, lane = 229 has low bits
        // 5, and 229 >> 5 is 7, so this branch runs.
        if (lane >> (lane & 0x1f) == 7) {
            acc = (202952799 + lane) * 347;
            mix ^= mix >> (acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ lane);
        } else {
            lane ^= 202952799 + mix - reversed;
        }
        int branch = (lane ^ lane) & 3;
        int delta;
        if (branch != 0) {
            int offset;
            if (branch != 1) {
                if (branch == 2) {
                    delta = Integer.reverseBytes(seed) ^ mix;
                    mix -= delta;
                } else if (branch == 3) {
                    lane -= lane - seed + (mix - mixed);
                } else {
                    offset = acc - mixed + (mix ^ lane);
                    acc += offset;
                }
            } else {
                offset = lane * mixed;
                acc += offset;
            }
        } else {
            delta = acc + acc;
            mix -= delta;
        }
        // Parsed as lane ^ (mix * mixed + (mix - lane)).
        int folded = lane ^ mix * mixed + (mix - lane);
        int tail = folded ^ mix + mixed + (mix + folded);
        // The rotation applies to (mixed * acc) ^ acc. tail and mix are then xored in.
        return Integer.rotateLeft(mixed * acc ^ acc, 25) ^ tail ^ mix;
    }

    /**
     * Splits the first 64 chars, read backwards, into pieces. It cuts only when the low three bits
     * of the mixed value are all zero, so pieces tend to run longer than with a two-bit test.
     */
    public String[] segmentReversed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952224;
        int mix = reversed ^ 0xc18ce20;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(length - 1 - index);
            int base = seed;
            // Parsed as (((mix + (acc - seed - (state << (seed & 31)))) | acc) ^ (acc & 0x3c7)) +
            // state.
            mix = ((mix + (acc - base - (state << (base & 0x1f))) | acc) ^ acc & 0x3c7) + state;
            // The branch comes from the low two bits of acc xor seed's top set bit.
            int branch = (Integer.highestOneBit(base) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc *= mix;
                } else {
                    state ^= acc ^ acc ^ state + mix;
                }
            } else {
                mix -= state - acc + Integer.rotateRight(mix, seed & 0x1f);
            }
            // The four terms are fixed here from the current mix and acc. Changes to acc inside
            // the next loop do not alter later terms, and each term is scaled by the unchanged
            // state.
            int[] terms = {mix ^ acc, (mix + current) * 911, acc - current, mix * acc};
            for (int round = 0; round < 4; round++) {
                acc += terms[round] * state;
            }
            // acc is lowered by (reverse(seed) ^ acc) minus (acc + current), so the char enters
            // acc twice per step.
            acc -= (Integer.reverse(seed) ^ acc) - (acc + current);
            active.append(current);
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 7) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Maps each of the first 32 ints to one output int. The output length is min(length, 32), and
     * null gives an empty array.
     */
    public int[] transformArray(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952564;
        int mix = swapped ^ 0xc18cf74;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (Integer.bitCount(seed) ^ state ^ state + state);
            for (int round = 0; round < 4; round++) {
                // (step + round) * 277 can overflow to a negative value, so the branch is not
                // simply monotone in round.
                if ((step + round) * 277 > 8) {
                    state -= mix * step;
                } else {
                    mix = ((step | round) ^ step & 0x271) - (state ^ step);
                }
            }
            // acc combines step, the value and state shifted left by seed's low five bits. Shifts
            // use only those five bits, as Java masks int shift counts.
            acc = step + (state - value + (state << (seed & 0x1f)));
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                acc = Integer.highestOneBit(mix) ^ state ^ mix - seed;
            }
            state ^= state >> (acc & 0x1f);
            // The output comes from rotateLeft(acc, 4) ^ state ^ mix. state and mix carry forward,
            // so each output depends on all earlier elements.
            result[index] = Integer.rotateLeft(acc, 4) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Counts the first 64 chars into 15 buckets, adding 1 to 4 per char as in charBuckets but with
     * different register updates.
     */
    public int[] charBucketsWide(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952294;
        int mix = bitCount ^ 0xc18ce66;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        int[] buckets = new int[15];
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(index);
            int step = mix - (state + current);
            // state + step - current simplifies to mix - 2 * current. For example, mix = 100 and
            // 'A' (65) give state = -30.
            state += step - current;
            Integer.rotateRight(step, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                int rotated = Integer.rotateLeft(acc, acc & 0x1f);
                // Two rounds each add seed plus acc rotated by its own low five bits.
                acc = acc + seed + rotated;
            }
            int shifted = step >> (state & 0x1f);
            // Parsed as ((state | current) ^ (state & 0x1d)) & 3, giving a branch in 0..3.
            int branch = ((state | current) ^ state & 0x1d) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc ^= shifted >> (shifted & 0x1f);
                        } else {
                            acc = state * current;
                        }
                    } else {
                        state -= state >> (shifted & 0x1f) ^ Integer.rotateLeft(state, current & 0x1f);
                    }
                } else {
                    shifted += ((seed | state) ^ state & 0x3bf) - Integer.rotateLeft(shifted, shifted & 0x1f);
                }
            } else {
                acc = state * state - (shifted - state);
            }
            int folded = (Integer.reverse(acc) ^ state) + Integer.rotateRight(shifted, seed & 0x1f);
            // Multiplication and addition bind first: folded ^ (current * state + (state ^
            // folded)).
            mix = folded ^ current * state + (state ^ folded);
            // The non-negative mask and % 15 keep the index in 0..14. The weight is the low two
            // bits of mix plus one.
            buckets[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) packed longs. count = -5 gives an empty list and count = 100
     * gives 64 entries. count also seeds mix, so sequences for different counts differ from the
     * first entry.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int swapped = Integer.reverseBytes(mix);
        int acc = 202952546;
        int lane = swapped ^ 0xc18cf62;
        List<Long> samples = new ArrayList<Long>();
        int window = Math.min(64, Math.max(0, count));
        for (int cycle = 0; cycle < window; cycle++) {
            // Counts down to 0 on the last cycle and becomes the value of mix at the end of each
            // cycle.
            int remainingSteps = window - 1 - cycle;
            int round = 0;
            int rounds;
            while (true) {
                // rounds is reset to 2 on every pass and is still 2 at the break, so the do-while
                // below runs twice.
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                mix ^= (seed + mix) * 97 + ((mix | acc) ^ mix & 0x201);
                round++;
            }
            int shifted = mix + (mix << (acc & 0x1f));
            do {
                int pushed = lane << (shifted & 0x1f);
                // If pushed is below lane (signed), shifted drops by shifted - shifted, which is
                // zero. Otherwise it drops by pushed + (lane ^ shifted).
                shifted -= pushed < lane ? shifted - shifted : pushed + (lane ^ shifted);
            } while (--rounds > 0);
            // shifted - (shifted - remainingSteps) equals remainingSteps under wrapping
            // arithmetic, so mix is set to it.
            mix = shifted - (shifted - remainingSteps);
            // Multiplication binds before the shift and the shift before xor: (remainingSteps *
            // lane) ^ (lane << (mix & 31)).
            acc += remainingSteps * lane ^ lane << (mix & 0x1f);
            lane += lane + acc - (Integer.highestOneBit(acc) ^ mix);
            // Shift binds before xor, so the high 32 bits hold (rotateLeft(acc, 15) + lane) ^ mix.
            // The low 32 bits hold acc, zero-extended by the 0xffffffffL mask.
            samples.add((long) (Integer.rotateLeft(acc, 15) + lane ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return samples;
    }

    /**
     * Builds one printable char per input char from the first 64, reading them backwards. Output
     * length is min(length, 64).
     */
    public String scrambleText(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952357;
        int mix = swapped ^ 0xc18cea5;
        String safe = (input == null) ? "" : input;
        int span = Math.min(safe.length(), 64);

        StringBuilder code = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char current = safe.charAt(span - 1 - i);
            state -= Integer.highestOneBit(mix) ^ mix ^ state + state;
            for (int round = 0; round < 4; round++) {
                // acc is fixed across these four rounds. The unsigned shift amount follows mix as
                // it changes.
                mix ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc >>> (mix & 0x1f);
            }
            int step = mix + ((state | acc) ^ state & 0x94 ^ state - acc) + state;
            mix = step - ((Integer.bitCount(seed) ^ step) - (step + current));
            acc ^= Integer.rotateRight(acc, current & 0x1f) ^ mix * acc;
            // Masking with 0x3f gives 0..63, and adding 32 maps it to the range ' ' (32) to '_'
            // (95).
            code.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 0x3f) + 32));
        }
        return code.toString();
    }

    /**
     * Produces one byte per input byte for the first 32. The byte sequence depends on key, seed
     * and every earlier byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 202952366;
        int lane = reversed ^ 0xc18ceae;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // value is a signed byte promoted to int, so bytes above 0x7f enter as -128..-1.
            lane += (lane + value) * 909 - (acc ^ Integer.highestOneBit(mix));
            int base = this.seed;
            acc = (mix ^ base) + (lane - base) ^ mix * mix;
            // The branch comes from the low two bits of lane rotated right by seed's low five
            // bits.
            int branch = Integer.rotateRight(lane, base & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        // value & 0x1f is always 0..31, even for negative bytes: -1 gives 31.
                        acc = (mix + lane) * 777 + (acc >> (value & 0x1f));
                    } else {
                        lane += (mix >>> (acc & 0x1f)) - ((mix | acc) ^ mix & 0x2c4);
                    }
                } else {
                    mix -= (this.seed + mix) * 353;
                }
            } else {
                mix += acc ^ value;
            }
            // The cast keeps only the low 8 bits of (rotateLeft(acc, 13) - lane) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(acc, 13) - lane ^ mix);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to an output int of the same count. Element order is kept and
     * values are not rearranged.
     */
    public int[] permuteArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952158;
        int mix = reversed ^ 0xc18cdde;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = (state ^ state) & 3;
            if (branch != 0) {
                if (branch != 1 && branch != 2) {
                    mix -= (acc + acc) * 419;
                }
            } else {
                int base = seed;
                // (seed | mix) appears on both sides of the xor and cancels. state becomes (mix &
                // 0x4f) ^ (mix & 0x3d1), which is mix & 0x39e.
                state = (base | mix) ^ mix & 0x4f ^ ((mix | base) ^ mix & 0x3d1);
            }
            int step = (mix << (mix & 0x1f)) + ((mix | state) ^ mix & 0x2ff);
            mix = state - mix ^ (state ^ value);
            // shift is taken from the updated mix. It drives both the unsigned shift of step and,
            // on the else path, the left shift of mix.
            int shift = mix & 0x1f;
            state += step >>> shift;
            int rotateRight = Integer.rotateRight(step, step & 0x1f);
            int base = seed;
            int folded = step - (rotateRight + (step ^ base));
            acc = folded ^ (state * state ^ folded << (folded & 0x1f));
            // Signed comparison after a possibly overflowing multiply. With seed at 1 this always
            // holds, because acc * 1 <= acc.
            if (acc * base <= acc) {
                acc = value * state + (state - base);
            } else {
                mix <<= shift;
            }
            // The output is rotateLeft(acc, 23) ^ state ^ mix, taken after the branch has adjusted
            // acc or mix.
            result[index] = Integer.rotateLeft(acc, 23) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Takes the gcd of two derived positive operands and xors it with register values into a long.
     */
    public long gcdMix(int first, int second) {
        int mix = Integer.reverse(first ^ second ^ seed) ^ 0xc18ceba;
        Integer.bitCount(202952378);
        int square = mix * mix + (mix - first);
        int lane;
        if (Integer.rotateRight(square, square & 0x1f) != first) {
            // mix >>> 26 keeps the top 6 bits, while rotateLeft(mix, 26) moves all bits. Their sum
            // is offset by the constant.
            lane = 202952378 + ((mix >>> 26) + Integer.rotateLeft(mix, 26));
            mix -= Integer.rotateRight(mix, seed & 0x1f) ^ lane - seed;
        } else {
            lane = 0xc18ceba ^ (square + mix) * 443 + (Integer.lowestOneBit(first) ^ square);
        }
        int folded = square ^ (Integer.lowestOneBit(mix) ^ lane);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 1 and the masked byte make both operands at least 1, so the loop below never
        // divides by zero on entry.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (lane & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // For operands 12 and 18, the loop passes (12,18), (18,12), (12,6), (6,0) and
                // returns 6 xored with the register term. That int term is sign-extended to long
                // before the xor.
                return previous ^ (mix ^ (Integer.rotateLeft(lane, 3) ^ folded));
            }
            right = previous % left;
        }
    }

    /**
     * Produces running sums: result[i] is the total of the packed values for elements 0..i. Long
     * overflow wraps silently.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        int acc = 202952477;
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state equals seed throughout this method, so offset is acc - seed.
            int offset = acc - state;
            int lane = acc ^ ((acc + value) * 909 ^ ((state | acc) ^ state & 0x2d5));
            int spread = offset + ((offset + value) * 609 + (Integer.reverseBytes(value) ^ state));
            for (int round = 0; round < 3; round++) {
                // Parsed as ((lane | round) ^ (lane & 0x21a)) != round, which chooses between a
                // masked subtraction and a multiply-add.
                if (((lane | round) ^ lane & 0x21a) != round) {
                    lane -= (lane | value) ^ lane & 0xa;
                } else {
                    lane += (lane + spread) * 711;
                }
            }
            acc = lane + (spread * state + Integer.rotateLeft(lane, seed & 0x1f));
            // The packed long has (rotateLeft(acc, 5) - spread) ^ state in its high half and acc
            // zero-extended in its low half, and is added to the total.
            total += (long) (Integer.rotateLeft(acc, 5) - spread ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Derives one int per element for the first 32, then sorts the derived values. Output position
     * therefore no longer matches input index.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952567;
        int mix = reversed ^ 0xc18cf77;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc ^= acc >>> (mix & 0x1f);
            int lane;
            // Signed products can wrap, so this is an exact equality test. With seed at 1 it is
            // always false.
            if (seed * acc != acc) {
                lane = mix ^ (Integer.bitCount(state) ^ acc);
                state += (seed | lane) ^ lane & 0xc2;
            } else {
                lane = mix + (Integer.reverseBytes(acc) ^ state ^ state - state);
            }
            int step = lane - (acc + state) * 311;
            mix = step + (step >> (state & 0x1f));
            // state ^ state is zero, so the inner term is the negation of reverseBytes(state) ^
            // acc. That is xored into state, then seed is added.
            state = (state ^ (state ^ state) - (Integer.reverseBytes(state) ^ acc)) + seed;
            result[index] = Integer.rotateLeft(acc, 8) + mix ^ state;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            // After each pass, result[start] holds the smallest (or largest) value among positions
            // start..count-1. Counts of 0 or 1 leave the array unchanged.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
                // The strict comparison keeps the first of equal extremes, so equal values are not
                // swapped past each other in that pass.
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
     * Blends two ints and seed in constant time. Branch 0 leaves lane and folded as first derived.
     */
    public int blendPair(int first, int second) {
        int mix = second ^ first ^ seed;
        int lane = 0xc18d055 ^ Integer.bitCount(mix);
        int folded = mix ^ lane;
        int spread = mix + (Integer.bitCount(lane) ^ lane);
        // Multiplication binds before &, so branch is ((folded + first) * 25) & 3.
        int branch = (folded + first) * 25 & 3;
        if (branch != 0) {
            if (branch != 1) {
                lane += (lane >> (spread & 0x1f)) - (Integer.lowestOneBit(first) ^ lane);
            } else {
                folded += (lane >>> (seed & 0x1f)) + (lane + folded) * 43;
            }
        }
        int shifted = lane << (folded & 0x1f);
        // Parsed as (shifted - ((folded & ~0xc4) - shifted * lane)) ^ rotateLeft(folded, 25) ^
        // lane.
        return shifted - (((folded | folded) ^ folded & 0xc4) - shifted * lane) ^ Integer.rotateLeft(folded, 25) ^ lane;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128, then divides by |acc| + 1,
     * which is at least 1. NaN and infinite inputs propagate as usual in IEEE arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xc18cf3b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            int lane = state + (state ^ state);
            acc += acc << (acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                int base = seed;
                // Each round rebuilds acc from lane and seed alone. (acc | acc) ^ (acc & 0x135) on
                // the next line is acc with bits 0x135 cleared.
                acc = lane * base + (0xc18cf3b ^ lane);
                lane ^= (base + acc) * 225 - ((acc | acc) ^ acc & 0x135);
            }
            int remaining = 3;
            do {
                if (202952507 * lane != acc) {
                    lane += lane + acc - acc * lane;
                } else {
                    // acc ^ acc is zero, so acc becomes remaining: 3, 2 or 1, depending on the
                    // pass.
                    acc ^= acc ^ remaining;
                }
            } while (--remaining > 0);
            state = lane + (acc << (seed & 0x1f) ^ 0x18319e76);
            // Converting acc to double before Math.abs keeps |Integer.MIN_VALUE| positive. For
            // example, value 2.0 with a masked term of 9 and acc = -3 gives 2.0 * 10 / 4 = 5.0.
            result[index] = values[index] * (((Integer.rotateLeft(202952507, 20) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Like gcdMix, but the second operand is offset by a fixed amount instead of a register byte.
     */
    public long gcdBlend(int first, int second) {
        int mix = first ^ second ^ seed;
        int lane = Integer.bitCount(mix) ^ 0xc18cf93;
        int remaining = 4;
        // Four passes with next = 3, 2, 1, 0. The unsigned shift of lane uses next as its amount.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            lane ^= mix + 202952595 ^ (lane + 202952595) * 515;
            mix += (Integer.reverse(seed) ^ 0xc18cf93) - (lane >>> (next & 0x1f));
            remaining = next;
        }
        int folded = mix - seed * lane;
        int spread = lane + ((lane + first) * 399 - (202952595 + folded) * 665);
        int tail = spread - ((folded + 202952595) * 111 ^ spread - spread);
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        // right is |second| + 148. For example, second = -2 gives 150.
        long right = Math.abs((long) second) + 147 + 1L;
        // Euclid's algorithm on the two derived operands
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // previous holds the gcd and is xored with an int term that is sign-extended to
                // long.
                return previous ^ (folded ^ Integer.rotateLeft(202952595, 10) ^ tail);
            }
            right = previous % left;
        }
    }

    /**
     * Hashes the first 64 chars with startSeed and seed into one int. Null input hashes like "".
     */
    public int digestString(String input, int startSeed) {
        int mix = startSeed ^ seed;
        int swapped = Integer.reverseBytes(mix);
        int acc = 202952850;
        int lane = swapped ^ 0xc18d092;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(index);
            // Only the low five bits of each char are used as the shift amount.
            int shift = current & 0x1f;
            // The arithmetic shift keeps lane's sign. The subtrahend is (lane | mix) ^ (mix &
            // 0x2b9).
            lane = (lane >> shift) - ((lane | mix) ^ mix & 0x2b9);
            mix = mix * acc + (lane - mix) - seed * lane;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds rebuilds acc from lane and mix, then feeds acc back
                // into mix with a rotation of 0, 1 or 2.
                acc = Integer.bitCount(lane) ^ mix ^ mix >>> (lane & 0x1f);
                mix += (seed ^ acc) + Integer.rotateRight(acc, round & 0x1f);
            }
            int[] terms = {acc + acc, lane >> (lane & 0x1f), acc << shift};
            for (int round = 0; round < 3; round++) {
                int term = terms[round];
            }
            int sum = current + lane;
            // Parsed as sum - ((lane * mix) ^ (highestOneBit(lane) ^ sum)), where sum is the char
            // plus lane.
            acc = sum - (lane * mix ^ (Integer.highestOneBit(lane) ^ sum));
        }
        return Integer.rotateLeft(acc, 1) + lane ^ mix;
    }

    /**
     * Folds one int with seed through two rounds and one final expression, in constant time.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int swapped = Integer.reverseBytes(mix);
        int acc = 202952560;
        // Subtraction binds before xor: swapped ^ 0xc18cf70 ^ (202952560 - mix).
        int lane = swapped ^ 0xc18cf70 ^ 202952560 - mix;
        int spread = mix - (Integer.rotateLeft(202952560, 16) - mix * lane);
        for (int round = 0; round < 2; round++) {
            // The unsigned shift makes any negative lane very large, so the spread branch runs for
            // it in both rounds.
            if (lane >>> (round & 0x1f) > 1) {
                spread = (spread + value) * 907;
            } else {
                acc -= (lane | lane) ^ lane & 0x39a;
            }
        }
        // Parsed as (rotateLeft(acc, 19) - lane) ^ (spread - (value + spread) * 789).
        return Integer.rotateLeft(acc, 19) - lane ^ spread - (value + spread) * 789;
    }

    /**
     * Splits the first 64 chars in forward order into pieces, cutting when bit 1 of the mixed
     * value is zero.
     */
    public String[] partitionString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952687;
        int mix = swapped ^ 0xc18cfef;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(index);
            // (acc + acc) * 103 is acc * 206. For example, acc = 1 gives 206.
            int step = (acc + acc) * 103;
            int shift = step & 0x1f;
            int lane = mix ^ (Integer.rotateLeft(mix, shift) ^ state - mix);
            // Signed comparison, so a negative state makes this branch likely. reverseBytes moves
            // the char's low byte to the top: 'A' becomes 0x41000000.
            if (((seed | lane) ^ lane & 0x20d) > state) {
                lane += Integer.reverseBytes(current) ^ state;
            } else {
                state = (state & 0x10f ^ (state | 1)) + (Integer.reverse(lane) ^ step);
            }
            mix = lane + (Integer.rotateLeft(step, shift) ^ state + step);
            acc = step ^ (step + step) * 211 - (state ^ mix);
            // Exact equality after a wrapping multiply. It holds when state is 1 or acc is 0,
            // among other cases.
            if (acc * state == acc) {
                int folded = mix + (Integer.rotateRight(mix, acc & 0x1f) ^ acc - acc);
                mix = Integer.rotateLeft(state, folded & 0x1f) ^ (folded + acc) * 951;
            } else {
                state -= (seed ^ state) - Integer.rotateRight(acc, current & 0x1f);
            }
            state -= (state + mix) * 563 - (mix - seed);
            active.append(current);
            // The test looks at a single bit, so cuts happen more often than with the two- or
            // three-bit tests elsewhere.
            if (((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 2) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Derives one int per element for the first 32, then sorts the derived values. Outputs are not
     * aligned with input positions.
     */
    public int[] sortedTransform(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952102;
        int mix = bitCount ^ 0xc18cda6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // These four rounds do not read value. They only stir state and acc from the previous
            // element's registers.
            for (int round = 0; round < 4; round++) {
                int base = seed;
                state = (acc ^ base) - acc * mix;
                acc ^= (Integer.highestOneBit(base) ^ mix) - (seed ^ acc);
            }
            // The value's low five bits set both the branch rotation and the final right rotation
            // of acc. A value of -1 gives 31.
            int shift = value & 0x1f;
            int branch = Integer.rotateRight(mix, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix += (seed + state) * 51;
                        } else {
                            state -= mix ^ mix ^ acc - state;
                        }
                    } else {
                        state += (seed + state) * 579 - mix * value;
                    }
                } else {
                    acc ^= mix * acc + (seed ^ mix);
                }
            } else {
                acc -= Integer.rotateLeft(state, acc & 0x1f);
            }
            acc ^= Integer.rotateLeft(mix, seed & 0x1f) ^ (mix + mix) * 551;
            int offset = state - Integer.rotateLeft(acc, mix & 0x1f);
            // Parsed as ((offset + value) ^ (acc ^ offset)) - rotateRight(acc, shift).
            state = (offset + value ^ (acc ^ offset)) - Integer.rotateRight(acc, shift);
            result[index] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            // The same selection sort as in sortedMix, applied after every element has been
            // transformed.
            int best = start;
            for (int candidate = start + 1; candidate < count; candidate++) {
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
     * Twists one int with seed through fixed expressions and a four-pass loop.
     */
    public int twistInt(int value) {
        int mix = seed ^ value;
        int lane = Integer.reverseBytes(mix) ^ 0xc18ce4c;
        // (lane | lane) ^ (lane & 0x23) is lane with bits 0x23 cleared. mix - value mixes xor and
        // subtraction of the same input.
        int step = lane + (((lane | lane) ^ lane & 0x23) + (mix - value)) + (Integer.lowestOneBit(value) ^ mix);
        // step ^ step is zero, so folded is mix ^ -(step ^ 0xc18ce4c).
        int folded = mix ^ (step ^ step) - (step ^ 0xc18ce4c);
        int spread = step - (((folded | 0xc18ce4c) ^ folded & 0x185) + ((folded | folded) ^ folded & 0xc8));
        int acc = 0xc18ce4c ^ spread * folded + (202952268 >> (seed & 0x1f)) ^ folded + folded;
        int tail = folded ^ (Integer.lowestOneBit(folded) ^ spread);
        int remaining = 4;
        // Four passes with next = 3..0. Each pass either lowers spread, when the rotated tail
        // equals acc, or rotates and remasks acc.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                return Integer.rotateLeft(acc, 6) + spread ^ tail;
            }
            if (Integer.rotateRight(tail, next & 0x1f) == acc) {
                spread -= Integer.highestOneBit(value) ^ tail ^ (Integer.highestOneBit(seed) ^ acc);
            } else {
                acc = Integer.rotateRight(acc, spread & 0x1f) ^ ((acc | next) ^ acc & 0x351);
            }
            remaining = next;
        }
    }

    /**
     * Produces running totals that decrease by each element's packed value. result[i] covers
     * elements 0..i, and long overflow wraps.
     */
    public long[] subtractLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952093;
        int mix = reversed ^ 0xc18cd9d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int lane = acc + ((mix | value) ^ mix & 0x359);
            // The branch is the low two bits of state xor the bit count of mix.
            int branch = (Integer.bitCount(mix) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int base = seed;
                    lane ^= base * state ^ lane * base;
                } else {
                    mix ^= value;
                }
            } else {
                state -= lane + mix ^ (mix + state) * 361;
            }
            state -= Integer.highestOneBit(seed) ^ mix;
            if (((mix | state) ^ mix & 0x1bc) < value) {
                // state - (state + value - X) equals X - value, where X is lane with its highest
                // set bit cleared.
                state -= state + value - (Integer.highestOneBit(lane) ^ lane);
                lane = Integer.rotateRight(lane, value & 0x1f) ^ (state ^ state);
            } else {
                mix -= state * mix;
            }
            int base = seed;
            // Parsed as mix ^ (mix - seed). The next line doubles it to form the new mix.
            int folded = mix ^ mix - base;
            mix = folded + folded;
            acc = lane - (base + state - (state ^ mix));
            // High half (rotateLeft(acc, 31) - mix) ^ state, low half acc zero-extended,
            // subtracted from the total.
            total -= (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Produces one byte per input byte for the first 32, from key, seed and all earlier bytes.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 202952835;
        int lane = bitCount ^ 0xc18d083;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            for (int round = 0; round < 2; round++) {
                // Both rounds rebuild lane from mix and acc. acc is then updated from its own bit
                // reversal.
                lane = (mix << (seed & 0x1f)) + mix * acc;
                acc ^= (Integer.reverse(acc) ^ lane) - (mix ^ lane);
            }
            int branch = (Integer.reverse(mix) ^ lane) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        lane += (lane + mix) * 887;
                    } else {
                        acc ^= lane << (lane & 0x1f) ^ (mix ^ acc);
                    }
                } else {
                    mix = Integer.rotateLeft(acc, acc & 0x1f);
                    delta = acc - lane;
                    // mix becomes rotateLeft(acc, acc & 31) plus (acc - lane).
                    mix += delta;
                }
            } else {
                delta = Integer.rotateRight(lane, lane & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f);
                mix += delta;
            }
            // The signed byte is sign-extended, so a negative value ORs in all high bits. The sum
            // is then xored with bitCount(acc) ^ acc.
            int folded = lane + ((value | mix) ^ mix & 0x2f ^ (mix + lane) * 261) ^ (Integer.bitCount(acc) ^ acc);
            mix += Integer.rotateRight(folded, mix & 0x1f);
            lane = folded ^ Integer.reverseBytes(mix);
            // The cast keeps the low 8 bits of rotateLeft(acc, 15) ^ mix ^ lane.
            result[index] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ lane);
        }
        return result;
    }

    /**
     * Emits one printable char (' ' to '_') per input char, reading the first 64 backwards.
     */
    public String encodeText(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952568;
        int mix = swapped ^ 0xc18cf78;
        String safe = (input == null) ? "" : input;
        int span = Math.min(safe.length(), 64);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char current = safe.charAt(span - 1 - i);
            int step = acc + Integer.rotateRight(state, current & 0x1f);
            int lane = mix ^ Integer.rotateLeft(state, state & 0x1f) - (seed ^ state);
            int shift = lane & 0x1f;
            int spread = step + Integer.rotateRight(step, shift);
            // spread - (lane - spread) equals 2 * spread - lane.
            int folded = spread - (lane - spread);
            // Signed comparison of a wrapping product against the char code (0..65535).
            if ((folded + state) * 159 >= current) {
                acc = folded - ((seed | state) ^ state & 0x26e);
                state ^= lane + state + Integer.rotateLeft(lane, shift);
            } else {
                acc = folded ^ folded - seed;
            }
            // reverse of a char moves its low bits to the top: 'A' (0x41) becomes 0x82000000.
            mix = lane - (Integer.reverse(current) ^ acc);
            int remaining = 3;
            // Three passes. Each rebuilds mix from seed, state and twice the pushed term.
            do {
                int pushed = mix - (mix + current) * 517;
                mix = (seed + state) * 557 - (pushed + pushed);
            } while (--remaining > 0);
            code.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return code.toString();
    }

    /**
     * Spins one int with seed through fixed expressions and four rounds. Which round path runs
     * depends on a signed product test.
     */
    public int spinInt(int value) {
        int mix = this.seed ^ value;
        int lane = Integer.reverseBytes(mix) ^ 0xc18cee6;
        int base = this.seed;
        int step = mix ^ lane * lane + (mix + base) * 521;
        int spread = 3171131 - lane * step;
        int acc = 202952422 + (((spread | step) ^ spread & 0x7e) + base * step);
        int folded = spread + (Integer.bitCount(acc) ^ spread);
        for (int round = 0; round < 4; round++) {
            int factor = this.seed;
            // Signed comparison after a wrapping multiply, so large acc values can overflow into
            // the first branch.
            if (acc * factor <= 17) {
                acc = step * step + Integer.rotateRight(folded, step & 0x1f);
            } else {
                folded -= factor + step;
            }
        }
        // Parsed as (((value | folded) ^ (folded & 0x33)) - rotateRight(folded, acc & 31)) ^
        // (rotateLeft(acc, 9) - folded).
        return ((value | folded) ^ folded & 0x33) - Integer.rotateRight(folded, acc & 0x1f) ^ Integer.rotateLeft(acc, 9) - folded;
    }

    /**
     * Digests at most 16 rows and 16 columns per row into one long. Null grids and null rows are
     * skipped, and rows may differ in length.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0xc18cda8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int columns = Math.min(line.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads each row's counted columns right to left. A 20-entry row is read at
                    // indexes 15 down to 0.
                    int value = grid[row][columns - 1 - column];
                    int lane = state ^ (seed ^ acc);
                    // lane and acc each appear twice in the xor and cancel, so folded equals
                    // value.
                    int folded = lane ^ (value ^ acc ^ (lane ^ acc));
                    state = folded + (folded * folded ^ 0x45429c30);
                    int remaining = 3;
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        // Three passes with next = 2, 1, 0. acc is taken from state before each
                        // fixed increment.
                        acc = 202952104 - state;
                        state += (Integer.reverse(202952104) ^ 0xc18cda8) + (0xc18cda8 | next);
                        remaining = next;
                    }
                }
            }
        }
        // The mask applies to the constant, so the low 32 bits of the result are fixed. Only the
        // high half carries the digest.
        return (long) (Integer.rotateLeft(202952104, 20) ^ state ^ acc) << 32 ^ 202952104 & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars in forward order, returning the ArrayList directly rather than an
     * array.
     */
    public List<String> splitToList(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952639;
        int mix = bitCount ^ 0xc18cfbf;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(index);
            // acc ^ acc cancels, so step starts as seed * mix.
            int step = acc ^ acc ^ seed * mix;
            int remaining = 3;
            do {
                if (state >>> (seed & 0x1f) < remaining) {
                    step += step << (current & 0x1f);
                } else {
                    state -= (step ^ state) + (Integer.lowestOneBit(mix) ^ step);
                }
            } while (--remaining > 0);
            int shifted = step + (step << (mix & 0x1f));
            mix ^= shifted * shifted;
            // state - state is zero, so acc equals shifted.
            acc = shifted ^ state - state;
            int base = seed;
            // The shift binds before &, so branch is the low two bits of mix << (seed & 31).
            int branch = 3 & mix << (base & 0x1f);
            if (branch != 0) {
                if (branch != 1) {
                    mix += ((mix | state) ^ mix & 0xbc) - (base + state);
                } else {
                    // mix ^ mix cancels, so mix becomes the highest set bit of state.
                    mix ^= Integer.highestOneBit(state) ^ mix;
                }
            } else {
                state ^= mix << (current & 0x1f);
            }
            state ^= Integer.bitCount(mix) ^ mix;
            active.append(current);
            // Cuts when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 5) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces;
    }

    /**
     * Produces one byte per input byte for the first 32. outer and inner restart at 4 for each
     * byte.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        int mix = key ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 202952772;
        int lane = reversed ^ 0xc18d044;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            lane ^= Integer.rotateLeft(lane, this.seed & 0x1f);
            int outer = 4;
            int inner = 4;
            do {
                // The byte's low five bits set the rotation. A negative byte still yields 0..31.
                mix ^= Integer.rotateRight(mix, value & 0x1f);
                lane -= Integer.rotateRight(lane, inner & 0x1f);
            } while (--inner > 0);
            int base = this.seed;
            int step = mix - (base + mix ^ acc * base);
            // bitCount of a promoted negative byte counts its sign-extended bits. -1 gives 32.
            int folded = step - (Integer.bitCount(value) ^ step);
            int spread = folded - ((acc + value) * 443 - (Integer.highestOneBit(lane) ^ folded));
            while (true) {
                int next = outer - 1;
                if (outer <= 0) {
                    break;
                }
                // (lane | lane) ^ (lane & 0x3bd) is lane with bits 0x3bd cleared. Each of the four
                // passes also feeds acc into spread.
                acc += ((lane | lane) ^ lane & 0x3bd) - (acc + value) * 627;
                spread += lane ^ acc;
                outer = next;
            }
            mix = spread + Integer.rotateLeft(spread, lane & 0x1f);
            result[index] = (byte) (Integer.rotateLeft(acc, 26) + lane ^ mix);
        }
        return result;
    }

    /**
     * Groups derived values into up to 14 buckets keyed 0..13. The TreeMap keeps keys ascending
     * and holds only buckets that received a value. Each list stores value ^ mix, not the raw
     * value, in input order.
     */
    public Map<Integer, List<Integer>> groupValues(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952807;
        int mix = bitCount ^ 0xc18d067;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int step = (mix << (value & 0x1f)) + mix * rotated;
            // state ^ state is zero, so state becomes (state + step) * 805.
            state = (state + (state ^ state) + step) * 805;
            int shift = state & 0x1f;
            acc = rotated - (step >> shift ^ (rotated + step) * 295);
            // Signed comparison after a wrapping square, so an overflow to a negative can send a
            // positive value to the else path.
            if (step * step >= value) {
                int folded = step - (state + value) * 431;
                mix = folded + ((folded >>> shift) + (folded ^ value));
            } else {
                mix = (seed | state) ^ state & 0x36a ^ step;
            }
            // The non-negative mask and % 14 bound the key to 0..13.
            int bucket = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            // Each list is created on first use, so a missing key means no value landed there.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Scales each of the first 32 doubles by 1 to 128 and divides by |mix| + 1, which is at least
     * 1.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952717;
        int mix = bitCount ^ 0xc18d00d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0
            // (0x3FF0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix - ((acc | acc) ^ acc & 0x372) + Integer.rotateLeft(state, seed & 0x1f);
            mix = step + (acc + step + ((step | acc) ^ step & 0x1c9));
            int shift = state & 0x1f;
            // The unsigned shift binds before &, so branch is (mix >>> (state & 31)) & 3.
            int branch = mix >>> shift & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += state >>> shift;
                    } else {
                        delta = acc * mix;
                        mix ^= delta;
                    }
                } else {
                    delta = state >>> (bits & 0x1f);
                    mix ^= delta;
                }
            } else {
                acc ^= (seed | state) ^ state & 0x316;
            }
            int lane;
            if (acc >> (mix & 0x1f) == state) {
                // mix - (mix - bits) equals bits, so mix takes the double's low 32 bits.
                mix -= mix - bits;
                lane = state ^ (acc ^ bits);
            } else {
                lane = state >>> (seed & 0x1f);
            }
            // acc drops by (bits + acc) * 281, tying it to the current element's bits.
            acc -= (bits + acc) * 281;
            state = lane + ((acc ^ lane) + (Integer.reverse(lane) ^ lane));
            result[index] = values[index] * (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces running totals that decrease by each element's packed value, like subtractLongs but
     * with different register updates.
     */
    public long[] declineLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952952;
        int mix = reversed ^ 0xc18d0f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix -= Integer.rotateLeft(state, state & 0x1f) - (value ^ acc);
            // A single pass with next = 0, so the right rotation of mix below is by zero.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= seed + acc ^ (mix + state) * 173;
                acc -= Integer.rotateRight(mix, next & 0x1f) ^ acc - state;
                remaining = next;
            }
            int folded = state ^ mix + mix;
            // Parsed as folded ^ ((reverseBytes(folded) ^ mix) - folded * 854).
            state = folded ^ (Integer.reverseBytes(folded) ^ mix) - (folded + folded) * 427;
            total -= (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Builds a new LinkedHashMap of prefix + key + hex suffix to the stringified value, with the
     * same null handling as tagKeys.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 202952091;
        int mix = bitCount ^ 0xc18cd9b;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // step is acc xored with acc rotated right by its own low five bits.
            int step = acc ^ Integer.rotateRight(acc, acc & 0x1f);
            int base = seed;
            int branch = (state ^ base) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // step - (step - state - state * state) equals state + state * state. For
                    // example, state = 3 gives 12.
                    step -= step - state - state * state;
                } else {
                    step ^= (mix ^ mix) + (base + mix);
                }
            } else {
                mix += state * hashCode;
            }
            // The key's hashCode enters state here, so the suffixes of later entries depend on
            // earlier keys.
            state ^= hashCode + step;
            acc = step * mix;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one byte per input byte for the first 32, from key, seed and all earlier bytes.
     */
    public byte[] cipherBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 202952275;
        // lane keeps this starting value through the loop, so it acts as a per-call constant from
        // key and seed.
        int lane = bitCount ^ 0xc18ce53;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            Integer.reverseBytes(lane);
            Integer.rotateLeft(lane, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                // acc is fixed across the three rounds. Each round xors in (acc | mix) ^ (acc &
                // 0x331).
                mix ^= (acc | mix) ^ acc & 0x331;
            }
            int step = mix - ((lane | lane) ^ lane & 0x1fc);
            acc = acc - (lane + acc) * 73 + ((step + lane) * 7 - (Integer.reverse(step) ^ lane));
            mix = step + (Integer.rotateRight(step, value & 0x1f) ^ acc + lane);
            // The cast keeps the low 8 bits of rotateLeft(acc, 4) ^ mix ^ lane.
            result[index] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ lane);
        }
        return result;
    }

    /**
     * Emits one printable char (' ' to '_') per input char, reading the first 64 backwards.
     */
    public String obscureText(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952645;
        int mix = reversed ^ 0xc18cfc5;
        String safe = (input == null) ? "" : input;
        int span = Math.min(safe.length(), 64);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char current = safe.charAt(span - 1 - i);
            mix ^= (acc >> (current & 0x1f)) - (acc + mix) * 461;
            int sum = state + current;
            // acc grows by (state + current) * 55, so each char enters acc directly.
            acc += sum * 55;
            int lane = state ^ sum + (state - acc);
            // Signed comparison. A wrap to a negative sum sends even large values to the else
            // path.
            if (acc + lane >= current) {
                acc += lane - current;
                mix -= lane * lane;
            } else {
                // lane ^ (acc ^ lane) leaves lane equal to acc.
                lane ^= acc ^ lane;
            }
            state = lane - ((current + acc) * 911 - ((lane | acc) ^ lane & 0x23a));
            code.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x3f) + 32));
        }
        return code.toString();
    }

    /**
     * Merges two ints and seed through three fixed rounds. first also enters through reverseBytes,
     * so the argument order matters.
     */
    public int mergePair(int first, int second) {
        int mix = second ^ first ^ this.seed;
        int lane = Integer.bitCount(mix) ^ 0xc18cff6;
        int swapped = 0xc18cff6 ^ Integer.reverseBytes(first);
        int spread = mix ^ (swapped << (lane & 0x1f)) + (swapped - lane);
        int remaining = 3;
        int base;
        // Three passes. base is seed each time and is read again after the loop.
        do {
            base = this.seed;
            lane ^= spread + base;
            spread += lane * swapped;
        } while (--remaining > 0);
        // Parsed as (rotateLeft(swapped, 31) + (lane - ((first + spread) ^ ((lane | seed) ^ (lane
        // & 0x98))))) ^ spread.
        return Integer.rotateLeft(swapped, 31) + (lane - (first + spread ^ ((lane | base) ^ lane & 0x98))) ^ spread;
    }

    /**
     * Splits the first 64 chars, read backwards, into pieces, cutting when bits 1 and 2 of the
     * mixed value are both zero.
     */
    public String[] breakString(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 202952447;
        int mix = reversed ^ 0xc18ceff;
        String safe = (input == null) ? "" : input;
        int length = Math.min(safe.length(), 64);
        List<String> pieces = new ArrayList<String>();
        StringBuilder active = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char current = safe.charAt(length - 1 - index);
            int branch = acc - acc & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        int left;
                        int right;
                        if (branch != 3) {
                            left = state - mix;
                            right = Integer.rotateLeft(acc, seed & 0x1f);
                        } else {
                            left = Integer.rotateRight(acc, mix & 0x1f);
                            right = seed ^ acc;
                        }
                        mix ^= left + right;
                    } else {
                        delta = seed * state;
                        acc ^= delta;
                    }
                } else {
                    delta = state >>> (acc & 0x1f);
                    acc ^= delta;
                }
            } else {
                mix += state + acc + (acc ^ current);
            }
            int product = state * current;
            int base = seed;
            // state absorbs the product of itself and the char, plus (acc + seed) * 677.
            state ^= product + (acc + base) * 677;
            int step = acc + (mix * state + (Integer.lowestOneBit(base) ^ state));
            // Parsed as step + ((step - current) ^ (mix + current)).
            acc = step + (step - current ^ mix + current);
            active.append(current);
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 6) == 0) {
                pieces.add(active.toString());
                active = new StringBuilder();
            }
        }
        if (active.length() > 0) {
            pieces.add(active.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Builds a new LinkedHashMap of prefix + key + hex suffix to the stringified value, with the
     * same null handling as tagKeys.
     */
    public Map<String, String> renameKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952838;
        int mix = swapped ^ 0xc18d086;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // mix - mix is zero, so step is the negation of reverseBytes(state ^ ((state * mix) ^
            // (acc - seed))) ^ acc.
            int step = mix - mix - (Integer.reverseBytes(state ^ (state * mix ^ acc - seed)) ^ acc);
            state = step - (Integer.rotateRight(step, acc & 0x1f) + (acc ^ acc));
            int lane = acc + (seed ^ mix);
            int remaining = 1;
            // Parsed as ((state + lane - (mix ^ hashCode)) ^ lane) ^ (state ^ hashCode), so the
            // key's hash enters acc twice.
            acc = state + lane - (mix ^ hashCode) ^ lane ^ (state ^ hashCode);
            // A single pass with next = 0, so the right rotation of mix on the else path is by
            // zero.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.lowestOneBit(acc) ^ state) > mix) {
                    state += Integer.rotateLeft(mix, hashCode & 0x1f);
                } else {
                    acc = Integer.rotateRight(mix, next & 0x1f);
                }
                remaining = next;
            }
            // mix is xored with mix + state before the suffix is built, and the new mix carries to
            // the next entry.
            mix ^= mix + state;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds the first 32 longs into one packed long. A null or empty array returns a value built
     * from the starting registers alone.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 202952236;
        int mix = swapped ^ 0xc18ce2c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Xors the high half into the low half. For example, (1L << 32) | 5 folds to 1 ^ 5 =
            // 4.
            int folded = (int) (value ^ value >>> 32);
            // (state + state) * 367 adds state * 734 to mix.
            mix += (state + state) * 367;
            state += seed * state + (Integer.reverse(acc) ^ mix);
            acc += (state | folded) ^ state & 0x296 ^ Integer.rotateRight(acc, folded & 0x1f);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                acc ^= (Integer.reverse(mix) ^ acc) + (acc << (seed & 0x1f));
            }
            // (acc | acc) ^ (acc & 0x30c) is acc with bits 0x30c cleared, compared signed against
            // state.
            if (((acc | acc) ^ acc & 0x30c) >= state) {
                int step = state + (acc - mix);
                state = step + (acc - folded ^ Integer.rotateRight(step, seed & 0x1f));
            } else {
                acc += mix >> (mix & 0x1f) ^ ((mix | mix) ^ mix & 0x16c);
            }
        }
        // High half (rotateLeft(acc, 7) + mix) ^ state, low half acc zero-extended by the mask.
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals target,
     * or -1, like findMatch with different mixing.
     */
    public int locateMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 202952593;
        int lane = bitCount ^ 0xc18cf91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Subtraction binds before &, so branch is (mix - acc) & 3.
            int branch = mix - acc & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    lane = Integer.rotateLeft(mix, mix & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        mix -= mix * acc;
                    } else {
                        lane -= (lane ^ mix) - (mix ^ value);
                    }
                } else {
                    delta = seed + lane ^ lane + lane;
                    acc ^= delta;
                }
            } else {
                // acc is rebuilt as (lane + mix) xored with lane rotated by mix's low five bits.
                acc = lane + mix;
                delta = Integer.rotateLeft(lane, mix & 0x1f);
                acc ^= delta;
            }
            int step = mix - ((acc + mix) * 243 + (acc >>> (value & 0x1f)));
            int shift = acc & 0x1f;
            lane += step >> shift;
            int spread = step - (seed + acc) * 341;
            int mirrored = Integer.reverse(lane) ^ lane;
            int folded = spread ^ (Integer.rotateRight(lane, shift) ^ mirrored);
            // Signed comparison, so any negative folded ^ value takes this branch.
            if ((folded ^ value) <= 15) {
                // tail equals -(folded + folded * folded). For example, folded = 2 gives -6. The
                // next line sets lane to 3 * tail + acc - value.
                int tail = lane - (folded + lane + folded * folded);
                lane = tail + (tail + acc + (tail - value));
            } else {
                acc += (value + acc) * 149 ^ (folded ^ lane);
            }
            mix = folded ^ (acc + folded ^ (seed + folded) * 85);
            // A later match overwrites found, so the highest matching index among the first 32
            // wins.
            if ((Integer.rotateLeft(acc, 30) - lane ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }
}
