/*
 * Derives deterministic digests from ints, strings, arrays, maps and small matrices. Each method
 * runs a few local registers (state, acc, mix, bits and similar) through rotations, bit and byte
 * reversals, multiplies and xors, one input element at a time, then folds the final registers into
 * its result. Each method starts from the public seed field plus its own constants and keeps all
 * running state in locals, so a result depends only on the arguments and on seed at call time, and
 * calls do not affect one another. Inputs are bounded first: arrays to 32 elements, strings to 64
 * chars, generated lists to 64 items and matrices to 16 by 16, with null strings and collections
 * treated as empty. Results include digest arrays (some sorted), running long totals, bucket maps,
 * counted or suffixed key maps, printable strings, split string pieces and gcd values xor-ed with
 * mixed state, and one method first passes its input through a SeedMixer.
 */
package app.hash80;

import app.hash74.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hasher - mixes integers and strings into int[] / long[] digests, plus map
 * digests.
 */
public final class IntHasher {

    /**
     * Read by every method at call time as the starting value for its registers, so changing it
     * changes all later outputs; no method in this class assigns it.
     */
    public int seed = 524563;
    public final long salt;

    /**
     * Only assigns salt; seed keeps its field initializer.
     */
    public IntHasher() {
        salt = 530458042L;
    }

    /**
     * Spreads characters over 14 counters: each processed character adds 1 to 4 to exactly one
     * bucket, so for n characters the counters sum to between n and 4n (for "abc", between 3 and
     * 12). Characters are read from the last of the first 64 back to the first.
     */
    public int[] stringBuckets(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458976;
        int mix = reversed ^ 0x1f9e2960;
        // A null string is treated as empty, which returns 14 zero counters.
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            // The rotation distance comes from acc as updated by the previous character, masked to
            // 0..31.
            int shift = acc & 0x1f;
            mix ^= Integer.rotateRight(state, shift);
            for (int spin = 0; spin < 3; spin++) {
                state ^= Integer.rotateRight(state, shift) + (state >>> (state & 0x1f));
            }
            for (int round = 1; round > 0; round--) {
                mix = Integer.rotateLeft(mix, c & 0x1f) ^ c;
            }
            // state is rebuilt from seed and the just-updated mix for each character, so it
            // carries the character into the next step only through mix.
            state = seed + mix;
            acc ^= acc * state + (Integer.reverse(mix) ^ acc);
            // Reads as ((rotateLeft(acc, 26) - mix) ^ state); masking with 0x7fffffff clears the
            // sign bit so the remainder is 0..13 and never negative, e.g. -5 masks to 2147483643,
            // which leaves 11. The increment (mix & 3) + 1 is 1..4.
            buckets[((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one int per input element, from a register chain that runs through all earlier
     * elements, then insertion-sorts those derived ints; the returned array holds sorted digests,
     * not the inputs reordered.
     */
    public int[] sortedMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458204;
        int mix = reversed ^ 0x1f9e265c;
        // A null array gives n = 0 and an empty result; only the first 32 elements are read.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] table = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            Integer.reverse(value);
            Integer.rotateRight(mix, mix & 0x1f);
            // Each pass computes acc = acc * (mix + 1), so after four passes acc has been
            // multiplied by (mix + 1) to the fourth power, wrapping at 32 bits; with acc = 3 and
            // mix = 1 it becomes 48.
            for (int spin = 0; spin < 4; spin++) {
                acc += mix * acc;
            }
            mix -= Integer.rotateRight(mix, acc & 0x1f);
            // The left shift uses the low five bits of seed; with the default seed of 524563 that
            // distance is 19.
            int shifted = acc - (acc << (seed & 0x1f));
            int blend = state - (mix + mix + (state + value));
            // Selects between two updates of acc; the second runs only when seed + mix equals
            // blend exactly.
            if (seed + mix != blend) {
                // Parses as shifted - (((mix + blend) * 623) ^ rotateLeft(shifted, shifted &
                // 0x1f)), and mix is then re-derived from the new acc.
                acc = shifted - ((mix + blend) * 623 ^ Integer.rotateLeft(shifted, shifted & 0x1f));
                mix = Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                // In expressions of the form (x | y) ^ x & K, & binds tighter than ^, so this is
                // (mix | blend) ^ (mix & 0x141); the same reading applies to every similar
                // expression in this class.
                acc = shifted - ((mix | blend) ^ mix & 0x141);
            }
            // state carries this element's value and blend into the next element's mixing.
            state = blend - (value + blend) * 425;
            table[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }

        // Insertion sort: each key moves left past entries that are greater (or, when descending,
        // smaller). Strict comparison leaves equal entries in place. Example ascending [5, 2, 9]:
        // key 2 shifts 5 right and lands at index 0 giving [2, 5, 9], then key 9 stops at once
        // because 5 > 9 is false.
        for (int i = 1; i < n; i++) {
            int key = table[i];
            int j = i - 1;
            while (j >= 0) {
                boolean shift = descending ? table[j] < key : table[j] > key;
                if (!shift) {
                    break;
                }
                table[j + 1] = table[j];
                j--;
            }
            // j is now the last index that did not need shifting, or -1 if the key is the new
            // extreme, so j + 1 is the gap.
            table[j + 1] = key;
        }
        return table;
    }

    /**
     * Same two-phase pattern with its own register chain, then a selection sort of the derived
     * values into ascending or descending order.
     */
    public int[] selectionSortMix(int[] values, boolean descending) {
        int state = this.seed;
        Integer.reverseBytes(state);

        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] result = new int[n];
        int acc = 530458406;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // On the first element state still equals seed, so delta is 0 and state becomes value
            // * 121, e.g. 242 for value 2; later elements use the previous element's state.
            int delta = state - this.seed;
            state = (delta + value) * 121;
            // Parses as acc - ((value + state) ^ (acc << (acc & 0x1f))), because + binds tighter
            // than << and << tighter than ^.
            int blend = acc - (value + state ^ acc << (acc & 0x1f));
            // Parses as delta ^ (blend + delta).
            int spread = delta ^ blend + delta;
            acc = Integer.lowestOneBit(blend) ^ state;
            int round = 4;
            // Runs four times with round 4, 3, 2, 1; each pass is state = (state +
            // rotateLeft(state, state & 0x1f)) ^ (spread - round).
            do {
                state = state + Integer.rotateLeft(state, state & 0x1f) ^ spread - round;
            } while (--round > 0);
            // Parses as state ^ (rotateLeft(acc, 2) - spread).
            result[i] = state ^ Integer.rotateLeft(acc, 2) - spread;
        }

        // Selection sort: finds the smallest (or, when descending, largest) entry in i..n-1 and
        // swaps it into slot i. Strict comparison keeps the first of equal values as the pick, and
        // when bestIdx stays i the swap leaves the entry unchanged.
        for (int i = 0; i < n; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? result[j] > result[bestIdx] : result[j] < result[bestIdx];
                if (better) {
                    bestIdx = j;
                }
            }
            int swap = result[i];
            result[i] = result[bestIdx];
            result[bestIdx] = swap;
        }

        return result;
    }

    /**
     * Hashes a string under an extra seed s: s is xor-ed with the field seed to form the starting
     * state, so one string hashed with different s values starts from different registers.
     * Characters are read from the last of the first 64 back to the first.
     */
    public int hashStringWithSeed(String value, int s) {
        int state = s ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458938;
        int mix = reversed ^ 0x1f9e293a;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = value.charAt(n - 1 - i);
            // The shift distance is acc's own low five bits, taken before acc is updated.
            acc += mix << (acc & 0x1f);
            for (int spin = 0; spin < 2; spin++) {
                // Two passes multiply state by acc twice, i.e. by acc squared, wrapping at 32
                // bits.
                state *= acc;
            }
            // Parses as state + ((mix + c) ^ (Integer.reverse(state) ^ mix)).
            int blend = state + (mix + c ^ (Integer.reverse(state) ^ mix));
            mix += Integer.lowestOneBit(blend) ^ mix;
            state = blend ^ (c ^ blend);
            for (int round = 1; round > 0; round--) {
                mix -= state << (state & 0x1f);
                acc -= (Integer.lowestOneBit(state) ^ mix) - ((acc | mix) ^ acc & 0x2b2);
            }
        }

        // For a null or empty string the loop does not run, so the result depends only on s, seed
        // and the starting constants.
        return Integer.rotateLeft(acc, 29) ^ state ^ mix;
    }

    /**
     * Distributes up to 32 values over bucket keys 0..9 in a LinkedHashMap, so keys appear in the
     * order they were first hit and only buckets that received a value exist. Each list holds
     * value ^ mix for that step's mix, not the raw value, and mix is not returned.
     */
    public Map<Integer, List<Integer>> groupByModulo10(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 530458948;
        int mix = reversed ^ 0x1f9e2944;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Elements are read from the last of the first 32 back to the first, so a bucket's
            // first entry comes from the latest such input.
            int value = values[n - 1 - i];
            // Parses as ((acc | value) ^ (acc & 0x87)) + (mix ^ Integer.lowestOneBit(seed)).
            int blend = ((acc | value) ^ acc & 0x87) + (mix ^ Integer.lowestOneBit(seed));
            int diff = acc - (Integer.bitCount(state) ^ blend);
            acc = diff ^ (blend >> (blend & 0x1f) ^ ((diff | diff) ^ diff & 5));
            state -= Integer.rotateRight(blend, seed & 0x1f) + (blend + blend) * 61;

            // An arithmetic right shift of state by its own low five bits; the else branch runs
            // only when that result is exactly 16.
            if (state >> (state & 0x1f) != 16) {
                int tmp = blend - ((acc | state) ^ acc & 0x10e ^ (seed ^ acc));
                mix = tmp - (acc + value - (state - tmp));
            } else {
                mix = blend - state + ((state | state) ^ state & 0x358);
            }

            // Parses as ((rotateLeft(acc, 28) + mix) ^ state), masked non-negative so the
            // remainder is 0..9.
            int bucket = ((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7fffffff) % 10;
            // computeIfAbsent creates the list on a bucket's first hit; later hits append in
            // processing order.
            map.computeIfAbsent(bucket, l -> new ArrayList<>()).add(value ^ mix);
        }
        return map;
    }

    /**
     * Maps each of up to 32 values to a digest, with the registers carried from one element to the
     * next so each output depends on all earlier inputs.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458762;
        int mix = reversed ^ 0x1f9e288a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] table = new int[n];

        for (int i = 0; i < n; i++) {
            int value = values[i];
            int base = (Integer.lowestOneBit(mix) ^ state) + (acc - state);
            // Parses as mix ^ (state + mix) ^ value, since + binds tighter than ^.
            int blend = mix ^ state + mix ^ value;
            state ^= Integer.rotateRight(blend, base & 0x1f);
            // The shift distance taken here, from blend's low five bits, is reused by both
            // rotations in the following loop.
            int shift = blend & 0x1f;
            Integer.reverse(seed);
            acc = base + (blend + seed);
            for (int spin = 0; spin < 2; spin++) {
                acc += Integer.rotateRight(state, shift);
            }
            // Three passes rebuild state from blend, acc and seed, multiplying part of it by 703
            // each time.
            for (int spin = 0; spin < 3; spin++) {
                int tmp = (state ^ state) - (blend - state);
                state = tmp - (Integer.rotateLeft(acc, seed & 0x1f) - (seed + tmp) * 703);
            }
            mix = blend - (blend - state);
            // The digest joins acc rotated by 20 with state and mix; the same three registers go
            // on to the next element.
            table[i] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return table;
    }

    /**
     * Scrambles one int with seed and no loop over input; the value enters through state, through
     * acc's shift distance and through the final rounds.
     */
    public int mixInt(int value) {
        int state = this.seed ^ value;
        int bits = Integer.bitCount(state) ^ 0x1f9e2970;
        // Evaluated with 32-bit wraparound: 530458992 + (seed * 530458992 - (530458992 + state) *
        // 963).
        int acc = 530458992 + (seed * 530458992 - (530458992 + state) * 963);
        // Parses as state ^ (rotateLeft(state, acc & 0x1f) ^ (seed + bits)).
        int mix = state ^ (Integer.rotateLeft(state, acc & 0x1f) ^ seed + bits);

        // Three rounds; each updates mix from acc and then acc from the new mix, so the order of
        // the two lines matters.
        for (int i = 0; i < 3; i++) {
            mix += (bits << (seed & 0x1f)) + Integer.rotateLeft(acc, mix & 0x1f);
            acc += ((acc | bits) ^ acc & 0xf7) - ((seed | mix) ^ mix & 0x260);
        }

        int blend = bits + ((acc | value) ^ acc & 0x3c0 ^ acc * mix);
        // The unsigned shift uses only the low five bits of value, e.g. value 33 shifts by 1.
        int spread = blend + blend + (acc >>> (value & 0x1f));
        int fold = mix * mix + ((spread | spread) ^ spread & 0x34b);
        // Runs three times; each pass folds spread with blend, value and fold.
        int round = 3;
        do {
            int tmp = spread - (Integer.rotateRight(blend, spread & 0x1f) - (spread + value) * 223);
            spread = tmp ^ tmp * fold + (tmp ^ tmp);
        } while (--round > 0);

        // Parses as (rotateLeft(spread, 13) - blend) ^ fold.
        return Integer.rotateLeft(spread, 13) - blend ^ fold;
    }

    /**
     * Turns each of up to 32 values into a 64-bit word and subtracts it from a running total;
     * out[i] is the total after i + 1 words, so out[i - 1] - out[i] (with out[-1] taken as 0)
     * recovers word i modulo 2^64.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 530458904;
        // mix starts from the population count of seed, so seeds with the same number of set bits
        // start mix identically; state still starts from seed itself.
        int mix = bitCount ^ 0x1f9e2918;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Equals 2 * state + value + acc, wrapping at 32 bits.
            int blend = state + value + (state + acc);
            mix = Integer.rotateRight(mix, value & 0x1f) - (mix ^ Integer.reverse(blend));
            for (int spin = 0; spin < 3; spin++) {
                if ((mix ^ mix) < acc) {
                    blend = blend - mix ^ blend;
                } else {
                    mix -= Integer.rotateRight(acc, seed & 0x1f);
                }
            }
            // Parses as (acc >>> (seed & 0x1f)) ^ blend.
            int shifted = acc >>> (seed & 0x1f) ^ blend;
            int sum = shifted + (acc - shifted);
            state = sum + (sum + acc);
            // Chooses between two acc and mix updates by a signed comparison of mix ^ acc against
            // acc.
            if ((mix ^ acc) >= acc) {
                acc ^= (mix | mix) ^ mix & 0x341;
                mix -= (Integer.lowestOneBit(state) ^ mix) - (Integer.reverseBytes(seed) ^ mix);
            } else {
                acc += (mix | mix) ^ mix & 0x2a;
            }
            // The word puts ((rotateLeft(acc, 26) ^ state ^ mix)) in the high 32 bits and acc in
            // the low 32; acc & 0xffffffffL drops the sign extension, so acc = -1 gives
            // 0x00000000FFFFFFFF. The subtraction wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Counts derived keys: each string contributes its trimmed text plus a one- or two-digit hex
     * suffix taken from the running registers, and the map counts how often each key occurs.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 530458996;
        int mix = bitCount ^ 0x1f9e2974;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = values[i];
            // A null element hashes as 0 here and contributes an empty text part to its key.
            int h = text == null ? 0 : text.hashCode();
            int blend = mix + (Integer.highestOneBit(h) ^ state) ^ state;
            for (int spin = 0; spin < 2; spin++) {
                if ((blend ^ blend) < 17) {
                    state = Integer.rotateRight(state, acc & 0x1f) - (Integer.highestOneBit(h) ^ blend);
                } else {
                    blend = (acc + acc) * 419 + (state >> (seed & 0x1f));
                }
            }
            int[] parts = new int[3];
            // Parses as acc += ((acc + state) ^ (acc - state)).
            acc += acc + state ^ acc - state;
            state += Integer.rotateLeft(acc, blend & 0x1f);
            parts[0] = state * state;
            parts[1] = (acc + h) * 809;
            parts[2] = state - seed;
            for (int spin = 0; spin < 3; spin++) {
                state = Integer.rotateRight(blend, parts[spin] & 0x1f);
            }
            mix = blend ^ (h ^ state);

            // The suffix is the low five bits, so Integer.toHexString yields "0" to "1f". The same
            // text can receive different suffixes at different positions, and different texts can
            // meet: "a" with suffix "1f" and "a1" with suffix "f" both give "a1f".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x1f);
            // getOrDefault starts a new key at 1. Putting an existing key again keeps its
            // LinkedHashMap position, so keys stay in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Scrambles one int with seed through a single blend step, a fixed-spread step and three
     * subtracting rounds.
     */
    public int mixValue(int value) {
        int state = this.seed ^ value;
        int mix = Integer.reverse(state) ^ 0x1f9e25f0;

        for (int round = 1; round > 0; round--) {
            // Parses as state - ((0x1f9e25f0 | mix) ^ 0xe0).
            int blend = state - ((0x1f9e25f0 | mix) ^ 0xe0);
            // Parses as blend + (rotateRight(530458096, 16) - ((seed | blend) ^ (blend & 0x41))).
            state = blend + (Integer.rotateRight(530458096, 16) - ((seed | blend) ^ blend & 0x41));
        }

        // Parses as mix ^ (rotateRight(state, 16) - (Integer.reverseBytes(530458096) ^
        // 0x1f9e25f0)).
        int spread = mix ^ Integer.rotateRight(state, 16) - (Integer.reverseBytes(530458096) ^ 0x1f9e25f0);
        int loop = 530458096 + (state * spread ^ ((spread | value) ^ spread & 0x106));
        int step = 3;
        do {
            // Three rounds, each subtracting seed once from the adjusted state.
            state = state + ((state | state) ^ state & 4) - seed;
        } while (--step > 0);
        // Parses as state ^ (rotateLeft(loop, 22) - ((((value ^ state) - (loop + loop))) ^
        // spread)).
        return state ^ Integer.rotateLeft(loop, 22) - ((value ^ state) - (loop + loop) ^ spread);
    }

    /**
     * Copies a map into a new LinkedHashMap whose keys are prefix + key + a hex tag from the
     * registers, in the source's iteration order. A null source gives an empty map and a null
     * prefix acts as "". mix and acc carry across entries, so the same key can be tagged
     * differently depending on the entries before it.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> source, String prefix) {
        int reversed = Integer.reverse(seed);
        int acc = 530458850;
        int mix = reversed ^ 0x1f9e28e2;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so it is tagged like the four-character
            // string "null"; values are converted the same way.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            for (int spin = 0; spin < 2; spin++) {
                // acc is reset each entry from an arithmetic shift of mix by seed's low five bits.
                acc = mix >> (seed & 0x1f);
            }
            // mix changes only when mix shifted left by h's low five bits is below h in signed
            // comparison.
            if (mix << (h & 0x1f) < h) {
                mix += Integer.bitCount(h) ^ acc;
            }
            int blend = (seed + acc) * 687 ^ (mix ^ mix);
            acc -= Integer.highestOneBit(blend) ^ mix;
            int tag = blend ^ (blend - seed ^ ((acc | acc) ^ acc & 0x26f));
            // The tag parses as (rotateLeft(acc, 1) - mix) ^ tag; toHexString prints negative ints
            // as eight digits of their two's complement (-1 gives "ffffffff") and positive ints
            // without leading zeros. If two generated keys are equal the later put replaces the
            // earlier value, so the result can have fewer entries than the source.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 1) - mix ^ tag), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds prefix + key + hex tag keys like the method above but with its own register chain;
     * acc and mix carry across entries, so a key's tag depends on its position in the source's
     * iteration order. Null source and null prefix are handled as before.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> source, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458549;
        int mix = reversed ^ 0x1f9e27b5;
        Map<String, String> out = new LinkedHashMap<>();
        if (source == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = state + h;
            for (int spin = 0; spin < 4; spin++) {
                // Four passes each xor acc with its own bit count and state.
                acc ^= Integer.bitCount(acc) ^ state;
            }
            int round = 3;
            do {
                // Three rounds, each updating mix or acc depending on whether bitCount(acc) ^ mix
                // is at least 4 as a signed int.
                if ((Integer.bitCount(acc) ^ mix) >= 4) {
                    mix += acc ^ state ^ mix * acc;
                } else {
                    acc += Integer.rotateRight(mix, acc & 0x1f);
                }
            } while (--round > 0);
            // Shifts mix left by seed's low five bits, discarding the bits shifted out.
            mix <<= seed & 0x1f;
            // Parses as acc ^ ((state ^ h) + base * 617).
            int blend = acc ^ (state ^ h) + base * 617;
            acc = blend - (blend - mix) - ((h | mix) ^ mix & 0x1f6) ^ (seed + state) * 601;
            // The tag parses as (rotateLeft(acc, 31) + mix) ^ state.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0..13 in first-hit order, reading them front to back; each
     * list stores value ^ mix for that step.
     */
    public Map<Integer, List<Integer>> groupByModulo14(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458504;
        int mix = reversed ^ 0x1f9e2788;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parses as state += state ^ acc ^ (state - mix).
            state += state ^ acc ^ state - mix;
            // Masking with 3 leaves 0..3, so the default branch is the case for 3, the only one
            // that subtracts the value from acc.
            switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
                case 0:
                    mix = mix + state + ((acc | acc) ^ acc & 0x205);
                    break;
                case 1:
                    state -= mix * state;
                    break;
                case 2:
                    state ^= (mix | value) ^ mix & 5;
                    break;
                default:
                    acc -= value;
                    break;
            }
            int blend = mix - Integer.rotateRight(state, mix & 0x1f);
            mix = blend ^ (state - acc ^ Integer.rotateLeft(acc, blend & 0x1f));
            // Masked non-negative before the remainder, giving 0..13.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 14;

            map.computeIfAbsent(bucket, l -> new ArrayList<>()).add(value ^ mix);
        }
        return map;
    }

    /**
     * Generates min(64, max(0, seeds)) longs, e.g. 5 for seeds 5, 64 for seeds 100 and none for
     * seeds -3; the same argument is also xor-ed into the starting state.
     */
    public List<Long> generateLongs(int seeds) {
        int state = this.seed ^ seeds;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458501;
        int mix = reversed ^ 0x1f9e2785;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seeds));
        for (int i = 0; i < count; i++) {
            // Parses as (count - 1 - i) & 0x1f, since - binds tighter than &, so the rotation
            // distance counts down as i rises.
            int blend = mix + Integer.rotateLeft(mix, count - 1 - i & 0x1f);
            int[] parts = {state + acc, (this.seed + acc) * 447};
            for (int spin = 0; spin < 2; spin++) {
                // Two passes, the first reading parts[0] and the second parts[1].
                blend = ((blend | state) ^ state & 0x2e1) + (parts[spin] ^ state);
            }
            int round = 4;
            do {
                // Four rounds with round 4..1; the test is ((seed | acc) ^ (acc & 0x26e)) < round,
                // picking between two increments of acc.
                acc += ((this.seed | acc) ^ acc & 0x26e) < round ? Integer.highestOneBit(state) ^ blend : (state ^ acc) + (blend ^ state);
            } while (--round > 0);
            int spread = blend ^ (acc ^ blend) + (state + this.seed);
            state += acc - this.seed + state * spread;
            mix = spread - ((Integer.highestOneBit(state) ^ state) - state * spread);

            // The high half is ((rotateLeft(acc, 9) + mix) ^ state) and the low half is acc read
            // as unsigned.
            list.add((long) (Integer.rotateLeft(acc, 9) + mix ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Another running-total variant: each value yields a 64-bit word subtracted from total, and
     * out[i] holds the total after i + 1 words.
     */
    public long[] accumulateLongsB(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 530458977;
        int mix = reversed ^ 0x1f9e2961;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;

        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Four rounds; each either grows mix or mixes state, chosen by a signed comparison of
            // acc ^ mix against acc.
            for (int round = 4; round > 0; round--) {
                if ((acc ^ mix) < acc) {
                    mix += acc << (acc & 0x1f);
                } else {
                    state ^= (state ^ acc) + (Integer.highestOneBit(mix) ^ acc);
                }
            }
            // Parses as acc += (acc * mix) ^ rotateRight(state, acc & 0x1f).
            acc += acc * mix ^ Integer.rotateRight(state, acc & 0x1f);
            int blend = state - ((acc ^ value) - Integer.rotateRight(state, value & 0x1f));
            mix -= (blend + mix) * 281;
            for (int spin = 0; spin < 2; spin++) {
                if ((acc ^ acc) <= spin) {
                    int diff = mix - this.seed;
                    mix = Integer.rotateLeft(acc, mix & 0x1f) + diff;
                } else {
                    blend += this.seed * acc - (blend - mix);
                }
            }
            state = blend + this.seed * acc;
            // High half ((rotateLeft(acc, 25) ^ state ^ mix)), low half acc as unsigned; the
            // subtraction wraps modulo 2^64.
            total -= (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Digests up to 32 values with a chain of state and bits carried across elements.
     */
    public int[] mixArrayB(int[] values) {
        int state = seed;
        int bits = 0x1f9e28da ^ Integer.reverseBytes(state);

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = values[i];

            int low = bits * val;
            Integer.rotateLeft(low, low & 0x1f);

            // Four passes subtract seed * low each time, a total of 4 * seed * low modulo 2^32.
            for (int spin = 0; spin < 4; spin++) {
                state -= this.seed * low;
            }

            // Parses as bits -= (low >> (state & 0x1f)) ^ (low * val).
            bits -= low >> (state & 0x1f) ^ low * val;
            int blend = Integer.reverse(val) ^ low;
            int spread = low ^ low * this.seed;
            // Parses as blend ^ (seed + bits).
            state = blend ^ this.seed + bits;
            for (int spin = 0; spin < 4; spin++) {
                // x ^ bits equals bits only for x = 0, and bitCount is 0 only for 0, so the first
                // branch is taken only when bits is 0.
                if ((Integer.bitCount(bits) ^ bits) == bits) {
                    spread = bits + state;
                } else {
                    state ^= bits * bits - (bits + state);
                }
            }

            // Parses as (rotateLeft(spread, 8) + bits) ^ state.
            out[i] = Integer.rotateLeft(spread, 8) + bits ^ state;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into a few registers, adds a low byte of two of them to the absolute
     * operands, runs Euclid on the results and xors the gcd with further mixed state.
     */
    public long gcdXor(int a, int b) {
        int state = a ^ b ^ this.seed;
        int swap = Integer.reverseBytes(state) ^ 0x1f9e2901;
        int acc = 530458881 + (this.seed + state) * 883;
        int blend = state ^ (acc + state) * 687 - (Integer.reverseBytes(a) ^ acc);
        int round = 2;
        do {
            // Runs twice; each pass updates swap from acc and blend, then blend from swap and
            // seed.
            swap ^= acc + swap ^ (acc + blend) * 565;
            blend ^= swap + this.seed - (swap - this.seed);
        } while (--round > 0);
        int spread = swap + (swap + swap ^ blend * a);
        int fold = acc ^ blend;
        // Each pass multiplies spread by acc + 1, four times, wrapping at 32 bits.
        for (int spin = 0; spin < 4; spin++) {
            spread += spread * acc;
        }
        int sum = spread + (acc + blend);
        int tail = acc - (fold + (acc - blend));

        // Euclid's algorithm on the adjusted operands
        long ga = Math.abs((long) a) + (blend & 0xff) + 1L;
        // Both operands are at least 1: abs runs on a long, so Integer.MIN_VALUE gives 2147483648
        // rather than staying negative, and the added byte is 0..255. gb being nonzero means the
        // first remainder never divides by zero.
        long gb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Example with a = 12, b = 18 and added bytes 3 and 5: 16 and 24 step to (24, 16), (16,
        // 8), (8, 0), leaving ga = 8. The remainder shrinks on each step, so the loop ends.
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int expression blend ^ (rotateLeft(tail, 10) + sum) is sign-extended to long before
        // the xor, so a negative value also flips the high 32 bits of the gcd.
        return ga ^ (blend ^ Integer.rotateLeft(tail, 10) + sum);
    }

    /**
     * Digests up to 32 values with bits, acc and state carried across elements.
     */
    public int[] digestInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458811;
        int bits = reversed ^ 0x1f9e28bb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            // Parses as bits -= (bits ^ state) + bits * seed.
            bits -= (bits ^ state) + bits * seed;
            acc -= (state + acc) * 219;
            // Equals state * (seed + 1), wrapping at 32 bits.
            state += seed * state;

            for (int round = 1; round > 0; round--) {
                if ((bits ^ seed) != state) {
                    state -= acc >> (value & 0x1f);
                } else {
                    state += seed;
                }
            }

            // Joins acc rotated by 3 with state and bits.
            out[i] = Integer.rotateLeft(acc, 3) ^ state ^ bits;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, front to back, as one printable char each, so the output has
     * min(length, 64) chars, each from 32 to 95.
     */
    public String hashToString(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 530458691;
        int mix = bitCount ^ 0x1f9e2843;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = value.charAt(i);
            // Parses as (mix - ((mix >>> (acc & 0x1f)) - mix * acc)) ^ ((acc | acc) ^ (acc &
            // 0x86)).
            int blend = mix - ((mix >>> (acc & 0x1f)) - mix * acc) ^ ((acc | acc) ^ acc & 0x86);
            acc -= Integer.highestOneBit(state) ^ acc ^ (Integer.highestOneBit(acc) ^ state);
            for (int spin = 0; spin < 4; spin++) {
                state ^= Integer.rotateLeft(state, blend & 0x1f);
                // Integer.highestOneBit(spin) is 0, 1, 2, 2 for spin 0..3.
                acc += (Integer.highestOneBit(spin) ^ acc) + (seed + state) * 259;
            }
            // The character enters last: (blend - ((blend | state) ^ (blend & 0x16a))) ^ c.
            mix = blend - ((blend | state) ^ blend & 0x16a) ^ c;

            // The low six bits give 0..63 and + 32 gives 32..95, e.g. 0 becomes a space and 63
            // becomes '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts trimmed text plus a hex suffix like countHexKeys, but the suffix comes only from the
     * registers, seed and the element's position; the string contributes only the trimmed prefix.
     */
    public Map<String, Integer> countHexKeysB(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 530458498;
        int mix = reversed ^ 0x1f9e2782;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = values[i];
            if (text != null) {
                text.hashCode();
            }
            // Parses as (acc << (mix & 0x1f)) ^ (state + seed).
            int shifted = acc << (mix & 0x1f) ^ state + this.seed;
            int blend = acc - (acc * shifted + ((acc | shifted) ^ acc & 0x39d));
            int step = shifted - this.seed;

            int round = 4;
            do {
                // Four rounds with round 4..1; the first branch runs when (step + blend) * 25,
                // with wraparound, is at most round.
                if ((step + blend) * 25 <= round) {
                    blend = ((state | state) ^ state & 0x235) + Integer.rotateLeft(state, step & 0x1f);
                } else {
                    step += state * round;
                }
            } while (--round > 0);

            mix = step + state * state;
            acc = Integer.rotateLeft(blend, state & 0x1f);

            // The suffix is ((rotateLeft(acc, 8) ^ state ^ mix) & 0x1f), printed as "0" to "1f".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Encodes the first 64 chars front to back as printable chars in 32..95, with each char
     * feeding state and, through charShift, mix and acc.
     */
    public String hashStringChars(String value) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 530458474;
        int mix = reversed ^ 0x1f9e276a;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);

            int blend = mix ^ (mix ^ state);
            // Parses as (blend | blend) ^ (blend & 0x320) compared with 15.
            if (((blend | blend) ^ blend & 0x320) != 15) {
                blend -= state - seed ^ (Integer.highestOneBit(seed) ^ acc);
                Integer.lowestOneBit(seed);
            }
            int product = acc * blend ^ acc;
            // The char's low five bits, e.g. 'a' (97) gives 1, serve as a shift distance twice
            // below.
            int charShift = ch & 0x1f;
            // Parses as ((ch | blend) ^ (blend & 0x2ab)) ^ (blend >>> charShift).
            state = (ch | blend) ^ blend & 0x2ab ^ blend >>> charShift;
            for (int spin = 0; spin < 3; spin++) {
                // Three passes; each picks its product update by a signed comparison of product -
                // state against the pass index.
                if (product - state > spin) {
                    product -= product + state;
                } else {
                    product = (product + blend) * 615 - (product << (blend & 0x1f));
                }
            }
            int stateShift = state & 0x1f;
            mix = blend - ((blend << stateShift) + Integer.rotateLeft(product, stateShift));
            acc = (mix >> charShift) + product;

            // Same printable mapping as hashToString, from (rotateLeft(acc, 4) ^ state ^ mix).
            out.append((char) (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int through a single bit-mixing expression, a switch and a final rotate.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int bitCount = Integer.bitCount(state);
        int acc = 530459014;
        int mix = bitCount ^ 0x1f9e2986;
        // Parses as ((state + value) ^ ((mix | seed) ^ (mix & 0x2d4))) - (mix - value).
        int bits = (state + value ^ ((mix | seed) ^ mix & 0x2d4)) - (mix - value);

        switch ((bits ^ bits) & 3) {
            case 0:
                bits ^= mix >>> 6;
                break;
            case 1:
                mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                break;
            case 2:
                bits = Integer.rotateRight(bits, seed & 0x1f);
                bits ^= 530459014 << (mix & 0x1f);
                break;
            case 3:
                acc = 530459014 - (1060918028 - (mix - mix));
                break;
            default:
                bits -= -1138478556;
                break;
        }

        // Parses as mix - ((bits << (value & 0x1f)) + (acc - bits)).
        int spread = mix - ((bits << (value & 0x1f)) + (acc - bits));
        // Rotating left by 31 equals rotating right by 1; the outer parse is (rotated + spread) ^
        // bits.
        return Integer.rotateLeft(bits - spread + (bits + bits) * 293, 31) + spread ^ bits;
    }

    /**
     * Counts keys made of trimmed text plus a hex suffix of the low five bits of the registers;
     * text hashes feed the registers, so both content and position shape the suffix.
     */
    public Map<String, Integer> countTrimmedKeys(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 530458372;
        int bits = reversed ^ 0x1f9e2704;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String text = values[i];
            // A null element hashes as 0 and contributes "" as its text part.
            int s = text == null ? 0 : text.hashCode();
            // Parses as acc += acc - s + state * state.
            acc += acc - s + state * state;

            for (int spin = 0; spin < 2; spin++) {
                // bitCount(spin) is 0 then 1, so the two passes test acc ^ 0 and acc ^ 1 against
                // state.
                if ((Integer.bitCount(spin) ^ acc) == state) {
                    state = state & 0x10b ^ (state | acc) ^ ((bits | s) ^ bits & 0x356);
                } else {
                    bits += acc >> (bits & 0x1f);
                }
            }

            // Parses as state + ((acc << (seed & 0x1f)) ^ (acc * bits)).
            int blend = state + (acc << (seed & 0x1f) ^ acc * bits);
            bits += (s | acc) ^ acc & 0x254;
            state = blend - ((blend ^ blend) + seed * bits);

            // The suffix is (((rotateLeft(acc, 3) - bits) ^ state) & 0x1f), printed as "0" to
            // "1f".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - bits ^ state) & 0x1f);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Builds prefix + key + hex tag keys with a shorter chain in which state carries across
     * entries; null source and null prefix are handled as in the other key-prefix methods.
     */
    public Map<String, String> hashKeysWithPrefixB(Map<String, String> source, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> map = new LinkedHashMap<>();

        if (source == null) {
            return map;
        }

        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : source.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int base = this.seed + state;
            int round = 2;
            int diff;
            // After the two passes diff is (seed ^ base) - h and state is seed ^ base.
            do {
                diff = state - h;
                state = this.seed ^ base;
            } while (--round > 0);
            int blend = state - diff * state;
            state = blend - ((Integer.reverse(h) ^ base) - blend * base);

            // The tag parses as state ^ (rotateLeft(base ^ (diff * base - (h ^ diff)), 20) +
            // diff).
            key = prefix + key + Integer.toHexString(state ^ Integer.rotateLeft(base ^ diff * base - (h ^ diff), 20) + diff);
            map.put(key, String.valueOf(e.getValue()));
        }

        return map;
    }

    /**
     * Scales up to 32 doubles, each multiplied by a factor in 1..128 and divided by |mix| + 1,
     * with registers fed by each double's bit pattern.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458860;
        int mix = reversed ^ 0x1f9e28ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) these bits are 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int blend = acc - ((mix + mix) * 663 - (Integer.reverse(seed) ^ mix));
            // The first branch runs unless mix + bits equals blend exactly.
            if (mix + bits != blend) {
                mix ^= (blend ^ blend) + (blend >> (mix & 0x1f));
                state -= seed + mix;
            } else {
                mix += mix + seed + (blend >>> (seed & 0x1f));
            }
            state -= mix ^ bits;
            for (int spin = 0; spin < 3; spin++) {
                // Three passes compare state arithmetically shifted by seed's low five bits
                // against the pass index.
                if (state >> (seed & 0x1f) <= spin) {
                    mix += (mix >> (seed & 0x1f)) - (Integer.lowestOneBit(blend) ^ state);
                } else {
                    blend += Integer.reverseBytes(spin) ^ blend;
                }
            }
            // Parses as ((reverseBytes(blend) ^ blend) + ((blend | mix) ^ (mix & 0xe6))) ^ (bits +
            // state).
            acc = (Integer.reverseBytes(blend) ^ blend) + ((blend | mix) ^ mix & 0xe6) ^ bits + state;

            // The divisor is at least 1 and mix is cast to double before abs, so Integer.MIN_VALUE
            // gives 2147483648.0. Example: value 10 with masked bits 3 (factor 4) and mix -1
            // (divisor 2) gives 20.0; NaN stays NaN and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * A third running-total variant: each value yields a 64-bit word subtracted from total, and
     * out[i] is the total after i + 1 words.
     */
    public long[] accumulateLongsC(int[] values) {
        int composite = this.seed;
        int reversed = Integer.reverse(composite);
        int acc = 530458960;
        int bits = reversed ^ 0x1f9e2950;

        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int num = values[i];

            int round = 3;
            do {
                // Three rounds with round 3..1, testing ((bits | seed) ^ (bits & 0x22e)) <=
                // composite as signed ints.
                if (((bits | this.seed) ^ bits & 0x22e) <= composite) {
                    acc += bits >>> (num & 0x1f);
                } else {
                    composite -= acc ^ round;
                }
            } while (--round > 0);

            // Equivalent to composite ^ (composite * composite), wrapping at 32 bits.
            composite ^= composite * composite;
            bits -= num + composite;
            acc = ((bits | composite) ^ bits & 0x216) - Integer.rotateLeft(composite, this.seed & 0x1f);

            // The high half is ((rotateLeft(acc, 20) - bits) ^ composite), the low half acc as
            // unsigned.
            total -= (long) (Integer.rotateLeft(acc, 20) - bits ^ composite) << 32 ^ acc & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Digests up to 32 values; for each one, four modifiers are built from the current registers
     * and folded into swap and acc in two passes.
     */
    public int[] mixArrayD(int[] values) {
        int bits = this.seed;
        int reversed = Integer.reverseBytes(bits);
        int acc = 530458876;
        int swap = reversed ^ 0x1f9e28fc;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] swapMods = new int[4];
            int num = values[i];

            // Parses as bits ^ (bits << (acc & 0x1f)).
            int blend = bits ^ bits << (acc & 0x1f);
            acc ^= swap - this.seed;

            swapMods[0] = blend >> (this.seed & 0x1f);
            swapMods[1] = Integer.rotateRight(swap, num & 0x1f);
            swapMods[2] = this.seed * swap;
            swapMods[3] = Integer.rotateRight(acc, blend & 0x1f);

            // Each step rebuilds swap from one modifier, acc, blend and the previous swap, so the
            // modifiers apply in index order.
            for (int loop = 0; loop < swapMods.length; loop++) {
                swap = (Integer.reverse(swapMods[loop]) ^ acc) - (swap ^ blend);
            }
            // Four more passes alternate acc and swap updates, each reading the value of the other
            // just written.
            for (int loop = 0; loop < swapMods.length; loop++) {
                acc -= ((swap | acc) ^ swap & 0x13b) + (acc ^ num);
                swap -= acc - blend;
            }

            Integer.bitCount(acc);
            Integer.rotateLeft(swap, swap & 0x1f);
            Integer.lowestOneBit(acc);
            // bits for the next element comes from acc shifted right without sign by seed's low
            // five bits.
            bits = acc >>> (this.seed & 0x1f);

            out[i] = Integer.rotateLeft(acc, 4) ^ bits ^ swap;
        }
        return out;
    }

    /**
     * Derives digests for up to 32 values from a bh, acc and swap chain, then insertion-sorts them
     * ascending or descending.
     */
    public int[] sortMixedB(int[] values, boolean descending) {
        int bh = this.seed;
        int reversed = Integer.reverse(bh);
        int acc = 530458386;
        int swap = reversed ^ 0x1f9e2712;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int num = values[i];
            // Parses as (bh * num) ^ rotateRight(acc, bh & 0x1f).
            bh = bh * num ^ Integer.rotateRight(acc, bh & 0x1f);

            int blend = swap + ((swap + bh) * 731 ^ ((swap | acc) ^ swap & 0xc)) - (bh - this.seed - (acc + bh));
            // Four passes, each using blend's low five bits as the shift for both acc and bh.
            for (int spin = 0; spin < 4; spin++) {
                int shift = blend & 0x1f;
                acc -= (acc >> shift) - (Integer.reverse(num) ^ acc);
                bh += blend >>> shift;
            }

            int round = 3;
            // Three rounds; bh is updated before acc, and acc's update uses merged, computed from
            // acc before either change.
            do {
                int keyed = this.seed ^ acc;
                int merged = acc | blend;
                bh ^= keyed - (acc & 0x174 ^ merged);
                acc ^= (blend & 0x1fa ^ merged) - (blend - acc);
            } while (--round > 0);

            // Parses as blend ^ (blend >>> (bh & 0x1f)).
            swap = blend ^ blend >>> (bh & 0x1f);

            out[i] = Integer.rotateLeft(acc, 27) + swap ^ bh;
        }

        // Same insertion sort as in sortedMix; j is decremented only after a shift, so after the
        // break j + 1 is the gap.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            for (; j >= 0; j--) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Buckets up to 32 values, read last to first, into keys 0..10 in first-hit order, storing num
     * ^ bits.
     */
    public Map<Integer, List<Integer>> groupByModulo11(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bias = 530459034;
        int bits = bitCount ^ 0x1f9e299a;
        int n = values == null ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int num = values[n - 1 - i];
            bits ^= Integer.reverse(num) ^ bias ^ Integer.rotateLeft(state, state & 0x1f);

            // Parses as ((bias | bits) ^ (bias & 0xf7)) & 3, selecting one of cases 0..3.
            switch (((bias | bits) ^ bias & 0xf7) & 3) {
                case 0:
                    bits = state + state - bits * this.seed;
                    break;
                case 1:
                    bias = bias - this.seed ^ bias;
                    break;
                case 2:
                    Integer.bitCount(bias);
                    break;
                case 3:
                    bias *= this.seed;
                    break;
                default:
                    bits = bias << (bits & 0x1f);
                    break;
            }

            // state is bias shifted right without sign by its own low five bits.
            state = bias >>> (bias & 0x1f);

            // ((rotateLeft(bias, 4) - bits) ^ state), masked non-negative, gives 0..10.
            int dm = ((Integer.rotateLeft(bias, 4) - bits ^ state) & 0x7fffffff) % 11;
            map.computeIfAbsent(dm, l -> new ArrayList<>()).add(num ^ bits);
        }

        return map;
    }

    /**
     * Folds up to 16 rows of up to 16 entries into one long, with registers carried across all
     * cells and rows; null rows are skipped and each row's length is checked separately.
     */
    public long hashMatrix(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458748;
        int bh = reversed ^ 0x1f9e287c;
        int rows = values == null ? 0 : Math.min(values.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = values[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads the row's first cols entries right to left.
                int bias = values[i][cols - 1 - j];
                int mix = acc + (this.seed * acc - (state + state) * 475);
                // Three passes with loop 2, 1, 0; each is bh = (bh + (reverse(seed) ^ state)) ^
                // (rotateRight(state, mix & 0x1f) + ((mix | loop) ^ (mix & 0xf2))).
                for (int loop = 2; loop >= 0; loop--) {
                    bh = bh + (Integer.reverse(this.seed) ^ state)
                            ^ Integer.rotateRight(state, mix & 0x1f) + ((mix | loop) ^ mix & 0xf2);
                }
                int bits = mix + (bh * bias + (mix + mix));
                state = this.seed + bits;
                for (int loop = 0; loop < 4; loop++) {
                    // Four passes choose state's update by whether bits - bh is at most the pass
                    // index.
                    if (bits - bh <= loop) {
                        state -= (bits ^ state) - ((bh | bias) ^ bh & 0x188);
                    } else {
                        state = ((this.seed | state) ^ state & 0x117) + (state + bits) * 503;
                    }
                }
                acc = bits ^ (Integer.rotateRight(bits, bias & 0x1f) ^ bits * bits);
            }
        }
        // A null or empty matrix skips the loops, so the result comes from the starting registers
        // only; the high half is ((rotateLeft(acc, 10) - bh) ^ state), the low half acc as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 10) - bh ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scrambles one int; a switch on the low two bits of bits * seed chooses one of four
     * adjustments before the final folds.
     */
    public int mixValueB(int value) {
        int bih = this.seed ^ value;
        int reversed = Integer.reverse(bih);
        int acc = 530458283;
        int bits = reversed ^ 0x1f9e26ab;

        int bh = bih - (bits + bih + (bih ^ bits));
        // The mask gives 0..3, so default is the case for 3.
        switch (bits * this.seed & 3) {
            case 0:
                acc = bh;
                break;
            case 1:
                bits = bits - bh - (bits + this.seed) * 77;
                break;
            case 2:
                bits += (this.seed + bits) * 937;
                break;
            default:
                acc = 530458283 - (((0x1f9e26ab | bits) ^ 0x222) - (bh >> (bh & 0x1f)));
                break;
        }
        // Parses as bits + ((acc + value) ^ (acc + bits)).
        int blend = bits + (acc + value ^ acc + bits);
        int spread = acc + ((blend >>> (bh & 0x1f)) + Integer.rotateLeft(acc, blend & 0x1f));
        int fold = spread - (Integer.rotateLeft(spread, value & 0x1f) ^ ((this.seed | spread) ^ spread & 0x85));
        // Parses as (((fold | fold) ^ (fold & 0x119)) - (bh + bh)) ^ (rotateLeft(fold, 27) -
        // blend).
        return ((fold | fold) ^ fold & 0x119) - (bh + bh) ^ Integer.rotateLeft(fold, 27) - blend;
    }

    /**
     * Splits the first 64 chars into pieces, reading them back to front, so the pieces hold
     * reversed text: "abc" processes 'c', 'b', 'a' and could give ["cb", "a"]. Joining the pieces
     * yields the reversed prefix.
     */
    public List<String> splitByHashBoundary(String value) {
        int reversed = Integer.reverseBytes(this.seed);
        int bih = 530458638;
        int bits = reversed ^ 0x1f9e280e;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // Evaluated with wraparound as bih + ch - (seed + bits) * 305.
            int loop = bih + ch - (this.seed + bits) * 305;
            int sum = loop + ch;
            int blend = bih ^ sum * 165;
            bits = bits - blend - Integer.rotateRight(loop, loop & 0x1f);
            bih = blend + (sum ^ ((bits | ch) ^ bits & 0xa9));
            for (int round = 1; round > 0; round--) {
                int step = (Integer.highestOneBit(bits) ^ bits) + (bih - bits);
                bih = Integer.rotateRight(loop, step & 0x1f) ^ step;
            }

            // The char is appended before the boundary test, so every piece ends with the char
            // that triggered its cut and none is empty.
            current.append(ch);

            // A cut happens when the low two bits of rotateLeft(bih, 6) ^ loop ^ bits are both
            // zero.
            if (((Integer.rotateLeft(bih, 6) ^ loop ^ bits) & 3) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chars that never met a cut; an empty input returns an empty list.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }

        return pieces;
    }

    /**
     * Encodes the first 64 chars as printable chars in 32..95, reading back to front, so output
     * position k belongs to input position n - 1 - k.
     */
    public String hashStringEncode(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 530458532;
        int bits = bitCount ^ 0x1f9e27a4;

        if (value == null)
            value = "";
        int n = Math.min(value.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);

            for (int bias = 0; bias < 2; bias++) {
                // state - bias == bias means state == 2 * bias, so it matches only state 0 on the
                // first pass or state 2 on the second.
                if (state - bias == bias) {
                    bits ^= seed;
                } else {
                    bits -= (Integer.highestOneBit(seed) ^ state) + (acc + acc) * 993;
                }
            }

            int blend = state - (((acc | acc) ^ acc & 0xf1) - (seed + state) * 535);

            int round = 4;
            do {
                // Compares an unsigned shift of bits with acc as signed ints; four rounds with
                // round 4..1.
                if (bits >>> (acc & 0x1f) < acc) {
                    blend ^= Integer.rotateRight(acc, bits & 0x1f);
                } else {
                    acc -= Integer.rotateRight(bits, round & 0x1f) + ((acc | round) ^ acc & 0x1a1);
                }
            } while (--round > 0);

            // Parses as ((blend + blend) * 705) ^ (bitCount(acc) ^ blend) ^ ch.
            state = (blend + blend) * 705 ^ (Integer.bitCount(acc) ^ blend) ^ ch;
            acc += Integer.rotateRight(acc, seed & 0x1f);

            out.append((char) (((Integer.rotateLeft(acc, 31) + bits ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Mixes a, b and seed, adds low bytes of mod and tail to the absolute operands, runs Euclid
     * and xors the gcd with more mixed state.
     */
    public long gcdMixB(int a, int b) {
        int mod = a ^ b ^ this.seed;
        int swap = Integer.bitCount(mod) ^ 0x1f9e2825;
        for (int loop = 0; loop < 4; loop++) {
            // Four passes of swap += (mod + swap) * 607.
            swap += (mod + swap) * 607;
        }

        int acc = swap + (mod * 530458661 ^ Integer.rotateLeft(530458661, this.seed & 0x1f));
        int blend = 0x1f9e2825 ^ (mod + this.seed) * 419;

        // The first branch runs only when acc + a equals blend exactly.
        if (acc + a == blend) {
            int diff = acc - Integer.rotateRight(acc, blend & 0x1f);
            acc = diff + ((diff + diff) * 467 ^ (Integer.lowestOneBit(mod) ^ diff));
        } else {
            blend = blend * this.seed ^ (acc + mod) * 401;
        }
        int bh = acc ^ blend;
        // Parses as (blend + mod) ^ ((bh + blend) * 637).
        int tail = blend + mod ^ (bh + blend) * 637;

        // Euclid's algorithm on the adjusted operands
        long ga = Math.abs((long) a) + (mod & 0xff) + 1L;
        // As in gcdXor, both operands are at least 1, with abs on long avoiding the
        // Integer.MIN_VALUE overflow.
        long gb = Math.abs((long) b) + (tail & 0xff) + 1L;
        // The remainder shrinks each step, so the loop ends with ga holding the gcd of the
        // adjusted operands.
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // The int term mod ^ (rotateLeft(tail, 22) + bh) is sign-extended to long before the xor.
        return ga ^ (mod ^ Integer.rotateLeft(tail, 22) + bh);
    }

    /**
     * Hashes up to 64 chars, read back to front, under an extra seed s xor-ed with the field seed.
     */
    public int hashStringSeeded(String value, int s) {
        int bh = s ^ this.seed;
        int bitCount = Integer.bitCount(bh);
        int acc = 530458200;
        int swap = bitCount ^ 0x1f9e2658;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);
            // Parses as swap -= (acc - ch) ^ (reverse(seed) ^ bh).
            swap -= acc - ch ^ (Integer.reverse(this.seed) ^ bh);
            int bits = bh ^ acc + bh;

            for (int mod = 4; mod > 0; mod--) {
                // Four passes; swap is not changed inside the loop, so the same branch is taken
                // every pass.
                if (((swap | swap) ^ swap & 0x8b) != 26) {
                    bits = swap * swap;
                } else {
                    bits -= ((acc | bits) ^ acc & 0x1a0) - (bits - acc);
                }
            }

            acc -= acc - this.seed;
            // Parses as bh = bits ^ ((ch | acc) ^ (acc & 0x385)).
            bh = bits ^ ((ch | acc) ^ acc & 0x385);
        }

        return Integer.rotateLeft(acc, 20) - swap ^ bh;
    }

    /**
     * Splits the first 64 chars, read back to front, into reversed pieces; a cut happens when bits
     * 0 and 2 of ((rotateLeft(bih, 7) + bits) ^ state) are both clear.
     */
    public List<String> splitStringByHash(String value) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int bih = 530458598;
        int bits = bitCount ^ 0x1f9e27e6;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(n - 1 - i);

            int swap = bits ^ (bih * bih ^ (this.seed ^ bits));
            int spread;
            // Compares bitCount(state) ^ state against 18 as signed ints; only the first branch
            // changes state.
            if ((Integer.bitCount(state) ^ state) >= 18) {
                spread = bih ^ (swap + this.seed) * 99;
                state ^= Integer.reverseBytes(this.seed) ^ spread ^ spread + ch;
            } else {
                spread = bih + (state + bih);
            }
            bits = swap + Integer.rotateLeft(swap, ch & 0x1f);
            // Parses as spread ^ (bits - ch - rotateLeft(state, spread & 0x1f)).
            bih = spread ^ bits - ch - Integer.rotateLeft(state, spread & 0x1f);

            current.append(ch);
            if (((Integer.rotateLeft(bih, 7) + bits ^ state) & 5) == 0) {
                pieces.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing chars; an empty input gives an empty list.
        if (current.length() > 0) {
            pieces.add(current.toString());
        }

        return pieces;
    }

    /**
     * Digests up to 32 values with bih and swap carried between elements and one branch per
     * element.
     */
    public int[] mixArrayE(int[] values) {
        int bih = this.seed;
        int swap = Integer.bitCount(bih) ^ 0x1f9e25ec;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int vars = values[i];
            // The product wraps at 32 bits before the signed comparison.
            if (bih * 530458092 <= 530458092) {
                bih -= bih - 530458092;
            } else {
                swap += Integer.highestOneBit(this.seed) ^ swap;
            }
            int blend = bih + (swap - vars);
            swap -= (530458092 + blend) * 811;
            bih = blend + vars * 530458092;

            // Parses as (rotateLeft(530458092, 10) - swap) ^ bih.
            out[i] = Integer.rotateLeft(530458092, 10) - swap ^ bih;
        }
        return out;
    }

    /**
     * Scrambles one int with seed through a rotate, three conditional passes and a final double
     * rotation.
     */
    public int mixValueC(int value) {
        int bih = this.seed ^ value;
        // Parses as bitCount(bih) ^ 0x1f9e28f8 ^ (seed + bih).
        int bits = Integer.bitCount(bih) ^ 0x1f9e28f8 ^ this.seed + bih;
        int rotated = Integer.rotateRight(bih, value & 0x1f);
        int swap = 0x1f9e28f8 ^ Integer.reverseBytes(bits) ^ (rotated + rotated) * 69;

        // Three passes with bias 2, 1, 0; each updates swap or bits by a signed comparison against
        // rotated.
        for (int bias = 2; bias >= 0; bias--) {
            if (((this.seed | bits) ^ bits & 0x35b) > rotated) {
                swap += (Integer.bitCount(bits) ^ rotated) - (this.seed ^ swap);
            } else {
                bits -= swap - bias;
            }
        }
        for (int spin = 0; spin < 3; spin++) {}

        // Parses as (rotateLeft((value + rotated) ^ rotateLeft(bits, seed & 0x1f), 28) - bits) ^
        // rotated.
        return Integer.rotateLeft(value + rotated ^ Integer.rotateLeft(bits, this.seed & 0x1f), 28) - bits ^ rotated;
    }

    /**
     * Splits the first 64 chars front to back, so joining the returned tokens reproduces that
     * prefix; a cut happens when bits 0 and 2 of rotateLeft(bias, 8) ^ state ^ bih are clear.
     */
    public String[] splitStringArray(String value) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int bias = 530458470;
        int bih = reversed ^ 0x1f9e2766;
        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);

            bih += bias ^ ch;
            int loop = bias - (bih + state - bias * bih);
            int swap = loop ^ (bih ^ ch) - (Integer.highestOneBit(bih) ^ loop);
            // Parses as ((state + ((loop >>> (state & 0x1f)) - (loop + state))) | bih) ^ (bih &
            // 0x2cb) ^ (swap + 1).
            state = (state + ((loop >>> (state & 0x1f)) - (loop + state)) | bih) ^ bih & 0x2cb ^ swap + 1;
            bias = swap & 0x2c5 ^ (swap | bih);

            cur.append(ch);

            if (((Integer.rotateLeft(bias, 8) ^ state ^ bih) & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing chars; an empty input gives a zero-length array.
        if (cur.length() > 0) {
            tokens.add(cur.toString());
        }

        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Splits the first 64 chars front to back into pieces; a cut happens when the low bit of
     * ((rotateLeft(acc, 20) - mod) ^ bih) is zero.
     */
    public List<String> splitStringListB(String value) {
        int bih = this.seed;
        int reversed = Integer.reverseBytes(bih);
        int acc = 530458483;
        int mod = reversed ^ 0x1f9e2773;

        if (value == null) {
            value = "";
        }
        int n = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);

            int mix = bih ^ (this.seed ^ bih ^ (acc ^ mod));
            int spread = mod + ((mod | acc) ^ mod & 0x22d);
            // Two bits of ((spread | mix) ^ (spread & 0x163)) select one of the four updates, each
            // mixing the char or the registers.
            int nose = ((spread | mix) ^ spread & 0x163) & 3;

            switch (nose) {
                case 0:
                    mix = (mix + ch) * 371;
                    break;
                case 1:
                    acc += acc - ch;
                    break;
                case 2:
                    acc ^= Integer.reverse(ch) ^ mix;
                    break;
                case 3:
                    spread ^= spread >> (acc & 0x1f);
                    break;
                default:
                    acc = acc + mix ^ (mix + mix) * 779;
                    break;
            }

            mod = spread - (spread >> (this.seed & 0x1f) ^ acc - spread) + (mix - mix ^ (acc ^ acc));
            bih = mix - (acc + acc) * 597;

            current.append(ch);

            if (((Integer.rotateLeft(acc, 20) - mod ^ bih) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps the trailing chars; no piece is empty because each char is appended before its
        // test.
        if (current.length() > 0) {
            out.add(current.toString());
        }

        return out;
    }

    /**
     * Derives digests for up to 32 values from a bih, acc and swap chain, then selection-sorts
     * them.
     */
    public int[] sortMixedC(int[] values, boolean descending) {
        int bih = this.seed;
        int reversed = Integer.reverseBytes(bih);
        int acc = 530458690;
        int swap = reversed ^ 0x1f9e2842;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int loop = values[i];

            int shift = bih & 0x1f;
            // Parses as acc -= acc ^ bih ^ rotateRight(bih, shift).
            acc -= acc ^ bih ^ Integer.rotateRight(bih, shift);
            int mix = swap + ((swap ^ acc) - (bih >> shift));
            bih += Integer.reverse(acc) ^ mix;

            for (int spin = 0; spin < 4; spin++) {
                int keyed = acc ^ (acc * this.seed ^ mix - acc);
                acc = keyed - (bih << (this.seed & 0x1f) ^ (keyed ^ mix));
            }
            // The comparison with the input value uses signed ints and picks which of two swap
            // updates runs.
            if (bih + mix <= loop) {
                bih += (this.seed ^ bih) + Integer.rotateRight(acc, mix & 0x1f);
                swap = mix ^ (loop ^ acc ^ bih + acc);
            } else {
                swap = (loop + acc) * 463 - (mix ^ Integer.highestOneBit(bih));
            }

            out[i] = Integer.rotateLeft(acc, 5) ^ bih ^ swap;
        }

        // Selection sort as in selectionSortMix: the minimum, or maximum when descending, of
        // i..n-1 is swapped into slot i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes a, b and seed once, adds low bytes of bias and swap to the absolute operands, runs
     * Euclid and xors in more mixed state.
     */
    public long gcdMixC(int a, int b) {
        int mod = a ^ b ^ this.seed;
        int bih = Integer.bitCount(mod) ^ 0x1f9e28bc;
        // Parses as 0x1f9e28bc ^ (530458812 * a + (530458812 >>> (mod & 0x1f))).
        int acc = 0x1f9e28bc ^ 530458812 * a + (530458812 >>> (mod & 0x1f));

        // The mask gives 0..3; cases 0 and 1 adjust mod, and default handles both 2 and 3.
        switch (acc * this.seed & 3) {
            case 0:
                mod ^= Integer.reverse(this.seed) ^ acc;
                break;
            case 1:
                mod -= Integer.reverseBytes(bih) ^ acc;
                break;
            default:
                bih ^= bih - a + (bih ^ bih);
                break;
        }
        int swap = acc ^ (mod + bih) * 357;
        // Parses as (mod | bih) ^ (bih & 0x1fc).
        int bias = (mod | bih) ^ bih & 0x1fc;
        int offset = bih + this.seed;

        // Euclid's algorithm on the adjusted operands
        long ga = Math.abs((long) a) + (bias & 0xff) + 1L;
        // Both operands are at least 1, as in the other gcd methods.
        long gb = Math.abs((long) b) + (swap & 0xff) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }

        // bias ^ rotateLeft(swap, 1) ^ offset is sign-extended to long before the xor with ga.
        return ga ^ (bias ^ Integer.rotateLeft(swap, 1) ^ offset);
    }

    /**
     * Returns the index of the last position i among the first 32 where the derived value
     * ((rotateLeft(acc, 27) - mod) ^ bih) equals target, or -1; values[i] is compared only through
     * that chain, not directly.
     */
    public int findIndex(int[] values, int target) {
        int bih = this.seed ^ target;
        int reversed = Integer.reverse(bih);
        int acc = 530458849;
        int mod = reversed ^ 0x1f9e28e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int loop = values[i];
            int vars;
            // The first branch runs only when bih - loop equals mod exactly.
            if (bih - loop == mod) {
                acc -= (mod >> (this.seed & 0x1f)) - (acc - loop);
                vars = bih >>> (acc & 0x1f);
            } else {
                vars = mod - ((Integer.reverseBytes(mod) ^ mod) + (mod >> (loop & 0x1f)));
            }
            int blend = acc - vars ^ (Integer.lowestOneBit(vars) ^ vars);
            for (int spin = 0; spin < 2; spin++) {}
            // bih and mod for the next element depend on this element, so a match at one index
            // depends on every earlier element.
            bih = acc * loop;
            mod = blend ^ bih - loop;

            // The loop keeps scanning after a hit, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(acc, 27) - mod ^ bih) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Passes the value through a new SeedMixer's scrambleInt, then mixes that result with seed;
     * two parts values supply the shift distances of the final two passes.
     */
    public int mixValueWithHelper(int value) {
        int[] parts = new int[2];
        SeedMixer helper = new SeedMixer();
        int cooked = helper.scrambleInt(value);
        int bih = this.seed ^ cooked;
        int swap = Integer.reverse(bih) ^ 0x1f9e2984;
        int acc = 530459012 - (this.seed + 530459012);
        // Parses as (bih ^ (swap * swap - acc)) + (acc ^ swap).
        int bias = (bih ^ swap * swap - acc) + (acc ^ swap);
        int spread = acc - (swap >>> (bias & 0x1f) ^ acc + acc);
        int rotated = Integer.rotateRight(spread, spread & 0x1f);
        int sum = spread + (rotated ^ (spread + this.seed) * 681);
        int fold = sum ^ bias ^ (sum ^ this.seed);
        parts[0] = fold - cooked;
        parts[1] = Integer.lowestOneBit(this.seed) ^ bias;
        // Two passes, the first shifting by parts[0]'s low five bits and the second by parts[1]'s.
        for (int i = 0; i < 2; i++) {
            bias -= (Integer.lowestOneBit(swap) ^ bias) - (bias >>> (parts[i] & 0x1f));
        }
        return Integer.rotateLeft(fold, 20) - swap ^ bias;
    }

    /**
     * Mixes a, b and seed, adds low bytes of pi and va to the absolute operands, runs Euclid and
     * xors with more mixed state.
     */
    public long gcdMixD(int a, int b) {
        int mod = a ^ b ^ this.seed;
        int reversed = Integer.reverseBytes(mod);
        int bih = 530458933;
        int swap = reversed ^ 0x1f9e2935;

        // The product wraps before masking, giving 0..3; each value has its own case.
        switch ((swap + 530458933) * 395 & 3) {
            case 0:
                bih = 530458933 + (swap + mod) * 189;
                break;
            case 1:
                bih = this.seed;
                break;
            case 2:
                swap -= 530458933 * swap ^ (this.seed ^ swap);
                break;
            case 3:
                swap ^= this.seed + 530458933;
                break;
            default:
                swap -= ((this.seed | 0x1f9e2935) ^ 0x24) ^ (mod ^ swap);
                break;
        }
        int blend = swap ^ Integer.rotateLeft(swap, this.seed & 0x1f) + (swap + bih);
        // Parses as bih ^ ((blend >>> (blend & 0x1f)) ^ (mod >> (mod & 0x1f))).
        int va = bih ^ (blend >>> (blend & 0x1f) ^ mod >> (mod & 0x1f));
        int fold = blend ^ ((blend + a) * 623 ^ (mod + blend) * 373);
        int base = mod + (Integer.reverseBytes(a) ^ mod);
        int sum = va + base;
        int pi = base ^ sum * 129 - sum;

        // Euclid's algorithm on the adjusted operands
        long ga = Math.abs((long) a) + (pi & 0xff) + 1L;
        // Both operands are at least 1, as in the other gcd methods.
        long gb = Math.abs((long) b) + (va & 0xff) + 1L;
        while (gb != 0) {
            long t = ga % gb;
            ga = gb;
            gb = t;
        }
        // pi ^ rotateLeft(va, 28) ^ fold is sign-extended to long before the xor.
        return ga ^ (pi ^ Integer.rotateLeft(va, 28) ^ fold);
    }

    /**
     * Scrambles one int through four conditional xor passes on bih and a final combination with
     * the reversed-byte value.
     */
    public int mixValueE(int value) {
        int bih = this.seed ^ value;
        int bohr = Integer.reverseBytes(bih) ^ 0x1f9e2914;
        int mix = bohr ^ (bohr ^ bih ^ Integer.rotateRight(530458900, bohr & 0x1f));
        // Four passes; each xors bih with either highestOneBit(value) ^ bih or a rotation of mix,
        // depending on whether rotating bih by its own low bits gives a larger signed value.
        for (int bias = 4; bias > 0; bias--) {
            bih ^= Integer.rotateLeft(bih, bih & 0x1f) > bih ? Integer.highestOneBit(value) ^ bih
                    : Integer.rotateRight(mix, this.seed & 0x1f);
        }
        int folded = bih ^ this.seed;

        // Parses as reverseBytes(value) ^ mix ^ folded ^ (rotateLeft(530458900, 23) + (mix - (mix
        // + mix) * 743)).
        return Integer.reverseBytes(value) ^ mix ^ folded ^ Integer.rotateLeft(530458900, 23) + (mix - (mix + mix) * 743);
    }

    /**
     * Folds up to 32 longs, read last to first, into one long made of two 32-bit halves.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 530458869;
        int mix = reversed ^ 0x1f9e28f5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // Xors the high and low 32 bits of the long into one int, the same folding
            // Long.hashCode uses.
            int folded = (int) (value ^ value >>> 32);
            int blend = acc + (Integer.rotateRight(state, state & 0x1f) + (mix >> (mix & 0x1f)));
            // The first branch, the only one that adds folded to state, runs only when seed ^ mix
            // equals 4.
            if ((this.seed ^ mix) == 4) {
                state += folded;
                mix ^= (blend | state) ^ blend & 0x189;
            } else {
                blend ^= (blend ^ blend) - (mix + mix);
            }
            // The shift distance is (state + (mix - folded)) & 0x1f, since + binds tighter than &.
            state = (blend ^ blend) - (mix << (state + (mix - folded) & 0x1f));
            acc = blend + (mix + mix);
        }
        // The high half is ((rotateLeft(acc, 28) + mix) ^ state), the low half acc as unsigned; a
        // null or empty array returns the starting registers combined this way.
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
