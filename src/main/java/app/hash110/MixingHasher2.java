/*
 * Deterministic 32-bit mixing routines that turn arrays, strings, integer matrices, string maps
 * and plain counts into packed long hashes, scrambled copies, small histograms, tallies, reordered
 * ints and derived long lists. Each method starts its own local state, acc and mix registers from
 * the public seed, sometimes XORed with a key, count or argument, and from a fixed constant. It
 * updates them per element with wrapping int arithmetic, then builds each output from a rotate,
 * add or subtract, and XOR of the three registers. Methods share no working state, so they can be
 * called in any order; seed is the only common input, and mixValue also uses a fresh HashMixer4.
 * Inputs are capped at 32 array elements, 64 characters, 16 by 16 matrix cells and 64 list items,
 * and null inputs are treated as empty.
 */
package app.hash110;

import app.hash7.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixingHasher2 {
    /**
     * Every method reads this field when it runs, often re-reading this.seed inside loops, so
     * assigning a new value changes all later results; the field is public and not final, so any
     * holder of the instance can do that.
     */
    public int seed = 605891;
    public final long initial;

    /**
     * Only initial is set here; seed keeps its initializer value until a caller assigns a new one.
     */
    public MixingHasher2() {
        initial = 109050873L;
    }

    /**
     * Hashes at most the first 32 longs into one long, visiting them last to first; null or empty
     * input skips the loop and returns the packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051723;
        int mix = bits ^ 0x67fff4b;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            // Index n-1-idx walks the capped range backwards, so with 40 elements the loop reads
            // values[31] down to values[0] and never reads elements 32 to 39.
            long value = values[n - 1 - idx];
            // Folds the long to 32 bits by XORing its two halves; for example 0x0000000100000002L
            // folds to 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int t = mix + (state ^ acc);
            int u = state + (Integer.rotateRight(state, acc & 0x1f) ^ this.seed * state);
            int countdown = 2;
            // This countdown form runs exactly twice: countdown 2 and 1 pass the check and 0
            // breaks, because the test uses the old value before next is stored.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                // acc - (acc + u) wraps to -u, so after this loop acc is -u whatever it held
                // before.
                acc -= acc + u;
                t -= Integer.bitCount(t) ^ u;
                countdown = next;
            }
            mix = t - (this.seed ^ u);
            // Addition binds tighter than XOR, so u is XORed with the sum of the shifted acc and
            // the folded term; this is the only place the folded element enters the registers.
            state = u ^ (acc >> (acc & 0x1f)) + ((folded | acc) ^ acc & 0x31);
        }
        // The high 32 bits are rotl(acc, 8) ^ state ^ mix and the low 32 bits are acc masked with
        // 0xffffffffL; the mask stops a negative acc from sign-extending over the high word, so
        // acc = -1 contributes exactly 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks at most 32 longs backwards like foldLongs but with its own starting constants, inner
     * rounds and final packing, so the two methods give different results for the same array.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051477;
        int mix = reversed ^ 0x67ffe55;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            Integer.rotateLeft(acc, acc & 0x1f);
            int round = 0;
            int countdown;
            // countdown is set to 3 on every pass, including the pass that breaks, so it holds 3
            // when the do-while below starts and that loop runs three times with countdown 3, 2
            // and 1.
            while (true) {
                countdown = 3;
                if (round >= 3) {
                    break;
                }
                // (state | state) ^ state & 0x19f is state with the 0x19f bits cleared, since &
                // binds before ^; for example state 0x1ff gives 0x1ff ^ 0x19f = 0x060.
                mix += (state | state) ^ state & 0x19f ^ mix * state;
                round++;
            }
            int t = (Integer.reverse(acc) ^ mix) + (mix - acc);
            int u = mix ^ (Integer.reverseBytes(acc) ^ t) - (t + acc) * 555;
            state = t - (Integer.highestOneBit(acc) ^ t);
            int rotateRight = Integer.rotateRight(u, this.seed & 0x1f);
            int shift = state & 0x1f;
            acc -= rotateRight ^ Integer.rotateLeft(u, shift);
            mix = u - ((Integer.bitCount(this.seed) ^ u) + (u >>> shift));
            do {
                // The comparison is signed, so whenever acc ^ countdown is negative the else
                // branch runs.
                if ((acc ^ countdown) >= countdown) {
                    mix += state + state ^ (this.seed + mix) * 485;
                } else {
                    mix -= this.seed ^ mix ^ mix * mix;
                }
            } while (--countdown > 0);
        }
        // Addition binds before XOR, so the high word is (rotl(acc, 21) + mix) ^ state; the low
        // word is acc without sign extension, as in the other long packers.
        return (long) (Integer.rotateLeft(acc, 21) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to an output in the same position; the registers carry over
     * from element to element, so each output can depend on every earlier input as well as its
     * own.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109050909;
        int mix = reversed ^ 0x67ffc1d;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        // The output length equals the capped count, so a 50-element input yields 32 outputs and
        // null yields an empty array.
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = this.seed * state - (state ^ Integer.lowestOneBit(mix));
            // acc ^ acc is zero, so acc is replaced outright by the bit-reversed mix.
            acc = Integer.reverse(mix) ^ acc ^ acc;
            mix += t >>> (acc & 0x1f);
            int u = t - (this.seed ^ mix);
            // Three rounds fold value into u and acc before state is rebuilt from u, value and
            // mix, so the element reaches all three registers.
            for (int round = 0; round < 3; round++) {
                u ^= acc + value;
                acc -= acc * mix + (u + acc) * 995;
            }
            state = u + (value + mix);
            // Subtraction binds before XOR, so the output is (rotl(acc, 18) - mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 18) - mix ^ state;
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs, and a negative count gives an empty list; count is also XORed
     * into the starting state, so expandToLongs(3) starts from other registers than
     * expandToLongs(4) and need not be a prefix of it.
     */
    public List<Long> expandToLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 109051274;
        int mix = reversed ^ 0x67ffd8a;
        List<Long> out = new ArrayList<Long>();
        // Clamps count to 0..64; for example -5 gives 0 iterations and 100 gives 64.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            acc ^= seed + acc;
            for (int round = 0; round < 4; round++) {
                // idx enters through (acc + idx) * 123, so positions with otherwise equal
                // registers still diverge.
                acc -= (state | state) ^ state & 0x3bf ^ (acc + idx) * 123;
                state -= (state + acc) * 425 ^ mix * state;
            }
            state = state * mix ^ ((mix | idx) ^ mix & 0x9f);
            Integer.rotateLeft(acc, state & 0x1f);
            Integer.highestOneBit(mix);
            for (int round = 0; round < 4; round++) {
                state ^= state - mix - (Integer.bitCount(state) ^ acc);
            }
            mix -= idx;
            // Packs rotl(acc, 26) - mix, XORed with state, into the high word and the unsigned acc
            // into the low word, then boxes the long for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks at most 16 rows and the first 16 cells of each row, left to right; a null row is
     * skipped without changing the registers, and ragged rows each use their own length.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109050936;
        int mix = reversed ^ 0x67ffc38;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][c];
                    // The do-while runs twice with the same value, so the bit-reversed cell feeds
                    // state in two dependent steps.
                    int countdown = 2;
                    do {
                        state = state - (Integer.reverse(value) ^ mix) ^ (acc ^ mix);
                    } while (--countdown > 0);
                    int mode = state << (state & 0x1f) & 3;
                    // mode picks which register this cell rewrites: 0 replaces acc from mix and
                    // value, 1 XORs into acc, and the other values add into mix.
                    if (mode != 0) {
                        if (mode != 1) {
                            mix += (this.seed | mix) ^ mix & 0x318;
                        } else {
                            acc ^= state + mix - (mix + acc) * 561;
                        }
                    } else {
                        acc = mix + value - (acc + mix) * 159;
                    }
                    state -= (state ^ value) + ((mix | acc) ^ mix & 0x2cd);
                    acc -= Integer.rotateLeft(mix, mix & 0x1f) + (mix >>> (state & 0x1f));
                    int t = mix - (state * value + (acc >> (value & 0x1f)));
                    mix = t - (((state | t) ^ state & 0x3ab) + (acc + state) * 849);
                }
            }
        }
        // Packs rotl(acc, 8) ^ state ^ mix over the unsigned acc, the same layout foldLongs uses.
        return (long) (Integer.rotateLeft(acc, 8) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 13 bins, adding a weight of 1 to 4 per character, so
     * the bin totals sum to between n and 4n; for example 10 characters give a total from 10 to
     * 40.
     */
    public int[] histogramString(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109050975;
        int mix = reversed ^ 0x67ffc5f;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        // The array size must stay 13 to match the modulus used when choosing a bin below.
        int[] hist = new int[13];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            acc ^= Integer.reverse(this.seed) ^ mix;
            int shift = ch & 0x1f;
            int rotated = Integer.rotateLeft(mix, shift);
            int countdown = 3;
            // acc * ch & 3 takes the low two bits of the product, giving a mode from 0 to 3 that
            // chooses how state or rotated is updated for this character.
            int mode = acc * ch & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        rotated ^= Integer.rotateLeft(acc, state & 0x1f) + ((acc | state) ^ acc & 0x37);
                    } else {
                        rotated = Integer.rotateLeft(acc, shift);
                    }
                } else {
                    state += this.seed * state ^ ((acc | ch) ^ acc & 0x386);
                }
            } else {
                state -= this.seed + acc;
            }
            // Runs three times, countdown 3, 2 and 1, each pass feeding the previous rotated value
            // back into t.
            do {
                int fieldSeed = this.seed;
                int t = rotated - (((state | fieldSeed) ^ state & 0x291) - (acc ^ rotated));
                rotated = t ^ (t >> (fieldSeed & 0x1f) ^ ((acc | t) ^ acc & 0x354));
            } while (--countdown > 0);
            mix = rotated - (rotated * acc - (Integer.lowestOneBit(ch) ^ acc));
            state = (state ^ (state ^ mix) - (acc << (mix & 0x1f))) + ((this.seed | mix) ^ mix & 0x397);
            // Masking with 0x7fffffff clears the sign bit before % 13, so the bin is always 0..12;
            // for example an all-ones value masks to 2147483647, which lands in bin 10. The weight
            // (mix & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns as many bytes as the first 32 of input, each the low 8 bits of a mixed int; key is
     * XORed with seed to form the starting state, so the same bytes with another key start from
     * other registers.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051195;
        int mix = reversed ^ 0x67ffd3b;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            // Bytes are signed, so b is sign-extended when used in int arithmetic; (byte) 0xF0
            // adds -16, not 240.
            byte b = input[idx];
            int countdown = 3;
            // Three passes; each either pulls state down or XORs a seed-and-mix product into acc,
            // depending on a signed comparison.
            do {
                if (acc - mix > state) {
                    state = state - acc - (mix + mix);
                } else {
                    acc ^= (this.seed + mix) * 489;
                }
            } while (--countdown > 0);
            // reverseBytes receives b already widened to int, so a byte of -1 becomes 0xffffffff
            // and stays unchanged under reversal.
            int t = acc + b + (acc ^ Integer.reverseBytes(b));
            int fieldSeed = this.seed;
            mix -= state * fieldSeed;
            acc = t - ((t | b) ^ t & 0x3b1);
            int u = state - (acc - fieldSeed);
            if (mix - b <= u) {
                state = (acc >>> (fieldSeed & 0x1f)) + (Integer.reverse(acc) ^ acc);
                mix ^= mix + mix - (u + acc);
            } else {
                state = u ^ u * fieldSeed - Integer.rotateLeft(u, fieldSeed & 0x1f);
            }
            // The cast keeps only the low 8 bits of rotl(acc, 21) ^ state ^ mix.
            out[idx] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Reads up to 64 characters from the end backwards, so output character i comes from input
     * position n-1-i, and every output character lies in 32..95.
     */
    public String scrambleString(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109050907;
        int mix = reversed ^ 0x67ffc1b;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            int mode = state * state & 3;
            if (mode != 0) {
                int t;
                int u;
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc ^= (acc + acc) * 949;
                        } else {
                            acc -= acc - ch ^ (Integer.reverseBytes(state) ^ state);
                        }
                    } else {
                        // state - state is 0, so this branch adds 2 * state to acc.
                        t = state - state;
                        u = state + state;
                        acc += t + u;
                    }
                } else {
                    t = (state + mix) * 359;
                    u = mix + acc;
                    acc += t + u;
                }
            } else {
                mix -= state - acc - (acc - ch);
            }
            int fieldSeed = this.seed;
            // Additive terms bind first: acc ^ (state + fieldSeed - (state + ch) * 607) ^
            // fieldSeed, which brings the current character into state.
            state = acc ^ state + fieldSeed - (state + ch) * 607 ^ fieldSeed;
            mix ^= mix + ch - (state - fieldSeed);
            // acc is rebuilt from the new state and the character alone, dropping its previous
            // value.
            acc = state ^ ch;
            // (x & 0x3f) + 32 maps to 32..95, space through underscore; a masked value of 63 gives
            // '_' and 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(count, 64) longs from a state seeded with seed ^ count; no input array is
     * involved, only count and seed.
     */
    public List<Long> generateLongList(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 109051719;
        int mix = bits ^ 0x67fff47;
        List<Long> res = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // back counts n-1 down to 0, and its bit count is XORed into state; for example back =
            // 5 (binary 101) XORs 2 into state.
            int back = n - 1 - idx;
            mix += (mix ^ acc) + ((mix | state) ^ mix & 0x279);
            for (int round = 0; round < 3; round++) {
                // acc + mix - (acc + state) simplifies to mix - state, so three rounds add 3 *
                // (mix - state) to acc, wrapping.
                acc += acc + mix - (acc + state);
            }
            // acc ^ acc is 0, so t is acc minus ((state | acc) ^ (state & 0x2e3)).
            int t = acc - ((acc ^ acc) + ((state | acc) ^ state & 0x2e3));
            state ^= Integer.bitCount(back);
            acc = t ^ Integer.rotateLeft(state, state & 0x1f) - (Integer.highestOneBit(mix) ^ t);
            // High word rotl(acc, 17) ^ state ^ mix, low word unsigned acc.
            res.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return res;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor in 1..128 and divides by |mix| + 1, so
     * each result keeps the input's sign, zero stays zero, NaN stays NaN and the magnitude never
     * exceeds 128 times the input.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051286;
        int mix = bits ^ 0x67ffd96;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; 1.0 has bits 0x3ff0000000000000,
            // so its low word is 0.
            int low = (int) Double.doubleToLongBits(xs[idx]);
            int countdown = 4;
            // Runs four times, and next takes the values 3, 2, 1 and 0 inside the mix update.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                acc = mix - low - (acc & 0x1f3 ^ (acc | state));
                mix += ((mix | acc) ^ mix & 0x64) + (state + next) * 159;
                countdown = next;
            }
            mix ^= (acc + low) * 175;
            int t = acc + mix;
            int u = acc - mix + t * 559;
            int shift = low & 0x1f;
            state = u - ((u | u) ^ u & 0x277 ^ Integer.rotateRight(acc, shift)) - t;
            acc ^= acc >> shift ^ ((this.seed | acc) ^ acc & 0x10c);
            // mix is converted to double before Math.abs, so Integer.MIN_VALUE gives a divisor of
            // 2147483649.0 instead of an int abs that stays negative; the divisor is therefore
            // always at least 1.
            out[idx] = xs[idx] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Copies every entry into a new insertion-ordered map keyed by prefix + original key + a hex
     * tag; a null map returns an empty map, a null prefix counts as empty, and String.valueOf
     * turns null values into the string "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051773;
        int mix = bits ^ 0x67fff7d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // A null key becomes the string "null", and its hashCode drives the registers like any
            // other key.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            acc = mix * h ^ acc * state;
            mix = acc * h ^ acc + state;
            state = mix - state;
            // The mode mixes the key hash's top bit with the evolving state, so entries with the
            // same key in different positions can take different branches.
            int mode = (Integer.highestOneBit(h) ^ state) & 3;
            if (mode != 0) {
                int shifted;
                if (mode != 1) {
                    if (mode == 2) {
                        mix += Integer.rotateRight(state, acc & 0x1f) - ((this.seed | state) ^ state & 0x2f8);
                    } else if (mode == 3) {
                        state -= (state >> (state & 0x1f)) + (Integer.highestOneBit(state) ^ acc);
                    } else {
                        shifted = Integer.rotateRight(state, h & 0x1f);
                        state ^= shifted;
                    }
                } else {
                    shifted = state >>> (h & 0x1f);
                    state ^= shifted;
                }
            } else {
                int rotateLeft = Integer.rotateLeft(acc, acc & 0x1f);
                acc = acc - this.seed ^ rotateLeft;
            }
            // Integer.toHexString prints negative tags as eight two's-complement digits, so -1
            // gives "ffffffff"; there are no leading zeros, so tags are 1 to 8 characters. If two
            // entries produce the same final key, the later value replaces the earlier one while
            // the key keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 positions, advancing the shared registers once per
     * position.
     */
    public int[] transformInts(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051760;
        int mix = reversed ^ 0x67fff70;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = xs[idx];
            int fieldSeed = this.seed;
            acc += ((state | mix) ^ state & 0x286) - (acc ^ fieldSeed);
            int t = state - (Integer.rotateRight(mix, fieldSeed & 0x1f) + (state - this.seed));
            for (int round = 0; round < 2; round++) {
                // Two rounds subtract mix shifted right arithmetically by its own low five bits
                // from acc.
                acc -= mix >> (mix & 0x1f);
            }
            mix += this.seed + acc;
            // t ^ ((t | t) ^ t & 0x25a ^ X) cancels t against itself, leaving (t & 0x25a) ^
            // Integer.reverse(mix) ^ mix.
            int u = t ^ ((t | t) ^ t & 0x25a ^ (Integer.reverse(mix) ^ mix));
            state = u ^ (acc - u ^ ((this.seed | u) ^ u & 0x2b9));
            // Addition binds before XOR, so the output is (rotl(acc, 5) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 5) + mix ^ state;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from "0" to
     * "1f"; null entries count under the bare tag. The tag comes from registers that change per
     * position, so equal strings at different positions can be counted under different keys.
     */
    public Map<String, Integer> countStrings(String[] xs) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051816;
        int mix = bits ^ 0x67fffa8;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String s = xs[idx];
            // A null string contributes hash 0 here and an empty base when the key is built.
            int h = s == null ? 0 : s.hashCode();
            for (int round = 0; round < 3; round++) {
                // Shift and addition bind before XOR, so each round sets mix to (mix << (seed &
                // 0x1f)) ^ (mix + mix).
                mix = mix << (this.seed & 0x1f) ^ mix + mix;
            }
            acc -= state * mix ^ (state ^ acc);
            int countdown = 2;
            int t;
            // Runs twice; only the t from the second pass reaches state.
            do {
                int doubled = mix + mix;
                acc -= doubled * 939 + (mix + acc) * 649;
                t = doubled ^ mix - acc;
            } while (--countdown > 0);
            mix += Integer.highestOneBit(mix) ^ mix;
            state = (h + mix ^ (mix + acc) * 225) + t;
            String baseStr = xs[idx];
            // The tag is five bits printed in hex, so 26 gives "1a" and 3 gives "3".
            String key = (baseStr == null ? "" : baseStr.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x1f);
            Integer old = map.get(key);
            int count = 1;
            if (old != null) {
                // The first sighting of a key stores 1 and each repeat stores the old count plus
                // one; LinkedHashMap keeps the order in which each key first appeared.
                count = 1 + old.intValue();
            }
            map.put(key, count);
        }
        return map;
    }

    /**
     * Starts from x passed through mixInt of a new HashMixer4 created on every call, then mixes
     * that result with seed in a fixed sequence without loops.
     */
    public int mixValue(int x) {
        int mixed = new HashMixer4().mixInt(x);
        int state = this.seed ^ mixed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051220;
        int mix = reversed ^ 0x67ffd54;
        int t = state ^ Integer.rotateRight(109051220, this.seed & 0x1f) ^ (mix + mixed) * 581;
        // The product wraps in 32 bits and the comparison is signed, so either branch can run for
        // any sign of mixed.
        if (109051220 * t < mixed) {
            int u = mix + ((0x67ffd54 | t) ^ 0x144);
            mix = u ^ (u + u) * 223 + (t << (t & 0x1f));
        } else {
            t -= t * mixed;
        }
        int fieldSeed = this.seed;
        // The constant and 0x114 both have 00 as their low two bits, so mode equals seed & 3 and
        // the branch is fixed for a given seed; for example seed 605891 gives mode 3.
        int mode = ((0x67ffd54 | fieldSeed) ^ 0x114) & 3;
        int delta;
        if (mode != 0) {
            if (mode == 1) {
                // Subtracting a negative constant adds 1032267324 to t.
                mix = t - -1032267324;
            } else if (mode == 2) {
                acc = 109051220 + (fieldSeed + t);
            } else {
                delta = mix ^ 0x67ffd54 ^ Integer.rotateRight(109051220, 20);
                mix ^= delta;
            }
        } else {
            delta = (mixed + t) * 993;
            mix ^= delta;
        }
        // (t - t) is 0, so acc loses (t + mix) * 823 before the rotation; the rotated value plus
        // mix is then XORed with t.
        return Integer.rotateLeft(acc - ((t + mix) * 823 - (t - t)), 22) + mix ^ t;
    }

    /**
     * Returns the last index i whose derived value equals y, or -1 when none does; the loop never
     * exits early, so the registers advance over every capped element.
     */
    public int indexOfMatch(int[] a, int y) {
        int state = seed ^ y;
        int bits = Integer.bitCount(state);
        int acc = 109051386;
        int mix = bits ^ 0x67ffdfa;
        int n = a == null ? 0 : Math.min(a.length, 32);
        // -1 stays as the result for null, empty or unmatched input.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int shift = x & 0x1f;
            int t = state ^ (state ^ x ^ Integer.rotateLeft(state, shift));
            int countdown = 2;
            do {
                // Runs twice; each pass rebuilds acc from w, the doubled t and the bit count of
                // seed.
                int w = acc - ((t + t) * 845 - (Integer.bitCount(mix) ^ t));
                acc = w ^ ((w | w) ^ w & 0x3a5) + (Integer.bitCount(seed) ^ w);
            } while (--countdown > 0);
            mix = (mix ^ (Integer.reverse(acc) ^ acc)) - (((seed | acc) ^ acc & 0x378) - (t - x));
            int u;
            // Rotating t by its own low five bits leaves it unchanged when those bits are 0 or
            // when t is 0 or -1, which sends control to the else branch.
            if (Integer.rotateRight(t, t & 0x1f) != t) {
                acc = (mix + x) * 319 - mix * mix;
                u = t ^ Integer.rotateLeft(t, shift) - (Integer.reverseBytes(x) ^ t);
            } else {
                u = t - (mix >>> shift ^ mix - mix);
            }
            state = u + ((x | u) ^ u & 0x3bb);
            // A later match overwrites out, so with matches at 2 and 7 the method returns 7.
            if ((Integer.rotateLeft(acc, 23) + mix ^ state) == y) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Tallies strings like countStrings but uses only acc and mix, with a rotation of 15 in the
     * tag; the trimmed string plus a hex tag from "0" to "1f" forms the key.
     */
    public Map<String, Integer> countTrimmedStrings(String[] xs) {
        int reversed = Integer.reverse(this.seed);
        int acc = 109051642;
        int mix = reversed ^ 0x67ffefa;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = xs[i];
            int h;
            if (s == null) {
                h = 0;
            } else {
                h = s.hashCode();
            }
            int t = (Integer.highestOneBit(h) ^ mix) - (mix ^ h);
            // Two rounds; the signed comparison of the wrapping product acc * seed with mix
            // decides whether mix or acc changes.
            for (int round = 0; round < 2; round++) {
                int fieldSeed = this.seed;
                if (acc * fieldSeed < mix) {
                    mix += acc - h;
                } else {
                    acc -= fieldSeed ^ mix ^ (acc ^ fieldSeed);
                }
            }
            int u = acc ^ (Integer.lowestOneBit(acc) ^ t);
            int w = t + ((mix | mix) ^ mix & 0x134);
            acc = u - (w - this.seed);
            String raw = xs[i];
            // Subtraction binds before XOR, so the tag is ((rotl(acc, 15) - mix) ^ w) & 0x1f.
            String k2 = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ w) & 0x1f);
            Integer old = m.get(k2);
            int count = 1;
            if (old != null) {
                count = 1 + old.intValue();
            }
            m.put(k2, count);
        }
        return m;
    }

    /**
     * Encodes up to 64 characters front to back into the same number of characters in 32..95, with
     * each output depending on all earlier characters through the registers.
     */
    public String encodeText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051300;
        int mix = bits ^ 0x67ffda4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = mix & 0x1f;
            int t = acc ^ acc * acc ^ Integer.rotateLeft(mix, shift);
            // state ^ state is 0, so state grows by bitCount(ch) ^ t.
            state += (state ^ state) + (Integer.bitCount(ch) ^ t);
            int u = t >> shift;
            // & binds before ^ and |, so mode is the low two bits of (ch | u) ^ (u & 0x301).
            int mode = ((ch | u) ^ u & 0x301) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    int delta;
                    if (mode != 2) {
                        delta = u + u - ((this.seed | state) ^ state & 0x2e1);
                    } else {
                        // u ^ u zeroes mix, so the XOR below leaves mix equal to delta.
                        mix = u ^ u;
                        delta = Integer.reverseBytes(u) ^ u;
                    }
                    mix ^= delta;
                } else {
                    u += (state | u) ^ state & 0x10 ^ (mix + mix) * 651;
                }
            } else {
                // Shifting state left by its own low five bits leaves it unchanged when those bits
                // are 0.
                state <<= state & 0x1f;
            }
            acc = u + ((state >>> (this.seed & 0x1f)) - (u + mix));
            // (rotl(acc, 10) - mix) ^ state, masked to six bits and offset by 32, gives a
            // printable character from space to underscore.
            sb.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads up to 64 characters over 13 bins like histogramString, adding a weight of (t & 3) +
     * 1 per character; only state and acc are used.
     */
    public int[] histogramString2(String s) {
        int state = this.seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[13];
        int acc = 109051404;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (acc | state) ^ acc & 0x91;
            int countdown = 4;
            // Runs four times with countdown 4, 3, 2, 1; countdown enters only the state update.
            do {
                if (t << (state & 0x1f) > 19) {
                    t -= (acc | t) ^ acc & 0x230;
                } else {
                    state ^= (t + countdown) * 967 + ((t | t) ^ t & 0x376);
                }
            } while (--countdown > 0);
            state += (acc ^ t) - (t >>> (state & 0x1f));
            acc += t >> (acc & 0x1f);
            // Three rounds that either mix the character into t or fold seed into acc, based on a
            // signed comparison of t ^ state with 15.
            for (int k = 0; k < 3; k++) {
                if ((t ^ state) > 15) {
                    t ^= acc - t - (state + ch) * 663;
                } else {
                    acc += this.seed ^ acc;
                }
            }
            // Clearing the sign bit keeps the bin index in 0..12 before adding a weight of 1 to 4.
            hist[((Integer.rotateLeft(acc, 1) - t ^ state) & 0x7fffffff) % 13] += (t & 3) + 1;
        }
        return hist;
    }

    public int mixValueFive(int x) {
        int[] t = new int[4];
        int state = seed ^ x;
        int mix = Integer.reverseBytes(state) ^ 0x67ffcaf;
        t[0] = mix + x;
        t[1] = (state + mix) * 579;
        t[2] = (0x67ffcaf ^ mix + 109051055) * state;
        t[3] = (seed | mix) ^ mix & 0x21a;
        for (int i = 0; i < 4; i++) {
            Integer.rotateLeft(state, seed & 0x1f);
            int term = t[i];
        }
        // state minus state with the 0x12e bits cleared is state & 0x12e, so u equals seed +
        // (state & 0x12e).
        int u = seed + state - ((state | state) ^ state & 0x12e);
        // Subtractions bind before XOR, so the result is rotl(u, 16) ^ (state - ...) ^ (mix - (mix
        // >> (x & 0x1f))).
        return Integer.rotateLeft(u, 16) ^ state - ((x | u) ^ u & 0x376) ^ mix - (mix >> (x & 0x1f));
    }

    /**
     * Starts from key ^ seed and runs one round per character position, at most 64, returning a
     * single int.
     */
    public int hashStringSeeded(String s, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051408;
        int mix = reversed ^ 0x67ffe10;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int sum = acc + state;
            int fieldSeed = this.seed;
            mix = mix - fieldSeed + sum + ((state << (acc & 0x1f)) - sum);
            int shift = mix & 0x1f;
            // Unsigned shift; only an acc whose shifted value is exactly 20 takes the else branch.
            if (acc >>> shift != 20) {
                acc ^= (mix << shift) - (mix + state);
            } else {
                mix += state - (mix - state);
            }
            state -= mix >>> (mix & 0x1f) ^ fieldSeed * mix;
            // acc - state * acc is acc * (1 - state), so three rounds multiply acc by (1 - state)
            // cubed, wrapping; a state of 1 makes acc 0.
            for (int round = 0; round < 3; round++) {
                acc -= state * acc;
            }
        }
        return Integer.rotateLeft(acc, 11) + mix ^ state;
    }

    /**
     * Mixes x with seed through bitCount(seed ^ x), so inputs whose XOR with seed has the same
     * number of one bits share mix.
     */
    public int mixValueTwo(int x) {
        int bits = Integer.bitCount(this.seed ^ x);
        int acc = 109051828;
        int mix = bits ^ 0x67fffb4;
        int t = ((0x67fffb4 | mix) ^ 0xb0) - (109051828 >> (mix & 0x1f));
        int lowestOneBit = Integer.lowestOneBit(109051828);
        int u = 0x67fffb4 ^ lowestOneBit;
        int fieldSeed = this.seed;
        // u is fixed at this point, so the branch depends only on the low five bits of seed.
        if (u >>> (fieldSeed & 0x1f) < 31) {
            u = 0x227fe924 ^ lowestOneBit;
            acc = 109051828 + ((t ^ fieldSeed) + u * 109051828);
        } else {
            t ^= Integer.rotateLeft(t, t & 0x1f) - (u + u) * 763;
        }
        // Shift and multiply bind first: acc + ((u >> (x & 0x1f)) ^ (u * t)) is rotated by 4, u is
        // subtracted, and the result is XORed with t.
        return Integer.rotateLeft(acc + (u >> (x & 0x1f) ^ u * t), 4) - u ^ t;
    }

    /**
     * Returns a running difference: each packed long is subtracted from sum and the new sum is
     * stored, so stream[0] is the negated first packing and stream[k] is stream[k-1] minus the
     * k-th; long arithmetic wraps on overflow.
     */
    public long[] accumulateLongs(int[] xs) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051323;
        int mix = reversed ^ 0x67ffdbb;
        int idx = 0;
        int n;
        if (xs == null) {
            n = 0;
        } else {
            n = Math.min(xs.length, 32);
        }
        long[] stream = new long[n];
        long sum = 0L;
        for (; idx < n; idx++) {
            int v = xs[idx];
            // The element v enters as a multiplier, so a 0 element removes the state term from t.
            int t = Integer.rotateLeft(mix, acc & 0x1f) - (state ^ ((acc | mix) ^ acc & 0x393)) * v;
            if (((mix | t) ^ mix & 0x17d) > acc) {
                state = (acc ^ t) - (t + t);
            } else {
                state = Integer.rotateLeft(acc, mix & 0x1f) + t;
            }
            mix += (mix + acc) * 829 + (state ^ state);
            acc += Integer.reverse(acc) ^ mix ^ acc >> (state & 0x1f);
            int countdown = 2;
            // Two rounds that either fold mix's bit count into mix or add a shifted acc and seed
            // into state.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                if (((state | mix) ^ state & 0x14c) > 7) {
                    mix ^= Integer.bitCount(mix) ^ mix;
                } else {
                    int fieldSeed = this.seed;
                    state += (acc << (fieldSeed & 0x1f)) + (fieldSeed + state);
                }
                countdown = next;
            }
            // Packs (rotl(acc, 6) + mix) ^ state over the unsigned acc before subtracting from
            // sum.
            sum -= (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            stream[idx] = sum;
        }
        return stream;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |mix| + 1, keeping the
     * input's sign, zero and NaN as in scaleDoubles.
     */
    public double[] scaleDoubles2(double[] in) {
        int reversed = Integer.reverse(this.seed);
        int acc = 109051860;
        int mix = reversed ^ 0x67fffd4;
        int idx = 0;
        int n;
        if (in == null) {
            n = 0;
        } else {
            n = Math.min(in.length, 32);
        }
        double[] out = new double[n];
        for (; idx < n; idx++) {
            int bits = (int) Double.doubleToLongBits(in[idx]);
            int fieldSeed = this.seed;
            int t = (mix + fieldSeed) * 3;
            acc -= mix + t + ((acc | fieldSeed) ^ acc & 0x73);
            // mix is replaced by seed times t, wrapping, dropping its previous value.
            mix = fieldSeed * t;
            if ((t ^ mix) >= acc) {
                // Only this branch uses the element's low 32 bits, masked against mix.
                t += ((mix | bits) ^ mix & 0x7e) + (Integer.lowestOneBit(mix) ^ mix);
                acc += Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                mix = mix >>> (t & 0x1f) ^ mix;
            }
            // Subtraction binds before XOR: t ^ (rotl(acc, 16) - mix), masked to seven bits plus
            // one.
            out[idx] = in[idx] * (((t ^ Integer.rotateLeft(acc, 16) - mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    public int mixValueThree(int x) {
        int state = seed ^ x;
        int bits = Integer.bitCount(state);
        int acc = 109051767;
        int mix = bits ^ 0x67fff77;
        // state - (state + mix) is -mix, so t is the negated mix.
        int t = state - (state + mix);
        // The whole shift expression is masked with 0x1f, so the unsigned shift amount stays
        // within 0..31.
        int u = t * x - (109051767 >>> (mix + (Integer.rotateLeft(mix, x & 0x1f) - (seed + t)) & 0x1f));
        for (int i = 0; i < 4; i++) {
            // The loop counter i is ORed into u, so the four rounds can take different branches
            // even though u does not change.
            if (((u | i) ^ u & 0x2da) >= t) {
                acc = (u >>> (acc & 0x1f)) + (acc + acc) * 823;
            } else {
                acc += Integer.lowestOneBit(t) ^ u;
            }
        }
        return Integer.rotateLeft(acc - (seed + t) * 967, 19) ^ t ^ u - (x + t) * 377;
    }

    /**
     * Like hashMatrix but reads each row's first 16 cells from right to left; for a row of length
     * 20 it reads indices 15 down to 0.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051213;
        int mix = reversed ^ 0x67ffd4d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    int t = mix - (((acc | state) ^ state & 0x13b) + (Integer.highestOneBit(value) ^ state));
                    int countdown = 2;
                    int u;
                    do {
                        int rotateLeft = Integer.rotateLeft(state, value & 0x1f);
                        u = rotateLeft - (Integer.reverseBytes(this.seed) ^ rotateLeft);
                    } while (--countdown > 0);
                    // state ^ state cancels, so mix becomes t.
                    mix = state ^ state ^ t;
                    // u ^ u is 0, so acc becomes u - (value + mix).
                    acc = u - (value + mix ^ (u ^ u));
                }
            }
        }
        // state is never reassigned in this method, so the state term in the high word is seed.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes at most 32 longs in forward order, unlike foldLongs; null or empty input returns the
     * packing of the starting registers.
     */
    public long foldLongsForward(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051072;
        int mix = reversed ^ 0x67ffcc0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long value = values[idx];
            int folded = (int) (value ^ value >>> 32);
            // (acc | acc) ^ acc & 0x166 is acc with the 0x166 bits cleared; the difference is then
            // XORed with the old state.
            state = mix - state - ((acc | acc) ^ acc & 0x166) ^ state;
            int t = acc - (mix + state) * 493 + ((mix << (mix & 0x1f)) - ((this.seed | state) ^ state & 0x2d6));
            int countdown = 3;
            // Three passes with countdown 3, 2, 1; the folded element enters t only through the
            // first branch.
            do {
                if ((t ^ countdown) > 28) {
                    t = Integer.rotateLeft(state, mix & 0x1f) - (t & 0x152 ^ (t | folded));
                } else {
                    mix = ((mix | state) ^ mix & 0x366) + (mix + t) * 717;
                }
            } while (--countdown > 0);
            mix = Integer.lowestOneBit(t) ^ t ^ mix + t;
            for (int round = 0; round < 3; round++) {
                // Arithmetic shift with a signed comparison, so a negative t always takes the else
                // branch.
                if (t >> (mix & 0x1f) >= 25) {
                    state -= Integer.rotateRight(t, t & 0x1f) + Integer.rotateRight(state, this.seed & 0x1f);
                } else {
                    mix += (mix | mix) ^ mix & 0x4b;
                }
            }
            acc = (t ^ this.seed) - ((state | state) ^ state & 0x4a);
        }
        return (long) (Integer.rotateLeft(acc, 14) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces min(count, 64) longs from seed ^ count, with idx weighting several updates.
     */
    public List<Long> deriveLongList(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 109050993;
        int mix = bits ^ 0x67ffc71;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = acc + (Integer.rotateRight(mix, seed & 0x1f) + (state ^ mix));
            state ^= Integer.reverseBytes(mix) ^ t;
            int countdown = 4;
            // Four rounds in which state doubles and adds t while mix loses state and idx.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                mix -= state + idx;
                state += state + t;
                countdown = next;
            }
            for (int round = 0; round < 2; round++) {
                state = (state ^ idx) + t * idx;
                mix -= t + round;
            }
            // At idx 0 the t * idx term vanishes, so acc is state * 959 for the first element.
            acc = t * idx + (state + idx) * 959;
            mix = mix - (acc ^ state) ^ acc ^ state - seed;
            // Packs (rotl(acc, 20) - mix) ^ state over the unsigned acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles the first 32 bytes with a key-dependent start, emitting the low byte of rotl(acc,
     * 5) ^ state ^ mix for each input byte.
     */
    public byte[] scrambleBytesMixed(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 109051480;
        int mix = reversed ^ 0x67ffe58;
        int idx = 0;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (; idx < n; idx++) {
            byte b = input[idx];
            // The mode chooses one of four updates to state or mix before the byte is mixed in.
            int mode = (state + state) * 791 & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix = state * state;
                    } else {
                        mix += mix >> (seed & 0x1f);
                    }
                } else {
                    state ^= state + mix;
                }
            } else {
                mix ^= (state >> (acc & 0x1f)) - state * b;
            }
            int countdown = 4;
            // Four rounds; the signed byte b enters acc through (acc | b) and the 0x6c mask.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                acc += ((acc | mix) ^ acc & 0x2d4) - ((acc | b) ^ acc & 0x6c);
                state ^= (state + mix) * 267 ^ mix + acc;
                countdown = next;
            }
            int shift = mix & 0x1f;
            int t = acc - ((acc << shift) + (mix + acc) * 7);
            acc = t - Integer.rotateRight(t, shift);
            state += acc + mix ^ (seed + acc) * 891;
            // The cast keeps only the low 8 bits.
            out[idx] = (byte) (Integer.rotateLeft(acc, 5) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Byte scrambler with a single update pass per byte; output length equals the capped input
     * length.
     */
    public byte[] scrambleBytesShort(byte[] input, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 109051070;
        int mix = reversed ^ 0x67ffcbe;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte b = input[idx];
            int doubled = state + state;
            mix = (mix & 0x33b ^ (mix | state)) + doubled * 389;
            Integer.lowestOneBit(mix);
            Integer.reverseBytes(b);
            // Four rounds subtract doubled each time, so mix drops by 8 * state in total,
            // wrapping.
            for (int round = 0; round < 4; round++) {
                mix -= doubled;
            }
            state -= mix + acc;
            // b is sign-extended before the OR, and & binds before ^, so acc adds (b | mix) ^ (mix
            // & 0x13f).
            acc += (b | mix) ^ mix & 0x13f;
            out[idx] = (byte) (Integer.rotateLeft(acc, 2) + mix ^ state);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters with a key-dependent start into one int.
     */
    public int hashStringKeyed(String text, int key) {
        int state = key ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 109051138;
        int mix = bits ^ 0x67ffd02;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // Characters are unsigned 0..65535 and acc ^ state is signed, so a negative acc ^
            // state always takes the else branch.
            if ((acc ^ state) >= text.charAt(idx)) {
                int t = mix ^ (state ^ mix);
                mix = t ^ t + acc;
            } else {
                acc += Integer.reverseBytes(mix) ^ state;
            }
            int u = state + ((state ^ acc) + (mix ^ Integer.reverseBytes(seed)));
            state = u - ((Integer.highestOneBit(acc) ^ u) - (u << (u & 0x1f)));
            // mix is rebuilt from seed's top bit and the new state, dropping its old value every
            // character.
            mix = Integer.highestOneBit(seed) ^ state;
        }
        return Integer.rotateLeft(acc, 31) + mix ^ state;
    }

    /**
     * Returns prefix sums: sums[k] is the sum of the packed longs for elements 0..k, wrapping on
     * long overflow; null input returns an empty array.
     */
    public long[] runningSumLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051238;
        int mix = bits ^ 0x67ffd66;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        long[] sums = new long[n];
        long sum = 0L;
        for (; idx < n; idx++) {
            int value = values[idx];
            int t = state * acc - (mix + mix) * 141;
            int u = acc - (Integer.lowestOneBit(t) ^ mix);
            int w;
            // The equality test uses the masked element and the current u; only an exact match
            // reduces u by the seed term.
            if (((mix | value) ^ mix & 0x357) == u) {
                u -= (this.seed + mix) * 701;
                w = (mix | u) ^ u & 0x105;
            } else {
                w = (mix + value) * 815;
            }
            mix = w + (w ^ u);
            // Addition binds before XOR, so state is t ^ (seed + u).
            state = t ^ this.seed + u;
            acc = u ^ (value * u ^ Integer.rotateRight(u, state & 0x1f));
            sum += (long) (Integer.rotateLeft(acc, 24) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            sums[idx] = sum;
        }
        return sums;
    }

    /**
     * Mixes the first 32 ints into outputs as the other int mappers do, then sorts the outputs in
     * place, largest first when descending is true, so positions no longer match the inputs.
     */
    public int[] sortedMixInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051245;
        int mix = reversed ^ 0x67ffd6d;
        int pos = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            state ^= Integer.rotateLeft(state, acc & 0x1f);
            // The element's low two bits, XORed with state, pick which register changes.
            int mode = (state ^ value) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state = (state + this.seed) * 797 + (mix ^ mix);
                } else {
                    acc = (this.seed + mix) * 735 - (Integer.reverse(state) ^ mix);
                }
            } else {
                int fieldSeed = this.seed;
                mix -= ((acc | fieldSeed) ^ acc & 0x3c6) - fieldSeed * acc;
            }
            int t = acc - (((mix | acc) ^ acc & 0x1df) + (Integer.highestOneBit(value) ^ state));
            mix = (Integer.reverseBytes(value) ^ t) + (t + t) * 307;
            for (int round = 0; round < 4; round++) {
                int product = t * state;
                // Signed comparison of the wrapping product, so overflow into negatives selects
                // the state branch.
                if (product > 4) {
                    mix += mix + value;
                } else {
                    state -= ((state | state) ^ state & 0x1a8) - product;
                }
            }
            int u = Integer.rotateLeft(mix, this.seed & 0x1f) + (Integer.highestOneBit(value) ^ mix);
            acc = u - (Integer.reverse(value) ^ u ^ ((mix | value) ^ mix & 0x39d));
            out[idx] = Integer.rotateLeft(acc, 23) - mix ^ state;
        }
        // selection sort, largest first when descending
        int nextPos;
        // Selection sort: for each pos the inner scan finds the extreme of out[pos..n-1] and swaps
        // it into pos. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3]. Strict comparisons
        // keep the earliest of equal values as best, and n is at most 32.
        for (; pos < n; pos = nextPos) {
            int scan;
            nextPos = scan = pos + 1;
            int best = pos;
            for (; scan < n; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            // When best equals pos this swaps the element with itself.
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Produces min(count, 64) longs starting from seed ^ count.
     */
    public List<Long> growLongList(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 109051635;
        int mix = reversed ^ 0x67ffef3;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t = Integer.reverseBytes(mix) ^ state ^ acc + acc;
            acc += Integer.rotateLeft(t, t & 0x1f);
            mix = (seed ^ acc) - ((acc | state) ^ acc & 0x2af);
            Integer.lowestOneBit(state);
            for (int round = 0; round < 4; round++) {
                // acc + acc * acc is acc * (acc + 1), so four rounds take acc = 1 through 2, 6 and
                // 42 to 1806, wrapping for larger values.
                acc += acc * acc;
            }
            // Packs (rotl(acc, 21) - mix) ^ state over the unsigned acc.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes one int with seed through two conditional rounds, one conditional update and three
     * final derived terms.
     */
    public int mixValueFour(int value) {
        int state = seed ^ value;
        int reversed = Integer.reverse(state);
        int acc = 109050952;
        int mix = reversed ^ 0x67ffc48;
        int countdown = 2;
        while (true) {
            int next = countdown - 1;
            if (countdown <= 0) {
                break;
            }
            int shift = state & 0x1f;
            // Signed comparison, so any rotation that sets the sign bit or yields 0 takes the else
            // branch.
            if (Integer.rotateLeft(mix, shift) >= 1) {
                mix ^= 109050952 >>> shift;
            } else {
                mix -= (state << (seed & 0x1f)) + (state << 8);
            }
            countdown = next;
        }
        // The reverse XOR is signed and compared with 6, so any negative result also takes the
        // first branch.
        if ((Integer.reverse(state) ^ state) < 6) {
            acc = (109050952 + value) * 653 + (mix - value);
            mix ^= acc + state + (state >>> (seed & 0x1f));
        } else {
            state ^= Integer.reverse(109050952);
        }
        int t = acc - ((mix | mix) ^ mix & 0x13c) ^ (state + state) * 929 - (seed + state);
        int u = t - (((mix | t) ^ mix & 0x222) + (mix >>> (t & 0x1f)));
        int w = state - (u >>> (value & 0x1f));
        // Addition binds before XOR: (rotl(u + (w ^ mix), 15) + mix) ^ w.
        return Integer.rotateLeft(u + (w ^ mix), 15) + mix ^ w;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; every capped element is
     * processed.
     */
    public int findMatchIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 109051817;
        int mix = reversed ^ 0x67fffa9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            if (seed + state != mix) {
                acc ^= Integer.rotateLeft(acc, mix & 0x1f) + (Integer.highestOneBit(state) ^ mix);
            } else {
                state += Integer.highestOneBit(mix) ^ mix;
            }
            int countdown = 4;
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                // acc ^ acc is 0, so the test is state != 0, and only a state of exactly 0 adds
                // seed.
                if ((acc ^ acc) != state) {
                    // (acc | acc) ^ acc & 0x140 is acc with the 0x140 bits cleared.
                    state ^= (acc | acc) ^ acc & 0x140;
                } else {
                    state += seed;
                }
                countdown = next;
            }
            int t = state ^ (Integer.reverseBytes(state) ^ acc);
            mix ^= (mix ^ t) - (t + acc) * 47;
            int u = (seed | acc) ^ acc & 0x3de;
            state = u - (Integer.rotateRight(mix, value & 0x1f) - (u - seed));
            // Later matches overwrite found, so the highest matching index wins.
            if ((Integer.rotateLeft(acc, 23) - mix ^ state) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-tag keys, with tags from "0" to
     * "1f" and nulls counted under the bare tag.
     */
    public Map<String, Integer> tallyStrings(String[] items) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109050917;
        int mix = bits ^ 0x67ffc25;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int t = acc + (((acc | acc) ^ acc & 0x2d2) - state * acc);
            int fieldSeed = this.seed;
            // The comparison wraps: with a positive seed it is true unless state - seed overflows,
            // as for state = Integer.MIN_VALUE.
            if (state - fieldSeed < state) {
                mix <<= fieldSeed & 0x1f;
            } else {
                t = t - mix - (t + fieldSeed) * 977;
            }
            int u = hash + mix;
            acc = t + (u >> (mix & 0x1f));
            // u ^ u is 0, so state becomes u, which is hash + mix.
            state = (u ^ u) + u;
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Builds a new insertion-ordered map keyed by prefix + key + hex tag, with null map, prefix,
     * keys and values handled as in rekeyMap.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051563;
        int mix = reversed ^ 0x67ffeab;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // mix ^ acc ^ mix cancels mix, so mix becomes acc.
            mix ^= acc ^ mix;
            // Shift and multiply bind before XOR, so state adds (mix << (mix & 0x1f)) ^ (acc *
            // acc).
            state += mix << (mix & 0x1f) ^ acc * acc;
            int countdown = 1;
            // This countdown loop runs exactly once.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                int t = acc ^ this.seed * state;
                int u = Integer.highestOneBit(t) ^ t;
                // u already holds hob(t) ^ t, so XORing it with t and hob(t) cancels everything
                // and acc is 0 after the loop.
                acc = t ^ Integer.highestOneBit(t) ^ u;
                countdown = next;
            }
            // state - state is 0, so this adds mix + acc to acc; with acc at 0 it leaves acc equal
            // to mix.
            acc += state - state ^ mix + acc;
            // Tag printed by toHexString, 1 to 8 digits; duplicate final keys overwrite earlier
            // values.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 25) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Iterates at most 32 positions last to first and packs the registers into one long.
     */
    public long reverseFoldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051189;
        int mix = reversed ^ 0x67ffd35;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (; idx < n; idx++) {
            long value = values[n - 1 - idx];
            int t = state - ((mix >> (state & 0x1f)) - (state + acc) * 245);
            acc += Integer.bitCount(this.seed) ^ t;
            int u = t ^ Integer.rotateLeft(t, acc & 0x1f) + (Integer.highestOneBit(acc) ^ mix);
            int countdown = 1;
            // Runs exactly once.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                u -= (Integer.highestOneBit(mix) ^ acc) - mix * acc;
                mix ^= (acc + acc) * 139 ^ Integer.rotateLeft(mix, mix & 0x1f);
                countdown = next;
            }
            int w = u ^ (mix ^ acc);
            mix += ((w | acc) ^ w & 0x209) + (mix - this.seed);
            int copy = w | w;
            // copy equals w, and & binds before ^, so the left side is (w & 0x159) ^ w, compared
            // signed with mix.
            if ((w & 0x159 ^ copy) > mix) {
                // w - (w - mix) is mix, so this branch sets state to mix.
                state = w - (w - mix);
            } else {
                state = w + ((copy ^ w & 0x300) - (mix + w));
            }
        }
        return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 64 characters over 12 buckets with weights (w & 3) + 1 from 1 to 4.
     */
    public int[] bucketCounts(String text) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        int acc = 109051653;
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = Integer.rotateLeft(state, this.seed & 0x1f) - (state ^ acc);
            state = acc - t;
            int u = t ^ (acc ^ ch);
            int w = u - state ^ (Integer.reverse(u) ^ acc);
            // Two rounds that fold acc, the character and state into w.
            for (int round = 0; round < 2; round++) {
                int v = w ^ (acc >>> (this.seed & 0x1f)) + (acc + ch);
                w = v ^ (acc + v) * 251 - (acc ^ state);
            }
            int countdown = 3;
            // Three passes with countdown 3, 2, 1; countdown is ORed into state for the signed
            // comparison.
            do {
                if (((state | countdown) ^ state & 0x27c) < state) {
                    acc -= (this.seed + state) * 569;
                } else {
                    acc += (w + state) * 229;
                }
            } while (--countdown > 0);
            // Clearing the sign bit keeps the bucket index in 0..11, matching the array length of
            // 12.
            buckets[((Integer.rotateLeft(acc, 20) + w ^ state) & 0x7fffffff) % 12] += (w & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 ints to an output in the same position, with registers carried
     * across positions.
     */
    public int[] remixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051515;
        int mix = reversed ^ 0x67ffe7b;
        int idx = 0;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        int[] out = new int[n];
        for (; idx < n; idx++) {
            int value = values[idx];
            // Addition binds before XOR, so t is state ^ ((mix + mix) ^ (mix + state)).
            int t = state ^ (mix + mix ^ mix + state);
            mix -= t ^ mix ^ acc * value;
            // Signed comparison after a wrapping add: with a positive seed it holds unless seed +
            // mix overflows.
            if (this.seed + mix > mix) {
                t += Integer.rotateLeft(acc, mix & 0x1f);
                mix += acc * t;
            } else {
                acc ^= Integer.rotateRight(mix, value & 0x1f) + (Integer.highestOneBit(value) ^ mix);
            }
            state = t - (Integer.reverseBytes(acc) ^ t);
            acc ^= mix >> (value & 0x1f);
            // (rotl(acc, 1) + mix) ^ state.
            out[idx] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }
        return out;
    }

    /**
     * Derives two positive operands from left, right and seed-mixed offsets, runs Euclid's
     * algorithm on them, and XORs the gcd with a mixed int, which is sign-extended to long.
     */
    public long gcdMix(int left, int right) {
        int state = left ^ right ^ seed;
        int mix = Integer.reverse(state) ^ 0x67ffde6;
        int shift = mix & 0x1f;
        int t = state ^ (mix >>> shift ^ seed + mix);
        for (int round = 0; round < 4; round++) {
            // t - (t - mix) is mix, so t becomes mix on the first round and stays there.
            t -= t - mix;
        }
        // t ^ t is 0, so u is mix + rotl(mix, shift).
        int u = mix + (Integer.rotateLeft(mix, shift) + (t ^ t));
        int w = 109051366 + (t - seed - (Integer.lowestOneBit(109051366) ^ t));
        int v = u - (Integer.rotateRight(u, seed & 0x1f) ^ w + t);
        int countdown = 2;
        do {
            // v - v is 0, so t loses Integer.reverse(left) ^ w each pass.
            t -= Integer.reverse(left) ^ w ^ v - v;
            v ^= t * v + Integer.rotateLeft(t, seed & 0x1f);
        } while (--countdown > 0);
        int folded = t ^ (Integer.reverseBytes(v) ^ t);
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648; adding 0..255
        // and 1 keeps x at least 1.
        long x = Math.abs((long) left) + (folded & 0xff) + 1L;
        long y = Math.abs((long) right) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two offset operands
        while (true) {
            // Traced for x = 12, y = 8: the pairs go (8, 4), then (4, 0), then x becomes 0 and
            // previous = 4 is returned XORed with the mix term; y starts at 1 or more, so the
            // first step never divides by zero.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(w, 3) + v);
            }
            y = previous % x;
        }
    }

    /**
     * Combines two ints with seed through a fixed sequence of mixes into one int.
     */
    public int combinePair(int left, int right) {
        int state = right ^ left ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 109051501;
        int mix = bits ^ 0x67ffe6d;
        for (int round = 0; round < 2; round++) {
            acc += Integer.rotateRight(state, seed & 0x1f) - ((acc | mix) ^ acc & 0x100);
        }
        // acc - (acc - left - 0) is left, so t equals left.
        int t = acc - (acc - left - (mix ^ mix));
        int u = (state + ((t ^ mix) - ((t | state) ^ t & 0x3ca)) ^ (Integer.lowestOneBit(left) ^ mix)) + (t + left + (mix + t));
        int w = Integer.reverseBytes(seed) ^ u;
        int v = mix - (Integer.rotateLeft(mix, left & 0x1f) ^ w);
        // (rotl(t, 13) + v) ^ u.
        return Integer.rotateLeft(t, 13) + v ^ u;
    }

    /**
     * Walks at most 32 longs backwards; each element enters only as a shift amount taken from its
     * folded low five bits.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051509;
        int mix = reversed ^ 0x67ffe75;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        for (int idx = 0; idx < n; idx++) {
            long value = values[n - 1 - idx];
            mix ^= acc - (mix + mix) + this.seed ^ mix + state;
            // The folded element masked with 0x1f sets how far mix is shifted left before XORing.
            acc = Integer.highestOneBit(mix) ^ state ^ mix << ((int) (value ^ value >>> 32) & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Compares with the round number 0..3, so equality picks the acc branch only for
                // those exact values.
                if ((Integer.reverseBytes(acc) ^ state) == round) {
                    acc -= Integer.highestOneBit(state) ^ mix;
                } else {
                    int fieldSeed = this.seed;
                    state = (fieldSeed + acc) * 951 + (mix - fieldSeed);
                }
            }
            // acc does not change inside this loop, so four XORs with the same value cancel and
            // mix leaves as it entered.
            for (int round = 0; round < 4; round++) {
                mix ^= Integer.reverse(acc);
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with seed through fixed arithmetic and a two-term product loop into one
     * int.
     */
    public int pairHash(int left, int right) {
        int[] terms = new int[2];
        int state = left ^ right ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 109051275;
        int mix = reversed ^ 0x67ffd8b;
        // Addition binds before XOR, so t is state - (0xb8fe36fe ^ (mix + mix)).
        int t = state - (0xb8fe36fe ^ mix + mix);
        int shifted = t << (t & 0x1f);
        int u = mix ^ (Integer.bitCount(shifted) ^ shifted) + Integer.rotateLeft(109051275, 11);
        terms[0] = (109051275 + u) * 615;
        terms[1] = u * shifted;
        for (int idx = 0; idx < 2; idx++) {
            // Each term is multiplied by u and XORed into acc, wrapping.
            acc ^= terms[idx] * u;
        }
        return shifted ^ Integer.rotateLeft(acc - (shifted + shifted) * 569, 1) + (u + (u << (u & 0x1f)));
    }

    /**
     * Scales up to 32 doubles using only a mix register, with the factor in 1..128 and divisor
     * |mix| + 1 as in scaleDoubles.
     */
    public double[] weightDoubles(double[] values) {
        int mix = Integer.reverseBytes(seed) ^ 0x67ffe2f;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);
            // mix ^ mix is 0, so mix loses Integer.reverse(mix) ^ mix.
            mix -= (mix ^ mix) + (Integer.reverse(mix) ^ mix);
            for (int round = 0; round < 3; round++) {
                // Three rounds subtract 3 * 109051439 * low in total, wrapping; a low word of 0,
                // as for 1.0, leaves mix unchanged here.
                mix -= 109051439 * low;
            }
            out[idx] = values[idx] * (((low ^ 0x67ffe2f ^ Integer.rotateLeft(109051439, 2) - mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Tallies the first 32 strings under trimmed-string-plus-hex-tag keys like countStrings, with
     * a four-way mode step driven by acc.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051680;
        int mix = reversed ^ 0x67fff20;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int idx = 0; idx < n; idx++) {
            String item = items[idx];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int fieldSeed = this.seed;
            int t = mix ^ (acc + fieldSeed) * 511 - ((fieldSeed | state) ^ state & 0x1a3);
            int shift = state & 0x1f;
            // The rotated acc's low two bits choose the update applied to t, state or acc.
            int mode = Integer.rotateLeft(acc, shift) & 3;
            int count = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        t ^= (t >> shift) + (state + t) * 713;
                    } else {
                        state += state - hash ^ acc * acc;
                    }
                } else {
                    acc ^= state - hash;
                }
            } else {
                t += state ^ hash;
            }
            // t - (t + hash) is -hash, so mix becomes the negated hash.
            mix = t - (t + hash);
            int u = state ^ (state + state) * 229;
            int countdown = 4;
            // Four rounds in which u and acc feed each other through the hash and a rotation by
            // mix.
            do {
                u -= acc ^ hash;
                acc -= Integer.rotateLeft(u, mix & 0x1f);
            } while (--countdown > 0);
            acc ^= (acc + mix) * 767;
            state = u + (acc - hash - Integer.rotateRight(acc, this.seed & 0x1f));
            String raw = items[idx];
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) + mix ^ state) & 0x1f);
            Integer previous = counts.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Spreads up to 64 characters, read from the end, over three bins.
     */
    public int[] smallHistogram(String text) {
        int state = this.seed;
        int mix = Integer.reverse(state) ^ 0x67ffc93;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        int[] hist = new int[3];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            int countdown = 4;
            do {
                int shifted = state >>> (ch & 0x1f);
                int fieldSeed = this.seed;
                state = state ^ shifted - ((mix | fieldSeed) ^ mix & 0x295) ^ 109051027 - fieldSeed;
            } while (--countdown > 0);
            int t = mix ^ state - state - (state - mix);
            int u = t - (t - 109051027 - (state - ch)) ^ Integer.reverse(state);
            state = (state ^ this.seed) + u;
            // mix is set from the character alone, so the weight is ((ch & 3) ^ 3) + 1; for 'a'
            // (97, low bits 01) that is 3.
            mix = 0x67ffc93 ^ ch;
            // Clearing the sign bit keeps the index in 0..2, matching the array length of 3.
            hist[((Integer.rotateLeft(109051027, 7) ^ state ^ mix) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return hist;
    }

    /**
     * Reads each row's first 16 cells right to left, like hashMatrixReversed, skipping null rows.
     */
    public long hashGrid(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 109051664;
        int mix = bits ^ 0x67fff10;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 4; round++) {
                        // acc ^ acc is 0, so acc is unchanged and state drops by 4 * (acc + mix)
                        // over the four rounds.
                        acc += acc ^ acc;
                        state -= acc + mix;
                    }
                    int t = mix - (state + acc + mix * state);
                    int countdown = 1;
                    // Runs exactly once.
                    while (true) {
                        int next = countdown - 1;
                        if (countdown <= 0) {
                            break;
                        }
                        acc -= state * state + (t + value) * 579;
                        t ^= acc - this.seed + acc * t;
                        countdown = next;
                    }
                    mix = t + (Integer.rotateRight(state, value & 0x1f) - (t >>> (state & 0x1f)));
                    acc ^= (this.seed + acc) * 483;
                }
            }
        }
        // Packs rotl(acc, 7) ^ state ^ mix over the unsigned acc.
        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a prefixed, tagged copy of the map in insertion order like rekeyMap, with a
     * three-round inner loop and a three-way mode.
     */
    public Map<String, String> tagKeys(Map<String, String> entries, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051295;
        int mix = reversed ^ 0x67ffd9f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc -= state - hash;
            mix += this.seed ^ state;
            int countdown = 3;
            // mix does not change inside this loop, so each round recomputes the same state, while
            // acc is rewritten each time.
            while (true) {
                int next = countdown - 1;
                if (countdown <= 0) {
                    break;
                }
                state = Integer.reverseBytes(mix) ^ mix;
                acc -= Integer.reverse(this.seed) ^ acc;
                countdown = next;
            }
            int sum = mix + acc;
            // The low two bits of mix + acc choose the update; values 2 and 3 share the state
            // branch.
            int mode = sum & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state = (acc | hash) ^ acc & 0x7d;
                } else {
                    mix = sum - (acc - mix);
                }
            } else {
                state -= acc >>> (this.seed & 0x1f);
            }
            // Unsigned shift by the hash's low five bits, minus the wrapping product state * acc.
            state = (acc >>> (hash & 0x1f)) - state * acc;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Encodes up to 64 characters front to back into characters in 32..95, one per input
     * character.
     */
    public String encodeChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 109051117;
        int mix = reversed ^ 0x67ffced;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // Signed comparison after a wrapping subtraction picks between updating mix and
            // updating state.
            if (mix - acc < acc) {
                int t = (state >>> (acc & 0x1f)) + (mix ^ acc);
                mix = (t | acc) ^ t & 0x373 ^ t;
            } else {
                state += Integer.rotateLeft(state, acc & 0x1f) ^ acc + state;
            }
            int u = mix - (mix - acc - (mix ^ acc));
            acc -= Integer.lowestOneBit(acc) ^ u ^ (acc + u) * 221;
            mix = u + (Integer.reverseBytes(this.seed) ^ u) - (this.seed * acc + (ch ^ acc));
            // (rotl(acc, 17) + mix) ^ state, masked to six bits and offset by 32.
            builder.append((char) (((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last index whose derived value equals target, or -1 for null, empty or unmatched
     * input.
     */
    public int indexOfMatch2(int[] arr, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 109051153;
        int mix = reversed ^ 0x67ffd11;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int mode = (Integer.reverse(acc) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            state -= x;
                        } else {
                            int fieldSeed = this.seed;
                            acc -= (acc + fieldSeed) * 221 + (acc << (fieldSeed & 0x1f));
                        }
                    } else {
                        // acc ^ acc is 0, so this branch leaves mix unchanged.
                        mix -= acc ^ acc;
                    }
                } else {
                    acc += Integer.rotateRight(state, acc & 0x1f) ^ state + state;
                }
            } else {
                acc ^= (Integer.highestOneBit(this.seed) ^ acc) + (state - x);
            }
            acc ^= Integer.rotateLeft(mix, this.seed & 0x1f) - (state - state);
            Integer.rotateRight(acc, acc & 0x1f);
            Integer.rotateLeft(mix, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // state ^ state is 0, so acc is 0 after this loop whatever came before.
                acc = state ^ state;
            }
            state = (state - mix * state) * mix;
            // With acc at 0 the rotation yields 0, so the test reduces to (mix ^ state) == target,
            // and later matches overwrite idx.
            if ((Integer.rotateLeft(acc, 23) + mix ^ state) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
