/*
 * Turns strings, int, long, double and byte arrays, 2D int arrays, word lists, maps and int pairs
 * into deterministic splits, histograms, scrambled text, derived keys and hashes, all driven by
 * the public seed. Each method copies seed into local int registers (mostly state, mix and salt)
 * and walks a bounded part of its input: 64 characters, 32 elements or a 16 by 16 corner. It stirs
 * those registers with wrapping multiplies, rotations, bit and byte reversals and shifts, then
 * folds them into its result. No register survives between calls, so a result depends only on
 * seed, the arguments and, for mixWithHelper, MixHasher5. Null inputs count as empty, and the
 * methods need no call order.
 */
package app.hash98;

import app.hash43.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministische Misch- und Hash-Funktionen, abgeleitet von {@link #seed}.
 * Eingaben werden auf eine feste Höchstlänge gekürzt; {@code null} gilt als leer.
 */
public final class HashMixer4 {

    /**
     * Shared starting value for every computation. Methods copy it into registers at the start of
     * each call and read it again inside loops, mostly as seed & 0x1f shift counts. No method
     * assigns it, so changing this public field between calls changes later results for the same
     * inputs.
     */
    public int seed = 795635;
    public final long key;

    /**
     * Only key is set here; seed keeps its field initializer, so two new instances give identical
     * outputs for identical inputs until someone assigns seed.
     */
    public HashMixer4() {
        key = 265075729L;
    }

    /**
     * Splits the first 64 characters into non-empty pieces, visiting them from index len-1 down to
     * 0, and cuts after a character whenever bit 0 of the test value is clear. Concatenating the
     * pieces gives that prefix reversed; for "abc" read as c, b, a, one possible result is ["c",
     * "ba"]. Character codes are appended but never enter the registers, so the cut positions
     * depend only on seed and position. Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076262;
        int salt = reversed ^ 0xfccbe26;
        if (text == null) {
            text = "";
        }
        // Only indices 0..len-1 are read, so text longer than 64 characters contributes just its
        // first 64. pos counts up while the read index len-1-pos counts down.
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            // The two low bits of a rotated salt give branch 0..3. Values 2 and 3 share the mix
            // update, 1 updates state and 0 subtracts seed from salt.
            int branch = Integer.rotateRight(salt, seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += ((salt | salt) ^ salt & 0x291) - (state ^ state);
                } else {
                    state += mix * salt;
                }
            } else {
                salt -= seed;
            }
            // & binds tighter than ^, so this subtracts (salt | state) ^ (salt & 0xce) from state
            // with int wraparound.
            state -= (salt | state) ^ salt & 0xce;
            int diff = mix - state;
            salt = (salt + diff ^ diff) - Integer.rotateRight(mix, seed & 0x1f);
            cur.append(ch);
            // The cut test comes after the append, so every piece holds at least one character.
            // The current character ends its piece when the tested bit is zero.
            if (((Integer.rotateLeft(mix, 15) ^ state ^ salt) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing partial piece so no character is lost. The length check keeps an
        // empty string out when the last character already closed a piece.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Scales each of the first 32 values by a register-derived factor k in 1..128 and divides by
     * |salt| + 1. Both factor and divisor are positive, so each output keeps the input's sign,
     * zero stays zero, NaN stays NaN, and the magnitude is at most 128 times the input. Example:
     * input 2.0 with k = 5 and salt = -3 gives 2.0 * 5 / 4 = 2.5. Registers carry across elements,
     * so k differs by position. A null array gives an empty result.
     */
    public double[] transformDoubles(double[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 265076360;
        int salt = swapped ^ 0xfccbe88;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            Double.doubleToLongBits(vals[idx]);
            int step = salt + ((mix | state) ^ mix & 0x363);
            // The do-while body runs exactly four times per element (guard 4, 3, 2, 1). Each pass
            // either rewrites step or adds step squared to state, depending on a signed
            // comparison.
            int guard = 4;
            do {
                if ((Integer.highestOneBit(mix) ^ state) > 23) {
                    step = mix + state - Integer.rotateRight(state, step & 0x1f);
                } else {
                    state += step * step;
                }
            } while (--guard > 0);
            // Uses the step from the guard loop, so the branch choices above feed every later
            // value of mix, salt and the scale factor.
            mix -= state * mix + (state + step);
            for (int round = 0; round < 3; round++) {
                mix <<= seed & 0x1f;
            }
            state += step ^ state ^ Integer.rotateLeft(state, state & 0x1f);
            int shifted = mix - seed;
            salt = shifted ^ (mix + shifted) * 771;
            // The factor ((...) & 0x7f) + 1.0 lies in 1..128. Math.abs runs after salt is widened
            // to double, so salt = Integer.MIN_VALUE gives the divisor 2147483649.0 and never a
            // negative value.
            res[idx] = vals[idx] * (((Integer.rotateLeft(mix, 22) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return res;
    }

    /**
     * Uses the same reversed-prefix splitting as splitChunks, but each character code is mixed
     * into mix, so both seed and text decide the cuts. A piece ends when bit 1 of the test value
     * is clear. Null or empty text gives a zero-length array.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076197;
        int salt = bits ^ 0xfccbde5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            salt = salt - (Integer.bitCount(salt) ^ mix) + (mix + state) * 621;
            // Two rounds, each subtracting a term that contains state shifted left by seed & 0x1f.
            // Java uses only the low five bits of any int shift count anyway.
            for (int round = 0; round < 2; round++) {
                mix -= (mix ^ salt) - (state << (seed & 0x1f));
            }
            state = Integer.rotateRight(mix, salt & 0x1f) ^ mix - seed;
            mix = (state ^ ch) - (mix ^ salt);
            cur.append(ch);
            // The mask 2 tests bit 1, not bit 0, so the cut pattern differs from splitChunks even
            // when the registers match.
            if (((Integer.rotateLeft(mix, 12) ^ state ^ salt) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Passing a presized array makes toArray fill it with the pieces in cut order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces. A character ends
     * its piece when the two low bits of the test value are both zero. The character code decides
     * which branch updates value and salt. Null or empty text gives a zero-length array.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076205;
        int salt = reversed ^ 0xfccbded;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int[] mixes = new int[4];
            mixes[0] = Integer.highestOneBit(state) ^ salt;
            mixes[1] = mix * salt;
            int current = seed;
            mixes[2] = mix ^ current;
            mixes[3] = current ^ state;
            for (int mi = 0; mi < 4; mi++) {
                // Each pass assigns state from one array entry and the unchanged salt without
                // reading the previous state, so state after the loop comes from mixes[3], which
                // is seed ^ state as it stood before the loop.
                state = ((seed | salt) ^ salt & 0x397) + (mixes[mi] ^ salt);
            }
            int base = mix ^ (mix ^ salt);
            int shift = state & 0x1f;
            int saltOr = salt | salt;
            // Additions bind tighter than ^, so base is XORed with the sum of the shifted state
            // and (base + salt) * 993, and the masked salt term is subtracted afterwards.
            int value = (base ^ (state << shift) + (base + salt) * 993) - (salt & 0x311 ^ saltOr);
            // Compares a wrapped difference with the character code. When it is at most ch, the
            // bit-reversed character enters value and salt is reduced; otherwise value is added to
            // salt.
            if (state - value <= ch) {
                value -= Integer.reverse(ch) ^ value;
                salt -= ((state | salt) ^ state & 0x134) + (saltOr ^ salt & 0x25b);
            } else {
                salt += value;
            }
            // The same five-bit shift taken from state scales value again, so mix for the next
            // character depends on this character's branch.
            mix = value + (value << shift);
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 9) + salt ^ state) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds x, y and seed into one int with wrapping arithmetic. base is symmetric in x and y, but
     * offset and the final selection read x alone, so foldPair(x, y) and foldPair(y, x) can
     * differ.
     */
    public int foldPair(int x, int y) {
        int base = y ^ x ^ seed;
        int folded = 2022 - ((Integer.reverseBytes(base) ^ 0xfccbcf1 | 0xfccbcf1) ^ 0x71);
        int state = seed;
        int lifted = base + (((0xfccbcf1 | folded) ^ 0x80) + 265075953 * state);
        int rolled = lifted - Integer.rotateRight(lifted, state & 0x1f);
        int offset = folded + ((0xfccbcf1 ^ x) - (265075953 - seed));
        int delta = rolled - (rolled + rolled - (offset ^ rolled));
        // The wrapped product offset * x is compared with delta to pick one of two formulas. The
        // chosen value is rotated left by 26 and then XORed with delta and offset.
        return Integer.rotateLeft(offset * x < delta
                ? (Integer.lowestOneBit(offset) ^ delta) + seed * offset ^ 0xfccbcf1 ^ (Integer.reverse(offset) ^ offset)
                : ((x | offset) ^ offset & 0x82) + (265075953 - delta), 26) ^ delta ^ offset;
    }

    /**
     * Distributes the first 64 characters, read last to first, over four buckets. Each character
     * adds (salt & 3) + 1, a weight from 1 to 4, to one bucket, so the buckets sum to between n
     * and 4n for n processed characters. Null or empty text gives four zeros.
     */
    public int[] histogramFour(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265075743;
        int salt = bits ^ 0xfccbc1f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[4];
        for (int pos = 0; pos < len; pos++) {
            // Shifts bind tighter than ^, so state is XORed with (state << k) ^ (salt >>> m). Only
            // the low five bits of the character pick k, so codes that differ by a multiple of 32
            // shift state by the same amount.
            state ^= state << (text.charAt(len - 1 - pos) & 0x1f) ^ salt >>> (seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += (state + salt) * 513;
            }
            int next;
            // This uses wrapping subtraction, so it does not mean salt <= 0. With salt = 1 and
            // state = Integer.MIN_VALUE, the difference wraps to Integer.MAX_VALUE and the first
            // branch runs.
            if (state - salt >= state) {
                next = mix - state * state;
            } else {
                next = mix ^ Integer.rotateLeft(state, state & 0x1f);
            }
            int low = Integer.lowestOneBit(next) ^ state;
            mix = next - (((state | next) ^ state & 0xf7) - state * low);
            salt = (low | mix) ^ mix & 0x90;
            // Clearing the sign bit before % 4 keeps the index in 0..3 for negative mixed values.
            // For example, -6 masks to 2147483642, which selects bucket 2.
            counts[((Integer.rotateLeft(mix, 28) - salt ^ state) & 0x7fffffff) % 4] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans up to 32 elements and returns the highest index whose post-update test value equals
     * needle, or -1 when none matches or haystack is null or empty. The registers start from seed
     * ^ needle and take in each probe, so the test compares a running hash of the prefix with
     * needle, not the element itself.
     */
    public int indexOfMatch(int[] haystack, int needle) {
        int state = seed ^ needle;
        int bits = Integer.bitCount(state);
        int mix = 265076013;
        int salt = bits ^ 0xfccbd2d;
        int len = haystack == null ? 0 : Math.min(haystack.length, 32);
        int res = -1;
        // The loop has no early exit. A later match overwrites res, so the result is the last
        // matching index.
        for (int idx = 0; idx < len; idx++) {
            int probe = haystack[idx];
            int folded = state ^ (state ^ state ^ mix + state);
            int mixed = folded - ((probe | folded) ^ folded & 0x271 ^ salt - salt);
            int count = Integer.bitCount(mix) ^ mixed;
            mix = (mix ^ Integer.lowestOneBit(mixed)) + count;
            int spread = salt ^ (mix & 0x165 ^ mix);
            state = mixed ^ mix;
            salt = spread + (mix >>> (spread & 0x1f));
            if ((Integer.rotateLeft(mix, 8) + salt ^ state) == needle) {
                res = idx;
            }
        }
        return res;
    }

    /**
     * Maps each of the first 32 values to an int. state carries across iterations, so each output
     * depends on its element and on every earlier one. The output length equals the processed
     * count, and null gives an empty array.
     */
    public int[] transformInts(int[] vals) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xfccbee8;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = vals[idx];
            int step = mix + (mix + 265076456) * 747;
            // Three rounds multiply state by step and add a multiple of step, with int wraparound,
            // so state keeps depending on its previous value.
            for (int round = 0; round < 3; round++) {
                state = state * step + 265076456 * step;
            }
            // The element enters only here, through an XOR inside the subtracted term.
            state -= 0xfccbee8 ^ state ^ value;
            mix = step - (seed + state) * 899;
            // The rotated constant is the same for every element, so each output is state ^ mix
            // under one fixed XOR mask.
            res[idx] = Integer.rotateLeft(265076456, 2) ^ state ^ mix;
        }
        return res;
    }

    /**
     * Produces up to 32 running sums of 64-bit words. Each word puts a mixed register value in its
     * high 32 bits and mix's unsigned low 32 bits in its low half. res[i] holds the sum of the
     * first i+1 words with long wraparound, and a null array gives an empty result.
     */
    public long[] accumulateKeys(int[] vals) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 265076695;
        int salt = swapped ^ 0xfccbfd7;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        long[] res = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = vals[idx];
            for (int round = 0; round < 2; round++) {
                salt += state * state;
            }
            int current = seed;
            state -= mix + current;
            salt -= (mix + state) * 257 - Integer.rotateRight(state, current & 0x1f);
            mix -= salt + state;
            // Precedence makes this ((long) expr << 32) ^ (mix & 0xffffffffL). The mask turns the
            // sign-extended mix into its unsigned low 32 bits, so a negative mix does not flood
            // the high half with ones before the XOR.
            acc += (long) (Integer.rotateLeft(mix, 19) + salt ^ state) << 32 ^ mix & 0xffffffffL;
            res[idx] = acc;
        }
        return res;
    }

    /**
     * Blends x, y and seed into one int through one data-dependent branch. base is symmetric in x
     * and y, but x is also added and ORed in separately, so argument order matters.
     */
    public int blendPair(int x, int y) {
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbeb4;
        int offset = 265076404 + (swapped >>> (base & 0x1f));
        int sum = base + (swapped + x);
        int mixed;
        // The wrapped product (sum + offset) * 813 is compared with swapped. Only the true branch
        // also rewrites offset, which later flows into total.
        if ((sum + offset) * 813 < swapped) {
            mixed = swapped ^ ((sum + sum) * 709 ^ offset + x);
            offset += (offset + offset) * 609 - (Integer.reverse(sum) ^ offset);
        } else {
            mixed = swapped ^ sum - swapped - (sum - x);
        }
        int spread = sum + ((mixed | x) ^ mixed & 0xfe);
        int total = offset + (Integer.rotateRight(mixed, mixed & 0x1f) + ((x | spread) ^ spread & 0x6a));
        // * and - bind before ^, so this computes (total * mixed) ^ spread ^ (rotateLeft(total,
        // 29) - mixed).
        return total * mixed ^ spread ^ Integer.rotateLeft(total, 29) - mixed;
    }

    /**
     * Twists x, y and seed into one int. Four shift amounts taken from base and x drain mix, then
     * base and a spread of folded bits produce the result.
     */
    public int twistPair(int x, int y) {
        int[] shifts = new int[4];
        int base = y ^ x ^ seed;
        int swapped = Integer.reverseBytes(base);
        int mix = 265076279;
        int salt = swapped ^ 0xfccbe37;
        shifts[0] = Integer.rotateRight(base, seed & 0x1f);
        shifts[1] = base ^ 0xfccbe37;
        // base - base is always 0, so the third round subtracts salt unshifted.
        shifts[2] = base - base;
        shifts[3] = Integer.rotateRight(base, x & 0x1f);
        for (int idx = 0; idx < 4; idx++) {
            // Only the low five bits of each entry serve as the shift count, so the entries act as
            // shifts of 0 to 31 bits.
            mix -= salt << (shifts[idx] & 0x1f);
        }
        int shift = mix & 0x1f;
        Integer.rotateLeft(salt, shift);
        int state = seed;
        int folded = base - state ^ ((base | state) ^ base & 0x3d6);
        int spread = folded >>> shift ^ folded;
        // + binds before ^, so base is XORed with the sum of rotated mix and spread * (1 + base).
        return base ^ Integer.rotateLeft(mix, 19) + (spread + spread * base);
    }

    /**
     * Hashes up to a 16 by 16 corner of a possibly jagged grid row by row and left to right. Null
     * rows are skipped and short rows contribute only their cells. The registers carry across all
     * cells, so cell order matters. The long result holds a mixed value in its high 32 bits and
     * mix in its low 32 bits, and a null grid returns that packing of the starting registers.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076339;
        int salt = reversed ^ 0xfccbe73;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = grid[r][c];
                    int folded = state ^ ((salt | mix) ^ salt & 0x154) + (mix >> (salt & 0x1f));
                    state = folded * mix ^ folded + value;
                    int step = mix + (Integer.reverseBytes(value) ^ state);
                    // step - state < step uses wrapping subtraction, so it is not the same as
                    // state > 0. It chooses between pulling value into state and resetting salt
                    // from step.
                    if (step - state < step) {
                        state -= state + value + (Integer.reverse(value) ^ state);
                    } else {
                        salt = step << (state & 0x1f);
                    }
                    // The loop runs exactly three times (guard 3, 2, 1). next takes the values 2,
                    // 1, 0 and also serves as a rotation amount for step.
                    int guard = 3;
                    while (true) {
                        int next = guard - 1;
                        if (guard <= 0) {
                            break;
                        }
                        if ((salt ^ step) <= salt) {
                            state += Integer.rotateLeft(salt, seed & 0x1f);
                        } else {
                            step = Integer.rotateLeft(salt, next & 0x1f);
                        }
                        guard = next;
                    }
                    mix = step ^ (state ^ salt);
                }
            }
        }
        // The high word is rotateLeft(mix, 17) - salt ^ state; the low word is mix masked to its
        // unsigned 32 bits.
        return (long) (Integer.rotateLeft(mix, 17) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Distributes the first 64 characters, in forward order, over nine buckets with weights 1 to
     * 4. Character codes feed step and spread, so both text and seed shape the counts. Null or
     * empty text gives nine zeros.
     */
    public int[] histogramNine(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076574;
        int salt = bits ^ 0xfccbf5e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int step = state - ((Integer.reverse(ch) ^ mix) - Integer.rotateLeft(salt, seed & 0x1f));
            state = step + (step - mix);
            mix ^= (mix + salt) * 657;
            // Runs exactly three passes (next 2, 1, 0). Each pass either rotates mix into state or
            // rebuilds mix from salt, depending on a test that includes next.
            int guard = 3;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                if (((salt | next) ^ salt & 0x263) >= 2) {
                    state += Integer.rotateRight(mix, state & 0x1f);
                } else {
                    mix = salt - mix + ((seed | state) ^ state & 0x3c3);
                }
                guard = next;
            }
            int spread = salt + (ch + state) * 769;
            int rolled = spread + Integer.rotateLeft(spread, state & 0x1f);
            salt = rolled ^ (mix ^ rolled);
            // Clearing the sign bit before % 9 gives an index from 0 to 8. The added weight (salt
            // & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(mix, 2) - salt ^ state) & 0x7fffffff) % 9] += (salt & 3) + 1;
        }
        return counts;
    }

    /**
     * Builds two positive operands from |x| and |y| plus low bytes of mixed state, runs Euclid's
     * algorithm on them, and XORs the greatest common divisor with more mixed state to form a
     * long.
     */
    public long combine(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = Integer.reverse(base) ^ 0xfccbdf0;
        int offset = 265076208 - (base + x);
        int folded = base - (Integer.reverse(reversed) ^ base);
        int shifted = folded - ((offset << (reversed & 0x1f)) - (folded - x));
        int spread = shifted - ((seed + offset) * 203 + (shifted + x) * 391);
        for (int round = 0; round < 3; round++) {
            offset ^= (Integer.bitCount(seed) ^ offset) - (offset - x);
            spread += reversed >>> (offset & 0x1f);
        }
        // Widening to long before Math.abs turns x = Integer.MIN_VALUE into 2147483648 and keeps
        // it from staying negative. Adding a byte and 1 keeps each operand between 1 and
        // 2147483904, so neither starts at zero.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (offset & 0xff) + 1L;
        // Euklid: größter gemeinsamer Teiler, danach mit dem Zustand gemischt
        while (true) {
            // Example with first = 12 and second = 18: the pairs become (18, 12), (12, 6) and (6,
            // 0), and the method returns 6 combined with the mix. After the first step second is
            // always smaller than first, so the loop ends.
            long prev = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so when it is
                // negative, its high 32 bits are all ones and flip the high bits of the gcd.
                return prev ^ (spread ^ Integer.rotateLeft(offset, 23) ^ reversed);
            }
            second = prev % first;
        }
    }

    /**
     * Hashes up to 16 by 16 cells like hashGrid, skipping null rows, but reads each row from its
     * last processed cell back to the first. Each value enters mix by addition. The result packs a
     * mixed value into the high 32 bits and mix into the low 32 bits.
     */
    public long hashJagged(int[][] jagged) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 265076059;
        int salt = swapped ^ 0xfccbd5b;
        int rows = jagged == null ? 0 : Math.min(jagged.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = jagged[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols-1-c runs from cols-1 down to 0, so only the first 16 cells of a row are
                    // read, in reverse order.
                    int value = jagged[r][cols - 1 - c];
                    // The guard loop runs three passes per cell (next 2, 1, 0), adding squares of
                    // salt and mix into the registers before the value arrives.
                    int guard = 3;
                    while (true) {
                        int next = guard - 1;
                        if (guard <= 0) {
                            break;
                        }
                        state += (Integer.reverseBytes(state) ^ state) + salt * salt;
                        salt += (salt ^ next) - mix * mix;
                        guard = next;
                    }
                    int current = seed;
                    mix += value;
                    state = (state - ((state | current) ^ state & 0x113) + current) * 115;
                    // Exact equality between a wrapped product and salt picks the first update.
                    // Any other outcome rotates state into itself.
                    if ((value + state) * 413 == salt) {
                        mix -= state + state + (mix - mix);
                        salt = ((salt | mix) ^ mix & 0x3da) - (state + mix) * 145;
                    } else {
                        state += Integer.rotateLeft(state, current & 0x1f) + (Integer.lowestOneBit(seed) ^ state);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 15) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to an int. Per element, the two low bits of state + mix
     * select one arm, and only the arm for branch 2 reads the element. Three closing rounds tie
     * mix and state to salt and seed, and a null array gives an empty result.
     */
    public int[] bucketInts(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265075791;
        int salt = bits ^ 0xfccbc4f;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = vals[idx];
            mix *= state;
            int current = seed;
            state -= salt ^ current ^ mix * current;
            // + binds tighter than &, so this is (state + mix) & 3, always 0 to 3. For example, a
            // sum of 10 gives 2, which runs the arm that subtracts salt - value from state.
            int branch = state + mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            salt -= Integer.rotateLeft(state, mix & 0x1f);
                        } else {
                            mix = state * salt;
                        }
                    } else {
                        state -= salt - value;
                    }
                } else {
                    mix -= (salt >>> (current & 0x1f)) + (salt ^ salt);
                }
            } else {
                mix ^= ((mix | current) ^ mix & 0x1c9) - (salt >>> (current & 0x1f));
            }
            salt ^= mix - seed;
            for (int round = 0; round < 3; round++) {
                mix = (mix | salt) ^ salt & 0x27 ^ state + salt;
                state ^= seed * mix;
            }
            res[idx] = Integer.rotateLeft(mix, 29) ^ state ^ salt;
        }
        return res;
    }

    /**
     * Produces min(64, max(0, count)) keys, so a negative count gives an empty list and counts
     * above 64 give 64 keys. count also enters the starting state through seed ^ count, so
     * deriveKeys(3) and deriveKeys(4) need not share a prefix. Each key's low 32 bits come from
     * the same constant, so only the high halves vary.
     */
    public List<Long> deriveKeys(int count) {
        int state = seed ^ count;
        int salt = Integer.reverseBytes(state) ^ 0xfccbdae;
        List<Long> keys = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int step = (salt ^ salt) - (Integer.reverseBytes(state) ^ salt);
            // limit - 1 - idx counts down from limit - 1 to 0, and lowestOneBit of 0 is 0 on the
            // last iteration.
            int spread = Integer.rotateRight(salt, salt & 0x1f) + (Integer.lowestOneBit(limit - 1 - idx) ^ salt) ^ step;
            state = spread ^ spread;
            Integer.rotateRight(state, 14);
            for (int round = 0; round < 2; round++) {
                state = (state + state) * 989;
            }
            // guard starts at 1, so this body runs exactly once per key and rebuilds salt from a
            // rotated state.
            int guard = 1;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                salt = 840359776 - Integer.rotateLeft(state, state & 0x1f);
                guard = next;
            }
            salt -= (seed | 0xfccbdae) ^ 0x186 ^ salt << (state & 0x1f);
            keys.add(Long.valueOf((long) (Integer.rotateLeft(265076142, 23) ^ state ^ salt) << 32 ^ 265076142 & 0xffffffffL));
        }
        return keys;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces, so concatenating
     * the pieces gives back that prefix exactly. A piece ends when bit 2 of the test value is
     * clear. Null or empty text gives a zero-length array.
     */
    public String[] splitForward(String text) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 265076308;
        int salt = swapped ^ 0xfccbe54;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int step = ((mix | state) ^ state & 0x201) - (seed ^ salt);
            // Two passes (next 1, 0). The character is folded into step in each pass, and step
            // feeds state.
            int guard = 2;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                step -= step - ch ^ Integer.rotateRight(step, salt & 0x1f);
                state += (salt ^ step) + (step << (seed & 0x1f));
                guard = next;
            }
            Integer.rotateLeft(salt, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                step ^= step ^ step;
            }
            // * binds before ^, so mix becomes step ^ ((salt + ch) * 531), tying the cut test to
            // the current character.
            mix = step ^ (salt + ch) * 531;
            salt = state ^ state;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 9) ^ state ^ salt) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts the first 32 words under tagged keys: the trimmed word (null becomes "") followed by
     * the hex form of a value from 0 to 31, one or two digits such as "a" or "1f". The registers
     * advance with every word, so one word can appear under several keys. The registers use the
     * untrimmed hashCode, so "a" and " a" stir them differently. LinkedHashMap keeps keys in
     * first-seen order.
     */
    public Map<String, Integer> countTagged(String[] words) {
        int bits = Integer.bitCount(seed);
        int mix = 265076435;
        int salt = bits ^ 0xfccbed3;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int rotated = Integer.rotateRight(salt, seed & 0x1f);
            int shift = hash & 0x1f;
            mix -= (mix ^ rotated) - (salt << shift);
            int next;
            // Compares an unsigned shift of salt with mix. The first arm pulls the word's hash
            // straight into mix, and the second rotates mix into next.
            if (salt >>> (mix & 0x1f) < mix) {
                mix -= mix - hash;
                next = salt - (rotated - seed - (rotated + hash) * 287);
            } else {
                next = salt + Integer.rotateRight(mix, shift);
            }
            int spread = next ^ ((hash | rotated) ^ rotated & 0x12f ^ next + next);
            salt = spread + (Integer.rotateLeft(spread, shift) ^ ((rotated | spread) ^ rotated & 0x11d));
            String raw = words[idx];
            // Example: the word " ab " with a masked value of 26 gives the key "ab1a", because
            // toHexString(26) is "1a".
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(mix, 15) + salt ^ rotated) & 0x1f);
            // A repeated key raises its count by one. A new key starts at 1.
            Integer previous = counts.get(tagged);
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Runs x through scrambleInt on a new MixHasher5 made for each call, then mixes the returned
     * value with seed through one branch and a rotation. The result therefore depends on that
     * helper as well as on x and seed.
     */
    public int mixWithHelper(int x) {
        int helper = new MixHasher5().scrambleInt(x);
        int base = seed ^ helper;
        int bits = 0xfccbcfa ^ Integer.bitCount(base);
        int step = (base ^ base) + (base + helper) * 441;
        int spread;
        // The XOR comparison selects the spread formula. Only the first arm also adjusts step.
        if ((Integer.bitCount(seed) ^ bits) >= bits) {
            spread = base << (helper & 0x1f) ^ step - seed ^ base;
            step -= bits ^ bits;
        } else {
            spread = (seed | base) ^ base & 0x329 ^ base >> (base & 0x1f);
        }
        int sum = bits + spread * spread;
        int state = seed;
        int diff = step - (sum - state);
        int folded = diff ^ (diff ^ spread);
        return spread ^ Integer.rotateLeft(folded + (state + folded), 21) ^ sum;
    }

    /**
     * Splits the first 64 characters, in forward order, into non-empty pieces and returns them as
     * a List. A piece ends when the two low bits of the test value are both zero. Character codes
     * enter state, so both seed and text decide the cuts. Null or empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076055;
        int salt = bits ^ 0xfccbd57;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int current = seed;
            state ^= ((state | ch) ^ state & 0x1dd)
                    - Integer.rotateRight(state, mix + (Integer.reverse(current) ^ state ^ (mix + current) * 735) & 0x1f);
            int sum = salt + state;
            mix = sum ^ sum * 303;
            int guard = 2;
            // The do-while runs twice (guard 2, then 1), and guard is also the unsigned shift
            // applied to state in each pass.
            do {
                state -= (mix + state) * 759 + ((state | mix) ^ state & 0x291);
                mix ^= Integer.rotateRight(state, seed & 0x1f) - (state >>> (guard & 0x1f));
            } while (--guard > 0);
            salt += (Integer.highestOneBit(mix) ^ state) - (salt << (seed & 0x1f));
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 24) - salt ^ state) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Stirs x, y and seed into one int through bit reversal, rotation and two rounds of unsigned
     * shifting. The result is XORed with a fixed rotated constant and offset.
     */
    public int stirPair(int x, int y) {
        int base = y ^ x ^ seed;
        int reversed = Integer.reverse(base) ^ 0xfccbc8f;
        int spread = base ^ reversed * x + Integer.rotateRight(base, reversed & 0x1f);
        int offset = reversed - (265075855 + spread);
        Integer.rotateLeft(offset, x & 0x1f);
        for (int round = 0; round < 2; round++) {
            // Each round rebuilds spread from offset and only the low five bits of the previous
            // spread, so the second round sees the first only as a shift count.
            spread = (offset >>> (spread & 0x1f)) - 1531379530;
        }
        int result = spread - (seed * 265075855 + (Integer.highestOneBit(x) ^ offset));
        return Integer.rotateLeft(265075855, 3) ^ result ^ offset;
    }

    /**
     * Mixes x, y and seed, then XORs the greatest common divisor of two positive operands, |x| and
     * |y| each raised by a low byte of state plus 1, with a final mix into a long.
     */
    public long gcdLong(int x, int y) {
        int base = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbc17;
        int step = (swapped + swapped) * 139;
        for (int round = 0; round < 3; round++) {
            // Three rounds each choose one of two updates by comparing seed ^ step with the round
            // number 0, 1 or 2.
            if ((seed ^ step) > round) {
                step -= Integer.rotateLeft(265075735, step & 0x1f) ^ (base ^ base);
            } else {
                base = base ^ 0xfccbc17 ^ 265075735 + base;
            }
        }
        int rotated = Integer.rotateLeft(base, x & 0x1f);
        int mixed = step - seed ^ rotated;
        int offset = 265075735 - x ^ 265075735 >> (mixed & 0x1f);
        // As in combine, widening before Math.abs and adding at least 1 keeps both operands
        // positive, so the modulo in the loop never divides by zero.
        long first = Math.abs((long) x) + (base & 0xff) + 1L;
        long second = Math.abs((long) y) + (offset & 0xff) + 1L;
        // Euklid: größter gemeinsamer Teiler, danach mit dem Zustand gemischt
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (base ^ Integer.rotateLeft(offset, 3) - mixed);
            }
            second = prev % first;
        }
    }

    /**
     * Produces up to 32 running values. acc starts at 0 and each element subtracts one packed
     * 64-bit word, so res[i] is the negated sum of the first i+1 words with long wraparound. A
     * null array gives an empty result.
     */
    public long[] accumulateHashes(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076570;
        int salt = bits ^ 0xfccbf5a;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        long[] res = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int value = vals[idx];
            int product = state * value;
            state = product + (product ^ value ^ salt + salt);
            int guard = 2;
            // Runs twice (guard 2, 1). Each pass either squares state into mix or rebuilds salt
            // from guard and state * mix, depending on a rotated comparison.
            do {
                if (Integer.rotateLeft(state, mix & 0x1f) >= state) {
                    mix = state * state;
                } else {
                    salt ^= salt ^ guard ^ state * mix;
                }
            } while (--guard > 0);
            int current = seed;
            int kept = mix - (mix - current);
            // (state ^ value) == state holds exactly when value is 0, so zero elements take the
            // first branch and every other element takes the second.
            if ((state ^ value) == state) {
                state = state - (Integer.rotateRight(salt, salt & 0x1f) + (salt >>> (seed & 0x1f)))
                        + ((salt + kept) * 409 + ((kept | value) ^ kept & 0x107));
            } else {
                salt ^= (salt + current) * 149 + (current ^ kept);
            }
            salt -= Integer.rotateRight(kept, seed & 0x1f) + (kept - kept);
            mix = Integer.rotateRight(kept, value & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f);
            // The word subtracted is ((long) expr << 32) ^ (mix & 0xffffffffL), so mix always
            // supplies its unsigned low 32 bits.
            acc -= (long) (Integer.rotateLeft(mix, 7) - salt ^ state) << 32 ^ mix & 0xffffffffL;
            res[idx] = acc;
        }
        return res;
    }

    /**
     * Shifts x, y and seed into one int. x and y enter only through x ^ y, so swapping them gives
     * the same result. Subtracting step four times equals subtracting 4 * step with wraparound.
     */
    public int shiftPair(int x, int y) {
        int base = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbf0d;
        int scaled = (265076493 + swapped) * 115;
        int step = scaled - (scaled - scaled - (base >> (swapped & 0x1f))) + swapped;
        for (int round = 0; round < 4; round++) {
            base -= step;
        }
        return base ^ Integer.rotateLeft(seed ^ base, 4) ^ swapped;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row from its last processed
     * cell back. Registers carry across all cells, and the long result packs a mixed value into
     * the high 32 bits and mix into the low 32 bits.
     */
    public long hashRows(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076152;
        int salt = reversed ^ 0xfccbdb8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    // guard starts at 1, so this body runs once per cell, with next = 0.
                    int guard = 1;
                    while (true) {
                        int next = guard - 1;
                        if (guard <= 0) {
                            break;
                        }
                        if (mix * next < next) {
                            mix -= salt >> (state & 0x1f);
                        } else {
                            state += (seed | salt) ^ salt & 0x3b5;
                        }
                        guard = next;
                    }
                    int step = mix + salt - ((state | salt) ^ state & 0x16d);
                    int folded = state - ((salt | salt) ^ salt & 0x302 ^ salt);
                    salt -= salt ^ step;
                    state = folded ^ (Integer.reverseBytes(step) ^ folded) - (step >> (step & 0x1f));
                    int spread = step + ((salt | step) ^ salt & 0x34c);
                    int diff = spread - (salt - spread);
                    // The cell value enters only here, added into mix with the derived
                    // differences.
                    mix = diff + (value + diff + (salt - state));
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 6) + salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Hashes up to 16 by 16 cells, skipping null rows and reading each row backward. Four rounds
     * per cell churn mix and state before the value enters. The result packs a mixed value into
     * the high 32 bits and mix into the low 32 bits.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076315;
        int salt = reversed ^ 0xfccbe5b;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int value = matrix[r][cols - 1 - c];
                    for (int round = 0; round < 4; round++) {
                        int combined = mix | state;
                        // & binds before ^, so this compares (mix & 0x2ba) ^ (mix | state) with
                        // mix, a signed test that picks between shifting mix and rotating it into
                        // state.
                        if ((mix & 0x2ba ^ combined) < mix) {
                            mix = (mix << (mix & 0x1f)) - (combined ^ state & 0x123);
                        } else {
                            state += Integer.rotateRight(mix, seed & 0x1f);
                        }
                    }
                    mix += salt + mix + ((seed | mix) ^ mix & 0x2ff);
                    if ((state + mix) * 861 < salt) {
                        mix = Integer.reverse(salt) ^ salt;
                    } else {
                        salt -= mix << (state & 0x1f);
                    }
                    // The cell value enters only through its lowest set bit, so 4 and 12, which
                    // both have lowest set bit 4, give the same update here.
                    state = (seed ^ mix) - (Integer.lowestOneBit(value) ^ mix) - (seed + salt) * 419;
                }
            }
        }
        return (long) (Integer.rotateLeft(mix, 27) - salt ^ state) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Builds spread, offset and tail from x, y and seed through a four-pass loop, rotations and a
     * four-way branch. Their low bytes raise |x| and |y| into positive Euclid operands, and their
     * mix is XORed into the resulting greatest common divisor.
     */
    public long gcdTwist(int x, int y) {
        int base = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbff2;
        int spread = base ^ 1011 + (base - base);
        int guard = 4;
        // Four passes (next 3, 2, 1, 0). Each pass either adds a constant plus x to swapped or
        // XORs in seed * spread.
        while (true) {
            int next = guard - 1;
            if (guard <= 0) {
                break;
            }
            if ((Integer.lowestOneBit(next) ^ 0xfccbff2) != 31) {
                swapped += 265076722 + x;
            } else {
                swapped ^= seed * spread;
            }
            guard = next;
        }
        int rotated = Integer.rotateRight(swapped, seed & 0x1f) ^ Integer.rotateLeft(swapped, swapped & 0x1f);
        int scaled = swapped - (swapped + rotated) * 329;
        int shift = x & 0x1f;
        int offset = rotated + (Integer.rotateRight(spread, shift) - (rotated ^ rotated));
        // The two low bits of a rotated scaled pick 0 to 3, and each value runs exactly one of the
        // four updates to spread, offset or scaled.
        int branch = Integer.rotateLeft(scaled, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    offset ^= offset - scaled;
                } else {
                    scaled ^= spread * scaled ^ (spread + x) * 845;
                }
            } else {
                offset += offset ^ scaled;
            }
        } else {
            spread ^= spread + scaled + scaled * offset;
        }
        int tail = scaled - (spread - seed + (scaled ^ offset));
        // The operand rules match combine, so the loop below always starts from two positive
        // numbers.
        long first = Math.abs((long) x) + (spread & 0xff) + 1L;
        long second = Math.abs((long) y) + (offset & 0xff) + 1L;
        // Euklid: größter gemeinsamer Teiler, danach mit dem Zustand gemischt
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(offset, 5) ^ tail);
            }
            second = prev % first;
        }
    }

    /**
     * Returns one character per input character for the first 64, in forward order, so the output
     * length is min(length, 64) and null gives "". Every output code lies between 32 and 95; for
     * example, a masked value of 33 becomes 'A'. Characters feed step and mix, so the output
     * depends on the text and on seed.
     */
    public String scrambleText(String text) {
        int state = seed;
        int mix = 0xfccbf83 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            Integer.highestOneBit(mix);
            int step = state - seed ^ state * mix ^ (mix + ch) * 799;
            mix ^= (ch | step) ^ step & 0x1d9;
            // Two passes (next 1, 0). Each updates state from mix and seed and reduces step by a
            // bit-count and rotation term.
            int guard = 2;
            while (true) {
                int next = guard - 1;
                if (guard <= 0) {
                    break;
                }
                state = state ^ mix ^ mix - seed;
                step -= Integer.bitCount(step) ^ step ^ Integer.rotateLeft(mix, mix & 0x1f);
                guard = next;
            }
            // abbilden auf druckbare Zeichen (32..95)
            out.append((char) (((Integer.rotateLeft(step, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts the first 32 words under tagged keys built like countTagged's: the trimmed word, null
     * as "", plus one or two hex digits for a value from 0 to 31. A four-way branch on the
     * registers changes how each word moves state and salt, so one word can land under different
     * suffixes. Keys keep first-seen order.
     */
    public Map<String, Integer> countLabels(String[] words) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mix = 265076398;
        int salt = swapped ^ 0xfccbeae;
        int len = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            String word = words[idx];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int shift = state & 0x1f;
            int lowered = state - (state >> shift);
            int folded = lowered ^ (lowered ^ lowered);
            // folded - folded is 0, so state becomes ((mix ^ hash) + (state << shift) + salt) *
            // 915, with the untrimmed word's hashCode folded in.
            state = folded - folded + ((mix ^ hash) + (state << shift) + salt) * 915;
            mix = ((salt | salt) ^ salt & 0x182) - (Integer.reverseBytes(seed) ^ state);
            int current = seed;
            // - binds before &, so this is (mix - current) & 3, always 0 to 3.
            int branch = mix - current & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= hash + mix + Integer.rotateLeft(state, mix & 0x1f);
                    } else {
                        salt = salt * state + (mix + salt) * 537;
                    }
                } else {
                    state = state * state + (salt ^ current);
                }
            } else {
                salt = mix - current;
            }
            if (((salt | state) ^ salt & 0x54) == 9) {
                int seedCopy = seed;
                int spread = state ^ state - seedCopy;
                state = spread ^ ((seedCopy | salt) ^ salt & 0x3e5 ^ spread - salt);
            } else {
                salt += state - salt + (Integer.lowestOneBit(state) ^ mix);
            }
            String raw = words[idx];
            // The suffix uses rotateLeft(mix, 26) - salt ^ state masked to 0..31, printed by
            // toHexString with no leading zero.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) - salt ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(tagged, count);
        }
        return counts;
    }

    /**
     * Hashes the first 64 characters, read last to first, into an int. value is XORed into the
     * starting state, so one text hashes differently for each value. Both ch and its bit count
     * feed the registers, and null or empty text returns a mix of the starting registers.
     */
    public int hashText(String text, int value) {
        int state = value ^ seed;
        int reversed = Integer.reverse(state);
        int mix = 265076658;
        int salt = reversed ^ 0xfccbfb2;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int step = mix + (seed * state ^ (Integer.bitCount(ch) ^ salt));
            int current = seed;
            int next = step - (salt * current ^ ((state | ch) ^ state & 0x28d));
            // Picks one of two mix updates. The second only runs when state and next differ in
            // exactly bit 0.
            if ((state ^ next) != 1) {
                mix = next + (((next | salt) ^ next & 0x95) + ((salt | current) ^ salt & 0x2bd));
            } else {
                mix = next ^ (salt ^ salt);
            }
            int spread = state ^ (salt + mix) * 113 + (state << (state & 0x1f));
            salt += (salt | ch) ^ salt & 0x38f;
            // The character is added directly, and the spread is rotated by seed's low five bits,
            // so each step depends on the character and on the one before it.
            state = spread + ch + Integer.rotateRight(spread, current & 0x1f);
        }
        return Integer.rotateLeft(mix, 6) ^ state ^ salt;
    }

    /**
     * Spins x and seed into one int using byte reversal, two subtracting rounds, a fold and
     * rotations.
     */
    public int spinInt(int x) {
        int base = seed ^ x;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbf37;
        Integer.highestOneBit(seed);
        Integer.highestOneBit(x);
        for (int round = 0; round < 2; round++) {
            // Both rounds subtract the same term, which depends only on base, so swapped drops by
            // twice that term with wraparound.
            swapped -= (Integer.reverseBytes(base) ^ 0xfccbf37) - Integer.rotateRight(base, 23);
        }
        int folded = base + (((swapped | 0xfccbf37) ^ swapped & 0x14d) + (265076535 - base));
        int spread = Integer.rotateLeft(folded, x & 0x1f) - (folded << 23) - Integer.rotateRight(265076535, seed & 0x1f);
        return spread ^ Integer.rotateLeft(265076535 + Integer.rotateRight(spread, 23), 4) ^ (swapped + swapped) * 269;
    }

    /**
     * Produces min(64, max(0, count)) keys, starting from seed ^ count. Registers carry across
     * iterations, so the keys form a sequence. Each key packs a mixed value into its high 32 bits
     * and mix's unsigned low 32 bits into its low half.
     */
    public List<Long> generateKeys(int count) {
        int state = seed ^ count;
        int reversed = Integer.reverse(state);
        int mix = 265076288;
        int salt = reversed ^ 0xfccbe40;
        List<Long> keys = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            Integer.highestOneBit(seed);
            Integer.rotateLeft(state, idx & 0x1f);
            Integer.reverse(state);
            // Four rounds XOR into salt a rotation of mix whose amount comes from salt's own low
            // five bits.
            for (int round = 0; round < 4; round++) {
                salt ^= Integer.lowestOneBit(seed) ^ state ^ Integer.rotateRight(mix, salt & 0x1f);
            }
            int spread = state ^ (salt + mix) * 551;
            salt += spread ^ mix ^ spread * mix;
            int product = mix * salt - (Integer.reverse(salt) ^ salt);
            mix = product + (salt >> (product & 0x1f));
            state = spread + (spread + salt);
            keys.add(Long.valueOf((long) (Integer.rotateLeft(mix, 13) + salt ^ state) << 32 ^ mix & 0xffffffffL));
        }
        return keys;
    }

    /**
     * Churns x and seed into one int through byte reversal, a scaled offset and four rounds that
     * either pull swapped toward base or reset spread.
     */
    public int churnInt(int x) {
        int base = seed ^ x;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbe85;
        for (int round = 0; round < 2; round++) {
            swapped -= 265076357 - seed;
        }
        int offset = 265076357 - ((x + swapped) * 839 + (Integer.lowestOneBit(base) ^ swapped));
        int spread = (offset >>> (seed & 0x1f)) + (offset ^ swapped);
        for (int round = 0; round < 4; round++) {
            // This is a signed comparison, so any rotated value with its top bit set counts as
            // less than 8 and takes the first arm.
            if (Integer.rotateLeft(swapped, seed & 0x1f) < 8) {
                swapped += base - swapped;
            } else {
                spread = base << (seed & 0x1f);
            }
        }
        int sum = swapped + Integer.rotateRight(spread, seed & 0x1f);
        return Integer.rotateLeft(spread, 24) + sum ^ base;
    }

    /**
     * Stirs x, y and seed into base, scaled, spread and offset. A greatest common divisor of |x| +
     * (base & 0xff) + 1 and |y| + (diff & 0xff) + 1 is then XORed with a mix of base, diff and
     * scaled.
     */
    public long gcdStir(int x, int y) {
        int base = x ^ y ^ seed;
        int reversed = 0xfccbd19 ^ Integer.reverse(base);
        int state = seed;
        int scaled = reversed + (base + state) * 587;
        int spread = ((scaled | scaled) ^ scaled & 0x1ed) - (base - (state + scaled + Integer.rotateLeft(base, base & 0x1f)));
        int offset;
        // Chooses how spread and offset are formed. The first arm sets offset to base + x, the
        // second squares scaled into it.
        if ((Integer.lowestOneBit(spread) ^ scaled) != spread) {
            spread -= spread - scaled;
            offset = base + x;
        } else {
            offset = ((seed | base) ^ base & 0x5a) + scaled * scaled;
        }
        int diff = spread - offset;
        long first = Math.abs((long) x) + (base & 0xff) + 1L;
        long second = Math.abs((long) y) + (diff & 0xff) + 1L;
        // Euklid: größter gemeinsamer Teiler, danach mit dem Zustand gemischt
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (base ^ Integer.rotateLeft(diff, 25) ^ scaled);
            }
            second = prev % first;
        }
    }

    /**
     * Computes a greatest common divisor like the other gcd methods, but the second operand is
     * always |y| + 86. For example, y = 0 runs Euclid on the first operand and 86, so the gcd
     * divides 86.
     */
    public long gcdSpin(int x, int y) {
        int base = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(base) ^ 0xfccbf55;
        int spread = base + (265076565 * x ^ base * base);
        int folded = swapped - (Integer.bitCount(x) ^ swapped);
        int offset = (spread & 0x31b ^ (seed | spread)) + (0xfccbf55 ^ folded);
        int guard = 2;
        // Two passes (guard 2, 1). A wrapped comparison either zeroes offset or mixes it with
        // guard and seed.
        do {
            if (265076565 - offset > 1) {
                offset = 0;
            } else {
                offset ^= offset * guard ^ ((seed | 0xfccbf55) ^ 0x304);
            }
        } while (--guard > 0);
        int tail = (folded + 265076565) * 233 + (265076565 >>> (offset & 0x1f));
        Integer.reverse(offset);
        Integer.lowestOneBit(seed);
        // state is reloaded from seed each round, so the three additions to offset use the same
        // tail and seed terms.
        for (int round = 0; round < 3; round++) {
            int state = seed;
            offset += ((tail | state) ^ tail & 0xfa) + (265076565 >> (state & 0x1f));
        }
        long first = Math.abs((long) x) + (offset & 0xff) + 1L;
        long second = Math.abs((long) y) + 85 + 1L;
        // Euklid: größter gemeinsamer Teiler, danach mit dem Zustand gemischt
        while (true) {
            long prev = first;
            first = second;
            if (first == 0L) {
                return prev ^ (offset ^ Integer.rotateLeft(265076565, 19) ^ tail);
            }
            second = prev % first;
        }
    }

    /**
     * Distributes the first 64 characters, read last to first, over 13 buckets with weights (mix &
     * 3) + 1 from 1 to 4. Null or empty text gives 13 zeros.
     */
    public int[] histogramReversed(String text) {
        int state = seed;
        int mix = Integer.reverse(state) ^ 0xfccbf69;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int rotated = Integer.rotateRight(state, mix - (Integer.highestOneBit(mix) ^ state) & 0x1f);
            int product = state * rotated + (state ^ seed);
            Integer.highestOneBit(ch);
            Integer.lowestOneBit(product);
            for (int round = 0; round < 3; round++) {
                rotated = 265076585 - rotated - (265076585 - product);
            }
            state = product * rotated;
            mix = ((state | ch) ^ state & 0xec) - (rotated + rotated) * 881;
            int current = seed;
            // branch depends only on seed, not on the text, so one call takes the same arm for
            // every character.
            int branch = 3 & 265076585 * current;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= current + state ^ state - state;
                } else {
                    state = Integer.rotateLeft(265076585, 9) + (Integer.reverseBytes(state) ^ 0xfccbf69);
                }
            } else {
                state -= 265076585 + state ^ mix - ch;
            }
            // Clearing the sign bit before % 13 keeps the index from 0 to 12.
            counts[((Integer.rotateLeft(265076585, 19) - mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps the first 64 characters, in forward order, to output codes from 32 to 95, one per
     * input, so the output length is min(length, 64). Characters enter through salt += step * ch
     * and their highest set bit.
     */
    public String scrambleChars(String text) {
        int bits = Integer.bitCount(seed);
        int mix = 265076575;
        int salt = bits ^ 0xfccbf5f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int step = (salt >>> (mix & 0x1f)) + (Integer.reverseBytes(salt) ^ salt);
            // Four rounds per character. Each either adds step * ch to salt or adds mix shifted by
            // the round number to step.
            for (int round = 0; round < 4; round++) {
                if ((mix ^ step) != mix) {
                    salt += step * ch;
                } else {
                    step += mix << (round & 0x1f);
                }
            }
            int spread = step ^ (mix * salt ^ (step + mix) * 261);
            mix = mix + Integer.rotateRight(spread, seed & 0x1f) + (salt ^ salt);
            int folded = spread + (Integer.highestOneBit(ch) ^ spread ^ (mix ^ spread));
            out.append((char) (((Integer.rotateLeft(mix, 13) ^ folded ^ salt) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps up to 32 bytes to new bytes, with x XORed into the starting state so the same data maps
     * differently per x. Each byte is sign-extended when used in int arithmetic, so 0xFF acts as
     * -1. Its low five bits set the shift. A null array gives an empty result.
     */
    public byte[] transformBytes(byte[] data, int x) {
        int state = x ^ seed;
        int bits = Integer.bitCount(state);
        int mix = 265076326;
        int salt = bits ^ 0xfccbe66;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] res = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = data[idx];
            int scaled = (seed + salt) * 285;
            int shift = value & 0x1f;
            salt = (salt - (scaled - (state << shift)) ^ value) + (mix >>> (state & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Three rounds, each picking by a signed comparison between reducing salt and
                // reducing mix by a rotated salt.
                if (Integer.rotateLeft(mix, salt & 0x1f) <= salt) {
                    salt -= (salt + state) * 423;
                } else {
                    mix -= Integer.rotateLeft(salt, mix & 0x1f);
                }
            }
            int spread = state + (state >> shift);
            state = (mix + mix) * 37 ^ (salt ^ spread) + spread * mix;
            // The (byte) cast keeps only the low 8 bits of the mixed int; for example 0x1FF
            // becomes -1.
            res[idx] = (byte) (Integer.rotateLeft(mix, 7) - salt ^ state);
        }
        return res;
    }

    /**
     * Maps the first 64 characters, read last to first, to codes from 32 to 95, so the output is
     * min(length, 64) characters in reversed input order. A character code steers only the
     * rotation applied when the rotated state equals mix.
     */
    public String scrambleReversed(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265075789;
        int salt = bits ^ 0xfccbc4d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int step = (salt + mix) * 867 - (state << (mix & 0x1f));
            if (Integer.rotateRight(state, seed & 0x1f) == mix) {
                mix -= Integer.rotateLeft(mix, ch & 0x1f);
                state += step & 0x19d ^ (seed | step);
            } else {
                Integer.bitCount(state);
            }
            salt = seed ^ mix;
            // Three rounds grow salt and state in turn, and each round's state rotation depends on
            // mix.
            for (int round = 0; round < 3; round++) {
                salt += (mix | salt) ^ mix & 0x123 ^ (mix + salt) * 417;
                state += Integer.rotateRight(salt, mix & 0x1f);
            }
            mix = mix - Integer.rotateRight(mix, mix & 0x1f) + Integer.rotateLeft(salt, state & 0x1f);
            out.append((char) (((Integer.rotateLeft(mix, 12) - salt ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Distributes the first 64 characters, in forward order, over 13 buckets with weights (mix &
     * 3) + 1 from 1 to 4. Each character is XORed into mix and also sets the shift applied to low.
     */
    public int[] histogramHashed(String text) {
        int state = seed;
        int mix = 0xfccbe02 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int step = Integer.highestOneBit(state) ^ mix ^ seed * state;
            // Four rounds add the same amount (seed + step) * 607 to state, which equals adding
            // four times it with wraparound.
            for (int round = 0; round < 4; round++) {
                state += (seed + step) * 607;
            }
            int low = Integer.lowestOneBit(mix) ^ mix;
            mix ^= low ^ ch;
            counts[((Integer.rotateLeft(low >> (ch & 0x1f) ^ mix - low ^ low, 6) + mix ^ state) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters, in forward order, as codes from 32 to 95, one per input.
     * The rotated constant in the output step is the same for every character, so the varying bits
     * come from state and mix.
     */
    public String encodeText(String text) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0xfccbc4f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            for (int round = 0; round < 2; round++) {
                // For round 0 this is state > state, which is always false, so the else arm runs.
                // For round 1 it is false only when state is Integer.MAX_VALUE, where adding 1
                // wraps.
                if (state + round > state) {
                    state ^= mix + state - ((0xfccbc4f | state) ^ 5);
                } else {
                    mix = seed + 265075791 + (state ^ round);
                }
            }
            int diff = mix - (state + mix);
            mix = diff + (ch + state ^ diff * state);
            state ^= state >>> (mix & 0x1f);
            out.append((char) (((Integer.rotateLeft(265075791, 29) ^ state ^ mix) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Copies every entry, with no size cap, into a new LinkedHashMap in the source map's iteration
     * order. Each key becomes prefix + String.valueOf(key) + a hex suffix. A null map gives an
     * empty result, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265076043;
        int salt = reversed ^ 0xfccbd4b;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null
            // here.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int current = seed;
            int step = mix - ((mix >>> (hash & 0x1f)) + (salt ^ current));
            int spread = state - (salt + step) * 127;
            // The two low bits of salt rotated by seed's low five bits choose one of three
            // updates: values 2 and 3 share the spread arm.
            int branch = Integer.rotateLeft(salt, current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread += Integer.lowestOneBit(salt) ^ step;
                } else {
                    salt += (hash + salt) * 69;
                }
            } else {
                step -= hash * spread;
            }
            salt -= Integer.reverseBytes(spread) ^ salt;
            state = spread - spread;
            mix = step + Integer.rotateRight(salt, seed & 0x1f) + (seed + salt + (salt ^ state));
            // toHexString prints the unsigned value without leading zeros, so the suffix has 1 to
            // 8 digits, and -1 gives "ffffffff". When two entries compose the same key, the later
            // value replaces the earlier one. Null values are stored as "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ state ^ salt), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces, so the pieces
     * joined give that prefix reversed. A piece ends when bit 2 of the test value is clear. Null
     * or empty text gives a zero-length array.
     */
    public String[] splitReversed(String text) {
        int state = seed;
        int mix = 0xfccbff2 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int current = seed;
            int step = mix - current - (mix + state);
            if (state << (current & 0x1f) != mix) {
                state ^= step + step + (state >>> (mix & 0x1f));
            } else {
                mix = mix * step - (step + state) * 491;
            }
            state = state - (state * current - (state + state) * 957) - ((step << (current & 0x1f)) - Integer.rotateLeft(mix, current & 0x1f));
            // Only the character's low five bits choose the left rotation, so codes that differ by
            // a multiple of 32 rotate mix alike.
            mix = Integer.rotateLeft(mix, ch & 0x1f) - Integer.rotateRight(mix, seed & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(step + (step - ch), 11) ^ state ^ mix) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 longs into one long. The high 32 bits hold a mixed register value and the
     * low 32 bits hold mix, and a null array returns the packing of the starting registers.
     */
    public long hashLongs(long[] vals) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 265075919;
        int salt = reversed ^ 0xfccbccf;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        for (int idx = 0; idx < len; idx++) {
            long value = vals[idx];
            // XORing the high half into the low half and casting to int folds each long, so 1L <<
            // 32 and 1L both fold to 1 and stir the registers the same way.
            int folded = (int) (value ^ value >>> 32);
            int shift = folded & 0x1f;
            if (Integer.rotateRight(mix, shift) == 5) {
                int spread = state ^ salt ^ Integer.rotateRight(mix, salt & 0x1f);
                state = spread - ((mix ^ folded) - ((mix | spread) ^ spread & 0x23));
            } else {
                Integer.highestOneBit(seed);
            }
            int rotated = Integer.rotateRight(salt, shift);
            // The two low bits of salt ^ folded pick branch 0 to 3. Each value selects one update
            // to rotated, salt or state.
            int branch = (salt ^ folded) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state ^= (rotated | folded) ^ rotated & 0x354;
                        } else {
                            rotated = salt << (rotated & 0x1f);
                        }
                    } else {
                        state *= salt;
                    }
                } else {
                    salt ^= Integer.rotateLeft(rotated, shift) + (seed + rotated);
                }
            } else {
                rotated += (salt + folded) * 633;
            }
            state -= Integer.reverse(state) ^ rotated;
            int next = salt + (((salt | folded) ^ salt & 0x6f) - (seed + rotated));
            mix = rotated - ((next >> (rotated & 0x1f)) + (state - folded));
            salt = next ^ (mix << shift ^ Integer.rotateRight(next, state & 0x1f));
        }
        return (long) (Integer.rotateLeft(mix, 29) ^ state ^ salt) << 32 ^ mix & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 and divides by |salt| + 1, like
     * transformDoubles, so signs, zeros and NaN carry over. Here the registers take in the low 32
     * bits of each value's IEEE 754 bit pattern. A null array gives an empty result.
     */
    public double[] weightDoubles(double[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076723;
        int salt = bits ^ 0xfccbff3;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        double[] res = new double[len];
        for (int idx = 0; idx < len; idx++) {
            // The (int) cast keeps only the low 32 bits of the bit pattern. For 1.0 and 2.0 those
            // bits are all zero, so the two inputs stir the registers the same way.
            int raw = (int) Double.doubleToLongBits(vals[idx]);
            int step = mix * mix + (salt + raw);
            int spread = state ^ (Integer.reverseBytes(step) ^ step);
            int shift = spread & 0x1f;
            int next = mix - (step >> (step & 0x1f) ^ Integer.rotateLeft(spread, shift));
            salt = (((step | raw) ^ step & 0x8f) + ((next | next) ^ next & 0x12b) ^ step) + next ^ next * next;
            state = spread ^ seed + next + (next >> shift);
            mix = next - (salt - raw + (raw ^ salt));
            // Math.abs runs on the widened double, so the divisor is at least 1 and never
            // overflows.
            res[idx] = vals[idx] * (((Integer.rotateLeft(mix, 30) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return res;
    }

    /**
     * Maps each of the first 32 values to an int, carrying state, mix and salt across elements so
     * that each output depends on the earlier ones. A null array gives an empty result.
     */
    public int[] mixInts(int[] vals) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int mix = 265076676;
        int salt = bits ^ 0xfccbfc4;
        int len;
        if (vals == null) {
            len = 0;
        } else {
            len = Math.min(vals.length, 32);
        }
        int[] res = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int value = vals[idx];
            int spread = salt ^ ((salt + value) * 345 ^ (state + salt) * 497);
            int next;
            // A signed comparison of shifted mix with the element. The first arm rebuilds mix and
            // takes next from an unsigned shift of it; the second replaces state and sets next to
            // spread - value.
            if (mix << (state & 0x1f) < value) {
                mix = (mix + spread) * 439 - (spread >>> (spread & 0x1f));
                next = mix >>> (value & 0x1f);
            } else {
                state = spread >> (mix & 0x1f);
                next = spread - value;
            }
            // salt is reset to mix squared for each element, dropping its earlier value except
            // through mix.
            salt = mix * mix;
            int sum = state + next + ((mix | salt) ^ mix & 0x233) - (salt - mix);
            state = sum & 0x204 ^ (sum | salt) ^ salt + mix;
            res[idx] = Integer.rotateLeft(mix, 17) + salt ^ state;
        }
        return res;
    }
}
