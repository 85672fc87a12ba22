/*
 * Turns ints, longs, doubles, strings, byte arrays and 2-D int arrays into deterministic derived
 * values: mixed arrays, packed longs, printable strings, bucket maps, count maps, histograms and
 * match indexes. Each method starts its own local state, acc and marker from the public seed,
 * folds the capped input through them in order, and returns a fresh result. No method writes seed
 * or any other field, so calls share no state and can run in any order; the same seed and input
 * always give the same output. All int arithmetic wraps in two's complement, and comparisons such
 * as x * 487 < x depend on that wrap.
 */
package app.hash68;

import app.hash112.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by {@link #seed}. Inputs are capped
 * (arrays to 32 or 16 entries, strings to 64 characters) and nulls are read as empty.
 */
public final class HashMixer8 {
    /**
     * The only input common to every method; changing it between calls changes every later result,
     * and two instances with equal seed behave identically.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so every new instance produces the same outputs until seed is
     * reassigned.
     */
    public HashMixer8() {
        this.seed = 805590;
        this.salt = 20403356L;
    }

    /**
     * Maps up to 32 ints one-to-one onto output ints. Because state, acc and marker carry over
     * between elements, out[i] depends on input[i] and on every earlier element, so reordering the
     * input changes later outputs. A null or empty array gives a zero-length result.
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1375636;
        int marker = 20403766;
        // Entries past index 31 are ignored, and the output array has exactly this length.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int t = state - x + (Integer.highestOneBit(seed) ^ marker);
            state = t & 0x2fb ^ (t | acc);
            // Addition binds tighter than &, so this is (state + marker) & 3; values 2 and 3 both
            // fall to the default branch.
            switch (state + marker & 3) {
                case 0:
                    marker ^= (state + acc) * 913;
                    break;
                case 1:
                    marker += (marker | x) ^ marker & 0x3a6 ^ marker >>> (marker & 31);
                    break;
                default:
                    state *= acc;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                // The sum wraps, so a large seed can make seed + state negative and take the first
                // branch even when both are positive.
                if (seed + state <= acc) {
                    acc += Integer.rotateRight(state, x & 31);
                } else {
                    state = (state + state) * 133 + (marker + marker);
                }
            }
            // Expands to acc = acc - (acc - state - (marker - x)), which wraps to state + marker -
            // x.
            acc -= acc - state - (marker - x);
            marker -= marker * marker;
            // Rotation binds first, then the two XORs, so the output mixes all three running
            // values.
            out[i] = Integer.rotateLeft(marker, 10) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Emits one printable character per input character for the first 64 characters; the result
     * length always equals min(length, 64), and null is read as an empty string giving "".
     */
    public String mixString(String text) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1375780;
        int marker = 20404096;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            safe.charAt(i);
            int base = seed;
            // Operator order makes this acc + ((acc * marker) ^ (state - base)).
            int t = acc + (acc * marker ^ state - base);
            marker -= (marker ^ state) + (t >>> (base & 31));
            // Two rounds; each either shrinks marker by a left-shifted copy of itself or replaces
            // state with a right shift of t, depending on a wrapping comparison.
            for (int k = 0; k < 2; k++) {
                if (marker + t > state) {
                    marker -= marker << (marker & 31);
                } else {
                    state = t >> (t & 31);
                }
            }
            acc = t - (state * marker + (Integer.reverseBytes(marker) ^ state));
            state = state + ((acc | state) ^ acc & 0x134) ^ marker;
            // Masking to six bits and adding 32 keeps every output code in 32..95, the ASCII range
            // from space through underscore.
            out.append((char) (((Integer.rotateLeft(marker, 6) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces one long per input (up to 32). acc is a running long that only ever has packed
     * words subtracted from it, so out[i] is cumulative: out[i] - out[i-1] is the word derived
     * from element i.
     */
    public long[] mixToLongs(int[] input) {
        int state = seed;
        int marker = Integer.bitCount(state) ^ 0x13757f2;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            // Runs with k = 2 then k = 1; the product can wrap negative, which is what lets it
            // fall below state.
            for (int k = 2; k > 0; k--) {
                if ((state + k) * 487 < state) {
                    marker += marker >>> (marker & 31);
                } else {
                    marker ^= Integer.rotateLeft(20404210, seed & 31);
                }
            }
            int t = state + ((seed | marker) ^ marker & 0x215 ^ (Integer.bitCount(20404210) ^ state));
            int u = t ^ (Integer.bitCount(t) ^ marker);
            // reverseBytes moves the input's low byte to the top, so small inputs still change the
            // high bits of state.
            state = u ^ (Integer.reverseBytes(x) ^ 0x13757f2 ^ marker + u);
            // The high 32 bits come from the rotate, marker and state; the low 32 bits are the
            // same constant on every step because it is masked with 0xFFFFFFFFL and not mixed with
            // anything.
            acc -= (long) (Integer.rotateLeft(20404210, 26) - marker ^ state) << 32 ^ 20404210 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints into same-length output with running state; a null input yields an
     * empty array.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1375763;
        int marker = 20404067;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            // Reads two bits of state at a position fixed by seed; case 0 leaves state and marker
            // unchanged for this element.
            switch (state >>> (seed & 31) & 3) {
                case 0:
                    break;
                case 1:
                    // & binds tighter than ^, so the subtracted term is (state | marker) ^ (marker
                    // & 0x13b).
                    state = (acc + state) * 47 - ((state | marker) ^ marker & 0x13b);
                    break;
                default: {
                    int shift = marker & 31;
                    marker = Integer.rotateLeft(acc, shift) ^ Integer.rotateLeft(state, shift);
                    break;
                }
            }
            Integer.lowestOneBit(x);
            acc = state - x;
            // Because - binds tighter than ^, this is (state - (seed + marker) * 907) ^ (acc -
            // acc), and acc - acc is 0.
            state = state - (seed + marker) * 907 ^ acc - acc;
            out[i] = Integer.rotateLeft(marker, 4) + acc ^ state;
        }
        return out;
    }

    /**
     * First passes value through a new HashMixer4's mixInt, then combines the result with seed
     * through one switch and a final fold. It carries no state between calls, so equal values
     * always map to equal results for a given seed.
     */
    public int mixInt(int value) {
        int mixed = new HashMixer4().mixInt(value);
        int t = seed ^ mixed;
        int acc = Integer.bitCount(t) ^ 0x1375602;
        int marker = 20403714;
        int rotated = Integer.rotateLeft(acc, 2);
        int base = seed;
        int step = acc + (rotated ^ 20403714 >> (base & 31));
        // The multiply by 47 and mask pick one of four branches; cases 0, 1 and 3 replace marker,
        // case 2 adjusts t instead.
        switch ((t + mixed) * 47 & 3) {
            case 0:
                marker = 20403714 + (Integer.bitCount(base) ^ step);
                break;
            case 1:
                marker = 40807428 - mixed;
                break;
            case 2:
                t -= (Integer.lowestOneBit(20403714) ^ step) + 20403712;
                break;
            case 3: {
                int shift = mixed & 31;
                marker = Integer.rotateRight(step, shift) ^ Integer.rotateLeft(20403714, shift);
                break;
            }
            default:
                t = step - step;
                break;
        }
        // The comparison picks between doubling marker and marker - 2 * marker XOR t; the chosen
        // value is then XORed with a term built from step and the top set bit of seed.
        int out = (Integer.rotateRight(marker, 0) < step ? marker + marker : marker - (marker + marker) ^ t)
                ^ ((step + step) * 73 ^ (Integer.highestOneBit(seed) ^ marker));
        // (marker ^ marker) is 0, so the subtraction reduces to out - (0 - (reverse(seed) ^ out))
        // before the last XORs with the rotated marker and step.
        return out - ((marker ^ marker) - (Integer.reverse(seed) ^ out)) ^ Integer.rotateLeft(marker, 11) ^ step;
    }

    /**
     * Digests at most a 16 by 16 corner of the matrix into one long, walking rows top to bottom
     * and each row from its right end to its left. Null rows are skipped and rows may differ in
     * length; a null or empty matrix returns the packed start values.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x137563a;
        int marker = 20403770;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks the capped row backwards; with cols = 3 it reads
                // columns 2, 1, 0.
                int v = matrix[i][cols - 1 - j];
                switch (((acc | v) ^ acc & 0x23c) & 3) {
                    case 0:
                        acc = state - marker;
                        break;
                    case 1:
                        state += seed * marker ^ ((state | v) ^ state & 0x88);
                        break;
                    case 2:
                        acc -= (Integer.reverse(v) ^ state) - state * acc;
                        break;
                    default:
                        acc += acc ^ marker;
                        break;
                }
                // Runs for m = 2, 1, 0. acc * m != acc is false at m = 1 for any acc, and true at
                // m = 2 and m = 0 unless acc is 0; with acc = 5 the branches go first, else,
                // first.
                for (int m = 2; m >= 0; m--) {
                    if (acc * m != acc) {
                        acc = acc & 0x8a ^ (acc | marker);
                    } else {
                        int p = marker * acc;
                        acc ^= p + p;
                    }
                }
                state ^= (marker | acc) ^ marker & 0x392;
                int next = marker + (Integer.rotateRight(acc, marker & 31) - Integer.rotateRight(marker, seed & 31))
                        - Integer.rotateLeft(state, seed & 31);
                // Both v and next feed marker, so the element value reaches the final result
                // through marker's low word.
                marker = next - (v + next + ((next | state) ^ next & 0x20));
            }
        }
        // Packs two words: the high 32 bits are (rotateLeft(marker, 23) + acc) ^ state, the low 32
        // bits are marker read as unsigned.
        return (long) (Integer.rotateLeft(marker, 23) + acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 64 characters to one printable character from 32 to 95; state and acc
     * carry across characters, so a change early in the text changes every later output character.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13754a0;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = safe.charAt(i);
            // Four rounds per character; each picks one of two left/right pairs from a wrapping
            // comparison against acc and subtracts their XOR from acc.
            for (int k = 0; k < 4; k++) {
                int left;
                int right;
                if (((state | 0x13754a0) ^ state & 0xf9) > acc) {
                    left = Integer.reverse(state) ^ 0x13754a0;
                    right = (0x13754a0 | acc) ^ 0x20;
                } else {
                    left = state - acc;
                    right = Integer.rotateRight(acc, seed & 31);
                }
                acc -= left ^ right;
            }
            switch (acc * 20403360 & 3) {
                case 0:
                    acc ^= 20403360 - acc;
                    break;
                case 1:
                    state ^= Integer.rotateRight(20403360, 0);
                    break;
                case 2:
                    // Only this branch reads the character itself; the others change state or acc
                    // from running values alone.
                    acc += ((state | x) ^ state & 0x21c) + state * acc;
                    break;
                case 3:
                    acc += Integer.reverse(state) ^ 0x13754a0;
                    break;
                default:
                    acc -= Integer.highestOneBit(state) ^ state;
                    break;
            }
            int t = (acc ^ (state >> (state & 31)) - (state + acc) * 341 | 0x13754a0) ^ 0x20 ^ (0x13754a0 ^ state);
            // The character's low five bits set the rotation, so characters that differ only above
            // bit 4 rotate by the same amount here.
            state -= Integer.rotateLeft(state, x & 31);
            acc = t - (t << (state & 31));
            // Same six-bit mask plus 32 as the other string encoders, so output stays in ASCII
            // 32..95.
            out.append((char) (((Integer.rotateLeft(20403360, 27) - acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes at most 16 rows of 16 values in row-major, left-to-right order into one long whose
     * low 32 bits are marker. Null rows contribute nothing and a null matrix returns the packed
     * start values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13757ae;
        int marker = 20404142;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int base = seed;
                // & binds before ^, so the middle term is (base + marker) * 49 ^ ((marker | base)
                // ^ (marker & 0xe5)); the top set bit of state is XORed in last.
                acc = acc ^ ((base + marker) * 49 ^ ((marker | base) ^ marker & 0xe5)) ^ Integer.highestOneBit(state);
                for (int k = 0; k < 2; k++) {
                    // v & 31 chooses the unsigned right-shift of acc, so elements that differ only
                    // above bit 4 still diverge through state * v.
                    marker ^= state * v - (acc >>> (v & 31));
                    acc -= (marker >> (marker & 31)) + (acc + state);
                }
                // The rotation amount again comes from v, tying the next element's mixing to this
                // one.
                state += (seed ^ marker) + Integer.rotateLeft(acc, v & 31);
            }
        }
        return (long) (Integer.rotateLeft(marker, 6) ^ state ^ acc) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Scales up to 32 doubles by a positive factor derived from running state. The factor keeps
     * the sign of each value; zero stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1375603;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose pattern is
            // 0x3FF0000000000000, this gives 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t;
            if ((Integer.lowestOneBit(20403715) ^ acc) < 20403715) {
                int p = state * 20403715;
                t = acc - (p + p) ^ (state + state) * 41 - (seed ^ state);
            } else {
                t = acc - Integer.rotateLeft(acc, bits & 31);
            }
            int base = seed;
            int sum = (t + base) * 137 + Integer.rotateRight(20403715, base & 31);
            // The mask and two-bit result select four cases; case 3 is the only one that feeds the
            // value's bits into state.
            switch (((sum | state) ^ sum & 0x2d9) & 3) {
                case 0:
                    state += seed * state;
                    break;
                case 1:
                    sum ^= seed + state;
                    break;
                case 2:
                    state += 20403715 - sum ^ ((state | state) ^ state & 0x33f);
                    break;
                case 3:
                    state += bits + state - (state >> (state & 31));
                    break;
                default:
                    sum -= (bits + state) * 611 + Integer.rotateRight(state, seed & 31);
                    break;
            }
            acc = sum ^ state * 20403715;
            state = Integer.rotateLeft(acc, seed & 31);
            // Multiplies by an integer factor from 1 to 128 and divides by |acc| + 1, which is at
            // least 1; casting acc to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE. Example: value 2.0, masked bits 3, acc -5 gives 2.0 * 4 / 6 =
            // 1.333.
            out[i] = values[i] * (((Integer.rotateLeft(20403715, 31) - acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds at most a 16 by 16 corner into a long, reading each row right to left, skipping null
     * rows, and carrying state, acc and marker across rows.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x13755ab;
        int marker = 20403627;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // - binds before ^, so t is acc ^ (marker - acc).
                int t = acc ^ marker - acc;
                state ^= (seed + state) * 847;
                // Four rounds in which state and marker both absorb v and t; marker's update uses
                // the bit count of t, so t's popcount also matters.
                for (int m = 0; m < 4; m++) {
                    state -= t - seed + (marker + v) * 673;
                    marker -= marker + t ^ (Integer.bitCount(t) ^ marker);
                }
                // t cancels out (t ^ t ^ marker), so acc takes marker's value after the rounds.
                acc = t ^ (t ^ marker);
            }
        }
        return (long) (Integer.rotateLeft(marker, 21) - acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Derives a long from a pair of ints: mixes them with seed, then runs Euclid's gcd on the
     * absolute values each nudged upward by a mixed byte, and XORs the gcd with the mixed words.
     * Swapping left and right can change the result because left also feeds the switch branches.
     */
    public long combinePair(int left, int right) {
        int t = left ^ right ^ seed;
        int acc = Integer.reverse(t) ^ 0x137576f;
        int marker = 20404079;
        int state = t ^ acc ^ (Integer.reverse(20404079) ^ 0x137576f);
        // (acc + 20404079) & 3 picks the branch; only case 2 reads left directly again and only
        // the default shifts by left.
        switch (acc + 20404079 & 3) {
            case 0:
                marker = 20404079 + state * state;
                break;
            case 1:
                acc ^= ((0x137576f | state) ^ 0x36f) - (Integer.lowestOneBit(seed) ^ 0x137576f);
                break;
            case 2:
                marker = state - 20404079 - (0x137576f ^ Integer.reverse(left));
                break;
            default:
                state ^= (acc + acc) * 953 + (20404079 << (left & 31));
                break;
        }
        int mix = state + ((acc | acc) ^ acc & 0x241);
        // Math.abs on a long keeps Integer.MIN_VALUE positive (2147483648), and the + 1 with a
        // byte of 0..255 makes both operands at least 1, so the loop never divides by zero.
        long first = Math.abs((long) left) + (mix & 0xff) + 1L;
        long second = Math.abs((long) right) + (marker & 0xff) + 1L;
        // Euclid's algorithm: first ends as the gcd
        while (second != 0) {
            // Example: first = 12, second = 18 gives pairs (18, 12), (12, 6), (6, 0), leaving
            // first = 6.
            long rest = second;
            second = first % second;
            first = rest;
        }
        // The int on the right is mix ^ (rotateLeft(marker, 7) + acc); it is sign-extended to
        // long, so a negative value sets all 32 high bits of the result.
        return first ^ (mix ^ Integer.rotateLeft(marker, 7) + acc);
    }

    /**
     * Hashes up to 64 characters with an extra caller seed; seedValue and seed are XORed, so
     * swapping their values gives the same start state. Empty or null text returns a value built
     * from the start state alone.
     */
    public int hashString(String text, int seedValue) {
        int state = seedValue ^ seed;
        int acc = Integer.bitCount(state) ^ 0x1375726;
        int marker = 20404006;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char x = safe.charAt(i);
            // (acc ^ acc) is 0, so this is state ^ (marker ^ state), and + binds before ^.
            int t = state ^ (acc ^ acc) + (marker ^ state);
            // marker + marker wraps, so this is false when marker is 0 or Integer.MIN_VALUE.
            if (marker + marker != 0) {
                marker ^= (t | x) ^ t & 0x50;
            } else {
                t = (acc + acc) * 49;
            }
            // reverseBytes on the character moves its two bytes into the top half of the word, so
            // the character mostly affects high bits of mix.
            int mix = (seed + marker) * 195 - (t ^ Integer.reverseBytes(x));
            // acc's own low five bits choose the rotation, and the two low bits of the result
            // choose the case.
            switch (Integer.rotateLeft(acc, acc & 31) & 3) {
                case 0:
                    acc = (acc << (seed & 31)) + (x + mix);
                    break;
                case 1:
                    acc += Integer.reverse(mix) ^ marker;
                    break;
                case 2:
                    marker ^= acc + mix;
                    break;
                case 3:
                    mix = (acc >> (marker & 31)) + marker * marker;
                    break;
                default:
                    mix += acc - seed;
                    break;
            }
            int sum = acc + mix;
            int base = seed;
            // + binds before ^, so acc gains sum ^ (mix + base).
            acc += sum ^ mix + base;
            state = (marker - acc ^ acc - base) + mix;
            marker -= acc * marker;
        }
        // (rotateLeft(marker, 4) + acc) ^ state forms the result.
        return Integer.rotateLeft(marker, 4) + acc ^ state;
    }

    /**
     * Splits up to 32 ints into buckets 0..8 and stores each value XORed with the running acc, not
     * the value itself. LinkedHashMap keeps buckets in the order they first receive a value, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x137559c;
        int marker = 20403612;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int base = marker + marker - (acc >> (seed & 31));
            int mix = Integer.rotateLeft(marker, value & 31) - marker * marker;
            int t = acc - (Integer.lowestOneBit(seed) ^ mix);
            // Runs with k = 1 then k = 0, so base contributes only in the first pass.
            for (int k = 1; k >= 0; k--) {
                mix = base * k + (Integer.lowestOneBit(t) ^ mix ^ mix + value ^ mix);
            }
            // mix - mix is always 0, so the first arm runs only when t is 0.
            marker = ((mix - mix == t ? (seed | t) ^ t & 0x246 ^ (mix + t) * 859
                    : ((base | t) ^ base & 0x159) - (base ^ t)) | base)
                    ^ base & 0x21b ^ ((t | t) ^ t & 0x2dd);
            acc = t ^ t - base;
            // Clearing the sign bit makes the remainder non-negative, so bucket is always 0..8.
            int bucket = ((base ^ Integer.rotateLeft(marker, 7) + acc) & Integer.MAX_VALUE) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // To recover the original value a caller would need the same acc, which is only
            // available inside this loop.
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Mixes one int with seed through a single conditional step and a final rotate; it keeps no
     * state between calls.
     */
    public int mixSingle(int value) {
        int t = seed ^ value;
        int marker = 20404236;
        int acc = Integer.reverse(t) ^ 0x137580c;
        for (int k = 0; k >= 0; k--) {
            // The loop body runs once with k = 0, so rotateRight(acc, 0) is acc and the test is
            // acc > 0.
            if (Integer.rotateRight(acc, k & 31) > k) {
                marker += t * marker ^ (seed ^ t);
            } else {
                acc -= (t ^ acc) - Integer.rotateLeft(t, t & 31);
            }
        }
        int bits = Integer.bitCount(marker) ^ t;
        Integer.rotateLeft(t, (marker & 0x372 ^ (seed | marker) ^ bits ^ (t ^ acc)) & 31);
        // value & 31 sets the left shift of t, so only the low five bits of value choose the shift
        // while all bits feed the sum.
        return Integer.rotateLeft((t << (value & 31)) + (value + acc), 12) ^ t ^ acc;
    }

    /**
     * Same gcd-then-XOR shape as combinePair, but the offsets come from low and high, built
     * without a switch, and step gets two extra squaring rounds.
     */
    public long combinePairLong(int left, int right) {
        int t = left ^ right ^ seed;
        int acc = 0x137580d ^ Integer.bitCount(t);
        int base = seed;
        int scaled = (acc + base) * 197 ^ acc * left;
        int low = t - ((base + t) * 19 + ((t | acc) ^ t & 0xe3));
        int high = scaled + scaled + ((scaled | acc) ^ scaled & 0x1b) ^ scaled;
        int step = acc + ((low | left) ^ low & 0x211);
        for (int k = 0; k < 2; k++) {
            int current = seed;
            // & binds before ^, so the first term is (high | current) ^ (high & 0x1e8).
            int next = ((high | current) ^ high & 0x1e8) + (step + current) * 531;
            step = next * next + (next - current) + next;
        }
        // The byte offsets keep both operands positive and at least 1, as in combinePair.
        long first = Math.abs((long) left) + (low & 0xff) + 1L;
        long second = Math.abs((long) right) + (high & 0xff) + 1L;
        while (second != 0) {
            long rest = second;
            second = first % second;
            first = rest;
        }
        // The int is low ^ (rotateLeft(high, 26) + step) and is sign-extended before the XOR with
        // the gcd.
        return first ^ (low ^ Integer.rotateLeft(high, 26) + step);
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |acc| + 1, carrying marker and acc
     * between elements; signs, zeros and NaN pass through unchanged in kind.
     */
    public double[] transformDoubles(double[] values) {
        int acc = Integer.reverse(seed) ^ 0x13757b0;
        int marker = 20404144;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mask;
            int k = 2;
            // The body runs for k = 2 and k = 1. acc ^= highestOneBit(k) ^ acc sets acc to
            // highestOneBit(k), so after the loop acc is 1 whatever it held before.
            do {
                mask = (marker | marker) ^ marker & 0x2ee;
                acc ^= Integer.highestOneBit(k) ^ acc;
            } while (--k > 0);
            // With acc at 1 here, marker is shifted left by one before the XOR with mask.
            int shifted = marker << (acc & 31) ^ mask;
            int base = seed;
            int product = acc * base;
            // The product wraps, so the comparison can go either way even for positive operands.
            if ((acc + shifted) * 35 >= shifted) {
                marker = (product + shifted) * 497;
                acc ^= base * shifted - marker * acc;
            } else {
                // Only this branch reads the value's low 32 bits, through bits.
                marker = shifted - bits - (product ^ acc) ^ product;
            }
            out[i] = values[i] * (((shifted ^ Integer.rotateLeft(marker, 5) ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus one or two hex digits
     * from the running mix. Equal inputs at different positions may get different suffixes and so
     * count separately; a LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13757aa;
        int marker = 20404138;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            // A null item uses 0 as its rotation amount; otherwise the low five bits of hashCode
            // choose it.
            int t = acc ^ Integer.rotateLeft(state, (item == null ? 0 : item.hashCode()) & 31) + (state + state);
            acc = t ^ Integer.rotateRight(marker, t & 31);
            state = state ^ (acc >> (acc & 31) ^ ((seed | state) ^ state & 0x17)) ^ marker + acc;
            Integer.rotateRight(state, state & 31);
            for (int k = 0; k < 3; k++) {
                marker = Integer.rotateLeft(state, marker & 31) + (marker + acc) * 155;
            }
            // Suffix is (...) & 31 in hex, "0" to "1f". Keys join by plain concatenation, so "a1"
            // with suffix "f" and "a" with suffix "1f" share key "a1f" and one count.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(marker, 2) + acc ^ state) & 31);
            Integer current = counts.get(key);
            // Missing keys start at 0, so each key's count is the number of items that produced
            // it.
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Returns the last index whose derived value equals target, or -1 when none match or the array
     * is null or empty; later matches overwrite earlier ones.
     */
    public int findMatchIndex(int[] values, int target) {
        int t = seed ^ target;
        int marker = 20404062;
        int acc = Integer.reverse(t) ^ 0x137575e;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int step;
            // & binds before ^, so this compares (t | acc) ^ (t & 0xb1) with marker.
            if (((t | acc) ^ t & 0xb1) == marker) {
                marker ^= (Integer.reverseBytes(acc) ^ t) - (acc + marker) * 679;
                step = acc ^ Integer.rotateLeft(t, seed & 31) + (t + t) * 299;
            } else {
                step = acc - ((marker << (x & 31)) - Integer.rotateRight(marker, marker & 31));
            }
            // t rotates by its own low five bits each element.
            t = Integer.rotateLeft(t, t & 31);
            int shifted = step >> (seed & 31);
            for (int k = 0; k < 2; k++) {
                // Two rounds; t and marker update from a wrapping comparison of shifted - t
                // against t.
                if (shifted - t > t) {
                    t += Integer.reverseBytes(x) ^ t;
                } else {
                    marker += Integer.rotateRight(t, shifted & 31);
                }
            }
            acc = shifted + (x + t) * 595;
            // The match test is ((rotateLeft(marker, 26) - acc) ^ t) == target; the raw value is
            // never compared with target.
            if ((Integer.rotateLeft(marker, 26) - acc ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Counts up to 32 trimmed strings with a hex suffix from running state; equal strings can land
     * under different keys, and concatenated keys can collide as in countHashedStrings.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        Integer.reverse(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            Integer.rotateRight(state, (item == null ? 0 : item.hashCode()) & 31);
            int t = Integer.lowestOneBit(state) ^ state;
            for (int k = 0; k < 2; k++) {
                // Two rounds; the first branch changes state, the second changes t, so the suffix
                // depends on how many times each ran.
                if (((t | 0x13754b5) ^ t & 0x247) <= state) {
                    state += Integer.lowestOneBit(state) ^ 0x13754b5 ^ 20403381 + t;
                } else {
                    t += 20403381 - seed;
                }
            }
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(20403381, 10) + t) & 31);
            Integer current = counts.get(key);
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Buckets up to 32 ints into keys 0..2, storing value ^ acc. TreeMap iterates buckets in
     * ascending key order while each list keeps input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375537;
        int marker = 20403511;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // The loop runs once; its test compares a rotation of acc by state's low bits against
            // marker.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(acc, state & 31) <= marker) {
                    state -= (acc ^ value) - seed * marker;
                } else {
                    state ^= (seed | acc) ^ acc & 0x2ff;
                }
            }
            state += Integer.lowestOneBit(acc) ^ state;
            // Runs for k = 2 then 1; marker becomes acc rotated right by that amount.
            for (int k = 2; k > 0; k--) {
                acc -= marker & 0x376 ^ (marker | state);
                marker = Integer.rotateRight(acc, k & 31);
            }
            int t = marker + (Integer.rotateRight(state, acc & 31) - Integer.rotateRight(marker, seed & 31));
            marker = t + (t ^ value) - (Integer.highestOneBit(seed) ^ acc);
            // Clearing the sign bit before % 3 keeps the bucket in 0..2.
            int bucket = ((Integer.rotateLeft(marker, 28) - acc ^ state) & Integer.MAX_VALUE) % 3;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Third gcd pair variant: left feeds the head through a shift, three rounds refine t and step,
     * and the gcd runs on |left| + (t & 0xff) + 1 and |right| + 157.
     */
    public long combinePairAlt(int left, int right) {
        int t = left ^ right ^ seed;
        int acc = Integer.bitCount(t) ^ 0x137559c;
        int head = acc - (Integer.rotateLeft(20403612, t & 31) - (acc << (left & 31)));
        int step = head + (head + head) * 671;
        for (int k = 0; k < 3; k++) {
            int base = seed;
            // + binds before ^, so t is (20403612 + base) ^ (step >> (step & 31)).
            t = 20403612 + base ^ step >> (step & 31);
            step += Integer.rotateLeft(t, base & 31) - (20403612 - seed);
        }
        int mix = step + 20403612 * t - (t + t);
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        // right's offset is always 157 here, unlike the other variants.
        long second = Math.abs((long) right) + 156 + 1L;
        while (second != 0) {
            long rest = second;
            second = first % second;
            first = rest;
        }
        // The int XOR term is sign-extended, as in the other pair methods.
        return first ^ (t ^ Integer.rotateLeft(20403612, 18) ^ mix);
    }

    /**
     * Emits one long per input; acc2 is XOR-accumulated, so out[i] ^ out[i-1] recovers the packed
     * word for element i, and out[0] is that word itself.
     */
    public long[] mixToLongsAlt(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375873;
        int marker = 20404339;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc2 = 0L;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            // All three parts use state and marker before the loop below changes state.
            int[] parts = {acc + marker, state << (acc & 31), (marker + state) * 145};
            for (int k = 0; k < 3; k++) {
                // Each step subtracts parts[k] ^ state from state, so state at each step depends
                // on its own previous value.
                state -= parts[k] ^ state;
            }
            int base = seed;
            acc += (acc >> (marker & 31)) - (marker & 0x3b0 ^ (marker | base));
            // x & 31 is the left shift of marker; + and - bind before ^ and << binds before ^.
            state = state + (marker - x) ^ base ^ marker << (x & 31);
            marker = Integer.rotateLeft(acc, acc & 31) - Integer.rotateRight(state, state & 31);
            // High word from the rotate, acc and state; low word is marker as unsigned.
            acc2 ^= (long) (Integer.rotateLeft(marker, 13) - acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
            out[i] = acc2;
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..11 in a TreeMap, storing value ^ acc; state is multiplied
     * by 365 each element after absorbing the value.
     */
    public Map<Integer, List<Integer>> bucketSortedAlt(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13757d1;
        int marker = 20404177;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            state = (state - (((state | value) ^ state & 0x196) + (marker ^ marker)) + value) * 365;
            int t = acc + (state * acc + (marker + acc) * 73);
            for (int k = 0; k < 3; k++) {
                marker -= marker * t + ((t | value) ^ t & 0x167);
                // t ^= reverse(t) ^ t leaves t equal to reverse(t), so the three rounds reverse
                // t's bits alternately with the marker update.
                t ^= Integer.reverse(t) ^ t;
            }
            int[] pair = new int[2];
            marker = (marker + state) * 807 ^ state + value;
            acc = t ^ (t + t) * 745;
            // Both entries hold the same value, so the two rounds below XOR acc with terms built
            // from one number.
            pair[1] = pair[0] = acc ^ marker;
            for (int k = 0; k < 2; k++) {
                acc ^= (Integer.reverse(seed) ^ marker) + ((pair[k] | state) ^ state & 0x30e);
            }
            // Sign bit cleared before % 12, giving buckets 0..11.
            int bucket = ((Integer.rotateLeft(marker, 14) ^ state ^ acc) & Integer.MAX_VALUE) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Reduces at most a 16 by 16 corner in row-major order to one long; null rows are skipped and
     * the low word is marker.
     */
    public long reduceMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x13757a4;
        int marker = 20404132;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = marker ^ Integer.rotateRight(marker, seed & 31);
                int step = t + ((t >>> (t & 31)) - (t + state) * 299);
                // state ^ state is 0 and acc cancels with itself, so acc becomes bitCount(acc), a
                // value from 0 to 32.
                acc ^= state ^ state ^ (Integer.bitCount(acc) ^ acc);
                // The product wraps, so the comparison with 30 can be false even for large
                // positive sums.
                if ((step + state) * 765 >= 30) {
                    int base = seed;
                    step = step - (state + acc) * 665 ^ (acc ^ base) + (Integer.reverseBytes(base) ^ acc);
                } else {
                    acc -= state;
                }
                // Runs once with k = 0, so step << (k & 31) is step itself.
                for (int k = 0; k >= 0; k--) {
                    if ((Integer.bitCount(step) ^ state) <= acc) {
                        step -= Integer.bitCount(step) ^ step ^ ((acc | step) ^ acc & 0x1f1);
                    } else {
                        acc += (Integer.lowestOneBit(step) ^ step) + (step << (k & 31));
                    }
                }
                // acc ^ acc is 0, so marker simply becomes step.
                marker = step ^ (acc ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(marker, 4) + acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Mixes up to 32 bytes with a caller key combined with seed; only the low 8 bits of each final
     * int survive the byte cast. Equal key ^ seed pairs give equal output.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int marker = 20403903;
        int acc = Integer.reverse(mix) ^ 0x13756bf;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int base = seed;
            mix = mix - (acc + base) * 481 + (marker + base);
            acc ^= marker >>> (mix & 31);
            // value & 31 works on the sign-extended byte, so -1 shifts by 31.
            int t = marker - ((mix << (value & 31)) + (marker + mix) * 29);
            marker = t + (t * mix + (acc ^ base));
            // (marker + marker) * 47 & 3 picks the branch; marker + marker is even, so the two
            // bits come from the multiply.
            switch ((marker + marker) * 47 & 3) {
                case 0:
                    marker -= Integer.rotateRight(marker, base & 31);
                    break;
                case 1:
                    acc -= Integer.rotateRight(mix, marker & 31);
                    break;
                case 2:
                    marker ^= Integer.reverse(base) ^ mix;
                    break;
                default:
                    mix ^= acc - base;
                    break;
            }
            // Casting to byte drops all but the low 8 bits of (rotateLeft(marker, 8) + acc) ^ mix.
            out[i] = (byte) (Integer.rotateLeft(marker, 8) + acc ^ mix);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks whose boundaries come
     * from running state. Joining the parts gives the capped text reversed; null or empty text
     * gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x137570a;
        int marker = 20403978;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the capped prefix backwards, so characters past 64 are never
            // read.
            char x = safe.charAt(len - 1 - i);
            for (int k = 0; k >= 0; k--) {
                // Runs once with k = 0; the test is marker - acc <= 0 with wrapping subtraction.
                if (marker - acc <= k) {
                    state = marker - x ^ marker >>> (x & 31);
                } else {
                    state = state - k + acc * k;
                }
            }
            marker -= Integer.rotateLeft(acc, state & 31) + acc * seed;
            acc = marker * marker;
            state -= (Integer.lowestOneBit(state) ^ acc) + Integer.rotateLeft(marker, marker & 31);
            // The character joins the chunk before the boundary test, so a closed chunk is never
            // empty.
            chunk = chunk.append(x);
            // close the current chunk when the low three bits of the mix are zero
            if (((Integer.rotateLeft(marker, 13) ^ state ^ acc) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        // Adds the trailing chunk only when it holds characters, so the list never ends with an
        // empty string.
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Mixes one int through four multiply-and-XOR rounds and a final fold; no state is kept
     * between calls.
     */
    public int mixValue(int value) {
        int t = seed ^ value;
        int acc = Integer.reverse(t) ^ 0x13756cd;
        for (int k = 0; k < 4; k++) {
            // The multiply by the constant and XOR with value repeat four times, so every bit of
            // value reaches t.
            t += 20403917 * t ^ (0x13756cd ^ value);
            acc ^= t ^ 0x13756cd;
        }
        int scaled = 20403917 * acc;
        int mask = (value | t) ^ t & 0x2b1 ^ acc;
        int mix = seed + scaled ^ scaled;
        // mix cancels (mix ^ mask ^ mix), so folded equals mask.
        int folded = mix ^ (mask ^ mix);
        return mask ^ (t - (folded + folded + (t + t)) ^ Integer.rotateLeft(folded, 17));
    }

    /**
     * Mixes up to 32 inputs with running state, then sorts the mixed values; the result holds
     * derived numbers, not the inputs, and desc chooses the order.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x13756bb;
        int marker = 20403899;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int sum = state + marker;
            int t = acc + (((marker | state) ^ marker & 0x112) + sum * 261);
            state = state - (x ^ marker ^ sum * 589) + (seed + marker - marker * t);
            // Shifts state right by marker's low five bits before taking two bits; case 2 clears
            // the bits of 0xb4 in state.
            switch (state >>> (marker & 31) & 3) {
                case 0:
                    state -= (Integer.highestOneBit(t) ^ t) + ((t | t) ^ t & 0x28);
                    break;
                case 1:
                    marker += t * state ^ (state ^ state);
                    break;
                case 2:
                    state = state & 0xb4 ^ (state | state);
                    break;
                default:
                    t -= (t + t) * 863;
                    break;
            }
            acc = t - (Integer.lowestOneBit(marker) ^ state);
            out[i] = Integer.rotateLeft(marker, 2) - acc ^ state;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            // Example ascending on {3, 1, 2}: i = 0 finds 1 at index 1 and swaps to {1, 3, 2}; i =
            // 1 finds 2 and swaps to {1, 2, 3}. When best stays i, the swap writes the same value
            // back.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Same mix-then-selection-sort shape as sortInts with a different per-element mix; ties keep
     * no defined order since selection sort swaps.
     */
    public int[] sortIntsAlt(int[] values, boolean desc) {
        int state = seed;
        int marker = Integer.reverseBytes(state) ^ 0x13756e8;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = (marker ^ (seed * state ^ (Integer.reverse(marker) ^ 0x13756e8))) - (seed + 20403944);
            // The signed comparison is true for any negative rotated state as well as values below
            // 7.
            if (Integer.rotateRight(state, 8) < 7) {
                state += (state | t) ^ state & 0x26e;
            } else {
                t ^= 20403944 >> (seed & 31);
            }
            // x enters twice: through the OR-and-XOR term and a final XOR.
            marker = t + (Integer.rotateLeft(state, state & 31) + ((0x13756e8 | x) ^ 0x248)) ^ x ^ (seed ^ 0x13756e8);
            out[i] = Integer.rotateLeft(20403944, 2) ^ state ^ marker;
        }
        // selection sort, descending when desc is set
        for (int i = 0; i < len; i++) {
            int bestIdx = i;
            for (int j = i + 1; j < len; j++) {
                if (desc ? out[j] > out[bestIdx] : out[j] < out[bestIdx]) {
                    bestIdx = j;
                }
            }
            int t = out[i];
            out[i] = out[bestIdx];
            out[bestIdx] = t;
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 divided by |acc| + 1, with acc, marker and
     * state carried between elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1375849;
        int marker = 20404297;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            acc ^= acc >>> (marker & 31);
            int sum = acc + marker;
            // Case 0 folds the value's low bits into acc, case 1 changes state, and cases 2 and 3
            // leave marker as it is, since acc ^ acc is 0.
            switch (sum & 3) {
                case 0:
                    acc += sum * 669 ^ state + bits;
                    break;
                case 1:
                    state ^= Integer.rotateRight(marker, acc & 31);
                    break;
                default:
                    marker ^= acc ^ acc;
                    break;
            }
            // + binds before ^, so t is marker ^ (seed + marker + (highestOneBit(bits) ^ marker)).
            int t = marker ^ seed + marker + (Integer.highestOneBit(bits) ^ marker);
            marker = t + (acc - acc - Integer.rotateRight(t, acc & 31));
            out[i] = values[i] * (((Integer.rotateLeft(marker, 26) ^ state ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals target, or -1; target also seeds acc, so
     * the same array can match at different indexes for different targets.
     */
    public int findLastIndex(int[] values, int target) {
        int acc = Integer.reverseBytes(seed ^ target) ^ 0x13756e5;
        int marker = 20403941;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int x = values[i];
            int t = acc - marker * acc;
            // - binds before ^=, so marker is XORed with t - x.
            marker ^= t - x;
            int mix = ((marker | t) ^ marker & 0x121) + (marker + marker);
            acc = t - Integer.rotateLeft(t, x & 31) ^ (marker + mix) * 919;
            for (int k = 0; k < 1; k++) {
                // Runs once; compares acc XOR its byte-reversed self with mix using signed order.
                if ((Integer.reverseBytes(acc) ^ acc) < mix) {
                    marker += acc - mix;
                } else {
                    mix ^= (mix | marker) ^ mix & 0x30d;
                }
            }
            // The test is ((rotateLeft(marker, 28) + acc) ^ mix) == target.
            if ((Integer.rotateLeft(marker, 28) + acc ^ mix) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scrambles one int through one switch and a wrapping sign test, with no loop and no kept
     * state.
     */
    public int scrambleValue(int value) {
        int t = seed ^ value;
        int rotated = Integer.rotateLeft(0x1375861 ^ Integer.bitCount(t), seed & 31);
        int sum = t + value;
        int base = seed;
        int mix = (sum ^ base) - (rotated + value) * 917;
        // & binds before ^, so the selector is ((t | base) ^ (t & 0x2c4)) & 3.
        switch (((t | base) ^ t & 0x2c4) & 3) {
            case 0:
                mix ^= (t | value) ^ t & 0xa;
                break;
            case 1:
                t ^= ((mix | value) ^ mix & 0x193) + (t + sum);
                break;
            case 2:
                sum ^= sum ^ value;
                break;
            case 3:
                t -= sum << (base & 31);
                break;
            default:
                t ^= (t | value) ^ t & 0x2bc ^ (mix + t) * 611;
                break;
        }
        int result;
        // The product wraps, so this test can change outcome for large t even when mix is
        // positive.
        if (t * mix >= mix) {
            // t ^ t is 0, so t becomes its arithmetic right shift by value's low five bits.
            t = (t ^ t) + (t >> (value & 31));
            result = sum + t * mix;
        } else {
            result = sum ^ (sum ^ t ^ (mix + t) * 47);
        }
        // The result is (rotateLeft(mix, 15) + result) ^ t.
        return Integer.rotateLeft(mix, 15) + result ^ t;
    }

    /**
     * Generates min(64, max(0, count)) longs, so a negative count yields an empty list and counts
     * above 64 stop at 64; count also seeds t, so different counts give different sequences from
     * the start.
     */
    public List<Long> generateLongs(int count) {
        int t = seed ^ count;
        int acc = Integer.reverse(t) ^ 0x137582b;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // Operators group as (t & 0x86) ^ (t | t) ^ (seed + t).
            t = t & 0x86 ^ (t | t) ^ seed + t;
            int step = acc - (Integer.rotateRight(20404267, 11) + (t - seed));
            for (int k = 0; k < 3; k++) {
                // Three rounds; the equality with step is rare, so t usually grows by t * 20404267
                // each round.
                if ((seed ^ t) == step) {
                    int swapped = Integer.reverseBytes(step) ^ step;
                    step = Integer.rotateRight(step, seed & 31) ^ swapped;
                } else {
                    t += t * 20404267 + (t - t);
                }
            }
            int mix = step + ((Integer.reverse(t) ^ step) + t * 20404267);
            acc = mix - Integer.rotateLeft(20404267, mix & 31);
            // High word from the rotate, acc and t; the low word is the same constant on every
            // element.
            out.add(Long.valueOf((long) (Integer.rotateLeft(20404267, 15) + acc ^ t) << 32 ^ 20404267 & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f; the item's
     * hashCode is mixed into state four times before the suffix is taken, and null items use hash
     * 0 and an empty prefix.
     */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375863;
        int marker = 20404323;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            int hash = item == null ? 0 : item.hashCode();
            for (int k = 0; k < 4; k++) {
                state -= (marker + hash) * 489 ^ (seed + state) * 189;
                // marker ^= acc ^ marker sets marker to acc, so after the first round marker
                // equals acc.
                marker ^= acc ^ marker;
            }
            int t = acc - ((acc + acc) * 705 - (marker + state) * 3);
            int u = state ^ t * state;
            state = u + (u + hash) * 337;
            int v = t + (state + hash) * 819;
            // & binds before ^, so acc is v ^ ((hash | v) ^ (v & 0x1d2)).
            acc = v ^ ((hash | v) ^ v & 0x1d2);
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(marker, 3) ^ state ^ acc) & 31);
            Integer current = counts.get(key);
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Mixes up to 32 ints with running state; each output combines rotated marker, state and acc.
     */
    public int[] mixIntsAlt(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x137582e;
        int marker = 20404270;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            marker += state - marker + (state - acc);
            state ^= acc - marker - (acc - x);
            // The input's low five bits set both rotations in this step.
            int shift = x & 31;
            acc = Integer.rotateLeft(state, shift) - (acc - state);
            for (int k = 0; k >= 0; k--) {
                // The loop runs once with k = 0, so the test is whether the masked value is
                // non-negative.
                if (((marker | state) ^ marker & 0x214) >= k) {
                    state += (acc | marker) ^ acc & 0x14b ^ Integer.rotateRight(acc, shift);
                } else {
                    marker ^= seed * acc + (Integer.reverse(state) ^ acc);
                }
            }
            out[i] = Integer.rotateLeft(marker, 3) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Digests at most a 16 by 16 corner, reading rows right to left and skipping null rows; the
     * low word of the result is marker.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x1375594;
        int marker = 20403604;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];
                // Runs for k = 4 down to 1; the else branch only runs when the masked marker and
                // state exactly equal k.
                for (int k = 4; k > 0; k--) {
                    if (((marker | state) ^ marker & 0x189) != k) {
                        acc ^= seed + marker - (marker + acc) * 141;
                    } else {
                        marker -= state ^ k;
                    }
                }
                for (int k = 0; k < 2; k++) {
                    int sum = marker + acc;
                    // The product wraps, so the branch depends on signed order after overflow.
                    if (sum * 997 < state) {
                        marker += Integer.rotateRight(marker, seed & 31) - sum;
                    } else {
                        marker = (acc + acc) * 689;
                    }
                }
                acc = marker + state + ((state | v) ^ state & 0xa8);
                // marker ^ marker is 0, so state drops by acc rotated right by state's low five
                // bits.
                state += (marker ^ marker) - Integer.rotateRight(acc, state & 31);
                marker ^= (state ^ marker) - (v ^ acc);
            }
        }
        return (long) (Integer.rotateLeft(marker, 23) ^ state ^ acc) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 trimmed strings with a suffix from a mix of each item's hashCode and running
     * state; null items use hash 0 and an empty prefix.
     */
    public Map<String, Integer> countStringsByHash(String[] values) {
        int state = seed;
        int marker = 0x137583b ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            int hash = item == null ? 0 : item.hashCode();
            int combined = marker | hash;
            int t;
            // & binds before ^, so the test is ((marker & 0x3ce) ^ combined) >= marker.
            if ((marker & 0x3ce ^ combined) >= marker) {
                t = Integer.rotateRight(marker, hash & 31) - (marker + marker);
                Integer.rotateRight(t, t & 31);
            } else {
                t = marker - (combined ^ marker & 0x34f ^ (seed + marker) * 347);
            }
            // A hash of 0 makes scaled 0, so null and empty-hash items reach the suffix only
            // through state and t.
            int scaled = t * hash;
            int u = state - state * t;
            int mix = scaled ^ (t + scaled) * 949 - scaled * u;
            int product = seed * mix;
            int shift = hash & 31;
            state = u ^ product + Integer.rotateRight(mix, shift);
            marker = t - (state >> shift ^ (state ^ t));
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 26) - marker ^ state) & 31);
            Integer current = counts.get(key);
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Scrambles up to 32 ints with fixed straight-line steps per element and no branches; state,
     * acc and marker carry over.
     */
    public int[] scrambleIntsAlt(int[] input) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x137558c;
        int marker = 20403596;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            marker -= (state + marker) * 635;
            int t = acc - (marker + x) * 715;
            // The x terms cancel: state - x + (t + x) is state + t, so x reaches sum only through
            // t.
            int sum = state + (state - x + (t + x)) + (seed + marker) * 555;
            acc = Integer.rotateLeft(t, marker & 31) - (x ^ marker);
            state = sum ^ (marker ^ acc) - ((acc | acc) ^ acc & 0x169);
            // Output is (rotateLeft(marker, 21) - acc) ^ state.
            out[i] = Integer.rotateLeft(marker, 21) - acc ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long. Each long is reduced to 32 bits first; the final
     * low word is marker.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13756f8;
        int marker = 20403960;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // XORs the high half into the low half: for 0x0000000100000002 the halves 1 and 2 give
            // 3.
            int folded = (int) (value ^ value >>> 32);
            // Runs for k = 0 and 1; marker loses 2 * state twice, acc changes only at k = 1.
            for (int k = 0; k < 2; k++) {
                marker -= state + state;
                acc -= state * k;
            }
            int t = acc + (acc ^ acc);
            int rotated = Integer.rotateLeft(marker, seed & 31);
            int doubled = state + state;
            int mix = marker ^ (rotated ^ doubled);
            int result;
            // Only when mix - folded is exactly 21 does the short branch run.
            if (mix - folded != 21) {
                t -= Integer.reverse(state) ^ mix;
                result = state ^ mix * t - (state ^ t);
            } else {
                result = state + doubled;
            }
            // & binds before ^, so acc is (t | result) ^ (result & 0x24f).
            acc = (t | result) ^ result & 0x24f;
            marker = mix - folded * acc;
            state = Integer.rotateLeft(acc, result & 31);
        }
        return (long) (Integer.rotateLeft(marker, 20) + acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints with seed in one straight-line pass; left also enters step directly, so
     * swapping left and right can change the result.
     */
    public int combineInts(int left, int right) {
        int t = right ^ left ^ seed;
        int acc = Integer.reverse(t) ^ 0x1375678;
        int head = acc - ((t | acc) ^ t & 0x91 ^ seed + 20403832);
        int sum = t + (t ^ head);
        int mix = sum - ((Integer.reverseBytes(sum) ^ head) + (head + sum));
        int step = head + (20403832 - left + (20403832 + head) * 927);
        int base = seed;
        int tail = step - (step << (base & 31) ^ ((mix | step) ^ mix & 0x1af));
        // The ternary picks its operand from a wrapping signed comparison of (mix + base) * 47
        // against the constant, and the chosen word is rotated by 9 before the final XORs.
        return Integer.rotateLeft((mix + base) * 47 < 20403832 ? 20403832 - (step + 20403832) * 861
                : (mix | base) ^ mix & 0x34b ^ 0x1680f9a8, 9) ^ mix ^ tail;
    }

    /**
     * Groups up to 32 ints into buckets 0..12 in first-seen order, storing value ^ acc.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375604;
        int marker = 20403716;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Three rounds that change either state or marker depending on a masked comparison.
            for (int k = 0; k < 3; k++) {
                if (((marker | state) ^ marker & 0x1b0) >= marker) {
                    state ^= (marker >> (marker & 31)) - (state >> (state & 31));
                } else {
                    marker += (seed + marker) * 381 - (Integer.lowestOneBit(marker) ^ marker);
                }
            }
            int t = marker + acc + Integer.rotateLeft(marker, seed & 31);
            int u = t - Integer.rotateRight(t, acc & 31);
            // acc - acc is 0, so marker is (reverse(value) ^ u) ^ u, which is reverse(value).
            marker = (Integer.reverse(value) ^ u) + (acc - acc) ^ u;
            acc = acc ^ state ^ Integer.rotateLeft(marker, value & 31);
            // Sign bit cleared before % 13, giving buckets 0..12.
            int bucket = ((Integer.rotateLeft(marker, 12) + acc ^ state) & Integer.MAX_VALUE) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets 0..9 in first-seen order, storing value ^ marker. The
     * input values never feed the bucket choice, only the stored number.
     */
    public Map<Integer, List<Integer>> groupIntsAlt(int[] values) {
        int state = seed;
        int marker = 0x1375752 ^ Integer.bitCount(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            marker ^= Integer.highestOneBit(state) ^ state;
            int shift = state & 31;
            int t = Integer.bitCount(state) ^ state ^ state - seed;
            for (int k = 0; k < 4; k++) {
                // t ^ t is 0, so each round adds t shifted left by state's low five bits.
                t += (t << shift) + (t ^ t);
                // k & 31 is just k here, so marker gains t shifted right by 0 to 3.
                marker += t >>> (k & 31);
            }
            int bucket = ((Integer.rotateLeft(t, 16) - marker ^ state) & Integer.MAX_VALUE) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ marker);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets 0..12 in first-seen order, storing value ^ acc; each
     * element chooses one of two updates before mixing the value.
     */
    public Map<Integer, List<Integer>> groupIntsRotated(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13755e2;
        int marker = 20403682;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            if (marker >> (state & 31) != state) {
                int diff = marker - acc;
                // diff ^ diff is 0, so acc becomes marker + inner + inner, with & binding tighter
                // inside the last term.
                int zero = diff ^ diff;
                int inner = seed;
                acc = zero ^ marker + inner + ((inner | zero) ^ zero & 0x32b);
            } else {
                state = seed ^ acc;
            }
            int base = seed;
            int t = marker - (acc ^ base);
            if ((t ^ state) >= acc) {
                acc += (t >> (state & 31)) - (t - base);
            } else {
                state += t - (state + 1);
            }
            int rotated = Integer.rotateLeft(acc, value & 31);
            int current = seed;
            acc += (state ^ rotated) - (rotated + current) * 401;
            marker = rotated ^ (current + acc) * 881 + (rotated + value);
            // Equals acc with the bits of 0xe9 cleared.
            state = (acc | acc) ^ acc & 0xe9;
            int bucket = ((Integer.rotateLeft(marker, 7) ^ state ^ acc) & Integer.MAX_VALUE) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix 0..1f; the hashCode feeds t,
     * marker and a rotation of mix, and null items use hash 0.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x1375837;
        int marker = 20404279;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            int hash = item == null ? 0 : item.hashCode();
            int t = marker + (state << (seed & 31) ^ ((state | hash) ^ state & 0xd));
            int mix = state + ((t << (acc & 31)) + (state ^ acc));
            // Three rounds in which mix is doubled, multiplied by 455, and combined with t and
            // seed.
            for (int k = 0; k < 3; k++) {
                int scaled = (mix + mix) * 455;
                int base = seed;
                mix = scaled - ((t | base) ^ t & 0xa5) ^ (base ^ t);
            }
            marker = t ^ (Integer.bitCount(hash) ^ acc);
            for (int k = 0; k < 3; k++) {
                // True only when mix is 0; otherwise mix gains marker with its lowest set bit
                // flipped.
                if (mix + marker == marker) {
                    mix -= mix ^ acc ^ mix - acc;
                } else {
                    mix += Integer.lowestOneBit(marker) ^ marker;
                }
            }
            // acc += mix ^ acc mixes the old acc into itself through addition.
            acc += mix ^ acc;
            state = mix - ((Integer.reverse(seed) ^ marker) + Integer.rotateLeft(mix, hash & 31));
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(marker, 10) - acc ^ state) & 31);
            Integer current = counts.get(key);
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Folds up to 32 longs into one packed long; each value is reduced to 32 bits and affects only
     * acc, which feeds the high word. state is not updated in the loop, so it stays equal to seed.
     */
    public long foldLongsAlt(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375695;
        int marker = 20403861;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            for (int k = 0; k < 3; k++) {
                // Sets acc from state shifted by marker's low five bits; repeating it gives the
                // same value each round.
                acc = state >> (marker & 31);
            }
            // & binds before ^, so marker is (marker | state) ^ (state & 3).
            marker = (marker | state) ^ state & 3;
            acc = (acc ^ ((folded | marker) ^ marker & 0x169)) + (Integer.lowestOneBit(state) ^ state);
        }
        return (long) (Integer.rotateLeft(marker, 5) ^ state ^ acc) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Produces one long per input; acc subtracts a packed word each step, so out[i] is cumulative
     * and out[i-1] - out[i] is the word for element i.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int marker = Integer.bitCount(state) ^ 0x13755e9;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int t = state - ((Integer.bitCount(state) ^ state) + (marker + 20403689));
            int base = seed;
            marker += 20403689 * base;
            state = t ^ 20403689 * t;
            int sum = 20403689 + marker;
            // The product wraps, so the test is on signed order after overflow.
            if (sum * 309 < 7) {
                int u = marker ^ marker ^ ((base | 0x13755e9) ^ 0x88);
                state = u - u ^ (0x13755e9 ^ marker);
            } else {
                marker += sum - ((base | 0x13755e9) ^ 0x20);
            }
            for (int k = 1; k >= 0; k--) {
                if (((0x13755e9 | k) ^ 9) == 20403689) {
                    marker += Integer.highestOneBit(seed) ^ marker;
                } else {
                    state -= marker >> 9;
                }
            }
            // High word comes from the rotate, state and marker; the low word is the same constant
            // each step.
            acc -= (long) (Integer.rotateLeft(20403689, 14) ^ state ^ marker) << 32 ^ 20403689 & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs taken from the last entry back to the first into a packed long whose
     * low word is marker.
     */
    public long foldLongsReversed(long[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x13755cb;
        int marker = 20403659;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks only the capped part backwards, so index 31 is read first when 32
            // or more are given.
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // The folded value's low five bits choose the rotation of state.
            int t = acc - (Integer.rotateRight(state, folded & 31) - (marker >>> (state & 31)));
            Integer.highestOneBit(folded);
            state = t + t;
            marker -= state * state;
            int mix;
            int k = 4;
            do {
                int u = marker - state ^ (Integer.bitCount(state) ^ marker);
                mix = u + (u + u);
            } while (--k > 0);
            // The subtraction wraps, so the comparison does not reduce to marker >= 0.
            if (mix - marker <= mix) {
                marker = (seed + state) * 719 + Integer.rotateLeft(marker, state & 31) ^ marker;
                acc = folded + state - (Integer.reverse(seed) ^ state);
            } else {
                acc = mix - Integer.rotateRight(state, marker & 31);
            }
        }
        return (long) (Integer.rotateLeft(marker, 3) - acc ^ state) << 32 ^ marker & 0xFFFFFFFFL;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from a running state; the
     * suffix here does not read the string's hash, so equal strings at different positions may
     * still get different keys.
     */
    public Map<String, Integer> tallyStrings(String[] values) {
        int state = seed;
        int marker = Integer.bitCount(state) ^ 0x1375716;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = values[i];
            if (item != null) {
                item.hashCode();
            }
            for (int k = 0; k < 2; k++) {
                // Two rounds of self-rotating updates; state and marker each rotate by the other's
                // low five bits.
                state ^= Integer.rotateLeft(state, marker & 31);
                marker = Integer.rotateLeft(marker, state & 31) + (marker ^ marker);
            }
            int t = marker - (state >> (seed & 31));
            int u = t + t * state;
            // - binds before ^, so w is u ^ ((state << (u & 31)) - (0x1375716 ^ u)).
            int w = u ^ (state << (u & 31)) - (0x1375716 ^ u);
            marker = w ^ w * state;
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(20403990, 19) + marker ^ state) & 31);
            Integer current = counts.get(key);
            counts.put(key, 1 + (current == null ? 0 : current));
        }
        return counts;
    }

    /**
     * Builds a 14-slot histogram over the first 64 characters read last to first. acc is not
     * updated in the loop, so each character adds the same amount, (acc & 3) + 1, between 1 and 4,
     * to one slot; totals sum to that amount times the capped length.
     */
    public int[] histogramString(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375781;
        int marker = 20404097;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] counts = new int[14];
        for (int i = 0; i < len; i++) {
            char x = safe.charAt(len - 1 - i);
            state += marker ^ marker;
            int t = marker + (Integer.rotateRight(acc, state & 31) + ((marker | x) ^ marker & 0x282));
            for (int k = 0; k < 3; k++) {
                // Three rounds; - binds before ^, so the inner term is state ^ (state - t), then t
                // is added and the sum is multiplied by 969.
                state = ((state ^ state - t) + t) * 969;
            }
            marker = t - (((x | state) ^ state & 0x7b) - Integer.rotateRight(state, state & 31));
            // Sign bit cleared before % 14, so the index is always 0..13.
            counts[((Integer.rotateLeft(marker, 1) ^ state ^ acc) & Integer.MAX_VALUE) % 14] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes up to 64 characters into printable characters 32..95, one per input, with running
     * state.
     */
    public String encodeString(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1375833;
        int marker = 20404275;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char x = safe.charAt(i);
            for (int k = 0; k < 3; k++) {
                // Three rounds that grow marker by state, itself and a left shift by state's low
                // bits.
                marker += state + marker + (marker << (state & 31));
            }
            int t = marker - ((state | x) ^ state & 0x368);
            marker = t + (Integer.rotateRight(state, t & 31) ^ acc - seed);
            for (int k = 0; k < 3; k++) {
                // marker ^ marker is 0, so marker becomes -(state + x) each round.
                marker = (marker ^ marker) - (state + x);
                state += (acc | marker) ^ acc & 0x3a4 ^ (Integer.lowestOneBit(seed) ^ marker);
            }
            acc += acc ^ marker ^ marker << (x & 31);
            state = (seed + marker) * 611;
            // Output is ((rotateLeft(marker, 20) - acc) ^ state) masked to six bits plus 32.
            out.append((char) (((Integer.rotateLeft(marker, 20) - acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 bytes with key ^ seed; each output keeps only the low 8 bits of its final
     * word.
     */
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int marker = 20403483;
        int acc = Integer.reverse(mix) ^ 0x137551b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            // + and - bind before ^, so t is mix ^ (acc - value + mix + mix).
            int t = mix ^ acc - value + (mix + mix);
            for (int k = 0; k < 4; k++) {
                t -= Integer.reverseBytes(t) ^ acc;
                // marker ^ marker is 0, so acc does not change in these rounds.
                acc += marker ^ marker;
            }
            int u = acc + ((marker | value) ^ marker & 0x104);
            mix = t + (u - value);
            for (int k = 0; k < 3; k++) {
                // Three rounds subtracting the top set bit of u XOR mix from mix.
                mix -= Integer.highestOneBit(u) ^ mix;
            }
            acc = u + (marker & 0x388 ^ (marker | mix));
            marker = value + mix - (seed ^ acc);
            out[i] = (byte) (Integer.rotateLeft(marker, 25) ^ mix ^ acc);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints read from last to first into keys 0..4 in a TreeMap, storing value ^
     * acc; each list therefore holds values in reverse input order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int acc = Integer.bitCount(seed) ^ 0x1375592;
        int marker = 20403602;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int rotated = Integer.rotateRight(acc, marker & 31);
            int t = rotated + ((marker | rotated) ^ marker & 0x31);
            marker ^= (marker ^ t) - (Integer.lowestOneBit(acc) ^ t);
            int mix = t ^ marker - t - Integer.rotateRight(marker, seed & 31);
            // Only case 1 reads the value, so the other cases choose the bucket from running state
            // alone.
            switch (((marker | mix) ^ marker & 0x2c9) & 3) {
                case 0:
                    mix = mix - seed + (mix + acc);
                    break;
                case 1:
                    acc += marker + value - Integer.rotateLeft(mix, acc & 31);
                    break;
                case 2:
                    mix ^= Integer.highestOneBit(marker) ^ mix;
                    break;
                default:
                    mix += (Integer.lowestOneBit(seed) ^ marker) + (acc + mix);
                    break;
            }
            // - binds before ^, so the key is (mix ^ (rotateLeft(marker, 23) - acc)) with the sign
            // bit cleared, then % 5.
            int bucket = ((mix ^ Integer.rotateLeft(marker, 23) - acc) & Integer.MAX_VALUE) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return buckets;
    }

    /**
     * Emits one printable character (32..95) per character of the first 64, stepping through
     * positions from the end.
     */
    public String encodeStringReversed(String text) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x13756f9;
        int marker = 20403961;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            safe.charAt(len - 1 - i);
            Integer.reverse(acc);
            Integer.reverseBytes(state);
            Integer.lowestOneBit(marker);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                // Four rounds of self-multiplying marker updates driven by state.
                marker ^= marker * state - ((state | marker) ^ state & 0x18f);
            }
            // The rotation amount is (acc + marker + acc + (marker << (seed & 31))) & 31.
            acc = Integer.rotateLeft(marker, acc + (marker + acc + (marker << (seed & 31))) & 31);
            marker = state + state;
            out.append((char) (((Integer.rotateLeft(marker, 29) + acc ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 bytes with key ^ seed and returns one byte per input from the low 8 bits of
     * the final word.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int marker = 20404297;
        int acc = Integer.bitCount(mix) ^ 0x1375849;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int t = (mix + acc) * 993 ^ marker >> (seed & 31);
            // Both rounds compute the same value from t and seed, so acc ends as (t + seed) * 111
            // - (seed + t).
            for (int k = 0; k < 2; k++) {
                int base = seed;
                acc = (t + base) * 111 - (base + t);
            }
            // reverseBytes moves the byte's value into the top eight bits, with the sign extension
            // of negative bytes filling the lower bytes.
            int u = t - (Integer.reverseBytes(value) ^ acc);
            marker = Integer.rotateLeft(u, seed & 31) + (u ^ Integer.lowestOneBit(acc));
            mix = acc + marker + (acc - value);
            // Output is ((rotateLeft(marker, 18) - acc) ^ mix) cut to 8 bits.
            out[i] = (byte) (Integer.rotateLeft(marker, 18) - acc ^ mix);
        }
        return out;
    }
}
