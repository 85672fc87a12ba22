/*
 * Mixes ints, strings, bytes, longs, doubles, maps and matrices with a seed into derived values:
 * hashes, packed longs, sorted or bucketed mixed ints, split strings, scaled doubles and GCD-based
 * results. Every method keeps its working values in locals, reads seed as its only instance value
 * and writes no field, so apart from deriveScrambled's call into IntScrambler the results depend
 * only on the arguments and the current seed, and calls may come in any order. Inputs are capped
 * at 32 array elements, 64 characters, 16 by 16 matrix cells and 64 generated longs. Null arrays,
 * strings, maps and matrices are handled as empty. Several methods return a long whose high 32
 * bits hold one mixed int and whose low 32 bits hold accum read as unsigned, and four run Euclid's
 * algorithm on positive values derived from their arguments.
 */
package app.hash33;

import app.hash114.IntScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
    /**
     * Every method reads this as the key for its mixing and none assigns it. Changing it therefore
     * changes the outputs of all later calls, and callers sharing one instance see each other's
     * changes because the field is public and mutable.
     */
    public int seed = 895566;
    public final long salt = 264994098L;

    /**
     * Maps up to the first 32 values to mixed ints and then sorts those mixed results, so the
     * output holds derived numbers, not the inputs in a new order. A null or empty array yields an
     * empty array, and 40 inputs yield 32 outputs. Each mixed value depends on its own element
     * and, through state, accum and mix carried across iterations, on every earlier element.
     */
    public int[] sortIntsByMix(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994851;
        int mix = reversed ^ 0xfcb8023;
        int count = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int current = seed;
            // Java binds ^ looser than +, - and &, so the inner term groups as (accum | current) ^
            // (accum & 0xaf). The same rule governs every mixed expression in this class, and <<
            // also binds tighter than ^.
            state ^= rotated ^ ((accum | current) ^ accum & 0xaf);
            int next = accum - (state - state ^ current + mix);
            mix -= mix ^ next ^ ((mix | value) ^ mix & 0xdb);
            accum = next + (Integer.bitCount(value) ^ state);

            for (int round = 0; round < 2; round++) {
                // The condition parses as (state - state) >= state, which is 0 >= state. The
                // rotate branch therefore runs when state is zero or negative and the multiply
                // branch otherwise, and the choice is made again in the second round because state
                // has changed.
                state += state - state >= state ? Integer.rotateRight(mix, accum & 0x1f) ^ Integer.rotateLeft(accum, value & 0x1f)
                        : (Integer.highestOneBit(seed) ^ state) - (mix + mix) * 241;
            }

            // Only this combined word is kept for each element; the sort below reorders these
            // words and never touches values.
            out[index] = Integer.rotateLeft(accum, 15) ^ state ^ mix;
        }

        // selection sort, ascending or descending
        for (int position = 0; position < count; position++) {
            // Each pass finds the smallest remaining word, or the largest when descending, and
            // swaps it into position. With at most 32 elements this costs at most 496 comparisons.
            int best = position;
            for (int candidate = best + 1; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // The swap also runs when best equals position, which just writes the same value back.
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters in order, folding each one into spread and mix. offset
     * is XORed with seed up front, so the same text hashes differently for each offset. A null
     * string hashes like the empty string: the loop is skipped and the result comes from offset
     * and seed alone.
     */
    public int hashString(String value, int offset) {
        int mix = offset ^ seed;
        int bits = Integer.bitCount(mix);
        int accum = 264994188;
        int spread = bits ^ 0xfcb7d8c;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            int step = spread * mix ^ (accum ^ spread);
            int blend = mix ^ (accum + step) * 63;
            spread = step + (blend + ch);
            mix = blend ^ (ch * accum ^ (blend ^ accum));
            // accum is reassigned only when spread equals twice accum, with wraparound; otherwise
            // spread is folded with mix.
            if (accum + accum == spread) {
                mix = (mix ^ accum) - (spread - seed);
                accum -= mix * spread;
            } else {
                spread ^= mix - spread;
            }
        }
        // Parsed as (rotateLeft(accum, 15) - spread) ^ mix.
        return Integer.rotateLeft(accum, 15) - spread ^ mix;
    }

    /**
     * Produces one output byte per input byte, up to 32, so a null or empty input yields an empty
     * array. State carries across bytes, so each output byte depends on its own input byte and on
     * every earlier one.
     */
    public byte[] hashBytes(byte[] input, int offset) {
        int mix = offset ^ seed;
        int bits = Integer.bitCount(mix);
        int accum = 264994888;
        int spread = bits ^ 0xfcb8048;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int rounds = 4;
            // The post-decrement runs the body four times, with rounds equal to 3, 2, 1 and 0
            // inside. spread is overwritten on every pass, so only the last pass's mix + accum
            // survives.
            while (rounds-- > 0) {
                spread = mix + accum;
                mix += (accum + rounds) * 327;
            }

            accum = accum + (spread + mix) - ((mix | spread) ^ mix & 0x37);
            mix += (value + spread) * 265 - (accum + spread) * 287;
            // The byte cast keeps only the low 8 bits of (rotateLeft(accum, 5) + spread) ^ mix.
            out[index] = (byte) (Integer.rotateLeft(accum, 5) + spread ^ mix);
        }

        return out;
    }

    /**
     * Combines two ints and seed into one int. first and second enter together through their XOR,
     * but first is used again on its own as a rotate amount, so swapping the arguments can change
     * the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0xfcb80e0;
        int accum = 264995040 - (mixed ^ 0xfcb80e0);
        int blend = mixed - (Integer.reverseBytes(spread) ^ mixed);

        for (int round = 0; round < 2; round++) {
            int current = seed;
            accum -= accum ^ current ^ spread + spread;
            blend += accum - current ^ (spread ^ blend);
        }

        // Only the low five bits of first choose the rotation, giving a distance of 0 to 31.
        int shift = first & 0x1f;
        int low = blend - Integer.rotateRight(accum, shift);
        int high = Integer.rotateRight(accum, shift) - ((spread | low) ^ spread & 0x75) ^ spread;
        int current = seed;

        // Parsed as (low + seed) & 3, so branch is 0 to 3 and picks one of the four numbered
        // cases.
        int branch = low + current & 3;
        switch (branch) {
        case 0:
            low += accum - accum;
            break;
        case 1:
            accum -= Integer.rotateRight(high, high & 0x1f);
            break;
        case 2:
            low += low ^ accum;
            break;
        case 3:
            low -= Integer.rotateRight(high, current & 0x1f);
            break;
        default:
            accum -= Integer.bitCount(current) ^ low;
            break;
        }

        return high ^ (low - (Integer.rotateRight(accum, low & 0x1f) - seed * high) ^ Integer.rotateLeft(accum, 16));
    }

    /**
     * Counts up to 32 strings, but each key is the trimmed string followed by a hex tag of 0 to 1f
     * taken from the running state, so equal strings at different positions can land under
     * different keys. The LinkedHashMap keeps keys in order of first appearance. A null item
     * counts under a key made of the tag alone.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994377;
        int mix = reversed ^ 0xfcb7e49;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = input[index];
            // Parsed as state - (hash + state), which with wraparound equals the negated hash; a
            // null item contributes hash 0.
            int spread = state - ((item == null ? 0 : item.hashCode()) + state);
            mix -= accum - mix + (accum - spread);
            state = spread + ((spread ^ seed) + Integer.rotateRight(mix, seed & 0x1f));
            // The product can overflow and turn negative, so this comparison branches on the
            // wrapped value rather than on a true magnitude.
            if ((accum + seed) * 493 < accum) {
                accum ^= mix >> (accum & 0x1f);
            } else {
                mix = (mix + seed) * 443;
            }

            // The & 0x1f mask keeps the tag in 0 to 31, so toHexString appends one or two
            // characters. For example, item " ab " with tag 26 gives the key "ab1a".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(accum, 26) + mix ^ state) & 0x1f);

            // The first sight of a key stores 1, and each repeat stores the previous count plus 1.
            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }

        return out;
    }

    /**
     * Distributes up to 32 values into buckets 0 to 13 held in a TreeMap, so buckets iterate in
     * ascending order and only buckets that received a value exist. Within a bucket, values keep
     * their input order. Each stored entry is value ^ mix, and mix is never reassigned inside the
     * loop, so XORing an entry with reverseBytes(seed) ^ 0xfcb7e62 gives back the original value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994402;
        int mix = reversed ^ 0xfcb7e62;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The >>> by accum & 0x1f shifts in zeros, so state loses up to 31 high bits at each
            // step; a shift of 0 leaves it whole.
            state = (state + (mix + mix) ^ accum - seed) >>> (accum & 0x1f);
            accum -= Integer.reverseBytes(state) ^ state ^ accum + accum;

            for (int round = 0; round < 2; round++) {
                int step = accum + (Integer.rotateRight(accum, seed & 0x1f) ^ ((accum | state) ^ accum & 0xba));
                accum = step ^ Integer.rotateRight(step, mix & 0x1f);
            }

            // Clearing the sign bit before % keeps the remainder non-negative. For example, a
            // masked value of 30 lands in bucket 30 % 14 = 2.
            int bucket = ((Integer.rotateLeft(accum, 20) ^ state ^ mix) & 0x7fffffff) % 14;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }

        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a derived factor (k + 1) / (|divisor| + 1), with k in
     * 0 to 127. The denominator is at least 1, so there is no division by zero. NaN stays NaN, an
     * infinity stays infinite with its sign, and a zero input stays a zero of the same sign.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        int accum = 264994656;
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which lie entirely
            // in the mantissa.
            int bits = (int) Double.doubleToLongBits(input[index]);
            accum += (Integer.reverseBytes(accum) ^ accum) - (accum >>> (bits & 0x1f));
            int spread = Integer.reverse(bits) ^ state;
            int current = seed;
            if (state - current <= bits) {
                state -= state - current - accum * state;
                spread = Integer.rotateLeft(spread, state & 0x1f);
            } else {
                accum -= spread >> (spread & 0x1f);
            }
            int divisor = ((accum << (accum & 0x1f)) - Integer.rotateLeft(state, state & 0x1f) ^ spread) - (seed ^ state);
            // Casting divisor to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE). For example, divisor 3 and k 7 scale the input by 8 / 4
            // = 2.
            out[index] = input[index] * (((Integer.rotateLeft(accum, 15) ^ state ^ divisor) & 0x7f) + 1.0) / (Math.abs((double) divisor) + 1.0);
        }

        return out;
    }

    /**
     * Returns min(64, max(0, seedNumber)) longs, so a zero or negative argument gives an empty
     * list and 100 gives 64. seedNumber both sets the count and, XORed with seed, starts mix. Each
     * element depends on all previous iterations through accum, mix and spread.
     */
    public List<Long> generateLongs(int seedNumber) {
        int mix = seed ^ seedNumber;
        int bits = Integer.bitCount(mix);
        int accum = 264995082;
        int spread = bits ^ 0xfcb810a;

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedNumber));
        for (int index = 0; index < count; index++) {
            switch ((accum ^ mix) & 3) {
            case 0: accum ^= mix ^ mix; break;
            case 1: accum ^= (accum | index) ^ accum & 0x24d; break;
            default: Integer.rotateLeft(spread, index & 0x1f);
            }

            mix = Integer.rotateLeft(accum, index & 0x1f);
            accum += mix + accum - accum * accum;
            spread -= (spread | mix) ^ spread & 0xea;
            // Because << and & bind tighter than ^, the top 32 bits are rotateLeft(accum, 7) ^ mix
            // ^ spread and the bottom 32 bits are accum read as unsigned. Masking with 0xffffffffL
            // stops a negative accum from sign-extending over the top half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(accum, 7) ^ mix ^ spread) << 32 ^ accum & 0xffffffffL));
        }

        return out;
    }

    /**
     * Derives one int from seedNumber and seed through a three-round loop and a chain of
     * self-rotations. No loop length depends on the argument, so the work per call is fixed.
     */
    public int mixInt(int seedNumber) {
        int mix = seed ^ seedNumber;
        int spread = Integer.bitCount(mix) ^ 0xfcb7eff;
        int accum = mix - (spread * 264994559 - (mix + mix));
        int limit = 264994559 - (accum * spread + ((0xfcb7eff | spread) ^ 0x29d));
        int rounds = 3;
        // The do-while runs exactly three times, with the test failing once rounds reaches 0.
        // limit never changes here, so every round shifts by the same amount.
        do {
            int step = (seed + spread) * 779;
            int shift = limit & 0x1f;
            accum = accum >> shift ^ step;
            spread += accum << shift;
        } while (--rounds > 0);

        int total = spread + accum;
        int rotated = limit - ((seedNumber | total) ^ total & 0x15f);
        // Each rotation uses rotated's own low five bits as the distance, so the distance changes
        // from round to round.
        for (int round = 0; round < 3; round++) {
            rotated = Integer.rotateLeft(rotated, rotated & 0x1f);
        }

        return Integer.rotateLeft(total - total + rotated * total, 6) + total ^ accum;
    }

    /**
     * Folds up to 32 longs, in order, into one packed long. A null or empty array returns the
     * packed starting state.
     */
    public long hashLongs(long[] input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994300;
        int mix = reversed ^ 0xfcb7dfc;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long value = input[index];
            // XORs the high half into the low half before truncating, so both halves of value
            // affect folded. For example, 0x0000000500000003 folds to 5 ^ 3 = 6.
            int folded = (int) (value ^ value >>> 32);
            // Parsed as (mix - state) & 3, giving cases 0 to 2 or the default for 3.
            int branch = mix - state & 3;
            switch (branch) {
            case 0: state -= seed;
                break;
            case 1: mix -= Integer.highestOneBit(seed) ^ state;
                break;
            case 2: state ^= Integer.rotateLeft(accum, folded & 0x1f);
                break;
            default:
                mix -= (mix + folded) * 817 - (seed + mix) * 179;
                break;
            }

            int step = state ^ (state + state ^ seed * state);
            state = step - Integer.rotateRight(mix, step & 0x1f);
            accum = accum ^ (mix << (folded & 0x1f) ^ state - accum) ^ (seed ^ mix);
        }

        // High word is (rotateLeft(accum, 18) - mix) ^ state; low word is accum read as unsigned.
        return (long) (Integer.rotateLeft(accum, 18) - mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Builds a running total over up to 32 ints. Each step derives a packed 64-bit word and
     * subtracts it from total, and out[i] records the total after element i. For derived words 5
     * and 7 the output would be [-5, -12]. The long arithmetic wraps on overflow rather than
     * throwing.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994174;
        int mix = reversed ^ 0xfcb7d7e;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            // A fresh three-slot array is used on each iteration; the loop below XORs mix -
            // parts[k] into accum for each slot in turn.
            int[] parts = new int[3];
            int value = input[index];
            // Parsed as state ^ (seed + mix), and taken before state is replaced further down.
            int base = state ^ seed + mix;
            int shift = mix & 0x1f;
            parts[0] = Integer.rotateRight(accum, shift);
            parts[1] = mix + mix;
            parts[2] = value ^ mix;
            for (int part = 0; part < 3; part++) {
                accum ^= mix - parts[part];
            }
            int current = seed;
            state = base + current + (accum - current);
            accum -= mix << shift;
            mix += current ^ mix;
            total -= (long) (Integer.rotateLeft(accum, 13) + mix ^ state) << 32 ^ accum & 0xffffffffL;

            out[index] = total;
        }

        return out;
    }

    /**
     * Walks the first 64 characters from the last one back to the first, appending each to the
     * current chunk and closing the chunk when bit 2 of a derived word is zero. Joining the
     * returned chunks therefore gives those characters reversed: for "abc" the chunks might be
     * ["cb", "a"] or ["c", "ba"], and together they always read "cba". Null or empty input returns
     * an empty list.
     */
    public List<String> splitIntoChunks(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994606;
        int mix = reversed ^ 0xfcb7f2e;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            accum ^= Integer.reverseBytes(state);
            int spread = mix + (seed * mix ^ (Integer.reverse(ch) ^ mix));
            switch ((accum * accum) & 3) {
            case 0: accum ^= accum * ch; break;
            case 1: spread ^= Integer.lowestOneBit(ch) ^ accum; break;
            default: accum ^= (spread << (spread & 0x1f)) - (seed + state) * 215;
            }

            mix = spread + (spread ^ spread ^ accum - ch);
            chunk.append(ch);
            // The character is appended before this test, so every closed chunk holds at least one
            // character.
            if (((Integer.rotateLeft(accum, 27) - mix ^ state) & 4) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        // Flushes characters left over after the last cut; without this the tail would be lost.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * A seeded hash over at most 64 characters in order, with offset XOR seed byte-reversed to
     * start spread. A null string is hashed as empty and so returns a value built from offset and
     * seed alone.
     */
    public int hashStringSeeded(String value, int offset) {
        int mix = offset ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int accum = 264994664;
        int spread = reversed ^ 0xfcb7f68;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            int step = (accum + spread) * 15;
            accum = (accum | spread) ^ spread & 0x87 ^ step * accum;
            spread ^= seed + accum ^ step - seed;

            for (int round = 0; round < 3; round++) {
                step -= step ^ spread;
                accum ^= accum ^ accum;
            }

            // Parsed as step - ((ch | spread) ^ (spread & 0x2f6) ^ rotateRight(accum, seed &
            // 0x1f)). This is the only place the character enters the state.
            mix = step - ((ch | spread) ^ spread & 0x2f6 ^ Integer.rotateRight(accum, seed & 0x1f));

            for (int round = 0; round < 2; round++) {
                accum -= spread + accum;
                spread += (accum ^ accum) - (seed + mix);
            }
        }

        return Integer.rotateLeft(accum, 21) ^ mix ^ spread;
    }

    /**
     * Copies a map into a LinkedHashMap whose keys become prefix + key + a hex suffix of the full
     * 32-bit derived value, one to eight hex digits, while values are kept as strings.
     * String.valueOf turns null keys and values into "null", a null map gives an empty map and a
     * null prefix counts as empty. State carries over between entries, so an entry's suffix
     * depends on the entries before it in input's iteration order, and coinciding output keys
     * overwrite the earlier entry.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994189;
        int mix = reversed ^ 0xfcb7d8d;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int spread = (state | mix) ^ mix & 0x79;
            mix -= spread << (mix & 0x1f);
            accum -= Integer.lowestOneBit(seed) ^ mix;
            int blend;
            // spread - spread is zero, so this branch is taken when the key's hashCode is zero or
            // positive.
            if (spread - spread <= hash) {
                int step = spread - (hash * accum ^ spread * mix);
                blend = step - (step * step - (step + step));
            } else {
                blend = spread ^ (mix << (spread & 0x1f)) - (Integer.reverseBytes(mix) ^ spread);
            }

            int rounds = 4;
            // Runs four passes with rounds going 4, 3, 2, 1; in the else branch rounds is itself a
            // factor.
            do {
                int delta;
                int rotated;
                if ((seed ^ mix) <= blend) {
                    delta = (mix + mix) * 261;
                    rotated = Integer.rotateLeft(mix, accum & 0x1f);
                } else {
                    delta = blend ^ accum;
                    rotated = mix * rounds;
                }
                accum -= delta + rotated;
            } while (--rounds > 0);

            Integer.rotateLeft(accum, mix & 0x1f);
            state = mix - accum;

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accum, 20) + mix ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same shape as prefixMapKeys, but the suffix comes through a four-way branch picked by the
     * low two bits of (mix | accum) ^ (mix & 0xb3). Case 1 leaves state and mix alone for that
     * entry, but the later steps still rewrite accum, state and mix, and these carry into the next
     * entry.
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994349;
        int mix = reversed ^ 0xfcb7e2d;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }

        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int branch = ((mix | accum) ^ mix & 0xb3) & 3;
            switch (branch) {
            case 0:
                mix ^= (accum & 0x157 ^ (accum | accum)) - (state + mix);
                break;
            case 1:
                break;
            case 2:
                state = mix + hash;
                break;
            case 3:
                mix -= accum + seed - (accum ^ Integer.reverse(seed));
                break;
            default:
                mix = ((seed | accum) ^ accum & 0x2c8) + Integer.rotateRight(state, hash & 0x1f);
                break;
            }

            int low = state - (Integer.lowestOneBit(seed) ^ state);
            accum = mix - seed;
            int blend = mix ^ low * mix + (low - mix);
            for (int round = 0; round < 2; round++) {
                blend ^= Integer.reverseBytes(hash) ^ low;
                low += (seed + low) * 531;
            }
            state = blend + accum;
            // The shift count is blend's own low five bits, so mix keeps between 1 and 32 of
            // blend's low bits, moved up.
            mix = blend << (blend & 0x1f);

            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(accum, 1) ^ state ^ mix), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 lines under keys made of the trimmed line plus a hex tag of 0 to 1f. The tag
     * comes from state, mix and accum, which advance without reading the line, so the tag at each
     * position depends only on seed and position. The first appearance of a key sets 1, repeats
     * increment, and a null line counts under the tag alone.
     */
    public Map<String, Integer> charHistogram(String[] lines) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994215;
        int mix = reversed ^ 0xfcb7da7;

        int count = (lines == null) ? 0 : Math.min(lines.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String line = lines[index];
            if (line != null) {
                line.hashCode();
            }
            int[] parts = new int[2];
            int current = seed;
            int step = mix + (accum + current) * 865;
            parts[0] = accum ^ state;
            parts[1] = step - current;
            for (int part = 0; part < 2; part++) {
                // Parsed as (step + step) ^ (parts[part] + step), added to state once for each
                // part.
                state += step + step ^ parts[part] + step;
            }
            int blend = step ^ (seed ^ step ^ (state + state) * 679);
            mix = Integer.rotateLeft(blend, blend & 0x1f) + (blend ^ blend);
            accum -= (seed | state) ^ state & 0x22;

            String key = (line == null ? "" : line.trim()) + Integer.toHexString((Integer.rotateLeft(accum, 11) + mix ^ state) & 0x1f);

            Integer previous = out.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(key, total);
        }

        return out;
    }

    /**
     * Buckets up to the first 32 values into 0 to 12, visiting them from last to first, in a
     * LinkedHashMap, so buckets appear in order of first hit rather than in numeric order. Each
     * list holds value ^ mix in visiting order. mix is not reassigned in the loop, so XORing an
     * entry again with reverseBytes(seed) ^ 0xfcb7fe0 restores the value.
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994784;
        int mix = reversed ^ 0xfcb7fe0;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // With 40 inputs count is 32, so this reads indices 31 down to 0 and never sees the
            // elements past the first 32.
            int value = values[count - 1 - index];
            accum = accum ^ ((seed | state) ^ state & 0x20d) ^ ((state | mix) ^ state & 0x2de);
            for (int round = 0; round < 2; round++) {
                accum = accum ^ state - value ^ Integer.rotateLeft(state, mix & 0x1f);
            }
            state ^= accum ^ state;
            int bucket = ((Integer.rotateLeft(accum, 11) + mix ^ state) & 0x7fffffff) % 13;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs into one packed long, visiting from the last of those back to
     * the first, with four inner rounds per element. A null or empty array returns the packed
     * starting state.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accum = 264994358;
        int mix = bits ^ 0xfcb7e36;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long value = input[count - 1 - index];
            // As in hashLongs, the two halves are XORed so both influence folded.
            int folded = (int) (value ^ value >>> 32);
            mix ^= state >> (mix & 0x1f);
            int product = accum * folded;
            accum += (seed | accum) ^ accum & 0x22d;
            state = product - ((product << (0x1f & folded)) - (mix ^ mix));
            for (int round = 0; round < 4; round++) {
                state = (Integer.reverse(state) ^ accum) + Integer.rotateLeft(mix, mix & 0x1f);
                accum += accum * state + (accum + mix) * 559;
            }
        }

        return (long) (Integer.rotateLeft(accum, 31) + mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Mixes dividend, divisor and seed, then runs Euclid on |dividend| + (diff & 0xff) + 1 and
     * |divisor| + (high & 0xff) + 1 and XORs the gcd with further mixed bits. Both operands are at
     * least 1 and at most 2^31 + 256, so the loop ends with a positive gcd. For example, dividend
     * 12 and divisor 18 with diff & 0xff equal to 3 and high & 0xff equal to 1 give gcd(16, 20) =
     * 4.
     */
    public long gcdMix(int dividend, int divisor) {
        int mixed = dividend ^ divisor ^ seed;
        int spread = Integer.reverse(mixed) ^ 0xfcb8098;
        Integer.rotateRight(mixed, 24);

        for (int round = 0; round < 4; round++) {
            spread -= spread * spread;
        }

        int base = 264994968 - (spread * spread - (mixed + dividend));
        int low = mixed - spread + (base << (spread & 0x1f));
        int high = base + (Integer.rotateLeft(base, base & 0x1f) - (seed + base));
        int blend = (mixed ^ dividend) - low * high ^ low;

        for (int round = 0; round < 2; round++) {
            if ((Integer.reverse(seed) ^ mixed) > high) {
                mixed = mixed + seed ^ blend << (seed & 0x1f);
            } else {
                blend += blend;
            }
        }

        int diff = high - mixed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648,
        // instead of leaving it negative.
        long left = Math.abs((long) dividend) + (diff & 0xff) + 1L;
        long right = Math.abs((long) divisor) + (high & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }

        // The int expression is sign-extended to long before the XOR, so a negative right-hand
        // side flips all 32 upper bits of the gcd.
        return left ^ (diff ^ Integer.rotateLeft(high, 3) ^ blend);
    }

    /**
     * A seeded hash over the first 64 characters, taken from last to first, with four conditional
     * rounds per character before the character is mixed in. A null string is hashed as empty.
     */
    public int hashCharsReversed(String value, int offset) {
        int mix = offset ^ seed;
        int bits = Integer.bitCount(mix);
        int accum = 264994918;
        int spread = bits ^ 0xfcb8066;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(length - 1 - index);
            for (int round = 0; round < 4; round++) {
                if (spread * spread != accum) {
                    accum ^= spread << (spread & 0x1f);
                } else {
                    accum -= (Integer.reverse(seed) ^ spread) - spread * accum;
                }
            }
            int step = accum + (Integer.highestOneBit(ch) ^ spread);
            int shift = ch & 0x1f;
            // Parsed as (step << shift) ^ (bitCount(ch) ^ mix), with the shift taken from the
            // character's low five bits.
            accum = step << shift ^ (Integer.bitCount(ch) ^ mix);
            spread ^= (accum << (seed & 0x1f)) + ((spread | accum) ^ spread & 0xf2);

            switch (Integer.rotateRight(accum, seed & 0x1f) & 3) {
            case 0: mix = (mix >> shift) - Integer.rotateLeft(mix, spread & 0x1f); break;
            case 1: accum -= Integer.rotateRight(mix, mix & 0x1f); break;
            default: mix -= Integer.rotateRight(mix, mix & 0x1f); break;
            }

            // Parsed as (mix & 0x36c) ^ (mix | accum).
            mix = mix & 0x36c ^ (mix | accum);
        }

        return Integer.rotateLeft(accum, 4) - spread ^ mix;
    }

    /**
     * Scales each of up to 32 doubles by (k + 1) / (|accum| + 1), with k in 0 to 127 and a
     * denominator of at least 1. The factor is built from seed, state and accum, none of which
     * read the input, so a given position gets the same factor for any input.
     */
    public double[] normalizeDoubles(double[] input) {
        int state = seed;
        int accum = 0xfcb8031 ^ Integer.bitCount(state);

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            int spread = state ^ state;
            for (int round = 0; round < 3; round++) {
                if (spread - state < state) {
                    spread ^= (seed | state) ^ state & 0x27a ^ Integer.rotateRight(spread, state & 0x1f);
                } else {
                    accum -= (state >> (state & 0x1f)) + (spread << (spread & 0x1f));
                }
            }

            int step = spread - (((accum | state) ^ accum & 0x2b3) - Integer.rotateLeft(state, spread & 0x1f));
            int blend = step - (seed + step) * 811;
            accum ^= Integer.rotateRight(state, accum & 0x1f);
            out[index] = input[index] * (((Integer.rotateLeft(blend, 23) - accum ^ state) & 0x7f) + 1.0) / (Math.abs((double) accum) + 1.0);
        }

        return out;
    }

    /**
     * Generates min(64, max(0, seedValue)) packed longs, so a zero or negative seedValue gives an
     * empty list. seedValue enters once through seed ^ seedValue; after that each element depends
     * on the previous step's mix and accum.
     */
    public List<Long> sequenceLongs(int seedValue) {
        int mix = seed ^ seedValue;
        Integer.reverse(mix);

        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedValue));
        int accum = 264994532;
        for (int index = 0; index < count; index++) {
            int current = seed;
            mix -= mix * current + (mix >>> (current & 0x1f));
            int step = Integer.highestOneBit(current) ^ accum ^ accum + current;
            accum ^= step * accum ^ (step ^ step);
            int spread = accum * accum - (step ^ seed);

            for (int round = 0; round < 3; round++) {
                spread ^= (spread | spread) ^ spread & 0x8e;
            }

            // Same packing as elsewhere: the high word is (rotateLeft(accum, 23) - spread) ^ mix,
            // and the low word is accum read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(accum, 23) - spread ^ mix) << 32 ^ accum & 0xffffffffL));
        }

        return out;
    }

    /**
     * Maps one int to another with three rounds over spread and accum, then branches on whether
     * mix ^ input equals diff. The work per call is fixed, and the result depends only on input
     * and seed.
     */
    public int deriveInt(int input) {
        int mix = seed ^ input;
        int spread = Integer.reverseBytes(mix) ^ 0xfcb80d1;
        int accum = 264995025 - Integer.rotateRight(mix, seed & 0x1f);

        for (int round = 0; round < 3; round++) {
            spread ^= accum;
            accum += Integer.reverse(seed) ^ accum ^ seed + spread;
        }

        int diff = spread - (accum + input);
        if ((mix ^ input) != diff) {
            accum = accum - (Integer.bitCount(input) ^ diff) - ((diff | mix) ^ diff & 0x1c8);
        } else {
            mix += (diff ^ accum) - (seed + diff) * 487;
        }

        return Integer.rotateLeft(input + diff ^ accum, 2) ^ mix ^ diff;
    }

    /**
     * Follows the pattern of gcdMix: mixes first, second and seed, runs Euclid on |first| + (low &
     * 0xff) + 1 and |second| + (accum & 0xff) + 1, and XORs the gcd with derived bits.
     */
    public long combineLongs(int first, int second) {
        int[] parts = new int[2];
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int accum = 264994941;
        int spread = reversed ^ 0xfcb807d;
        parts[0] = (264994941 + mixed) * 607;
        parts[1] = (spread | 0xfcb807d) ^ spread & 0x88;

        for (int part = 0; part < 2; part++) {
            accum -= (accum >>> (parts[part] & 0x1f)) + (spread + accum) * 947;
        }

        for (int round = 0; round < 2; round++) {
            if (accum >> (accum & 0x1f) > mixed) {
                spread += (mixed | mixed) ^ mixed & 9;
            } else {
                accum = mixed - seed - (Integer.lowestOneBit(spread) ^ mixed);
            }
        }

        int low = mixed ^ ((accum | spread) ^ accum & 0xa6) + (seed + mixed);
        int high = spread ^ low;
        int blend = high + (accum + high ^ high >> (first & 0x1f));
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (accum & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }

        // Parsed as left ^ (low ^ (rotateLeft(accum, 30) + blend)), with the int part
        // sign-extended to long.
        return left ^ (low ^ Integer.rotateLeft(accum, 30) + blend);
    }

    /**
     * Maps up to 32 ints to as many outputs, in input order and without sorting. Each output
     * depends on its own input and, through state, accum and mix carried across iterations, on
     * every earlier input.
     */
    public int[] transformInts(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994728;
        int mix = reversed ^ 0xfcb7fa8;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int round = 0; round < 3; round++) {
                accum ^= mix >>> (state & 0x1f);
                state += accum + mix;
            }

            int current = seed;
            mix = state * current - ((mix ^ mix - value) + accum) * 401;
            int low = Integer.lowestOneBit(current) ^ state;
            int blend = low + (low - low);
            // Parsed as (blend * seed) & 3, so one of the four numbered cases runs.
            switch (blend * seed & 3) {
            case 0:
                mix = blend + value - (blend + state);
                break;
            case 1:
                state -= blend << (value & 0x1f);
                break;
            case 2:
                mix = (state | blend) ^ state & 0x25;
                break;
            case 3:
                state ^= Integer.rotateLeft(state, mix & 0x1f) + (seed + state) * 173;
                break;
            default:
                blend -= mix + state + (mix >> (seed & 0x1f));
                break;
            }
            accum = blend - (blend ^ value);
            out[index] = Integer.rotateLeft(accum, 7) + mix ^ state;
        }

        return out;
    }

    /**
     * Hashes at most 16 rows into one packed long, reading at most 16 cells per row from right to
     * left. Null rows are skipped, and rows may differ in length because each uses its own length.
     * A null matrix returns the packed starting state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264995059;
        int mix = reversed ^ 0xfcb80f3;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) {
                continue;
            }
            int columns = Math.min(row.length, 16);
            for (int column = 0; column < columns; column++) {
                // columns - 1 - column walks from the last kept cell back to index 0, so for a row
                // of 20 cells only indices 15 down to 0 are read.
                int value = row[columns - 1 - column];
                int step = mix ^ (Integer.reverse(seed) ^ accum) + (state ^ state);
                int blend = step + (Integer.rotateLeft(state, step & 0x1f) - Integer.rotateLeft(state, state & 0x1f));
                mix = (blend ^ (accum + seed) * 437) - (state + seed + state * value);
                Integer.reverseBytes(seed);
                for (int round = 0; round < 3; round++) {
                    accum ^= seed * accum;
                }
                for (int round = 0; round < 4; round++) {
                    mix -= Integer.rotateRight(mix, value & 0x1f);
                    accum -= (seed + state) * 451 - ((mix | accum) ^ mix & 0x3a);
                }
                accum -= (seed | accum) ^ accum & 0x264;
            }
        }

        return (long) (Integer.rotateLeft(accum, 3) - mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Same shape as sortIntsByMix with a different mixing step: derives one word per input, up to
     * 32, and then selection-sorts the words. The output holds derived values, not the inputs.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994447;
        int mix = reversed ^ 0xfcb7e8f;
        int count = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateRight(accum, state & 0x1f);
            int shift = value & 0x1f;
            accum ^= rotated ^ accum >> shift;
            int spread = state ^ state + state;
            int rounds = 4;
            // Runs four times; seed & 0x1f fixes the left shift of accum for every round.
            do {
                int cleared = spread ^ spread;
                accum -= cleared + (accum << (seed & 0x1f));
                spread = spread * mix ^ mix >> (seed & 0x1f);
            } while (--rounds > 0);
            state = (mix ^ value) - (mix ^ mix);
            for (int round = 0; round < 2; round++) {
                accum += Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(mix, shift);
                mix -= seed ^ accum ^ accum + seed;
            }
            mix ^= (value | mix) ^ mix & 0x23e;
            out[index] = Integer.rotateLeft(accum, 6) + mix ^ state;
        }

        // selection sort, ascending or descending
        for (int position = 0; position < count; position++) {
            int best = position;
            for (int candidate = best + 1; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int swap = out[position];
            out[position] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * A third Euclid variant. accum is built over four rounds from spread and its own starting
     * value, then |first| + (low & 0xff) + 1 and |second| + (accum & 0xff) + 1 are reduced to
     * their gcd, which is XORed with low ^ (rotateLeft(accum, 2) + blend).
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed);
        int accum = 264994499;
        int spread = bits ^ 0xfcb7ec3;
        int base = mixed ^ spread + first;
        Integer.highestOneBit(seed);
        Integer.bitCount(first);
        for (int round = 0; round < 4; round++) {
            accum += Integer.reverse(spread) ^ accum;
        }
        int low = base + ((Integer.highestOneBit(base) ^ accum) + (spread ^ accum)) - Integer.rotateLeft(spread, accum & 0x1f);
        int blend = spread - (accum + low + (spread >> (spread & 0x1f)));
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (accum & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }

        return left ^ (low ^ Integer.rotateLeft(accum, 2) + blend);
    }

    /**
     * Splits the first 64 characters, in order, into consecutive segments, cutting after a
     * character when bit 0 of a derived word is zero. Joining the result gives those characters
     * back, so "hello" might split as ["he", "llo"]. Null or empty input returns an empty list,
     * and no segment is empty.
     */
    public List<String> splitIntoSegments(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994822;
        int mix = reversed ^ 0xfcb8006;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            int step = accum - (accum + ch) * 367;
            mix ^= ((mix | state) ^ mix & 0x19e) + ((state | state) ^ state & 0x2e5);
            state = state - step + (Integer.lowestOneBit(state) ^ step);
            int sum = mix + step;
            switch (sum * 691 & 3) {
            case 0:
                mix ^= sum ^ ((step | mix) ^ step & 0x1eb);
                break;
            case 1:
                step = mix * seed;
                break;
            case 2:
                mix += step + ch + (Integer.reverse(mix) ^ step);
                break;
            default:
                state ^= Integer.rotateRight(step, mix & 0x1f);
                break;
            }
            // Taken only when step + ch exactly equals mix after the switch. base then equals
            // seed, so state becomes -seed.
            if (step + ch == mix) {
                int base = state - (state - seed);
                state = base - (base + base);
            } else {
                mix -= seed + step - (state ^ state);
            }
            accum = (step & 0x25d ^ (step | ch)) + (state - seed);
            chunk.append(ch);
            if (((Integer.rotateLeft(accum, 18) - mix ^ state) & 1) == 0) {
                out.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }

        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }

        return out;
    }

    /**
     * Buckets up to 32 values into 0 to 9 of a TreeMap, visiting from the last kept value back to
     * the first. Unlike groupIntsByBucket, mix is recomputed for each value, so each stored value
     * ^ mix uses its own mask.
     */
    public Map<Integer, List<Integer>> groupReversedInts(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int accum = 264994126;
        int mix = bits ^ 0xfcb7d4e;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int step = (seed + mix) * 189 + (mix >> (value & 0x1f));
            for (int round = 0; round < 1; round++) {
                accum = accum & 0x25c ^ (accum | accum);
                step -= (step >> (accum & 0x1f)) - ((step | step) ^ step & 0x2e1);
            }
            mix = step + (state + step);
            accum = (state | mix) ^ state & 0x27c;
            for (int round = 0; round < 2; round++) {
                int product = mix * state;
                if (product != state) {
                    accum = Integer.rotateLeft(accum, state & 0x1f) ^ (state + mix) * 939;
                } else {
                    mix -= product ^ seed * state;
                }
            }
            // Masking the sign bit keeps the % 10 result in 0 to 9.
            int bucket = ((Integer.rotateLeft(accum, 24) ^ state ^ mix) & 0x7fffffff) % 10;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }

        return out;
    }

    /**
     * A Euclid variant whose offsets come from mixed & 0xff and blend & 0xff after four rounds
     * that rewrite mixed. Both operands stay at least 1, so the loop always ends.
     */
    public long gcdShuffle(int first, int second) {
        int mixed = first ^ second ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0xfcb8039;
        int base = 0xfcb8039 ^ (spread >>> (first & 0x1f) ^ mixed + mixed);
        int blend = base + (Integer.rotateLeft(spread, spread & 0x1f) ^ seed * base) - (Integer.reverseBytes(mixed) ^ mixed);
        for (int round = 0; round < 2; round++) {
            spread += Integer.highestOneBit(spread) ^ blend;
        }
        int rounds = 4;
        while (rounds-- > 0) {
            // The product can wrap, so this branches on the wrapped value. Inside the loop rounds
            // counts 3 down to 0 and sets the shift in the else branch.
            if (spread * mixed < 2) {
                mixed = (seed + spread) * 881 ^ spread * blend;
            } else {
                mixed = (blend >> (rounds & 0x1f)) - (Integer.highestOneBit(mixed) ^ spread);
            }
        }
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (blend & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }

        return left ^ (mixed ^ Integer.rotateLeft(blend, 5) + spread);
    }

    /**
     * Buckets up to 32 values, in input order, into 0 to 6 of a TreeMap. mix is reassigned for
     * each value before it is used both for the bucket and as the XOR mask on the stored value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994580;
        int mix = reversed ^ 0xfcb7f14;

        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix ^ (state ^ mix ^ ((seed | accum) ^ accum & 0xf5));
            int weight = Integer.bitCount(value) ^ step;
            int current = seed;
            int blend = step + (weight + (state - current));
            switch (((state | state) ^ state & 0x68) & 3) {
            case 0:
                accum = blend * current;
                break;
            case 1:
                accum -= (blend + value) * 671;
                break;
            default:
                state ^= (accum | accum) ^ accum & 0x362 ^ (Integer.bitCount(state) ^ accum);
                break;
            }
            mix = blend + (accum << (value & 0x1f)) - (Integer.lowestOneBit(seed) ^ state);
            int high = Integer.highestOneBit(seed) ^ accum;
            accum = accum << (seed & 0x1f) ^ high;
            // Masking and then % 7 gives 0 to 6; for example, a masked value of 20 lands in bucket
            // 6.
            int bucket = ((Integer.rotateLeft(accum, 25) ^ state ^ mix) & 0x7fffffff) % 7;

            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(value ^ mix);
        }

        return out;
    }

    /**
     * Maps an int through a seed XOR, a byte reversal and one branch, and returns rotateLeft(low,
     * 26) ^ high ^ spread.
     */
    public int scrambleInt(int input) {
        int mix = seed ^ input;
        int spread = 0xfcb7fa1 ^ Integer.reverseBytes(mix);
        int low = spread ^ spread;
        int high = mix ^ (low + mix) * 577;
        switch (Integer.rotateRight(low, spread & 0x1f) & 3) {
        case 0:
            low ^= spread ^ high;
            break;
        case 1:
            high += (high + spread) * 125 ^ (spread + spread) * 391;
            break;
        case 2:
            high ^= Integer.highestOneBit(spread) ^ spread ^ (seed ^ high);
            break;
        case 3:
            high ^= low + seed - (Integer.reverse(seed) ^ high);
            break;
        default:
            low += (Integer.reverseBytes(input) ^ high) - Integer.rotateRight(high, input & 0x1f);
            break;
        }
        return Integer.rotateLeft(low, 26) ^ high ^ spread;
    }

    /**
     * Folds at most 16 rows of at most 16 cells each into a packed long, reading cells from right
     * to left. Null rows are skipped, and a null matrix returns the packed starting state.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int accum = 264994711;
        int mix = reversed ^ 0xfcb7f97;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = matrix[rowIndex];
            if (row == null) {
                continue;
            }
            int columns = Math.min(row.length, 16);
            for (int column = 0; column < columns; column++) {
                int value = row[columns - 1 - column];
                int step = mix ^ (mix >>> (accum & 0x1f)) - (state - seed);
                for (int round = 0; round < 2; round++) {
                    int next = step + accum;
                    if (next == step) {
                        state ^= (state + value) * 901;
                    } else {
                        step = next + (Integer.bitCount(state) ^ state);
                    }
                }
                state -= (accum | step) ^ accum & 0x3b6;
                int blend = accum - ((step ^ value) + (accum ^ accum));
                // The product may overflow, so this compares the wrapped value against 27.
                if ((step + step) * 995 > 27) {
                    mix = step ^ state - value;
                } else {
                    mix = step + blend * blend;
                }
                int folded = blend - ((blend | mix) ^ blend & 0xf1 ^ (seed ^ state));
                accum = folded ^ (folded - mix ^ state + folded);
            }
        }

        return (long) (Integer.rotateLeft(accum, 6) + mix ^ state) << 32 ^ accum & 0xffffffffL;
    }

    /**
     * Scatters the first 64 characters over eight bins, adding 1 to 4 (accum & 3, plus one) to one
     * bin per character. The bins therefore sum to between n and 4n for n characters counted; for
     * "ab" the sum lies between 2 and 8. Null or empty input returns eight zeros.
     */
    public int[] charBins(String value) {
        int state = seed;
        int accum = Integer.reverseBytes(state) ^ 0xfcb7f54;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        int[] bins = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = value.charAt(index);
            int rounds = 2;
            int current;
            do {
                current = seed;
                accum += (state ^ current) - (state + accum);
                state ^= state * accum ^ accum - current;
            } while (--rounds > 0);
            // With wraparound this equals ch - current, that is, the character minus seed.
            int base = 264994644 - current - (264994644 - ch);
            int step = accum + (((accum | current) ^ accum & 0x183) - ((accum | ch) ^ accum & 0x4b));
            accum = step ^ ((step | 0xfcb7f54) ^ step & 0x2e4);
            int low = base - (base - base);
            int blend = low ^ Integer.highestOneBit(low) ^ (264994644 + low) * 717;
            state = Integer.rotateLeft(accum, blend & 0x1f) + (ch ^ blend);
            // The sign mask keeps the index non-negative, so % 8 gives 0 to 7.
            bins[((Integer.rotateLeft(264994644, 27) + accum ^ state) & 0x7fffffff) % 8] += (accum & 3) + 1;
        }
        return bins;
    }

    /**
     * Runs input through a new IntScrambler's scramble first and then mixes that result with seed.
     * Every later step uses the scrambled value, never input itself.
     */
    public int deriveScrambled(int input) {
        int scrambled = new IntScrambler().scramble(input);
        int mix = seed ^ scrambled;
        int spread = Integer.reverseBytes(mix) ^ 0xfcb7e07;
        int base = 264994311 + ((spread | 0xfcb7e07) ^ spread & 0x25c);
        int current = seed;
        int step = base - (spread >> (current & 0x1f) ^ (base + mix) * 465);
        if (mix - scrambled != step) {
            mix += mix * current + (current + step);
            spread ^= spread - scrambled;
        } else {
            step -= spread - step ^ mix << (mix & 0x1f);
        }
        int rotated = step + Integer.rotateRight(step, mix & 0x1f);
        int blend = rotated ^ (rotated + spread ^ (Integer.bitCount(spread) ^ mix));
        // Integer.reverse(1) is Integer.MIN_VALUE, so the first branch needs spread to equal
        // 0x80000001; Integer.reverseBytes(1) in the other branch is 0x01000000.
        int tail = mix + ((Integer.reverse(1) ^ spread) == 1 ? Integer.rotateRight(mix, scrambled & 0x1f)
                : Integer.reverseBytes(1) ^ mix ^ Integer.rotateLeft(mix, spread & 0x1f));
        return Integer.rotateLeft(blend, 5) ^ tail ^ spread;
    }

    /**
     * Builds one generated character for each of the first 64 positions of value, so the result
     * length is min(length, 64) and a null or empty input gives "".
     */
    public String maskString(String value) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264995035;
        int mix = reversed ^ 0xfcb80db;
        if (value == null) {
            value = "";
        }

        int length = Math.min(value.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            value.charAt(length - 1 - index);
            int current = seed;
            int step = (state ^ state + state - (mix ^ current)) + (current + accum) * 791;
            int shift = step & 0x1f;
            state = step - (Integer.rotateLeft(accum, shift) - Integer.rotateRight(mix, shift));
            for (int round = 0; round < 3; round++) {
                state ^= (Integer.reverse(mix) ^ accum) - (mix - mix);
                accum ^= accum ^ mix;
            }
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(accum, 29) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1), with k in 0 to 127 and a denominator of at
     * least 1. The input's low 32 bits enter the state only in case 2 of the switch.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int accum = 264994245;
        int mix = reversed ^ 0xfcb7dc5;

        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            mix -= (mix | accum) ^ mix & 0x20f;
            int step = state * mix;
            for (int round = 0; round < 3; round++) {
                step += (accum + mix) * 521 + (Integer.reverse(mix) ^ accum);
            }
            // Parsed as ((step + accum) * 31) & 3, so one of the four cases runs.
            switch ((step + accum) * 31 & 3) {
            case 0:
                accum ^= seed * accum;
                break;
            case 1:
                step -= Integer.rotateLeft(step, seed & 0x1f);
                break;
            case 2:
                accum = (mix ^ mix) + (mix - bits);
                break;
            default:
                step += accum - seed - (step << (seed & 0x1f));
                break;
            }
            state = step ^ (step ^ accum) - (step ^ step);
            out[index] = input[index] * (((Integer.rotateLeft(accum, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }
}
