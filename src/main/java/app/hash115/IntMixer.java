/*
 * Deterministic keyed mixing over ints, strings, byte, int, long and double arrays, 2D int arrays
 * and string maps, all keyed by the shared mask field. Each method seeds a few local int registers
 * (usually state or cur, acc and mix) from mask and, where given, a seed or input. It then walks
 * the input once, folding each element into those registers, and ends by combining them with a
 * rotate, an add and an xor. No method keeps state between calls or writes mask, so the same mask
 * and input always give the same output. Null inputs are treated as empty.
 */
package app.hash115;

import app.hash107.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyed mixing functions over ints, strings, arrays and maps.
 * Inputs are capped at 32 array elements, 64 characters or 16x16 matrix cells.
 */
public final class IntMixer {

    /**
     * Every method reads this at call time as its starting key. No method assigns it, so outputs
     * change only when a caller changes this public field. Any int is accepted, because every
     * shift or rotate amount taken from it is cut to 0..31 with & 0x1f.
     */
    public int mask = 519037;
    /**
     * Set once by the constructor below.
     */
    public final long salt;

    public IntMixer() {
        salt = 962499479L;
    }

    /**
     * Hashes at most the first 64 characters of s, visiting them from last to first: with limit 3,
     * pos 0 reads index 2 and pos 2 reads index 0. A null string hashes like the empty string. An
     * empty string skips the loop, so the result then depends only on seed and mask, through state
     * and the initial mix.
     */
    public int hashString(String s, int seed) {
        int state = seed ^ mask;
        int reversed = Integer.reverse(state);
        int acc = 962499825;
        int mix = reversed ^ 0x395e94f1;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for(int pos = 0; pos < limit; pos++) {
            char c = s.charAt(limit - 1 - pos);
            int mixed = Integer.reverseBytes(state) ^ acc;
            // The arithmetic shift by acc's low five bits, masked with & 3, gives a selector of
            // 0..3. Selectors 0 and 2 add into mix, 3 overwrites mix with acc - mixed, and 1
            // changes only mixed.
            int sel = mixed >> (acc & 0x1f) & 3;
            int rotated;
            int offset;
            if(sel != 0) {
                if(sel == 1) {
                    mixed -= (Integer.reverse(mask) ^ mixed) + mask * acc;
                } else if(sel != 2) {
                    mix = acc - mixed;
                } else {
                    rotated = Integer.rotateRight(mixed, mixed & 0x1f);
                    offset = (acc | acc) ^ acc & 0x3a7;
                    mix += rotated - offset;
                }
            } else {
                rotated = Integer.reverse(mask) ^ mixed;
                offset = mix - acc;
                mix += rotated - offset;
            }
            // The character enters here, in the next state and in the shift count of acc's update,
            // so each character reaches both state and acc within the same step.
            int folded = mixed - (mixed + c);
            for(int k = 0; k < 4; k++) { folded = acc - folded; }
            state = folded ^ acc + c;
            acc += ((acc | mix) ^ acc & 0x2e7) - (state >>> (c & 0x1f));
        }
        // Rotating acc by 16 swaps its halves before it is xored with state and mix, so all three
        // registers reach every output bit.
        return Integer.rotateLeft(acc, 16) ^ state ^ mix;
    }

    /**
     * Combines two ints with mask in constant time, with no loop driven by the input. h1 and h2
     * first meet through their xor, and h1 is also added on its own into acc and folded, so
     * swapping the arguments generally changes the result.
     */
    public int mixPair(int h1, int h2) {
        int mixed = h2 ^ h1 ^ mask;
        int bits = Integer.bitCount(mixed) ^ 0x395e9743;
        int acc = mixed + (mask * bits - (bits - h1));
        int round = 3;
        do {
            if(120312552 >= round) bits ^= 0x395e9743 ^ bits;
            else acc += (acc | 0x395e9743) ^ acc & 0x1d5;
        } while(--round > 0);
        // lowestOneBit keeps only h1's lowest set bit, and gives 0 when h1 is 0, so h1 reaches
        // folded separately from its xor with h2.
        int folded = acc + ((Integer.lowestOneBit(h1) ^ 0x395e9743) - Integer.rotateRight(bits, mask & 0x1f));
        int spread = ((mask | folded) ^ folded & 0x322) - (962500419 + bits) * 421 ^ bits;
        return spread ^ (folded ^ (962500419 + spread) * 147 ^ Integer.rotateLeft(962500419 - (962500419 >> (spread & 0x1f)), 8));
    }

    /**
     * Scales each of the first 32 values by a key-stream factor: a multiplier in 1..128 from seven
     * register bits, divided by |mix| + 1, which is always at least 1. The factor is finite and
     * positive, so signs, zeros, NaN and infinities are preserved. For example, seven bits of 5
     * with mix -3 give 6.0 / 4.0, a scale of 1.5.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962499551;
        int mix = swapped ^ 0x395e93df;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for(int pos = 0; pos < length; pos++) {
            int[] parts = new int[3];
            // Only the low 32 bits of the double's bit pattern are kept, and they enter the
            // registers through parts[0].
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int step = (cur + acc) * 263 + (mix - cur);
            // acc | acc is acc, so this clears bits 0, 2 and 3 of acc (0xd) and leaves the rest
            // unchanged.
            acc = acc & 0xd ^ (acc | acc);
            parts[0] = mix ^ bits;
            parts[1] = step * step;
            parts[2] = step + mask;
            for(int k = 0; k < 3; k++) mix -= mask * mix ^ acc - parts[k];
            cur = (mix + acc) * 213 ^ (mask + acc) * 815;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative divisor.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 23) + mix ^ cur) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs a key stream over the first 32 ints and returns the last position whose step output
     * equals pattern, or -1 when none does or text is null or empty. If positions 3 and 9 both
     * match, the result is 9, because found is overwritten. pattern also seeds state, so the same
     * text yields a different stream for each pattern, and elements are never compared with
     * pattern directly.
     */
    public int searchIndex(int[] text, int pattern) {
        int state = mask ^ pattern;
        int reversed = Integer.reverse(state);
        int acc = 962499533;
        int mix = reversed ^ 0x395e93cd;
        int length = text == null ? 0 : Math.min(text.length, 32);
        int found = -1;
        for(int pos = 0; pos < length; pos++) {
            int value = text[pos];
            // Multiplying by 815 and masking with & 3 gives a selector of 0..3. Each branch
            // updates a single register, and only branch 1 folds in the current value.
            int sel = (state + mix) * 815 & 3;
            if(sel != 0) {
                if(sel != 1) {
                    if(sel != 2) {
                        acc ^= (state + state) * 153;
                    } else {
                        acc -= (mask ^ acc) + Integer.rotateLeft(mix, state & 0x1f);
                    }
                } else {
                    mix = mix - state ^ state + value;
                }
            } else {
                mix ^= acc + mix;
            }
            int[] parts = new int[2];
            int rotated = acc ^ Integer.rotateLeft(mix, value & 0x1f);
            // value enters h here, both directly and through the rotate amount used for rotated.
            int h = state + ((rotated ^ value) - Integer.rotateRight(rotated, state & 0x1f));
            parts[0] = rotated >> (mix & 0x1f);
            parts[1] = mix ^ h;
            for(int k = 0; k < 2; k++) h = (h + mix) * 75 + (Integer.reverse(parts[k]) ^ rotated);
            mix ^= (value + rotated) * 975;
            int shift = h & 0x1f;
            acc = rotated + ((rotated >>> shift) - (mask ^ rotated));
            state = h + (Integer.rotateLeft(acc, shift) - (acc ^ mix));
            // The comparison uses the same rotate-and-xor combine that other methods return,
            // applied after this position's update.
            if((Integer.rotateLeft(acc, 10) ^ state ^ mix) == pattern) found = pos;
        }
        return found;
    }

    /**
     * Hashes at most the first 64 characters from front to back, with null treated as empty. Each
     * character affects the registers only through its low five bits, which are used as a rotate
     * count on state at the end of the step. The seed enters through state = seed ^ mask.
     */
    public int digestString(String s, int seed) {
        int state = seed ^ mask;
        int swapped = Integer.reverseBytes(state);
        int acc = 962500378;
        int mix = swapped ^ 0x395e971a;
        if(s == null) s = "";
        int length = Math.min(s.length(), 64);
        for(int pos = 0; pos < length; pos++) {
            char c = s.charAt(pos);
            int mixed = mix * state;
            // The selector comes from an unsigned shift of state by acc's low five bits. Branches
            // 0 and 2 subtract a rotated or byte-swapped form of mixed from state, and branch 3
            // adds a scaled form of it.
            int sel = state >>> (acc & 0x1f) & 3;
            int delta;
            if(sel != 0) {
                if(sel == 1) {
                    mixed ^= mixed - mixed;
                } else if(sel != 2) {
                    if(sel != 3) {
                        acc += state - mask;
                    } else {
                        state += (state + mixed) * 575 ^ ((mixed | mixed) ^ mixed & 0x168);
                    }
                } else {
                    delta = (Integer.reverseBytes(mixed) ^ mixed) - (mixed - mixed);
                    state -= delta;
                }
            } else {
                delta = Integer.rotateRight(mixed, mixed & 0x1f);
                state -= delta;
            }
            mix = mixed + ((mixed | state) ^ mixed & 0x325);
            state += Integer.rotateRight(state, c & 0x1f) + (acc >>> (state & 0x1f));
        }
        // Before the final xor with state, mix is subtracted from rotated acc, in that order.
        return Integer.rotateLeft(acc, 15) - mix ^ state;
    }

    /**
     * Returns one int per input position, with the same length as the capped input (at most 32).
     * Each element is read from h, acc and mix after that position's update.
     */
    public int[] transformInts(int[] values) {
        int bits = Integer.bitCount(mask);
        int acc = 962499896;
        int mix = bits ^ 0x395e9538;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int step = mix ^ (Integer.reverse(mask) ^ acc);
            int h = mask + step;
            Integer.rotateLeft(acc, h & 0x1f);
            Integer.reverse(mask);
            // Four rounds subtract a blend of acc and h from h, so the element's h depends on both
            // the starting step and acc.
            for(int k = 0; k < 4; k++) h -= (acc | h) ^ acc & 0x24c;
            int rotated = Integer.rotateLeft(acc, mask & 0x1f);
            int m = mask;
            acc = rotated - ((h | m) ^ h & 0x80);
            mix = Integer.rotateRight(step, m & 0x1f);
            // Addition binds tighter than xor, so this is h ^ (rotated acc + mix).
            out[pos] = h ^ Integer.rotateLeft(acc, 9) + mix;
        }
        return out;
    }

    /**
     * Each output is a running sum: pack gains a new 64-bit word at every position and out[pos]
     * holds the total so far, so out[i] depends on every step up to i. Long addition wraps on
     * overflow. A null or empty input gives an empty array.
     */
    public long[] packLongs(int[] values) {
        int swapped = Integer.reverseBytes(mask);
        int acc = 962499873;
        int mix = swapped ^ 0x395e9521;
        int length = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[length];
        long pack = 0L;
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            // step starts from acc and mix together with a byte-swapped mix. The do-while below
            // then adjusts it four times.
            int step = acc + mix + (Integer.reverseBytes(mix) ^ acc);
            int tmp = mix ^ (acc >> (acc & 0x1f)) + mask * acc;
            int round = 4;
            do {
                if(acc * round >= acc) step -= tmp ^ acc ^ acc >> (tmp & 0x1f);
                else step += (acc + tmp) * 867;
            } while(--round > 0);
            int rotated = Integer.rotateLeft(tmp, step & 0x1f);
            int h = rotated + (acc + rotated - rotated * step);
            // The highest set bit of mask and a rotation of acc by h's low five bits both enter
            // the new mix.
            mix = h - ((Integer.highestOneBit(mask) ^ step) + Integer.rotateRight(acc, h & 0x1f));
            if((Integer.lowestOneBit(mix) ^ mix) > step) {
                int folded = mix - ((mix + mix) * 837 + (mix + step));
                mix = folded - ((Integer.bitCount(step) ^ folded) + step * acc);
            } else {
                acc ^= Integer.rotateLeft(mix, mask & 0x1f) - (mask ^ acc);
            }
            // The new word puts one mixed int in the high 32 bits and acc in the low 32 bits. The
            // & 0xffffffffL keeps a negative acc from sign-extending over the high half; it binds
            // tighter than ^, so the xor fills only the low half.
            pack += (long) (step ^ Integer.rotateLeft(acc, 29) + mix) << 32 ^ acc & 0xffffffffL;
            out[pos] = pack;
        }
        return out;
    }

    /**
     * Returns the last position whose step output equals pattern, or -1 when none does or text is
     * null or empty, using a different register schedule from searchIndex. pattern seeds state as
     * well, so the match test depends on both text and pattern.
     */
    public int lastMatchIndex(int[] text, int pattern) {
        int state = mask ^ pattern;
        int reversed = Integer.reverse(state);
        int acc = 962499965;
        int mix = reversed ^ 0x395e957d;
        int length = text == null ? 0 : Math.min(text.length, 32);
        int found = -1;
        for(int pos = 0; pos < length; pos++) {
            int value = text[pos];
            int shift = acc & 0x1f;
            int h = mix + Integer.rotateLeft(acc, shift);
            // The unsigned shift makes state lose a right-shifted copy of itself, by acc's low
            // five bits, at every position.
            state -= state >>> shift;
            // Four passes rebuild h from acc and then fold state into acc, so acc at the end of
            // this loop depends on state and on the pass counter k.
            for(int k = 0; k < 4; k++) {
                h = (acc >> (h & 0x1f)) + ((acc | acc) ^ acc & 0x20);
                acc ^= acc * state - (acc ^ k);
            }
            Integer.rotateLeft(h, mask & 0x1f);
            for(int k = 0; k < 2; k++) {
                state += Integer.reverseBytes(acc) ^ h;
            }
            int m = mask;
            // Under int wrap-around this equals value + (state + m) * 721, so t is the value
            // offset by a state-dependent amount.
            int t = acc - (acc - value - (state + m) * 721);
            mix = h ^ (value * t ^ (t ^ h));
            acc = (t ^ state) + (state ^ m);
            if((Integer.rotateLeft(acc, 4) - mix ^ state) == pattern) found = pos;
        }
        return found;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keeping only the low eight bits of the
     * final combine. b is sign-extended when it enters h, so byte -1 contributes 0xffffffff rather
     * than 255.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int state = seed ^ mask;
        int reversed = Integer.reverse(state);
        int acc = 962500450;
        int mix = reversed ^ 0x395e9762;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for(int pos = 0; pos < length; pos++) {
            byte b = input[pos];
            int h = mix ^ (acc ^ b);
            int g = acc ^ ((b | h) ^ h & 0x363 ^ (Integer.reverseBytes(state) ^ state));
            int t;
            // The test holds when state's low five bits are zero (shift 0) or when state is 0 or
            // -1. For state 64 the shift is 0, so the first formula is used.
            if(state >> (state & 0x1f) == state) t = h - ((g + g) * 179 ^ (g ^ g));
            else t = h + (g + g) * 85;
            int round = 4;
            int shift;
            do {
                // shift keeps its value from the last pass (round 1), and the mix update below
                // rotates by that value.
                shift = g & 0x1f;
                if(state << shift >= round) state -= mask * state ^ t * g;
                else t = Integer.rotateRight(g, round & 0x1f) - (t ^ g);
            } while(--round > 0);
            mix = t - (Integer.rotateLeft(state, shift) - (Integer.bitCount(state) ^ t));
            // g | g is g, so acc becomes g minus (g ^ (g & 0x1a8)).
            acc = g - ((g | g) ^ g & 0x1a8);
            out[pos] = (byte) (Integer.rotateLeft(acc, 12) + mix ^ state);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, keeping positions: out[i] always comes from input[i]. The
     * seed enters state through xor with mask, and the bit count of that start value seeds mix.
     */
    public byte[] shuffleBytes(byte[] input, int seed) {
        int state = seed ^ mask;
        int bits = Integer.bitCount(state);
        int acc = 962500312;
        int mix = bits ^ 0x395e96d8;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for(int pos = 0; pos < length; pos++) {
            byte b = input[pos];
            mix ^= (mix | acc) ^ mix & 0x25c;
            acc += (mask | state) ^ state & 0x2bf;
            // The sign-extended byte enters h through mix, and state adds a copy of itself rotated
            // by its own low five bits.
            int h = (b ^ mix) + Integer.rotateLeft(state, state & 0x1f);
            int g = h + ((mix + h) * 183 - (h + acc));
            // highestOneBit is 0 only for 0, so this holds exactly when g is non-zero. A zero g
            // takes the else branch and sets state to acc squared.
            if((Integer.highestOneBit(g) ^ mix) != mix) {
                mix ^= acc - g;
                int shift = acc & 0x1f;
                // The two rotations of acc are equal and cancel, so state becomes g.
                state = g - (Integer.rotateLeft(acc, shift) - Integer.rotateLeft(acc, shift));
            } else {
                state = acc * acc;
            }
            // The loop runs four times, with next taking 3, 2, 1 and 0.
            int round = 4;
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                // state + next equals next only when state is 0. Only then does mix grow;
                // otherwise state is replaced by state ^ (acc - state).
                if(state + next == next) mix += (state + state) * 39;
                else state ^= acc - state;
                round = next;
            }
            out[pos] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ state);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces. Every character goes into
     * exactly one piece and order is kept, so joining the pieces gives back the capped input. No
     * piece is ever empty, because a cut only happens right after an append. For "abcde" with cuts
     * after b and d the result is ["ab", "cd", "e"]. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962499691;
        int mix = swapped ^ 0x395e946b;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int pos = 0; pos < limit; pos++) {
            char c = s.charAt(pos);
            int h = ((cur | mix) ^ cur & 0x1cd) - (cur - acc);
            int t = h - ((h | acc) ^ h & 0x110);
            // The selector comes from (acc + mix) * 741 & 3. It chooses whether acc or t is
            // changed before the registers are folded together below.
            int sel = (acc + mix) * 741 & 3;
            if(sel != 0) {
                if(sel != 1) {
                    if(sel != 2) {
                        if(sel != 3) {
                            acc += (mix >> (t & 0x1f)) - ((acc | acc) ^ acc & 0x31a);
                        } else {
                            acc = t >>> (mask & 0x1f) ^ acc;
                        }
                    } else {
                        t = acc ^ Integer.reverseBytes(mask);
                    }
                } else {
                    t -= mask + t;
                }
            } else {
                t = mix * mix;
            }
            int u = (mix + t) * 259 ^ t;
            cur = u - ((u | acc) ^ u & 0x249);
            mix -= (mask | cur) ^ cur & 0x31b;
            sb.append(c);
            // A piece ends after this character when the low three bits of the combine are all
            // zero.
            if(((Integer.rotateLeft(acc, 4) - mix ^ cur) & 7) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // The tail after the last cut is kept only if it holds characters, so input that ends
        // right after a cut adds no empty string.
        if(sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs into one long. Each long is cut to an int by xoring its high half
     * into its low half, so 0x0000000100000001L folds to 0. Null or empty input skips the loop,
     * leaving cur at mask and acc at its seed.
     */
    public long foldLongs(long[] values) {
        int cur = mask;
        int acc = Integer.bitCount(cur) ^ 0x395e9677;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for(int pos = 0; pos < length; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int h = acc ^ Integer.rotateLeft(962500215, folded & 0x1f);
            cur += h + cur - (Integer.highestOneBit(folded) ^ cur);
            int t;
            // cur | cur is cur, so the test compares cur ^ (cur & 0x220) with the fixed constant.
            // The first branch adds folded into t and bumps cur again.
            if(((cur | cur) ^ cur & 0x220) >= 962500215) {
                t = h + (folded + cur);
                cur += Integer.highestOneBit(mask) ^ 0x395e9677;
            } else {
                t = h - (h >>> (mask & 0x1f));
            }
            acc = t + (cur - mask);
        }
        // The high word comes from rotated constant minus acc, xored with cur. The low word is the
        // constant masked to 32 bits, and & binds tighter than ^.
        return (long) (Integer.rotateLeft(962500215, 6) - acc ^ cur) << 32 ^ 962500215 & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows and 16 columns, reading each row from right to left. Null rows are
     * skipped and rows may differ in length. A row longer than 16 contributes only its first 16
     * entries, because cols is capped before the reverse index is formed.
     */
    public long digestMatrix(int[][] m) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962500198;
        int mix = bits ^ 0x395e9666;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int row = 0; row < rows; row++) {
            int[] line = m[row];
            if(line == null) continue;
            int cols = Math.min(line.length, 16);
            for(int col = 0; col < cols; col++) {
                int[] parts = new int[4];
                // cols - 1 - col walks the row backward: with cols 3 it reads indices 2, 1 and 0.
                int value = m[row][cols - 1 - col];
                parts[0] = Integer.reverseBytes(mask) ^ acc;
                parts[1] = mix + value;
                parts[2] = (acc | cur) ^ acc & 0x3b5;
                parts[3] = (mix + acc) * 555;
                // Four passes fold the four parts into acc in order, so the value reaches acc
                // through parts[1] on the second pass.
                for(int k = 0; k < 4; k++) acc = (acc ^ mix) - (parts[k] + mix);
                for(int k = 0; k < 4; k++) cur = Integer.highestOneBit(acc) ^ mix;
                // The value's low five bits set the rotate of mix here and the unsigned shift of
                // acc used for t.
                int shift = value & 0x1f;
                int h = acc + (Integer.rotateLeft(mix, shift) - ((mask | mix) ^ mix & 0x61));
                acc = h ^ (Integer.bitCount(mix) ^ h ^ h + cur);
                int t = cur - ((cur << (mask & 0x1f)) - (acc >>> shift));
                cur = t - (mix + t);
            }
        }
        // The result is a 64-bit word: high half rotated acc ^ cur ^ mix, low half acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 13) ^ cur ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int in constant time. x enters state, mix, g, and the loop through its lowest set
     * bit.
     */
    public int mixInt(int x) {
        int state = mask ^ x;
        int reversed = Integer.reverse(state);
        int acc = 962499887;
        int mix = (reversed ^ 0x395e952f) + (0x395e952f ^ x);
        // This branch runs only when mix equals acc's starting value. Otherwise acc is rebuilt
        // from mix.
        if(mix == 962499887) state -= (mask + state) * 535;
        else acc = 0x395e952f ^ (mix + mix) * 755;
        int h = state - ((state | acc) ^ state & 0x3dc);
        int g = mix ^ ((h | h) ^ h & 0xa1) + acc * x;
        int t = g + (acc * g - (g - h));
        int round = 3;
        // The loop makes three passes (round 3, 2, 1) and returns when round reaches 0, so that
        // return is the only exit.
        while(true) {
            int next = round - 1;
            if(round <= 0) return Integer.rotateLeft(acc, 15) - t ^ h;
            // The comparison is signed, so a negative h makes the first branch likely. A positive
            // h sends more passes to the acc update.
            if((Integer.bitCount(acc) ^ t) > h) h = Integer.lowestOneBit(x) ^ t;
            else acc -= acc + t + ((h | acc) ^ h & 0x172);
            round = next;
        }
    }

    /**
     * Combines a and b with mask in constant time. a enters on its own several times (acc,
     * product, g), while b enters only through the first xor and the bit count derived from it.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ mask;
        int bits = Integer.bitCount(mixed) ^ 0x395e9417;
        int acc = 962499607 + (Integer.lowestOneBit(mask) ^ 0x395e9417 ^ bits + a);
        // The selector is (acc ^ mixed) & 3. Only selectors 1 and 2 change a register, and
        // selector 3 leaves all of them as they are.
        int sel = (acc ^ mixed) & 3;
        if(sel != 0) {
            if(sel != 1) {
                if(sel == 2) bits += mask + acc;
            } else {
                acc += mixed ^ Integer.bitCount(acc);
            }
        } else {
            Integer.rotateLeft(bits, mixed & 0x1f);
        }
        int product = acc * a;
        int m = mask;
        int h = product - (acc + m) * 31;
        int g = bits + (h - h ^ h + h) + (((h | a) ^ h & 0x302) - (a + acc) * 289);
        int t = h - ((m + h) * 991 + (acc >> (acc & 0x1f)));
        // acc * g equals g when g is 0 or acc is 1, among other wrap-around cases. With g 0 the
        // else branch runs and acc loses g ^ t.
        if(acc * g != g) {
            t += Integer.rotateRight(acc, t & 0x1f) - (Integer.bitCount(acc) ^ g);
            g = (g ^ Integer.highestOneBit(g)) + (t - t);
        } else {
            acc -= g ^ t;
        }
        return Integer.rotateLeft(acc, 30) - g ^ t;
    }

    /**
     * Puts each of the first 32 inputs into bucket key 0..6, chosen from the registers that the
     * value feeds into. The stored entry is value ^ mix, not the original value. TreeMap keeps
     * keys in ascending order, only keys that received an entry are present, and each list keeps
     * input order.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] values) {
        int bits = Integer.bitCount(mask);
        int acc = 962500133;
        int mix = bits ^ 0x395e9625;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            // The value enters acc first; the do-while below then derives h and mix from acc three
            // times.
            acc -= Integer.rotateRight(acc, acc & 0x1f) - (acc - value);
            int round = 3;
            int h;
            int shift;
            do {
                h = (mix + acc) * 205;
                int t = mask + acc;
                shift = h & 0x1f;
                mix = t - Integer.rotateRight(h, shift);
            } while(--round > 0);
            int g = h ^ value;
            for(int k = 0; k < 4; k++) {
                if(h >> (mask & 0x1f) >= 1) g ^= h * value ^ acc + acc;
                else acc ^= g >> shift;
            }
            mix = g + ((acc + acc) * 591 + (g + acc) * 143);
            // Clearing the sign bit keeps the remainder in 0..6. For example -1 becomes
            // 2147483647, whose remainder is 1, whereas -1 % 7 would be -1.
            int modulo = ((h ^ Integer.rotateLeft(acc, 17) - mix) & 0x7fffffff) % 7;
            List<Integer> list = map.get(modulo);
            // A missing bucket gets its list on first use, so no key ever maps to an empty list.
            if(list == null) { list = new ArrayList<>(); map.put(modulo, list); }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a key-derived offset of 1..256, and
     * xors the resulting gcd with a key word. Widening to long before Math.abs turns
     * Integer.MIN_VALUE into 2147483648 instead of a negative value.
     */
    public long gcdMix(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ mask);
        int acc = 962500038;
        int mix = bits ^ 0x395e95c6;
        int h = (mix | 0x395e95c6) ^ mix & 0xeb;
        int g = h + ((mask + 962500038) * 661 - ((h | a) ^ h & 0x2c9));
        int low = (g & 0x189 ^ (g | g)) - 15039063;
        int high = mix + (h >> 6 ^ ((mix | h) ^ mix & 0x339)) - 1925000076;
        // Three rounds fold low into acc and rebuild high from itself and mask. low stays fixed
        // and is read again in the offset and the result.
        for(int k = 0; k < 3; k++) {
            acc += (low + low) * 175 ^ (Integer.highestOneBit(low) ^ high);
            int m = mask;
            high = (high + m) * 133 ^ (high + m) * 579;
        }
        // The + 1 keeps both operands at least 1, so the loop always ends and no modulo by zero
        // occurs.
        long x = Math.abs((long) a) + (low & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while(true) {
            // Trace with x 12 and y 18: (12,18) becomes (18,12), then (12,6), then (6,0), and 6 is
            // xored with the key word.
            long prev = x;
            x = y;
            if(x == 0L) return prev ^ (low ^ Integer.rotateLeft(acc, 17) - high);
            y = prev % x;
        }
    }

    /**
     * Maps each of the first 32 values to one int at the same position. The value reaches acc
     * (directly, or through h on selector 0) and reaches t through its bit count.
     */
    public int[] mixInts(int[] values) {
        int cur = mask;
        int reversed = Integer.reverse(cur);
        int acc = 962499497;
        int mix = reversed ^ 0x395e93a9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int doubled = cur + cur;
            int round = 3;
            // The selector comes from twice cur times 305, masked with & 3. Selector 0 multiplies
            // acc by the value, 1 uses a scaled doubled cur, and 2 and 3 share the xor form.
            int sel = doubled * 305 & 3;
            int h;
            if(sel != 0) {
                h = acc ^ (sel != 1 ? mix + cur ^ ((acc | cur) ^ acc & 0x39a) : doubled * 979 - (mix - mask));
            } else {
                h = acc + acc * value;
            }
            acc = h ^ (mix ^ value) + (h + cur);
            int t = mix + (Integer.bitCount(value) ^ acc);
            do {
                // xoring acc back into itself leaves acc equal to highestOneBit(cur), which is a
                // single bit, or 0 when cur is 0.
                acc ^= Integer.highestOneBit(cur) ^ acc;
                // Each of the three rounds adds cur rotated left by the round number (3, then 2,
                // then 1).
                cur += Integer.rotateLeft(cur, round & 0x1f);
            } while(--round > 0);
            mix = Integer.rotateRight(t, acc & 0x1f);
            out[pos] = Integer.rotateLeft(acc, 21) + mix ^ cur;
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one mixed int. out[i] always comes from input i, and the
     * registers carry over, so later outputs also depend on earlier values.
     */
    public int[] sortMixed(int[] values) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962499991;
        int mix = bits ^ 0x395e9597;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int h = cur - (mix ^ value ^ mix - cur);
            int round = 3;
            // Three passes with round 3, 2, 1. Each pass feeds h into acc and then subtracts mix *
            // h from h.
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                acc = (acc + mix) * 381 + (mix + h);
                h -= mix * h;
                round = next;
            }
            acc += ((mix | mix) ^ mix & 0x190) + (h ^ h);
            int g = h + h + (Integer.bitCount(acc) ^ mix);
            cur = (acc + g) * 597 + (g & 0x352 ^ (g | g));
            // The value enters again here, as the rotate count for mix.
            int t = mix - Integer.rotateRight(mix, value & 0x1f);
            // Signed comparison: a negative result, or one of 24 or less, takes the else branch
            // and rebuilds mix from t and cur.
            if((Integer.lowestOneBit(mask) ^ cur) > 24) {
                mix = acc ^ t;
                cur = Integer.bitCount(cur) ^ mix ^ cur;
            } else {
                mix = t + (mask + cur - (t + cur) * 279);
            }
            out[pos] = Integer.rotateLeft(acc, 7) + mix ^ cur;
        }
        return out;
    }

    /**
     * Puts each of the first 32 values into bucket key 0..9, reading values from last to first.
     * Within a list, later inputs therefore come first: for [a, b, c] the order of arrival is c,
     * b, a. Entries are stored as value ^ mix, and TreeMap gives ascending keys.
     */
    public Map<Integer, List<Integer>> groupByTen(int[] values) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500035;
        int mix = swapped ^ 0x395e95c3;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for(int pos = 0; pos < length; pos++) {
            int value = values[length - 1 - pos];
            int h = acc - Integer.rotateLeft(cur, acc & 0x1f);
            cur -= mix - mix;
            int round = 1;
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                // This loop body runs exactly once. The signed comparison of h shifted by mix's
                // low bits with cur picks between the square-based update and adding mix squared.
                cur += h >> (mix & 0x1f) <= cur ? cur * cur - (h + mix) * 723 : mix * mix;
                round = next;
            }
            acc = h + (cur >> (h & 0x1f));
            mix = (mix + value) * 735 - Integer.rotateLeft(mix, value & 0x1f) - (Integer.reverseBytes(acc) ^ acc);
            // Clearing the sign bit keeps the remainder in 0..9.
            int modulo = ((Integer.rotateLeft(acc, 12) + mix ^ cur) & 0x7fffffff) % 10;
            List<Integer> list = map.get(modulo);
            if(list == null) { list = new ArrayList<>(); map.put(modulo, list); }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag, in the input map's
     * iteration order. Null keys and values become "null" through String.valueOf, a null prefix
     * acts as empty, and null input gives an empty map. The registers carry across entries, so
     * each tag depends on all earlier keys. If two new keys coincide, the later put wins and the
     * map shrinks.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500286;
        int mix = swapped ^ 0x395e96be;
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            int h = cur ^ ((cur | hash) ^ cur & 0x1dc);
            int g = acc + (mix + mix) + (h + hash) * 239;
            cur = h - (h - hash - (g ^ h));
            int t = g >> (mix & 0x1f);
            // t + (cur - t) is cur, so u is cur and acc ends equal to cur.
            int u = t + (cur - t);
            acc = u + (u - cur);
            // Integer.toHexString gives the unsigned value as lowercase hex without leading zeros,
            // 1 to 8 digits; -1 gives "ffffffff".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 28) + mix ^ cur), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a key-derived offset of 1..256, and
     * xors the gcd with a key word built from t, acc and g. a enters the key through its bit count
     * and as a shift count, while b enters only through the first xor.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ mask;
        int bits = Integer.bitCount(mixed);
        int acc = 962499500;
        int h = (bits ^ 0x395e93ac) - (Integer.bitCount(a) ^ 0x395e93ac);
        int g = h - (0x395e93ac ^ h ^ 962499500 >>> (a & 0x1f));
        int round = 3;
        do {
            // acc shifted left by g's low five bits feeds each round, and mixed is rebuilt from a
            // rotation of acc by its own low bits.
            acc -= (mixed + mixed) * 537 - (acc << (g & 0x1f));
            mixed = Integer.rotateRight(acc, mixed & 0x1f) - (mixed & 0x26d ^ (mixed | round));
        } while(--round > 0);
        int t = g - mixed - Integer.rotateLeft(acc, acc & 0x1f);
        // Both operands are at least 1, and Integer.MIN_VALUE widens to a positive long before
        // Math.abs, so the loop below terminates.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while(true) {
            long prev = x;
            x = y;
            if(x == 0L) return prev ^ (t ^ Integer.rotateLeft(acc, 2) - g);
            y = prev % x;
        }
    }

    /**
     * Expands a seed into min(seed, 64) longs, and into none when the seed is 0 or negative. Seed
     * 10 gives 10 entries and seed 1000 gives 64. The seed also starts state through xor with
     * mask, so the count and the stream both depend on it.
     */
    public List<Long> expandToLongs(int seed) {
        int state = mask ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 962499559;
        int mix = reversed ^ 0x395e93e7;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        for(int pos = 0; pos < count; pos++) {
            int h = state ^ Integer.bitCount(mix);
            int g = h ^ (h ^ mix);
            int m = mask;
            int t = (acc + mix) * 873 ^ g - m + (g - pos);
            state = g ^ (mix + m) * 383;
            // pos runs up to 63, and & 0x1f wraps the shift, so pos 33 shifts by 1.
            int shift = pos & 0x1f;
            mix += (state << shift) + m * state;
            acc = t + (mix - mix + Integer.rotateRight(state, shift));
            // High word rotated acc ^ state ^ mix, low word acc kept unsigned with 0xffffffffL.
            out.add((long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a multiplier of 1..128 divided by |mix| + 1, so the
     * factor is positive and finite, and signs, zeros, NaN and infinities are preserved. The
     * double's low 32 bits enter acc only when the selector is 2 or 3.
     */
    public double[] scaleArray(double[] values) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500467;
        int mix = swapped ^ 0x395e9773;
        int length = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[length];
        for(int pos = 0; pos < length; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int h = mix - (cur + mix ^ cur >> (acc & 0x1f));
            int g = h ^ (acc * acc ^ Integer.rotateRight(cur, h & 0x1f));
            mix = g - ((mask | g) ^ g & 0xd8);
            int t = Integer.bitCount(mix) ^ mix;
            int m = mask;
            cur += t - (mix + m);
            // The selector is (acc - m) & 3, since - binds tighter than &.
            int sel = acc - m & 3;
            if(sel != 0) {
                if(sel != 1) {
                    acc += bits + mix;
                } else {
                    mix += (Integer.lowestOneBit(cur) ^ cur) - mask * acc;
                }
            } else {
                mix ^= mix - mix;
            }
            acc += mask ^ mix;
            // mix is widened to double before Math.abs, so Integer.MIN_VALUE gives a positive
            // divisor.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 29) ^ cur ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns three counters. Each of at most the first 64 characters adds a weight of 1..4, (mix
     * & 3) + 1, to the bin chosen by the key stream; mix low bits 2 add 3. The total is between n
     * and 4n for n characters, and null or empty input gives {0, 0, 0}.
     */
    public int[] histogramOf(String s) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962499720;
        int mix = bits ^ 0x395e9488;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[3];
        for(int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            char c = s.charAt(pos);
            mix = (mix + cur) * 337 ^ ((acc | cur) ^ acc & 0x154);
            int h = cur + (acc - cur);
            parts[0] = mix * h;
            // The character enters only here, through parts[1], which the loop below folds into
            // mix.
            parts[1] = (c + acc) * 839;
            for(int k = 0; k < 2; k++) {
                int part = parts[k];
                mix -= (acc ^ part) - ((part | mix) ^ mix & 0x36a);
            }
            int t = h - ((h | acc) ^ h & 0x126);
            acc -= mix ^ acc;
            cur = t * mix;
            // Clearing the sign bit keeps the index in 0..2.
            bins[((Integer.rotateLeft(acc, 5) + mix ^ cur) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Mixes two ints with mask, then runs Euclid's algorithm on |p| and |q|, each raised by a
     * key-derived offset of 1..256. The gcd is xored with a key word from t, g and u. The offsets
     * keep both operands at least 1, so the loop ends.
     */
    public long mixLongPair(int p, int q) {
        int mixed = p ^ q ^ mask;
        int bits = Integer.bitCount(mixed);
        int acc = 962499875;
        int mix = bits ^ 0x395e9523;
        int h = mixed ^ 962499875 + mix;
        int round = 3;
        // Signed comparison of the scaled h + p with mix. The first branch rebuilds acc, and the
        // second changes h instead.
        if((h + p) * 343 > mix) {
            Integer.rotateLeft(962499875, 3);
            acc = (h >>> (h & 0x1f)) + Integer.rotateRight(mix, mask & 0x1f);
        } else {
            h -= 962499875 - h ^ 962499875 - mask;
        }
        do {
            // Three rounds alternate rotating h into mix and mix into h, each rotated by mix's low
            // five bits.
            mix -= Integer.rotateRight(h, mix & 0x1f);
            h = Integer.rotateRight(h, mix & 0x1f) ^ mix * acc;
        } while(--round > 0);
        int g = acc - Integer.rotateLeft(h, acc & 0x1f);
        int t = h + (h + h ^ g + h);
        int doubled = mix + mix;
        int u = ((mix ^ (doubled ^ doubled * 39)) + p) * 785;
        long x = Math.abs((long) p) + (t & 0xff) + 1L;
        long y = Math.abs((long) q) + (g & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while(true) {
            long prev = x;
            x = y;
            if(x == 0L) return prev ^ (t ^ Integer.rotateLeft(g, 27) - u);
            y = prev % x;
        }
    }

    /**
     * Hashes at most the first 64 characters from last to first, with null treated as empty. The
     * seed enters through state = seed ^ mask.
     */
    public int hashChars(String s, int seed) {
        int state = seed ^ mask;
        int bits = Integer.bitCount(state);
        int acc = 962500102;
        int mix = bits ^ 0x395e9606;
        if(s == null) s = "";
        int n = Math.min(s.length(), 64);
        for(int pos = 0; pos < n; pos++) {
            char ch = s.charAt(n - 1 - pos);
            int round = 1;
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                // The inner loop runs once. acc * acc <= 1 holds for acc 0, 1 or -1, or when the
                // square wraps negative, and only then does the character enter state here.
                if(acc * acc <= 1) state += state ^ ch;
                else state -= Integer.rotateRight(mix, mask & 0x1f) + (Integer.lowestOneBit(mask) ^ acc);
                round = next;
            }
            int sh = ch & 0x1f;
            mix ^= mix - ch ^ state >> sh;
            int h = mask * acc - (mix - state);
            acc = Integer.rotateRight(h, acc - (h << (acc & 0x1f)) & 0x1f) - (mix + mix) * 113;
            // The selector comes from mask's highest bit xor mix. Selectors 0 and 1 rebuild mix
            // from h, and 2 and 3 change h.
            int sel = (Integer.highestOneBit(mask) ^ mix) & 3;
            if(sel != 0) {
                if(sel != 1) {
                    if(sel != 2) {
                        int left;
                        int right;
                        if(sel != 3) {
                            left = mask | h;
                            right = h & 0x31d;
                        } else {
                            left = mask * h;
                            right = (h | ch) ^ h & 0x16f;
                        }
                        h ^= left ^ right;
                    } else {
                        h += (mix | h) ^ mix & 0x326;
                    }
                } else {
                    mix = h >>> (acc & 0x1f) ^ mix;
                }
            } else {
                mix = Integer.rotateRight(h, mix & 0x1f) + (h >>> sh);
            }
            // Under Java precedence this is h ^ ((ch + acc) - (h + mix)).
            state = h ^ ch + acc - (h + mix);
        }
        return Integer.rotateLeft(acc, 29) + mix ^ state;
    }

    /**
     * Maps each of the first 32 bytes to one output byte, keeping the low eight bits of the final
     * combine. The sign-extended byte b is read but no register uses it.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int state = seed ^ mask;
        int swapped = Integer.reverseBytes(state);
        int acc = 962499817;
        int mix = swapped ^ 0x395e94e9;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for(int pos = 0; pos < length; pos++) {
            byte b = input[pos];
            // The selector depends only on mask's highest bit and acc. Branches 2 and 3 share one
            // state update.
            int sel = (Integer.highestOneBit(mask) ^ acc) & 3;
            if(sel != 0) {
                if(sel != 1) {
                    state ^= Integer.lowestOneBit(mix) ^ acc ^ mask + state;
                } else {
                    state -= (acc + state) * 219 + Integer.rotateRight(acc, mix & 0x1f);
                }
            } else {
                mix = Integer.bitCount(mix) ^ state;
            }
            acc ^= mix + state ^ (Integer.lowestOneBit(mask) ^ acc);
            int h = (acc + state) * 839;
            for(int k = 0; k < 2; k++) {
                h ^= ((acc | state) ^ acc & 0x355) + (acc << (h & 0x1f));
            }
            mix = (h + state) * 409;
            state ^= (mix ^ acc) + (mask ^ acc);
            // The cast keeps only the low eight bits of the combine.
            out[pos] = (byte) (Integer.rotateLeft(acc, 30) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Mixes one int in constant time, with no loop. x enters state through xor with mask, and on
     * selector 1 and selector 0 it enters again directly or reversed.
     */
    public int mixSingle(int x) {
        int state = mask ^ x;
        int mix = Integer.bitCount(state) ^ 0x395e93aa;
        // The selector is (constant + state) * 631 & 3, so it depends on x and mask only.
        int sel = (962499498 + state) * 631 & 3;
        if(sel != 0) {
            if(sel != 1) {
                mix = (mix + state) * 465;
            } else {
                state = 962499498 * x;
            }
        } else {
            state = (state ^ Integer.reverse(962499498)) - (Integer.reverse(x) ^ mix);
        }
        int h = (962499498 + state) * 337 ^ state;
        int g = h * h ^ mix;
        int m = mask;
        int t = g >> (m & 0x1f);
        // Subtraction binds tighter than xor: h ^ (rotated constant - (t ^ (m * h ^ t * m))).
        return h ^ Integer.rotateLeft(962499498, 21) - (t ^ (m * h ^ t * m));
    }

    /**
     * Cuts at most the first 64 characters into pieces while reading them from last to first. For
     * "abc" the characters are appended c, b, a, so joining the pieces gives the reversed capped
     * input. A cut follows any character where the combine's low two bits are zero. No piece is
     * empty, and null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500369;
        int mix = swapped ^ 0x395e9711;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int pos = 0; pos < limit; pos++) {
            char c = s.charAt(limit - 1 - pos);
            // Shifting acc by cur's low five bits and comparing with cur picks whether mix or cur
            // is updated first.
            if(acc << (cur & 0x1f) == cur) mix = (mix + cur) * 149 ^ (acc ^ acc);
            else cur -= mix * cur;
            int h = cur - mix - ((mask | cur) ^ cur & 0x299);
            int shift = h & 0x1f;
            // The character enters cur here; acc is then rebuilt from mix rotated by the
            // character's low five bits.
            cur -= cur + c + (cur >>> shift);
            Integer.rotateRight(mix, shift);
            for(int k = 0; k < 3; k++) cur += (cur | h) ^ cur & 0x109;
            int m = mask;
            mix ^= (cur ^ m) - (mix << (m & 0x1f));
            acc = Integer.rotateLeft(mix, c & 0x1f);
            sb.append(c);
            if(((Integer.rotateLeft(acc, 8) + mix ^ cur) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes one int in constant time. x enters state, the initial mix and t.
     */
    public int mixRotate(int x) {
        int state = mask ^ x;
        int reversed = Integer.reverse(state);
        int acc = 962499751;
        int mix = (reversed ^ 0x395e94a7) + (0x395e94a7 ^ x);
        int round = 1;
        while(true) {
            int next = round - 1;
            if(round <= 0) break;
            // The loop body runs once. The ternary adds state minus the constant unless rotated
            // state equals that constant.
            mix += Integer.rotateLeft(state, mix & 0x1f) != 962499751 ? state - 962499751 : state >> (mask & 0x1f);
            round = next;
        }
        int pass = 3;
        int m;
        do {
            int low = Integer.lowestOneBit(mask) ^ mix;
            m = mask;
            // Each of three passes shifts mix left by mask's low five bits and adds mix xored with
            // mask's lowest set bit; with a mask low-bit count of 0 the shift leaves mix
            // unchanged.
            mix = (mix << (m & 0x1f)) + low;
            acc -= mix - mix;
        } while(--pass > 0);
        int h = acc - state ^ ((state | m) ^ state & 0x2b2);
        int t = state - (x ^ h);
        return Integer.rotateLeft(t - (((mix | t) ^ mix & 0x1d9) + (t ^ h)), m & 0x1f)
                ^ (Integer.reverseBytes(h) ^ mix) ^ Integer.rotateLeft(h, 1) ^ mix;
    }

    /**
     * Hashes at most the first 64 characters from last to first, with null treated as empty. The
     * seed enters through state = seed ^ mask, and each character enters h before the parts are
     * folded in.
     */
    public int hashStringAlt(String s, int seed) {
        int state = seed ^ mask;
        int reversed = Integer.reverse(state);
        int acc = 962500460;
        int mix = reversed ^ 0x395e976c;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        for(int pos = 0; pos < limit; pos++) {
            int[] parts = new int[2];
            int h = (s.charAt(limit - 1 - pos) ^ state) - (mix + mix);
            int shift = mix & 0x1f;
            parts[0] = state << shift;
            parts[1] = Integer.bitCount(h) ^ mix;
            // Two passes fold parts[0] (state shifted by mix's low five bits) and parts[1] (h's
            // bit count xor mix) into h, each time with mix rotated right by the same shift.
            for(int k = 0; k < 2; k++) {
                h += Integer.rotateRight(mix, shift) ^ (parts[k] ^ h);
            }
            int g = state ^ (Integer.bitCount(mask) ^ state) + (state - h);
            int t = g + (h + g) * 505;
            mix -= Integer.rotateLeft(t, mask & 0x1f) ^ (t ^ h);
            int u = h * t + ((t | mix) ^ t & 0x2e5);
            acc = u + (u - u - (u - mask));
            // The new state takes t, mix and acc, so each character reaches all three registers
            // before the next one.
            state = t + (mix + t ^ (t + acc) * 657);
        }
        return Integer.rotateLeft(acc, 15) ^ state ^ mix;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. The byte is sign-extended when
     * subtracted from state, so -1 adds 1.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int state = seed ^ mask;
        int swapped = Integer.reverseBytes(state);
        int acc = 962500111;
        int mix = swapped ^ 0x395e960f;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for(int pos = 0; pos < length; pos++) {
            byte b = input[pos];
            int h = state - b;
            int round = 1;
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                h = h + h * acc ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
                round = next;
            }
            int pass = 2;
            do {
                // Both passes compare acc shifted by 2, then 1, with mix. Unequal values fold mix,
                // h and acc rotated by the byte's low five bits into h.
                if(acc << (pass & 0x1f) != mix) h ^= mix - h - Integer.rotateLeft(acc, b & 0x1f);
                else mix += ((h | mix) ^ h & 0x24d) - (mix + pass) * 565;
            } while(--pass > 0);
            acc = (acc << (h & 0x1f)) + ((mix | h) ^ mix & 0x7e);
            // acc is shifted right unsigned by the byte's low five bits before being added to h,
            // so the byte reaches state twice.
            state = h + (acc >>> (b & 0x1f));
            out[pos] = (byte) (Integer.rotateLeft(acc, 19) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Cuts at most the first 64 characters, read front to back, into pieces. A piece ends when bit
     * 2 (value 4) of the combine is zero: a combine of 0b0011 cuts and 0b0100 does not. No piece
     * is empty and joining the pieces gives back the capped input.
     */
    public String[] splitBlocks(String s) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962499806;
        int mix = bits ^ 0x395e94de;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int pos = 0; pos < limit; pos++) {
            char c = s.charAt(pos);
            // The selector comes from acc ^ c, so the character picks the branch. Branch 0 also
            // feeds it in as a rotate count.
            int sel = (acc ^ c) & 3;
            if(sel != 0) {
                int left;
                int right;
                if(sel != 1) {
                    if(sel == 2) {
                        cur -= cur >>> (cur & 0x1f);
                    } else {
                        left = mix << (acc & 0x1f);
                        right = (mix + mix) * 353;
                        mix ^= left - right;
                    }
                } else {
                    left = mix + acc;
                    right = cur * cur;
                    mix ^= left - right;
                }
            } else {
                cur += Integer.rotateRight(acc, c & 0x1f) - acc * mix;
            }
            cur ^= Integer.rotateRight(acc, cur & 0x1f);
            mix -= (cur | mix) ^ cur & 0x28e;
            int shift = mix & 0x1f;
            acc = (cur >> shift) + Integer.rotateRight(mix, shift);
            sb.append(c);
            if(((Integer.rotateLeft(acc, 31) ^ cur ^ mix) & 4) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Folds the first 32 longs, reading them from last to first. Each long is folded to an int,
     * and only its low five bits are used, as shift counts. The result is a 64-bit word: high half
     * from rotated acc plus mix xor cur, low half acc.
     */
    public long foldLongsAlt(long[] values) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962500341;
        int mix = bits ^ 0x395e96f5;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for(int pos = 0; pos < length; pos++) {
            long value = values[length - 1 - pos];
            cur ^= Integer.lowestOneBit(cur) ^ mix;
            int m = mask;
            int h = cur + m;
            int shift = (int) (value ^ value >>> 32) & 0x1f;
            // shift from the folded value controls how far mix is shifted right before acc is
            // rebuilt.
            acc = h - ((mix >>> shift) - (cur - h));
            int sel = mix - mix & 3;
            if(sel != 0) {
                if(sel != 1) {
                    if(sel != 2) {
                        if(sel != 3) {
                            mix ^= mix - m;
                        } else {
                            cur = Integer.rotateRight(acc, cur & 0x1f);
                        }
                    } else {
                        cur = Integer.lowestOneBit(acc) ^ acc;
                    }
                } else {
                    acc = cur + mix ^ (cur ^ acc);
                }
            } else {
                acc += cur + acc + (acc >>> shift);
            }
        }
        return (long) (Integer.rotateLeft(acc, 7) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Puts each of the first 32 values, read from last to first, into bucket key 0..7 and stores
     * value ^ acc. LinkedHashMap keeps keys in the order they first appear rather than ascending.
     */
    public Map<Integer, List<Integer>> groupByEight(int[] values) {
        int cur = mask;
        int acc = Integer.bitCount(cur) ^ 0x395e9721;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for(int pos = 0; pos < length; pos++) {
            int value = values[length - 1 - pos];
            // Signed test on acc * cur, where wrap-around can flip the sign. A non-negative
            // product bumps cur, and a negative one resets acc from cur.
            if(acc * cur >= 0) cur += (Integer.reverseBytes(962500385) ^ 0x395e9721) - (cur - cur);
            else acc = 0x395e9721 ^ cur;
            int m = mask;
            int h = acc ^ 962500385 + m;
            cur = (cur + cur) * 853 ^ h - m;
            acc = h + ((m | 0x395e9721) ^ 0x301);
            // Clearing the sign bit keeps the remainder in 0..7.
            int modulo = ((Integer.rotateLeft(962500385, 26) + acc ^ cur) & 0x7fffffff) % 8;
            List<Integer> list = map.get(modulo);
            if(list == null) { list = new ArrayList<>(); map.put(modulo, list); }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Returns thirteen counters. Each of at most the first 64 characters, read from last to first,
     * adds 1..4, (mix & 3) + 1, to the bin picked by the key stream. Null or empty input leaves
     * all bins 0.
     */
    public int[] histogramThirteen(String s) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962499933;
        int mix = swapped ^ 0x395e955d;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] bins = new int[13];
        for(int pos = 0; pos < limit; pos++) {
            char c = s.charAt(limit - 1 - pos);
            int doubled = acc + acc;
            int h = cur ^ doubled * 847;
            int m = mask;
            // The selector is (mix * m) & 3. Selector 0 folds the character into mix, 1 subtracts
            // acc + c from h, 2 changes h, and 3 folds the character into acc.
            int sel = mix * m & 3;
            if(sel != 0) {
                int t;
                if(sel != 1) {
                    if(sel == 2) {
                        h += mix - m ^ (acc ^ mix);
                    } else if(sel == 3) {
                        acc ^= (acc ^ c) - (acc >> (h & 0x1f));
                    } else {
                        t = (h << (m & 0x1f)) + (h + acc);
                        h -= t;
                    }
                } else {
                    t = acc + c;
                    h -= t;
                }
            } else {
                mix += doubled ^ (mix ^ c);
            }
            int g = mix + ((m + h) * 867 + (acc << (mix & 0x1f)));
            // The character also enters here, as the rotate count on h.
            mix = g - (g * h + Integer.rotateLeft(h, c & 0x1f));
            int base = mask;
            cur = h & 0x383 ^ (h | mix) ^ ((mix | base) ^ mix & 0x16);
            acc += (mix + cur) * 817 - (base + acc);
            // Clearing the sign bit keeps the index in 0..12.
            bins[((Integer.rotateLeft(acc, 7) + mix ^ cur) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Builds a new map of prefix + key + hex tag to the stringified value, in input order, with
     * the same null handling as prefixMapKeys. Registers carry across entries, so each tag depends
     * on earlier entries too.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int cur = mask;
        int acc = 0x395e94d7 ^ Integer.reverse(cur);
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            int shift = acc & 0x1f;
            // Both the shift and the rotate amounts come from the registers alone, so h does not
            // depend on the key.
            int h = acc >> shift ^ Integer.rotateRight(acc, cur & 0x1f);
            int g = h + Integer.rotateRight(h, shift);
            Integer.bitCount(cur);
            for(int k = 0; k < 2; k++) {
                g ^= cur * acc;
            }
            // acc ^ acc is 0, so this branch runs only for keys whose hashCode is 0, such as the
            // empty string. It is the only place the key's hash changes g.
            if((acc ^ acc) == hash) {
                int t = g - ((g + g) * 99 ^ ((g | acc) ^ g & 0x41));
                g = t - (t >>> (hash & 0x1f));
            } else {
                cur ^= (g + acc) * 929;
            }
            acc ^= g >> shift ^ cur * cur;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(g, 16) ^ cur ^ acc), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Returns one character per input character, for at most the first 64, each in 32..95, so the
     * result length is min(length, 64). Null becomes "". Registers carry over, so each output
     * character also depends on earlier inputs.
     */
    public String scrambleString(String s) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500191;
        int mix = swapped ^ 0x395e965f;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int pos = 0; pos < limit; pos++) {
            // The character enters only here, through h, which becomes acc after mix is
            // subtracted.
            int h = acc ^ (s.charAt(pos) ^ acc ^ mask * acc);
            cur ^= mix * mix;
            acc = h - mix;
            int pass = 2;
            do {
                // cur -= cur zeroes cur on both passes, so cur is 0 when the output character is
                // built.
                cur -= cur;
                acc ^= (mix + mix) * 145;
            } while(--pass > 0);
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 1) - mix ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new map of prefix + key + hex tag to the stringified value, in input order. Null
     * input gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
        int cur = mask;
        int acc = Integer.reverseBytes(cur) ^ 0x395e9598;
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int k = 0;
            for(int j = 0; j < 2; j++) {
                // The ternary adds a doubled acc xored with mask + cur when rotating acc leaves it
                // unchanged; otherwise it adds acc shifted right unsigned by cur's low five bits.
                acc += Integer.rotateRight(acc, acc & 0x1f) == acc ? acc + acc ^ mask + cur : acc >>> (cur & 0x1f);
            }
            int h = cur ^ cur;
            acc = h - Integer.rotateLeft(h, cur & 0x1f);
            // k starts at 0, declared before the earlier loop, so this loop adds the same term
            // four times.
            for(; k < 4; k++) {
                acc += (cur + 962499992) * 329 - (cur + cur);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(962499992, 19) - acc ^ cur),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Builds a new map of prefix + key + hex tag to the stringified value, in input order, with
     * the same null handling as prefixMapKeys. The key's hashCode enters cur's comparison and the
     * else branch for acc.
     */
    public Map<String, String> mixMapKeys(Map<String, String> input, String prefix) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962499709;
        int mix = bits ^ 0x395e947d;
        Map<String, String> out = new LinkedHashMap<>();
        if(input == null) return out;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> en : input.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hash = key.hashCode();
            for(int j = 0; j < 4; j++) {
                int step;
                // Four passes add a step to acc. The step is rebuilt from mix and acc unless mix
                // rotated right by j equals 8, in which case acc is reset from mix and the step
                // comes from cur + j.
                if(Integer.rotateRight(mix, j & 0x1f) != 8) {
                    step = mix + acc - acc * mix;
                } else {
                    acc = mix >> (mask & 0x1f);
                    step = (cur + j) * 551;
                }
                acc += step;
            }
            int m = mask;
            int h = (acc + m) * 429 - Integer.rotateLeft(mix, m & 0x1f);
            int base = mask;
            cur = h ^ mix >> (base & 0x1f);
            int combined = cur | hash;
            // The first branch is taken when (cur & 0x361) ^ (cur | hash) equals the key's hash.
            // Otherwise acc is rebuilt from cur and the combined hash.
            if((cur & 0x361 ^ combined) == hash) {
                mix = mix >> (base & 0x1f) ^ mix;
                acc += cur - mix;
            } else {
                acc = Integer.reverseBytes(cur) ^ cur ^ (cur & 0x8b ^ combined);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ cur ^ mix), String.valueOf(en.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. The seed enters through state = seed ^
     * mask, and the sign-extended byte enters h and acc.
     */
    public byte[] scrambleBytesAlt(byte[] input, int seed) {
        int state = seed ^ mask;
        int bits = Integer.bitCount(state);
        int acc = 962500461;
        int mix = bits ^ 0x395e976d;
        int length = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[length];
        for(int pos = 0; pos < length; pos++) {
            byte b = input[pos];
            for(int k = 0; k < 3; k++) {
                // state | state is state, so the test compares state ^ (state & 0xad) with 19,
                // signed, and picks which term is xored into state on each of the three passes.
                state ^= ((state | state) ^ state & 0xad) >= 19 ? (mix | acc) ^ mix & 0x36
                        : (mix ^ k) - Integer.rotateRight(acc, acc & 0x1f);
            }
            int h = state ^ ((mix | b) ^ mix & 0x18a);
            acc ^= (b + h) * 29;
            state = h + acc * mix;
            // The cast keeps only the low eight bits.
            out[pos] = (byte) (Integer.rotateLeft(acc, 31) - mix ^ state);
        }
        return out;
    }

    /**
     * Puts each of the first 32 values, read front to back, into bucket key 0..3 and stores value
     * ^ mix. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<Integer, List<Integer>> groupByFour(int[] values) {
        int cur = mask;
        int reversed = Integer.reverse(cur);
        int acc = 962500009;
        int mix = reversed ^ 0x395e95a9;
        int length = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for(int pos = 0; pos < length; pos++) {
            int value = values[pos];
            int h;
            // Signed comparison of mix ^ 1 with acc. The first form shifts mix right unsigned by
            // acc's low five bits and subtracts rotated acc, and the second adds acc twice to mix.
            if((mix ^ 1) < acc) h = (mix >>> (acc & 0x1f)) - Integer.rotateLeft(acc, mask & 0x1f);
            else h = mix + acc + acc;
            int squared = h * h;
            int m = mask;
            int g = cur - (squared + (h - m));
            int t = h - ((g | h) ^ g & 0xe5);
            cur = g + ((m + t) * 107 - ((mix | t) ^ mix & 0x39f));
            mix ^= Integer.lowestOneBit(t);
            acc = t - Integer.rotateLeft(cur, mix & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..3.
            int modulo = ((Integer.rotateLeft(acc, 9) ^ cur ^ mix) & 0x7fffffff) % 4;
            List<Integer> list = map.get(modulo);
            if(list == null) { list = new ArrayList<>(); map.put(modulo, list); }
            list.add(value ^ mix);
        }
        return map;
    }

    /**
     * Returns one character per position, for at most the first 64, each in 32..95. The length is
     * min(length, 64), and null becomes "".
     */
    public String scrambleText(String s) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500038;
        int mix = swapped ^ 0x395e95c6;
        if(s == null) s = "";
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for(int pos = 0; pos < limit; pos++) {
            s.charAt(limit - 1 - pos);
            cur += cur - acc + (cur - mix);
            int h = acc + ((acc ^ acc) - (acc + cur));
            acc = h ^ (Integer.reverseBytes(mask) ^ h ^ (mask + h) * 227);
            mix = mix - (Integer.bitCount(mix) ^ mix) - ((cur | acc) ^ cur & 0x303);
            int round = 2;
            while(true) {
                int next = round - 1;
                if(round <= 0) break;
                // Two passes fold acc into mix and then subtract acc, shifted right by mask's low
                // five bits, from cur.
                mix ^= acc + acc + ((cur | acc) ^ cur & 0x251);
                cur -= acc >> (mask & 0x1f);
                round = next;
            }
            // map into the printable range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 27) + mix ^ cur) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Takes the result of mixTriple on a new HashMixer5 as its starting input pre, then mixes it
     * with mask in constant time. pre enters both state and the final expression.
     */
    public int mixWithOther(int x) {
        int pre = new HashMixer5().mixTriple(x);
        int state = mask ^ pre;
        int swapped = Integer.reverseBytes(state);
        int acc = 962500302;
        int mix = swapped ^ 0x395e96ce;
        int round = 3;
        do {
            // Each of three passes either grows state or resets acc to mask * state, depending on
            // whether mix - round is at most round.
            if(mix - round <= round) state += (mask + state) * 407;
            else acc = mask * state;
        } while(--round > 0);
        int m = mask;
        int h = acc + ((mix << (m & 0x1f)) + (m + state));
        return Integer.rotateLeft(h, 29) - ((mix ^ (mix ^ pre ^ mix >> (h & 0x1f))) + ((pre | state) ^ state & 0x266)) ^ state;
    }

    /**
     * Folds the first 32 longs from last to first. Each long is folded to an int by xoring its
     * halves, and that int enters h, acc, t and a rotate count. Result: high word rotated acc plus
     * mix xor cur, low word acc unsigned.
     */
    public long foldLongsTwo(long[] values) {
        int cur = mask;
        int reversed = Integer.reverse(cur);
        int acc = 962500376;
        int mix = reversed ^ 0x395e9718;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for(int pos = 0; pos < length; pos++) {
            int[] parts = new int[2];
            long value = values[length - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            int h = mix + cur + (mix & 0x130 ^ (mix | folded));
            parts[0] = h ^ cur;
            parts[1] = (acc | acc) ^ acc & 0x32e;
            for(int k = 0; k < 2; k++) {
                acc += parts[k] + acc + (Integer.highestOneBit(acc) ^ cur);
            }
            int g = cur ^ (acc + folded) * 49 - (cur >> (cur & 0x1f));
            // Under int wrap-around, h - (h - folded) is folded, so t is the folded value.
            int t = h - (h - folded);
            mix = t - mask ^ t;
            cur = g - (Integer.rotateRight(acc, folded & 0x1f) - (mask + g) * 419);
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 values into a running acc (acc = 2 * acc + value), so out[i]
     * depends on values 0..i. It then sorts the mixed ints, ascending by default or descending
     * when the flag is set. The returned array holds mixed values, not the inputs, and null gives
     * an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = Integer.reverseBytes(mask) ^ 0x395e9600;
        int length = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[length];
        for(int i = 0; i < length; i++) {
            acc += values[i] + acc;
            int tmp = mask + acc;
            int z = tmp - acc;
            out[i] = tmp ^ Integer.rotateLeft(z + ((z + z) * 447 - ((tmp | acc) ^ tmp & 0x371)), 25) ^ acc;
        }
        // insertion sort of the mixed values
        for(int i = 1; i < length; i++) {
            // Strict comparisons stop at equal elements, so equal values keep their order. For [5,
            // 2, 9] ascending, key 2 shifts 5 right and lands at index 0, giving [2, 5, 9].
            int key = out[i];
            int j = i - 1;
            if(descending) while(j >= 0 && out[j] < key) { out[j + 1] = out[j]; j--; }
            else while(j >= 0 && out[j] > key) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts strings per key. A key is the trimmed string plus a hex tag of 0..1f, one or two
     * digits, from the key stream at that position. Null entries count as "" plus a tag. The same
     * string can land under different keys at different positions. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962500395;
        int mix = swapped ^ 0x395e972b;
        int length = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for(int pos = 0; pos < length; pos++) {
            String s = arr[pos];
            if(s != null) {
                s.hashCode();
            }
            int h = (acc ^ cur) - (Integer.lowestOneBit(mix) ^ cur);
            int g = mix + mix ^ h;
            int t = g + (h >> (g & 0x1f));
            acc = h + (mask + h);
            int u = t + (t ^ cur);
            cur = (cur + acc) * 401;
            mix = u - (acc * u - (cur ^ cur));
            int round = 4;
            do {
                // Four passes pick, by a signed comparison with mix, whether acc gains a shifted
                // cur minus rotated acc or mix * round ^ acc * acc.
                if(((acc | mix) ^ acc & 0x268) <= mix) {
                    int shift = acc & 0x1f;
                    acc ^= (cur << shift) - Integer.rotateRight(acc, shift);
                } else {
                    acc ^= mix * round ^ acc * acc;
                }
            } while(--round > 0);
            String item = arr[pos];
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ cur) & 0x1f);
            Integer count = map.get(key);
            // A first occurrence stores 1, and later ones add 1 to the stored count.
            map.put(key, count == null ? 1 : count + 1);
        }
        return map;
    }

    /**
     * Digests up to 16 rows and 16 columns, reading each row front to back and skipping null rows.
     * Rows may be ragged. Result: high word rotated acc minus mix, xored with cur; low word acc
     * unsigned.
     */
    public long digestMatrixAlt(int[][] m) {
        int cur = mask;
        int bits = Integer.bitCount(cur);
        int acc = 962499697;
        int mix = bits ^ 0x395e9471;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int row = 0; row < rows; row++) {
            int[] line = m[row];
            if(line == null) continue;
            int cols = Math.min(line.length, 16);
            for(int col = 0; col < cols; col++) {
                int value = m[row][col];
                int shift = acc & 0x1f;
                int h = mix - (Integer.rotateLeft(acc, shift) + ((acc | cur) ^ acc & 0x46));
                // Four passes each xor h with acc + h.
                for(int k = 0; k < 4; k++) h ^= acc + h;
                mix = h - Integer.rotateRight(h, shift);
                // The cell value enters t scaled by 137 with mix, and acc through its lowest set
                // bit.
                int t = Integer.rotateLeft(cur, mix & 0x1f) + (mix + value) * 137;
                acc = t ^ mix - mask - (Integer.lowestOneBit(value) ^ t);
            }
        }
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests up to 16 rows and 16 columns, reading each row from right to left and skipping null
     * rows. Result: high word rotated acc minus mix, xored with cur; low word acc unsigned.
     */
    public long digestMatrixTwo(int[][] m) {
        int cur = mask;
        int swapped = Integer.reverseBytes(cur);
        int acc = 962499820;
        int mix = swapped ^ 0x395e94ec;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for(int row = 0; row < rows; row++) {
            int[] line = m[row];
            if(line == null) continue;
            int cols = Math.min(line.length, 16);
            for(int col = 0; col < cols; col++) {
                int value = m[row][cols - 1 - col];
                cur = Integer.rotateLeft(cur, mix & 0x1f) - (acc ^ mix);
                // Signed test on acc shifted by mask's low five bits. When it holds, acc - acc is
                // 0 and cur becomes the negation of its own arithmetic shift by acc's low bits.
                if(acc << (mask & 0x1f) >= 24) {
                    cur = acc - acc - (cur >> (acc & 0x1f));
                }
                Integer.reverse(mix);
                int round = 3;
                // Three rounds rebuild acc from mask + cur and fold it into mix, so mix depends on
                // cur after each cell.
                do {
                    acc = (mask + cur) * 781;
                    mix = (mix + acc) * 861 ^ (Integer.bitCount(mix) ^ mix);
                } while(--round > 0);
            }
        }
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ cur) << 32 ^ acc & 0xffffffffL;
    }
}
