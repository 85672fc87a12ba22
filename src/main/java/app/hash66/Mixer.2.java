/*
 * Derives pseudo-random 64-bit values from the mutable seed: generateLongs expands an int into a
 * list of longs by stepping an int state machine, and foldLongs collapses an array of longs into
 * one long. Neither method writes a field, so results depend only on the arguments and the seed at
 * call time.
 */
package app.hash66;

import app.hash28.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple integer/string mixing helper.
 */
public final class Mixer {

    /**
     * Public and mutable; both methods read it on every call, so changing it changes all later
     * outputs.
     */
    public int seed = 292719;
    public final long stamp;

    public Mixer() {
        this.stamp = 397692484L;
    }

    public List<Long> generateLongs(int i) {
        int acc = this.seed ^ i;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 397693330;
        int t = reverseBytes ^ 0x17b45192;
        List<Long> list = new ArrayList<>();
        // Negative or zero input gives an empty list, and anything above 64 is capped at 64
        // elements.
        int max = Math.min(64, Math.max(0, i));
        for (int c = 0; c < max; c++) {
            int shift = state & 0x1f;
            t = t + (state >> (t & 0x1f) ^ acc - acc) >> shift ^ Integer.rotateRight(state, shift);
            state -= Integer.rotateLeft(acc, acc & 0x1f);
            int u = acc - (state + state - (Integer.bitCount(t) ^ state));
            for (int k = 4; k > 0; k--) {
                u -= (t | state) ^ t & 0x383;
                int mix = this.seed;
                t -= (state ^ mix) + (u - mix);
            }
            switch (Integer.rotateRight(u, this.seed & 0x1f) & 3) {
                case 0:
                    t ^= state + u;
                    break;
                case 1:
                    state += state ^ c;
                    break;
                case 2:
                    t ^= (state | state) ^ state & 0x95;
                    break;
                case 3:
                    state ^= state - state;
                    break;
                default:
                    u -= Integer.rotateRight(u, c & 0x1f);
                    break;
            }
            // (u | u) is u, so this is u with the bits of mask 0x389 cleared, e.g. u = 0x3FF gives
            // 0x076; this acc drives the next round's state update.
            acc = u & 0x389 ^ (u | u);
            // Shift binds tighter than xor, so the high word is the mixed value and the low word
            // is state read as unsigned.
            list.add((long) (Integer.rotateLeft(state, 18) - t ^ acc) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    public long foldLongs(long[] r) {
        int mix = this.seed;
        int state = Integer.bitCount(mix) ^ 0x17b451a5;
        // Null counts as empty, and only the first 32 elements are folded.
        int n = r == null ? 0 : Math.min(r.length, 32);
        for (int i = 0; i < n; i++) {
            long l = r[i];
            int folded = (int) (l ^ l >>> 32);
            int[] parts = new int[3];
            int seedNow = this.seed;
            parts[0] = (397693349 + mix) * 539;
            parts[1] = seedNow ^ mix;
            parts[2] = mix >>> (state + (397693349 - seedNow) & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            int seedLater = this.seed;
            int t = 397693349 + folded + (folded ^ 0x17b451a5);
            // The new state uses only folded and the seed, not the prior state, so with a
            // non-empty array the returned value depends only on the seed and the last folded
            // element.
            state = t - (397693344 + (Integer.reverseBytes(seedLater) ^ t));
            mix = state - this.seed ^ 0x9011d459;
        }
        // Addition binds before xor, and the shifted high word has zero low bits, so the low 32
        // bits are always 397693349.
        return (long) (Integer.rotateLeft(397693349, 17) + state ^ mix) << 32 ^ 397693349 & 0xffffffffL;
    }

}
