/*
 * Hashes, scrambles, buckets, counts, splits and sorts ints, int pairs, int arrays, byte arrays,
 * strings, string arrays, string maps and int matrices. Each method starts local state, acc and
 * mix values from the public seed field (some also from an extra argument) plus fixed constants.
 * It then carries those values from one input element to the next, so an element's result depends
 * on its position and on what came before it. No method writes seed or keeps anything between
 * calls, so calls may come in any order. Repeating a call with the same seed and input repeats the
 * result; scrambleInt also depends on HashMixer.mixCounter. Inputs are capped at 32 array or byte
 * elements, 64 characters, 64 generated entries or 16 by 16 matrix cells, and null arrays, maps
 * and strings count as empty.
 */
package app.hash140;

import app.hash99.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Two instances behave differently only if their seed fields differ, because the constructor sets
 * salt to the same constant for every instance.
 */
public final class IntHasher {
    /**
     * Every method reads this field at call time and none of them writes it, so changing it
     * changes every later result.
     */
    public int seed = 485164;
    public final long salt;

    public IntHasher() {
        salt = 373880969L;
    }

    /**
     * Walks the first 32 values in order and files each under a key from 0 to 10; a null array
     * gives an empty map. Keys with no entries are absent, the TreeMap iterates keys in ascending
     * order, each list keeps input order, and the stored entry is v ^ mix rather than v.
     */
    public Map<Integer, List<Integer>> groupIntsIntoBuckets(int[] values) {
        int state = seed;
        int acc = 373881506;
        int mix = Integer.bitCount(state) ^ 0x1648faa2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            acc = acc + (state - mix) - (state * state + (mix + mix));
            // The two acc terms cancel, so state becomes v with its highest set bit cleared: for v
            // = 12 (binary 1100) highestOneBit is 8 and state is 4, and v = 0 gives 0.
            state = Integer.highestOneBit(v) ^ acc ^ (acc ^ v);
            int t1 = mix + (state ^ mix);
            mix = t1 + (acc * acc ^ t1 + state);
            // Every pass assigns the same value, so after the loop mix is (state ^ v) + acc
            // whatever it held before.
            for (int k = 0; k < 4; k++) {
                mix = (state ^ v) + acc;
            }
            // Masking off the sign bit keeps the remainder in 0..10; a negative operand would give
            // a negative remainder and a key outside that range.
            int key = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Copies each entry into a LinkedHashMap in the input's iteration order, with the key prefix +
     * key + hex suffix and the value run through String.valueOf, so a null key or value becomes
     * the text "null". A null map gives an empty result, and a null prefix counts as empty. The
     * suffix has no fixed width, so two entries can produce the same output key; the later put
     * then replaces the earlier one and the result is smaller than the input.
     */
    public Map<String, String> prefixMapKeysWithHash(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 373881205;
        int mix = Integer.reverseBytes(state) ^ 0x1648f975;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t1 = state + ((Integer.bitCount(seed) ^ mix) + (state ^ mix));
            // Taking the low five bits of mix gives a shift of 0 to 31, the whole range of an int
            // rotation.
            int shift = mix & 0x1f;
            int t2 = acc ^ Integer.rotateRight(acc, shift) + (acc + mix);
            state = t1 ^ (t1 >> shift) - Integer.rotateRight(mix, seed & 0x1f);
            int t3 = t2 - (((mix | mix) ^ mix & 0x2c9) + Integer.rotateLeft(t2, t2 & 0x1f));
            acc = t3 + (((t3 | mix) ^ t3 & 0x20d) + (t3 - mix));
            // The key's hash enters the chain only here, through mix. Because state, acc and mix
            // carry over, a key's suffix also depends on every entry before it.
            mix = mix * hash + (acc + acc) * 799;
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 7) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * a and b enter symmetrically through mixed, but a is used again in the final fold, so
     * swapping them changes the inputs to that fold.
     */
    public int mixIntPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int acc = 373881055;
        int mix = Integer.reverse(mixed) ^ 0x1648f8df;
        int state = seed;
        int t1 = mix + (mix >> (mixed & 0x1f) ^ 373881055 + state);
        // The & 3 keeps the low two bits of the product even when it is negative, so op is 0..3
        // and exactly one branch below runs.
        int op = (mixed + state) * 383 & 3;
        int rounds = 2;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    mixed -= (373881055 + t1) * 889;
                } else {
                    t1 = mixed + state;
                }
            } else {
                mixed += mixed + mixed - (t1 ^ mixed);
            }
        } else {
            acc = 373881055 - (t1 - mixed);
        }
        int t2 = mixed - (t1 * mixed + (Integer.lowestOneBit(t1) ^ mixed));
        // The body runs exactly twice, because rounds starts at 2 and is pre-decremented.
        do {
            if ((Integer.reverse(acc) ^ t1) != acc) {
                acc -= (t1 >>> (t2 & 0x1f)) - t2 * acc;
            } else {
                acc = Integer.rotateRight(acc, t1 & 0x1f) + ((t1 | t1) ^ t1 & 0x196);
            }
        } while (--rounds > 0);
        int t3 = (t1 + a) * 87 + t2 * a;
        int t4 = acc | acc;
        // ^ binds more loosely than + and -, so the result is t3 XOR (the rotated sum minus the
        // final parenthesised term).
        return t3 ^ Integer.rotateLeft(acc + ((t4 ^ acc & 0x39a) + (t3 - acc)), 23) - ((a ^ t1) + (acc & 0x2c5 ^ t4) ^ t1);
    }

    /**
     * Derives two positive longs from a, b and mixed words, takes their greatest common divisor
     * and XORs it with further mixed words.
     */
    public long gcdHashLong(int a, int b) {
        int mixed = Integer.reverse(a ^ b ^ seed) ^ 0x1648fa9c;
        int t1 = 0x1648fa9c ^ Integer.lowestOneBit(373881500) ^ mixed - a;
        for (int k = 0; k < 4; k++) {
            mixed += (seed | t1) ^ t1 & 0x356;
        }
        int t2 = (t1 + mixed) * 949 + (t1 - mixed);
        for (int k = 0; k < 2; k++) {
            // The t2 terms cancel, so on both passes t2 becomes the lowest set bit of seed (0 if
            // seed is 0); with seed 485164 that is 4.
            t2 ^= Integer.lowestOneBit(seed) ^ t2;
            mixed -= (t2 >> (t2 & 0x1f)) - (t1 >> (k & 0x1f));
        }
        int t3 = mixed + ((t2 >>> (mixed & 0x1f)) + (t1 - a));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte plus 1 makes both operands at least 1, so the gcd below is at least 1.
        long g = Math.abs((long) a) + (t2 & 0xff) + 1L;
        long d = Math.abs((long) b) + (t1 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (d != 0) {
            // Example: g = 16, d = 24 steps to (24, 16), then (16, 8), then (8, 0), leaving g = 8.
            long tmp = g;
            g = d;
            d = tmp % g;
        }
        // The int expression is sign-extended when XORed with the long g, so a negative value sets
        // all upper 32 bits of the result.
        return g ^ (t3 ^ (Integer.rotateLeft(t1, 8) ^ t2));
    }

    /**
     * Returns one int for each of the first 32 inputs, or an empty array for null; each result
     * depends on its element and on the state left by earlier elements.
     */
    public int[] transformIntArray(int[] values) {
        int state = seed;
        int acc = 373881758;
        int mix = Integer.bitCount(state) ^ 0x1648fb9e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t1 = mix + v + (mix >> (mix & 0x1f));
            mix = acc * acc + v * acc ^ t1 + ((t1 + t1) * 829 + acc * state);
            int rounds = 3;
            // state ^= acc ^ state sets state to acc, so the three rounds make acc alternate
            // between mix ^ acc and its old value. They end with state equal to the acc from
            // before the loop and acc equal to mix XOR that value.
            do {
                state ^= acc ^ state;
                acc = (mix ^ state) - (acc ^ state);
            } while (--rounds > 0);
            state = (state + state) * 77;
            // + binds tighter than ^, so this is (rotated acc + mix) XOR state.
            result[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
        }
        return result;
    }

    /**
     * Produces one printable character per input character, reading the first 64 characters from
     * last to first; null is treated as empty and gives an empty string.
     */
    public String hashStringToChars(String input) {
        int state = seed;
        int acc = 373881785;
        int mix = Integer.reverseBytes(state) ^ 0x1648fbb9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters past index 63 are never read; within the first 64, index len - 1 - i
            // walks backwards.
            char c = input.charAt(len - 1 - i);
            // The low two bits choose the update: 0 changes mix, 1 subtracts a bit-count delta
            // from acc, 2 multiplies acc by mix, and 3 resets acc from state and mix.
            int op = (mix + state) * 31 & 3;
            int rounds = 1;
            if (op != 0) {
                int delta;
                if (op != 1) {
                    if (op == 2) {
                        acc = acc * mix + Integer.rotateRight(state, mix & 0x1f);
                    } else if (op == 3) {
                        acc = state - mix;
                    } else {
                        delta = Integer.lowestOneBit(seed) ^ mix;
                        acc -= delta;
                    }
                } else {
                    delta = (Integer.bitCount(acc) ^ mix) - (Integer.lowestOneBit(acc) ^ state);
                    acc -= delta;
                }
            } else {
                mix += acc * state;
            }
            // The body runs once; the post-decrement leaves rounds at 0 inside it, so
            // highestOneBit(rounds) contributes 0.
            while (rounds-- > 0) {
                int t = acc + mix * c;
                acc = t ^ (t - state ^ (Integer.highestOneBit(rounds) ^ mix));
            }
            mix = mix + (state + state) * 291 + (Integer.reverseBytes(seed) ^ state) ^ (acc ^ state) - seed * acc;
            // Masking to six bits gives 0..63, and adding 32 maps that onto the characters from
            // space (32) to underscore (95).
            sb.append((char) (((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Passes value through a new HashMixer's mixCounter first, then mixes the result with seed in
     * four fixed steps and a final fold.
     */
    public int scrambleInt(int value) {
        int v = new HashMixer().mixCounter(value);
        int mixed = seed ^ v;
        int acc = 373881914;
        int mix = Integer.reverse(mixed) ^ 0x1648fc3a;
        for (int k = 0; k < 4; k++) {
            // The shift runs before the comparison, so this compares mix shifted right by k (0 to
            // 3) bits against mixed.
            if (mix >>> (k & 0x1f) == mixed) {
                acc = mixed << (acc & 0x1f);
            } else {
                // Subtraction binds first, so mixed - mixed is 0 and the acc terms cancel; this
                // branch sets acc to mixed.
                acc ^= acc ^ mixed ^ mixed - mixed;
            }
        }
        int t = acc ^ ((mix + acc) * 847 ^ (Integer.highestOneBit(seed) ^ acc));
        // Evaluated as (rotated value + mix) XOR (mixed - (v + t) * 869).
        return Integer.rotateLeft(t + (seed + t), 11) + mix ^ mixed - (v + t) * 869;
    }

    /**
     * Buckets the first 32 values under keys 0 to 5, but reads them last to first, so each list
     * holds values in reverse input order; it stores v ^ mix rather than v.
     */
    public Map<Integer, List<Integer>> bucketIntsModSix(int[] values) {
        int state = seed;
        int acc = 373881032;
        int mix = Integer.bitCount(state) ^ 0x1648f8c8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[count - 1 - i];
            state -= ((mix | acc) ^ acc & 0x71) - (acc >>> (state & 0x1f));
            // op 0 leaves acc as it is, op 1 rebuilds acc from state and seed, and ops 2 and 3
            // both add seed ^ acc.
            int op = (Integer.highestOneBit(seed) ^ state) & 3;
            if (op != 0) {
                if (op != 1) {
                    acc += seed ^ acc;
                } else {
                    acc = state & 0x2b3 ^ (seed | state);
                }
            }
            // zero is always 0 and reverseBytes(0) is 0, so mix below is v * 323 + acc; for v = 2
            // and acc = 10 that is 656.
            int zero = state ^ state;
            mix = (zero + v) * 323 + (acc ^ Integer.reverseBytes(zero));
            acc = mix - state + state * v;
            // The sign mask keeps the remainder in 0..5.
            int key = ((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Buckets like the method above, with keys 0 to 5, but reads values in forward order and runs
     * two inner rounds per value.
     */
    public Map<Integer, List<Integer>> bucketIntsByMixedKey(int[] values) {
        int state = seed;
        int acc = 373881780;
        int mix = Integer.reverseBytes(state) ^ 0x1648fbb4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int rounds = 2;
            // Runs twice; each pass folds v and state into mix and multiplies state forward using
            // acc.
            while (rounds-- > 0) {
                mix += (mix ^ v) - (seed + state) * 473;
                state ^= (state + acc) * 579;
            }
            // state - state is 0, so acc becomes bitCount(acc), a value from 0 to 32, XOR state.
            acc = Integer.bitCount(acc - (state - state)) ^ state;
            // The shift binds tighter than ^, so acc << (v & 0x1f) is XORed onto the rest; only
            // the low five bits of v choose the shift.
            mix = (mix + acc) * 371 - (acc - state) ^ acc << (v & 0x1f);
            int key = ((Integer.rotateLeft(acc, 12) - mix ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Mixes a and b with seed, then returns the gcd of two derived positive longs XORed with a
     * sign-extended int, the same pattern as gcdHashLong with different mixing.
     */
    public long combineLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int weird = Integer.reverseBytes(mixed) ^ 0x1648fc25;
        int t1 = 373881893 - ((seed | weird) ^ weird & 0x2f3);
        int state = Integer.rotateRight(weird, weird & 0x1f) + (mixed + weird);
        int t2;
        // The comparison is signed, so any negative value, such as one with the top bit set, takes
        // the else branch.
        if ((Integer.reverse(weird) ^ t1) >= 15) {
            state -= (state + weird) * 475;
            t2 = Integer.highestOneBit(weird) ^ t1 ^ (Integer.bitCount(a) ^ weird);
        } else {
            t2 = t1 + a;
        }
        int t3 = t1 + t2;
        int rounds = 1;
        // Runs exactly once.
        while (rounds-- > 0) {
            state += Integer.reverseBytes(state) ^ t3;
            // state ^ state is 0, and & binds before ^, so weird only gains (seed | state) ^
            // (state & 0x3c).
            weird += state ^ state ^ ((seed | state) ^ state & 0x3c);
        }
        int t4 = (weird + t3) * 15;
        // As in gcdHashLong, the widening and the + 1 make both operands at least 1.
        long g = Math.abs((long) a) + (t4 & 0xff) + 1L;
        long h = Math.abs((long) b) + (t3 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (h != 0) {
            long tmp = g;
            g = h;
            h = tmp % g;
        }
        // - binds before ^, so this is t4 XOR (rotated t3 - weird), sign-extended and XORed onto
        // g.
        return g ^ (t4 ^ Integer.rotateLeft(t3, 23) - weird);
    }

    /**
     * Maps the first 64 characters, read last to first, to printable characters 32..95, one per
     * input character, using a different update chain from hashStringToChars.
     */
    public String hashStringToText(String input) {
        int state = seed;
        int acc = 373881546;
        int mix = Integer.bitCount(state) ^ 0x1648faca;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // state - state is 0; reverseBytes moves the character's code from the low bytes into
            // the high bytes before it meets acc.
            int t1 = mix + (state - state - (Integer.reverseBytes(c) ^ acc));
            // state becomes 2 * state + seed for each character, so it changes with position even
            // when characters repeat.
            state += state + seed;
            acc = (acc ^ ((c | acc) ^ acc & 0x327 ^ ((state | t1) ^ state & 0x54))) * t1;
            int t2 = t1 + ((state + acc) * 579 + Integer.rotateRight(state, seed & 0x1f));
            // The comparison is signed, so sums that overflow to a negative value also take the
            // first branch.
            if (acc + seed <= 23) {
                int t3 = (t2 + seed) * 789 + (state << (t2 & 0x1f));
                mix = t3 + (t3 << (seed & 0x1f));
            } else {
                mix = t2 + (state ^ acc);
            }
            sb.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the first 64 characters, in order, into 13 bins; each character adds between 1 and 4
     * to the one bin chosen by its masked hash mod 13.
     */
    public int[] histogramStringModThirteen(String input) {
        int state = seed;
        int acc = 373881380;
        int mix = Integer.reverse(state) ^ 0x1648fa24;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Both passes compute the same value, which depends only on seed and mix, so acc
            // restarts here for every character before that character is added.
            for (int m = 0; m < 2; m++) {
                acc = (seed | mix) ^ mix & 0x17f;
            }
            acc += (state + state) * 137 - (mix + mix) * 645 + c;
            int t1 = mix >> (mix & 0x1f);
            state = t1 ^ t1 >>> (acc & 0x1f);
            int t2 = acc + mix;
            // t2 - t2 is 0, so mix keeps its starting value for the whole call. Every character
            // therefore adds the same (mix & 3) + 1, and the bins sum to len times that amount.
            mix += t2 - t2;
            hist[((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns running sums over the first 32 values. Each step packs two mixed ints into a long
     * and subtracts it, so res[i] holds the total after i + 1 steps, and long overflow wraps
     * without an error.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int acc = 373881677;
        int mix = Integer.reverse(state) ^ 0x1648fb4d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[count];
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t1 = acc ^ Integer.bitCount(v);
            state = state - (state * mix ^ t1 + mix) + (Integer.reverse(v) ^ t1);
            int rounds = 3;
            while (rounds-- > 0) {
                // Inside the body rounds is 2, then 1, then 0, so t1 is shifted left by those
                // amounts before the signed comparison.
                if (t1 << (rounds & 0x1f) <= 9) {
                    mix ^= (seed | state) ^ state & 0x5e;
                } else {
                    state = state + mix ^ ((mix | state) ^ mix & 0x1ff);
                }
            }
            // The three rotation amounts are fixed when the array is built, while the rotateLeft
            // amount in the loop below follows the changing state.
            int[] scatter = {state >>> (t1 & 0x1f), state - v, state ^ t1};
            for (int j = 0; j < 3; j++) {
                state ^= Integer.rotateRight(state, scatter[j] & 0x1f) + Integer.rotateLeft(state, state & 0x1f);
            }
            acc = t1 + (mix * v ^ ((v | t1) ^ t1 & 0x74));
            // Shift and & bind before ^: the first int goes into the upper 32 bits, and acc &
            // 0xffffffffL fills the lower 32 bits without sign extension. For acc = -1 the low
            // half is 0xffffffff and the upper half is left unchanged.
            sum -= (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            res[i] = sum;
        }
        return res;
    }

    /**
     * Folds the first 64 characters, read last to first, into one int; extra is XORed into seed at
     * the start, so it changes the whole chain.
     */
    public int hashStringWithSeed(String input, int extra) {
        int state = extra ^ seed;
        int acc = 373881474;
        int mix = Integer.reverse(state) ^ 0x1648fa82;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int eq = state + (((state | c) ^ state & 0x1c9) + acc * c) - mix * c;
            int diff = Integer.reverseBytes(eq) ^ mix;
            int rounds = 3;
            int op = diff & 3;
            // Only op 3 changes acc in this block; ops 0 and 1 skip it.
            if (op != 0 && op != 1) {
                if (op != 2) {
                    // With op equal to 3 the ternary selects (acc ^ acc) + (acc + acc), which is 2
                    // * acc, so acc becomes -acc: 5 turns into -5.
                    acc -= op != 3 ? (mix + c) * 431 - (eq - c) : (acc ^ acc) + (acc + acc);
                } else {
                    Integer.rotateLeft(eq, mix & 0x1f);
                }
            }
            mix = (acc + acc) * 835 ^ acc - seed;
            state = (eq ^ (eq * mix ^ ((c | eq) ^ eq & 0x333))) + mix * mix;
            // Inside the body rounds is 2, 1, then 0, and the comparison is signed.
            while (rounds-- > 0) {
                if (acc >> (state & 0x1f) >= rounds) {
                    mix = Integer.highestOneBit(state) ^ state;
                } else {
                    mix ^= state + acc ^ mix - state;
                }
            }
        }
        // Evaluated as (rotated acc - mix) XOR state; an empty input returns this value from the
        // starting values.
        return Integer.rotateLeft(acc, 2) - mix ^ state;
    }

    /**
     * Maps the first 32 bytes one to one, with extra XORed into seed to vary the chain; a null
     * input gives an empty array.
     */
    public byte[] transformBytes(byte[] input, int extra) {
        int state = extra ^ seed;
        int acc = 373881582;
        int mix = Integer.reverseBytes(state) ^ 0x1648faee;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int t1 = acc + (acc + state) * 645;
            mix -= (mix | state) ^ mix & 0x199;
            // b & 0x1f works on the sign-extended byte, so negative bytes still give a rotation of
            // 0..31.
            int t2 = state ^ (Integer.lowestOneBit(state) ^ mix) - Integer.rotateLeft(t1, state & 0x1f)
                    ^ Integer.rotateRight(t1, b & 0x1f);
            acc = t1 - (Integer.reverseBytes(mix) ^ t1);
            state = t2 - (t2 * mix - (mix - seed));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 26) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Mixes a and b with seed in straight-line code: the low five bits of a set the rotation, and
     * the rotated t5 chooses which of t1, t2 or t5 is adjusted before the three are XORed.
     */
    public int mixIntsWithRotation(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = Integer.reverse(mix) ^ 0x1648fc23;
        int t1 = (mix + state) * 877;
        int shift = a & 0x1f;
        int t2 = Integer.rotateRight(state, shift) + 1733961614;
        int t3 = Integer.highestOneBit(seed) ^ t2;
        int t4 = t2 + t2;
        // - binds before ^, so t5 is the constant XORed with t3 - t4.
        int t5 = 0x1648fc23 ^ t3 - t4;
        int op = Integer.rotateRight(t5, shift) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        t1 -= (t1 | t2) ^ t1 & 3 ^ (Integer.reverseBytes(seed) ^ t2);
                    } else {
                        t5 -= (t1 >> (seed & 0x1f)) + (a + t5) * 259;
                    }
                } else {
                    t2 ^= t1 ^ t1 ^ t4;
                }
            } else {
                t1 = t5 & 0x45 ^ (t5 | t1);
            }
        } else {
            t2 -= t1 + t5 ^ t2 - seed;
        }
        return Integer.rotateLeft(t5, 4) ^ t1 ^ t2;
    }

    /**
     * Returns min(64, length) longs, and none for a zero or negative length. length is also XORed
     * into the starting mix, so a longer request need not begin with the values of a shorter one.
     */
    public List<Long> generateLongSequence(int length) {
        int acc = 373881408;
        int mix = Integer.reverseBytes(seed ^ length) ^ 0x1648fa40;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int rotated = Integer.rotateRight(acc, mix & 0x1f);
            int t1 = (acc | rotated) ^ acc & 0x344;
            // op comes only from t1 and seed: 0 folds rotated into t1, 1 sets rotated to 0, 2 adds
            // seed * t1 to acc, and 3 rescrambles rotated.
            int op = ((t1 | seed) ^ t1 & 0xf1) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        rotated ^= (rotated + t1) * 635;
                    } else {
                        acc += seed * t1;
                    }
                } else {
                    rotated = acc ^ acc;
                }
            } else {
                t1 += (t1 << (rotated & 0x1f)) - Integer.rotateLeft(rotated, i & 0x1f);
            }
            int t2 = t1 - (acc * rotated - acc * t1);
            mix = rotated - (acc * t2 + (t2 ^ acc));
            // zero is always 0, so both places that add it leave their values unchanged.
            int zero = mix - mix;
            acc += (mix + i) * 445 + zero;
            int t3;
            // With 32-bit wrap-around, t2 + acc equals t2 only when acc is 0, so the first branch
            // runs for every nonzero acc.
            if (t2 + acc != t2) {
                acc = t2 + i;
                t3 = t2 ^ acc >>> (mix & 0x1f);
            } else {
                t3 = t2 + ((acc + acc) * 783 + zero);
            }
            // The mixed int fills the upper 32 bits and acc, taken as unsigned, fills the lower 32
            // bits, as in accumulateLongs.
            out.add((long) (t3 ^ Integer.rotateLeft(acc, 20) ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Counts the first 64 characters, read last to first, into 10 bins, adding 1 to 4 per
     * character; here mix changes with every character, so the amount added can vary.
     */
    public int[] histogramStringModTen(String input) {
        int state = seed;
        int acc = 373881035;
        int mix = Integer.bitCount(state) ^ 0x1648f8cb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            int t1 = state + (acc + mix) * 853;
            acc ^= (Integer.lowestOneBit(mix) ^ acc) + ((c | t1) ^ t1 & 0x17f);
            // Three passes feed acc into mix and back, with the low bits of mix choosing how far
            // acc is rotated.
            for (int m = 0; m < 3; m++) {
                acc = acc & 0x3c7 ^ (acc | mix);
                mix += seed + t1 ^ Integer.rotateRight(acc, mix & 0x1f);
            }
            state = t1 ^ mix >> (acc & 0x1f);
            // The sign mask keeps the index in 0..9.
            hist[((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds prefix + key + hex suffix entries in input order, with the same null handling and key
     * collisions as prefixMapKeysWithHash; the key's hash only steers t1 and state.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 373881465;
        int mix = Integer.reverse(state) ^ 0x1648fa79;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int t1 = acc ^ mix * mix;
            // The low two bits of reversed state XOR t1 choose whether t1 or state takes in the
            // hash, and how.
            int op = (Integer.reverse(state) ^ t1) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        t1 -= seed + state;
                    } else {
                        state ^= mix - t1 + (mix << (seed & 0x1f));
                    }
                } else {
                    t1 += mix << (hash & 0x1f);
                }
            } else {
                t1 += Integer.bitCount(hash) ^ t1;
            }
            Integer.reverse(seed);
            // Adds seed ^ t1 four times, which is four times that value modulo 2^32; for seed ^ t1
            // = 3, state grows by 12.
            for (int z = 0; z < 4; z++) {
                state += seed ^ t1;
            }
            Integer.lowestOneBit(t1 + ((state << (hash & 0x1f)) - (hash + t1) * 481));
            // acc is rebuilt from mix and seed alone, so each entry's acc depends only on the
            // previous mix.
            acc = mix - seed;
            mix -= Integer.rotateRight(acc, seed & 0x1f);
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus one or two hex digits,
     * with a null string counted under the digits alone; keys keep the order in which they first
     * appear.
     */
    public Map<String, Integer> countStringOccurrences(String[] values) {
        int state = seed;
        int acc = 373881806;
        int mix = Integer.reverse(state) ^ 0x1648fbce;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            // A null string hashes as 0, so it still advances the chain.
            int h = s == null ? 0 : s.hashCode();
            int t1 = mix + (acc - mix - state * h);
            int t2 = t1 - (acc >>> (seed & 0x1f));
            state = (state ^ state >>> (state & 0x1f)) + (h * acc ^ (t2 + h) * 13);
            Integer.rotateRight(t2, seed & 0x1f);
            mix = (acc | state) ^ acc & 0x332;
            acc = state * state;
            // The & 0x1f limits the suffix to 0..31, written as "0" through "1f". Because the
            // suffix follows the evolving state, the same string at two positions can land under
            // two keys, and strings that differ only in surrounding whitespace can share one.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x1f);
            Integer cur = map.get(key);
            // A new key starts at 1; an existing key is incremented.
            map.put(key, cur == null ? 1 : cur.intValue() + 1);
        }
        return map;
    }

    /**
     * Returns running sums of packed longs over the first 32 values, in the same way as
     * accumulateLongs but with a separate mixing chain.
     */
    public long[] chainLongsFromInts(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] arr = new long[count];
        int acc = 373880980;
        long sum = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t1 = acc - v + (state + state);
            int rounds = 3;
            int t2;
            // Every pass assigns the same value, so t2 ends as (state + v) * 891.
            do {
                t2 = (state + v) * 891 + (state - state);
            } while (--rounds > 0);
            acc = t1 - ((Integer.highestOneBit(state) ^ state) - seed * state);
            int passes = 2;
            while (passes-- > 0) {
                // Runs twice, each time multiplying the mixed state by seed; with a seed of 0,
                // state becomes 0 here.
                state = (state ^ t2 - state - Integer.rotateLeft(state, state & 0x1f)) * seed;
            }
            state = (state + v) * 799 + (t2 - t2);
            // Packs and subtracts as in accumulateLongs.
            sum -= (long) (Integer.rotateLeft(acc, 8) ^ state ^ t2) << 32 ^ acc & 0xffffffffL;
            arr[i] = sum;
        }
        return arr;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them last to first and appending them in
     * that order, so joining the pieces gives the reversed prefix. The remainder is added only if
     * it is non-empty, so no piece is empty, and null or empty input gives an empty array.
     */
    public String[] splitStringByBitPattern(String input) {
        int state = seed;
        int acc = 373881660;
        int mix = Integer.reverse(state) ^ 0x1648fb3c;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            if (Integer.rotateRight(state, state & 0x1f) != acc) {
                int shift = acc & 0x1f;
                int t1 = mix - Integer.rotateRight(mix, shift);
                mix = t1 + (t1 << shift ^ (Integer.reverseBytes(seed) ^ state));
            } else {
                mix -= (acc + acc) * 815 - ((mix | mix) ^ mix & 0x3d1);
            }
            int t2 = acc ^ Integer.rotateLeft(mix, seed & 0x1f);
            acc = (t2 ^ seed + t2 + (t2 ^ t2)) - (state + c);
            sb.append(c);
            // A piece ends after this character whenever bit 2 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Maps the first 32 bytes one to one; noise is XORed into seed to start the chain, and each
     * input byte sets the shift that chooses the update branch.
     */
    public byte[] scrambleBytes(byte[] input, int noise) {
        int state = noise ^ seed;
        int acc = 373881180;
        int mix = Integer.reverseBytes(state) ^ 0x1648f95c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = input[i];
            int shift = b & 0x1f;
            // The shift binds before &, so u is the low two bits of acc shifted right by the
            // byte's low five bits, 0..3.
            int u = acc >> shift & 3;
            if (u != 0) {
                if (u != 1) {
                    if (u != 2) {
                        if (u != 3) {
                            state = Integer.rotateRight(state, seed & 0x1f);
                        } else {
                            acc = Integer.rotateLeft(mix, acc & 0x1f) - Integer.rotateRight(state, seed & 0x1f);
                        }
                    } else {
                        mix = mix * b + (state + state);
                    }
                } else {
                    acc = state + state ^ Integer.rotateRight(mix, shift);
                }
            } else {
                mix -= (b + acc) * 547;
            }
            int rounds = 4;
            // Runs four times, because rounds is pre-decremented from 4.
            do {
                if ((mix + seed) * 667 == acc) {
                    state ^= acc - seed - (acc ^ state);
                } else {
                    state -= (acc ^ seed) + (state >>> (state & 0x1f));
                }
            } while (--rounds > 0);
            int t1 = mix + (state ^ mix);
            state -= Integer.reverseBytes(seed) ^ acc;
            acc += acc - state;
            mix = t1 ^ (Integer.reverseBytes(state) ^ t1);
            // Only the low eight bits of the mixed int reach the output.
            out[i] = (byte) (Integer.rotateLeft(acc, 2) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Produces min(64, length) packed longs, and none for a length of 0 or less. length also
     * enters the starting state, and v counts down from count - 1 to 0, so the last element sees v
     * = 0.
     */
    public List<Long> generateMixedLongs(int length) {
        int state = seed ^ length;
        int acc = 373881850;
        int mix = Integer.reverse(state) ^ 0x1648fbfa;
        List<Long> list = new ArrayList<>();
        int count = Math.min(64, Math.max(0, length));
        for (int i = 0; i < count; i++) {
            int v = count - 1 - i;
            acc += state * state;
            mix -= acc - seed;
            // + binds before &, so u is the low two bits of acc + v.
            int u = acc + v & 3;
            if (u != 0) {
                if (u != 1) {
                    if (u != 2) {
                        if (u != 3) {
                            acc += Integer.lowestOneBit(seed) ^ acc;
                        } else {
                            // state is first cleared to 0 and then set to minus the rotated acc.
                            state = mix - mix;
                            state -= Integer.rotateRight(acc, seed & 0x1f);
                        }
                    } else {
                        state -= v * acc;
                    }
                } else {
                    state += v ^ acc;
                }
            } else {
                mix -= mix * acc ^ Integer.rotateRight(state, mix & 0x1f);
            }
            state += Integer.rotateLeft(acc, acc & 0x1f);
            // The comparison is signed: values of state ^ seed below 4, negatives included, clear
            // mix to 0 instead of updating acc.
            if ((state ^ seed) < 4) {
                mix ^= mix;
            } else {
                acc = acc - seed + state * state;
            }
            // The packing matches accumulateLongs: the mixed int is in the upper half and acc,
            // unsigned, in the lower half.
            list.add((long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return list;
    }

    /**
     * Turns each of the first 32 values into a mixed int and then sorts those mixed ints. The
     * returned array holds the sorted mixed values, not the inputs, and the input array is only
     * read.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int acc = 373881939;
        int mix = Integer.reverse(state) ^ 0x1648fc53;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] copy = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // mix ^ mix is 0, so t1 is state - (reverse(acc) ^ state).
            int t1 = state - ((Integer.reverse(acc) ^ state) - (mix ^ mix));
            if (Integer.rotateLeft(mix, seed & 0x1f) <= t1) {
                mix ^= mix + t1 ^ (t1 ^ mix);
            } else {
                t1 = Integer.rotateLeft(acc, 1);
            }
            state = t1 - (t1 * mix ^ t1 - mix);
            mix ^= acc * mix;
            acc = state ^ v;
            copy[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // Selection sort: each pass finds the smallest remaining value, or the largest when
        // descending, and swaps it into position i; 32 elements need at most 496 comparisons.
        for (int i = 0; i < count; i++) {
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal values the first one found stays
                // chosen; when idx stays i, the swap below exchanges the element with itself.
                if (descending ? copy[j] > copy[idx] : copy[j] < copy[idx]) {
                    idx = j;
                }
            }
            int tmp = copy[i];
            copy[i] = copy[idx];
            copy[idx] = tmp;
        }
        return copy;
    }

    /**
     * Mixes a and b with seed in a fixed three-step loop followed by a final fold.
     */
    public int mixIntsWithMask(int a, int b) {
        int mix = b ^ a ^ seed;
        int state = Integer.bitCount(mix) ^ 0x1648fc00;
        // mix - mix is 0, so first starts at the constant whatever a and b are.
        int first = mix - mix ^ 0x1648fc00;
        for (int k = 0; k < 3; k++) {
            // The shift runs before the signed comparison with k, which takes the values 0 to 2.
            if (first >>> (state & 0x1f) > k) {
                // first ^ a cancels first, so this sets first to a.
                first ^= first ^ a;
            } else {
                Integer.rotateRight(first, k & 0x1f);
            }
        }
        int c = first * seed ^ (state ^ seed);
        int m = first + (state - seed - (Integer.bitCount(c) ^ state));
        int t = state - (state >> (state & 0x1f));
        // & binds before ^, and + binds before ^, so the rotated mix has t added and is then XORed
        // with c.
        return Integer.rotateLeft((t | m) ^ t & 0x109 ^ t * t ^ m, 10) + t ^ c;
    }

    /**
     * Folds up to 16 rows and up to 16 cells per row into one packed long. Null rows are skipped,
     * rows may differ in length, and a null or empty matrix returns the value packed from the
     * starting state.
     */
    public long checksumIntMatrix(int[][] matrix) {
        int state = seed;
        int acc = 373881580;
        int mix = Integer.reverseBytes(state) ^ 0x1648faec;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int len = Math.min(row.length, 16);
            for (int c = 0; c < len; c++) {
                // Reads each row right to left within its first len cells; matrix[r] is the same
                // array as row.
                int v = matrix[r][len - 1 - c];
                int rounds = 1;
                while (rounds-- > 0) {
                    state = state + (Integer.lowestOneBit(state) ^ state ^ seed + mix) + (mix + mix) * 369;
                }
                int t1 = (Integer.bitCount(acc) ^ state) - Integer.rotateLeft(acc, state & 0x1f);
                int t2 = t1 - ((state | state) ^ state & 0x218 ^ (Integer.lowestOneBit(state) ^ t1));
                // ops 0 and 1 fold v into acc, while ops 2 and 3 fold it into t2.
                int op = (acc + t2) * 935 & 3;
                if (op != 0) {
                    if (op != 1) {
                        t2 = t2 ^ Integer.reverse(v) ^ state * state;
                    } else {
                        acc ^= v * acc - (t2 + t2);
                    }
                } else {
                    acc ^= (acc + v) * 465 + (v + state) * 659;
                }
                int t3 = Integer.lowestOneBit(state) ^ acc;
                mix = t2 + (acc ^ Integer.lowestOneBit(t2) ^ t3);
                // acc is replaced here from state alone, so the branch changes to acc reach later
                // cells only through mix on the line above.
                acc = Integer.reverseBytes(state) ^ state;
            }
        }
        // Packs the mixed int into the upper half and acc, unsigned, into the lower half.
        return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a and b with seed through two fixed passes, a rotation fold and three multiply rounds.
     */
    public int foldIntPair(int a, int b) {
        int mix = a ^ b ^ seed;
        int token = Integer.reverse(mix) ^ 0x1648fa1a;
        for (int i = 0; i < 2; i++) {
            // (mix | mix) is mix, and & binds before ^, so each pass adds mix with the bits of
            // 0x195 cleared: mix = 0x1ff becomes 0x1ff + 0x6a = 0x269.
            mix += (mix | mix) ^ mix & 0x195;
        }
        int diff = token - (Integer.rotateLeft(mix, 26) + (mix - token));
        int t1 = diff ^ mix + diff;
        // The mix terms cancel, so weird starts as bitCount(seed), which is 0 to 32.
        int weird = mix ^ (Integer.bitCount(seed) ^ mix);
        int t2 = t1 + Integer.rotateLeft(t1, 26);
        for (int i = 0; i < 3; i++) {
            t2 ^= seed * t2;
            // Each of the three passes multiplies t2 by seed before folding it into weird.
            weird ^= t2 * 373881370 - (373881370 - t2);
        }
        // + binds before ^, so this is weird XOR (rotated constant + t2).
        return weird ^ Integer.rotateLeft(373881370, 9) + t2;
    }

    /**
     * Returns one int for each of the first 32 inputs, with state, acc and mix carried from
     * element to element.
     */
    public int[] transformIntsWithState(int[] values) {
        int state = seed;
        int acc = 373881875;
        int mix = Integer.bitCount(state) ^ 0x1648fc13;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int q = 3;
            while (q-- > 0) {
                // Inside the body q is 2, 1, then 0, so lowestOneBit(q) is 2, 1, then 0.
                if ((Integer.lowestOneBit(q) ^ mix) <= state) {
                    state ^= (mix >> (state & 0x1f)) + ((acc | mix) ^ acc & 0x22c);
                } else {
                    acc ^= mix + mix - mix * mix;
                }
            }
            acc ^= mix - v;
            mix = mix + ((state | state) ^ state & 0x23a) ^ state >>> (acc & 0x1f);
            out[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Scans the first 32 values and returns the index of the last one whose derived value equals
     * target, or -1 if none does or values is null; target also starts state, so it affects every
     * derived value.
     */
    public int findMatchingIndex(int[] values, int target) {
        int state = seed ^ target;
        int acc = 373881407;
        int mix = Integer.bitCount(state) ^ 0x1648fa3f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int[] pool = new int[4];
            int v = values[i];
            acc = acc + (mix >>> (state & 0x1f) ^ state + v) ^ (mix + mix) * 793;
            pool[0] = Integer.rotateLeft(mix, acc & 0x1f);
            pool[1] = Integer.highestOneBit(state) ^ mix;
            pool[2] = v + mix;
            pool[3] = state ^ mix;
            // Net effect: acc grows by the sum of the four pool entries minus 4 * mix. With mix =
            // 1 and pool entries 2, 3, 4 and 5, that is +10.
            for (int j = 0; j < 4; j++) {
                acc -= mix - pool[j];
            }
            mix -= (state | acc) ^ state & 0x397;
            int rounds = 1;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(acc, acc & 0x1f) < mix) {
                    mix = (state + acc) * 919;
                } else {
                    mix ^= (mix + mix) * 869;
                }
            }
            if ((Integer.rotateLeft(acc, 16) - mix ^ state) == target) {
                // There is no break, so a later match overwrites an earlier one.
                result = i;
            }
        }
        return result;
    }

    /**
     * Returns one int for each of the first 32 positions, each from a four-round chain over state
     * and t1 carried on from the previous position.
     */
    public int[] transformIntsChain(int[] values) {
        int state = seed;
        int t1 = 0x1648f8c6 ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t2 = seed + t1 ^ t1 + state;
            int k = 4;
            while (k-- > 0) {
                // Four rounds, each multiplying by state and rotating t1 into state.
                t1 = t1 * state - t2 * state;
                state ^= Integer.rotateRight(t1, t1 & 0x1f);
            }
            t1 += t1;
            int folded = state + t1 - (t1 << (t2 & 0x1f));
            // >>> fills with zeros and >> copies the sign bit, so the two shifted copies of folded
            // differ in their upper bits when folded is negative.
            res[i] = Integer.rotateLeft((folded >>> (seed & 0x1f) ^ folded >> (t1 & 0x1f)) - state * state, 4) + t1 ^ state;
        }
        return res;
    }

    /**
     * Mixes a and b with seed through one of four branches, then returns the gcd of two derived
     * positive longs XORed with a sign-extended int.
     */
    public long mixLongPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int t1 = 373881699;
        int state = Integer.bitCount(mixed) ^ 0x1648fb63;
        // Rotating right by 3 brings bits 3 and 4 of mixed down to the bottom, so op is those two
        // bits, 0..3.
        int op = Integer.rotateRight(mixed, 3) & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        t1 = 373881699 + (((seed | state) ^ state & 0x362) + (state + a));
                    } else {
                        mixed -= ((mixed | 0x1648fb63) ^ mixed & 0x55) - (state >>> (a & 0x1f));
                    }
                } else {
                    state = (state + a) * 901 ^ state - mixed;
                }
            } else {
                state += (seed + state) * 833 - Integer.rotateRight(state, 3);
            }
        } else {
            state -= (mixed + a) * 311 + (Integer.bitCount(mixed) ^ state);
        }
        int t2 = mixed ^ (Integer.bitCount(t1) ^ state);
        int t3 = (t1 + seed) * 383 - t1 * seed;
        int t4 = state ^ state - seed - ((t3 | t3) ^ t3 & 0x2af);
        int t5 = t2 ^ ((t2 | t4) ^ t2 & 0x93) + (Integer.lowestOneBit(t2) ^ t2);
        int t6 = t3 - ((t4 + t3) * 425 ^ t5 * a);
        // As in gcdHashLong, both operands are at least 1.
        long g = Math.abs((long) a) + (t5 & 0xff) + 1L;
        long val2 = Math.abs((long) b) + (t6 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (val2 != 0) {
            long tmp = g;
            g = val2;
            val2 = tmp % g;
        }
        // Evaluated as g XOR (t5 ^ (rotated t6 + t4)), with the int sign-extended to long.
        return g ^ (t5 ^ Integer.rotateLeft(t6, 2) + t4);
    }

    /**
     * Mixes one value with seed through a branch chosen from state, then XORs three derived words
     * together.
     */
    public int mixSingleInt(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverseBytes(state);
        int mix = reversed ^ 0x1648fac3;
        int t1 = 0x1648fac3 ^ state;
        int t2 = t1 ^ state - value + (t1 >>> (mix & 0x1f));
        int doubled = state + state;
        // doubled is even and 157 is odd, so the product is even and op is 0 or 2.
        int op = doubled * 157 & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    t2 ^= op != 3 ? doubled * 17 : (state | mix) ^ state & 0x2e4;
                } else {
                    state -= mix ^ mix;
                }
            } else {
                t2 -= mix + mix + (seed ^ state);
            }
        } else {
            state += (state + mix) * 851;
        }
        // The second form is picked only when t2 - state equals mix exactly.
        int b = t2 - state != mix ? state ^ t2 + t2 : (seed + t2) * 845 - (reversed ^ 0x1648fac2);
        int c = mix + (((t2 | mix) ^ t2 & 0x247) - Integer.rotateRight(mix, value & 0x1f));
        return Integer.rotateLeft(t2, 9) ^ b ^ c;
    }

    /**
     * Counts the first 32 strings like countStringOccurrences: trimmed text (empty for null) plus
     * a hex suffix of 0 to 1f from a different chain, with keys in first-seen order.
     */
    public Map<String, Integer> countTrimmedHexKeys(String[] values) {
        int state = seed;
        int t1 = 373881309;
        int mix = Integer.reverse(state) ^ 0x1648f9dd;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = values[i];
            int h = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 2; k++) {
                // XORing the same lowestOneBit(h) on both passes cancels, so t1 leaves the loop
                // unchanged and only state moves.
                t1 ^= Integer.lowestOneBit(h);
                state -= (mix + k) * 641 + seed * state;
            }
            int t2 = t1 - ((mix | h) ^ mix & 0x12a);
            t1 = t2 - Integer.rotateLeft(state, t2 & 0x1f);
            // The low two bits of the product choose which of mix, state or t1 absorbs h or the
            // other values.
            int op = (state + t1) * 521 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            mix ^= Integer.rotateRight(mix, h & 0x1f);
                        } else {
                            state += (mix + mix) * 773 + (t1 >>> (state & 0x1f));
                        }
                    } else {
                        t1 ^= Integer.rotateRight(state, mix & 0x1f);
                    }
                } else {
                    state -= state * state;
                }
            } else {
                mix -= h * t1;
            }
            state += Integer.rotateLeft(mix, seed & 0x1f) - ((state | t1) ^ state & 0x29a);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t1, 22) ^ state ^ mix) & 0x1f);
            Integer cur = map.get(key);
            map.put(key, cur == null ? 1 : cur.intValue() + 1);
        }
        return map;
    }

    /**
     * Builds output keys as prefix + key + hex suffix and copies values through String.valueOf, in
     * input order; a null map, a null prefix and colliding keys behave as in
     * prefixMapKeysWithHash.
     */
    public Map<String, String> hashMapValuesWithPrefix(Map<String, String> input, String prefix) {
        int state = seed;
        int t1 = 373881786;
        int mix = Integer.reverse(state) ^ 0x1648fbba;
        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) return result;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            int z = 3;
            // Three passes, each of which rebuilds state from t1 and mix or t1 from state,
            // depending on a signed comparison.
            while (z-- > 0) {
                if ((mix + t1) * 5 <= mix) {
                    state = t1 ^ mix;
                } else {
                    t1 = state >>> (t1 & 0x1f) ^ state - seed;
                }
            }
            int t2 = (mix + seed) * 285;
            // Only a sum of exactly 27 takes the XOR branch.
            if (t1 + t2 != 27) {
                t1 += mix ^ t2;
                t2 = mix - seed - (t2 + hash);
            } else {
                t1 ^= t2;
            }
            // << binds tighter than ^, so t1 is shifted by the low five bits of t2 before the
            // XORs; the key's hash enters here, reversed.
            state = (seed + mix) * 971 ^ t1 << (t2 & 0x1f) ^ (Integer.reverse(hash) ^ mix) + (mix - t1);
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(t1, 21) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the pieces gives that prefix
     * back; no piece is empty, and null or empty input gives an empty array.
     */
    public String[] splitStringOnMask(String input) {
        int state = seed;
        int acc = 373881833;
        int mix = Integer.reverse(state) ^ 0x1648fbe9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            int t1 = state ^ ((seed | mix) ^ mix & 0xb1);
            mix = Integer.reverse(mix) ^ t1;
            int q = 2;
            do {
                if (acc + q > t1) {
                    t1 ^= mix ^ t1;
                } else {
                    t1 -= seed * t1 ^ t1 * mix;
                }
            } while (--q > 0);
            acc = acc << (acc & 0x1f) ^ Integer.rotateRight(mix, t1 & 0x1f);
            // Rotating by 0 leaves t1 unchanged, so this tests whether t1 equals 13.
            if (Integer.rotateLeft(t1, 0) == 13) {
                t1 -= (seed + acc) * 869;
            } else {
                acc -= Integer.rotateLeft(t1, acc & 0x1f);
            }
            state = t1 + acc * t1;
            sb.append(c);
            // A piece ends after this character when bits 0 and 2 of the mixed value are both
            // clear.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Splits like splitStringByBitPattern: it reads the first 64 characters last to first, appends
     * them in that order and cuts when bit 2 is clear, so joining the pieces gives the reversed
     * prefix.
     */
    public String[] splitStringOnAltMask(String input) {
        int state = seed;
        int acc = 373881719;
        int mix = Integer.reverse(state) ^ 0x1648fb77;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            int t1 = (state + acc * acc) * mix + Integer.rotateLeft(acc, acc & 0x1f);
            int t2 = t1 ^ mix * t1;
            acc -= t2 ^ ch ^ t2 + t2;
            int m0 = 2;
            do {
                if ((t2 ^ acc) <= t2) {
                    t2 ^= seed + mix ^ (t2 ^ mix);
                } else {
                    t2 -= acc + acc + (Integer.bitCount(seed) ^ acc);
                }
            } while (--m0 > 0);
            state = Integer.rotateLeft(t2, acc & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 20) - mix ^ state) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Turns each of the first 32 values into a mixed int and returns those mixed ints sorted, not
     * the inputs.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int state = seed;
        int mix = Integer.reverseBytes(state) ^ 0x1648fc64;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.rotateRight(mix, seed & 0x1f);
            // XORing the same constant an even number of times cancels, so mix leaves this loop as
            // it entered.
            for (int m = 0; m < 4; m++) {
                mix ^= ((seed | 0x1648fc64) ^ 0x24) + 747763912;
            }
            // mix is shifted left by the low five bits of state, which starts at seed and then
            // carries over from the previous element.
            int shifted = mix << (state & 0x1f);
            int t1 = Integer.lowestOneBit(seed) ^ 0x1648fc64;
            int t2 = mix ^ (t1 ^ (373881956 + seed) * 761);
            mix = t2 + (Integer.highestOneBit(seed) ^ t2 ^ t2 - seed);
            state = shifted - (Integer.lowestOneBit(v) ^ mix);
            arr[i] = Integer.rotateLeft(373881956, 8) + mix ^ state;
        }
        // Insertion sort: it shifts larger values, or smaller ones when descending, one place
        // right and drops key into the gap; the strict comparison keeps equal values in their
        // relative order.
        for (int i = 1; i < count; i++) {
            int key = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }
}
