/*
 * Deterministic bit-mixing routines keyed by the public seed field. They turn ints, longs,
 * doubles, bytes, strings, string maps and int grids into hashes, search indexes, bucket
 * groupings, scaled copies, text chunks and suffixed keys. Each method starts its local
 * accumulators from seed, often combined with an argument and a fixed constant. It runs them
 * through rotations, bit reversals, XORs and wrapping multiplications, and its loops carry those
 * accumulators from one element into the next, so a result for one element depends on what came
 * before it. No method writes seed or keeps other state between calls, and null arrays, strings
 * and maps count as empty; arrays are capped at 32 elements, strings at 64 characters and grids at
 * 16 by 16. The expressions rely on Java precedence (additive, then shifts, then &, then ^, then
 * |), so a ^ b + c means a ^ (b + c).
 */
package app.hash100;

import app.hash131.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher2 {
    /**
     * Public and mutable; every method reads it on each call, so assigning a new value changes all
     * later outputs. With the default 459032, seed & 0x1f is 24, so rotations keyed on seed turn
     * by 24 bits, and seed & 3 is 0.
     */
    public int seed = 459032;

    public final long salt = 869818181L;

    /**
     * Returns the last index among the first 32 values whose check value equals target, or -1 when
     * none matches or values is null or empty. The check depends on target through mix, on the
     * element itself and on acc, state and mix left by earlier elements, so an equal value can
     * match at one position and not at another.
     */
    public int findPosition(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 869818346;
        int state = bits ^ 0x33d85fea;
        // A 50-element array is read only at indexes 0..31; null gives zero iterations and a
        // result of -1.
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            // Parsed as rotateLeft(state, acc & 31) ^ (acc + state) ^ acc, because + binds tighter
            // than ^.
            acc = Integer.rotateLeft(state, acc & 0x1f) ^ acc + state ^ acc;
            state = (Integer.reverse(x) ^ acc) - (Integer.reverseBytes(seed) ^ acc);
            mix ^= mix - state;
            // (mix - acc) & 3 lies in 0..3, so default takes remainder 3.
            switch (mix - acc & 3) {
                case 0:
                    acc = acc >>> (mix & 0x1f) ^ mix - x;
                    break;
                case 1:
                    mix += seed + mix ^ (Integer.bitCount(acc) ^ state);
                    break;
                case 2:
                    acc ^= acc * acc + Integer.rotateLeft(mix, x & 0x1f);
                    break;
                default:
                    state ^= seed + mix;
                    break;
            }
            // Later matches overwrite idx, so matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(acc, 12) ^ mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * a and b enter only through a ^ b ^ seed, so combine(a, b) equals combine(b, a), and
     * combine(1, 2) equals combine(0, 3) because both XORs are 3.
     */
    public int combine(int a, int b) {
        int state = a ^ b ^ seed;
        int tail = (0x33d860ea ^ Integer.reverseBytes(state)) - 342862364;
        int rounds = 4;
        int current;
        // Runs four times; current is reset to seed each pass, so state drops by 4 * (tail - seed)
        // with int wraparound, e.g. by 40 when tail - seed is 10.
        do {
            current = seed;
            state -= tail - current;
        } while (--rounds > 0);
        int shift = tail & 0x1f;
        int mix = tail + ((tail >> shift) - Integer.rotateLeft(tail, state & 0x1f));
        return state ^ Integer.rotateLeft(tail - current - (state >> (current & 0x1f)) + (state << shift), 3) - mix;
    }

    /**
     * Hashes a pair through tail = a ^ b ^ seed. a also enters extra directly, so the two
     * arguments are not used symmetrically.
     */
    public int mixPair(int a, int b) {
        int tail = (b ^ a ^ seed);
        int swapped = Integer.reverseBytes(tail);
        int acc = 869819017;
        int state = 869819017 - (swapped ^ 0x33d86289) ^ seed * 869819017;
        int rounds = 3;
        int selector = state - state & 3;

        switch (selector) {
            case 0:
                acc = state ^ tail;
                break;
            case 1:
                tail += Integer.rotateLeft(state, state & 0x1f);
                break;
            case 2:
                tail ^= tail ^ tail ^ ((tail | state) ^ tail & 0x69);
                break;
            case 3:
                state ^= 869819017 + a;
                break;
            default:
                tail ^= tail * 869819017;
                break;
        }

        // extra is computed once before the loop and used only in the return, where + binds before
        // ^, so it is added to rotateLeft(acc, 13) and not to the whole value.
        int extra = a + tail ^ acc + a ^ state + ((tail + state) * 987 ^ state >>> (state & 0x1f));
        // Three passes with rounds 3, 2, 1: each folds acc into tail, then rebuilds acc from tail
        // and the current round number.
        do {
            tail += Integer.highestOneBit(acc) ^ acc;
            acc = tail * tail ^ (tail + rounds) * 771;
        } while (--rounds > 0);
        return tail ^ (tail + tail) * 505 ^ Integer.rotateLeft(acc, 13) + extra;
    }

    /**
     * Maps one int to another from mixed = input ^ seed, a rotation by seed & 0x1f and a fixed
     * constant.
     */
    public int scramble(int input) {
        int[] states = new int[2];
        states[0] = 1283507046;
        int mixed = input ^ seed;
        Integer.reverseBytes(mixed);
        states[1] = Integer.rotateLeft(mixed, seed & 0x1f);
        for (int i = 0; i < 2; i++) {
            int state = states[i];
        }
        // Parsed as mixed ^ rotateLeft(K - rotateRight(mixed, seed & 31), 23) ^ (K >>> (mixed &
        // 31)), where K is the literal constant.
        return mixed ^ Integer.rotateLeft(641753523 - Integer.rotateRight(mixed, seed & 0x1f), 23) ^ 641753523 >>> (mixed & 0x1f);
    }

    /**
     * Returns a new array of up to 32 doubles. Each is the input times a factor in 1..128, divided
     * by |state| + 1; both come from that element's bit pattern and the running accumulators.
     * Factor and divisor are positive, so each output keeps its input's sign, zero stays zero, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] scaleValues(double[] values) {
        int accumulator = seed;
        int state = 0x33d86051 ^ Integer.reverseBytes(accumulator);
        int count = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits
            // are 0x3FF0000000000000, that is 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            state -= state - accumulator - ((state | bits) ^ state & 0x96);
            int scaled = (bits + accumulator) * 717 + (accumulator ^ accumulator);
            int mixed = scaled ^ (Integer.bitCount(scaled) ^ scaled);
            for (int j = 0; j < 4; j++) {
                if (((accumulator | j) ^ accumulator & 0x354) <= 22) {
                    state += state * mixed;
                } else {
                    state = Integer.rotateRight(mixed, mixed & 0x1f);
                }
            }
            for (int j = 4; j > 0; j--) {
                accumulator ^= Integer.rotateLeft(state, seed & 0x1f) + (accumulator ^ state);
                state -= (mixed + state) * 511 ^ seed + accumulator;
            }
            // state is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // instead of overflowing; factor 128 with state -3 gives values[i] * 128 / 4.
            out[i] = values[i] * (((Integer.rotateLeft(mixed, 4) - state ^ accumulator) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Returns sorted hash values derived from the first 32 inputs, not the inputs themselves. Each
     * input is first replaced by a value that also depends on earlier inputs through state, acc
     * and selector, then those values are sorted; only the new array is written.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 869818635;
        int selector = bits ^ 0x33d8610b;
        int count = (input == null ? 0 : Math.min(input.length, 32));
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = input[i];
            int t = selector + ((selector + state) * 139 ^ ((selector | state) ^ selector & 0x2ca));
            int diff = t - state;
            switch (diff & 3) {
                case 0:
                    state = ((t | v) ^ t & 0x394) - (seed ^ acc);
                    break;
                case 1:
                    acc -= t >>> (v & 0x1f);
                    break;
                case 2:
                    state ^= state - seed + state * state;
                    break;
                default:
                    state += (t >> (seed & 0x1f)) - diff;
                    break;
            }
            selector = t ^ acc >>> (acc & 0x1f);
            int current = seed;
            acc ^= selector ^ current ^ (selector ^ selector);
            int temp = state - acc - (selector >> (selector & 0x1f));
            state = temp - selector ^ current * temp;
            // Parsed as (rotateLeft(acc, 7) + selector) ^ state.
            out[i] = Integer.rotateLeft(acc, 7) + selector ^ state;
        }
        // selection sort, ascending or descending
        for (int i = 0; i < count; i++) {
            // For ascending [3, 1, 2], pass i = 0 picks 1 and gives [1, 3, 2], and pass i = 1
            // picks 2 and gives [1, 2, 3]. The cost is quadratic, but count is at most 32.
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal candidates the earliest stays as best.
                if (descending ? (out[j] > out[best]) : (out[j] < out[best])) {
                    best = j;
                }
            }
            // When best equals i, the swap writes the element back onto itself.
            int temp = out[i];
            out[i] = out[best];
            out[best] = temp;
        }
        return out;
    }

    /**
     * Returns one long per input, up to 32. out[i] is the XOR of the packed step values of steps
     * 0..i, e.g. out[1] = step0 ^ step1, so each entry also reflects every earlier input.
     */
    public long[] cumulativeHashes(int[] values) {
        int current = seed;
        int reversed = Integer.reverse(current);
        int state = 869818537;
        int tail = reversed ^ 0x33d860a9;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        long[] out = new long[count];
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            // Parsed as state += (values[i] * tail) ^ rotateLeft(current, seed & 31); the product
            // wraps modulo 2^32.
            state += values[i] * tail ^ Integer.rotateLeft(current, seed & 0x1f);
            int top = (Integer.highestOneBit(state) ^ state) + (state - current);
            int mix = tail + Integer.rotateRight(top, state & 0x1f);
            for (int j = 0; j < 4; j++) {
                state = state + (mix * mix ^ (Integer.reverse(seed) ^ state)) + top * top;
            }
            tail = mix ^ ((top | top) ^ top & 0x351) + (state << (seed & 0x1f));
            // Signed test: any rotation result of 10 or less, including every negative one, takes
            // the else branch.
            if (Integer.rotateLeft(top, top & 0x1f) > 10) {
                current = top + Integer.rotateLeft(tail, tail & 0x1f);
            } else {
                current = (tail | top) ^ tail & 0x1f4 ^ top;
            }
            // Packs two ints into one long: the first expression shifted by 32 fills the high
            // half, and state & 0xffffffffL fills the low half without sign extension. High 1 with
            // state -1 gives 0x00000001FFFFFFFF.
            acc ^= (long) (Integer.rotateLeft(state, 29) - tail ^ current) << 32 ^ state & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same output shape as scaleValues: up to 32 inputs, each times a factor in 1..128 and divided
     * by |tail| + 1, so signs, zeros and NaN carry through. The factor comes from a separate chain
     * fed by the low 32 bits of each value.
     */
    public double[] weighDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869818881;
        int tail = swapped ^ 0x33d86201;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int mixed = ((int) Double.doubleToLongBits(values[i]));
            int base = acc + (Integer.bitCount(acc) ^ state);
            int next = base ^ (base << (mixed & 0x1f)) - (base + tail) * 749;
            // Runs twice, with remaining 1 then 0; remaining matters only as a shift distance in
            // the else branch.
            for (int remaining = 1; remaining >= 0; remaining--) {
                // next >> k > next holds only when next is below -1 and k = tail & 31 is non-zero,
                // since an arithmetic shift moves negatives toward -1 and positives toward 0.
                if (next >> (tail & 0x1f) > next) {
                    next ^= ((tail | state) ^ tail & 0x11b) + next * next;
                } else {
                    state += (tail << (remaining & 0x1f)) - seed * state;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (next >>> (next & 0x1f) == 5) {
                    state ^= Integer.rotateLeft(tail, state & 0x1f) - Integer.rotateLeft(state, seed & 0x1f);
                } else {
                    tail ^= Integer.rotateLeft(tail, state & 0x1f);
                }
            }
            acc = next ^ (Integer.reverse(seed) ^ tail);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 27) ^ state ^ tail) & 0x7f) + 1.0) / (Math.abs((double) tail) + 1.0);
        }
        return out;
    }

    /**
     * Copies input into a new insertion-ordered map whose keys are prefix + key + hex suffix and
     * whose values are the original values as text. The suffix comes only from seed and the
     * entry's position in input's iteration order, not from the key text. Null keys and values
     * become "null", and a null prefix counts as empty. When two built keys coincide, the later
     * entry replaces the earlier, so the output can hold fewer entries than input.
     */
    public Map<String, String> keyedCopy(Map<String, String> input, String prefix) {
        int tail = seed;
        int state = Integer.reverseBytes(tail) ^ 0x33d86122;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null input returns an empty map whatever the prefix.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int idx = state ^ Integer.rotateRight(tail, 2);
            int mixed = tail ^ Integer.rotateRight(idx, tail & 0x1f);
            tail = mixed + ((idx | 0x33d86122) ^ 0x122 ^ mixed + idx);
            state = Integer.rotateRight(tail, tail & 0x1f);
            for (int i = 0; i < 4; i++) {
                tail = tail ^ tail + 869818658 ^ ((0x33d86122 | state) ^ 0x100) + Integer.rotateRight(state, 2);
            }
            // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros,
            // so -1 becomes ffffffff and 26 becomes 1a, and suffix lengths vary from 1 to 8
            // characters.
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(869818658, 26) ^ tail ^ state);
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex tag from 0 to 1f.
     * The tag depends on the item's hashCode and on state carried from earlier items, so equal
     * items can land under different keys. Different items can share one key, e.g. "a" with tag 10
     * and "a1" with tag 0 both give "a10".
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = Integer.reverseBytes(seed) ^ 0x33d85fc6;
        int count = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            // The hash uses the untrimmed text, so " a" and "a" share a key prefix but hash
            // differently; a null item hashes to 0 and contributes an empty prefix.
            int h = (items[i] == null ? 0 : items[i].hashCode());
            int tail = Integer.rotateRight(869818310, seed & 0x1f) ^ 869818310 + h;
            int rounds = 4;
            do {
                // Holds whenever state is zero or negative, and for every state when seed & 31 is
                // 0.
                if (state >> (seed & 0x1f) >= state) {
                    state -= (869818310 + tail) * 7;
                } else {
                    state ^= (tail >>> (tail & 0x1f)) + ((state | rounds) ^ state & 0x18a);
                }
            } while (--rounds > 0);
            int temp = (state ^ (tail ^ tail) + tail * h) >>> 6;
            if ((Integer.lowestOneBit(h) ^ temp) < temp) {
                state = temp ^ ((tail | tail) ^ tail & 0x362) + (temp ^ 0x33d85fc6);
                tail += tail * 869818310;
            } else {
                state = temp + (temp << (temp & 0x1f) ^ ((tail | 0x33d85fc6) ^ tail & 0x334));
            }
            // & 0x1f keeps the tag in 0..31, printed as one or two hex digits, e.g. 20 becomes
            // "14".
            String k2 = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(869818310, 27) ^ tail ^ state) & 0x1f));
            Integer cur = out.get(k2);
            // A first sighting stores 1 and each repeat adds 1; insertion order records when each
            // key was first seen.
            out.put(k2, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over three counters. Each character adds a weight of 1 to 4
     * to one counter chosen by the mixed state, so the three totals sum to between the character
     * count and four times it, e.g. 3 to 12 for "abc".
     */
    public int[] bucketCounts3(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 869819002;
        int tail = reversed ^ 0x33d8627a;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        int[] out = new int[3];
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            // Remainders 2 and 3 of the rotated state both take the default branch.
            switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
                case 0:
                    acc = tail ^ state;
                    break;
                case 1:
                    state ^= acc * acc - (state ^ state);
                    break;
                default:
                    state += (tail + state) * 629 ^ (seed ^ tail);
                    break;
            }
            int scaled = (acc + c) * 639;
            acc += ((scaled | acc) ^ scaled & 0x209) + Integer.rotateLeft(acc, state & 0x1f);
            tail = scaled + (Integer.rotateRight(scaled, seed & 0x1f) <= scaled ? (c + acc) * 687
                    : (Integer.reverseBytes(1) ^ scaled) - state);
            state = (seed ^ acc) - (state - acc);
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives an index of 0..2 instead
            // of a negative one; -1 masks to 2147483647, which lands in counter 1.
            out[((Integer.rotateLeft(acc, 8) ^ state ^ tail) & 0x7fffffff) % 3] += (tail & 3) + 1;
        }
        return out;
    }

    /**
     * Passes v through scrambleInt of a new HashMixer2, then folds that result with seed into one
     * int; the branch below chooses between adjusting out and replacing result.
     */
    public int scrambleValue(int v) {
        int scrambled = new HashMixer2().scrambleInt(v);
        int tail = seed ^ scrambled;
        int state = Integer.reverseBytes(tail) ^ 0x33d861cd;
        // state ^ (state & 0x21b) clears exactly the bits of 0x21b in state, since x ^ (x & m)
        // equals x & ~m.
        int masked = state & 0x21b ^ (state | state);
        int acc = (0x33d861cd ^ masked + scrambled - Integer.rotateRight(tail, scrambled & 0x1f))
                + (Integer.rotateRight(masked, tail & 0x1f) - ((masked | masked) ^ masked & 0x241));
        int shift = masked & 0x1f;
        int out = tail - (masked << shift);
        int current = seed;
        int result = acc + acc * current;
        // False when result is zero or negative, and also when the shift drops every set bit, e.g.
        // result 3 with shift 5.
        if (result >> shift > 0) {
            out -= masked - current;
        } else {
            result = masked >> (result & 0x1f);
        }
        return (Integer.rotateLeft(result, 18) ^ out ^ masked);
    }

    /**
     * Hashes the first 64 characters of text with seedBase and seed; null or empty text returns a
     * value built from the initial state and accum alone.
     */
    public int hashText(String text, int seedBase) {
        int accum = seedBase ^ seed;
        int state = Integer.reverse(accum) ^ 0x33d86217;
        if (text == null) text = "";
        final int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char ch = text.charAt(idx);
            int current = seed;
            int next;
            // state + current != state holds exactly when seed is non-zero, so a non-zero seed
            // takes the first branch for every character and seed 0 takes the else branch for
            // every character.
            if (state + current != state) {
                accum += 869818903 - current ^ (state ^ accum);
                next = state + (Integer.bitCount(ch) ^ 0x33d86217);
            } else {
                next = state - Integer.rotateRight(accum, current & 0x1f);
            }
            int masked = accum - ((accum | ch) ^ accum & 0x3e);
            Integer.rotateRight(masked, ch & 0x1f);
            // Subtracts 869818903 twice, with int wraparound.
            for (int i = 0; i < 2; i++) {
                next -= 869818903;
            }
            state = 869818903 * next - (next & 0x176 ^ (next | next));
            // Parsed as (masked - (seed + state)) << 23, so the low 23 bits of accum are zero
            // after every character.
            accum = masked - (seed + state) << 23;
        }
        // Parsed as (rotateLeft(869818903, 18) - state) ^ accum.
        return Integer.rotateLeft(869818903, 18) - state ^ accum;
    }

    /**
     * Spreads the first 64 characters over eight counters, adding 1 to 4 per character. The weight
     * and the counter come from the character code and the state carried from earlier characters.
     */
    public int[] charBuckets(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        int[] out = new int[8];
        for (int x = 0; x < count; x++) {
            char c = text.charAt(x);
            // x ^ x is 0, so each character starts with mix1 at 0, and mix2 below then equals
            // state.
            int mix1 = state ^ state;

            for (int i = 0; i < 3; i++) {
            }

            int mix2 = state ^ mix1 ^ Integer.rotateRight(mix1, state & 0x1f);
            int current = seed;

            // With mix1 at 0 the selector is seed & 3, so one branch is fixed per seed; the
            // default seed 459032 gives remainder 0.
            switch ((mix1 ^ current) & 3) {
                case 0:
                    state ^= Integer.rotateRight(mix2, current & 0x1f) ^ mix2 + mix2;
                    break;
                case 1:
                    mix1 ^= mix1 + c - (current + mix1);
                    break;
                case 2:
                    mix1 = state + state;
                    break;
                case 3:
                    mix1 = state >>> (mix2 & 0x1f);
                    break;
                default:
                    mix1 -= mix2 ^ mix1 ^ (mix2 + state) * 623;
                    break;
            }

            // state ^ state is 0, so ch is mix1 + c.
            int ch = mix1 + c - (state ^ state);
            // The index is 0..7 after the sign mask and % 8, and the weight is (ch & 3) + 1, e.g.
            // 3 for ch = 98.
            out[((Integer.rotateLeft(mix2, 9) + ch ^ state) & 0x7fffffff) % 8] += (ch & 3) + 1;
        }
        return out;
    }

    /**
     * Same contract as countHashedStrings with a different chain: trimmed item plus a 0..1f hex
     * tag, counted in first-seen order. The tag depends on the item's hashCode and on stateA,
     * stateB and stateC carried from earlier items.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int stateC = seed;
        int reversed = Integer.reverse(stateC);
        int stateA = 869818412;
        int stateB = reversed ^ 0x33d8602c;
        int count = (items == null ? 0 : Math.min(items.length, 32));
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < count; i++) {
            int h = (items[i] == null ? 0 : items[i].hashCode());
            int mixed = stateA ^ (stateC + stateC ^ Integer.rotateLeft(stateA, stateA & 0x1f));
            int current = seed;
            // stateB + stateB binds first, so this is mixed - (reverseBytes(h) ^ mixed ^ 2 *
            // stateB).
            int next = mixed - (Integer.reverseBytes(h) ^ mixed ^ stateB + stateB);
            int blend = (stateC ^ (current + stateB ^ mixed * current)) + ((stateB | h) ^ stateB & 0x336);
            stateA = next - ((next << (blend & 0x1f)) + (stateB - h));
            stateC = blend + (stateA - h);

            String k2 = ((items[i] == null ? "" : items[i].trim()) + Integer.toHexString((Integer.rotateLeft(stateA, 7) ^ stateC ^ stateB) & 0x1f));
            Integer cur = out.get(k2);
            out.put(k2, (cur == null ? 1 : cur + 1));
        }
        return out;
    }

    /**
     * Like keyedCopy, builds prefix + key + hex suffix keys with text values in an
     * insertion-ordered map, but here the suffix also depends on each key's hashCode as well as on
     * seed and earlier entries. Null keys and values become "null", a null prefix counts as empty,
     * and colliding built keys keep the later value.
     */
    public Map<String, String> suffixedCopy(Map<String, String> input, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869818234;
        int mix = swapped ^ 0x33d85f7a;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int step = mix + ((acc + acc) * 969 - ((acc | mix) ^ acc & 0x11f));
            for (int i = 0; i < 2; i++) {
                // x ^ lowestOneBit(x) equals x only when lowestOneBit(x) is 0, which happens only
                // for x = 0, so the first branch runs just when step is 0.
                if ((Integer.lowestOneBit(step) ^ step) == step) {
                    step -= Integer.reverseBytes(state) ^ step;
                } else {
                    acc = (acc ^ Integer.reverseBytes(step)) + Integer.rotateRight(state, seed & 0x1f);
                }
            }
            mix = step - step * acc;
            int next = acc - (seed + mix - (Integer.reverse(hash) ^ acc));
            acc = next ^ mix ^ mix * next;
            String k2 = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state);
            String v2 = String.valueOf(e.getValue());
            out.put(k2, v2);
        }
        return out;
    }

    /**
     * Same contract as findPosition: the last index among the first 32 whose check value equals
     * target, else -1. acc, mix and state carry across elements.
     */
    public int findMatch(int[] values, int target) {
        int mix = seed ^ target;
        int bits = Integer.bitCount(mix);
        int acc = 869818527;
        int state = bits ^ 0x33d8609f;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int x = values[i];
            acc ^= state * state + Integer.rotateRight(state, acc & 0x1f);
            int temp = state - (Integer.reverse(seed) ^ mix);
            Integer.rotateLeft(temp, mix & 0x1f);
            // Four rotate-XOR passes of temp into acc; each pass rotates by the low five bits of
            // the acc left by the previous pass.
            for (int j = 0; j < 4; j++) {
                acc ^= Integer.rotateLeft(temp, acc & 0x1f);
            }
            // Three passes with remaining 2, 1, 0, each applying mix ^= mix - remaining.
            for (int remaining = 2; remaining >= 0; remaining--) {
                temp = temp ^ acc ^ (acc + acc) * 443;
                mix ^= mix - remaining;
            }
            // mix - mix - (mix - seed) is seed - mix, so state = temp + x - seed + mix.
            state = temp + x - (mix - mix - (mix - seed));
            mix -= ((mix | mix) ^ mix & 0x10) - (mix - x);
            if ((Integer.rotateLeft(acc, 8) ^ mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Cuts the first 64 characters of text into consecutive chunks, ending a chunk after a
     * character when the mixed value has bits 0 and 2 both clear. Joining the returned array gives
     * back those characters in order; null or empty text returns an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 869818647;
        int mix = reversed ^ 0x33d86117;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            int masked = mix - (Integer.highestOneBit(acc) ^ mix);
            int shifted;
            if (acc << (acc & 0x1f) >= acc) {
                acc ^= state - acc;
                shifted = acc >>> (masked & 0x1f);
            } else {
                shifted = seed * acc;
            }
            int combined = shifted ^ acc;
            mix = (Integer.lowestOneBit(state) ^ state) + Integer.rotateRight(combined, seed & 0x1f);
            acc = combined + (state - mix);
            state = ((state | acc) ^ acc & 0x24) - (seed ^ acc);
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((seed + state) * 635 > mix) {
                    mix += (acc << (acc & 0x1f)) + ((mix | acc) ^ mix & 0x1da);
                } else {
                    acc ^= mix ^ remaining ^ (state ^ acc);
                }
            }
            builder = builder.append(c);
            // & 5 tests bits 0 and 2 together, so mixed values such as 0, 2, 8 and 10 close a
            // chunk.
            if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds a trailing partial chunk. When the last character itself closed a chunk the builder
        // is empty and nothing is added, so no returned chunk is empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into one long. Each value is reduced to an int from both its halves and
     * mixed into acc, tail and state; the final acc and a mix of all three become the low and high
     * halves.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 869818505;
        int tail = bits ^ 0x33d86089;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Parsed as value ^ (value >>> 32); the int cast keeps low half XOR high half, so
            // 0x0000000100000002 folds to 3.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // Four passes per element that read seed, tail and acc only.
            do {
                state = state + Integer.rotateLeft(tail, seed & 0x1f) ^ (Integer.reverseBytes(tail) ^ acc);
            } while (--rounds > 0);
            int mixed = acc + ((acc + state) * 565 - (state ^ folded));
            int next;
            // The first branch runs only when tail ^ state is exactly 29.
            if ((tail ^ state) == 29) {
                next = mixed - (Integer.lowestOneBit(folded) ^ tail) ^ Integer.rotateLeft(tail, tail & 0x1f) - (tail + tail);
            } else {
                next = (tail << (folded & 0x1f)) - (mixed >> (seed & 0x1f));
            }
            tail -= Integer.lowestOneBit(seed) ^ state;
            int temp = next - (next ^ next);
            acc = temp + (Integer.rotateRight(temp, tail & 0x1f) + ((folded | state) ^ state & 0x36));
        }
        // High half is (rotateLeft(acc, 5) - tail) ^ state, low half is acc without sign
        // extension; a null or empty input still returns a value from the initial accumulators.
        return (long) (Integer.rotateLeft(acc, 5) - tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed into one. first enters through first ^ second ^ seed and again
     * through Integer.reverse(first), so the arguments are not used symmetrically.
     */
    public int mixInts(int first, int second) {
        int[] parts = new int[2];
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 869818364;
        int base = mixed - (Integer.lowestOneBit(mixed) ^ 0x33d85ffc ^ seed + 869818364);
        int offset = (reversed ^ 0x33d85ffc) + (-1073741824 - base * 869818364);
        int key = 0x33d85ffd ^ base;
        parts[0] = base ^ 1;
        parts[1] = Integer.reverse(first) ^ key;
        // One pass per part: each subtracts from acc a rotation of acc by the part's low five
        // bits, offset by the part's highest set bit XOR key.
        for (int i = 0; i < 2; i++) {
            acc -= Integer.rotateRight(acc, parts[i] & 0x1f) - (Integer.highestOneBit(parts[i]) ^ key);
        }
        int rotated = Integer.rotateLeft(key, acc & 0x1f) + (seed + offset) ^ acc;
        int spread = key + Integer.rotateRight(key, rotated & 0x1f);
        // Parsed as (rotateLeft(rotated, 2) + ((spread << (offset & 31)) ^ (rotated ^ spread) ^
        // offset)) ^ spread.
        return Integer.rotateLeft(rotated, 2) + (spread << (offset & 0x1f) ^ (rotated ^ spread) ^ offset) ^ spread;
    }

    /**
     * Computes the greatest common divisor of two positive longs built from |first| and |second|
     * plus small seed-dependent offsets, then XORs it with a mixed int. That int is sign-extended
     * before the XOR, so the high half of the result is all ones when it is negative and zero
     * otherwise.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = (Integer.reverse(mixed) ^ 0x33d861ac) + (Integer.bitCount(mixed) ^ 0x33d861ac);
        int scaled = 869818796 * state + ((mixed | first) ^ mixed & 0x166);
        int top = scaled ^ (Integer.highestOneBit(seed) ^ scaled);
        int acc;
        if (mixed - state < 5) {
            state ^= state - mixed + (top << (mixed & 0x1f));
            acc = Integer.bitCount(seed) ^ mixed ^ seed + state;
        } else {
            acc = top + (top - seed);
        }
        int tail = acc + (acc + mixed) ^ (seed ^ state) - ((mixed | mixed) ^ mixed & 0x32f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (mixed & 0xff) + 1, which is 1 to 256, makes x and y at least 1.
        long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns (x, y) into (y, x % y), and when the new x is 0 the previous x is
            // the gcd. For x = 12 and y = 8 the pairs go (8, 4), then (4, 0), returning 4 mixed
            // with tail. Because y starts at 1 or more, the first pass never returns.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 15) + state);
            }
            y = previous % x;
        }
    }

    /**
     * Same search contract: the last index among the first 32 whose check value equals target, or
     * -1. acc, mix and state carry across elements, so each check depends on all earlier values.
     */
    public int locateTarget(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 869818757;
        int state = reversed ^ 0x33d86185;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[2];
            int x = values[i];
            int base = state - (Integer.bitCount(seed) ^ state);
            parts[0] = (seed | mix) ^ mix & 0x2c4;
            parts[1] = Integer.rotateRight(acc, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                acc -= parts[j];
            }
            // Parsed as base + ((base + mix) ^ (base + base)).
            int spread = base + (base + mix ^ base + base);
            acc += (x + mix) * 601 ^ seed + acc;
            mix += Integer.rotateLeft(acc, spread & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc);
            state = spread * spread;
            if ((Integer.rotateLeft(acc, 18) ^ mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0..11 of a TreeMap, so keys iterate in ascending order
     * and only buckets that received a value appear. Each list holds value ^ tail in input order,
     * where tail is the state just computed for that element.
     */
    public Map<Integer, List<Integer>> bucketize12(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 869818939;
        int tail = reversed ^ 0x33d8623b;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int[] parts = {Integer.rotateLeft(acc, acc & 0x1f), acc * state};
            for (int j = 0; j < 2; j++) {
                tail -= acc + state - (parts[j] + acc);
            }
            int shift = state & 0x1f;
            int next;
            switch (state << shift & 3) {
                case 0:
                    next = tail ^ acc + acc;
                    break;
                case 1:
                    next = tail + Integer.rotateRight(state, tail & 0x1f);
                    break;
                case 2:
                    next = tail + ((acc + tail) * 663 - (state ^ tail));
                    break;
                default:
                    next = tail - ((Integer.reverse(value) ^ state) + (acc << (value & 0x1f)));
                    break;
            }
            int masked = next - ((next | state) ^ next & 0x19d);
            acc = (acc ^ ((acc | state) ^ acc & 0x33f) - (state - next)) - (state << (seed & 0x1f)) ^ state >>> shift;
            tail = state - masked;
            // The sign mask before % 12 gives 0..11; a mixed value of -1 masks to 2147483647 and
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(acc, 10) + tail ^ state) & 0x7fffffff) % 12;
            // A bucket's list is created on first use, and later values for that bucket append to
            // it.
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ tail));
        }
        return groups;
    }

    /**
     * Same search contract: the last index among the first 32 whose check value equals target,
     * else -1, with acc, mix and state carried across elements.
     */
    public int searchIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 869818781;
        int state = reversed ^ 0x33d8619d;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int x = values[i];
            // state -= acc + state leaves state equal to -acc with wraparound, whatever state held
            // before.
            state -= acc + state;
            parts[0] = state - x;
            parts[1] = (seed + acc) * 321;
            parts[2] = (acc | mix) ^ acc & 0x21d;
            for (int j = 0; j < 3; j++) {
                mix = Integer.rotateLeft(state, acc & 0x1f) ^ ((parts[j] | acc) ^ acc & 0x1b8);
            }
            mix ^= acc;
            acc = (acc + state) * 803;
            int rounds = 4;
            // Four rounds, rounds 4 down to 1, each setting state = temp - (temp ^ rounds).
            do {
                int temp = (state ^ x) - state * mix;
                state = temp - (temp ^ rounds);
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 4) - state ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0..8, visiting them from the last kept element back to
     * the first. A LinkedHashMap keeps buckets in first-use order rather than numeric order, and
     * each list holds value ^ mixed in visiting order.
     */
    public Map<Integer, List<Integer>> bucketizeReversed9(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        int acc = 869818317;
        for (int i = 0; i < count; i++) {
            // The cap applies before the reversal, so a 40-element array is read at indexes 31
            // down to 0 and never at 32..39.
            int value = values[count - 1 - i];
            int doubled = acc + acc;
            int scaled = doubled * 511;
            switch ((Integer.reverseBytes(value) ^ acc) & 3) {
                case 0:
                    acc += Integer.rotateRight(scaled, seed & 0x1f) ^ Integer.rotateRight(state, scaled & 0x1f);
                    break;
                case 1:
                    state -= doubled ^ state - seed;
                    break;
                case 2:
                    state ^= (scaled ^ state) - (state << (seed & 0x1f));
                    break;
                case 3:
                    acc += (seed + scaled) * 707 ^ scaled * seed;
                    break;
                default:
                    state ^= Integer.reverseBytes(state) ^ acc;
                    break;
            }
            int shifted = state >> (scaled & 0x1f);
            int current = seed;
            state -= shifted + (state >>> (current & 0x1f));
            int mixed = scaled + ((scaled + state) * 593 ^ acc * state);
            acc -= current + mixed;
            // The sign mask before % 9 gives buckets 0..8.
            int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ mixed) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mixed));
        }
        return groups;
    }

    /**
     * Hashes the first 64 characters of text, read from last to first, with base and seed. Only
     * the state chain sees the characters.
     */
    public int hashTextReversed(String text, int base) {
        int accum = base ^ seed;
        int state = Integer.reverseBytes(accum) ^ 0x33d86053;
        if (text == null) text = "";
        final int limit = Math.min(text.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            // Walks backward inside the capped prefix: a 100-character text is read at 63 down to
            // 0.
            char ch = text.charAt(limit - 1 - idx);
            // selector depends only on seed, so the conditional below takes the same branch for
            // every character.
            int selector = (Integer.lowestOneBit(seed) ^ 0x33d86053) & 3;
            int next = selector != 0
                    ? selector != 1 ? state * ch
                    : state + (Integer.rotateRight(state, ch & 0x1f) - Integer.rotateLeft(869818451, accum & 0x1f))
                    : state - (869818451 << (accum & 0x1f));
            int current = seed;
            int masked = next - ((0x33d86053 | current) ^ 0x40);
            state = masked ^ (869818451 >> (current & 0x1f)) + (869818451 - masked);
            // This XOR reads only seed, so after an even number of characters accum is back to
            // base ^ seed, and after an odd number it differs from that by one fixed value.
            accum ^= Integer.rotateLeft(869818451, current & 0x1f) ^ (seed + 869818451) * 73;
        }
        return Integer.rotateLeft(869818451, 17) + state ^ accum;
    }

    /**
     * Groups up to 32 values, visited last to first, into buckets 0..8 of a TreeMap, so bucket
     * keys come out ascending. Each list stores value ^ tail, where tail is acc * value for that
     * element.
     */
    public Map<Integer, List<Integer>> bucketizeReversed9Sorted(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869818599;
        int tail = swapped ^ 0x33d860e7;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[count - 1 - i];
            int base;
            // Signed comparison; when it holds, base is acc ^ acc, which is 0, and tail is left
            // unrotated.
            if (Integer.rotateLeft(state, seed & 0x1f) <= state) {
                base = acc ^ acc;
            } else {
                tail = Integer.rotateLeft(tail, 1);
                base = state - acc;
            }
            int mixed = tail ^ base;
            int spread = mixed + (state * state ^ mixed + state);
            int next = spread - (acc + spread) * 951;
            acc += next * value - (next ^ acc);
            // A zero value makes tail 0, so 0 is stored unchanged.
            tail = acc * value;
            int bucket = ((Integer.rotateLeft(acc, 11) + tail ^ state) & 0x7fffffff) % 9;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ tail));
        }
        return groups;
    }

    /**
     * Folds up to 16 rows of up to 16 ints into one long, skipping null rows and reading each
     * row's kept columns right to left. The final acc fills the low half, and a mix of acc, state
     * and tail fills the high half.
     */
    public long foldGridReversed(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869818456;
        int tail = swapped ^ 0x33d86058;
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols is capped first, so a 20-column row is read at columns 15 down to 0.
                    int value = grid[r][cols - 1 - c];
                    int mixed = state + (Integer.rotateLeft(state, state & 0x1f) + (acc + acc) * 419);
                    int shift = value & 0x1f;
                    int next;
                    if (Integer.rotateLeft(acc, shift) < mixed) {
                        next = mixed + (tail >> (seed & 0x1f));
                        acc += (Integer.bitCount(acc) ^ acc) - (acc - next);
                    } else {
                        int current = seed;
                        next = mixed ^ (Integer.rotateRight(tail, current & 0x1f) ^ tail >> (current & 0x1f));
                    }
                    int[] parts = new int[3];
                    tail = next * next + (acc >> (next & 0x1f));
                    parts[0] = tail << shift;
                    parts[1] = next + next;
                    parts[2] = (tail | next) ^ tail & 0xab;
                    // acc is multiplied by all three parts; if any is 0, e.g. parts[1] when next
                    // is 0 or Integer.MIN_VALUE, acc becomes 0 for this cell.
                    for (int j = 0; j < 3; j++) {
                        acc *= parts[j];
                    }
                    state = next - (tail - acc);
                    acc = tail - seed - (tail - state);
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ tail) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..13 of a TreeMap, storing value ^ tail in input order
     * within each bucket.
     */
    public Map<Integer, List<Integer>> bucketize14(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 869818445;
        int tail = bits ^ 0x33d8604d;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int rounds = 3;
            // Three rounds, each adding acc ^ seed to tail and acc - seed to state; acc is
            // unchanged inside the loop, so state grows by 3 * (acc - seed).
            do {
                int current = seed;
                tail += acc ^ current;
                state += acc - current;
            } while (--rounds > 0);
            acc = (acc ^ acc + value) + (state + tail);
            // tail - tail is 0, so the four passes add 4 * tail to acc.
            for (int j = 0; j < 4; j++) {
                acc = acc + tail + (tail - tail);
            }
            // A zero value sets state to 0 for this element's bucket choice.
            state = tail * value;
            int bucket = ((Integer.rotateLeft(acc, 7) - tail ^ state) & 0x7fffffff) % 14;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ tail));
        }
        return groups;
    }

    /**
     * Folds up to 16 by 16 ints row by row, left to right, into one long, skipping null rows. tail
     * and state carry across all cells, but acc is rebuilt at each cell from state and mixed
     * without its old value, so the final acc comes from the last cell's step.
     */
    public long foldGrid(int[][] grid) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869819066;
        int tail = swapped ^ 0x33d862ba;
        int rows = (grid == null ? 0 : Math.min(grid.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    Integer.reverseBytes(value);
                    int masked = (seed | tail) ^ tail & 0x65;
                    int shifted = tail ^ state << (tail & 0x1f);
                    int mixed = masked - (((shifted | shifted) ^ shifted & 0x275) - (state << (state & 0x1f)));
                    // Rotating by value & 31 makes the branch depend on the cell value, and the
                    // first branch also feeds value into tail and state.
                    if (Integer.rotateRight(mixed, value & 0x1f) < shifted) {
                        tail = shifted + (shifted + value + (Integer.lowestOneBit(mixed) ^ state));
                        state ^= value * tail ^ tail << (mixed & 0x1f);
                    } else {
                        tail = shifted - Integer.rotateRight(state, seed & 0x1f);
                    }
                    // Signed comparison, decided by the sign of mixed and by whether the addition
                    // wraps.
                    if (mixed + state >= state) {
                        mixed += Integer.rotateLeft(state, seed & 0x1f) ^ mixed * state;
                    } else {
                        int temp = mixed ^ state;
                        state -= temp ^ temp;
                    }
                    acc = Integer.rotateRight(state, seed & 0x1f) + (mixed ^ mixed) + mixed;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a mix of key, seed and the
     * accumulators advanced once per position; null data gives an empty array.
     */
    public byte[] deriveBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 869819007;
        int state = reversed ^ 0x33d8627f;
        int count = (data == null ? 0 : Math.min(data.length, 32));
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int next = mix - acc * mix;
            for (int j = 0; j < 2; j++) {
                state ^= state + state - ((next | acc) ^ next & 0x358);
            }
            int current = seed;
            acc = acc & 0x3bf ^ (acc | state) ^ next * current;
            mix = next - (current ^ state);
            // The byte cast keeps the low 8 bits, so 200 becomes -56.
            out[i] = (byte) (Integer.rotateLeft(acc, 31) + state ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int with seed through two rounds and a four-way choice, then combines masked,
     * state and mix into the result.
     */
    public int mixSingle(int input) {
        int mix = seed ^ input;
        int bits = Integer.bitCount(mix);
        int acc = 869818841;
        int state = bits ^ 0x33d861d9;
        int rounds = 2;
        // Two rounds. rotateRight(state, k) equals state when k = mix & 31 is 0, or for states
        // that look the same under that rotation, such as 0 and -1.
        do {
            if (Integer.rotateRight(state, mix & 0x1f) == state) {
                acc ^= (state + mix) * 51 ^ acc - acc;
            } else {
                mix += (acc + mix) * 601 - ((state | mix) ^ state & 0x23c);
            }
        } while (--rounds > 0);
        int current = seed;
        int masked = acc & 0x3e4 ^ (acc | current);
        // (seed + state) & 3 is 0..3, one case per remainder.
        switch (current + state & 3) {
            case 0:
                mix ^= (masked ^ state) - (input + masked) * 377;
                break;
            case 1:
                mix ^= Integer.lowestOneBit(input) ^ state;
                break;
            case 2:
                mix ^= state << (input & 0x1f);
                break;
            case 3:
                masked -= (state + masked) * 125;
                break;
            default:
                state -= ((state | input) ^ state & 0x3a6) - (Integer.reverseBytes(input) ^ masked);
                break;
        }
        int kept = state + (state - state);
        // mix - (masked + mix) is -masked, so the result is (rotateLeft(masked, 16) + state) ^
        // -masked.
        int diff = mix - (masked + mix);
        return Integer.rotateLeft(masked, 16) + kept ^ diff;
    }

    /**
     * Same search contract: the last index among the first 32 whose check value equals target,
     * else -1. acc, mix and state carry across elements.
     */
    public int lookupIndex(int[] values, int target) {
        int mix = seed ^ target;
        int swapped = Integer.reverseBytes(mix);
        int acc = 869818399;
        int state = swapped ^ 0x33d8601f;
        int limit = (values == null ? 0 : Math.min(values.length, 32));
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[3];
            int x = values[i];
            acc -= ((mix | mix) ^ mix & 0x272) - (state + state);
            int base = mix + (mix - seed);
            parts[0] = acc + x;
            parts[1] = (base + state) * 541;
            parts[2] = (base | base) ^ base & 0xfe;
            for (int j = 0; j < 3; j++) {
                // Three left shifts by the parts' low five bits; once their distances add up to 32
                // or more, acc becomes 0, e.g. shifts of 20 then 15.
                acc <<= parts[j] & 0x1f;
            }
            for (int j = 0; j < 4; j++) {
                acc ^= (state ^ acc) + Integer.rotateLeft(state, state & 0x1f);
                state ^= (base + base) * 845 + (state + acc);
            }
            int masked = state & 0x36b ^ (state | x) ^ ((state | acc) ^ state & 0x3e4);
            mix = base + (seed * base - masked * masked);
            state = ((x | masked) ^ masked & 0x176) - (masked >> (acc & 0x1f));
            if ((Integer.rotateLeft(acc, 21) - state ^ mix) == target) idx = i;
        }
        return idx;
    }

    /**
     * Groups up to 32 values into buckets 0..5 of a TreeMap, each list storing value ^ tail in
     * input order.
     */
    public Map<Integer, List<Integer>> bucketize6(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 869819171;
        int tail = bits ^ 0x33d86323;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int current = seed;
            int base = acc - (tail * current + (Integer.highestOneBit(current) ^ acc));
            if (base >> (tail & 0x1f) < tail) {
                state ^= tail ^ tail;
            } else {
                tail -= seed ^ base;
            }
            int kept = state + (base ^ base);
            // kept ^ (reverse(value) ^ kept) cancels kept, so state becomes the bit reversal of
            // value, e.g. 1 becomes Integer.MIN_VALUE.
            state = kept ^ (Integer.reverse(value) ^ kept);
            tail += (seed | state) ^ state & 0x3a0;
            acc = base + ((tail ^ tail) - ((state | state) ^ state & 0x313));
            int bucket = ((Integer.rotateLeft(acc, 3) - tail ^ state) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ tail));
        }
        return groups;
    }

    /**
     * Maps up to 32 ints to as many outputs. Each output depends on its input and on acc and state
     * carried from earlier elements; only the new array is written.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int acc = 0x33d85fd7 ^ Integer.reverse(state);
        int count = (values == null ? 0 : Math.min(values.length, 32));
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            int value = values[i];
            int shift = state & 0x1f;
            int diff = (acc >>> shift) - Integer.rotateLeft(acc, value & 0x1f);
            // acc -= acc << shift multiplies acc by 1 - 2^shift with wraparound, so shift 0 sets
            // acc to 0.
            acc -= acc << shift;
            parts[0] = value + acc;
            parts[1] = state ^ diff;
            for (int j = 0; j < 2; j++) {
                // Two unsigned right shifts that only drop bits of state; the addition below then
                // rebuilds it.
                state >>>= parts[j] & 0x1f;
            }
            state += Integer.reverseBytes(diff) ^ acc;
            int rounds = 3;
            // Three rounds of rotate-XOR with a seed-based mask.
            do {
                int rotated = acc ^ Integer.rotateLeft(acc, acc & 0x1f);
                acc = rotated + ((seed | rotated) ^ rotated & 0x68);
            } while (--rounds > 0);
            out[i] = Integer.rotateLeft(diff, 29) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Same shape as scaleValues: up to 32 inputs, each times a factor in 1..128 and divided by
     * |tail| + 1, so signs, zeros and NaN carry through.
     */
    public double[] rescaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 869818507;
        int tail = bits ^ 0x33d8608b;
        int count = (values == null ? 0 : Math.min(values.length, 32));
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            acc -= state - state;
            state ^= acc >>> (tail & 0x1f);
            tail -= (state + acc) * 133;
            // Runs once with remaining 0, so the test is whether the rotation is negative.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (Integer.rotateRight(acc, tail & 0x1f) < remaining) {
                    tail -= (tail | tail) ^ tail & 0x163;
                } else {
                    acc = (tail | remaining) ^ tail & 0x2a8;
                }
            }
            out[i] = values[i] * (((Integer.rotateLeft(acc, 31) + tail ^ state) & 0x7f) + 1.0) / (Math.abs((double) tail) + 1.0);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs, so -5 gives none and 100 gives 64. mix starts from
     * seed ^ count, so every element depends on the requested count as well as on its position.
     */
    public List<Long> longSequence(int count) {
        int mix = seed ^ count;
        int reversed = Integer.reverse(mix);
        int acc = 869818230;
        int state = reversed ^ 0x33d85f76;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int remaining = limit - 1 - i;
            int rounds = 3;
            int current;
            // Three rounds; current is reset to seed each round, and acc is XORed with mix * acc.
            do {
                current = seed;
                state += mix + current + mix * state;
                acc ^= mix * acc;
            } while (--rounds > 0);
            Integer.rotateLeft(state,
                    ((mix + mix) * 841 <= remaining ? acc - Integer.rotateLeft(state, current & 0x1f) - Integer.rotateRight(state, mix & 0x1f)
                    : acc ^ Integer.rotateLeft(state, state & 0x1f) - Integer.rotateRight(acc, seed & 0x1f)) & 0x1f);
            mix = (seed + state) * 741;
            state ^= mix * mix;
            acc = state * state;
            // Packs (rotateLeft(acc, 30) - state) ^ mix into the high half and acc into the low
            // half without sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 30) - state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same chunking idea as splitChunks, returned as a list, with a cut after a character whose
     * mixed value has its low two bits both 0. Joining the chunks gives back the first 64
     * characters, and null or empty text gives an empty list.
     */
    public List<String> splitToList(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 869818443;
        int tail = reversed ^ 0x33d8604b;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char c = text.charAt(i);
            state ^= (Integer.highestOneBit(c) ^ tail) + acc * tail;
            int sum = tail + state;
            acc = Integer.rotateRight(state, c & 0x1f) + sum;
            tail = sum - (Integer.bitCount(seed) ^ acc);
            builder = builder.append(c);
            // & 3 == 0 holds for mixed values 0, 4, 8 and so on.
            if (((Integer.rotateLeft(acc, 11) ^ state ^ tail) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Emits one character for each of the first 64 input characters, visiting them from last to
     * first, so the output length equals that prefix length. Each output character comes from the
     * carried state as well as the input character.
     */
    public String encodeReversed(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 869818439;
        int tail = swapped ^ 0x33d86047;
        if (text == null) text = "";
        int count = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A 100-character text is read at indexes 63 down to 0.
            char c = text.charAt(count - 1 - i);
            int sum = tail + state;
            int next;
            if (sum == acc) {
                next = acc - (sum * 205 + (acc - tail));
                state += sum * 703 + (next - tail);
            } else {
                next = state >>> (state & 0x1f) ^ ((seed | tail) ^ tail & 0x29a);
            }
            int rounds = 2;
            do {
                // next * state != next is false when, for example, next is 0 or state is 1, and
                // that round then takes the else branch.
                if (next * state != next) {
                    next -= (state + tail) * 241;
                } else {
                    tail -= Integer.reverse(tail) ^ state;
                }
            } while (--rounds > 0);
            int current = seed;
            // The character enters the chain only here, multiplied by tail.
            acc = next + (c * tail - ((next | current) ^ next & 0x132));
            tail -= state * tail;
            state ^= acc + acc - (current + state) * 35;
            // maps each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ tail) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
