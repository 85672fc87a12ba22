/*
 * Provides independent, deterministic mixing routines keyed by the seed field. They turn strings,
 * byte, int, long and double arrays, integer pairs and small int grids into scrambled strings,
 * chunk lists, mixed arrays, counts, buckets or 32- and 64-bit digests. Each method seeds its own
 * local words (usually state, acc and mix) from seed and a fixed constant, then folds the input in
 * one element at a time through shifts, rotations, multiplies and XORs, deriving each output from
 * the current words. No method writes either field, so calls need no particular order. Apart from
 * mixIntD, which also calls Mixer, a result depends only on the arguments and the current seed.
 */
package app.hash31;

import app.hash108.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over strings, arrays and integer pairs.
 * Arrays are capped at 32 elements (16 per grid dimension), strings at 64 characters.
 */
public final class HashMixer4 {
    /**
     * Read by every method as part of its starting state. Because the field is public and mutable,
     * a caller can change it between calls, and the same input may then give a different result.
     */
    public int seed = 764335;
    public final long salt = 488659458L;

    /**
     * Emits one printable character per input character, so the result length is min(length, 64);
     * null is treated as the empty string. The characters are produced in reverse input order.
     */
    public String scrambleText(String input) {
        int state = seed;
        int acc = 0x1D205DC7 ^ Integer.bitCount(state);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Indexing with n - 1 - i walks the truncated prefix backwards, so for "abc" the first
            // step sees 'c' and the last sees 'a'.
            char ch = text.charAt(n - 1 - i);
            int doubled = acc + acc;
            Integer.highestOneBit(acc);
            for (int k = 0; k < 4; k++) {
                // state is rebuilt here from doubled and seed alone, so the state left by the
                // previous character is replaced; the chaining between characters runs through
                // acc.
                state = Integer.reverse(doubled) ^ doubled ^ doubled - seed;
            }
            // Java binds * and + tighter than ^, so seed * acc is formed first and then XORed with
            // the highestOneBit term.
            int t = doubled ^ (seed * acc ^ (Integer.highestOneBit(state) ^ state));
            state ^= t + ch;
            // Since acc ^ acc is zero and + binds tighter than ^, this amounts to acc = 2 * acc +
            // t.
            acc += t + acc ^ (acc ^ acc);
            int u = t ^ Integer.lowestOneBit(ch);
            for (int k = 0; k < 3; k++) {
                acc -= u - seed ^ state * ch;
                u += (acc | acc) ^ acc & 0x3AD ^ (Integer.reverse(acc) ^ u);
            }
            // Masking with 0x3F gives 0 to 63, and adding 32 maps that into the ASCII range 32 to
            // 95: a masked 0 becomes a space and a masked 33 becomes 'A'.
            sb.append((char) (((Integer.rotateLeft(u, 3) ^ state ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Like scrambleText, this walks the first 64 characters from last to first and emits one
     * character in the range 32 to 95 for each. Here mix is also rotated and carried from step to
     * step.
     */
    public String foldText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659553;
        int mix = bitCount ^ 0x1D205A61;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Because shift binds tighter than ^, this reads acc * ch ^ (mix << (mix & 31)), and
            // the result is then subtracted from acc.
            int t = acc - (acc * ch ^ mix << (mix & 31));
            int u = state + (t - seed - (seed + mix) * 665);
            // The loop body runs once, with k = 0, so (u + k) is just u.
            for (int k = 0; k < 1; k++) {
                u -= (u | ch) ^ u & 0x146;
                t ^= (u + k) * 359;
            }
            state = u ^ (t ^ u ^ ((mix | u) ^ mix & 0x2D2));
            // With the default seed 764335, seed & 31 is 15, so t is rotated right by 15 and mix
            // left by 15 on every character.
            int rotated = Integer.rotateRight(t, seed & 31);
            mix = Integer.rotateLeft(mix, seed & 31) ^ rotated;
            acc = t + ((mix + state) * 891 ^ (t ^ mix));
            sb.append((char) (((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed byte per input byte, for up to 32 bytes; null yields an empty array. key
     * is XORed with seed into the starting state, so different keys start the chain from different
     * words.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int state = key ^ seed;
        int acc = 488660103;
        int mix = Integer.reverse(state) ^ 0x1D205C87;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = acc ^ (acc >> (mix & 31)) - seed * mix;
            // The byte is sign-extended before bitCount, so v = -1 counts 32 set bits while v =
            // 127 counts 7.
            int u = state - ((Integer.bitCount(v) ^ state) + (state - mix));
            // Three words derived from u, t and mix are each folded into t by adding the popcount
            // XOR t.
            int[] ring = {
                    Integer.rotateRight(u, u & 31),
                    t * mix,
                    Integer.reverse(u) ^ mix
            };
            for (int j = 0; j < 3; j++) {
                t += Integer.bitCount(ring[j]) ^ t;
            }
            acc = t - (u ^ Integer.bitCount(v));
            // sh also comes from the sign-extended byte: v = 37 gives 5, and v = -128 (0xFFFFFF80)
            // gives 0.
            int sh = v & 31;
            state = (mix << sh) + Integer.rotateRight(acc, sh);
            for (int k = 0; k < 3; k++) {
                // The product wraps at 32 bits; acc is fixed for all three passes, but mix may
                // change, so later passes can take the other branch.
                if (state * mix == acc) {
                    mix += mix * mix + Integer.rotateRight(acc, mix & 31);
                } else {
                    state ^= Integer.rotateRight(acc, acc & 31) - (acc >> (seed & 31));
                }
            }
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - mix ^ state);
        }
        return out;
    }

    /**
     * Produces one mixed int per input element, for up to 32 elements, with each output depending
     * on all earlier elements through state, acc and mix.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659793;
        int mix = bitCount ^ 0x1D205B51;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = Integer.rotateLeft(acc, v & 31) ^ (acc + state) * 295;
            for (int k = 0; k < 2; k++) {
                // The multiply wraps, so the comparison depends on the sign of the wrapped
                // product, not just on state.
                if ((state + k) * 973 >= k) {
                    mix -= t - mix ^ mix + state;
                } else {
                    mix ^= Integer.reverse(seed) ^ t;
                }
            }
            acc = t + ((t << (mix & 31)) + ((seed | mix) ^ mix & 0x32E));
            // The addition can overflow. With mix = Integer.MAX_VALUE and state = 1, the sum wraps
            // to Integer.MIN_VALUE, so the else branch runs even though state is positive.
            if (mix + state > mix) {
                acc -= Integer.reverse(mix) ^ acc;
                mix += acc - v;
            } else {
                state -= state * acc - (acc - state);
            }
            // state ^ state is zero, so this is mix -= state - mix, that is, mix = 2 * mix -
            // state.
            mix -= state ^ state ^ state - mix;
            int u = state + (seed + acc) * 333;
            state = u - (acc ^ mix ^ (u ^ mix));
            // Shift binds tighter than -, and - tighter than ^, so this is (rotateLeft(acc, 7) -
            // mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 7) - mix ^ state;
        }
        return out;
    }

    /**
     * Rescales each value by a factor derived from the mixing state, keeping its sign, for up to
     * 32 values. The mixing also reads the low 32 bits of each value's IEEE bit pattern.
     */
    public double[] mixDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659973;
        int mix = reverse ^ 0x1D205C05;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Narrowing the long keeps its low 32 bits. For 1.0 the pattern is 0x3FF0000000000000,
            // so bits is 0, and the same holds for -0.0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int t = mix + ((acc + state) * 573 ^ ((state | seed) ^ state & 0x1D7)) ^ state * acc;
            state ^= ((t | seed) ^ t & 0x393) + (Integer.reverse(t) ^ state);
            int u = t - ((Integer.reverse(bits) ^ t) + (seed + acc) * 511);
            int w;
            // The product wraps at 32 bits before it is compared with bits.
            if ((acc + u) * 119 != bits) {
                u += (u + u) * 833;
                w = u * state + (Integer.reverse(acc) ^ state);
            } else {
                int sum = state + acc;
                // sum - sum is zero, so in this branch w is 0 and mix then simply takes the value
                // of u.
                w = sum - sum;
            }
            mix = u ^ w;
            for (int k = 0; k < 4; k++) {
                // The condition reads acc and state, which stay fixed inside this loop, so all
                // four passes take the same arm, while the added amount changes as mix changes.
                mix += (Integer.bitCount(acc) ^ state) >= state
                        ? Integer.bitCount(bits) ^ mix ^ ((acc | mix) ^ acc & 0x2E2)
                        : (acc << (state & 31)) - Integer.rotateRight(mix, seed & 31);
            }
            acc = mix - acc;
            // The multiplier lies between 1 and 128, and the divisor is at least 1 because mix is
            // cast to double before abs; Integer.MIN_VALUE therefore gives 2147483648.0. For
            // example, input 3.0 with a masked 5 and mix = -2 gives 3.0 * 6 / 3 = 6.0. Zero, NaN
            // and infinities keep their value class. Because input * factor is formed first, a
            // value near Double.MAX_VALUE can overflow to infinity before the division.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into acc, takes the gcd of two adjusted magnitudes, and XORs that gcd
     * with further mixed words.
     */
    public long gcdHash(int x, int y) {
        int bits = Integer.bitCount(x ^ y ^ seed) ^ 0x1D205B6F;
        int t = (bits + seed) * 469;
        // t << (t & 31) shifts by the low five bits of t itself, and the whole expression wraps at
        // 32 bits.
        int acc = 488659823 + ((t ^ x) + (bits + t) * 463) + (t << (t & 31));
        int mask = bits & 0xBA ^ (seed | bits);
        int product = acc * x;
        // The magnitudes are taken as long, so Integer.MIN_VALUE gives 2147483648 rather than a
        // negative value. Adding the low byte and 1 makes both g and h at least 1, so the loop
        // below always ends. For example, x = 6 and y = 13 with both low bytes 0 give g = 7 and h
        // = 14, and the gcd is 7.
        long g = Math.abs((long) x) + (product & 0xFF) + 1L;
        long h = Math.abs((long) y) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0) {
            long r = g % h;
            g = h;
            h = r;
        }
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of g are all inverted.
        return g ^ (mask ^ (Integer.rotateLeft(acc, 13) ^ product));
    }

    /**
     * Digests up to 16 rows of up to 16 columns into a long, skipping null rows. Null or empty
     * grids return a value derived only from the starting words.
     */
    public long digestGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488660433;
        int mix = bitCount ^ 0x1D205DD1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                state += (acc << (state & 31)) + (Integer.bitCount(acc) ^ mix);
                for (int k = 0; k < 3; k++) {
                    // lowestOneBit(state) ^ state clears the lowest set bit, so it is 0 when state
                    // is 0 or a power of two. For state = 3 it gives 2, which matches when k = 2.
                    // state can change inside this loop, so each pass tests a fresh value.
                    if ((Integer.lowestOneBit(state) ^ state) == k) {
                        state += seed + acc;
                    } else {
                        // XORing acc with itself sets it to zero.
                        acc ^= acc;
                    }
                }
                for (int k = 0; k < 4; k++) {
                    int t = mix + (state - acc);
                    // + binds tighter than ^, and acc + t + (t - acc) is 2 * t, so mix becomes t ^
                    // (t + t).
                    mix = t ^ acc + t + (t - acc);
                }
                int t = acc - ((mix ^ seed) - v * state);
                int u = ((t | state) ^ t & 0x278) + seed * mix;
                acc = u + (state * state - Integer.rotateRight(state, u & 31));
            }
        }

        // The int on the left is shifted into the upper 32 bits, and acc & 0xFFFFFFFFL fills the
        // lower 32 bits without sign extension: a high word of 1 with acc = -1 gives
        // 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * out[i] is a running total after element i, built by subtracting one packed 64-bit word per
     * element. The difference out[i - 1] - out[i] therefore recovers element i's packed word, and
     * long arithmetic wraps on overflow.
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        int mix = 488659889;
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = (state + mix) * 525;
            mix += (Integer.reverseBytes(mix) ^ state) - (Integer.bitCount(mix) ^ mix);
            // The comparison is signed, so the branch depends on the sign bits of both sides as
            // well as their size.
            if ((Integer.reverseBytes(t) ^ state) <= t) {
                int u = state ^ t;
                mix = u + ((u + u) * 903 ^ u << (t & 31));
            } else {
                state -= Integer.highestOneBit(seed) ^ state;
            }
            // The two derived words feed their highest set bit into mix, one per pass, while seed
            // + t is added each time.
            int[] ring = {state + state, (t | mix) ^ t & 0x3C1};
            for (int k = 0; k < 2; k++) {
                mix = (mix ^ Integer.highestOneBit(ring[k])) + (seed + t);
            }
            int u = (t ^ (Integer.reverseBytes(v) ^ mix) - v * state) - state * state;
            // The high word is state ^ (rotateLeft(mix, 19) - u) and the low word is mix taken
            // unsigned. For example, a first packed word of 0x0000000100000002 gives out[0] =
            // -0x100000002.
            sum -= (long) (state ^ Integer.rotateLeft(mix, 19) - u) << 32 ^ mix & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Rescales each of up to 32 values by a mixing-derived factor in the same way as mixDoubles,
     * keeping the sign, but with a different chain of state updates.
     */
    public double[] scaleDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488660441;
        int mix = reverse ^ 0x1D205DD9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // This assignment amounts to acc = state.
            acc += state - acc;
            int sh = mix & 31;
            // >>= is an arithmetic shift, so the sign is kept: state = -8 with sh = 2 becomes -2.
            state >>= sh;
            for (int k = 0; k < 1; k++) {
                // acc << sh can overflow into the sign bit, which then changes the outcome of the
                // comparison.
                if (acc << sh >= state) {
                    acc += state - mix + state * acc;
                } else {
                    state ^= acc + mix - ((mix | k) ^ mix & 0x2DD);
                }
            }
            // >>> shifts in zeros, unlike the arithmetic shift applied to state above.
            mix += (acc >>> sh) - ((bits | state) ^ state & 0x205);
            out[i] = input[i] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 ints into a long, skipping null rows, with each cell passing through
     * two four-round loops.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659676;
        int mix = bitCount ^ 0x1D205ADC;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                for (int k = 0; k < 4; k++) {
                    // mix >>> s equals mix only when s is 0 or mix is 0: a negative mix turns
                    // non-negative, and a positive one shrinks.
                    if (mix >>> (acc & 31) == mix) {
                        acc += state * state;
                    } else {
                        mix += (acc + mix) * 761 - ((mix | k) ^ mix & 0x83);
                    }
                }
                // The cell value enters here and as the shift amount v & 31 in the mix update
                // below.
                int t = acc + v + state * seed;
                int u = t + (t + acc) * 387;
                mix = u + (u << (v & 31) ^ Integer.rotateLeft(state, seed & 31));
                // acc - acc is zero, so this works out to acc = acc + state * acc, wrapping at 32
                // bits.
                acc -= acc - acc - state * acc;
                for (int k = 0; k < 4; k++) {
                    mix -= seed ^ mix;
                    acc -= acc * mix;
                }
            }
        }
        // The upper word is (rotateLeft(acc, 11) - mix) ^ state, and the lower word is acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive chunks.
     * Concatenating the chunks gives that reversed prefix, no chunk is empty, and null or empty
     * input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488660343;
        int mix = reverseBytes ^ 0x1D205D77;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            acc = (mix << (state & 31)) + (acc + state);
            int t = mix ^ (state ^ acc) + (acc + acc);
            // The comparison is signed, so a negative acc only passes when the left side is more
            // negative still.
            if ((Integer.reverse(state) ^ state) <= acc) {
                t += (t + ch) * 923;
            } else {
                acc = (state | acc) ^ state & 0x8B ^ acc;
            }
            // t ^ (x ^ t) cancels to x, so mix becomes the highest set bit of acc: 64 for acc =
            // 100, 0 for 0, and Integer.MIN_VALUE for any negative acc.
            mix = t ^ (Integer.highestOneBit(acc) ^ t);
            sb.append(ch);
            // A chunk ends after the current character whenever bits 1 and 2 of the derived word
            // are both clear.
            if (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Only a non-empty remainder is added, so the result never ends with an empty chunk.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps one int to another using seed and a fixed constant, with a branch chosen by the low two
     * bits of acc + v.
     */
    public int mixInt(int input) {
        int v = input ^ seed;
        int tail = 488660401;
        int mix = Integer.reverseBytes(v) ^ 0x1D205DB1;
        int acc = mix + ((Integer.lowestOneBit(mix) ^ v) + Integer.rotateLeft(v, mix & 31));
        // This reads (acc + v) & 3. Of the four values, only 1 and 2 change acc, and 3 matches no
        // case, so acc is left as it is.
        switch (acc + v & 3) {
            case 0:
                Integer.reverse(488660401);
                break;

            case 1:
                acc += v ^ Integer.reverse(488660401);
                break;

            case 2:
                v = v & 0x2E1 ^ (v | 0x1D205DB1);
                acc += v ^ ((acc | acc) ^ acc & 0x2FC);
                break;
        }
        // This amounts to t = 2 * acc - 488660401, wrapping.
        int t = acc - (488660401 - acc);
        int u = (-1164189998 * acc - ((acc | 0x1D205DB1) ^ acc & 0x55) - 675529597) * 333 ^ 488660401 - t;
        // When seed + u equals the constant, tail keeps its starting value and t is reworked
        // instead.
        if (seed + u != 488660401) {
            tail = 488660401 - ((Integer.reverseBytes(u) ^ t) + Integer.rotateLeft(u, 17));
        } else {
            t = u + t - Integer.rotateLeft(t, 17);
        }
        // This reads u ^ (rotateLeft(tail, 14) - t).
        return u ^ Integer.rotateLeft(tail, 14) - t;
    }

    /**
     * Combines x, y and seed into one int, choosing one of three adjustments from the low two bits
     * of a mixed word.
     */
    public int combinePair(int x, int y) {
        int v = y ^ x ^ seed;
        int bitCount = Integer.bitCount(v);
        int base = 488660105;
        int mix = bitCount ^ 0x1D205C89;
        int acc = (v + x) * 739 ^ (mix + 488660105) * 483;

        // & binds tighter than ^, so the selector is ((acc | mix) ^ (acc & 0x3AF)) & 3. Values 2
        // and 3 both reach the default arm.
        switch (((acc | mix) ^ acc & 0x3AF) & 3) {
            case 0:
                // In this case base is rebuilt from seed alone, so x and y reach the result only
                // through acc, mix, t and rotated.
                base = (0x1D205C89 | seed) ^ 0x1D205C09;
                break;

            case 1:
                mix = Integer.rotateRight(mix, mix & 31);
                break;

            default:
                acc -= Integer.lowestOneBit(seed) ^ mix;
                break;
        }
        int t = mix ^ ((seed | acc) ^ acc & 0x299) + (acc + mix) * 761;
        int rotated = Integer.rotateLeft(t, x & 31);
        // + binds tighter than ^, so the result is acc ^ (rotateLeft(..., 26) + ((acc >> (seed &
        // 31)) ^ t)).
        return acc
                ^ Integer.rotateLeft(base - (rotated ^ base + seed) - ((x | t) ^ t & 0x31D), 26)
                + (acc >> (seed & 31) ^ t);
    }

    /**
     * Hashes up to 64 characters, last to first, into an int. base is XORed with seed, so
     * different bases start from different words.
     */
    public int hashTextSeeded(String input, int base) {
        int acc = base ^ seed;
        int mix = Integer.bitCount(acc) ^ 0x1D205A6E;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = seed ^ 0x1D205A6E;
            acc -= 488659566 + acc;
            mix = t + (((ch | 0x1D205A6E) ^ 0x226) + (0x1D205A6E ^ acc));
            int k = 4;
            // The body runs four times, with k = 4, 3, 2 and 1. The test k + 488659565 > 488659566
            // holds exactly when k > 1, so the first three passes shift mix and only the last
            // pass, with k = 1, updates acc.
            do {
                if (k + 488659565 > 488659566) {
                    mix -= 488659566 >>> (mix & 31);
                } else {
                    acc ^= 488659566 * mix;
                }
            } while (--k > 0);
        }
        return Integer.rotateLeft(488659566, 24) - mix ^ acc;
    }

    /**
     * Mixes x, y and seed into one int, branching on whether adding v to a constant wraps below
     * that constant.
     */
    public int mixPair(int x, int y) {
        int v = y ^ x ^ seed;
        int reverse = Integer.reverse(v);
        int acc = 488660348;
        int mix = reverse ^ 0x1D205D7C;
        int sum = 488660348 + v;
        // sum falls below the constant when v is negative (v = -1 gives the constant minus 1), or
        // when a large positive v overflows (v = Integer.MAX_VALUE wraps negative).
        if (sum < 488660348) {
            acc = ((sum | sum) ^ sum & 0x2EA) + (488660348 >>> (seed & 31));
            v = sum;
        } else {
            mix += Integer.rotateRight(v, x & 31);
        }
        // Each pass rotates mix left by k, so the rotations are 0, 1, 2 and 3.
        for (int k = 0; k < 4; k++) {
            acc += (mix + mix) * 937 - v * v;
            mix += Integer.rotateLeft(mix, k & 31) - (acc >> (seed & 31));
        }
        // The rotation distance comes from v, which is the wrapped sum when the first branch was
        // taken.
        int rotated = Integer.rotateLeft(acc, v & 31);
        int t = (mix + rotated) * 417;
        int u = rotated - (Integer.rotateRight(acc, x & 31) + (x + t));
        return Integer.rotateLeft(acc, 1) + t ^ u;
    }

    /**
     * Splits up to 32 ints into eight buckets in a LinkedHashMap. Keys appear in the order each
     * bucket is first used, and only buckets that receive a value are present. Input is read last
     * to first, so each list holds mixed values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488660416;
        int mix = reverse ^ 0x1D205DC0;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            mix = mix + (((mix | acc) ^ mix & 0x190) + (mix ^ mix)) + (state + v) * 753;
            int sh = mix & 31;
            acc ^= mix >>> sh ^ (seed ^ mix);
            // acc ^ acc is zero, so this branch is taken exactly when state is negative.
            if ((acc ^ acc) > state) {
                acc = acc ^ acc - v + (mix - state) ^ Integer.rotateLeft(state, sh);
            } else {
                mix = Integer.rotateLeft(acc, acc & 31) + (mix + v);
            }
            state ^= acc * mix ^ Integer.rotateRight(mix, v & 31);
            // Clearing the sign bit keeps the remainder in 0 to 7; for example a derived word of
            // -1 gives 0x7FFFFFFF % 8 = 7.
            int bucket = ((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x7FFFFFFF) % 8;
            // The stored value is v ^ mix, not v itself, and an element that repeats lands in a
            // list once per occurrence.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Splits up to 32 ints, in input order, into at most three buckets keyed 0 to 2, storing v ^ w
     * for each.
     */
    public Map<Integer, List<Integer>> bucketIntsMod3(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = seed ^ state;
            int u = state * t;
            // The loop body runs once, with k = 0.
            for (int k = 0; k < 1; k++) {
                u = (u + v) * 583;
                state ^= (state + t) * 189 ^ (t + u) * 873;
            }
            Integer.reverseBytes(u);
            int w = t - seed;
            int z;
            // The sum wraps at 32 bits before it is compared with v.
            if (state + seed <= v) {
                // t - t is zero, so in this branch z is 0 and only w carries the adjustment.
                z = t - t;
                w ^= (z ^ seed) - ((seed | z) ^ z & 0x1B6);
            } else {
                z = t - (Integer.reverseBytes(t) ^ w);
            }
            // Clearing the sign bit before % 3 keeps the key in 0 to 2.
            int bucket = ((Integer.rotateLeft(z, 7) ^ state ^ w) & 0x7FFFFFFF) % 3;
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ w);
        }
        return out;
    }

    /**
     * Digests up to 16 by 16 ints into a long, reading each row from right to left and skipping
     * null rows.
     */
    public long hashGridChain(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659475;
        int mix = reverse ^ 0x1D205A13;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                // The first entry, state ^ state, is zero, so the first of the four passes adds
                // only the mix term.
                int[] ring = {state ^ state, acc + acc, mix << (mix & 31), state & 0x1D4 ^ (seed | state)};
                for (int k = 0; k < 4; k++) {
                    state += ring[k] * acc ^ ((mix | mix) ^ mix & 0x1A4);
                }
                int t;
                // The comparison is signed; reverseBytes moves the low byte of v into the sign
                // position, and this often decides the outcome.
                if ((Integer.reverseBytes(v) ^ mix) < v) {
                    t = acc ^ state - v;
                    state += (t | state) ^ t & 0x17E;
                } else {
                    t = acc + v * acc;
                }
                int u = mix ^ ((t | seed) ^ t & 0x28B);
                acc = t + (state ^ t);
                mix = u - (((u | state) ^ u & 0x30A) - (Integer.reverse(seed) ^ u));
            }
        }

        // The upper word is rotateLeft(acc, 20) ^ state ^ mix, and the lower word is acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Digests up to 16 by 16 ints into a long, skipping null rows, with a four-way branch on the
     * low two bits of state ^ v for each cell.
     */
    public long digestRagged(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488660101;
        int mix = reverseBytes ^ 0x1D205C85;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int t = acc + v;
                int u = acc ^ t * 49 - t * 123;
                // Cases 0 and 1 change state, case 2 changes mix and case 3 changes u before the
                // common steps below.
                switch ((state ^ v) & 3) {
                    case 0:
                        state -= (u ^ v) - (Integer.reverseBytes(u) ^ u);
                        break;

                    case 1:
                        state ^= (seed + state) * 417 + (mix + u) * 519;
                        break;

                    case 2:
                        mix ^= state + mix;
                        break;

                    case 3:
                        u ^= ((state | seed) ^ state & 0x8B) - (seed + state) * 955;
                        break;

                    default:
                        state = Integer.rotateLeft(u, mix & 31);
                }

                // state is overwritten here, so its value from the switch survives only through
                // the shift amount state & 31.
                state = (mix + v) * 243 - (u >>> (state & 31));
                int w = u - (mix - u - ((u | u) ^ u & 0x368));
                mix += (v + state) * 851;
                // acc takes all three words, so it links each cell to the next.
                acc = w - (Integer.rotateRight(state, mix & 31) - (seed + state));
            }
        }
        // The upper word is rotateLeft(acc, 28) ^ state ^ mix, and the lower word is acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, starting from key ^ seed; null yields
     * an empty array.
     */
    public byte[] mixBytesSeeded(byte[] input, int key) {
        int state = key ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488659816;
        int mix = reverseBytes ^ 0x1D205B68;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // input[i] is sign-extended before the OR, so a negative byte sets all 24 upper bits
            // of that term.
            int t = state - ((state ^ mix) - ((input[i] | acc) ^ acc & 0xD6)) - (mix ^ acc);
            for (int k = 0; k < 4; k++) {
                // acc does not change inside this loop, so mix is shifted by the same amount four
                // times. When acc & 31 is 8 or more, the total shift reaches 32 and mix becomes 0.
                mix <<= acc & 31;
                // Over the four passes, t decreases by 4 * (seed + acc).
                t -= seed + acc;
            }
            for (int k = 0; k < 2; k++) {
                // Both passes use the same mix and t, but the second starts from the acc left by
                // the first.
                acc = acc ^ mix * mix + (Integer.bitCount(seed) ^ mix) ^ (mix >>> (seed & 31)) - (mix + t);
            }
            state = t ^ ((mix | t) ^ mix & 0xA5 ^ ((mix | mix) ^ mix & 0x226));
            // The cast keeps the low 8 bits of rotateLeft(acc, 24) ^ state ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 24) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string and one hex suffix. The
     * suffix is derived from the string's hashCode and the state built from earlier strings, so
     * equal strings at different positions can get different keys. Insertion order of first
     * appearance is kept.
     */
    public Map<String, Integer> countHexKeys(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659597;
        int mix = reverse ^ 0x1D205A8D;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element hashes as 0 and is keyed as the empty string below.
            int h = s == null ? 0 : s.hashCode();
            int t = mix ^ state * mix;
            int[] ring = {
                    Integer.rotateLeft(t, h & 31),
                    state * state,
                    t - state,
                    h * t
            };
            for (int k = 0; k < 4; k++) {
                state = (state & 0x27B ^ (state | acc)) - (ring[k] + t) * 739;
            }
            mix = acc - t;
            acc = (acc ^ Integer.reverseBytes(acc)) - (mix - state);
            state = mix >>> (mix & 31);
            if (acc >> (seed & 31) <= state) {
                mix = (acc ^ acc) - Integer.rotateRight(mix, state & 31);
            } else {
                acc += seed ^ acc;
            }
            // The suffix value is 0 to 31, printed in lowercase hex without leading zeros, so "ab
            // " with value 26 becomes "ab1a". Different pairs can meet: "a" with 0x1f and "a1"
            // with 0xf both give "a1f".
            String key = (s == null ? "" : s).trim()
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x1F);
            // Keys already present have their count increased by one; new keys start at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int using a fixed rotation constant and four additive passes.
     */
    public int mixPairB(int x, int y) {
        int v = y ^ x ^ seed;
        Integer.reverse(v);
        int rotated = Integer.rotateRight(488660243, 19);
        // This reads (((x | v) ^ (v & 0xED)) >>> (rotated & 31)) ^ (seed + v), since + binds
        // tighter than ^ and & tighter than ^.
        int acc = ((x | v) ^ v & 0xED) >>> (rotated & 31) ^ seed + v;
        Integer.rotateLeft(v, v & 31);
        for (int k = 0; k < 4; k++) {
            // The two v terms cancel under XOR, so each pass adds reverseBytes(acc) ^ seed; acc is
            // fixed here, so v grows by four times that amount, wrapping.
            v += Integer.reverseBytes(acc) ^ v ^ (seed ^ v);
        }
        return acc ^ (v ^ Integer.rotateLeft(rotated, 17));
    }

    /**
     * Mixes x, y and seed into one int, with a three-way branch on the lowest set bit of x XOR
     * mix.
     */
    public int mixPairC(int x, int y) {
        int v = y ^ x ^ seed;
        int mix = Integer.reverseBytes(v) ^ 0x1D205C6F;
        int acc = v - (((seed | v) ^ v & 0xDC) - (Integer.highestOneBit(x) ^ v));
        int doubled = acc + acc;
        int t = 0x1D205C6F ^ (mix * 488660079 ^ doubled);
        int u = t + (t << (x & 31));
        // The selector is (lowestOneBit(x) ^ mix) & 3, and values 2 and 3 both reach the default
        // arm.
        switch ((Integer.lowestOneBit(x) ^ mix) & 3) {
            case 0:
                u += mix;
                break;

            case 1:
                acc ^= doubled * 521;
                break;

            default:
                mix = u + acc - (mix ^ Integer.reverse(mix));
                break;
        }
        // The rotation runs first, then + mix, then ^ acc, following Java precedence.
        return Integer.rotateLeft(u - (Integer.reverse(x) ^ acc), 9) + mix ^ acc;
    }

    /**
     * Each out[i] is the XOR of the packed 64-bit words of elements 0 through i, so out[i] ^ out[i
     * - 1] recovers element i's word, and an empty or null input gives an empty array.
     */
    public long[] cumulativeLongsB(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659526;
        int mix = reverse ^ 0x1D205A46;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long chain = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc ^ (mix + acc) * 979;
            int u = state - (t >> (seed & 31));
            int w = t + mix;
            mix -= w * 541 + w;
            acc = t - ((t ^ v) - (t - u));
            // This reads (u * mix) & 3, with a wrapping product; values 2 and 3 go to the default
            // arm.
            switch (u * mix & 3) {
                case 0:
                    u -= Integer.rotateRight(acc, seed & 31) + (u >>> (v & 31));
                    break;

                case 1:
                    u += (mix >>> (acc & 31)) - (mix + v) * 595;
                    break;

                default:
                    mix -= Integer.rotateRight(u, mix & 31);
                    break;
            }
            // + binds tighter than ^, so state = u ^ (((acc | u) ^ (acc & 0x3B6)) +
            // (reverseBytes(v) ^ acc)).
            state = u ^ ((acc | u) ^ acc & 0x3B6) + (Integer.reverseBytes(v) ^ acc);
            Integer.rotateLeft(state, v & 31);
            Integer.highestOneBit(v);
            for (int k = 0; k < 3; k++) {
                // Each pass subtracts (mix + acc) * 393 from the updated mix, wrapping.
                mix -= (mix + acc) * 393;
            }
            // The upper word is (rotateLeft(acc, 22) - mix) ^ state, and the lower word is acc
            // without sign extension; both are XORed into chain.
            chain ^= (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;

            out[i] = chain;
        }
        return out;
    }

    /**
     * Like scrambleText, this emits one character in 32 to 95 for each of the first 64 input
     * characters, last to first, but it seeds acc from the reversed seed.
     */
    public String scrambleTextB(String input) {
        int state = seed;
        int acc = 0x1D205BEA ^ Integer.reverse(state);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // The character is widened to int and offset by acc before mixing.
            int code = text.charAt(n - 1 - i) + acc;
            // acc ^ acc is zero, so t = state - ((seed | acc) ^ (acc & 0x2BE)).
            int t = state - ((acc ^ acc) + ((seed | acc) ^ acc & 0x2BE));
            for (int k = 0; k < 4; k++) {
                // Each pass shifts acc by the low five bits of the current code, so the four
                // passes can shift by different amounts.
                code = (acc << (code & 31)) - (code + acc) * 909;
            }
            // This reads ((t - code) ^ code) ^ acc.
            state = t - code ^ (code ^ acc);
            sb.append((char) (((Integer.rotateLeft(code, 18) - acc ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales up to 32 values by a mixing-derived factor between 1 and 128, divided by |mix| + 1,
     * keeping each value's sign.
     */
    public double[] warpDoubles(double[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488660435;
        int mix = reverse ^ 0x1D205DD3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            // mix - mix is zero, so this reduces to t = state ^ (mix ^ bits).
            int t = state ^ mix - mix + (mix ^ bits);
            Integer.rotateLeft(acc, t & 31);
            Integer.rotateRight(acc, seed & 31);
            Integer.rotateLeft(acc, seed & 31);
            for (int k = 0; k < 3; k++) {
                // Each pass sets t = (mix - t) ^ (acc + acc), so the result after three passes
                // still depends on the starting t.
                t = mix - t ^ acc + acc;
            }
            acc -= mix * bits - (mix + t);
            // The low 32 bits of the value's IEEE pattern feed the next element's state.
            state = t + (bits + t) * 331;
            out[i] = input[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 ints into a new int, then sorts the mixed values, so position i of
     * the result no longer corresponds to input[i].
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659911;
        int mix = bitCount ^ 0x1D205BC7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // + and - bind tighter than ^, so t = acc ^ ((lowestOneBit(state) ^ state) - (state +
            // v)).
            int t = acc ^ (Integer.lowestOneBit(state) ^ state) - (state + v);
            for (int k = 0; k < 3; k++) {
                if ((t ^ state) > t) {
                    mix += Integer.rotateLeft(state, t & 31) ^ Integer.rotateLeft(mix, v & 31);
                } else {
                    state += state ^ mix;
                }
            }
            state += Integer.rotateLeft(mix, state & 31) + mix * t;
            mix ^= t * seed + state * state;
            int u = t ^ state - mix;
            // The sum wraps before it is compared with v, so the branch taken can differ from the
            // unwrapped arithmetic.
            if (state + u <= v) {
                int w = u >>> (seed & 31);
                acc = w ^ (state + w ^ ((mix | w) ^ mix & 0x358));
            } else {
                acc = u - (u + mix);
            }
            out[i] = Integer.rotateLeft(acc, 10) - mix ^ state;
        }
        // insertion sort, ascending unless descending is set
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Entries move right only while they are strictly greater (ascending) or strictly
            // smaller (descending) than key, so equal values stay in place. Ascending [3, 1, 2]
            // becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into a single packed long.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488659733;
        int mix = reverseBytes ^ 0x1D205B15;
        int n = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // Each long is folded to 32 bits as its low word XOR its high word: 0x0000000100000002
            // gives 3, and -1L gives 0.
            int t = state ^ Integer.rotateLeft(acc, seed & 31) ^ (int) (v ^ (v >>> 32));
            for (int k = 0; k < 2; k++) {
                // sh is read from the current acc on each pass, so the second pass can rotate by a
                // different amount.
                int sh = acc & 31;
                acc ^= Integer.rotateLeft(acc, sh) - Integer.rotateLeft(t, sh);
            }
            mix = Integer.bitCount(t) ^ mix ^ (mix & 0x56 ^ (mix | acc));
            int sh = acc & 31;
            state = Integer.rotateLeft(acc, sh) - Integer.rotateRight(acc, seed & 31);
            for (int k = 0; k < 3; k++) {
                // The rotation equals mix itself when state & 31 is 0 or when mix is 0 or -1,
                // among other bit patterns.
                if (Integer.rotateRight(mix, state & 31) != mix) {
                    // XORing mix ^ state into state leaves state equal to mix.
                    state ^= mix ^ state;
                } else {
                    mix -= (seed | acc) ^ acc & 0x96 ^ Integer.rotateRight(acc, sh);
                }
            }
            acc ^= (Integer.reverseBytes(state) ^ state) - (Integer.bitCount(mix) ^ acc);
        }

        // The upper word is (rotateLeft(acc, 20) + mix) ^ state, and the lower word is acc without
        // sign extension.
        return (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1
     * when none matches or input is null or empty. target also seeds state, so every derived word
     * depends on it.
     */
    public int findMixedIndex(int[] input, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 488659708;
        int mix = bitCount ^ 0x1D205AFC;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            acc = (acc + seed) * 513 ^ state + mix;
            for (int k = 0; k < 3; k++) {
                if (((state | k) ^ state & 0x1B7) <= state) {
                    mix -= mix << (v & 31) ^ mix * v;
                } else {
                    // Subtracting mix from itself sets it to zero.
                    mix -= mix;
                }
            }
            int t = mix - ((Integer.reverseBytes(v) ^ state) - (mix - acc));
            Integer.reverse(t);
            for (int k = 0; k < 2; k++) {
                t = seed ^ state;
            }
            // t here is seed ^ state, as set by the loop above.
            mix = t + ((t ^ v) - Integer.rotateRight(acc, v & 31));
            // out is overwritten on each match, so a later match replaces an earlier one.
            if ((Integer.rotateLeft(acc, 26) + mix ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 for each of the first 64 characters, last to first,
     * branching on a rotation of mix before each step.
     */
    public String scrambleTextC(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659905;
        int mix = reverse ^ 0x1D205BC1;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Only values 2 and 3 change a word before the common steps below.
            switch (Integer.rotateRight(mix, acc & 31) & 3) {
                case 0:
                    Integer.reverseBytes(mix);
                    break;

                case 1:
                    break;

                case 2:
                    acc ^= mix + state + (mix ^ state);
                    break;

                case 3:
                    state ^= seed ^ acc;
                    break;

                default:
                    acc += Integer.reverseBytes(ch) ^ state;
            }

            int t = (acc | state) ^ acc & 0x27F;
            // This reads t ^ ((t * state) - (ch * t)).
            mix = t ^ t * state - ch * t;
            Integer.reverseBytes(seed);
            Integer.rotateLeft(mix, state & 31);
            for (int k = 0; k < 3; k++) {
                // state and seed are fixed inside this loop, so acc grows by three times
                // rotateLeft(state, seed & 31).
                acc += Integer.rotateLeft(state, seed & 31);
            }
            // highestOneBit(mix) ^ mix clears the top set bit, for example 0b1011 becomes 0b0011.
            state ^= Integer.highestOneBit(mix) ^ mix;
            sb.append((char) (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, starting from key ^ seed.
     */
    public byte[] mixBytesC(byte[] input, int key) {
        int state = key ^ seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488660305;
        int mix = bitCount ^ 0x1D205D51;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // This equals state * (1 + v) with wrapping, so a byte of -1 makes t zero.
            int t = state + state * v;
            acc = acc ^ (t + v) * 891 ^ ((seed | t) ^ t & 0x67) - t * v;
            int u;
            // The left side clears the lowest set bit of mix before it is compared with acc.
            if ((Integer.lowestOneBit(mix) ^ mix) != acc) {
                u = t + ((t << (acc & 31)) + (mix >> (v & 31)));
                acc += (seed | u) ^ u & 0x243;
            } else {
                u = t ^ Integer.rotateLeft(mix, mix & 31);
            }
            state = (u + mix) * 287;
            for (int k = 0; k < 3; k++) {
                // sh is read from acc at the start of each pass, so each rotation uses the acc
                // left by the previous pass.
                int sh = acc & 31;
                acc ^= Integer.rotateLeft(mix, sh) + Integer.rotateLeft(acc, sh);
                mix += mix - mix;
            }
            // The cast keeps the low 8 bits of (rotateLeft(acc, 4) + mix) ^ state.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters in forward order into an int, starting from base ^ seed.
     */
    public int hashTextB(String input, int base) {
        int state = base ^ seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488660218;
        int mix = reverseBytes ^ 0x1D205CFA;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // This clears the top set bit of acc before the character is added.
            int t = (Integer.highestOneBit(acc) ^ acc) + ch;
            mix += t + acc * seed;
            int u = acc >>> (acc & 31);
            acc ^= mix + u;
            // The rotation equals mix when seed & 31 is 0 or when mix is 0 or -1, and then the
            // else branch runs.
            if (Integer.rotateRight(mix, seed & 31) != mix) {
                state = (u + u) * 339 ^ (mix ^ seed);
                acc = (mix >> (seed & 31)) - Integer.rotateLeft(acc, state & 31);
            } else {
                state = u - ((mix + seed) * 513 - (acc << (seed & 31)));
            }
        }
        // This reads (rotateLeft(acc, 6) + mix) ^ state.
        return Integer.rotateLeft(acc, 6) + mix ^ state;
    }

    /**
     * Splits up to 32 ints, read last to first, into buckets keyed 0 to 12 in a TreeMap. Keys
     * therefore iterate in ascending order, and only buckets that are used appear.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488659985;
        int mix = reverse ^ 0x1D205C11;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int sh = acc & 31;
            // This reads state -= ((state + v) * 223) ^ (state << sh).
            state -= (state + v) * 223 ^ state << sh;
            mix = mix - (Integer.rotateRight(acc, mix & 31) ^ acc * acc) ^ ((acc | acc) ^ acc & 0x21F);

            // Values 2 and 3 of the selector both reach the default arm.
            switch (((state | mix) ^ state & 0x9F) & 3) {
                case 0:
                    acc ^= Integer.highestOneBit(v);
                    break;

                case 1:
                    mix ^= Integer.rotateRight(state, sh) + (seed + mix) * 677;
                    break;

                default:
                    acc += acc * mix ^ (acc ^ state);
                    break;
            }

            acc += mix ^ state;
            // Clearing the sign bit keeps the remainder in 0 to 12.
            int bucket = ((Integer.rotateLeft(acc, 13) + mix ^ state) & 0x7FFFFFFF) % 13;
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into consecutive non-empty chunks whose
     * concatenation is that prefix. Cuts fall between UTF-16 code units.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int acc = 0x1D205D96 ^ Integer.reverseBytes(state);
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int square = state * state;
            int t = acc ^ (state + state) * 89;
            int sh = t & 31;
            int u = state ^ (t >> sh) + (Integer.highestOneBit(ch) ^ state);
            int w;
            // Both sides are signed and square wraps, so the comparison follows the wrapped
            // values.
            if (Integer.rotateLeft(t, ch & 31) <= square) {
                w = square - (((u | ch) ^ u & 0x118) - t * ch);
                t -= (Integer.reverse(w) ^ t) - Integer.rotateLeft(w, sh);
            } else {
                // This reads square ^ (t >>> (u & 31)).
                w = square ^ t >>> (u & 31);
            }
            acc = t ^ seed + u;
            state = u * w - (w + w) * 707;
            sb.append(ch);
            // A chunk ends after the current character when the low two bits of the derived word
            // are both zero.
            if (((Integer.rotateLeft(w, 14) - acc ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Maps one int to another using seed, a reversed-bit mix and a four-way branch on a rotation
     * of acc.
     */
    public int mixIntB(int input) {
        int v = seed ^ input;
        int mix = Integer.reverse(v) ^ 0x1D205A48;
        int acc = 488659528 - seed;
        int doubled = mix + mix;
        Integer.rotateLeft(mix, seed & 31);
        for (int k = 0; k < 4; k++) {
            acc ^= mix - mix;
        }
        // The branch is chosen by the low two bits of acc rotated right by v & 31.
        switch (Integer.rotateRight(acc, v & 31) & 3) {
            case 0:
                acc += (input + v) * 581 ^ mix >> (mix & 31);
                break;

            case 1:
                v -= Integer.rotateLeft(mix, mix & 31) - acc * v;
                break;

            case 2:
                // doubled still holds twice the original mix, because mix does not change before
                // this point.
                v = doubled ^ input * mix;
                break;

            case 3:
                acc ^= Integer.reverseBytes(acc) ^ mix;
                break;

            default:
                acc ^= mix - seed ^ mix + acc;
        }

        // This reads v + (lowestOneBit(acc) ^ v), wrapping.
        int t = v + (Integer.lowestOneBit(acc) ^ v);
        int u = mix + (seed ^ mix ^ t * acc);
        return Integer.rotateLeft(acc, 12) ^ t ^ u;
    }

    /**
     * Splits up to 32 ints, read last to first, into buckets keyed 0 to 11 in a TreeMap, storing v
     * ^ mix for each.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] input) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 488660185;
        int mix = reverseBytes ^ 0x1D205CD9;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            int t = (seed + acc) * 225;
            // & binds tighter than ^, so the subtracted term is (t | t) ^ (t & 0x361).
            mix ^= Integer.rotateLeft(acc, mix & 31) - ((t | t) ^ t & 0x361);

            switch ((t + t) * 757 & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(t, seed & 31);
                    break;

                case 1:
                    acc += (acc | mix) ^ acc & 0x15E;
                    break;

                default:
                    mix -= (acc + acc) * 211 ^ seed + t;
                    break;
            }

            Integer.lowestOneBit(seed);
            for (int k = 0; k < 3; k++) {
                // Three passes multiply acc by the cube of seed, wrapping; an even seed such as 2
                // multiplies by 8, clearing the three lowest bits of acc.
                acc *= seed;
            }
            // + binds tighter than ^, so the key is (t ^ (rotateLeft(acc, 25) + mix)) with the
            // sign bit cleared, modulo 12.
            int bucket = ((t ^ Integer.rotateLeft(acc, 25) + mix) & 0x7FFFFFFF) % 12;
            out.computeIfAbsent(bucket, key -> new ArrayList<>())
                    .add(v ^ mix);
        }

        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, from key ^ seed. It uses only state
     * and mix, plus a fixed constant.
     */
    public byte[] mixBytesD(byte[] input, int key) {
        int state = key ^ seed;
        int mix = Integer.reverseBytes(state) ^ 0x1D205A6B;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // The four entries are built from state and mix before the loop below changes state,
            // so all four passes read the same ring.
            int[] ring = {
                    state * mix,
                    Integer.lowestOneBit(mix) ^ mix,
                    (state + 488659563) * 789,
                    state << (state & 31)
            };

            for (int j = 0; j < 4; j++) {
                state -= mix >> (ring[j] & 31) ^ (Integer.lowestOneBit(mix) ^ state);
            }

            int t = (state + v) * 749;
            mix = t - ((t | state) ^ t & 0x2B9);
            // k counts down, so the first pass tests the product against 1 and the second against
            // 0.
            for (int k = 1; k >= 0; k--) {
                if ((state + 488659563) * 551 >= k) {
                    state += 488659563 << (v & 31) ^ state + v;
                } else {
                    state = (state & 0x260 ^ (state | 0x1D205A6B)) - (seed ^ 0x1D205A6B);
                }
            }
            int sh = state & 31;
            state ^= (488659563 << sh) - (mix >>> sh);
            // The cast keeps the low 8 bits of the constant rotation XOR state XOR mix.
            out[i] = (byte) (Integer.rotateLeft(488659563, 7) ^ state ^ mix);

        }
        return out;
    }


    /**
     * Maps one int to another from input ^ seed and the popcount of that value.
     */
    public int mixIntC(int input) {
        int v = input ^ seed;
        int mix = 0x1D205C7F ^ Integer.bitCount(v);
        int acc = v + (seed * mix + (v + v));
        int k = 4;
        int t;

        // The body runs with k = 4, 3, 2 and 1, so t ends as mix - 1.
        do {
            t = mix - k;
        } while (--k > 0);
        // & binds tighter than ^, so the second term is (t | acc) ^ (t & 0x295).
        return acc ^ ((t | acc) ^ t & 0x295) ^ Integer.rotateLeft(t, 2) ^ mix;
    }

    /**
     * Produces one mixed int per input element, for up to 32 elements, with a four-way branch on
     * the low two bits of t - seed.
     */
    public int[] mixIntsB(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488660085;
        int mix = bitCount ^ 0x1D205C75;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // This reads acc ^ (acc << (acc & 31)).
            int t = acc ^ acc << (acc & 31);
            switch (t - seed & 3) {
                case 0:
                    mix += (seed | t) ^ t & 0x225;
                    break;

                case 1:
                    state += (seed + mix) * 599 ^ (mix + t) * 959;
                    break;

                case 2:
                    // >> is arithmetic, so a negative t keeps its sign bits after the shift.
                    mix = t >> (t & 31);
                    break;

                default:
                    state ^= t + mix;
                    break;
            }
            int u = state + (Integer.rotateRight(state, t & 31) + (state ^ t));
            state = u ^ mix + u + (u >>> (seed & 31));
            // Each pass feeds mix * v into state and then updates t from the same mix, so v enters
            // only through this loop.
            for (int k = 0; k < 4; k++) {
                state -= Integer.rotateLeft(state, t & 31) ^ mix * v;
                t ^= t - mix;
            }
            acc = t + (t - mix);
            // acc ^ acc is zero, so mix becomes lowestOneBit(seed) ^ state.
            mix = (Integer.lowestOneBit(seed) ^ state) + (acc ^ acc);
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1
     * when there is none. target is mixed into the starting state.
     */
    public int findIndexB(int[] input, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 488659589;
        int mix = bitCount ^ 0x1D205A85;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t;
            // The product wraps, so the test follows the wrapped value rather than the true
            // product.
            if (state * mix >= 8) {
                int u = acc + (mix - mix);
                t = (state + u) * 503 ^ (u ^ Integer.reverseBytes(seed));
            } else {
                t = state + ((mix | state) ^ mix & 0x2EC);
            }
            // This reads t ^ (((t + t) * 971) + rotateRight(t, v & 31)).
            int u = t ^ (t + t) * 971 + Integer.rotateRight(t, v & 31);
            acc = mix - u;
            int[] ring = {
                    u ^ v,
                    (u | mix) ^ u & 0x10C,
                    v ^ mix,
                    Integer.reverse(u) ^ u
            };
            for (int k = 0; k < 4; k++) {
                // Each pass shifts mix by the low five bits of its ring entry and subtracts the
                // result XORed with reverse(u) ^ acc.
                u -= mix >> (ring[k] & 31) ^ (Integer.reverse(u) ^ acc);
            }
            state = u + ((u + u) * 437 + mix * acc);
            // A later match overwrites out, so the result is the last matching index.
            if ((Integer.rotateLeft(acc, 20) + mix ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Rescales up to 32 values by a factor between 1 and 128 divided by |acc| + 1, keeping each
     * value's sign.
     */
    public double[] warpDoublesB(double[] input) {
        int state = seed;
        int acc = 0x1D205C7C ^ Integer.bitCount(state);
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast applies before the multiply, so this is acc + state - ((int) bits) * state,
            // using the low 32 bits of the IEEE pattern.
            int t = acc + state - (int) Double.doubleToLongBits(input[i]) * state;
            int k = 2;
            do {
                t ^= state >>> (seed & 31);
                // Both passes compute acc from the same state, so acc ends as rotateRight(state,
                // state & 31).
                acc = Integer.rotateRight(state, state & 31);
            } while (--k > 0);
            out[i] = input[i] * (((Integer.rotateLeft(t, 11) ^ state ^ acc) & 0x7F) + 1.0) /
                    (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a lowercase hex
     * suffix from 0 to 1f, keeping first-appearance order. Null strings are keyed as empty with
     * hash 0.
     */
    public Map<String, Integer> countHexKeysB(String[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488659754;
        int mix = reverseBytes ^ 0x1D205B2A;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();

            for (int k = 0; k < 3; k++) {
                // acc and state do not change inside this loop, so the test reads the same
                // rotation against k = 0, 1 and 2.
                if (Integer.rotateRight(acc, state & 31) == k) {
                    state = Integer.rotateLeft(mix, seed & 31) ^ acc * h;
                } else {
                    mix += (seed + state) * 25 + (acc ^ acc);
                }
            }
            // The string's hashCode enters state here, scaled by 361 and wrapping.
            state += (state + h) * 361;
            mix = (mix ^ (Integer.bitCount(seed) ^ state) + (acc ^ acc))
                    - ((Integer.reverseBytes(state) ^ state) - acc * h);
            Integer.highestOneBit(h);
            for (int k = 0; k < 3; k++) {
                acc -= (state | state) ^ state & 0x293;
            }
            // The suffix is (rotateLeft(acc, 24) ^ state ^ mix) & 0x1F printed in hex, so it is
            // one or two characters long.
            String key = (s == null ? "" : s).trim()
                    + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x1F);

            // Existing keys have their count increased by one; new keys start at 1.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Rescales up to 32 values by a factor between 1 and 128 divided by |mix| + 1, keeping each
     * value's sign.
     */
    public double[] warpDoublesC(double[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488659464;
        int mix = reverseBytes ^ 0x1D205A08;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(input[i]);
            int k = 4;
            do {
                // mix ^ mix is zero; each of the four passes sets state = -(state + (reverse(bits)
                // ^ state) + mix) * 105, wrapping.
                state = (mix ^ mix) - (state + (Integer.reverse(bits) ^ state) + mix) * 105;
            } while (--k > 0);

            int t;
            // & binds tighter than ^, so the left side is (state | seed) ^ (state & 0x2C7),
            // compared signed with mix.
            if (((state | seed) ^ state & 0x2C7) <= mix) {
                t = mix + bits;
                mix ^= (seed | state) ^ state & 0x2D ^ (t ^ seed);
            } else {
                t = acc + (mix * mix + Integer.rotateRight(mix, acc & 31));
            }

            state ^= (mix + mix) * 633 - (t - bits);
            mix ^= bits + t ^ t * state;
            // This reads t ^ (state >> (state & 31)), with an arithmetic shift.
            acc = t ^ state >> (state & 31);
            out[i] = input[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, last to first, into non-empty chunks whose concatenation is
     * that reversed prefix. A chunk ends when bits 1 and 2 of the derived word are both clear.
     */
    public String[] splitChunksB(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659786;
        int mix = bitCount ^ 0x1D205B4A;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int t = acc ^ (Integer.bitCount(ch) ^ mix);
            if ((t ^ t) == ch) {
                int u = state ^ (t + state) * 17 - (Integer.reverseBytes(ch) ^ mix);
                state = u + (u - t + (t + ch) * 543);
            } else {
                t ^= (Integer.bitCount(state) ^ t) + (mix + t);
            }

            // This reads t - ((mix >>> (t & 31)) ^ ((t | ch) ^ (t & 0x1BE))).
            int u = t - (mix >>> (t & 31) ^ ((t | ch) ^ t & 0x1BE));
            state -= mix * u;
            // acc is rebuilt from u and the top set bit of the character, so the previous acc
            // reaches it only through u.
            acc = u ^ Integer.highestOneBit(ch);
            Integer.reverseBytes(state);
            for (int k = 0; k < 2; k++) {
                int w = acc >> (mix & 31);
                mix += w ^ w;
            }

            sb.append(ch);
            if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Produces one mixed int per input element, for up to 32 elements, with state carried between
     * elements.
     */
    public int[] mixIntsC(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 488660071;
        int mix = reverse ^ 0x1D205C67;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = Integer.reverseBytes(v) ^ acc;
            // This reads state -= t ^ ((state | seed) ^ (state & 0x2D2)).
            state -= t ^ ((state | seed) ^ state & 0x2D2);
            switch ((Integer.reverseBytes(seed) ^ state) & 3) {
                case 0:
                case 1:
                case 2:
                case 3:
                    break;

                default:
                    state ^= acc ^ state;
                    break;
            }
            // This reads (state >> (state & 31)) ^ (mix - v).
            acc = state >> (state & 31) ^ mix - v;

            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns 15 bins, all zero for null or empty text. Each of the first 64 characters, taken in
     * order, adds (mix & 3) + 1, a value from 1 to 4, to one bin, so the bins sum to between n and
     * 4n.
     */
    public int[] histogramChars(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 488660289;
        int mix = reverseBytes ^ 0x1D205D41;
        String text = input == null ? "" : input;
        int n = Math.min(text.length(), 64);
        int[] bins = new int[15];

        for (int i = 0; i < n; i++) {
            // The right side is 0 - (reverse(ch) ^ state), so mix grows by reverse(ch) ^ state.
            // For 'A' (0x41), reverse gives 0x82000000.
            mix -= mix - mix - (Integer.reverse(text.charAt(i)) ^ state);
            int t = (acc ^ mix) - mix * seed;
            // The product wraps before the low two bits are taken, and values 2 and 3 both reach
            // the default arm.
            switch ((mix + state) * 597 & 3) {
                case 0:
                    state -= Integer.highestOneBit(mix) ^ t;
                    break;

                case 1:
                    t ^= (seed + mix) * 21;
                    break;

                default:
                    state ^= Integer.lowestOneBit(seed);
                    break;
            }
            acc = t + (Integer.highestOneBit(t) ^ t);
            // This triples state, wrapping.
            state += state + state;
            // Clearing the sign bit before % 15 keeps the index in 0 to 14.
            bins[((Integer.rotateLeft(acc, 27) - mix ^ state) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Runs input through Mixer's mixSingle first, then mixes the returned word with seed into the
     * result.
     */
    public int mixIntD(int input) {
        int mixed = new Mixer().mixSingle(input);
        int v = seed ^ mixed;
        int mix = Integer.bitCount(v) ^ 0x1D205C97;
        int t = mix - (mix + 488660119 ^ v - mix);
        int u = t + Integer.rotateLeft(t, t & 31);
        int w = 0x1D205C97 ^ (u - v ^ seed + u);
        // The loop body runs once, with k = 0.
        for (int k = 0; k < 1; k++) {
            u ^= (seed + u) * 209 + (w + v) * 7;
            w ^= Integer.bitCount(u) ^ v;
        }
        int tail = (Integer.reverseBytes(mixed) ^ w) - mixed * w;
        for (int k = 0; k < 2; k++) {
            // Both passes use the same w and v, but the second starts from the tail left by the
            // first.
            tail = (Integer.reverse(w) ^ v) - (tail + v) * 505;
        }
        // This reads (rotateLeft(w, 29) - tail) ^ v.
        return Integer.rotateLeft(w, 29) - tail ^ v;
    }

    /**
     * Mixes x, y and seed into u, w and tail, takes the gcd of two adjusted magnitudes, and XORs
     * the gcd with further mixed words.
     */
    public long gcdHashB(int x, int y) {
        int v = x ^ y ^ seed;
        int mix = 0x1D205A7B ^ Integer.reverse(v);
        int t = (v ^ mix) - Integer.rotateLeft(mix, seed & 31);
        int u;
        // The shifted value is compared signed with v, so shifting a bit into the sign position
        // usually makes the test true.
        if (v << (seed & 31) < v) {
            mix += Integer.reverse(mix) ^ v;
            u = t + (mix >> (x & 31));
        } else {
            u = (t ^ Integer.bitCount(seed)) - (mix >>> (seed & 31));
        }
        // The four derived words each set one shift amount and one XOR term for the folding loop
        // below.
        int[] calc = new int[4];
        int w = mix + ((u | v) ^ u & 0x1CE ^ (Integer.highestOneBit(seed) ^ v));
        calc[0] = (u | u) ^ u & 0x2C3;
        calc[1] = Integer.reverseBytes(w) ^ v;
        calc[2] = u - v;
        calc[3] = Integer.rotateLeft(w, u & 31);
        for (int k = 0; k < 4; k++) {
            int c = calc[k];
            v += v >>> (c & 31) ^ (u ^ c);
        }
        int tail = v - (w << (w & 31));

        // As in gcdHash, the long abs and the added low byte plus 1 keep both g and h at least 1,
        // so the loop ends with g at least 1.
        long g = Math.abs((long) x) + (tail & 0xFF) + 1L;
        long h = Math.abs((long) y) + (u & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (h != 0) {
            long r = g % h;
            g = h;
            h = r;
        }
        // The int term is sign-extended before the XOR with g. It reads tail ^ (rotateLeft(u, 10)
        // - w).
        return g ^ (tail ^ Integer.rotateLeft(u, 10) - w);
    }

    /**
     * Maps one int to another from seed ^ input, with a branch on a self-rotation of w.
     */
    public int mixIntE(int input) {
        int v = seed ^ input;
        int mix = Integer.reverse(v) ^ 0x1D205BC3;
        int t = 0x1D205BC3 ^ v + 488659907;
        int u = t - ((Integer.bitCount(v) ^ mix) + v * t);
        int w = u ^ (v * input ^ (u ^ mix));
        int shift = w & 31;

        // Only the default arm, taken for values 2 and 3, changes mix.
        switch (Integer.rotateRight(w, shift) & 3) {
            case 0:
                Integer.rotateRight(v, shift);
                Integer.rotateLeft(w, v & 31);
                break;

            case 1:
                break;

            default:
                mix += v ^ Integer.lowestOneBit(v);
                break;
        }

        int[] ring = new int[2];
        int z = mix - ((Integer.bitCount(seed) ^ w) - (mix + input) * 27);
        int sum = w - w;
        ring[0] = Integer.rotateRight(z, shift);
        ring[1] = input + w;
        // Each pass leaves sum = ring[j] - w, so after the loop sum = ring[1] - w, which equals
        // input.
        for (int j = 0; j < 2; j++) {
            sum = ring[j] + sum - (sum + w);
        }
        // The result is rotateLeft(w, 15) ^ input ^ z, since sum equals input here.
        return Integer.rotateLeft(w, 15) ^ sum ^ z;
    }

    /**
     * Returns the last index among the first 32 elements whose derived word equals target, or -1
     * when there is none. target is mixed into the starting state.
     */
    public int findIndexC(int[] input, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int acc = 488660064;
        int mix = reverse ^ 0x1D205C60;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int out = -1;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 1; k++) {
                // The loop body runs once, with k = 0.
                if (Integer.rotateRight(acc, mix & 31) != 20) {
                    mix = mix & 0x39C ^ (seed | mix) ^ (acc + acc) * 797;
                } else {
                    state -= (Integer.reverseBytes(k) ^ acc) - (mix >>> (k & 31));
                }
            }
            int t = acc + ((state >>> (seed & 31)) - (Integer.reverse(seed) ^ mix));
            // This holds when state equals 2 * mix, modulo 2^32.
            if (state - mix == mix) {
                mix += Integer.highestOneBit(state) ^ mix;
                t += mix + mix;
            } else {
                state += t * state;
            }

            int u = state + t;
            mix += Integer.rotateLeft(u, u & 31);
            acc = t + (u - seed);
            // The element v first enters here, so each later element's check depends on all
            // earlier ones.
            state = u + (u + u + (v + mix) * 821);
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Each out[i] is the wrapping sum of the packed 64-bit words of elements 0 through i, so
     * out[i] - out[i - 1] recovers element i's word.
     */
    public long[] cumulativeLongsC(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 488659840;
        int mix = bitCount ^ 0x1D205B80;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;

        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = acc + ((Integer.lowestOneBit(v) ^ mix) + (state + acc));
            int u = t ^ mix;
            acc = t * mix ^ (t ^ seed);
            state = u ^ (acc >>> (seed & 31)) + (u - seed);
            switch (state - state & 3) {
                case 0:
                    state = (acc + mix) * 735;
                    break;

                case 1:
                    state ^= Integer.rotateRight(state, state & 31) + (mix ^ v);
                    break;

                default:
                    acc -= state ^ mix;
                    break;
            }
            int k = 3;
            // The body runs three times, once each for k = 3, 2 and 1. Each pass either replaces
            // acc with a rotation of state or subtracts acc shifted by its own low five bits.
            do {
                if (((acc | mix) ^ acc & 0x1BB) < state) {
                    acc = Integer.rotateRight(state, v & 31);
                } else {
                    acc -= acc << (acc & 31);
                }
            } while (--k > 0);

            // The upper word is (rotateLeft(acc, 25) + mix) ^ state, and the lower word is acc
            // without sign extension.
            sum += (long) (Integer.rotateLeft(acc, 25) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }
}
