/*
 * Turns ints, bytes, longs, doubles, int matrices and strings into scrambled values or chunk
 * splits using bit arithmetic seeded from the public seed field. Each method copies seed and a
 * local constant into running locals and carries them from element to element. Because of that,
 * each output depends on every element handled before it. Methods share no state apart from seed,
 * so their call order does not matter unless seed changes between calls. Null inputs count as
 * empty, and lengths are capped before any loop runs.
 */
package app.hash34;

import app.hash38.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven integer mixing routines that scramble, split, sort and group
 * their inputs. Inputs are capped (32 array elements, 64 characters, 16x16
 * matrix cells) before mixing.
 */
public final class Mixer {

    /**
     * Every mixing method reads this at entry, and most read it again inside their loops, so
     * changing it between calls changes all later outputs.
     */
    public int seed = 892818;

    public final long key;

    public Mixer() {
        key = 417001304L;
    }

    /** Avalanches a 32-bit int through a fixed bit-mix. */
    public int mixInt(int input) {
        // The input is XORed with seed first, so the same input yields a different result under
        // each seed.
        int mixed = seed ^ input;
        int bits = Integer.bitCount(mixed) ^ 0x18daf082;
        int acc = 417001602 - (bits + 417001602) * 115;
        int folded = mixed ^ acc;
        int state = seed;
        int h = folded + (folded - folded ^ (acc + state) * 253);
        // The sum may overflow; the branch is chosen by the wrapped int value.
        if (state + h > 20) {
            acc = (acc + h) * 203 ^ (bits ^ bits);
        } else {
            h += Integer.reverseBytes(1) ^ bits;
        }
        // Java binds * and + tighter than ^ here, so the result is rotateLeft(acc ^ ((h + bits) *
        // 651 + (input ^ bits)), 4), minus bits, then XORed with h.
        return Integer.rotateLeft(acc ^ (h + bits) * 651 + (input ^ bits), 4) - bits ^ h;
    }

    /**
     * Splits up to 64 characters, read from the end, into chunks whose ends
     * are chosen by the mixing state.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417002237;
        int mix = reversed ^ 0x18daf2fd;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters are used, and the loop reads them from the last one
        // backwards, so "abc" is handled as c, b, a, and the joined chunks spell the prefix
        // reversed.
        int len = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = input.charAt(len - 1 - index);
            int step = mix + Integer.rotateRight(state, seed & 0x1f);
            state += (Integer.reverse(state) ^ step) - (Integer.reverseBytes(step) ^ acc);
            int shift = step & 0x1f;
            int rotated = Integer.rotateRight(step, shift);
            int folded = acc ^ (Integer.rotateLeft(step, shift) ^ rotated);
            mix = step + (state + folded);
            acc = folded ^ (state - ch ^ mix * state);
            sb = sb.append(ch);
            // The low bit of the mixed state decides whether the chunk closes after the character
            // just appended, so every chunk holds at least one character.
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // This flushes the final partial chunk; null or empty input yields a zero-length array.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Maps up to 32 bytes to mixed bytes, keyed by extra and the seed. */
    public byte[] mixBytes(byte[] input, int extra) {
        int mixed = extra ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 417002223;
        int mix = bits ^ 0x18daf2ef;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        // The locals mix, mixed and acc carry over between indexes, so each output byte depends on
        // all earlier input bytes.
        for (int index = 0; index < len; index++) {
            byte b = input[index];
            int step = mixed ^ mix - mixed;
            int round = 3;
            // The body runs exactly three times: round counts 3, 2, 1 and the loop stops when the
            // pre-decrement reaches 0.
            do {
                step ^= (mix | acc) ^ mix & 0x56;
                acc -= Integer.reverse(step) ^ step ^ acc + mix;
            } while (--round > 0);
            acc -= mix * acc;
            int sum = mix + (step + acc);
            int next;
            // The input byte b is used only on this branch; when the difference is below 18, the
            // output for this index comes from the carried state alone.
            if (sum - acc >= 18) {
                step ^= b * acc + (Integer.reverse(acc) ^ step);
                next = sum - (((acc | step) ^ acc & 0x1a4) - (seed ^ step));
            } else {
                next = sum + step;
            }
            mix = next - step;
            mixed = step - (Integer.reverse(step) ^ mix);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 23) - mix ^ mixed);
        }
        return out;
    }

    /** Mixes each of up to 32 values into a new array. */
    public int[] mixArray(int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001690;
        int mix = reversed ^ 0x18daf0da;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] out = new int[len];
        for (int index = 0; index < len; index++) {
            int val = input[index];
            mix -= Integer.bitCount(acc) ^ state;
            int round = 3;
            // The body runs three times; each pass updates acc or state depending on whether the
            // rotated mix equals state.
            do {
                if (Integer.rotateRight(mix, acc & 0x1f) == state) {
                    acc -= acc - state;
                } else {
                    state ^= (Integer.reverseBytes(acc) ^ acc) + (acc + state) * 631;
                }
            } while (--round > 0);
            for (int k = 0; k < 3; k++) {
                acc ^= mix * acc ^ acc * state;
                mix += mix - seed;
            }
            // The element enters state here, and its low five bits pick the rotation; for example,
            // 37 rotates mix right by 5.
            state = (state - (Integer.highestOneBit(val) ^ state) ^ val) - Integer.rotateRight(mix, val & 0x1f);
            out[index] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return out;
    }

    /** Folds up to 32 longs, read from the end, into one long. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 417001799;
        int mix = reversed ^ 0x18daf147;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Elements are read from the end, so {a, b} is folded as b then a.
            long value = values[count - 1 - index];
            // This folds the high half into the low half; 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int[] terms = new int[2];
            int step = acc ^ (Integer.highestOneBit(state) ^ mix);
            terms[0] = Integer.rotateRight(mix, state & 0x1f);
            terms[1] = step * state;
            for (int k = 0; k < 2; k++) {
                state -= Integer.reverseBytes(terms[k]) ^ state ^ (seed ^ step);
            }
            int next = step - seed * state;
            for (int k = 0; k < 3; k++) {
                int t = next ^ folded ^ Integer.rotateRight(mix, mix & 0x1f);
                state = t + (Integer.highestOneBit(seed) ^ next ^ t + mix);
            }
            int tail = next ^ mix;
            acc = tail + ((Integer.reverseBytes(seed) ^ tail) + (seed + mix) * 535);
        }
        // The high 32 bits come from rotateLeft(acc, 18) ^ state ^ mix and the low 32 bits from
        // acc. The mask stops a negative acc from sign-extending into the high half. Empty input
        // returns this packing of the starting values.
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds up to 16x16 matrix cells into one long. */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417002136;
        int mix = reversed ^ 0x18daf298;
        // At most 16 rows and 16 cells per row are read; null rows are skipped without disturbing
        // the state.
        int count = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < count; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int cell = rows[row][col];
                    int[] terms = new int[2];
                    int step = mix ^ Integer.lowestOneBit(acc);
                    mix = step - (step ^ step);
                    terms[0] = acc + mix;
                    terms[1] = (mix | mix) ^ mix & 0x25e;
                    for (int k = 0; k < 2; k++) {
                        state += (acc >>> (seed & 0x1f)) - (Integer.bitCount(terms[k]) ^ state);
                    }
                    acc += Integer.bitCount(seed) ^ mix ^ (Integer.reverse(state) ^ acc);
                    // A cell enters only as the shift amount cell & 0x1f, so cells 3 and 35 fold
                    // alike.
                    state -= mix + mix + (acc >>> (cell & 0x1f));
                }
            }
        }
        // The packing matches foldLongs: mixed high half, raw acc in the low 32 bits.
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Scales up to 32 doubles by seed-derived factors. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 417001786;
        int mix = reversed ^ 0x18daf13a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int index = 0; index < len; index++) {
            Double.doubleToLongBits(values[index]);
            int step = mix + (seed ^ acc);
            int h = step ^ (state ^ state) + (step << (step & 0x1f));
            int next = state - h + (h << (acc + (Integer.rotateLeft(h, acc & 0x1f) ^ Integer.rotateLeft(state, state & 0x1f)) & 0x1f));
            Integer.lowestOneBit(h);
            Integer.rotateLeft(next, seed & 0x1f);
            for (int k = 0; k < 3; k++) {
                h ^= (next + next) * 609 + (state ^ h);
            }
            int base = seed;
            acc = next + (state - base - (h - base));
            mix = h ^ acc * acc;
            // The numerator ranges from 1 to 128 and the divisor is at least 1. For example,
            // masked bits 9 and mix -4 give value * 10 / 5, which doubles the value. Casting mix
            // to double before Math.abs keeps Integer.MIN_VALUE positive. NaN and infinite inputs
            // propagate under IEEE rules.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByRotation(String s) {
        int state = seed;
        int acc = 0x18daefcc ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Unlike splitChunks, characters are read front to back, so the joined chunks
            // reproduce the 64-character prefix.
            char ch = s.charAt(index);
            int product = acc * state;
            for (int round = 0; round < 2; round++) {
                // The comparison is signed, so any negative result takes the rotation branch.
                if ((Integer.reverseBytes(state) ^ product) < 17) {
                    state -= Integer.rotateRight(product, state & 0x1f);
                } else {
                    acc -= (seed | state) ^ state & 0x354;
                }
            }
            // XORing acc with acc ^ state leaves acc equal to state, and the next line likewise
            // sets state to product.
            acc ^= acc ^ state;
            state ^= product ^ state;
            for (int k = 0; k < 4; k++) {
                acc ^= Integer.reverse(seed);
            }
            int rotated = Integer.rotateRight(state, seed & 0x1f);
            sb = sb.append(ch);
            // This tests bit 1 rather than bit 0 to decide whether to close the chunk after this
            // character.
            if (((Integer.rotateLeft(rotated, 30) - acc ^ state) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /** Splits up to 64 characters into chunks whose ends are chosen by the mixing state. */
    public String[] splitByParity(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 417001566;
        int mix = bits ^ 0x18daf05e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char ch = s.charAt(index);
            int shift = acc & 0x1f;
            state -= mix << shift;
            // Java binds + and * tighter than ^, so the character is added to acc before the XOR,
            // and the product (state + acc) * 581 is subtracted within that same operand.
            mix = mix - ((acc | state) ^ acc & 0x361) ^ acc + ch - (state + acc) * 581;
            acc -= Integer.rotateLeft(mix, shift) + ((acc | mix) ^ acc & 0x133);
            int round = 2;
            // The body runs twice, adjusting acc unless state minus seed equals 29.
            do {
                int base = seed;
                if (state - base != 29) {
                    acc -= (base | acc) ^ acc & 0x29c;
                } else {
                    mix ^= (mix | mix) ^ mix & 0x1c8;
                }
            } while (--round > 0);
            sb = sb.append(ch);
            // The low bit of the mixed state closes the chunk; the trailing partial chunk is
            // flushed after the loop.
            if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }
}
