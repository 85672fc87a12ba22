package app.hash100;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Integer, string and array mixing routines keyed by {@link #seed}. */
public final class util8 {
    /**
     * Every method reads seed when it is called, so changing this public field between calls
     * changes all later results.
     */
    public int seed = 445819;
    public final long salt;

    public util8() {
        salt = 361354285L;
    }

    /**
     * Produces one output character for each of the first 64 input characters, taking them from
     * last to first. A null or empty input returns an empty string. For "abc", it reads 'c', then
     * 'b', then 'a', and returns three characters.
     */
    public String scrambleString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 361355217;
        int mix = bitCount ^ 0x1589d7d1;
        if (s == null) {
            s = "";
        }
        // Only indexes 0 to min-1 are ever read, so characters after index 63 have no effect on
        // the result.
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            state ^= s.charAt(min - 1 - i);
            int tmp = state + Integer.rotateLeft(state, mix & 0x1f);
            acc = acc & 0x2be ^ (acc | tmp) ^ (tmp ^ mix);
            if (tmp * tmp > acc) {
                acc = (acc - mix ^ tmp << (tmp & 0x1f)) * mix;
            } else {
                mix += seed + acc;
            }
            mix += seed * mix;
            // The do-while runs its body exactly three times, with round taking the values 3, 2
            // and 1.
            int round = 3;
            do {
                if (Integer.rotateRight(tmp, mix & 0x1f) != acc) {
                    tmp -= seed * tmp;
                } else {
                    acc ^= tmp - seed - (Integer.reverse(acc) ^ mix);
                }
            } while (--round > 0);
            state = tmp ^ seed * tmp;
            // Masking with 0x3f leaves 0 to 63, and adding 32 maps that into the printable ASCII
            // range 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reverses the first 64 characters and cuts the reversed text into pieces, so joining the
     * returned array gives that reversed prefix. A null or empty input yields an empty array. No
     * piece is ever empty, because a character is appended before each split test.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361355100;
        int mix = reverseBytes ^ 0x1589d75c;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(min - 1 - i);
            int distance = state & 0x1f;
            // The value is masked with 3, so branch is always 0, 1, 2 or 3.
            int branch = Integer.rotateRight(mix, distance) & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= Integer.rotateLeft(mix, seed & 0x1f) - Integer.rotateLeft(mix, seed & 0x1f);
                        } else {
                            acc = Integer.rotateRight(acc, distance) + state * mix;
                        }
                    } else {
                        delta = (state >>> distance) - (mix + mix) * 479;
                        state -= delta;
                    }
                } else {
                    delta = Integer.reverseBytes(acc) ^ state;
                    state -= delta;
                }
            } else {
                state += ((seed | state) ^ state & 0xb2) - (mix + state);
            }
            // Feeding the current character into mix makes the later split points depend on the
            // text as well as on seed.
            mix = (state << (acc & 0x1f)) - (mix >> (charAt & 0x1f));
            int shifted = acc >> (state & 0x1f);
            state = shifted - (mix ^ mix ^ ((shifted | acc) ^ shifted & 0xd0));
            acc += (state + acc) * 803;
            if (mix - state >= charAt) {
                int current = seed;
                state ^= mix - current - (acc + charAt) * 891;
                mix = Integer.lowestOneBit(current) ^ mix ^ (mix + acc) * 33 ^ mix;
            } else {
                acc += mix * state - (acc ^ acc);
            }
            builder = builder.append(charAt);
            // A piece ends when bit 1 of the combined value is zero, so a split can fall after any
            // character.
            if (((Integer.rotateLeft(acc, 29) ^ state ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever is left after the loop becomes the last piece, so no character is lost.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * The caller's key is XORed with seed, so the same key gives different hashes under different
     * seeds. Characters are read in forward order, up to 64 of them. A null or empty input skips
     * the loop and hashes only the starting state.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 361354932;
        int mix = reverseBytes ^ 0x1589d6b4;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char charAt = s.charAt(i);
            int round = 2;
            // The loop exits when round reaches zero, so its body runs exactly twice for each
            // character.
            while (true) {
                int next = round - 1;
                if (round <= 0) {
                    break;
                }
                if ((acc + mix) * 473 >= state) {
                    int distance = acc & 0x1f;
                    state -= Integer.rotateLeft(state, distance) + Integer.rotateLeft(state, distance);
                } else {
                    acc ^= (mix | mix) ^ mix & 0x176;
                }
                round = next;
            }
            mix = acc + acc;
            int tmp = acc + (((state | state) ^ state & 0x395) - ((state | mix) ^ state & 0xfd));
            // The shift amount comes from the character's low five bits, which ties each step's
            // output to the text.
            acc = tmp - (tmp >>> (charAt & 0x1f) ^ ((tmp | tmp) ^ tmp & 0x399));
        }
        return Integer.rotateLeft(acc, 8) - mix ^ state;
    }

    /**
     * Returns a new array whose length is the smaller of the input length and 32. A null input
     * gives an empty array. Each value is multiplied by a factor from 1 to 128 and divided by
     * |mix|+1, which is at least 1. The sign is therefore kept, zero stays zero, and NaN stays
     * NaN.
     */
    public double[] weighDoubles(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int acc = 361354614;
        int mix = bitCount ^ 0x1589d576;
        int index = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (; index < len; index++) {
            // The cast keeps only the low 32 bits of the double's IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int tmp = ((mix | acc) ^ mix & 0x151) - (Integer.reverseBytes(acc) ^ mix);
            int round = 2;
            do {
                int xored = acc ^ mix;
                if (xored < acc) {
                    mix = xored;
                } else {
                    mix += (mix + mix) * 329 - (tmp + acc) * 953;
                }
            } while (--round > 0);
            int step = tmp - (((acc | acc) ^ acc & 0xe2) + (tmp >>> (acc & 0x1f)));
            if (mix >> (step & 0x1f) >= 25) {
                mix = mix + (Integer.rotateRight(step, bits & 0x1f) - (step - bits)) ^ ((seed | step) ^ step & 0x273);
            } else {
                acc = ((mix | acc) ^ mix & 0x2b0) - ((acc | step) ^ step & 0x27);
            }
            int current = seed;
            // acc - (seed + acc) always simplifies to -seed, with wrapping. With seed 445819, acc
            // becomes -445819 whatever it held before.
            acc -= current + acc;
            // Adding 1.0 to the masked value gives a multiplier from 1 to 128. The int mix is
            // widened to double before Math.abs, so even Integer.MIN_VALUE gives a positive
            // divisor.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 7) - mix ^ (step ^ (step + current) * 147)) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
