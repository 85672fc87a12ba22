/*
 * Derives seed-dependent integers, longs, sorted arrays and string splits by scrambling each input
 * with wrapping int arithmetic, rotations and bit tricks. Each method keeps its own local acc,
 * state and mix values and shares only the public seed field, so calls may come in any order and
 * no call affects another. Inputs are capped at 32 array elements or 64 characters, and a null
 * input counts as empty. The two split methods choose cut points from the evolving mix state, so
 * the pieces change with seed.
 */
package app.hash48;

import app.hash23.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {

    /**
     * Mutable and read by every method, so reassigning it changes all later results without
     * rebuilding the object.
     */
    public int seed = 965695;
    public final long salt;

    /**
     * Fixes salt at construction; unlike seed it cannot change afterwards.
     */
    public Mixer() {
        salt = 130475286L;
    }

    /**
     * Folds each long to an int and feeds it through a four-way branch; a null or empty array
     * skips the loop and returns a value built only from the initial acc, state and mix.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475637;
        int mix = bitCount ^ 0x7c6e675;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long raw = values[idx];
            // XORs the two halves, e.g. raw 0x0000000100000002 folds to 2 ^ 1 = 3.
            int folded = (int) (raw ^ raw >>> 32);
            int t = state - (acc - state ^ acc - seed);
            int rounds = 3;
            int u;
            do {
                u = acc - t ^ acc >> (folded & 0x1f);
                // The body runs with rounds 3, 2 and 1, so only the third u is kept, and it is
                // computed from acc after two updates.
                acc = acc & 0x321 ^ (acc | rounds);
            } while (--rounds > 0);
            // The low two bits of t - u select one of four updates for t or u.
            int branch = t - u & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        t ^= (t | folded) ^ t & 0xd8;
                    } else {
                        u = (u ^ seed) + (acc ^ folded);
                    }
                } else {
                    u -= t;
                }
            } else {
                u ^= Integer.rotateLeft(t, u & 0x1f) ^ Integer.rotateRight(t, seed & 0x1f);
            }
            mix = u - (u + t) * 909;
            int w = (t + acc) * 685 - mix * mix;
            state = (Integer.bitCount(folded) ^ mix) + w;
        }
        // The shift binds tighter than the XOR, so the high word comes from the rotated state,
        // while masking keeps the sign of state out of the high word.
        return (long) (Integer.rotateLeft(state, 22) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * The low five bits of first are reused as the shift amount in both the v and p steps.
     */
    public int combineInts(int first, int second) {
        int t = second ^ first ^ seed;
        int u = Integer.reverseBytes(t) ^ 0x7c6e815;
        int low = Integer.lowestOneBit(t) ^ 0x7c6e815;
        int shift = first & 0x1f;
        int v = t + (low ^ t << shift);
        int w;
        // When the shifted constant equals u, both u and w are rebuilt from v; otherwise w mixes
        // first back in.
        if (130476053 >> (u & 0x1f) == u) {
            u = v ^ Integer.bitCount(seed);
            w = (0x7c6e815 | v) ^ 1 ^ v;
        } else {
            w = (first ^ u) + v;
        }
        int p = (w >>> shift) - (u - 130476053);
        int q = u ^ (Integer.lowestOneBit(w) ^ w);
        // Subtraction binds tighter than XOR, so the result is w ^ (rotateLeft(p, 3) - q).
        return w ^ Integer.rotateLeft(p, 3) - q;
    }

    public int mixInt(int value) {
        int t = seed ^ value;
        int u = Integer.reverse(t) ^ 0x7c6e724;
        Integer.highestOneBit(seed);
        for (int round = 0; round < 4; round++) {
            // Each of the four rounds squares u with wrapping overflow, so large values fold back
            // into the int range.
            u -= u * u;
        }
        int rotateRight = Integer.rotateRight(t, t & 0x1f);
        int v = Integer.highestOneBit(value) ^ u ^ rotateRight ^ 0x7c6e724;
        // The two t terms cancel, so w always equals u.
        int w = t ^ (t ^ u);
        int z = w + (seed + w + (Integer.bitCount(w) ^ v));
        return Integer.rotateLeft(v, 26) + u ^ z;
    }

    /**
     * The key is XORed with seed first; characters past the 64th are ignored, and null hashes the
     * same as the empty string.
     */
    public int hashString(String text, int key) {
        int acc = key ^ seed;
        int reverse = Integer.reverse(acc);
        int state = 130476177;
        int mix = reverse ^ 0x7c6e891;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int shift = mix & 0x1f;
            // The mix ^ mix term is zero, so t is acc XOR state rotated by the low five bits of
            // mix.
            int t = acc ^ (Integer.rotateLeft(state, shift) ^ (mix ^ mix));
            int u = t - (((state | mix) ^ state & 0x79) + (seed + t) * 449);
            int v;
            if (Integer.rotateRight(u, shift) != 1) {
                u ^= Integer.highestOneBit(ch) ^ mix;
                v = Integer.reverseBytes(seed) ^ u ^ (seed ^ state);
            } else {
                v = (ch + state) * 111 ^ (u + u) * 351;
            }
            int w = state - v;
            int z = w - (Integer.rotateRight(w, shift) + ((w | u) ^ w & 0x3c8));
            acc = u - (mix - z);
            state = z ^ ((mix | z) ^ mix & 0x348);
        }
        return Integer.rotateLeft(state, 23) ^ acc ^ mix;
    }

    /**
     * Appends each character before testing for a cut, so every piece is non-empty and the pieces
     * concatenate back to the first 64 characters; empty or null input gives an empty array.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130475765;
        int mix = bitCount ^ 0x7c6e6f5;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = mix + (acc + state - (Integer.reverse(seed) ^ acc));
            int rounds = 2;
            int shift;
            do {
                shift = t & 0x1f;
                int u = acc ^ (Integer.rotateLeft(acc, shift) ^ acc >> (acc & 0x1f));
                acc = (u & 0x71 ^ (u | u)) + (state >>> (rounds & 0x1f));
            } while (--rounds > 0);
            acc ^= state >>> (seed & 0x1f);
            int v = t >> shift ^ seed * t;
            mix = t + (t + v);
            state = v - (acc >>> (acc & 0x1f));
            builder.append(ch);
            // Cuts after this character when bits 0 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(state, 6) + mix ^ acc) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece that has had no cut after it.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the mixed values, not the inputs, sorted ascending or descending; null yields an
     * empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 130476277;
        int mix = bitCount ^ 0x7c6e8f5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int t = state ^ mix * value;
            state = t + t;
            int u = mix ^ state * 201;
            // state - state is zero, so this branch runs exactly when state is positive.
            if (state - state < state) {
                mix = u + (Integer.reverseBytes(value) ^ u);
                state = Integer.rotateLeft(acc, state & 0x1f);
            } else {
                mix = Integer.rotateLeft(state, value & 0x1f);
            }
            out[idx] = Integer.rotateLeft(state, 28) + mix ^ acc;
        }
        // selection sort of the mixed values
        for (int start = 0; start < count; start++) {
            // Each pass moves the smallest value, or the largest when descending, of the unsorted
            // tail to start; a swap with itself leaves the array unchanged.
            int best = start;
            for (int scan = start + 1; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Works like splitTokens but with a different update, and cuts when only bit 0 of the mixed
     * value is zero.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int state = 0x7c6e53e ^ Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int t = (state + ch) * 57 - (state + seed) * 183;
            acc -= ((state | state) ^ state & 0xb4) + ((seed | acc) ^ acc & 0x154);
            int u = t - (state * t - Integer.rotateRight(state, acc & 0x1f));
            int rounds = 1;
            // rounds starts at 1, so the body runs once for each character before next ends the
            // loop.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares a wrapped product, so the branch taken can flip when seed * u
                // overflows.
                if (seed * u > acc) {
                    u = state << (ch & 0x1f);
                } else {
                    acc ^= Integer.rotateLeft(acc, u & 0x1f) ^ seed * u;
                }
                rounds = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(u, 19) + state ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
