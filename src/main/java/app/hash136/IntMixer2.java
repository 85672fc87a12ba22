/*
 * Turns ints, strings, byte arrays, doubles, int matrices and string maps into deterministic
 * scrambled outputs, using 32-bit int arithmetic that wraps silently on overflow. Each method
 * starts from the public seed field and fixed constants, builds local registers (usually state,
 * acc and mix), and updates them once per processed element, so no register survives between calls
 * and the same seed and arguments always give the same result. Inputs are capped: arrays at 32
 * elements, strings at 64 characters, matrices at 16 by 16 and generated lists at 64 entries. Null
 * arrays, strings and maps are treated as empty. Methods returning a long pack an int expression
 * into the high half and an unsigned int into the low half, and the search methods return the last
 * matching index or -1.
 */
package app.hash136;

import app.hash.HashEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer/string mixer.
 */
public final class IntMixer2 {
    /**
     * Read by the methods on each call as the starting value for their registers, so assigning a
     * new value changes the later results of every method.
     */
    public int seed = 983173;
    public final long key = 976093110L;

    /**
     * Emits one long per element as a running total: each step subtracts a packed value from
     * carry, so out[i] depends on every element up to i, and changing one element changes that
     * entry and all later ones.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 976093900;
        int mix = reversed ^ 0x3a2e02cc;
        // Null counts as empty and longer arrays are truncated, so a 40-element array yields 32
        // longs.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // ^ binds looser than >>>, so this is rotateLeft(...) ^ (mix >>> (acc & 0x1f)); every
            // shift distance in the class is masked to 0..31.
            int step = Integer.rotateLeft(state, seed & 0x1f) ^ mix >>> (acc & 0x1f);
            // The branch is chosen from the current mix, so the update that runs can differ from
            // one element to the next.
            if (mix >> (step & 0x1f) > mix) {
                acc ^= step * mix - (seed + step);
                mix ^= acc - v;
            } else {
                mix += v ^ acc;
            }
            acc -= Integer.bitCount(seed) ^ acc;
            int shift = mix & 0x1f;
            // With the same shift on both sides, a shift of 0 makes this simply 2 * mix added to
            // step.
            state = step + ((mix >>> shift) + (mix << shift));
            // Parsed as ((long) X << 32) ^ (acc & 0xffffffffL). The mask keeps a negative acc from
            // sign-extending into the high half: acc = -1 contributes 0x00000000ffffffff, not all
            // ones.
            carry -= (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, read last to first, to one character between space and
     * underscore, so the result is as long as the processed prefix; a null input gives an empty
     * string.
     */
    public String mixString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 976093195;
        int mix = bits ^ 0x3a2e000b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // len - 1 - i walks the truncated prefix backwards: for "abc" the characters are
            // visited c, b, a.
            char c = input.charAt(len - 1 - i);
            for (int k = 3; k >= 0; k--) {
                // highestOneBit(k) for k = 3, 2, 1, 0 is 2, 2, 1, 0, so the four passes compare
                // slightly different values against mix.
                if ((Integer.highestOneBit(k) ^ acc) < mix) {
                    state ^= (acc | acc) ^ acc & 0x36d;
                } else {
                    acc ^= state + mix + (seed ^ state);
                }
            }
            int mixed = mix + (state - seed + (state + acc));
            // The character's low five bits set the shift, e.g. 'A' (65) shifts acc left by 1; the
            // shift binds tighter than the ^ that follows.
            state += acc << (c & 0x1f) ^ (mixed ^ seed);
            mix = mixed + ((Integer.bitCount(seed) ^ state) - acc * acc);
            acc ^= Integer.highestOneBit(seed);
            // Masking with 0x3f gives 0..63, and adding 32 maps that onto code points 32..95, the
            // printable range from space to underscore.
            char out = (char) (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Derives one scrambled int per element (up to 32) and returns them sorted, ascending or
     * descending when the flag is set; after sorting, an output's position no longer matches the
     * element that produced it.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 976093590;
        int mix = reversed ^ 0x3a2e0196;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // Parsed as acc ^ (mix >>> (seed & 0x1f)).
            int step = acc ^ mix >>> (seed & 0x1f);
            mix -= (step | step) ^ step & 0x2e4 ^ mix >> (state & 0x1f);
            Integer.highestOneBit(seed);
            for (int k = 0; k < 4; k++) {
                mix -= step + step ^ mix >>> (mix & 0x1f);
            }
            // An arithmetic right shift lowers only positive values, so this holds exactly when
            // state is positive and seed & 0x1f is nonzero; zero or negative state always takes
            // the else branch.
            if (state >> (seed & 0x1f) < state) {
                state -= (mix | seed) ^ mix & 0x1a6;
                step += step + state;
            } else {
                int shift = v & 0x1f;
                state += state << shift ^ state >>> shift;
            }
            acc = step + (state + mix ^ step - mix);
            tmp[i] = Integer.rotateLeft(acc, 2) + mix ^ state;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the extreme value left in tmp[i..count-1] and swaps it into slot i;
            // with at most 32 elements that is at most 496 comparisons.
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison leaves idx on the earliest of several equal candidates.
                boolean better = descending ? (tmp[j] > tmp[idx]) : (tmp[j] < tmp[idx]);
                if (better) idx = j;
            }
            int t = tmp[i];
            tmp[i] = tmp[idx];
            tmp[idx] = t;
        }
        return tmp;
    }

    /**
     * Generates min(64, max(0, count)) longs. state is seeded with seed ^ count, not with the
     * clamped total, so count 64 and count 100 both return 64 entries built from different
     * starting states, and a shorter list is not guaranteed to be a prefix of a longer one.
     */
    public List<Long> generateLongs(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int acc = 976093775;
        int mix = reversed ^ 0x3a2e024f;
        List<Long> out = new ArrayList<>();
        // A count of -3 gives 0 entries and 200 gives 64.
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            for (int k = 0; k < 4; k++) {
                mix = mix ^ Integer.reverseBytes(acc) ^ mix * acc;
                acc ^= state * state;
            }
            for (int k = 4; k > 0; k--) {
                // & binds tighter than ^, so this is mix ^ (mix & 0x150), i.e. mix with the 0x150
                // bits cleared, compared with k as k counts 4 down to 1.
                if (((mix | mix) ^ mix & 0x150) < k) {
                    int sum = mix + acc;
                    acc -= sum + sum * 841;
                } else {
                    state = (mix << (state & 0x1f)) + (mix ^ k);
                }
            }
            // state - state cancels, so folded is mix - (acc + state) in wrapping arithmetic.
            int folded = mix + (state - state - (acc + state));
            int spread = folded + (Integer.reverseBytes(folded) ^ state);
            state ^= spread * acc;
            mix = spread ^ acc - i;
            // Same packing as elsewhere: a rotated int expression in the high half and acc as an
            // unsigned int in the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Scrambles one int through a single data-dependent branch and a final fold; the result
     * depends only on input and seed.
     */
    public int mixInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int acc = 976094037;
        int mix = bits ^ 0x3a2e0355;
        int val = state - 386752818;
        // Parsed as (val - seed) & 3, which gives 0..3; values 2 and 3 both take the last branch.
        int branch = val - seed & 3;
        if (branch == 0) {
            acc = 976094037 + ((val << 21) + (976094037 - input));
        } else if (branch == 1) {
            val -= (0x3a2e0355 | val) ^ 0x211 ^ 976094037 * mix;
        } else {
            mix ^= mix - input;
        }
        Integer.rotateRight(acc, val & 0x1f);
        // The rotation amount comes from the low five bits of the current mix, after the branch
        // above may have changed it.
        int folded = mix ^ (Integer.reverseBytes(mix) ^ val ^ Integer.rotateLeft(val, mix & 0x1f));
        int sum = input + folded;
        return Integer.rotateLeft(val ^ val, 29) - (folded - (sum * 551 ^ sum * 921)) ^ val;
    }

    /**
     * Scrambles one int; the branch comes from the low two bits of acc * mix, which depend on the
     * input through state.
     */
    public int foldInt(int v) {
        int state = seed ^ v;
        int acc = Integer.reverseBytes(state) ^ 0x3a2e028d;
        int mix = 0x3a2e028d ^ (state + 976093837) * 855;
        // (acc | acc) is acc, so the first bracket is acc ^ (acc & 0xab), which clears the 0xab
        // bits: acc = 0xff gives 0x54.
        int sum = state + (((acc | acc) ^ acc & 0xab) - ((mix | seed) ^ mix & 0xbb));
        int out = sum ^ acc * sum;
        int branch = acc * mix & 3;
        if (branch == 0) {
            acc -= acc;
        } else if (branch == 1) {
            out -= acc - seed ^ Integer.rotateRight(out, mix & 0x1f);
        } else {
            out ^= (mix ^ acc) - (mix >>> (v & 0x1f));
        }
        // Rotating left by 28 is the same as rotating right by 4.
        return Integer.rotateLeft(mix - seed, 28) + acc ^ out;
    }

    /**
     * Returns the index of the last element whose derived value equals target, or -1 when none
     * does or values is null or empty; only the first 32 elements are examined, and the registers
     * keep evolving after a match.
     */
    public int findIndexOf(int[] values, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int acc = 976093869;
        int mix = reversed ^ 0x3a2e02ad;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            int v = values[i];
            Integer.highestOneBit(mix);
            int step = mix ^ acc;
            // (acc + step) * 169 wraps in 32 bits before it is xored in.
            acc ^= step + step ^ (acc + step) * 169;
            parts[0] = acc >> (seed & 0x1f);
            parts[1] = Integer.rotateRight(step, v & 0x1f);
            parts[2] = Integer.lowestOneBit(seed) ^ step;
            parts[3] = seed ^ mix;
            for (int k = 0; k < 4; k++) {
                mix = parts[k] ^ step;
            }
            // - binds tighter than ^, so this compares ((acc - v) ^ step ^ rotateLeft(acc, 25) ^
            // mix) with target.
            if ((acc - v ^ step ^ Integer.rotateLeft(acc, 25) ^ mix) == target) {
                // Later matches overwrite earlier ones, so when several elements match, the
                // highest index is returned.
                found = i;
            }
        }
        return found;
    }

    /**
     * Searches like findIndexOf, but with a different register schedule, and state starts from
     * seed ^ target; it returns the last matching index or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 976093579;
        int mix = bits ^ 0x3a2e018b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 0; k < 4; k++) {
                // Applied four times per element, this feeds v into state before the registers are
                // compared with target.
                state += state ^ v;
                mix ^= ((state | acc) ^ state & 0x23) + (acc + mix) * 883;
            }
            int mixStep = acc ^ state - seed;
            mix -= (mixStep | mix) ^ mixStep & 0x21d;
            acc = mixStep + (Integer.reverse(v) ^ state ^ (seed + mix) * 383);
            // Parsed as (rotateLeft(acc, 6) + mix) ^ state; a later match replaces an earlier idx.
            if ((Integer.rotateLeft(acc, 6) + mix ^ state) == target) idx = i;
        }
        return idx;
    }

    /**
     * Scrambles one int through one of four rotate or shift updates, then a fold.
     */
    public int mixRotate(int input) {
        int state = seed ^ input;
        int c = Integer.reverse(state) ^ 0x3a2e030a;
        int acc = input + state ^ 0x3a2e030a;
        int val = acc + ((acc + acc) * 107 + (state + state));
        // Parsed as (c + seed) & 3, so exactly one of the first four branches runs.
        int branch = c + seed & 3;
        if (branch == 0) {
            state -= Integer.rotateRight(val, seed & 0x1f);
        } else if (branch == 1) {
            state = Integer.rotateRight(val, state & 0x1f);
        } else if (branch == 2) {
            val = Integer.rotateRight(state, seed & 0x1f);
        } else if (branch == 3) {
            val ^= state >>> (val & 0x1f);
        } else {
            val += c * c;
        }
        // (state | state) is state, so the last bracket is state * state plus state with the 0x28e
        // bits cleared.
        int folded = c - (val - c - Integer.rotateRight(c, state & 0x1f)) - (state * state + ((state | state) ^ state & 0x28e));
        // Rotating by 16 swaps the 16-bit halves of val, e.g. 0x12345678 becomes 0x56781234,
        // before folded is added.
        return Integer.rotateLeft(val, 16) + folded ^ state;
    }

    /**
     * Hashes up to 16 rows, and up to 16 columns per row, into a long; null rows are skipped, and
     * each row is read from its last kept column back to the first.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x3a2e02ac;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // matrix[r] is the same array as row. For a 20-column row, cols is 16 and the
                    // indices read are 15 down to 0, so columns 16 to 19 are ignored.
                    int value = matrix[r][cols - 1 - c];
                    // rotated depends on no matrix value directly, only on state, which carries
                    // the effect of earlier cells.
                    int rotated = state - (Integer.rotateLeft(976093868, 1) + Integer.rotateRight(976093868, 1));
                    int spread = acc + (state ^ acc) + (976093868 - rotated ^ 0x15abfea8);
                    int shifted = rotated ^ spread << (value & 0x1f);
                    int mixed = spread ^ 976093868 * spread - (shifted + seed) * 861;
                    int picked;
                    if (((mixed | seed) ^ mixed & 0x2aa) != 31) {
                        int high = (976093868 << (mixed & 0x1f)) + (mixed >> 12);
                        picked = high ^ high - high;
                    } else {
                        picked = shifted * shifted;
                    }
                    state = picked ^ (mixed + mixed) * 381 - (seed + 976093868) * 837;
                    // The cell enters acc a second time here through value * state, after setting
                    // the shift in shifted.
                    acc = mixed - value * state;
                }
            }
        }
        // The low 32 bits are the constant 976093868, so only the high half depends on the matrix;
        // a null or empty matrix still returns a fixed value for the current seed.
        return (long) (Integer.rotateLeft(976093868, 28) + acc ^ state) << 32 ^ 976093868 & 0xffffffffL;
    }

    /**
     * Scrambles one int with two fixed three-round loops, so there is no data-dependent branch.
     */
    public int spinInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int acc = 976093884;
        int mix = bits ^ 0x3a2e02bc;
        for (int k = 0; k < 3; k++) {
            int spread = mix + (((mix | 0x3a2e02bc) ^ mix & 0x315) + (state + mix));
            mix = spread ^ ((spread | state) ^ spread & 0x1de) + ((spread | 0x3a2e02bc) ^ spread & 0x291);
        }
        // input & 0x1f sets the shift, so input 33 shifts state right by 1.
        int shifted = state ^ state >>> (input & 0x1f);
        int rotated = shifted - shifted ^ Integer.rotateRight(mix, mix & 0x1f);
        int out = rotated ^ seed * rotated;
        for (int k = 0; k < 3; k++) {
            acc -= acc + input;
            mix = Integer.rotateRight(mix, acc & 0x1f);
        }
        return Integer.rotateLeft(acc, 21) ^ out ^ mix;
    }

    /**
     * Passes input through mixOne of a new HashEngine and scrambles that result with seed, so the
     * output depends on whatever mixOne returns for input.
     */
    public int mixWithHelper(int input) {
        int h = new HashEngine().mixOne(input);
        int state = seed ^ h;
        int mix = Integer.reverseBytes(state) ^ 0x3a2e0398;
        int accum = 976094104 + (state * state ^ (Integer.highestOneBit(mix) ^ mix));
        int sum = mix + (((mix | state) ^ mix & 0x16c) + (Integer.reverseBytes(accum) ^ state));
        int val = state - (state + h) * 389;
        for (int i = 0; i < 3; i++) {
            int step = val - ((seed | val) ^ val & 0x2ec);
            val = step ^ (step + accum) * 315;
        }
        int shifted = sum ^ accum >>> (sum & 0x1f);
        // Parsed as (shifted - val) & 3; each of the four cases adjusts a different register
        // before the final combination.
        int pick = shifted - val & 3;
        if (pick == 0) {
            shifted += (h | val) ^ val & 0x172;
        } else if (pick == 1) {
            val ^= Integer.rotateLeft(accum, shifted & 0x1f) ^ val * shifted;
        } else if (pick == 2) {
            shifted += ((accum | accum) ^ accum & 0x38f) - h * shifted;
        } else if (pick == 3) {
            accum -= h + val + (val + val) * 507;
        } else {
            val = (accum + shifted) * 425 ^ accum + accum;
        }
        // rotateLeft(accum, 19) - shifted binds before the ^ val.
        return Integer.rotateLeft(accum, 19) - shifted ^ val;
    }

    /**
     * Searches like the other finders, with its own register schedule, and returns the last index
     * whose derived value equals target, or -1.
     */
    public int locateIndex(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 976093323;
        int mix = bits ^ 0x3a2e008b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            // A logical right shift lowers only a positive mix, and only when the shift is
            // nonzero, so this holds exactly when mix is positive and acc & 0x1f is not zero.
            if (mix >>> (acc & 0x1f) < mix) {
                mix += (state + mix) * 871 + (seed + mix) * 679;
            } else {
                acc = (Integer.bitCount(mix) ^ state) - state * 75;
            }
            int step = acc - (acc - state + Integer.rotateLeft(acc, seed & 0x1f));
            acc = step - (mix + state + (step + mix) * 323) ^ state - seed + (state - v);
            for (int k = 0; k < 3; k++) {
                mix ^= mix << (mix & 0x1f) ^ ((acc | mix) ^ acc & 0x383);
            }
            // The multiplication by 787 wraps in 32 bits.
            state = (state + acc) * 787;
            mix ^= state * acc;
            int value = Integer.rotateLeft(acc, 31) - mix ^ state;
            // A later match replaces found, so the highest matching index is returned.
            if (value == target) found = i;
        }
        return found;
    }

    /**
     * Returns one byte per input byte, up to 32; the registers start from seedBias ^ seed, so the
     * same data with a different seedBias takes a different path.
     */
    public byte[] transformBytes(byte[] data, int seedBias) {
        int state = seedBias ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 976093729;
        int mix = reversed ^ 0x3a2e0221;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            // byte is signed, so 0xFF enters the arithmetic below as -1.
            byte b = data[i];
            mix += (acc ^ mix) + (seed ^ acc);
            int step = acc - Integer.rotateLeft(mix, acc & 0x1f);
            for (int k = 0; k < 3; k++) {
                state ^= (mix << (state & 0x1f)) + (state - state);
                step -= (state >> (mix & 0x1f)) + Integer.rotateLeft(state, state & 0x1f);
            }
            acc = step + (mix - step - mix * b);
            // Parsed as (state >>> (state & 0x1f)) & 3, selecting one of four updates.
            int sel = state >>> (state & 0x1f) & 3;
            if (sel == 0) {
                acc += state - state;
            } else if (sel == 1) {
                state ^= acc - mix - ((b | state) ^ state & 0x107);
            } else if (sel == 2) {
                state -= mix >> (acc & 0x1f);
            } else {
                acc += (acc ^ acc) + (acc >>> (mix & 0x1f));
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ state);
        }
        return out;
    }

    /**
     * Combines two ints. state uses first ^ second, which is symmetric, but first alone sets the
     * shift in mix, so swapping the arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int state = second ^ first ^ seed;
        // bitCount returns 0..32, so this seed is that count xored with the constant.
        int input = Integer.bitCount(state) ^ 0x3a2e024a;
        int accum = 976093770 + (Integer.rotateLeft(976093770, input & 0x1f) - (Integer.reverse(976093770) ^ input));
        int mixed = input ^ ((accum | accum) ^ accum & 0x263);
        int diff = accum - (mixed - seed);
        int mix = diff - (diff >>> (first & 0x1f));
        int val = mixed ^ mix ^ mix - mixed ^ mix;
        int weight;
        if ((mixed ^ state) >= mixed) {
            weight = mixed ^ (val >> (mixed & 0x1f)) - val * mixed;
        } else {
            weight = mixed + ((mixed | mixed) ^ mixed & 0x310);
        }
        // Four rounds alternately fold val into state and state into val; highestOneBit(i) is 0,
        // 1, 2, 2 for i = 0..3.
        for (int i = 0; i < 4; i++) {
            state -= (val | state) ^ val & 0x185;
            val ^= state * weight + (Integer.highestOneBit(i) ^ weight);
        }
        return Integer.rotateLeft(val, 4) - weight ^ state;
    }

    /**
     * Hashes the first 64 characters in order, starting from seedBias ^ seed; a null string hashes
     * like an empty one.
     */
    public int hashString(String s, int seedBias) {
        int state = seedBias ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093163;
        int mix = swapped ^ 0x3a2dffeb;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int step = mix * c - (mix + state);
            acc = step ^ (Integer.reverseBytes(mix) ^ step);
            // Parsed as ((state | c) ^ (state & 0x2e2)) & 3, so the character picks which of four
            // registers is updated.
            int ctrl = ((state | c) ^ state & 0x2e2) & 3;
            if (ctrl == 0) acc -= seed * acc;
            else if (ctrl == 1) mix ^= state >> (c & 0x1f);
            else if (ctrl == 2) state += (state ^ state) - (mix + mix) * 411;
            else if (ctrl == 3) acc = Integer.rotateLeft(acc, acc & 0x1f);
            else acc += Integer.rotateLeft(acc, acc & 0x1f) + (state << (seed & 0x1f));
        }
        // The result combines all three registers, so each branch above still affects it.
        int out = Integer.rotateLeft(acc, 2) - mix;
        return out ^ state;
    }

    /**
     * Searches the first 32 elements with its own register schedule and returns the last index
     * whose derived value equals target, or -1.
     */
    public int findSlot(int[] values, int target) {
        int state = seed ^ target;
        int bits = Integer.bitCount(state);
        int acc = 976093192;
        int mix = bits ^ 0x3a2e0008;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            state ^= (acc + acc) * 213;
            mix ^= (v | state) ^ state & 0x21b;
            acc += acc - mix;
            // k takes 1 and then 0, so the two passes compare mix >> (state & 0x1f) first with 1
            // and then with 0.
            for (int k = 1; k >= 0; k--) {
                if (mix >> (state & 0x1f) == k) {
                    acc -= state + state;
                } else {
                    mix -= acc - seed;
                }
            }
            // Parsed as (rotateLeft(acc, 12) - mix) ^ state.
            int out = Integer.rotateLeft(acc, 12) - mix ^ state;
            if (out == target) idx = i;
        }
        return idx;
    }

    /**
     * Derives one int per element (up to 32) into a new array and sorts it ascending, or
     * descending when the flag is set.
     */
    public int[] mixAndSortCopy(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 976094106;
        int mix = reversed ^ 0x3a2e039a;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            for (int k = 4; k > 0; k--) {
                int code = acc ^ k;
                if (code > state) {
                    state += Integer.rotateLeft(mix, v & 0x1f);
                } else {
                    mix ^= Integer.rotateLeft(state, seed & 0x1f) + (state + acc) * 935;
                }
            }
            acc = mix - state;
            // (seed + mix) * 311 wraps, so the comparison is on the 32-bit product.
            if ((seed + mix) * 311 <= state) {
                mix += (Integer.reverse(mix) ^ mix) - (seed + acc);
                acc += state;
            } else {
                // x ^ x is zero, so this branch resets mix.
                mix ^= mix;
            }
            int sum = state + (state + mix + (state >> (v & 0x1f)));
            state = sum ^ sum + mix;
            out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort as in mixAndSort: the smallest (or largest) remaining value is
            // swapped into slot i.
            int min = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[min] : out[j] < out[min]) {
                    min = j;
                }
            }
            int tmp = out[i];
            out[i] = out[min];
            out[min] = tmp;
        }
        return out;
    }

    /**
     * Returns one byte per input byte (up to 32); c carries each byte's result into the next, so a
     * changed byte also changes every later output byte.
     */
    public byte[] mixBytes(byte[] data, int seedBias) {
        int state = seedBias ^ seed;
        int swapped = Integer.reverseBytes(state);
        int c = 976093269;
        int acc = swapped ^ 0x3a2e0055;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[4];
            byte b = data[i];
            state ^= acc ^ seed;
            // c * b uses the signed byte, so bytes 0x80..0xFF contribute negative products.
            int step = c + (c * b - (acc + acc));
            parts[0] = (state | b) ^ state & 0x2e5;
            parts[1] = (seed | step) ^ step & 0x2be;
            parts[2] = state - step;
            parts[3] = acc - b;
            for (int k = 0; k < 4; k++) {
                // Each of the four parts sets a shift from its low five bits, and step is added to
                // itself shifted, compounding over the loop.
                step += step << (parts[k] & 0x1f);
            }
            int folded = step ^ (state + acc) * 49 - (Integer.reverse(seed) ^ step);
            c = folded + ((acc | folded) ^ acc & 6);
            // The cast keeps the low 8 bits of rotateLeft(c, 1) ^ state ^ acc.
            byte mixed = (byte) (Integer.rotateLeft(c, 1) ^ state ^ acc);
            out[i] = mixed;
        }
        return out;
    }

    /**
     * Emits a running sum of packed longs, one per element up to 32, so out[i] depends on every
     * element up to i; the sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] nums) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976094069;
        int mix = swapped ^ 0x3a2e0375;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int v = nums[i];
            int folded = Integer.bitCount(state) ^ state;
            // reverseBytes moves the element's low byte to the top, e.g. 0x000000ff becomes
            // 0xff000000.
            int part = state ^ Integer.reverseBytes(v) ^ folded;
            acc ^= (acc ^ seed) + (part - seed);
            for (int k = 0; k < 2; k++) {
                // (acc + k) * 333 wraps and is compared signed with mix.
                if ((acc + k) * 333 > mix) {
                    mix -= (Integer.reverseBytes(acc) ^ acc) + (seed + acc);
                } else {
                    part -= acc ^ part;
                }
            }
            state = part + Integer.rotateLeft(acc, part & 0x1f);
            // carry grows by addition here, whereas hashIntsToLongs subtracts.
            carry += (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Assigns the first 32 values, read last to first, to buckets keyed 0..14. The TreeMap
     * iterates keys in ascending order, only buckets that got a value appear, and each list holds
     * v ^ mix rather than v, in processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093507;
        int mix = swapped ^ 0x3a2e0143;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // count - 1 - i walks the kept prefix backwards, so [a, b, c] is processed c, b, a.
            int v = values[count - 1 - i];
            for (int k = 3; k > 0; k--) {
                state -= (state + v) * 437;
                int low = Integer.lowestOneBit(state) ^ state;
                mix = mix ^ seed ^ low;
            }
            int folded = acc ^ (Integer.bitCount(v) ^ acc ^ (seed + state) * 777);
            int spread = folded + (folded >> (folded & 0x1f) ^ (state ^ folded));
            acc = spread ^ spread << (mix & 0x1f);
            // Clearing the sign bit before % 15 keeps the key in 0..14: 0x80000010 becomes 16 and
            // lands in bucket 1, whereas % on a negative int could give a negative key.
            int bucket = ((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x7fffffff) % 15;
            // Creates a bucket's list on first use, so every list present holds at least one
            // entry.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ mix));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive tokens at register-driven points; the tokens
     * join back into the processed prefix, none is empty, and a null input gives an empty array.
     */
    public String[] splitWords(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093309;
        int mix = swapped ^ 0x3a2e007d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            state += acc;
            int step = (mix ^ (acc ^ acc) - (Integer.reverse(state) ^ mix))
                    - ((state >>> (c & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f));
            acc = state ^ step;
            mix = step - step * step;
            for (int k = 0; k < 3; k++) {
                // Three rounds per character, each multiplied by 909 with wrapping, with k also
                // feeding the sum and the acc * k term.
                state = (state - (seed * mix ^ ((mix | state) ^ mix & 0x33e)) + k) * 909 - acc * k;
            }
            sb.append(c);
            // The character is appended first, so when bit 0 of the mixed value is zero the
            // current character ends its token.
            boolean boundary = ((Integer.rotateLeft(acc, 4) + mix ^ state) & 1) == 0;
            if (boundary) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps trailing characters that never hit a boundary as a final token.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, with key prefix +
     * key + hex suffix and the value as a string. The suffix depends on the key's hashCode and on
     * the entries already seen, so a key's suffix depends on its position too.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 976093180;
        int mix = bits ^ 0x3a2dfffc;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before prefix is checked.
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", whose hashCode then drives the mixing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int variant = acc & 0x345 ^ (acc | state);
            if (variant - state != mix) {
                state -= Integer.rotateRight(state, mix & 0x1f);
            } else {
                variant += (variant ^ variant) + ((mix | mix) ^ mix & 0x15b);
            }
            int folded = variant ^ mix - h;
            mix = mix & 0x23e ^ (mix | folded);
            // state << (h & 0x1f) uses the key's hash as the shift, so the branch depends on both
            // key and history.
            if (state << (h & 0x1f) < folded) {
                acc = (folded | mix) ^ mix & 0x118;
                mix += acc - mix + ((acc | mix) ^ acc & 0x1ed);
            } else {
                acc = folded - (Integer.rotateLeft(mix, state & 0x1f) + (h + mix) * 475);
            }
            int suffix = Integer.rotateLeft(acc, 25) ^ state ^ mix;
            // toHexString writes the suffix unsigned without leading zeros, e.g. -1 becomes
            // ffffffff and 255 becomes ff. If two entries build the same key, the later one
            // replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(suffix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by (n + 1) / (|mix| + 1) with n in 0..127. The factor
     * is positive, so signs are kept, zero stays zero, and NaN or infinite inputs stay NaN or
     * infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 976093567;
        int mix = bits ^ 0x3a2e017f;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern, which are all zero for
            // many round values such as 1.0.
            int low = (int) Double.doubleToLongBits(values[i]);
            int spread = mix ^ (mix << (acc & 0x1f)) + (Integer.reverseBytes(state) ^ mix);
            int shifted = (spread >>> (low & 0x1f)) + (Integer.reverse(seed) ^ acc);
            Integer.rotateRight(acc, spread & 0x1f);
            for (int k = 0; k < 2; k++) {
                spread -= shifted * shifted;
            }
            state = shifted + (seed * shifted - ((shifted | acc) ^ shifted & 0x2b3));
            int folded = spread ^ acc - acc;
            acc ^= ((folded | folded) ^ folded & 0x1ec) + (Integer.lowestOneBit(folded) ^ folded);
            // acc + low wraps, so the comparison is on the 32-bit sum.
            if (acc + low <= low) {
                mix = folded - (acc - acc ^ acc + state);
                state += mix >> (state & 0x1f);
            } else {
                mix = low + state;
            }
            // Casting mix to double before Math.abs avoids Math.abs(Integer.MIN_VALUE) staying
            // negative, so the divisor is at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Derives one int per position for up to 32 positions into a new array, leaving it in input
     * order.
     */
    public int[] mixArray(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 976093700;
        int mix = bits ^ 0x3a2e0204;
        int[] out = new int[input == null ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = input[i];
            for (int t = 0; t < 2; t++) {
                mix -= Integer.rotateRight(state, mix & 0x1f);
                acc ^= acc ^ state;
            }
            int spread = state + ((state | seed) ^ state & 0x2ca);
            int picked;
            if (((acc | spread) ^ acc & 0x2ff) == mix) {
                picked = acc * seed ^ ((acc | mix) ^ acc & 0x2de);
                // (picked + mix) * 355 wraps before mix >> (mix & 0x1f) is subtracted.
                acc += (picked + mix) * 355 - (mix >> (mix & 0x1f));
            } else {
                picked = spread ^ (acc * seed ^ ((acc | acc) ^ acc & 0x198));
            }
            int folded = picked ^ (acc ^ picked) + (seed ^ mix);
            state = folded - (Integer.reverseBytes(mix) ^ folded);
            // Parsed as (rotateLeft(acc, 17) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 17) - mix ^ state;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs with state seeded from seed ^ count, so as in
     * generateLongs counts above 64 give 64 entries from different starting states.
     */
    public List<Long> expandLongs(int count) {
        int state = seed ^ count;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093692;
        int mix = swapped ^ 0x3a2e01fc;
        List<Long> out = new ArrayList<Long>();
        int total = Math.min(64, Math.max(0, count));
        for (int i = 0; i < total; i++) {
            // l counts down from total - 1 to 0 and sets the rotation applied to state in step.
            int l = total - 1 - i;
            for (int k = 3; k > 0; k--) {
                if ((state ^ state) >= 19) {
                    mix ^= Integer.lowestOneBit(state) ^ mix;
                } else {
                    state -= (state | k) ^ state & 6;
                }
            }
            int step = mix - (Integer.rotateRight(state, l & 0x1f) - (Integer.reverse(state) ^ state));
            acc ^= Integer.rotateRight(state, seed & 0x1f) ^ state << (step & 0x1f);
            state ^= acc + state ^ acc - seed;
            mix = step - (acc - step);
            // Packs rotateLeft(acc, 22) ^ state ^ mix into the high half and acc unsigned into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one character between space and underscore for each of the first 64 input
     * positions; a null input gives an empty string.
     */
    public String mixStringChars(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093119;
        int mix = swapped ^ 0x3a2dffbf;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            input.charAt(i);
            state ^= Integer.rotateRight(state, seed & 0x1f);
            for (int k = 2; k >= 0; k--) {
                if (state + mix == k) {
                    acc ^= mix * acc - Integer.rotateRight(state, seed & 0x1f);
                } else {
                    acc += (acc | acc) ^ acc & 0x2c8;
                }
            }
            int step = acc + (seed + acc ^ (acc ^ acc));
            acc = step - (Integer.rotateRight(mix, mix & 0x1f) + (mix + step) * 481);
            // Same mapping as mixString: (x & 0x3f) + 32 lies in 32..95.
            char out = (char) (((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns one byte per input byte (up to 32), with registers starting from salt ^ seed.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 976094007;
        int mix = reversed ^ 0x3a2e0337;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            // Parsed as acc * mix - ((mix & 0x5c) ^ (mix | state)).
            mix = acc * mix - (mix & 0x5c ^ (mix | state));
            int step = state ^ mix ^ ((state | b) ^ state & 0x64);
            parts[0] = Integer.reverse(acc) ^ step;
            parts[1] = (seed | acc) ^ acc & 0x345;
            for (int t = 0; t < 2; t++) {
                mix -= parts[t] * step ^ step - step;
            }
            state = step + ((mix ^ step) - (step - step));
            acc -= state - mix;
            // The byte cast keeps the low 8 bits of the combined registers.
            out[i] = (byte) (Integer.rotateLeft(acc, 13) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Derives one int per element (up to 32) and sorts it with insertion sort, ascending or
     * descending when the flag is set.
     */
    public int[] mixAndSortB(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 976094103;
        int mix = reversed ^ 0x3a2e0397;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] arr = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            mix += state >> (seed & 0x1f);
            int step = acc - (mix << (seed & 0x1f));
            state ^= mix - seed;
            for (int k = 0; k < 4; k++) {
                mix += step ^ seed;
                step ^= mix - seed ^ mix + state;
            }
            acc = step ^ Integer.lowestOneBit(step);
            // Parsed as (rotateLeft(acc, 12) - mix) ^ state.
            arr[i] = Integer.rotateLeft(acc, 12) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < count; i++) {
            // Values larger than pivot (smaller when descending) shift one slot right, and the
            // strict comparison stops at equal values, keeping equal values in their original
            // order.
            int pivot = arr[i];
            int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < pivot : arr[j] > pivot)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = pivot;
        }
        return arr;
    }

    /**
     * Emits a running difference of packed longs, one per element up to 32, so each entry depends
     * on all earlier elements.
     */
    public long[] chainLongs(int[] input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093927;
        int mix = swapped ^ 0x3a2e02e7;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int v = input[i];
            // (acc + v) * 59 and mix * v both wrap in 32 bits.
            int spread = acc + ((acc + v) * 59 ^ mix * v);
            int lowered = state - ((mix + v) * 541 + ((mix | mix) ^ mix & 0x20a));
            int shifted = mix - ((spread ^ v) + (spread >>> (mix & 0x1f)));
            state = lowered - (((seed | shifted) ^ shifted & 0x2b2) + (spread + lowered));
            // The rotation amount comes from shifted, so the branch depends on the element through
            // both operands.
            if (Integer.rotateLeft(spread, shifted & 0x1f) > shifted) {
                int reversedShift = Integer.reverse(shifted) ^ spread;
                int folded = shifted ^ (Integer.lowestOneBit(v) ^ spread ^ reversedShift);
                mix = (folded & 0xfb ^ (folded | spread)) + state * spread;
            } else {
                mix = shifted - ((spread >>> (state & 0x1f)) - (state + spread));
            }
            acc = spread - (Integer.reverse(state) ^ state);
            // The low half is acc as an unsigned int, and the subtraction from carry wraps in 64
            // bits.
            carry -= (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values like scaleDoubles: a factor of 1..128 over |mix| + 1,
     * with a different register schedule.
     */
    public double[] weightDoubles(double[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 976094004;
        int mix = bits ^ 0x3a2e0334;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bitsInt = (int) Double.doubleToLongBits(input[i]);
            // (mix * state) & 3 picks one of the four cases.
            int v0 = mix * state & 3;
            switch (v0) {
                case 0: state += acc * acc; break;
                case 1: state ^= mix + acc; break;
                case 2: mix = Integer.rotateRight(acc, acc & 0x1f); break;
                case 3: state = Integer.rotateRight(acc, acc & 0x1f) - (acc >>> (state & 0x1f)); break;
                default: acc -= Integer.bitCount(state) ^ mix ^ acc + mix; break;
            }
            // The low five bits of the double's low word set the shift of state.
            int shifted = (state << (bitsInt & 0x1f)) - (bitsInt ^ mix);
            if (shifted >>> (shifted & 0x1f) != mix) {
                mix -= mix >>> (seed & 0x1f);
            } else {
                acc = mix;
            }
            state = ((acc | acc) ^ acc & 0x3e2) * acc;
            // Parsed with (rotateLeft(acc, 23) - mix) ^ state before masking to 0..127.
            out[i] = input[i] * (((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits a running difference of packed longs, one per element up to 32; acc is the only
     * register updated per element.
     */
    public long[] accumulateLongsB(int[] nums) {
        int state = seed;
        Integer.reverse(state);
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        int acc = 976093527;
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int value = nums[i];
            int spread = (acc ^ acc) - (acc >>> (acc & 0x1f));
            int branch = spread - Integer.rotateRight(state, spread & 0x1f);
            // branch << (branch & 0x1f) uses branch as its own shift distance.
            acc ^= branch + value + (branch << (branch & 0x1f));
            int noise = Integer.rotateLeft(acc, seed & 0x1f) + (Integer.highestOneBit(value) ^ acc);
            for (int j = 0; j < 2; j++) {
                acc -= seed + acc - (noise >> (acc & 0x1f));
            }
            // The low half is acc as an unsigned int; carry wraps in 64 bits.
            carry -= (long) (Integer.rotateLeft(acc, 18) - noise ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells like hashMatrix, reading each row from its last kept column
     * back, with secretKey carrying state from cell to cell.
     */
    public long hashMatrixB(int[][] matrix) {
        int state = seed;
        int secretKey = Integer.reverse(state) ^ 0x3a2e0000;
        int outer = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    // inner - 1 - j walks the kept columns backwards, so a 20-column row reads
                    // indices 15 down to 0.
                    int value = matrix[i][inner - 1 - j];
                    int mix = state ^ Integer.rotateRight(976093184, seed & 0x1f) - seed * 976093184;
                    int acc = secretKey - (secretKey + value);
                    for (int k = 0; k < 2; k++) {
                        int q = acc - (Integer.lowestOneBit(seed) ^ mix);
                        acc = q + ((q ^ 0x3a2e0000) - (mix + q) * 573);
                    }
                    // The threshold is compared signed, so negative xor results take the else
                    // branch.
                    if ((acc ^ mix) > 21) {
                        acc += (value + mix) * 821 - (mix - seed);
                        state = mix - (Integer.lowestOneBit(acc) ^ 0x3a2e0000);
                    } else {
                        state = mix + ((Integer.bitCount(value) ^ 0x3a2e0000) - (976093184 << (value & 0x1f)));
                    }
                    // secretKey feeds the previous cell's acc and state into the next cell's acc.
                    secretKey = acc ^ state;
                }
            }
        }
        // The low 32 bits are the constant 976093184, so only the high half depends on the matrix.
        return (long) (Integer.rotateLeft(976093184, 24) ^ state ^ secretKey) << 32 ^ 976093184 & 0xffffffffL;
    }

    /**
     * Emits a running sum of packed longs, one per element up to 32, with registers k and c
     * evolving alongside state.
     */
    public long[] mixLongs(int[] nums) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 976093833;
        int c = reversed ^ 0x3a2e0289;
        int count = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[count];
        long carry = 0L;
        for (int i = 0; i < count; i++) {
            int value = nums[i];
            // Two bits of k, rotated by the element's low five bits, choose the update: 0 rebuilds
            // state from c and the value, 1 subtracts one left/right pair, and 2 or 3 subtract the
            // other.
            int branch = Integer.rotateRight(k, value & 0x1f) & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    left = (state | c) ^ state & 0x236;
                    right = k >> (c & 0x1f);
                } else {
                    left = c >>> (seed & 0x1f);
                    right = Integer.rotateLeft(state, k & 0x1f);
                }
                state -= left + right;
            } else {
                state = (c | value) ^ c & 0x2de ^ (value ^ c);
            }
            int sum = c + k;
            // c is rotated by its own low five bits before sum is xored in.
            c = Integer.rotateLeft(c, c & 0x1f) ^ sum;
            k = k - (c - k + (c >> (state & 0x1f))) + (c + state) * 943;
            // Parsed as ((long) X << 32) ^ (k & 0xffffffffL), added to carry with 64-bit wrapping.
            carry += (long) (Integer.rotateLeft(k, 16) ^ state ^ c) << 32 ^ k & 0xffffffffL;
            out[i] = carry;
        }
        return out;
    }

    /**
     * Mixes two ints, takes the greatest common divisor of two positive longs derived from them,
     * and xors that with a folded int.
     */
    public long gcdMix(int first, int second) {
        int acc = Integer.bitCount(first ^ second ^ seed) ^ 0x3a2e0053;
        int state = 976093267 - first;
        for (int k = 0; k < 2; k++) {
            state -= acc << (first & 0x1f) ^ (seed ^ acc);
            acc += acc * acc ^ 976093267 + state;
        }
        int mix = 0x3a2e0053 ^ state * first - 1177281815;
        int spread = state - (acc - state + (mix >>> (acc & 0x1f)));
        int folded = acc - ((mix >>> (first & 0x1f)) + (seed + spread));
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (2147483648
        // fits a long), and adding a masked byte plus 1 makes both operands at least 1, so the
        // loop never divides by zero.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving x = 6.
            long rest = x % y;
            x = y;
            y = rest;
        }
        // The int expression is sign-extended to long before the xor, so a negative value flips
        // all 32 high bits of the divisor.
        return x ^ (folded ^ (Integer.rotateLeft(mix, 6) ^ spread));
    }

    /**
     * Scrambles one int through an overflow-dependent first branch, then one of four updates
     * picked from spread.
     */
    public int scrambleInt(int input) {
        int state = seed ^ input;
        int bits = Integer.bitCount(state);
        int acc = 976093480;
        int mix = bits ^ 0x3a2e0128;
        int val = state ^ ((state + input) * 423 ^ (state ^ mix));
        int spread;
        // The product wraps, so the test uses its 32-bit value: input 0 gives 0 and takes the
        // first branch, input 1 gives 976093480 and takes the else branch.
        if (976093480 * input <= 15) {
            acc = 976093480 - (976093480 + mix) * 859;
            spread = mix - (Integer.bitCount(mix) ^ acc);
        } else {
            spread = mix + (seed + val) * 335;
        }
        int shift = val & 0x1f;
        // Parsed as (spread >> shift) & 3, with shift taken from the low five bits of val.
        int branch = spread >> shift & 3;
        if (branch == 0) {
            val ^= (input + acc) * 935 ^ val >> (seed & 0x1f);
        } else if (branch == 1) {
            val = Integer.rotateRight(val, spread & 0x1f) - (val ^ Integer.lowestOneBit(seed));
        } else if (branch == 2) {
            spread = Integer.rotateRight(spread, shift);
        } else {
            spread = acc ^ Integer.lowestOneBit(spread);
        }
        return ((seed | val) ^ val & 0xb8 ^ val) + ((spread | spread) ^ spread & 0x52) ^ Integer.rotateLeft(acc, 24) ^ spread;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens; the tokens join to that
     * prefix reversed, so "abc" gives tokens that join to "cba", and a null input gives an empty
     * list.
     */
    public List<String> splitReversed(String input) {
        int state = seed;
        Integer.reverse(state);
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int acc = 976093698;
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            // mix is rebuilt for each character from acc and state, so it carries nothing across
            // iterations except through those two.
            int mix = Integer.reverseBytes(acc) ^ state;
            state += (state >> (mix & 0x1f)) + state * state;
            // (state * acc) & 3 selects one of four updates.
            int branch = state * acc & 3;
            if (branch == 0) {
                acc = Integer.highestOneBit(c) ^ mix;
            } else if (branch == 1) {
                mix += acc - seed;
            } else if (branch == 2) {
                state = (mix | c) ^ mix & 0x399 ^ acc * mix;
            } else {
                acc -= (mix ^ c) + (state + mix) * 883;
            }
            acc ^= (seed + mix) * 697;
            sb.append(c);
            // Bit 1 of the mixed value decides: when it is zero, the token ends with the character
            // just appended.
            if (((Integer.rotateLeft(acc, 25) + mix ^ state) & 2) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes any characters left after the last boundary.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Copies entries into a new LinkedHashMap in the input's iteration order, as prefix + key +
     * hex suffix with the value turned into a string; a null map gives an empty map and a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> m, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093635;
        int mix = swapped ^ 0x3a2e01c3;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int lane = state - ((acc ^ acc) + Integer.rotateLeft(acc, state & 0x1f));
            int sum = acc - (mix ^ mix);
            Integer.rotateRight(sum, sum & 0x1f);
            int shift = lane & 0x1f;
            Integer.rotateLeft(lane, shift);
            // Four rounds each add a rotation of lane whose amount comes from the current sum.
            for (int j = 0; j < 4; j++) {
                sum += ((seed | mix) ^ mix & 0x59) + Integer.rotateLeft(lane, sum & 0x1f);
            }
            state = sum + sum ^ Integer.rotateRight(mix, shift);
            acc = sum ^ (seed * mix ^ mix - seed);
            // The suffix is written unsigned without leading zeros; if two entries build the same
            // key, the later value wins.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into tokens that join to the reversed
     * prefix; null gives an empty list.
     */
    public List<String> chunkReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976094065;
        int mix = swapped ^ 0x3a2e0371;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);
            for (int k = 0; k < 3; k++) {
                int step = acc + (acc >> (state & 0x1f));
                acc = step + (step >> (seed & 0x1f) ^ (state + mix) * 63);
            }
            // acc << (state & 0x1f) takes its shift from state, so earlier characters steer how
            // acc grows.
            acc += (acc << (state & 0x1f)) - (Integer.highestOneBit(seed) ^ acc);
            int spread = mix - (state * mix + mix * mix);
            int folded = (state >> (seed & 0x1f)) - (spread & 0xaf ^ (spread | c));
            mix = (Integer.bitCount(acc) ^ folded) + folded;
            state += (seed ^ acc) + (mix >> (acc & 0x1f));
            sb.append(c);
            // Mask 6 tests bits 1 and 2 together, so a token ends only when both are zero.
            if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 6) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Splits the first 64 characters, in order, into tokens that join back into the processed
     * prefix; null gives an empty list.
     */
    public List<String> chunkString(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 976093563;
        int mix = swapped ^ 0x3a2e017b;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);
            // Parsed as (mix - state) & 3; values 2 and 3 both take the rotate branch.
            int branch = mix - state & 3;
            int rotated;
            if (branch == 0) {
                rotated = state + (acc - c);
            } else if (branch == 1) {
                rotated = (state + state) * 901 + (acc + acc) * 719;
            } else {
                rotated = Integer.rotateRight(mix, acc & 0x1f);
            }
            int step = acc - (mix + acc);
            mix = Integer.rotateLeft(step, step & 0x1f) - (step + c);
            acc = step ^ step - seed;
            state = rotated + rotated * acc;
            sb.append(c);
            // Mask 5 tests bits 0 and 2 of (rotateLeft(acc, 15) - mix) ^ state, and a boundary
            // needs both to be zero.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 5) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any remaining characters form the final token, so no input character is dropped.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }
}
