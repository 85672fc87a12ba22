package hashing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mixing.IntMixer;

public final class MixHasher6 {

    /**
     * Public and mutable, and every method below reads it, so changing it between calls changes
     * all later outputs for the same input.
     */
    public int seed = 972322;
    public final long salt;

    public MixHasher6() {
        salt = 5353559L;
    }

    public int mixInt(int x) {
        int mix = seed ^ x;
        int t = Integer.reverseBytes(mix) ^ 0x234abc35;
        int acc = 5354327;
        int base = (mix ^ mix * seed + (mix + seed)) + (((0x51b357 | seed) ^ 0x147) - 1959683682);
        int rotated = Integer.rotateLeft(5354327, seed & 31) + (t ^ t);
        int carry = Integer.bitCount(base) ^ 0x51b357 ^ rotated;
        // For negative inputs, base gets a fixed offset and acc is rebuilt from x and carry.
        // Otherwise acc keeps its starting constant.
        if (x < 0) {
            base += 10708654;
            acc = ((x | carry) ^ carry & 0x32c) + (carry >> (carry & 31));
        } else {
            // The carry terms cancel, so carry becomes the number of set bits in x. For example, x
            // = 7 gives 3.
            carry ^= Integer.bitCount(x) ^ carry;
        }
        // Addition binds tighter than xor, so this is (rotateLeft(acc, 19) + carry) ^ base.
        return Integer.rotateLeft(acc, 19) + carry ^ base;
    }

    public Map<String, Integer> countTokens(String[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5353707;
        int mix = reversed ^ 0x51b0eb;
        // Null input gives no iterations and an empty map. Only the first 32 tokens are counted.
        int n = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = in[i];
            // A null token hashes to 0 and uses the empty string as its key prefix.
            int h = s == null ? 0 : s.hashCode();
            int rotated = Integer.rotateLeft(acc, state & 31);
            int shift = h & 31;
            int t = acc + (rotated - Integer.rotateRight(state, shift));
            // The state terms cancel to zero, so u is mix shifted right arithmetically by the low
            // five bits of h.
            int u = mix >> shift ^ state - state - (state ^ state);
            acc = t + (mix * h + (mix + h));
            // The low two bits of the rotated u choose how state is recomputed. Values 2 and 3
            // both take the default branch.
            switch (Integer.rotateLeft(u, acc & 31) & 3) {
                case 0:
                    state = u - ((h | mix) ^ mix & 0x120);
                    break;
                case 1:
                    state = mix - h;
                    break;
                default:
                    state = h * acc + ((acc | mix) ^ acc & 0x2b9);
                    break;
            }
            for (int k = 0; k < 2; k++) {
                int w = acc - (mix ^ acc);
                acc = w ^ (mix ^ k ^ (w ^ w));
            }
            mix -= (acc + mix) * 739 + (Integer.highestOneBit(mix) ^ state);
            String key = s == null ? "" : s.trim();
            // A hex suffix from 0 to 1f depends on the running state, so equal trimmed tokens can
            // be counted under different keys. The LinkedHashMap keeps keys in first-insertion
            // order.
            key += Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 31);
            Integer prev = map.get(key);
            int c0 = prev == null ? 0 : prev;
            map.put(key, c0 + 1);
        }
        return map;
    }

    public byte[] scrambleBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 5353839;
        int carry = reversed ^ 0x51b16f;
        // The output length is the input length capped at 32. Null input gives an empty array.
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int c = in[i];
            carry *= seed;
            int t = acc ^ (carry ^ carry);
            // Since t equals acc here, this test holds exactly when carry is zero.
            if (t + carry == t) {
                carry ^= (mix ^ carry) + Integer.rotateRight(t, seed & 31);
            } else {
                t -= seed * t;
            }
            int u = t ^ t - mix;
            if (carry + mix != 26) {
                acc = u ^ (Integer.bitCount(carry) ^ carry);
                carry ^= acc - c ^ Integer.rotateLeft(acc, carry & 31);
            } else {
                acc = u + (seed + mix);
            }
            // The cast keeps only the low eight bits of the combined value.
            out[i] = (byte) (Integer.rotateLeft(acc, 1) + carry ^ mix);
        }
        return out;
    }

    public int[] scrambleInts(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 5354175;
        int mix = reversed ^ 0x51b2bf;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int t = acc & 0x1f4 ^ (acc | seed) ^ ((seed | mix) ^ mix & 0x3c1);
            for (int k = 0; k < 2; k++) {
                t ^= t + state - (Integer.reverse(seed) ^ state);
            }
            acc = t + (mix << (state & 31));
            state = state + (state << (seed & 31)) - ((mix >>> (mix & 31)) + (Integer.highestOneBit(x) ^ mix));
            // Each input value reaches the output only through highestOneBit(x), which is folded
            // into state on the line above.
            out[i] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }
        return out;
    }
}
