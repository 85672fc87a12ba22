/*
 * Turns ints, longs, doubles, strings, maps and int grids into scrambled outputs: packed long
 * words, cut-up strings, sorted int arrays, rescaled doubles, renamed map keys, and bucketed or
 * counted values. Each method copies the public seed into fresh locals, starts them from a fixed
 * constant, and runs its own loop of rotations, XORs, shifts and wrapping arithmetic over the
 * input. No working state survives between calls, and no method writes seed. Inputs are capped
 * before the loop at 32 array elements, 64 characters, 64 steps or 16 by 16 grid cells, and null
 * arrays, strings, maps and grids are treated as empty. Apart from mixWithHasher, which also calls
 * Mixer3.twistInt, a result depends only on seed and the arguments.
 */
package hashing14;

import app.hash58.Mixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    public final long baseKey = 42_439_184L;
    /**
     * Every method reads this value and none assigns it, so changing it between calls changes all
     * later outputs. With the initial 179_931, seed & 31 is 27 and seed & 3 is 3.
     */
    public int seed = 179_931;

    /**
     * Returns one long per element, at most 32, each being the running total of the packed words
     * so far. So out[i] equals out[i-1] plus word i, and the total wraps on long overflow. A null
     * array gives an empty result.
     */
    public long[] prefixSums(int[] values) {
        int mask = seed;
        int state = Integer.reverse(mask) ^ 0x2879268;
        int cursor = 42439272;
        int count = (values==null)?0:Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int next = cursor + ((state ^ state) - Integer.rotateRight(mask, seed & 31));

            switch ((next ^ state) & 3) {
                case 0 -> state ^= (seed + mask);
                case 1 -> mask -= Integer.rotateRight(mask, next & 31);
                case 2 -> mask ^= (next * state);
                case 3 -> mask += (mask ^ mask) + (state - v);
                default -> state += next >>> (v & 31);
            }

            // Shift binds tighter than XOR, so this is next ^ (next << (mask & 31)).
            cursor = next ^ next << (mask & 31);
            state += state - state ^ (state ^ state);

            // The packed word holds rotateLeft(cursor, 26) ^ mask ^ state in its high 32 bits and
            // cursor as an unsigned low 32 bits. Masking after widening stops a negative cursor
            // from sign-extending into the high half; cursor = -1 contributes 0xffffffffL, not
            // -1L.
            acc += (long) (Integer.rotateLeft(cursor, 26) ^ mask ^ state) << 32 ^ cursor & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, value)) packed longs: value -3 gives an empty list and value 100 gives
     * 64. Each step mixes key, state and acc, then packs a combination of them over acc as the low
     * word.
     */
    public List<Long> mixLongSequence(int value) {
        int key = seed ^ value;
        int state = Integer.reverse(key) ^ 0x287955e;
        int acc = 42440030;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, value));
        for (int i = 0; i < steps; i++) {
            // t counts down from steps - 1 to 0, so the first step sees the largest t.
            int t = steps - 1 - i;
            int m = state + (key - t - (state >>> (seed & 31)));
            key = acc >>> (t & 31);
            Integer.bitCount(t);
            // Four rounds feed acc back into itself together with m and the lowest set bit of key.
            for (int k = 0; k < 4; k++) {
                acc += (Integer.lowestOneBit(key) ^ key) + (acc + m);
            }
            state = m - ((t ^ acc) - (m >>> (seed & 31)));
            // The high word is (rotateLeft(acc, 2) + state) ^ key, because addition binds before
            // XOR; the low word is acc read as unsigned.
            out.add((long) (Integer.rotateLeft(acc, 2) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. A cut falls after a character whenever the low three bits of the mixed value
     * are zero. If the test fired after 'e' and after the second 'l' of "hello", the result would
     * be "he", "ll", "o". Null or empty text yields an empty list.
     */
    public List<String> splitWords(String text) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879497;
        int acc = 42439831;
        List<String> out = new ArrayList<>();
        String source = (text==null)?"":text;
        int len = Math.min(source.length(), 64);
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            state -= acc - acc;
            switch ((acc ^ seed) & 3) {
                case 0 -> state += (seed ^ acc) - (acc ^ state);
                case 1 -> acc = Integer.lowestOneBit(c) ^ state;
                case 2 -> state ^= (seed | state) ^ state & 0x174;
                case 3 -> mix -= state * state;
                default -> acc ^= acc;
            }
            acc += (state ^ state) + (acc ^ mix);
            int temp = mix - (mix - seed + (seed ^ mix));
            // The character code takes part in this comparison, so the text itself steers which
            // update runs.
            if ((Integer.lowestOneBit(state) ^ temp) <= c) {
                temp = (acc >>> (seed & 31)) - (temp - temp) + seed * acc;
            } else {
                state -= Integer.rotateRight(state, seed & 31) ^ Integer.rotateRight(acc, c & 31);
            }
            mix = temp - (temp >>> (seed & 31));

            // Each character is appended before the cut test, so no character is dropped and a cut
            // never makes an empty piece.
            cur.append(c);
            if (((Integer.rotateLeft(acc, 29) + state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing piece after the last cut; if a cut fell on the final character the
        // builder is empty and nothing more is added.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Same contract as splitWords, but returns an array and cuts when bits 0 and 2 (mask 5) of the
     * mixed value are both zero.
     */
    public String[] splitChunks(String text) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2879487;
        int acc = 42439815;
        String source = (text==null)?"":text;
        int len = Math.min(source.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = source.charAt(i);
            int t = mix + (Integer.rotateRight(mix, acc & 31) ^ (Integer.reverseBytes(seed) ^ mix));
            acc ^= state << (t & 31);
            // acc, seed and t stay fixed inside this loop, so state is lowered twice by the same
            // amount.
            for (int s = 0; s < 2; s++) {
                state -= ((acc | seed) ^ acc & 0x3b6) - (t - seed);
            }
            mix = t + ((acc ^ state) - (t + t) * 529);
            cur.append(c);
            if (((Integer.rotateLeft(acc, 16) - state ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Maps each of the first 64 characters to one character from ' ' (32) to '_' (95): the mixed
     * value is masked to six bits, 0..63, and offset by 32. The output has min(length, 64)
     * characters, and null gives an empty string.
     */
    public String scrambleString(String value) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x287950c;
        int acc = 42439948;
        String s = (value==null)?"":value;
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = mix + (state + state);
            mix = t - ((t | t) ^ t & 0x238);
            acc -= (mix ^ c) - (Integer.reverseBytes(mix) ^ mix);
            Integer.rotateRight(state, state & 31);
            for (int r = 0; r < 4; r++) mix ^= mix;
            // & binds tighter than ^, so the selector is ((mix | seed) ^ (mix & 0x3a5)) & 3. The
            // same grouping applies to every (a | b) ^ a & C term in this class.
            switch (((mix | seed) ^ mix & 0x3a5) & 3) {
                case 0 -> {
                    mix = (mix + seed) * 933;
                    mix += Integer.rotateRight(acc, acc & 31);
                }
                case 1 -> acc += (state ^ state) - (acc ^ acc);
                case 2 -> state -= mix << (acc & 31);
                default -> mix += (mix ^ state) - (Integer.highestOneBit(state) ^ mix);
            }
            // The character enters through c * acc, and acc and state carry forward, so each
            // output character depends on all earlier ones.
            state += c * acc;
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ mix ^ state) & 63) + 32));
        }
        return out.toString();
    }

    /**
     * Like mixLongSequence, produces min(64, max(0, value)) packed longs with t counting down.
     * Each step picks one of two update paths and then branches on the low two bits of acc ^ seed.
     */
    public List<Long> reverseMixLongs(int value) {
        int key = seed ^ value;
        int state = Integer.reverseBytes(key) ^ 0x2879228;
        int acc = 42439208;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, value));

        for (int i = 0; i < steps; i++) {
            int t = steps - 1 - i;
            int mixed = state ^ (state ^ acc);
            int next;
            // t is never negative, so any negative acc ^ t takes the else path.
            if ((acc ^ t) >= t) {
                next = acc - (key + mixed - (acc + t) * 879);
                mixed -= (Integer.lowestOneBit(seed) ^ key) - (mixed >>> (key & 31));
            } else {
                next = acc - (mixed - t);
            }
            int rotated = Integer.rotateRight(next, seed & 31);
            acc = next - (rotated - mixed * seed);
            int branch = (acc ^ seed) & 3;
            if (branch != 0) {
                // Branch 1 subtracts (t ^ mixed) - (key - key). Branches 2 and 3 subtract the
                // masked key and mixed terms, and branch 0 instead adds a rotation of acc to
                // itself.
                mixed -= branch != 1
                        ? ((key | seed) ^ key & 0x12b) + ((mixed | mixed) ^ mixed & 0x57)
                        : (t ^ mixed) - (key - key);
            } else {
                acc += Integer.rotateLeft(acc, seed & 31);
            }
            int sum = mixed + (Integer.rotateLeft(acc, seed & 31) + (acc ^ key));
            state = sum - (((key | acc) ^ acc & 0x2f5) + (acc >>> (sum & 31)));
            // key for the next step comes from acc and the square of state, with wraparound.
            key = acc + acc + state * state;

            out.add((long) (Integer.rotateLeft(acc, 6) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, keyed by seedValue ^ seed. key, state and acc
     * carry from byte to byte, so changing one input byte also changes the bytes after it.
     */
    public byte[] mixBytes(byte[] data, int seedValue) {
        int key = seedValue ^ seed;
        int state = Integer.bitCount(key) ^ 0x28792ed;
        int acc = 42439405;

        int size = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[size];

        for (int i = 0; i < size; i++) {
            // b is signed, -128..127, so a byte 0xff reads as -1 in the comparisons and sums
            // below.
            byte b = data[i];

            int mix = acc ^ key - key - (state + acc);
            // The subtract path runs when key exceeds b by more than 24; key - b can wrap when key
            // is near Integer.MIN_VALUE.
            if (key - b > 24) {
                state -= (key + key) * 235 - (key ^ b);
                mix ^= state ^ key;
            } else {
                state += key ^ b ^ (Integer.reverseBytes(state) ^ key);
            }

            int t = key ^ (mix - ((mix + state) * 701 - (mix - b)) + b) * 81 + (b ^ key);
            acc = (seed + t) * 527;
            Integer.rotateLeft(acc, t & 31);
            Integer.reverse(seed);

            for (int k = 0; k < 4; k++) {
                state ^= t ^ acc;
            }

            key = t ^ (seed ^ acc);
            // The cast keeps only the low eight bits of (rotateLeft(acc, 30) + state) ^ key.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) + state ^ key);
        }

        return out;
    }

    /**
     * Generates min(length, 32) mixed ints, then insertion-sorts them ascending, or descending
     * when asked. The strict comparison keeps equal values in their generated order.
     */
    public int[] sortIntsInsertionOrdered(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x2879545;
        int acc = 42440005;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state + acc * acc + Integer.rotateRight(mix, acc & 31);
            state = t - (Integer.rotateLeft(mix, mix & 31) - (Integer.reverse(seed) ^ t));
            for (int k = 0; k < 2; k++) {
                // The first branch runs only when twice acc, after wrapping, is at most k (0 or
                // 1).
                if (acc + acc <= k) {
                    acc = (acc + mix) * 29 ^ mix - mix;
                } else {
                    mix = (acc | k) ^ acc & 0x8d;
                }
            }
            out[i] = Integer.rotateLeft(acc, 7) ^ mix ^ state;
        }

        // Values larger than key (smaller when descending) shift right one slot, then key drops
        // into the gap. For [3, 1, 2] ascending, i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
        // With at most 32 elements the quadratic cost stays under 496 comparisons.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Fills min(length, 32) slots with mixed ints, then selection-sorts them. Swaps move values
     * across the array, so equal values can change their relative order.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x28794ee;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = mix + (state + state + (42439918 >> (state & 0x1f)));
            int u = (state | t) ^ t & 0x3ad;
            int w = 84879836 - u;
            int z = t + (127319754 - u) * 379;
            state = (w >> (seed & 0x1f)) + w;
            mix = z + (42439918 + z) * 423;
            out[i] = Integer.rotateLeft(42439918, 21) + state ^ mix;
        }
        // Each pass finds the index of the smallest (largest when descending) remaining value and
        // swaps it into slot i; when idx == i the swap leaves the array as it was. For [3, 1, 2]
        // descending, pass 0 keeps 3 and pass 1 swaps 2 into slot 1, giving [3, 2, 1].
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal extremes.
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|state| + 1), with k a seven-bit value
     * 0..127. The factor is positive, so signs are kept, NaN stays NaN, infinities stay infinite
     * and zero stays zero.
     */
    public double[] mixDoubles(double[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x28794a4;
        int acc = 42439844;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 1.0 and 2.0, whose
            // low 32 bits are both zero, give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[i]);

            state ^= (acc | bits) ^ acc & 0x23d;
            switch (acc - state & 3) {
                case 0 -> mix = Integer.rotateRight(mix, acc & 31) + seed * state;
                case 1 -> state += ((state | bits) ^ state & 0x3cd) + (mix >>> (bits & 31));
                case 2 -> state += seed ^ mix;
                case 3 -> mix ^= (state << (acc & 31)) - (acc ^ acc);
                default -> state -= (state + mix) * 5 - (mix ^ mix);
            }

            for (int k = 0; k < 3; k++) {
                int t = state - (acc + acc) * 219;
                state = t ^ Integer.rotateRight(mix, t & 31);
            }

            mix -= seed + acc;
            acc = acc + ((mix << (acc & 31)) - (bits + mix) * 825) ^ (mix + state) * 467 - (state >>> (mix & 31));

            // Casting state to double before Math.abs matters: for Integer.MIN_VALUE an int abs
            // would stay negative, while the double gives 2147483648.0, so the denominator is
            // always at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) + state ^ mix) & 127) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Same output form as mixDoubles, value times (k + 1) / (|state| + 1) with k in 0..127. Here k
     * comes from a scale term folded with acc and state.
     */
    public double[] scaleDoubles(double[] values) {
        int state = Integer.bitCount(seed) ^ 0x287945f;
        int acc = 42439775;
        int size = (values == null) ? 0 : Math.min(values.length, 32);

        double[] out = new double[size];

        for (int i = 0; i < size; i++) {
            Double.doubleToLongBits(values[i]);

            acc = Integer.rotateRight(state, acc & 31) ^ acc - state;
            state -= acc * state - Integer.rotateLeft(state, acc & 31);
            int scale = Integer.highestOneBit(acc) ^ acc;

            // s runs from 3 down to 0. The scale update runs only when acc * seed equals s;
            // otherwise acc advances by (seed + state) * 985.
            for (int s = 3; s >= 0; s--) {
                if (acc * seed == s) {
                    scale -= Integer.rotateRight(scale, seed & 31) ^ (Integer.reverse(scale) ^ scale);
                } else {
                    acc += (seed + state) * 985;
                }
            }

            // Reads as scale ^ (acc + scale) ^ (rotateLeft(acc, 25) + state), since + binds before
            // ^, and then keeps seven bits.
            out[i] = values[i] * (((scale ^ acc + scale ^ Integer.rotateLeft(acc, 25) + state) & 127) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }

        return out;
    }

    /**
     * Builds a new map with the same values in the input's iteration order. Each key becomes salt
     * + original key + a lowercase hex suffix of one to eight digits taken from the running mix. A
     * null map gives an empty map, and a null salt acts as empty.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String salt) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879327;
        int acc = 42439463;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pepper = (salt == null) ? "" : salt;

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf(Object) turns a null key or value into the text "null" instead of
            // throwing.
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());
            int keyHash = k.hashCode();
            int t = state ^ (mix ^ acc);
            mix ^= t ^ seed;
            int u = acc - (seed * mix - ((t | acc) ^ t & 0x16c));
            int w;
            if (((u | mix) ^ u & 0x28) < u) {
                mix -= mix << (u & 31);
                w = Integer.highestOneBit(mix) ^ u;
            } else {
                w = (u + keyHash) * 241 + (t - u);
            }
            acc = u ^ w;
            state = t ^ (seed + acc) * 103 + (mix - keyHash);

            // The suffix depends on every earlier entry through mix, acc and state, so the same
            // key gets a different suffix at a different position. If two entries produce the same
            // new key, put keeps the later value.
            String safeKey = pepper + k + Integer.toHexString(Integer.rotateLeft(acc, 23) ^ mix ^ state);
            out.put(safeKey, v);
        }
        return out;
    }

    /**
     * Same shape as hashMapKeys: prefix + key + hex suffix, with input order kept. A null map
     * gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879331;
        int acc = 42439473;

        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            String v = String.valueOf(e.getValue());

            int h0 = k.hashCode();

            // The key's hash code reaches state only on this branch; on the other branch state
            // carries over unchanged.
            if ((acc >>> (acc & 31)) > mix) {
                Integer.rotateRight(mix, state & 31);
                state = Integer.rotateLeft(acc, h0 & 31) ^ state;
            } else {
                Integer.reverseBytes(acc);
            }

            mix = Integer.rotateRight(state, seed & 31);
            acc -= (mix ^ mix) - (mix ^ state);

            // toHexString prints the int as unsigned without leading zeros, so -1 prints as
            // ffffffff and 10 as a.
            String key = p + k + Integer.toHexString(Integer.rotateLeft(acc, 14) + state ^ mix);
            out.put(key, v);
        }
        return out;
    }

    /**
     * Folds x, y and seed into one int. The starting key is x ^ y ^ seed, and x is used again in
     * base, prod and the final unsigned shift.
     */
    public int combineInts(int x, int y) {
        int key = y ^ x ^ seed;
        int state = Integer.bitCount(key) ^ 0x2879569;
        // state is overwritten on every round, so only the value from the i = 0 round survives the
        // loop.
        for (int i = 2; i >= 0; i--) {
            key -= Integer.rotateRight(42440041, 9) + Integer.rotateRight(42440041, key & 31);
            state = (Integer.bitCount(i) ^ 0x2879569) - (0x2879569 ^ i);
        }
        int base = key + ((state ^ x) + (state - key));
        int prod = base * x + (state + x) * 399;
        for (int i = 0; i < 2; i++) {
            // False for i = 0. For i = 1 it holds only when state - 1 wraps, which means state is
            // Integer.MIN_VALUE, so the else update runs in every other case.
            if (state - i > state) {
                base -= ((base | prod) ^ base & 0x243) - base * state;
            } else {
                state -= (base + i) * 301 - (prod + state) * 927;
            }
        }
        // The unsigned shift uses the low five bits of x, so x = 33 shifts by 1.
        int tail = state + (base >>> (x & 31));
        return Integer.rotateLeft(prod + (tail ^ prod), 17) + tail ^ base;
    }

    /**
     * Returns min(64, max(0, n)) packed longs, with j counting down to 0 as in mixLongSequence.
     */
    public List<Long> mixLongList(int n) {
        int key = seed ^ n;
        int state = Integer.bitCount(key) ^ 0x2879304;
        int acc = 42439428;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cap; i++) {
            int j = cap - 1 - i;
            int t = state + (key * seed - (key + seed));
            // Without overflow this holds only when seed is zero or negative. With a positive seed
            // it is true only when key - seed wraps past Integer.MIN_VALUE.
            if (key - seed >= key) {
                state = t ^ (t ^ key) + (t - acc);
                acc += state * acc + Integer.rotateRight(acc, state & 31);
            } else {
                state = (key | seed) ^ key & 0xda;
            }
            int u = acc ^ (Integer.bitCount(j) ^ key);
            acc = u ^ (key << (seed & 31)) - (j + u);
            out.add((long) (Integer.rotateLeft(acc, 9) ^ key ^ state) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first, so the tokens together spell that prefix
     * reversed: for "abc" their concatenation is "cba". A cut follows a character whenever bit 2
     * of the mixed value is zero. Null gives an empty array.
     */
    public String[] tokenizeString(String value) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879311;
        int acc = 42439441;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = acc ^ (Integer.highestOneBit(acc) ^ mix) + seed * state;
            for (int k = 0; k < 2; k++) {
                // t - t is zero, so this test holds only when state is zero.
                if (t - t == state) {
                    t -= state - state;
                } else {
                    state ^= (seed + t) * 305;
                }
            }
            mix = (mix ^ state) + (seed + t) * 861;
            Integer.reverseBytes(t);
            // The character enters state and acc here, so the cut positions depend on the text.
            state = (Integer.reverse(seed) ^ t) + (mix ^ c);
            acc = (t ^ c) - (mix ^ state);
            switch ((Integer.highestOneBit(acc) ^ mix) & 3) {
                case 0 -> acc = acc * mix + (state << (seed & 31));
                case 1 -> state -= Integer.rotateLeft(mix, mix & 31);
                case 2 -> mix ^= Integer.rotateRight(mix, seed & 31);
                default -> acc = (acc & 0x293 ^ (acc | c)) + (mix ^ mix);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 16) - state ^ mix) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Maps x to an int through key = seed ^ x, an accumulation into acc and four folding rounds
     * into mixed.
     */
    public int finalizeMix(int x) {
        int key = seed ^ x;
        int state = Integer.reverse(key) ^ 0x2879461;
        int acc = 42439777;
        int mixed = (42439777 >>> (state & 31)) + (state + key) - (42439777 + key);
        for (int i = 0; i < 2; i++) {
            int t = seed ^ mixed;
            acc = ((mixed | key) ^ mixed & 0x1d5 ^ t * key) + t;
        }
        Integer.rotateRight(mixed, x & 31);
        Integer.lowestOneBit(acc);
        Integer.reverse(acc);
        // Each round adds (mixed | acc) ^ (mixed & 0xb6) and reads the mixed value left by the
        // round before.
        for (int i = 0; i < 4; i++) {
            mixed += (mixed | acc) ^ mixed & 0xb6;
        }
        // Groups as ((seed ^ key) + (lowestOneBit(mixed) ^ key)) ^ mixed ^ (key ^ rotateLeft(acc,
        // 14)). Since key is seed ^ x, seed ^ key equals x.
        return (seed ^ key) + (Integer.lowestOneBit(mixed) ^ key) ^ mixed ^ (key ^ Integer.rotateLeft(acc, 14));
    }

    /**
     * Single-pass int mixer keyed by seed ^ value. A test on h * value decides whether mixed and h
     * are recomputed or a is.
     */
    public int finalizeInt(int value) {
        int key = seed ^ value;
        int state = Integer.reverse(key) ^ 0x2879352;
        int mixed = ((seed | key) ^ key & 0x144) - (key >>> (state & 31));
        int t = key - (42439506 * mixed + (Integer.lowestOneBit(key) ^ 0x2879352));
        // The shift amount comes from t's own low five bits; t = 35 shifts by 3.
        int h = t ^ t >>> (t & 31);
        int a = (seed ^ h) + (0x2879352 ^ value);
        // The else branch runs only when h * value, with int wraparound, is exactly 30.
        if (h * value != 30) {
            mixed ^= (value + a) * 251;
            h = (mixed + mixed) * 565;
        } else {
            // Parses as mixed ^ h ^ (value + h).
            a = mixed ^ h ^ value + h;
        }
        return Integer.rotateLeft(a, 3) + mixed ^ h;
    }

    /**
     * Starts from Mixer3.twistInt(value) instead of value and builds a new Mixer3 on each call. It
     * then folds four derived words into key, applies a tweak chosen by state, and combines
     * rotated and shifted forms.
     */
    public int mixWithHasher(int value) {
        int[] splits = new int[4];
        Mixer3 mx = new Mixer3();
        int h = mx.twistInt(value);
        int key = seed ^ h;
        int state = Integer.reverse(key) ^ 0x2879295;
        // shift is used twice: in the unsigned split for splits[0] and in the signed shift near
        // the end.
        int shift = h & 31;
        splits[0] = key >>> shift;
        splits[1] = seed ^ state;
        splits[2] = Integer.bitCount(key) ^ 0x2879295;
        splits[3] = seed + key;
        // Each round adds lowestOneBit(seed) ^ state ^ (splits[i] + key), reading the key left by
        // the previous round.
        for (int i = 0; i < 4; i++) {
            key += Integer.lowestOneBit(seed) ^ state ^ splits[i] + key;
        }
        int stateShift = state & 31;
        int branch = Integer.rotateRight(42439317, stateShift) & 3;
        // Only branches 1 and 3 have cases; for 0 and 2 key passes through unchanged.
        switch (branch) {
            case 1 -> key -= Integer.reverse(state) ^ key;
            case 3 -> key ^= (key | key) ^ key & 0x1f0;
        }
        int high = Integer.highestOneBit(key) ^ key;
        int mixed = high ^ Integer.rotateRight(key, stateShift) - (Integer.reverse(seed) ^ high);
        // >> keeps the sign, so a negative mixed shifts in ones.
        int tail = key + (mixed >> shift ^ (seed + key) * 275);
        return Integer.rotateLeft(mixed, 12) - (state ^ ((state | state) ^ state & 0x1dd)) ^ tail;
    }

    /**
     * Int mixer keyed by seed ^ value: it builds base and h from the reversed key, runs two
     * conditional rounds, then switches on (seed ^ key) & 3. Because seed ^ key equals value,
     * value 6 gives 2 and takes the default branch.
     */
    public int mixInt(int value) {
        int key = seed ^ value;
        int state = Integer.reverse(key) ^ 0x28792c7;
        int base = 42439367 + ((Integer.bitCount(state) ^ key) - (Integer.bitCount(state) ^ 0x28792c7));
        int mixed = state - (state ^ state);
        int h = base - mixed * key;
        for (int i = 0; i < 2; i++) {
            // i is 0 or 1, so this compares mixed or mixed << 1 with 6.
            if ((mixed << (i & 31)) < 6) {
                mixed += key - key;
            } else {
                mixed ^= (Integer.lowestOneBit(mixed) ^ h) - (h - i);
            }
        }
        switch ((seed ^ key) & 3) {
            case 0 -> h += value * key;
            case 1 -> mixed ^= ((mixed | mixed) ^ mixed & 0x314) - (value + mixed);
            default -> mixed += (key | key) ^ key & 0x294;
        }
        // Computes (rotateLeft(h, 10) + mixed) ^ key.
        return Integer.rotateLeft(h, 10) + mixed ^ key;
    }

    /**
     * Runs one mixing step for each of the first 32 elements and returns the final state packed
     * into a long. A null or empty array returns the packed starting state.
     */
    public long mixLongs(long[] values) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x287937d;
        int acc = 42439549;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[i];
            int t = acc - (Integer.reverseBytes(seed) ^ state);
            int u = t - ((state | t) ^ state & 0x3de);
            mix ^= (state >>> (mix & 31)) + ((state | seed) ^ state & 0x2eb);
            acc = u ^ (seed + u) * 29;
            int rounds = 4;
            // The do-while runs exactly four rounds, because --rounds is tested after each body
            // and takes rounds from 4 down to 0.
            do {
                state ^= acc - seed;
                // mix >> (mix & 31) is a signed shift by mix's own low five bits.
                mix ^= mix >> (mix & 31) ^ (mix ^ state);
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(acc, 9) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes x, y and seed, builds two operands from a low byte plus |x| + 1 and |y| + 1, takes
     * their greatest common divisor, and XORs that with mixed words.
     */
    public long mixPairLong(int x, int y) {
        int key = x ^ y ^ seed;
        int state = Integer.reverse(key) ^ 0x2879382;
        int acc = 42439554;
        int t = key + ((Integer.lowestOneBit(seed) ^ key) - (key - 42439554));
        for (int i = 0; i < 2; i++) {
            if (((t | state) ^ t & 0x10e) <= t) {
                state += t + state;
            } else {
                acc ^= Integer.rotateLeft(acc, state & 31);
            }
        }
        int u = state + (seed * acc + ((t ^ (t ^ seed)) + state) * 699);
        for (int i = 0; i < 3; i++) u += Integer.rotateLeft(u, acc & 31);
        int w = Integer.reverseBytes(x) ^ u;
        // abs is taken on long, so x = Integer.MIN_VALUE gives 2147483648 rather than a negative
        // int. Each operand is therefore at least 1, which keeps the gcd loop finite and its
        // result nonzero.
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        // For x = 0 and y = 0 with low bytes 5 and 9, left is 6 and right is 10. The loop then
        // steps (6,10) to (10,6), (6,4), (4,2) and (2,0), giving 2.
        long left = (w & 0xffL) + ax + 1L;
        long right = (acc & 0xffL) + ay + 1L;
        // Euclid's algorithm on the two derived operands
        long g = left, c = right;
        while (c != 0L) {
            long rem = g % c;
            g = c;
            c = rem;
        }
        // The int expression is sign-extended before the XOR, so a negative word sets all upper 32
        // bits of the result.
        return g ^ (w ^ Integer.rotateLeft(acc, 18) ^ u);
    }

    /**
     * Uses the same gcd scheme as mixPairLong, with operands built from mixed and acc. The gcd is
     * XORed with mixed ^ (rotateLeft(acc, 27) + rotated).
     */
    public long combinePair(int x, int y) {
        int key = x ^ y ^ seed;
        Integer.reverse(key);
        int acc = 42439854 + (key * key - (Integer.lowestOneBit(42439854) ^ key));
        int rotated = Integer.rotateRight(acc, x & 31);
        Integer.reverseBytes(rotated);
        for (int i = 0; i < 2; i++) {
            // With the initial seed the shift is 27, so each addend keeps only acc's low five
            // bits, moved to the top.
            acc += acc << (seed & 31);
        }
        int mixed = key + ((rotated | acc) ^ rotated & 0x335);
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        long left = (mixed & 0xffL) + ax + 1L;
        long right = (acc & 0xffL) + ay + 1L;
        // Euclid's algorithm on the two derived operands
        long g = left, q = right;
        while (q != 0L) {
            long t = g % q;
            g = q;
            q = t;
        }
        // Computed as an int and sign-extended into the long.
        long seedL = mixed ^ Integer.rotateLeft(acc, 27) + rotated;
        return g ^ seedL;
    }

    /**
     * Hashes the first 64 characters of value, read last to first, under key s ^ seed. Null counts
     * as empty, which leaves a result from the starting state alone.
     */
    public int hashStringWithSeed(String value, int s) {
        int key = s ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x2879352;
        int acc = 42439506;
        if (value == null) value = "";
        int len = Math.min(value.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = value.charAt(len - 1 - i);
            for (int j = 0; j < 4; j++) {
                // The character is used only on the first branch, where key is rebuilt from state
                // rotated by the character's low five bits.
                if (((acc | acc) ^ acc & 0xa6) >= key) {
                    key = Integer.rotateLeft(state, ch & 31);
                } else {
                    acc ^= state >>> (state & 31) ^ Integer.rotateLeft(acc, acc & 31);
                }
            }
            acc -= key + seed;
            key = Integer.reverseBytes(state) ^ acc;
        }
        return Integer.rotateLeft(acc, 13) - state ^ key;
    }

    /**
     * Gcd variant whose operands come from the low bytes of key and stateB plus |x| + 1 and |y| +
     * 1.
     */
    public long gcdMix(int x, int y) {
        int key = x ^ y ^ seed;
        int state = Integer.reverseBytes(key) ^ 0x28795a2;
        int acc = (42440098 + x) * 865 ^ (Integer.bitCount(seed) ^ key);
        int rounds = 2;
        // Two rounds, with rounds at 2 and then 1; each either lowers acc or folds acc into key.
        do {
            if (((key | rounds) ^ key & 0x8f) >= state) {
                acc -= (Integer.reverseBytes(seed) ^ state) + (acc ^ acc);
            } else {
                key ^= acc >> (seed & 31);
            }
        } while (--rounds > 0);
        Integer.reverseBytes(acc);
        int s = acc & 31;
        Integer.rotateLeft(key, s);
        for (int i = 0; i < 4; i++) {
            key = Integer.bitCount(state) ^ acc;
        }
        int t = state + (key >>> (seed & 31));
        int w = t ^ Integer.rotateRight(t, s) + (t + t);
        int ws = w & 31;
        // Rotates acc ^ (acc << ws) right by ws, then adds key shifted unsigned by seed & 31.
        int stateB = Integer.rotateRight(acc ^ acc << ws, ws) + (key >>> (seed & 31));
        long ax = Math.abs((long) x);
        long ay = Math.abs((long) y);
        long left = (key & 0xffL) + ax + 1L;
        long right = (stateB & 0xffL) + ay + 1L;
        // Euclid's algorithm on the two derived operands
        long g = left, c = right;
        while (c != 0L) {
            long rem = g % c;
            g = c;
            c = rem;
        }
        int seedB = Integer.rotateLeft(stateB, 19) - w;
        return g ^ (key ^ seedB);
    }

    /**
     * Reads the first 64 characters last to first and cuts after a character whenever the low
     * three bits of the mixed value are zero, so the pieces join to the reversed prefix. The cut
     * points come from the mixed state, not from line breaks in the text.
     */
    public String[] tokenizeLines(String value) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879360;
        int acc = 42439520;
        String s = (value == null) ? "" : value;
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            mix -= mix - state ^ (Integer.highestOneBit(acc) ^ mix);
            for (int k = 0; k < 2; k++) {
                acc = acc + (mix - seed) - (seed + state);
            }
            int t = acc + Integer.rotateLeft(state, seed & 31);
            state ^= seed;
            acc = t ^ (state + state) * 265 - ((mix | mix) ^ mix & 0x1dc);
            for (int k = 0; k < 2; k++) {
                acc -= acc * mix + (Integer.bitCount(mix) ^ mix);
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 23) + state ^ mix) & 7) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[0]);
    }

    /**
     * Produces one int per input, at most 32. The input value enters through the switch, and state
     * carries into the next element.
     */
    public int[] mixIntArray(int[] arr) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x28792bf;
        int acc = 42439359;
        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int v = arr[i];
            int t = mix + (Integer.highestOneBit(mix) ^ state);
            mix = t - (t + state ^ Integer.rotateLeft(state, state & 31));
            int m = state + (state ^ state) ^ (Integer.rotateLeft(mix, mix & 31) ^ (Integer.lowestOneBit(seed) ^ acc));
            for (int k = 0; k < 3; k++) {
                // When mix - seed >= m, mix becomes seed, since mix - (mix - seed) = seed;
                // otherwise m grows by (acc + m) * 241.
                if (mix - seed >= m) mix -= mix - seed;
                else m += (acc + m) * 241;
            }
            // Parses as (mix * m) & 3.
            switch (mix * m & 3) {
                case 0 -> mix = m - v - (acc ^ acc);
                case 1 -> acc += m - v - ((seed | mix) ^ mix & 0x273);
                case 2 -> mix ^= (v + acc) * 169;
                default -> m -= (mix + acc) * 771;
            }
            state = m - Integer.rotateLeft(acc, mix & 31);
            out[i] = Integer.rotateLeft(acc, 3) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row right to left. Null rows are
     * skipped and ragged rows use their own length, so both row order and cell order matter.
     */
    public long hashNestedArray(int[][] grid) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x2879428;
        int acc = 42439720;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks from the last kept column down to 0, so a row of 20 starts at
                // index 15.
                int v = grid[r][cols - 1 - c];
                int[] parts = new int[2];
                int t = mix ^ ((acc | mix) ^ mix & 0x315);
                int sh = state & 31;
                Integer.rotateRight(t, sh);
                acc = Integer.rotateRight(state, seed & 31) ^ state >>> sh;
                mix = t + (acc * state - (Integer.highestOneBit(seed) ^ acc));
                parts[0] = mix - state;
                parts[1] = mix >> sh;
                for (int k = 0; k < 2; k++) {
                    acc += parts[k] ^ mix;
                }
                int rounds = 3;
                // Three rounds, with rounds at 3, 2 and 1; reverse(rounds) moves those small
                // counts into the top bits.
                do {
                    mix += acc - mix;
                    acc += Integer.rotateRight(state, sh) + (Integer.reverse(rounds) ^ acc);
                } while (--rounds > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Same generate-then-insertion-sort plan as sortIntsInsertionOrdered, but each value v feeds
     * state, mix and acc.
     */
    public int[] sortIntsInsertionOrderedAlt(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x2879311;
        int acc = 42439441;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];
            if ((acc ^ mix) != 0) {
                state += (state << (seed & 31)) + mix * v;
            }
            state ^= mix + v ^ (mix + state) * 355;
            // mix changes only here and only by unsigned right shifts, so it never grows; once it
            // reaches zero it stays zero for the rest of the array.
            mix >>>= v & 31;
            acc = ((state | mix) ^ state & 0x31) + (v + state);
            out[i] = Integer.rotateLeft(acc, 24) - state ^ mix;
        }

        for (int i = 1; i < size; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Walks the first 32 longs from last to first, folds each to 32 bits, mixes them into three
     * ints and returns those packed.
     */
    public long mixLongsReserved(long[] values) {
        int mix = seed, state = (Integer.bitCount(mix) ^ 0x287922b), acc = 42439211, size = (values==null)?0:Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[size - 1 - i];
            // This is the fold Long.hashCode uses: v = 0x1_0000_0002L gives 2 ^ 1 = 3.
            int hv = (int) (v ^ (v >>> 32));
            int c = mix - (acc ^ mix ^ (mix + mix) * 823);
            state -= c * hv;
            // Parses as (c + hv) & 3.
            switch (c + hv & 3) {
                case 0 -> c ^= state ^ acc;
                case 1 -> state ^= seed + acc ^ (hv + acc) * 625;
                case 2 -> c ^= c ^ acc ^ state - hv;
                default -> acc -= (acc ^ state) - state * state;
            }
            mix = c ^ (seed + state) * 79;
        }
        return (long) (Integer.rotateLeft(acc, 2) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, value)) packed longs, with t counting down to 0.
     */
    public List<Long> mixLongSteps(int value) {
        int key = seed ^ value;
        int state = Integer.bitCount(key) ^ 0x287956d;
        int acc = 42440045;
        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, value));
        for (int i = 0; i < steps; i++) {
            int t = steps - 1 - i;
            key ^= ((key | state) ^ key & 0x251) - (state - key);
            // Compares acc rotated right by t's low bits with acc itself, both as signed ints.
            if (Integer.rotateRight(acc, t & 31) >= acc) {
                acc -= (seed ^ key) + (Integer.highestOneBit(key) ^ state);
                // acc ^ acc is zero, so this path resets key to 0.
                key = acc ^ acc;
            } else {
                state = (state | key) ^ key & 0x389 ^ (key ^ key);
            }
            int m = state + (state + acc + (state >>> (acc & 31)));
            state = m ^ (seed + m) * 191 + (Integer.highestOneBit(acc) ^ key);
            acc = acc - acc * key + (t + state) * 207;
            out.add((long) (Integer.rotateLeft(acc, 12) + state ^ key) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Row-major hash of up to 16 by 16 cells read left to right; null rows are skipped. Each cell
     * updates mix, state and acc in turn.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x2879580;
        int acc = 42440064;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = acc + (seed ^ state);
                for (int k = 0; k < 2; k++) {
                    mix -= (mix + mix) * 541 + (t ^ mix);
                }
                mix ^= mix * t ^ state + v;
                // The else branch runs only when mix + state equals t exactly.
                if (mix + state != t) {
                    t += Integer.lowestOneBit(mix) ^ state;
                    state += (t ^ mix) + (t ^ state);
                } else {
                    mix ^= v + t;
                }
                acc = t - (state << (t & 31));
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) - state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of text, read last to first, under key salt ^ seed; null
     * counts as empty.
     */
    public int hashChars(String text, int salt) {
        int key = salt ^ seed;
        int state = Integer.reverse(key) ^ 0x2879470;
        int acc = 42439792;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int rounds = 2;
            do {
                acc = (state + key) * 773;
            } while (--rounds > 0);
            int t = state ^ ((state | key) ^ state & 0x7c) + (state + state) * 825;
            int u = t & 0x35f ^ (c | t) ^ acc * key;
            state = u ^ (seed + key) * 715 + (u ^ u);
            for (int k = 0; k < 2; k++) {
                // Each round sets state to state * (1 - acc), with wraparound.
                state -= state * acc;
            }
        }
        return Integer.rotateLeft(acc, 22) + state ^ key;
    }

    /**
     * Generates min(length, 32) mixed ints, with v feeding mix, t and u, then selection-sorts them
     * ascending, or descending when asked.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x28794ee;
        int acc = 42439918;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            switch (acc - seed & 3) {
                case 0 -> acc ^= Integer.rotateLeft(acc, mix & 31);
                case 1 -> state += state >> (seed & 31);
                case 2 -> acc += Integer.rotateRight(mix, mix & 31);
                default -> mix ^= v;
            }
            int t = state + (acc - v - (mix << (state & 31)));
            acc += Integer.rotateLeft(acc, t & 31) + (Integer.lowestOneBit(seed) ^ mix);
            int u;
            // The branch is chosen by comparing (t + v) * 259, with int wraparound, against v.
            if ((t + v) * 259 < v) {
                u = t ^ t - acc;
                mix = Integer.rotateRight(mix, mix & 31) ^ (Integer.lowestOneBit(u) ^ acc);
            } else {
                u = t + (mix >> (v & 31) ^ seed * mix);
            }
            mix -= (mix + seed) * 271 - (u - mix);
            state = u ^ Integer.reverse(seed);
            out[i] = Integer.rotateLeft(acc, 19) ^ mix ^ state;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx])) idx = j;
            }
            int t = out[i];
            out[i] = out[idx];
            out[idx] = t;
        }
        return out;
    }

    /**
     * Like hashGrid, but reads each row right to left, so cell order within a row counts in
     * reverse.
     */
    public long hashGridReversed(int[][] grid) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x287953e;
        int acc = 42439998;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                Integer.reverse(mix);
                int t = (mix + acc) * 141;
                mix = Integer.rotateLeft(mix - (Integer.rotateRight(acc, v & 31) ^ (t ^ v)), acc & 31);
                Integer.bitCount(acc);
                for (int k = 0; k < 4; k++) {
                    mix ^= t ^ mix;
                }
                state = t - (Integer.reverse(v) ^ mix);
                int rounds = 1;
                // rounds-- > 0 tests 1 and leaves rounds at 0, so the body runs exactly once.
                while (rounds-- > 0) {
                    if (((state | acc) ^ state & 0x282) == 21) {
                        state -= (acc ^ acc) + (acc + v);
                    } else {
                        acc = (acc + mix) * 833 ^ ((mix | state) ^ mix & 0xa7);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 11) + state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Sorts up to 32 values into buckets numbered 0..12 by a mixed value. The TreeMap returns
     * buckets in ascending order, only buckets that received a value appear, and each list keeps
     * arrival order. Stored entries are v ^ state, not v.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x28793d0;
        int acc = 42439632;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ ((state | mix) ^ state & 0x2d5) + (acc + state);
            Integer.rotateRight(acc, acc & 31);
            mix += mix - v;
            int u = t - v - (t - mix);
            state = (t ^ u - t + (Integer.bitCount(v) ^ mix)) - (u + u) * 89;
            acc = (u ^ Integer.highestOneBit(seed)) - (mix + state);
            // Clearing the sign bit makes the remainder non-negative, giving 0..12; a masked value
            // of 27 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 9) + state ^ mix) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ state);
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 16 counters. Each character adds 1
     * to 4 to one counter, so the counts sum to between len and 4 * len. Null or empty text gives
     * all zeros.
     */
    public int[] charHistogram(String text) {
        int mix = seed;
        int state = Integer.reverse(mix) ^ 0x287942d;
        int acc = 42439725;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            if (((seed | state) ^ state & 0x2a2) < c) {
                state += state * mix;
                acc = (mix ^ state) + ((c | state) ^ state & 0x279);
            } else {
                state -= c ^ acc;
            }
            int t = mix + (acc + mix) * 293;
            int u = (acc ^ ((state | t) ^ state & 0x300 ^ state - acc)) + ((state | state) ^ state & 0x340);
            acc = u + (u ^ u ^ (t ^ state));
            // k runs 2, 1, 0, and each round rebuilds t from a difference with its own rotation.
            for (int k = 2; k >= 0; k--) {
                int w = t - Integer.rotateRight(t, acc & 31);
                t = w + (w + acc + ((w | k) ^ w & 0x191));
            }
            mix = (t + state) * 489;
            // & 0x7fffffff clears the sign so % 16 gives 0..15, and the increment (state & 3) + 1
            // is 1 to 4.
            counts[((Integer.rotateLeft(acc, 20) ^ mix ^ state) & 0x7fffffff) % 16] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds the first 32 longs from last to first and returns acc as the low word under a mixed
     * high word.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x2879467;
        int acc = 42439783;
        int size = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < size; i++) {
            long v = values[size - 1 - i];
            // Same high-half fold as Long.hashCode, as >>> binds before ^.
            int hv = (int) (v ^ v >>> 32);
            acc ^= acc - hv + (state + mix);
            int sh = hv & 31;
            state ^= (state << sh) + (acc >>> (seed & 31));
            int t = mix ^ ((state | hv) ^ state & 0xaa) + (state ^ state);
            int rounds = 1;
            // The test sees 1 > 0 and then leaves rounds at 0, so the body runs once with rounds =
            // 0. The branch therefore compares acc + state with 0, and rotateRight by 0 leaves t
            // unchanged.
            while (rounds-- > 0) {
                if (acc + state == rounds) {
                    t ^= acc + t;
                } else {
                    acc -= Integer.rotateRight(t, rounds & 31) - (t >> (state & 31));
                }
            }
            for (int k = 0; k < 4; k++) {
                int step;
                // reverse(acc) ^ acc equals acc only when reverse(acc) is 0, which means acc is 0,
                // so the else branch runs only when acc is zero.
                if ((Integer.reverse(acc) ^ acc) != acc) {
                    step = state - hv - (t ^ hv);
                } else {
                    acc -= t;
                    step = (state + k) * 167;
                }
                acc += step;
            }
            mix = t - ((Integer.bitCount(seed) ^ state) + ((state | t) ^ state & 0x2fd)) ^ Integer.rotateLeft(acc, sh);
        }
        return (long) (Integer.rotateLeft(acc, 16) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

}
