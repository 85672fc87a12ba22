/*
 * Derives seed-dependent values from strings, doubles, ints, text and longs by passing each input
 * through rounds of wrapping int arithmetic, rotations and bit masks. Each method keeps its own
 * local state, built from the public seed field and fixed constants. The methods share only seed,
 * so they can be called in any order, and changing seed changes every result. Arrays are capped at
 * 32 elements and text at 64 characters, and a null array or text is treated as empty.
 */
package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import scrambling.BitScrambler;

public final class HashMixer8 {
    /**
     * Every method reads this mutable field on each call, so assigning it between calls changes
     * later results; nothing here synchronizes access to it.
     */
    public int seed = 500023;

    public Map<String, Integer> countStrings(String[] items) {
        int state = seed;
        int idx = 0xe1d2c09 ^ Integer.bitCount(state);
        // Only the first 32 items are read; a null array yields an empty map.
        int length = items == null ? 0 : Math.min(items.length, 32);
        // LinkedHashMap keeps keys in the order they were first produced.
        Map<String, Integer> tally = new LinkedHashMap<>();
        for (int i = 0; i < length; i++) {
            String item = items[i];
            // A null item scores 0 and later contributes an empty prefix to its key.
            int score = item == null ? 0 : item.hashCode();
            int rot = (seed + idx) * 805;
            // Minus binds tighter than ^, so this is rot ^ (rot - rot), which is rot ^ 0, and gate
            // starts equal to rot.
            int gate = rot ^ rot - rot;
            // The else branch runs only when the doubled idx times 849 wraps to exactly 30.
            if ((idx + idx) * 849 != 30) {
                int bits = Integer.bitCount(gate) ^ gate;
                state = Integer.rotateRight(state, idx & 0x1f) ^ bits;
                // state - state is 0, so idx simply becomes idx ^ seed.
                idx = (idx ^ seed) + (state - state);
            } else {
                state += idx * state - (idx + score) * 785;
            }
            idx += (Integer.reverseBytes(score) ^ idx) + (gate ^ score);
            // Minus binds tighter than &, so the selector is the low two bits of gate - score,
            // giving a case from 0 to 3.
            switch (gate - score & 3) {
                case 0:
                    gate += idx >> (state & 0x1f) ^ (Integer.bitCount(idx) ^ idx);
                    break;
                case 1:
                    idx += (state | score) ^ state & 0x15d;
                    break;
                case 2:
                    idx -= score;
                    break;
                case 3:
                    gate ^= Integer.rotateLeft(gate, score & 0x1f);
                    break;
                default:
                    state -= Integer.bitCount(score) ^ state;
            }
            gate = gate - ((idx ^ state) - (state - score));
            // The key is the trimmed item followed by a 5-bit value written in hex as "0" to "1f".
            // For example, "a " with value 17 gives "a11", so equal items may land under different
            // keys.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(gate, 23) ^ state ^ idx) & 0x1f);
            // merge stores 1 for a new key and adds 1 for a repeated key.
            tally.merge(key, 1, Integer::sum);
        }
        return tally;
    }

    public double[] scaleDoubles(double[] data) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 236792594;
        int vec = bits ^ 0xe1d2b12;
        int length = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[length];
        for (int i = 0; i < length; i++) {
            // Keeps only the low 32 bits of the double's IEEE bit pattern.
            int low = (int) Double.doubleToLongBits(data[i]);
            int doubled = vec + vec;
            state -= (acc + vec) * 273 ^ doubled * 307;
            acc += (acc | low) ^ acc & 0x234 ^ doubled;
            int mixed = vec - (Integer.highestOneBit(low) ^ acc);
            switch (state * acc & 3) {
                case 0:
                    state -= (state + state) * 751 - ((low | mixed) ^ mixed & 0x1a3);
                    break;
                case 1:
                    state -= low * state ^ ((acc | state) ^ acc & 0x239);
                    break;
                case 2:
                    acc += Integer.lowestOneBit(mixed) ^ acc ^ (mixed + mixed) * 295;
                    break;
                default:
                    mixed ^= (state + state) * 825 + (mixed << (seed & 0x1f));
            }
            vec = mixed ^ mixed >>> (state & 0x1f);
            // The multiplier is 1 to 128, taken from seven mixed bits, and the divisor is at least
            // 1, so there is no division by zero. For example, 2.0 with mask 3 and vec 0 gives 2.0
            // * 4 / 1 = 8.0. A NaN input stays NaN.
            out[i] = data[i] * (((Integer.rotateLeft(state, 3) ^ acc ^ vec) & 0x7f) + 1.0) / (Math.abs((double) vec) + 1.0);
        }
        return out;
    }

    public int mixInt(int value) {
        int acc = seed ^ value;
        int vector = (Integer.reverseBytes(acc) ^ 0xe1d29a9) + (acc + acc);
        // The product wraps on overflow, like all the int arithmetic here.
        int square = vector * vector;
        int state = 236792233 + (Integer.reverseBytes(seed) ^ acc ^ square);
        switch (vector - value & 3) {
            case 0:
                // vector - vector adds 0, so only the rotation of acc changes state.
                state += Integer.rotateLeft(acc, acc & 0x1f) + (vector - vector);
                break;
            case 1:
                acc ^= vector - state + (Integer.lowestOneBit(value) ^ state);
                break;
            case 2:
                state += acc >> (state & 0x1f);
                break;
            default:
                acc -= square ^ (vector ^ acc);
        }
        int mixed = vector - (state + value) * 945;
        // The else branch rewrites mixed, so the second pass can take a different branch from the
        // first.
        for (int i = 0; i < 2; i++) {
            if (mixed + mixed < 5) {
                state -= state * state ^ (state ^ value);
            } else {
                mixed = Integer.rotateLeft(acc, state & 0x1f);
            }
        }
        // Parsed as (rotateLeft(state, 1) - mixed) ^ acc.
        return Integer.rotateLeft(state, 1) - mixed ^ acc;
    }

    public List<String> splitChunksAlt(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int vec = 236792627;
        int acc = reversed ^ 0xe1d2b33;
        String src = text == null ? "" : text;
        // Only the first 64 characters are split; null text gives an empty list.
        int span = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < span; i++) {
            char ch = src.charAt(i);
            int base = state + Integer.rotateRight(vec, seed & 0x1f);
            vec ^= (acc + vec) * 941 ^ ((acc | ch) ^ acc & 0x23b);
            acc -= (Integer.reverse(seed) ^ base) + ((acc | base) ^ acc & 0x2e9);
            int mixed = base - (vec + base - (acc + acc));
            for (int loop = 0; loop < 2; loop++) {
                acc -= vec + vec ^ mixed + mixed;
            }
            state = mixed ^ mixed - seed + (acc << (mixed & 0x1f));
            cur.append(ch);
            // The current chunk closes after this character whenever the low bit of the mix is 0,
            // so no chunk is empty. The chunks joined in order give back the scanned prefix.
            if (((Integer.rotateLeft(vec, 13) - acc ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so no scanned character is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        // c - c is 0, so bits is bitCount(c) ^ 0xe1d2a8b.
        int bits = Integer.bitCount(c) ^ 0xe1d2a8b ^ c - c;
        int state = c + (c >> (c & 0x1f) ^ (236792459 + c) * 247);
        int low = 0xe1d2a8b ^ (Integer.lowestOneBit(a) ^ state);
        int vector = bits ^ (Integer.reverseBytes(a) ^ state);
        switch ((Integer.reverseBytes(a) ^ vector) & 3) {
            case 0:
                state ^= Integer.rotateLeft(state, low & 0x1f) + (state - low);
                break;
            case 1:
                vector -= ((low | low) ^ low & 0x185) + state * low;
                break;
            case 2:
                state ^= (vector >>> (a & 0x1f)) + (state << (seed & 0x1f));
                break;
            case 3:
                vector -= (seed + vector) * 257;
                break;
            default:
                vector -= state - a;
        }
        // There are four rounds, and the index t sets the rotation in the else branch.
        for (int t = 0; t < 4; t++) {
            if ((low + vector) * 181 < state) {
                vector = (low + state) * 117;
            } else {
                state ^= ((vector | low) ^ vector & 0x3a9) + Integer.rotateRight(state, t & 0x1f);
            }
        }
        return Integer.rotateLeft(low, 4) ^ state ^ vector;
    }

    public long foldLongs(long[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int vec = 236792807;
        int acc = reversed ^ 0xe1d2be7;
        int length = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < length; i++) {
            long bits = data[i];
            // XORs the high and low halves of the long into one int.
            int low = (int) (bits ^ (bits >>> 32));
            // vec - 2 * vec is -vec with wrapping.
            int negated = vec - (vec + vec);
            int mixed = state - ((negated ^ state) - seed * negated);
            vec = negated ^ Integer.rotateRight(acc, negated & 0x1f) - (mixed + seed) * 89;
            int combined = ((vec | acc) ^ vec & 0x350) + (vec ^ low);
            int left;
            int right;
            // The first branch runs only when the masked combination equals the folded input.
            if (((vec | combined) ^ vec & 0x3a8) == low) {
                acc -= combined ^ acc;
                left = acc * acc;
                right = (acc + combined) * 115;
            } else {
                left = acc ^ combined;
                right = vec + combined;
            }
            state = combined - (left ^ right);
            acc += vec ^ state;
        }
        // The high half comes from the final mix and the low half is vec, masked to avoid sign
        // extension. An empty or null array still returns a value built from the initial state.
        return ((long) (Integer.rotateLeft(vec, 27) - acc ^ state) << 32) ^ (vec & 0xFFFFFFFFL);
    }
}
