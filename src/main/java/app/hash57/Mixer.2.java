/*
 * Mixes integers, strings and double arrays with a seed into scrambled ints, reversed text pieces
 * and rescaled values. Every method starts from the public seed field, so assigning seed between
 * calls changes all later results. The methods write only locals and keep no state between calls,
 * so they can be called in any order. Integer arithmetic wraps on overflow throughout. String
 * input is capped at 64 characters and array input at 32 values, with null treated as empty.
 */
package app.hash57;

import app.hash137.SeedHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
    /**
     * Read as the starting state by every method and written by none of them, so reassigning it
     * changes every later output.
     */
    public int seed = 797192;
    public final long baseKey;

    public Mixer() {
        baseKey = 439341367L;
    }

    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int h1 = 439341463;
        int h2 = reverse ^ 0x1a2fd197;
        int h3 = mixed ^ (0x345fa32e ^ 439341463 * h2);
        for (int i = 0; i < 4; i++) {
            h3 -= (h1 ^ h2) + (seed + h1);
            h1 += (h2 ^ h3) + h2 * h1;
        }
        // Clearing the lowest set bit before masking picks the case: for h2 = 6 (binary 110) the
        // lowest bit is 2, 6 ^ 2 = 4, and 4 & 3 = 0, so h2 is left unchanged.
        int branch = (Integer.lowestOneBit(h2) ^ h2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h2 -= h1 ^ h1;
                }
            } else {
                h2 ^= ((h2 | h3) ^ h2 & 0x9b) + (h1 + value);
            }
        }
        int doubled = (h3 + h3) * 295;
        int tail = h3 - (seed + doubled);
        // Subtraction binds tighter than XOR, so this is (rotated doubled minus h2) XOR tail.
        return Integer.rotateLeft(doubled, 2) - h2 ^ tail;
    }

    public List<String> splitTokens(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439342076;
        int h2 = bitCount ^ 0x1a2fd3fc;
        String safe = input == null ? "" : input;
        // Only the first 64 characters are used, read back to front, so joining the returned
        // pieces gives that prefix reversed; null or empty input yields an empty list.
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            state ^= (h2 | seed) ^ h2 & 0x357;
            int mix = h1 - (h1 ^ seed);
            // Parsed as (state + h2) & 3, giving a case from 0 to 3.
            int branch = state + h2 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (state ^ state) + (h2 << (mix & 0x1f));
                        } else {
                            mix -= Integer.rotateLeft(mix, state & 0x1f) ^ (Integer.reverse(ch) ^ mix);
                        }
                    } else {
                        mix += Integer.rotateRight(state, mix & 0x1f) + ((state | mix) ^ state & 0xcb);
                    }
                } else {
                    state -= (mix + ch) * 277 + Integer.rotateLeft(h2, ch & 0x1f);
                }
            } else {
                state -= seed * mix;
            }
            h1 = mix ^ ((mix + state) * 535 ^ (seed + mix) * 881);
            cur.append(ch);
            // A piece is closed when the low two bits of this hash are zero; whatever remains
            // after the loop is added as the last piece, so no character is dropped.
            if (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341720;
        int h2 = bitCount ^ 0x1a2fd298;
        // Null gives an empty array, and at most the first 32 values are scaled.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the hash.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int delta;
            if (h1 + bits >= 30) {
                state ^= (seed + state) * 291;
                delta = h1 + ((state ^ h1) + Integer.rotateLeft(state, h2 & 0x1f));
            } else {
                delta = Integer.reverseBytes(state) ^ state;
            }
            h2 -= delta * seed;
            int doubled = state + state;
            h1 = doubled ^ (doubled + doubled) * 113 + (doubled ^ state);
            state += (bits ^ h1) - Integer.rotateLeft(h1, state & 0x1f);
            // The multiplier is an integer from 1 to 128 and the divisor is at least 1, so sign
            // and zero are kept and infinities stay infinite; casting h2 to double before Math.abs
            // keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
        }
        return out;
    }

    public List<String> splitWords(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h1 = 439341468;
        int h2 = bitCount ^ 0x1a2fd19c;
        String safe = input == null ? "" : input;
        // As in splitTokens, the first 64 characters are read in reverse and null gives an empty
        // list.
        int limit = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = safe.charAt(limit - 1 - i);
            int mix = h1 - (state - ch) - ((state ^ state) + (h2 + state) * 367);
            int sum = state + mix;
            h2 = sum * 399 + sum * 613;
            for (int r = 0; r < 3; r++) {
                h2 = ((h2 ^ h2 - h2) + mix) * 393 + (mix - state);
            }
            h1 = Integer.rotateRight(state, mix & 0x1f);
            cur.append(ch);
            // A piece is closed when bit 1 of this hash is clear; the leftover is added after the
            // loop.
            if ((2 & (Integer.rotateLeft(h1, 2) + h2 ^ state)) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int h1 = Integer.reverse(mixed) ^ 0x1a2fd13b;
        // The shift binds before XOR, so the second constant is shifted right without sign by the
        // low five bits of a.
        int h2 = 0x1a2fd13b ^ 439341371 >>> (a & 0x1f);
        int h3 = h1 + ((mixed | a) ^ mixed & 0x173 ^ mixed + a);
        // Because XOR cancels, h4 starts equal to h3.
        int h4 = h2 ^ (h2 ^ h3);
        int branch = Integer.rotateRight(h3, mixed & 0x1f) & 3;
        if (branch != 0) {
            if (branch == 1) {
                h3 = h3 & 0x319 ^ (seed | h3);
            } else if (branch == 2) {
                h4 -= (seed + h4) * 893 ^ h3 * a;
            } else if (branch == 3) {
                mixed += h3 * h3;
            } else {
                h3 += mixed * h4;
            }
        } else {
            h3 += Integer.highestOneBit(seed) ^ h4;
        }
        // Parsed as h3 ^ (h3 - h4); the next line's shift is arithmetic, so a negative t keeps its
        // sign bits.
        int t = h3 ^ h3 - h4;
        int u = t + (a * t ^ t >> (seed & 0x1f));
        // Computes (rotated h4 minus u) XOR mixed, using mixed as updated by any branch above.
        return Integer.rotateLeft(h4, 25) - u ^ mixed;
    }
}
