/*
 * Deterministically scrambles ints, strings, arrays and string maps into derived ints, longs,
 * doubles, bytes, string splits, histograms and counting maps, with every method keyed by the
 * public seed field. Each method starts local words such as mix, acc and state from seed and its
 * own constants. It then feeds in at most 32 array elements or 64 characters one at a time,
 * usually carrying those words from one element to the next, and typically finishes with a rotate,
 * add or subtract, and xor of them. Methods only read seed and share no other state, so they can
 * be called in any order, but assigning seed changes later results. Null inputs are handled as
 * empty, and only hashWithHelper reaches outside the class, through HashHelper.
 */
package app.hash40;

import app.hash99.HashHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class HashMixer5 {
    /**
     * Mutable key for the whole class: each method mixes seed into its starting words, and many
     * reread it per element, so assigning a new value changes later results; no method writes it.
     */
    public int seed = 877000;
    public final long key;

    public HashMixer5() {
        key = 271926944L;
    }

    /**
     * Scrambles a single int with no loop: value is xored with seed, byte-reversed and pushed
     * through one data-dependent branch before a final rotate, add and xor. Shift and rotate
     * counts are masked to 0..31, which matches how Java already treats int shift distances.
     */
    public int scrambleInt(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverseBytes(state);
        int acc = reversed ^ 0x10354835;
        int mix = state + (271927349 >>> (acc & 0x1f));
        // The threshold is bitCount(seed) ^ 0x10354835. With the default seed 877000, which has
        // nine set bits, it is 0x1035483C = 271927356, so only values at least that large take
        // this branch.
        if ((Integer.bitCount(seed) ^ 0x10354835) <= value) {
            // Multiply binds first, then the unsigned shift of the constant, then ^, so this is
            // ((acc + 271927349) * 571) ^ (271927349 >>> (seed & 31)).
            int tmp = (acc + 271927349) * 571 ^ 271927349 >>> (seed & 0x1f);
            mix = tmp - (reversed - (tmp ^ 0x10354835));
        } else {
            acc -= acc >> 21;
        }
        int step = mix - acc - (271927349 + acc) * 673;
        int rot = mix + Integer.rotateRight(mix, step & 0x1f);
        int blend = acc + (Integer.rotateLeft(step, seed & 0x1f) - (step << (rot & 0x1f)));
        // Evaluated as (rotateLeft(step, 6) + blend) ^ rot, because + binds tighter than ^ in
        // Java.
        return Integer.rotateLeft(step, 6) + blend ^ rot;
    }

    /**
     * Cuts the first 64 characters of input, in order, into consecutive chunks, and appends any
     * leftover as a last chunk. Joining the result gives back input truncated to 64 characters,
     * and null or empty input yields an empty array.
     */
    public String[] splitChunks(String input) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927674;
        int state = bitCount ^ 0x1035497a;
        if (input == null) {
            input = "";
        }
        // Characters past index 63 are dropped entirely, not carried into a chunk.
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(idx);
            int tmp = mix - acc * state;
            Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                // x ^ (x & m) clears the bits of m, so each pass adds state with its 0x194 bits
                // cleared; state is fixed inside the loop, so the total added is three times that.
                tmp += (state | state) ^ state & 0x194;
            }
            int step = acc + (Integer.rotateLeft(acc, state & 0x1f) - (Integer.lowestOneBit(ch) ^ acc));
            mix = tmp + (Integer.reverse(ch) ^ step);
            acc = step - (state - seed);
            sb.append(ch);
            // Low three bits all zero closes the chunk, and the character just appended stays in
            // the chunk it ends.
            if (((Integer.rotateLeft(acc, 8) ^ mix ^ state) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Hashes at most the first 64 chars of input together with initial, so strings that agree on
     * those chars hash the same and null hashes exactly like the empty string. Per char, two
     * branch rounds update mix or state, acc is rotated, mix is rotated three times by
     * data-derived counts, and state folds in the char.
     */
    public int hashString(String input, int initial) {
        int state = initial ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 271927148;
        int mix = reversed ^ 0x1035476c;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = input.charAt(idx);
            for (int round = 1; round >= 0; round--) {
                // mix * state wraps on overflow, so this compares a wrapped product with state
                // rather than a true magnitude.
                if (mix * state <= state) {
                    int prod = acc * mix;
                    mix += prod ^ prod;
                } else {
                    // round counts down 1 then 0, so acc is shifted left by 1 on the first pass
                    // and not at all on the second.
                    state = (state + seed) * 937 ^ acc << (round & 0x1f);
                }
            }
            int[] rotations = new int[3];
            int shift = mix & 0x1f;
            acc += Integer.rotateLeft(acc, shift);
            int inner = state - (state >> (seed & 0x1f));
            rotations[0] = acc >> shift;
            rotations[1] = acc * ch;
            rotations[2] = inner - inner;
            for (int k = 0; k < 3; k++) {
                mix ^= Integer.rotateRight(mix, rotations[k] & 0x1f);
            }
            // Parsed as inner ^ (seed + acc + ((ch | inner) ^ (inner & 0x2d7))): the sum is formed
            // before the outer xor.
            state = inner ^ seed + acc + ((ch | inner) ^ inner & 0x2d7);
        }
        // With an empty input the loop is skipped, and this combines only the starting words,
        // which depend on initial and seed.
        return Integer.rotateLeft(acc, 13) + mix ^ state;
    }

    /**
     * Mixes the two ints with seed into a pair of positive longs, takes their greatest common
     * divisor, and xors it with a mixed int.
     */
    public long combineLongs(int first, int second) {
        int state = first ^ second ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 271927157;
        // bitCount ^ (bitCount ^ c) cancels to c, so mix starts as 0x10354775 whatever the inputs.
        int mix = bitCount ^ (bitCount ^ 0x10354775);
        for (int i = 0; i < 3; i++) {
            acc ^= mix - state ^ state * state;
            mix += (seed + acc) * 379 + mix * mix;
        }
        int shift = acc >>> (acc & 0x1f);
        int blend = mix + (state + shift + (Integer.bitCount(state) ^ shift));
        int folded = Integer.reverse(shift) ^ blend;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // a byte plus 1 makes both operands at least 1, so the loop never divides by zero and the
        // gcd is at least 1. Example: first 4, second 6, low bytes 2 and 0 give 7 and 7, and the
        // loop returns 7.
        long current = Math.abs((long) first) + (folded & 0xff) + 1L;
        long other = Math.abs((long) second) + (shift & 0xff) + 1L;
        // Euclid's algorithm
        while (other != 0) {
            long rem = current % other;
            current = other;
            other = rem;
        }
        // The int on the right is sign-extended to long before the xor, so a negative mixed value
        // sets all upper 32 bits of the result.
        return current ^ (folded ^ Integer.rotateLeft(shift, 7) ^ blend);
    }

    /**
     * Derives one mixed int per input, for at most 32 inputs, and returns them sorted. The output
     * holds derived values, not the inputs, and null gives an empty array.
     */
    public int[] sortInts(int[] input, boolean reverse) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        int acc = 271927858;
        for (int i = 0; i < len; i++) {
            int num = input[i];
            mix ^= mix >>> (acc & 0x1f) ^ acc >> (mix & 0x1f);
            int base = acc - acc;
            int rounds = 4;
            int inner;
            // inner is not fed back into the next pass, so the value kept is the one from the last
            // pass, where rounds is 1.
            do {
                inner = mix * num + base * num - (Integer.rotateRight(mix, rounds & 0x1f) - Integer.rotateRight(mix, mix & 0x1f));
            } while (--rounds > 0);
            acc = mix - num - (inner >> (num & 0x1f));
            out[i] = base ^ (Integer.rotateLeft(acc, 19) ^ mix);
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // Strict comparisons stop shifting at equal values, so the sort is stable. For [3,
                // 1, 2] ascending, 1 moves before 3, then 2 slides between them to give [1, 2, 3].
                boolean swap = reverse ? out[j] < key : out[j] > key;
                if (!swap) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128 and divides by |state| + 1, with the
     * words fed by the low 32 bits of each value's IEEE-754 bit pattern. Factor and divisor are
     * both positive and the divisor is at least 1, so each result keeps the sign of its input and
     * NaN or infinity passes through.
     */
    public double[] scaleDoubles(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927178;
        int state = bitCount ^ 0x1035478a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the long, the low half of the mantissa,
            // so values differing only in their upper bits feed the same chunk.
            int chunk = (int) Double.doubleToLongBits(values[i]);
            acc -= (acc + chunk) * 619 + (state ^ state);
            mix += (acc + mix) * 721 ^ (mix + mix) * 843;
            int rotate = state ^ Integer.rotateRight(mix, seed & 0x1f);
            // Parsed as (rotate >>> (acc & 31)) & 3, so route is 0 to 3, and 2 and 3 both take the
            // default arm.
            int route = rotate >>> (acc & 0x1f) & 3;
            switch (route) {
                case 0 -> rotate += mix + mix;
                case 1 -> rotate += rotate >> (mix & 0x1f);
                default -> acc *= rotate;
            }
            state = rotate ^ chunk * rotate;
            // & 0x7f gives 0..127, plus 1.0 gives a factor of 1 to 128; Math.abs on the double
            // avoids the overflow Math.abs(int) has at Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 16) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Scans up to 32 values and returns the index of the last one whose mixed words make the final
     * expression equal target, or -1 when none does or values is null or empty. The test compares
     * that derived expression with target, not the stored value.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 271927196;
        int marker = reversed ^ 0x1035479c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int idx = 0; idx < len; idx++) {
            int num = values[idx];
            int hash = marker + (marker ^ seed);
            int shape = state - state & 3;
            switch (shape) {
                case 0 -> {
                    acc ^= Integer.lowestOneBit(num);
                    acc += Integer.rotateLeft(state, state & 0x1f);
                }
                case 1 -> acc ^= acc - state;
                case 2 -> acc += (state + hash) * 669;
                case 3 -> {
                }
                default -> hash -= (acc ^ seed) - (hash >> (seed & 0x1f));
            }
            Integer.rotateRight(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            state = Integer.rotateLeft(hash, shift);
            if ((hash + hash) * 925 == 0) {
                state -= Integer.bitCount(hash) ^ hash;
            } else {
                acc = Integer.rotateLeft(state, shift) ^ acc;
            }
            marker = acc - seed + (acc + seed) * 175;
            if ((Integer.rotateLeft(acc, 10) + marker ^ state) == target) {
                // Later matches overwrite earlier ones, so the last matching index wins.
                result = idx;
            }
        }
        return result;
    }

    /**
     * Routes up to 32 values into buckets 0..15 and stores each as num ^ state rather than the raw
     * value. The TreeMap returns buckets in ascending key order and holds only buckets that
     * received a value.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927619;
        int state = reversed ^ 0x10354943;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            // Reads from the end, so values[len-1] is processed first and goes to the front of its
            // bucket's list.
            int num = values[len - 1 - i];
            state ^= (acc | state) ^ acc & 0x328;
            Integer.rotateRight(mix, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                acc = state << (acc & 0x1f);
            }
            acc += state >>> (mix & 0x1f);
            int tmp = (state + seed) * 979 - (mix ^ Integer.lowestOneBit(seed));
            mix = Integer.rotateLeft(tmp, acc & 0x1f) + tmp;
            // Masking off the sign bit keeps the remainder non-negative: an expression of -5
            // becomes 2147483643, and % 16 gives bucket 11.
            int bucket = ((Integer.rotateLeft(acc, 28) ^ mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(num ^ state);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor of 1 to 128 and divides by |acc| + 1. acc
     * and mix are not reassigned inside the loop, so every element gets the same factor and
     * divisor.
     */
    public double[] mapDoubles(double[] values) {
        int mix = seed;
        int acc = 0x10354987 ^ Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int[] parts = new int[2];
            int tmp = (acc + seed) * 461;
            parts[0] = mix >>> (seed & 0x1f);
            parts[1] = Integer.reverseBytes(acc) ^ mix;
            for (int k = 0; k < 2; k++) {
                tmp -= (mix + mix) * 497 - (Integer.highestOneBit(parts[k]) ^ tmp);
            }
            int blend = tmp - acc + ((mix | mix) ^ mix & 0x1ee) ^ tmp;
            // blend << (blend & 31) shifts blend by its own low five bits; the rotated difference
            // is then combined as (rotated - acc) ^ mix before masking to seven bits.
            out[i] = values[i] * (((Integer.rotateLeft(blend - (blend << (blend & 0x1f)), 29) - acc ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Walks the first 64 characters from the last back to the first and splits that reversed text
     * into chunks, so joining the result yields the reverse of input truncated to 64 chars; for
     * "abc" the chunks join to "cba". A chunk ends when bit 2 of the test expression is clear.
     */
    public String[] splitReversed(String input) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927104;
        int state = reversed ^ 0x10354740;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> states = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int tmp = Integer.bitCount(seed) ^ state;
            int step = Integer.rotateRight(acc, seed & 0x1f) ^ tmp;
            mix += state ^ mix;
            state -= step ^ mix;
            int blend = step + (Integer.highestOneBit(seed) ^ step);
            // (blend | blend) ^ (blend & 0x300) is blend with bits 0x300 cleared, so the first
            // branch runs when that masked value exceeds 13 as a signed int.
            if (((blend | blend) ^ blend & 0x300) > 13) {
                state = Integer.rotateRight(mix, state & 0x1f) - Integer.rotateLeft(mix, blend & 0x1f);
                acc = state ^ mix;
            } else {
                acc = blend + ((state + mix) * 711 ^ ((mix | ch) ^ mix & 0x11f));
            }
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 5) - state ^ mix) & 4) == 0) {
                states.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            states.add(sb.toString());
        }
        return states.toArray(new String[states.size()]);
    }

    /**
     * Produces one 64-bit word per input, for at most 32 inputs, and returns running xors: out[i]
     * is the xor of words 0 through i, so out[0] is the first word itself.
     */
    public long[] prefixLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927320;
        int state = reversed ^ 0x10354818;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long hash = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int rounds = 3;
            do {
                // rounds takes the values 3, 2, 1, and the comparison uses the current round, so
                // which update runs can change between passes.
                if (acc - rounds != state) {
                    acc -= state + mix;
                } else {
                    mix += state - acc;
                }
            } while (--rounds > 0);
            acc += (mix >> (seed & 0x1f)) - ((acc | value) ^ acc & 0x1ce);
            int tmp = mix ^ seed * state + ((mix | value) ^ mix & 0x3f);
            int ctrl = tmp ^ (state >> (state & 0x1f) ^ Integer.rotateRight(state, tmp & 0x1f));
            if (acc - value < state) {
                state ^= ctrl * acc ^ (Integer.reverseBytes(seed) ^ ctrl);
                ctrl = (seed | state) ^ state & 0x2fd;
            } else {
                acc ^= ctrl + acc ^ ((acc | state) ^ acc & 0x36f);
            }
            state ^= state + acc;
            mix = ctrl - value ^ seed * ctrl;
            // Parsed as (((long) expr) << 32) ^ (acc & 0xffffffffL). The long mask stops acc's
            // sign from spreading upward, so acc = -1 contributes 0x00000000FFFFFFFF rather than
            // all ones.
            hash ^= (long) (Integer.rotateLeft(acc, 10) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = hash;
        }
        return out;
    }

    /**
     * Same shape as sortInts with different mixing: up to 32 derived ints, then an insertion sort
     * that is ascending unless reverse is set; null yields an empty array.
     */
    public int[] sortIntsByFlag(int[] input, boolean reverse) {
        int bitCount = Integer.bitCount(seed);
        int acc = 271927713;
        int state = bitCount ^ 0x103549a1;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = input[i];
            int sum = state + (state + val - acc * state);
            Integer.reverse(val);
            int rounds = 4;
            do {
                // sum - sum is zero, so the first branch runs while sum is positive and the second
                // once it is zero or negative.
                if (sum - sum < sum) {
                    sum += sum >>> (acc & 0x1f);
                } else {
                    acc += Integer.reverse(sum) ^ sum ^ Integer.rotateLeft(acc, rounds & 0x1f);
                }
            } while (--rounds > 0);
            int rotated = Integer.rotateRight(sum, val & 0x1f);
            state = sum - ((val | rotated) ^ rotated & 0x343);
            out[i] = Integer.rotateLeft(acc, 16) - state ^ rotated;
        }
        // insertion sort, descending when reverse is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = reverse ? out[j] < key : out[j] > key;
                if (!cond) {
                    break;
                }
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps each of up to 32 bytes to one output byte using salt and seed. The byte is
     * sign-extended to int, so 0xFF enters as -1, and the final cast keeps only the low 8 bits of
     * the mixed int.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int state = salt ^ seed;
        int acc = 0x103548b8 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int tmp = state + acc;
            // state - (state - b) wraps back to b for every state, so diff is the sign-extended
            // byte.
            int diff = state - (state - b);
            int mix = diff + ((seed ^ diff) - (tmp + b) * 159);
            for (int k = 0; k < 2; k++) {
                if (Integer.rotateLeft(tmp, k & 0x1f) < acc) {
                    tmp ^= acc >>> (seed & 0x1f);
                } else {
                    mix ^= (mix ^ acc) - (Integer.reverse(mix) ^ mix);
                }
            }
            // Parsed as (tmp + b) & 3; route 3 goes to the default arm.
            int cond = tmp + b & 3;
            switch (cond) {
                case 0 -> acc ^= (acc + acc) * 933 + (tmp + mix);
                case 1 -> acc -= b + mix;
                case 2 -> acc += Integer.rotateRight(acc, tmp & 0x1f);
                default -> tmp = tmp * b ^ (tmp ^ b);
            }
            int zero = tmp - tmp;
            state = Integer.rotateLeft(mix, seed & 0x1f) + zero;
            // Evaluated as (rotateLeft(state >>> (tmp & 31), 12) + acc) ^ state, then narrowed to
            // a byte.
            out[i] = (byte) (Integer.rotateLeft(state >>> (tmp & 0x1f), 12) + acc ^ state);
        }
        return out;
    }

    /**
     * Like bucketInts, but with nine buckets, 0..8, held in a LinkedHashMap, so buckets appear in
     * the order each was first filled. Values are read from last to first and stored as num ^
     * state.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927653;
        int state = bitCount ^ 0x10354965;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            int num = values[len - 1 - i];
            int tmp = mix ^ (acc + acc) * 501 + (mix + seed) * 41;
            int blend = acc ^ (tmp >>> (tmp & 0x1f)) + (seed + tmp);
            parts[0] = tmp + tmp;
            parts[1] = Integer.rotateLeft(blend, num & 0x1f);
            parts[2] = tmp >>> (state & 0x1f);
            for (int k = 0; k < 3; k++) {
                tmp ^= Integer.rotateLeft(state, parts[k] & 0x1f) ^ (blend ^ tmp);
            }
            acc = blend + tmp;
            mix = tmp + (acc + tmp) * 423;
            // Clearing the sign bit before % 9 keeps the bucket index non-negative.
            int chunk = ((Integer.rotateLeft(acc, 25) + state ^ mix) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(chunk);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(chunk, list);
            }
            list.add(num ^ state);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 values by 1 to 128 and divides by |state| + 1, with base, state
     * and mix fed by the low 32 bits of the value's bit pattern.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int base = 271927716;
        int state = bitCount ^ 0x103549a4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int chunk = (int) Double.doubleToLongBits(values[i]);
            int shift = mix & 0x1f;
            state -= Integer.rotateLeft(base, shift) - (mix + state);
            base -= state >> (base & 0x1f);
            int tmp = mix + ((chunk + state) * 631 ^ state >>> shift);
            // tmp cancels out of tmp ^ (x ^ tmp), so mix becomes Integer.bitCount(seed), which is
            // 9 for the default seed 877000.
            mix = tmp ^ (Integer.bitCount(seed) ^ tmp);
            for (int k = 0; k < 3; k++) {
                // state can change inside this loop, so each of the three passes may take a
                // different branch.
                if ((state ^ mix) > state) {
                    base += Integer.rotateLeft(state, state & 0x1f);
                } else {
                    state ^= Integer.highestOneBit(mix) ^ mix;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(base, 26) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int with seed through two fixed-count loops and a final multiply and xor; every
     * int is accepted and all arithmetic wraps.
     */
    public int hashInt(int value) {
        int state = seed ^ value;
        int temp = Integer.reverse(state) ^ 0x103547fe;
        for (int i = 0; i < 3; i++) {
            // state does not change in this loop, so all three passes take the same branch; state
            // * state wraps, so a large state may compare as small or negative.
            if (state * state > 271927294) {
                temp -= ((temp | value) ^ temp & 0x356) + temp * value;
            } else {
                temp ^= 271927294 << (state & 0x1f);
            }
        }
        int acc = state + (temp ^ state);
        for (int i = 0; i < 4; i++) {
            // temp - temp binds before ^ and is 0, so each pass subtracts Integer.reverse(temp) ^
            // acc from acc.
            acc -= Integer.reverse(temp) ^ acc ^ temp - temp;
        }
        int seedMix = (0x103547fe ^ Integer.rotateRight(temp, seed & 0x1f)) + value + (acc ^ temp);
        // seed * seedMix wraps, and the three xors are then applied to that product in order.
        return seed * seedMix ^ acc ^ Integer.rotateLeft(seedMix, 26) ^ temp;
    }

    /**
     * Copies m into a new insertion-ordered map in m's iteration order, rewriting each key as
     * prefix + key + a hex suffix from the mixed words, and turning each value into a string. A
     * null m returns an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int base = 271927015;
        int state = bitCount ^ 0x103546e7;
        Map<String, String> result = new LinkedHashMap<>();
        if (m == null) {
            return result;
        }
        String prefix = s == null ? "" : s;
        for (Map.Entry<String, String> entry : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so kh and the new key use that
            // text; a null value likewise becomes "null".
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            int seedN = base + (Integer.reverseBytes(seed) ^ mix);
            state += Integer.reverseBytes(state) ^ seedN ^ (seedN + mix + (mix + kh) + kh) * 271;
            base = (state + state) * 747 ^ seedN - state;
            int rounds = 4;
            int shifted;
            // shifted is reassigned on every pass and read after the loop, so mix uses the value
            // from the last pass, where rounds is 1, while base keeps all four additions.
            do {
                shifted = base << (state & 0x1f);
                base += state + shifted;
            } while (--rounds > 0);
            mix = seed + base ^ shifted;
            // Integer.toHexString prints the 32 bits as unsigned lowercase hex without leading
            // zeros, giving 1 to 8 digits. With prefix "p", key "a" and a mixed value of 0x1f3,
            // the key becomes "pa1f3".
            String out = prefix + k + Integer.toHexString(Integer.rotateLeft(base, 12) - state ^ mix);
            // If two entries produce the same new key, put replaces the earlier value, and the map
            // ends up with fewer entries than m.
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Same word layout as prefixLongs, but out[i] is the wrapping 64-bit sum of words 0 through i
     * instead of their xor.
     */
    public long[] prefixLongsAlt(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927417;
        int state = bitCount ^ 0x10354879;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long hash = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            for (int i = 0; i < 4; i++) {
                // state * state wraps; once the first branch runs, state becomes mix * value,
                // which the later passes test again.
                if (state * state < acc) {
                    state = mix * value;
                } else {
                    state -= state + acc + (Integer.highestOneBit(mix) ^ acc);
                }
            }
            int tmp = acc + (seed ^ state);
            for (int k = 0; k < 3; k++) {
                // tmp << (tmp & 31) shifts tmp by its own low five bits before the comparison with
                // state.
                if (tmp << (tmp & 0x1f) == state) {
                    tmp ^= mix + seed - ((seed | mix) ^ mix & 0x1bb);
                } else {
                    mix -= Integer.rotateRight(tmp, state & 0x1f) - (mix ^ tmp);
                }
            }
            mix = (state + tmp) * 249;
            acc = tmp + (tmp + mix - (seed + mix) * 927);
            hash += (long) (Integer.rotateLeft(acc, 3) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = hash;
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 14 bins, each character adding a weight of 1 to 4, (state &
     * 3) + 1, to one bin. The bins therefore sum to between n and 4n for n characters, for example
     * 2 to 8 for "ab", and null or empty input returns fourteen zeros.
     */
    public int[] histogramChars(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927123;
        int state = bitCount ^ 0x10354753;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] bins = new int[14];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int diff = mix - ch;
            int tmp = acc - diff;
            int blend = state - ((tmp | tmp) ^ tmp & 0x3c6);
            int shift = tmp & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            int rounds = 3;
            int route = rotated & 3;
            // Arms 0 and 1 replace blend, while arms 2 and 3 alter tmp.
            switch (route) {
                case 0 -> blend = tmp * ch;
                case 1 -> blend = tmp + ch;
                case 2 -> tmp -= Integer.reverse(blend) ^ mix;
                case 3 -> {
                    tmp <<= shift;
                    tmp -= mix + blend;
                }
                default -> tmp = (Integer.bitCount(blend) ^ mix) - (tmp + ch) * 729;
            }
            // rounds runs 3, 2, 1 and doubles as the rotate distance k.
            do {
                int k = rounds & 0x1f;
                if (Integer.rotateLeft(tmp, k) == mix) {
                    blend ^= tmp;
                } else {
                    tmp += Integer.rotateRight(tmp, k) ^ (seed ^ blend);
                }
            } while (--rounds > 0);
            acc = tmp + (ch + mix - mix * tmp);
            state = (diff << (diff & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
            // Clearing the sign bit before % 14 keeps the index in 0..13.
            bins[((Integer.rotateLeft(acc, 22) - state ^ mix) & 0x7fffffff) % 14] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 items under derived keys: each key is the trimmed item, with null as "",
     * plus Integer.toHexString of a 5-bit mixed value, "0" to "1f". The same item can therefore
     * land under different keys depending on its position. The LinkedHashMap keeps first-seen
     * order, and the counts sum to the number of items read.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927804;
        int state = reversed ^ 0x103549fc;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            // The hash uses the untrimmed string, so " a" and "a" mix differently though both keys
            // start with "a".
            int h = item == null ? 0 : item.hashCode();
            int tmp = state - (state + state ^ ((state | h) ^ state & 0x1cd));
            int blend = acc ^ (mix >>> (tmp & 0x1f) ^ Integer.rotateRight(acc, seed & 0x1f));
            mix += Integer.rotateLeft(tmp, seed & 0x1f);
            int ctrl = blend + ((tmp >>> (blend & 0x1f)) + (Integer.highestOneBit(tmp) ^ mix));
            state = (mix + mix) * 345;
            int route = (ctrl ^ ctrl) & 3;
            switch (route) {
                case 0 -> ctrl = ctrl - mix - (Integer.reverseBytes(ctrl) ^ state);
                case 1 -> state += (state << (h & 0x1f)) + (Integer.reverse(seed) ^ ctrl);
                default -> ctrl -= ctrl + state;
            }
            acc = ctrl ^ mix - h + (h ^ ctrl);
            // Item "x" with a mixed value of 26 gives key "x1a". Distinct items can share a key:
            // "a" with suffix 1f and "a1" with suffix f both give "a1f", and their counts merge.
            String idx = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) - state ^ mix) & 0x1f);
            Integer base = out.get(idx);
            // A missing key starts at 1; an existing one is incremented and put back.
            int updated = base == null ? 1 : base + 1;
            out.put(idx, updated);
        }
        return out;
    }

    /**
     * Maps each of up to 32 ints to a mixed int; mix, acc and state carry over, so changing an
     * earlier element can change every later output.
     */
    public int[] mixInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927933;
        int state = reversed ^ 0x10354a7d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int step = state - ((mix + val) * 931 + (acc >> (seed & 0x1f)));
            // step - step is zero, so state is simply step.
            state = step - (step - step);
            for (int round = 1; round >= 0; round--) {
                // round runs 1 then 0, and each branch changes mix or acc, so the second pass may
                // take the other branch.
                if (acc - state <= state) {
                    mix -= (state + val) * 311;
                } else {
                    acc ^= (acc ^ round) + (state >> (state & 0x1f));
                }
            }
            mix += Integer.rotateRight(state, seed & 0x1f);
            out[i] = Integer.rotateLeft(acc, 21) - state ^ mix;
        }
        return out;
    }

    /**
     * Scales up to 32 values by a factor of 1 to 128 from the mixed words and divides by |state| +
     * 1, taking the low 32 bits of each bit pattern as input.
     */
    public double[] scaleDoublesBy(double[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927317;
        int state = bitCount ^ 0x10354815;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int idx = 0; idx < len; idx++) {
            int chunk = (int) Double.doubleToLongBits(values[idx]);
            int tmp = mix - (mix ^ state);
            int blend = acc - (state ^ acc);
            int step = state + (tmp - chunk);
            if ((tmp ^ seed) == 4) {
                blend -= blend ^ seed;
            } else {
                Integer.rotateRight(step, tmp & 0x1f);
                Integer.reverse(step);
            }
            state = seed ^ blend;
            // (tmp + tmp) * 637 wraps and is compared with the signed low half of the value's
            // bits.
            if ((tmp + tmp) * 637 <= chunk) {
                acc = blend ^ ((blend | state) ^ blend & 0x24b) + (tmp ^ state);
                state ^= Integer.rotateRight(acc, tmp & 0x1f);
            } else {
                acc = blend ^ (tmp ^ tmp);
            }
            mix = tmp ^ tmp - acc;
            out[idx] = values[idx] * (((Integer.rotateLeft(acc, 29) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and splits the reversed text into tokens,
     * returned as a mutable list. A token closes when bits 1 and 2 of the test expression are both
     * zero. Joining the tokens gives the reversed prefix, and null or empty input gives an empty
     * list.
     */
    public List<String> splitWords(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int n = 271926980;
        int state = bitCount ^ 0x103546c4;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            for (int i = 0; i < 3; i++) {
                // seed * n wraps; n may change in the other branch, so the test is redone on each
                // pass.
                if (seed * n != 30) {
                    state ^= Integer.reverseBytes(mix) ^ n ^ state - n;
                } else {
                    n += (state | mix) ^ state & 0x27e ^ (mix + mix) * 267;
                }
            }
            for (int i = 0; i < 4; i++) {
                if (state * state != 23) {
                    state ^= ((seed | mix) ^ mix & 0x344) - (mix - state);
                } else {
                    n ^= Integer.rotateLeft(mix, seed & 0x1f);
                }
            }
            int tmp = mix + ((seed | mix) ^ mix & 0xb4);
            int mask = state ^ (state << (n & 0x1f)) - Integer.rotateLeft(tmp, state & 0x1f);
            mix = tmp + (seed * n + ((mask | tmp) ^ mask & 0x66));
            // mask - mask is zero, so state becomes mask.
            state = mask ^ mask - mask;
            sb.append(ch);
            if (((Integer.rotateLeft(n, 8) - state ^ mix) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Builds a new insertion-ordered map from m in iteration order, with each key rewritten as
     * prefix + key + a hex suffix. Values pass through String.valueOf, so only null changes,
     * becoming "null". When rewritten keys coincide, only the last value is kept, and a null m
     * returns an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String s) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x10354a80;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String prefix = s == null ? "" : s;
        for (Map.Entry<String, String> en : m.entrySet()) {
            String name = String.valueOf(en.getKey());
            int kh = name.hashCode();
            // base depends only on mix, which carries over from the previous entry, so the first
            // entry starts from seed.
            int base = mix + mix * 271927936;
            int acc = base + (base >> (kh & 0x1f) ^ Integer.rotateRight(state, state & 0x1f));
            state ^= acc * acc + ((acc | kh) ^ acc & 0x3e1);
            // Parsed as (271927936 + kh) & 3; routes 2 and 3 share the default arm.
            int route = 271927936 + kh & 3;
            switch (route) {
                case 0 -> acc ^= (state + state) * 135;
                case 1 -> state ^= seed * state;
                default -> acc = state + state;
            }
            int temp;
            // A rotation by 0 leaves state unchanged, so this tests state <= 17 as a signed int.
            if (Integer.rotateRight(state, 0) <= 17) {
                temp = (state ^ seed) + (seed + 271927936);
                state -= (0x10354a80 | state) ^ 0x200 ^ (Integer.bitCount(kh) ^ 0x10354a80);
            } else {
                temp = acc - ((state + 271927936) * 397 - 271927936 * state);
            }
            mix = (temp >> (seed & 0x1f)) + temp;
            // rotateLeft of the constant by 2 is the same for every entry, so only state and mix
            // vary the suffix.
            String finalKey = prefix + name + Integer.toHexString(Integer.rotateLeft(271927936, 2) + state ^ mix);
            out.put(finalKey, String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Scales up to 32 values by a factor of 1 to 128 and divides by |state| + 1, with each value's
     * low 32 bits driving the updates.
     */
    public double[] mixDoubles(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927876;
        int state = reversed ^ 0x10354a44;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int chunk = (int) Double.doubleToLongBits(values[i]);
            Integer.reverse(chunk);
            Integer.rotateRight(state, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Each pass adds acc + state - (reverseBytes(acc) ^ state) using the state left by
                // the previous pass, so the change compounds.
                state += acc + state - (Integer.reverseBytes(acc) ^ state);
            }
            mix += state + acc;
            int tmp = acc - (state * chunk + (Integer.bitCount(chunk) ^ mix));
            int blend = state ^ (tmp ^ chunk);
            state = blend * tmp ^ ((mix | blend) ^ mix & 0x279);
            acc = tmp + (state - chunk);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 26) - state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Each of up to 32 ints yields a word whose high half is mixed and whose low half is acc, and
     * out[i] is the wrapping sum of words 0 through i.
     */
    public long[] accumulateLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927864;
        int state = reversed ^ 0x10354a38;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long hash = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = values[idx];
            int tmp = acc - (((mix | state) ^ mix & 0x12b) - (Integer.highestOneBit(state) ^ mix));
            int blend = mix + (tmp + seed + Integer.rotateLeft(mix, seed & 0x1f));
            int ctrl;
            // blend - tmp wraps; when this branch runs, value's low five bits set the shift used
            // in both updates.
            if (blend - tmp <= tmp) {
                int shift = value & 0x1f;
                ctrl = blend ^ (tmp >> shift) + state * tmp;
                state ^= state + value - (state >> shift);
            } else {
                ctrl = state - state;
            }
            acc = tmp - ((Integer.reverse(seed) ^ ctrl) + (ctrl ^ Integer.highestOneBit(tmp)));
            mix = state - state;
            // Parsed as (value + acc) & 3.
            int route = value + acc & 3;
            if (route != 0) {
                // Route 1 takes the second operand, parsed as (state + acc) ^ (mix - mix); routes
                // 2 and 3 take reverse(state) ^ state.
                acc -= route != 1 ? Integer.reverse(state) ^ state : state + acc ^ mix - mix;
            } else {
                state += (state | mix) ^ state & 0x9d;
            }
            hash += (long) (Integer.rotateLeft(acc, 10) + state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = hash;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying mix, n and state between elements; null gives an
     * empty array.
     */
    public int[] spreadInts(int[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int n = 271926989;
        int state = reversed ^ 0x103546cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            int tmp = mix - (state * state ^ Integer.rotateRight(state, mix & 0x1f));
            int rot = Integer.rotateRight(n, tmp & 0x1f);
            // Parsed as state ^ (((rot | val) ^ (rot & 0xf7)) - (val + tmp) * 541).
            int blend = state ^ ((rot | val) ^ rot & 0xf7) - (val + tmp) * 541;
            int step = rot + (tmp - blend ^ (rot ^ rot));
            mix = tmp - (step + tmp);
            for (int k = 0; k < 2; k++) {
                blend -= Integer.reverseBytes(step) ^ mix;
            }
            state = blend + ((seed ^ blend) + (mix ^ step));
            n = step - ((Integer.lowestOneBit(state) ^ step) - (state ^ state));
            out[i] = Integer.rotateLeft(n, 22) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Rewrites each of the first 64 characters as one character in the range 32 to 95, space
     * through underscore, so the output has min(length, 64) characters and null or empty input
     * yields "". Each output char comes from the carried words after that input char is mixed in.
     */
    public String transformString(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927337;
        int state = reversed ^ 0x10354829;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            for (int j = 0; j < 3; j++) {
                // acc ^ (acc ^ state) cancels to state, so on each pass acc is set to state.
                acc ^= acc ^ state;
                state ^= mix >> (acc & 0x1f);
            }
            int combo = mix - (seed ^ state) ^ state - state;
            state ^= combo;
            mix = combo + (state << (ch & 0x1f) ^ state * acc);
            for (int j = 0; j < 3; j++) {
                acc -= seed + mix - (state + acc);
            }
            acc ^= acc + state;
            sb.append((char) (((Integer.rotateLeft(acc, 8) - state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters over 8 bins, adding (state & 3) + 1 to one bin per character.
     * The bins depend on seed and on the number of characters processed.
     */
    public int[] histogramString(String s) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927053;
        int state = reversed ^ 0x1035470d;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int[] parts = new int[4];
            int prod = acc * state;
            int shift = mix & 0x1f;
            parts[0] = Integer.rotateRight(mix, shift);
            parts[1] = prod + prod;
            // Chained assignment: parts[2] and parts[3] both get prod * state.
            parts[3] = parts[2] = prod * state;
            // state is overwritten on each pass, so the value kept comes from t = 3 and is built
            // from parts[3].
            for (int t = 0; t < 4; t++) {
                state = parts[t] + mix + Integer.rotateLeft(prod, shift);
            }
            mix ^= (state + state) * 141 ^ seed * prod;
            // Parsed as state -= (state ^ (state & 0x1ae)) ^ ((state | mix) ^ (state & 0x247)).
            state -= (state | state) ^ state & 0x1ae ^ ((state | mix) ^ state & 0x247);
            acc = prod + (state + mix ^ mix >>> (state & 0x1f));
            bins[((Integer.rotateLeft(acc, 23) + state ^ mix) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 items like countStrings: keys are the trimmed text plus a hex suffix of 0 to
     * 1f, with counts in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] items) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927808;
        int state = reversed ^ 0x10354a00;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String tok = items[i];
            int h = tok == null ? 0 : tok.hashCode();
            int tmp = acc + ((mix | seed) ^ mix & 0x3d3);
            int blend = tmp - (mix - h + (tmp ^ h));
            int route = mix + blend & 3;
            switch (route) {
                case 0 -> mix ^= (Integer.highestOneBit(h) ^ mix) - (seed ^ state);
                case 1 -> state ^= Integer.reverseBytes(seed);
                case 2 -> state -= state - state;
                default -> state = state & 0x114 ^ (state | blend);
            }
            state ^= (Integer.reverseBytes(seed) ^ state) - (seed ^ blend);
            acc = blend ^ (h ^ state) + (state + blend);
            for (int j = 0; j < 2; j++) {
                // For j = 0 this tests state <= 0. For j = 1 it tests state + 1 <= 1, which also
                // holds for Integer.MAX_VALUE because the sum wraps.
                if (state + j <= j) {
                    int sum = acc + state;
                    state += sum * 345 - sum;
                } else {
                    state ^= (seed + state) * 809 - (mix - acc);
                }
            }
            String idx = (items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) + state ^ mix) & 0x1f);
            Integer base = out.get(idx);
            int updated = base == null ? 1 : base + 1;
            out.put(idx, updated);
        }
        return out;
    }

    /**
     * Builds a new HashHelper on every call and feeds its hashValue(value) result into the mixing,
     * so the output depends on that helper as well as on seed.
     */
    public int hashWithHelper(int value) {
        HashHelper helper = new HashHelper();
        int helped = helper.hashValue(value);
        int state = seed ^ helped;
        int reversed = Integer.reverseBytes(state);
        int acc = 271927412;
        int mix = reversed ^ 0x10354874;
        // mix does not change in this loop, so state gets the same value on both passes, while acc
        // gains mix << 1 and then mix << 0.
        for (int round = 1; round >= 0; round--) {
            state = mix << (helped & 0x1f);
            acc += mix << (round & 0x1f);
        }
        for (int i = 0; i < 3; i++) {
            if (state * seed > acc) {
                mix -= Integer.rotateRight(state, acc & 0x1f) - (mix - mix);
            } else {
                mix += Integer.rotateRight(state, seed & 0x1f) + (Integer.reverse(seed) ^ mix);
            }
        }
        int blend = acc + seed ^ acc;
        int eval = (mix ^ seed) - (seed * mix - (Integer.bitCount(blend) ^ mix));
        // Parsed as rotateLeft(blend - (mix - mix + (mix + blend) * 197), 31) - mix, then xored
        // with eval.
        return Integer.rotateLeft(blend - (mix - mix + (mix + blend) * 197), 31) - mix ^ eval;
    }

    /**
     * Both operands are |x| plus a byte plus 1, so Euclid's loop ends with a gcd of at least 1,
     * which is then xored with the mixed words.
     */
    public long combineWithRemainder(int first, int second) {
        int state = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(state);
        int marker = 271927250;
        int acc = reversed ^ 0x103547d2;
        int salt = acc ^ acc - first;
        int tmp = state - ((seed | 0x103547d2) ^ 0x310);
        int blend = salt ^ Integer.rotateLeft(salt, 18) + (seed + 271927250);
        for (int round = 3; round >= 0; round--) {
            marker = tmp - first ^ blend - first;
            // round runs 3 down to 0; on the last pass tmp * 0 vanishes and tmp becomes (marker +
            // tmp) * 749.
            tmp = tmp * round ^ (marker + tmp) * 749;
        }
        long mix = Math.abs((long) first) + (tmp & 0xff) + 1L;
        long val2 = Math.abs((long) second) + (marker & 0xff) + 1L;
        // Euclid's algorithm
        while (val2 != 0) {
            long remainder = mix % val2;
            mix = val2;
            val2 = remainder;
        }
        // Parsed as gcd ^ (tmp ^ (rotateLeft(marker, 20) + blend)), with the int sign-extended to
        // long.
        return mix ^ (tmp ^ Integer.rotateLeft(marker, 20) + blend);
    }

    /**
     * Folds up to 32 longs into one long, taking the high half from the final rotate, subtract and
     * xor, and the low half from acc as unsigned. Null or empty input returns a value built from
     * the starting words alone.
     */
    public long foldLongArray(long[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 271927567;
        int state = bitCount ^ 0x1035490f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            int tmp = state - (acc * mix + (acc + seed) * 883);
            mix = (mix ^ (acc + seed) * 53 - (acc + seed) * 417) + ((tmp | seed) ^ tmp & 0x24f ^ tmp * acc);
            int folded = Integer.bitCount(tmp) ^ tmp;
            int sum = acc + mix;
            state = tmp - (folded - sum * 11);
            // val ^ val >>> 32 xors the upper half into the lower, and the cast keeps the low 32
            // bits: 0x0000000100000002 gives 3.
            if ((state ^ seed) < (int) (val ^ val >>> 32)) {
                state += sum * 229;
                acc ^= (mix | seed) ^ mix & 0x2e2;
            } else {
                mix -= seed + acc;
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns the prefix xor of up to 32 words, each with the fixed constant as its low half and a
     * high half from the mixed words.
     */
    public long[] mixLongs(int[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x103549ee;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long hash = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            // The arithmetic shift by 14 keeps the sign, so after three elements, 42 bits shifted,
            // state has settled at 0 or -1 and stays there.
            state >>= 14;
            int tmp = mix - (0 - (0x103549ee ^ state));
            int sum = tmp + (((val | tmp) ^ tmp & 0x190) + (state >>> (seed & 0x1f)));
            for (int k = 0; k < 2; k++) {
                sum += Integer.rotateLeft(state, 14);
            }
            int combo = sum - (sum * state + (271927790 >>> (state & 0x1f)));
            mix = combo ^ seed * combo;
            // The low half of every word is 271927790, so the prefix xor leaves that constant in
            // the low half of out[i] for even i and 0 for odd i.
            hash ^= (long) (Integer.rotateLeft(271927790, 8) + state ^ mix) << 32 ^ 271927790 & 0xffffffffL;
            out[idx] = hash;
        }
        return out;
    }

    /**
     * Counts up to 32 items like countStrings, with its own mixing; each key is the trimmed item,
     * or "" for null, plus a hex suffix of 0 to 1f.
     */
    public Map<String, Integer> countEntries(String[] items) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927638;
        int state = reversed ^ 0x10354956;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();
            int tmp = Integer.rotateLeft(mix, acc - (seed + state) & 0x1f) + (mix + h);
            // mix is rotated left by its own low five bits on each pass, while tmp adds the same
            // state + h + seed + state three times, because those do not change in the loop.
            for (int k = 0; k < 3; k++) {
                tmp += state + h + (seed + state);
                mix = Integer.rotateLeft(mix, mix & 0x1f);
            }
            int diff = tmp - state * state;
            acc = diff + (diff - state - (h ^ state));
            state ^= (acc | mix) ^ acc & 0x1be ^ acc * state;
            String idx2 = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) - state ^ mix) & 0x1f);
            Integer v = out.get(idx2);
            int updated0 = v == null ? 1 : v + 1;
            out.put(idx2, updated0);
        }
        return out;
    }

    /**
     * Spreads up to 64 characters over 11 bins, adding (state & 3) + 1 to the bin picked by the
     * final expression; null or empty input gives eleven zeros.
     */
    public int[] bucketChars(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927845;
        int state = reversed ^ 0x10354a25;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] bins = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int tmp = state - (Integer.rotateRight(state, seed & 0x1f) ^ mix * seed);
            mix -= (acc ^ acc) + (tmp - acc);
            int blend = tmp + (acc + mix ^ Integer.rotateRight(mix, mix & 0x1f));
            Integer.reverseBytes(acc);
            for (int t = 0; t < 2; t++) {
                blend = (blend + seed) * 25 - ((mix | mix) ^ mix & 0x355);
            }
            acc -= ch + blend;
            for (int t = 0; t < 2; t++) {
                int doubled = blend + blend;
                // doubled * 595 wraps, so the test depends on the low 32 bits of the product.
                if (doubled * 595 > 3) {
                    blend = (blend ^ Integer.reverseBytes(mix)) + (seed + mix);
                } else {
                    mix ^= doubled * 133 + (acc + mix);
                }
            }
            state = blend - Integer.rotateLeft(mix, blend & 0x1f);
            bins[((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 0x7fffffff) % 11] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts up to 32 items like countStrings; keys are trimmed items plus a hex suffix of 0 to
     * 1f, with counts kept in first-seen order.
     */
    public Map<String, Integer> countWords(String[] items) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927742;
        int state = reversed ^ 0x103549be;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();
            for (int i = 0; i < 3; i++) {
                if ((mix ^ mix) == 20) {
                    acc = acc & 0x2ed ^ (seed | acc);
                } else {
                    state = Integer.lowestOneBit(seed) ^ acc ^ acc - mix;
                }
            }
            mix -= acc ^ acc;
            int shifted = mix >>> (state & 0x1f);
            int tmp = acc - (shifted + acc) * 725;
            int shift = h & 0x1f;
            for (int k = 0; k < 4; k++) {
                // tmp ^ (bitCount(tmp) ^ tmp) leaves bitCount(tmp), so each pass replaces tmp by
                // its bit count; tmp = -1 becomes 32, then 1, then 1, then 1.
                tmp ^= Integer.bitCount(tmp) ^ tmp;
            }
            acc = (tmp & 0xb ^ (tmp | mix)) - (mix - shifted);
            // shift comes from the item's hash, so this rotation depends on the item text.
            state = Integer.rotateLeft(mix, shift) - (acc + mix) * 445;
            String name = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + state ^ mix) & 0x1f);
            Integer base = out.get(name);
            int updated1 = base == null ? 1 : base + 1;
            out.put(name, updated1);
        }
        return out;
    }

    /**
     * Hashes value with seed through a bit reversal, a shift by value's low five bits, one ternary
     * choice and a final add and xor.
     */
    public int hashIntAlt(int value) {
        int state = seed ^ value;
        int acc = Integer.reverse(state) ^ 0x103549c5;
        int tmp = acc - (acc << (value & 0x1f)) - value * state;
        // 271927749 - state wraps, so the first arm runs when that difference is positive as a
        // signed int, not simply when state is below the constant.
        int res = (271927749 - state >= 1 ? tmp - (state + state) : tmp ^ tmp * 271927749 - (seed + tmp))
                - ((seed + 271927749) * 839 - ((state | 0x103549c5) ^ state & 0x1d1));
        return Integer.rotateLeft(271927749, 2) + res ^ state;
    }

    /**
     * Here the second operand is |second| + (salt & 0xff) + 1 with salt = seed + 543855870. For
     * the default seed 877000, salt is 544732870 with low byte 198, so that operand is |second| +
     * 199.
     */
    public long combineRemainderLong(int first, int second) {
        int state = first ^ second ^ seed;
        int acc = 0x10354a7f ^ Integer.reverseBytes(state);
        int tmp = acc ^ -1875555713 * acc - (-1875555713 + state) * 571;
        int marker = tmp ^ (tmp >> (state & 0x1f) ^ tmp - tmp);
        int blend = state - (-1875555713 - seed);
        int salt = seed + 543855870;
        for (int idx = 0; idx < 2; idx++) {
            blend += Integer.rotateRight(blend, marker & 0x1f);
            // Parsed as marker += (salt << (seed & 31)) ^ ((salt + blend) * 487).
            marker += salt << (seed & 0x1f) ^ (salt + blend) * 487;
        }
        int folded = marker + (marker * first - (marker + first));
        long ma = Math.abs((long) first) + (blend & 0xff) + 1L;
        long rem2 = Math.abs((long) second) + (salt & 0xff) + 1L;
        // Euclid's algorithm
        while (rem2 != 0) {
            long rem = ma % rem2;
            ma = rem2;
            rem2 = rem;
        }
        // Both operands start at 1 or more, so the gcd is at least 1; the int on the right is
        // sign-extended before the xor.
        return ma ^ (blend ^ Integer.rotateLeft(salt, 12) ^ folded);
    }

    /**
     * Counts up to 32 items like countStrings, using each item's hash in its own mixing step.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927342;
        int state = reversed ^ 0x1035482e;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String s = items[idx];
            int h = s == null ? 0 : s.hashCode();
            mix = mix - (mix ^ h) + (h + acc) * 337;
            for (int k = 0; k < 2; k++) {
                // mix ^ (seed ^ mix) cancels to seed, so mix equals seed after this loop.
                mix ^= seed ^ mix;
            }
            // state never changes here, so xoring the same seed + state twice restores acc. acc
            // therefore alternates between two values by item position, and the hex suffix depends
            // only on whether that position is even or odd.
            acc ^= seed + state;
            String name = (items[idx] == null ? "" : items[idx].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 0x1f);
            Integer base = out.get(name);
            int updated = base == null ? 1 : base + 1;
            out.put(name, updated);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, reading them from last to first; each long is reduced to
     * an int by xoring its halves, then bit-reversed.
     */
    public long foldLongsAlt(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927211;
        int state = reversed ^ 0x103547ab;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long val = values[len - 1 - idx];
            int tmp = state ^ mix;
            // Parsed as acc + (tmp * tmp + (reverse(folded) ^ tmp)).
            int r = acc + (tmp * tmp + (Integer.reverse((int) (val ^ val >>> 32)) ^ tmp));
            for (int j = 0; j < 4; j++) {
                mix -= Integer.rotateRight(tmp, mix & 0x1f) - (tmp + r);
                r ^= r + mix;
            }
            acc = r + ((mix | mix) ^ mix & 0x38e);
            state = Integer.reverse(tmp) ^ acc;
        }
        // The high half comes from (rotateLeft(acc, 12) + state) ^ mix and the low half from acc
        // as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 12) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Eight-bin histogram with its own mixing; the bins depend on seed and on the number of
     * characters processed, up to 64.
     */
    public int[] histogramText(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927064;
        int state = reversed ^ 0x10354718;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        int[] bins = new int[8];
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            int tmp = mix + (mix + state);
            for (int k = 0; k < 3; k++) {
                state += (tmp + seed) * 841 + (acc + seed);
                tmp ^= ((seed | tmp) ^ tmp & 0x1ba) + (state - acc);
            }
            // Parsed as tmp ^ (tmp >> (tmp & 31)), an arithmetic shift by tmp's own low five bits.
            mix = tmp ^ tmp >> (tmp & 0x1f);
            state = (acc + state) * 913;
            for (int k = 0; k < 3; k++) {
            }
            acc = state >> (mix & 0x1f);
            bins[((Integer.rotateLeft(acc, 28) + state ^ mix) & 0x7fffffff) % 8] += (state & 3) + 1;
        }
        return bins;
    }

    /**
     * Multiplies each of up to 32 values by 1 to 128 and divides by |state| + 1, with the mixed
     * words driving both.
     */
    public double[] mixDoublesAlt(double[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927273;
        int state = reversed ^ 0x103547e9;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int chunk = (int) Double.doubleToLongBits(values[i]);
            int rounds = 3;
            do {
                int base = acc + (acc + state) * 345;
                acc = base - ((base + state) * 677 - (mix >> (rounds & 0x1f)));
            } while (--rounds > 0);
            int[] parts = new int[4];
            int combo = mix + (chunk + acc);
            parts[0] = (seed | combo) ^ combo & 0x1ff;
            parts[1] = Integer.lowestOneBit(acc) ^ acc;
            parts[2] = acc ^ state;
            parts[3] = (seed | state) ^ state & 0x270;
            for (int t = 0; t < 4; t++) {
                // combo ^ (bitCount ^ combo ^ (state + state)) cancels combo, so each pass sets
                // combo to bitCount(parts[t]) ^ (state + state), and only the last pass, t = 3, is
                // kept.
                combo ^= Integer.bitCount(parts[t]) ^ combo ^ state + state;
            }
            int tmp = state ^ (acc << (seed & 0x1f)) + (state + state);
            int rot = Integer.rotateLeft(tmp, tmp & 0x1f);
            state = rot ^ Integer.rotateLeft(combo, rot & 0x1f);
            mix = combo ^ (Integer.bitCount(seed) ^ acc);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 1) ^ mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying mix, acc and state between elements.
     */
    public int[] spreadLongs(int[] values) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927749;
        int state = reversed ^ 0x103549c5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int val = values[i];
            for (int k = 0; k < 2; k++) {
                if (state - state >= 2) {
                    state ^= (mix ^ val) - (Integer.reverseBytes(mix) ^ state);
                } else {
                    state -= (seed | acc) ^ acc & 0x2ad;
                }
            }
            int tmp = mix + state;
            int step;
            // state + tmp wraps before the comparison with val; the else arm resets tmp to state
            // with its lowest set bit cleared.
            if (state + tmp > val) {
                acc += state ^ tmp;
                step = (tmp + acc) * 655;
            } else {
                tmp = Integer.lowestOneBit(state) ^ state;
                step = Integer.rotateLeft(state, seed & 0x1f);
            }
            int sum = tmp + step;
            acc -= (acc ^ sum) + (acc - sum);
            int tmpb = (acc | state) ^ acc & 0xb9;
            mix = tmpb ^ ((val + tmpb) * 183 ^ (tmpb ^ tmpb));
            out[i] = Integer.rotateLeft(acc, 10) + state ^ mix;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in order, into one long whose low half is acc as unsigned and whose
     * high half is (rotateLeft(acc, 13) - state) ^ mix.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 271927216;
        int state = reversed ^ 0x103547b0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long val = values[i];
            state -= acc * state;
            int tmp = acc - ((int) (val ^ val >>> 32) ^ acc);
            Integer.rotateRight(mix, seed & 0x1f);
            // tmp and mix are fixed in this loop, so state ends as tmp - mix whatever its earlier
            // value.
            for (int k = 0; k < 3; k++) {
                state = tmp - mix;
            }
            int blend = tmp + (tmp - tmp ^ state >>> (state & 0x1f));
            // highestOneBit(mix) keeps only mix's top set bit: 0x80000000 when mix is negative, 0
            // when mix is 0.
            if ((Integer.highestOneBit(mix) ^ blend) >= blend) {
                mix -= seed * mix;
            } else {
                mix = ((mix | state) ^ state & 0x2a4) + (seed + blend) * 811;
            }
            acc = blend + (blend >> (blend & 0x1f));
        }
        return (long) (Integer.rotateLeft(acc, 13) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of up to 32 bytes through salt and seed to an output byte, keeping the low 8 bits
     * of the final xor; the input byte enters sign-extended through state.
     */
    public byte[] mixBytesAlt(byte[] values, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 271927573;
        int mix = reversed ^ 0x10354915;
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = values[i];
            int tmp = acc ^ (mix ^ mix);
            acc = tmp + ((state | tmp) ^ state & 0x32d);
            int step = mix + (mix + seed);
            state += (b + acc) * 267 - (acc - seed);
            mix = step - (step >> (step & 0x1f));
            // Parsed as (acc >> (seed & 31)) < state.
            if (acc >> (seed & 0x1f) < state) {
                state += (state | state) ^ state & 0x23;
            } else {
                acc -= (Integer.bitCount(seed) ^ state) - mix;
            }
            Integer.rotateRight(acc, mix & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Parsed as acc += (seed + acc) ^ (mix << (state & 31)), with each pass using the
                // acc left by the previous one.
                acc += seed + acc ^ mix << (state & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts them into tokens, closing a token when the low two
     * bits of the test expression are zero. It returns a mutable list that joins back to the
     * reversed prefix, or an empty list for null or empty input.
     */
    public List<String> splitTokens(String s) {
        int mix = seed;
        int reversed = Integer.reverse(mix);
        int acc = 271927838;
        int state = reversed ^ 0x10354a1e;
        String input = s == null ? "" : s;
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = input.charAt(len - 1 - idx);
            int tmp = acc - mix * mix;
            // route is masked to 0..3: arm 2 replaces state, arms 1 and 3 change mix, and arm 0
            // changes tmp.
            int route = Integer.rotateLeft(mix, state & 0x1f) & 3;
            switch (route) {
                case 0 -> tmp -= (seed | mix) ^ mix & 0x1aa;
                case 1 -> mix += state >>> (ch & 0x1f);
                case 2 -> state = (seed + mix) * 9;
                case 3 -> mix ^= state * mix;
                default -> state += Integer.rotateLeft(state, ch & 0x1f);
            }
            int blend = state + ((state | mix) ^ state & 0x97);
            acc = tmp ^ ((mix | tmp) ^ mix & 0x4c);
            state = blend + ((mix ^ blend) + ((seed | mix) ^ mix & 0x1ba));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 26) - state ^ mix) & 3) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }
}
