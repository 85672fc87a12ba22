/*
 * Seeded integer mixers turn strings, int and byte arrays, doubles, int matrices and string maps
 * into derived values: transformed arrays, strings of printable characters, bucket maps, token
 * counts, tagged map copies, single ints and 64-bit digests. Each method starts its own local
 * state, acc and mask from seed (often XORed with an argument) and fixed constants, then walks a
 * bounded slice of its input: the first 64 characters, the first 32 elements, up to 16 by 16
 * matrix cells, or up to 64 generated items; the map methods walk every entry. Each element
 * updates that running state, so most results depend on every earlier element as well as the
 * current one. No method writes seed, any field or its input, so calls may come in any order, and
 * equal arguments on instances with equal seed give equal results. The only call into another
 * class of the program is the HashMixer use in mixWithHelper.
 */
package app.hash19;

import app.hash31.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over strings, numbers and collections, all keyed by {@link #seed}.
 */
public final class HashMixer5 {

    /**
     * Every method reads this value and none writes it. Because the field is public and mutable,
     * assigning it changes the result of every later call, while two fresh instances start with
     * the same value and so agree on every method that stays inside this class.
     */
    public int seed = 495295;
    public final long epoch = 385223810L;

    /**
     * Maps each of the first 64 characters, in order, to one printable character, so the output
     * length is min(length, 64) and null text gives an empty string. state, acc and mask carry
     * over between characters, so each output character depends on the current character and on
     * every earlier one.
     */
    public String mangleText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224094;
        int mask = bitCount ^ 0x16f60d9e;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int step = mask - (Integer.reverseBytes(seed) ^ mask ^ Integer.rotateLeft(state, state & 0x1f));
            int mix = step + ((step | c) ^ step & 0x378);
            acc += state;

            for (int j = 0; j < 2; j++) {
                mix = mix + ((seed | mix) ^ mix & 0x65) ^ (state ^ j);
            }

            // The do-while runs four times with k = 4, 3, 2, 1, so bitCount(k) feeds 1, 2, 1, 1
            // into state on successive passes.
            int k = 4;
            do {
                mix ^= Integer.rotateRight(mix, acc & 0x1f);
                state ^= Integer.bitCount(k) ^ mix ^ ((mix | mix) ^ mix & 0x1c6);
            } while (--k > 0);

            // The current character enters mask here, and mask then shapes the next character's
            // step value, which is how earlier characters reach later outputs.
            mask = mix + (mix - c + (seed ^ state));
            // Masking with 0x3f keeps six bits (0 to 63) and adding 32 moves them into the
            // printable range 32 to 95: a masked value of 0 gives a space and 63 gives an
            // underscore.
            out.append((char) (((Integer.rotateLeft(acc, 14) - mask ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Produces one long for each of the first 32 ints; a null array gives an empty array. Each
     * element's 64-bit step value is XORed into prev, so out[i] is the XOR of steps 0 to i, and
     * out[i] ^ out[i - 1] recovers step i alone.
     */
    public long[] foldToLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224066;
        int mask = reverseBytes ^ 0x16f60d82;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            // acc + v * acc equals acc * (v + 1) in wrapping int arithmetic, so v = -1 gives
            // scaled = 0, and mix on the next line then reduces to 0 ^ (seed | 0), which is seed.
            int scaled = acc + values[i] * acc;
            int mix = scaled & 0x3b3 ^ (seed | scaled);

            for (int j = 0; j < 3; j++) {
                if ((Integer.reverseBytes(mix) ^ mix) >= mask) {
                    mask ^= (mask + mix) * 629;
                } else {
                    mask -= mix ^ mix;
                }
            }

            acc = mix + ((mix | seed) ^ mix & 0x217);
            int blend = mask ^ (state + state) * 913 - (Integer.reverse(seed) ^ acc);

            // The low two bits of the wrapped product choose which one of acc, blend or state is
            // adjusted before mask is rebuilt.
            switch ((acc + acc) * 655 & 3) {
                case 0:
                    acc -= acc >>> (seed & 0x1f);
                    break;
                case 1:
                    blend += (state + acc) * 721 + acc * blend;
                    break;
                case 2:
                    state -= state - acc + (blend + blend);
                    break;
                default:
                    acc ^= acc >> (seed & 0x1f);
                    break;
            }

            mask = blend ^ ((seed | acc) ^ acc & 0x200) + (Integer.highestOneBit(state) ^ acc);
            // Precedence groups this as ((long) x << 32) ^ (acc & 0xffffffffL): the int x fills
            // the high 32 bits, and acc, masked so its sign is not extended, fills the low 32
            // bits. For example x = -1 and acc = 5 give 0xFFFFFFFF00000005.
            prev ^= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /**
     * Places each of the first 32 values into one of 15 buckets keyed 0 to 14, storing v ^ mask,
     * where mask is the value in force after that element's step, rather than v itself. The
     * LinkedHashMap keeps buckets in the order their first member arrived, and a null or empty
     * array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224084;
        int mask = reverse ^ 0x16f60d94;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = (acc + seed) * 459 + Integer.rotateRight(mask, seed & 0x1f);

            switch ((Integer.reverseBytes(seed) ^ mix) & 3) {
                case 0:
                    mix ^= state - state - Integer.rotateLeft(mix, mask & 0x1f);
                    break;
                case 1:
                    mask += (mix | state) ^ mix & 0x25;
                    break;
                default:
                    state -= mask + mask;
                    break;
            }

            int blend = mask + (((state | mix) ^ state & 0x2fb) + (mix ^ mix));
            mask = blend ^ (blend + blend ^ state * mix);

            if ((Integer.highestOneBit(mix) ^ mask) > mix) {
                // Only this branch lets v change acc, and through acc the later state. It uses
                // just the low five bits of v as a shift count, so v = 3 and v = 35 shift alike
                // here.
                acc = mix + ((state << (v & 0x1f)) + (Integer.reverse(seed) ^ mix)) ^ (Integer.bitCount(mask) ^ mask);
            } else {
                acc = mix ^ seed ^ ((mask | state) ^ mask & 0x1ac);
            }

            state += seed + mask + ((acc | acc) ^ acc & 0x335);

            // Clearing the sign bit before % keeps the bucket non-negative. A raw value of -1
            // becomes 0x7fffffff, and 2147483647 % 15 = 7.
            int bucket = ((Integer.rotateLeft(acc, 1) ^ state ^ mask) & 0x7fffffff) % 15;
            List<Integer> current = result.get(bucket);
            // The list is created on first use, so only buckets that receive at least one value
            // appear as keys.
            if (current == null) {
                current = new ArrayList<Integer>();
                result.put(bucket, current);
            }
            current.add(Integer.valueOf(v ^ mask));
        }

        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one long, row by row and left to right. Null
     * rows are skipped and short rows add only their own cells. A null or empty matrix skips the
     * loop, so the result then comes from seed and the starting constants alone.
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224186;
        int mask = reverse ^ 0x16f60dfa;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int mix = mask + ((mask | state) ^ mask & 0x30d);
                int blend = mix + (mix + seed + mix * v);
                // acc + seed can wrap to a negative int, and the else branch then rebuilds acc
                // from blend instead of XORing into it.
                if (acc + seed > 14) {
                    acc ^= blend ^ blend;
                    blend ^= state >> (seed & 0x1f);
                } else {
                    acc = Integer.reverseBytes(seed) ^ blend;
                }
                mask = (blend ^ state >>> (acc & 0x1f)) - (Integer.reverse(acc) ^ state);

                // The loop body runs exactly once (k goes from 1 to 0). state is updated before
                // acc, so acc's update sees the new mask but works from its own old value.
                for (int k = 1; k-- > 0;) {
                    state ^= Integer.rotateLeft(acc, mask & 0x1f) ^ state * mask;
                    acc = acc & 0x84 ^ (acc | mask);
                }

                // Each cell's value enters state once more here, after it has already shaped blend
                // through mix * v.
                state -= v ^ state ^ state * state;
            }
        }
        // The high 32 bits are (rotateLeft(acc, 6) + mask) ^ state, and the low 32 bits are acc
        // read as unsigned.
        return (long) (Integer.rotateLeft(acc, 6) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one int; a null array gives an empty array. state and mask
     * carry from element to element, so every output also depends on all earlier inputs.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x16f60fe8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state + seed * 385224680 - (385224680 + v);
            // Four rounds, each adding (mix + v) * 361 less a term fixed by mask, with all
            // arithmetic wrapping on overflow.
            for (int k = 4; k-- > 0;) {
                mix += (mix + v) * 361 - (0x16f60fe8 ^ mask);
            }

            // The four entries are built from blend, state and v, and then all of them are
            // subtracted from state in turn. Each subtraction also takes away 385224680, so four
            // times that constant is removed with wraparound.
            int[] arr = new int[4];
            int blend = (mask + mask) * 719 - (mask + mix) * 195;
            state = mix + ((mix | v) ^ mix & 0x24 ^ seed * blend);
            arr[0] = (blend | state) ^ blend & 0x37;
            arr[1] = 385224680 * blend;
            arr[2] = Integer.bitCount(v) ^ state;
            arr[3] = state * 385224680;

            for (int j = 0; j < 4; j++) {
                state -= arr[j] + 385224680;
            }

            mask = blend - ((blend + seed) * 381 + (seed ^ state));
            // rotateLeft(385224680, 15) is a fixed offset, so out[i] is (offset + mask) ^ state,
            // where both are that element's final values.
            out[i] = Integer.rotateLeft(385224680, 15) + mask ^ state;
        }

        return out;
    }

    /**
     * Every intermediate is derived from h = left ^ right ^ seed, so the result depends on left
     * and right only through their XOR. mixPair(a, b) equals mixPair(b, a), and mixPair(1, 2)
     * equals mixPair(3, 0) because 1 ^ 2 = 3 ^ 0 = 3.
     */
    public int mixPair(int left, int right) {
        int h = left ^ right ^ seed;
        int mask = Integer.reverse(h) ^ 0x16f60e56;
        int rot = 385224278 - (h + mask ^ mask * mask);
        int carry = rot - (mask >>> (rot & 0x1f));

        // The loop runs with i = 2, 1, 0. For i = 2 and 1 an arithmetic right shift leaves mask
        // unchanged only when mask is 0 or -1. For i = 0 the shift changes nothing, so the last
        // pass always takes the first branch.
        for (int i = 3; i-- > 0;) {
            if (mask >> (i & 0x1f) == mask) {
                mask ^= h ^ carry;
            } else {
                carry = mask + carry - (carry ^ h);
            }
        }

        int mix = mask ^ (mask * mask ^ ((h | seed) ^ h & 0x36));
        // Subtraction binds tighter than ^, so the last term is rotateLeft(carry, 21) - mix. The
        // shift by mix's low five bits can move bits out of the int entirely.
        return h ^ (mix << (mix & 0x1f) ^ Integer.rotateLeft(h, seed & 0x1f)) ^ Integer.rotateLeft(carry, 21) - mix;
    }

    /**
     * Computes an int from value and seed alone, using one three-way switch and then four rounds
     * that choose a branch on each pass.
     */
    public int mixInt(int value) {
        int h = seed ^ value;
        int mix = (Integer.bitCount(h) ^ 0x16f60f76) + (h - h ^ Integer.rotateLeft(h, value & 0x1f));
        int rot = 385224566 + (Integer.highestOneBit(seed) ^ mix);

        switch (h * mix & 3) {
            case 0:
                mix += value ^ mix;
                break;
            case 1:
                rot += seed * mix;
                break;
            default:
                mix -= Integer.bitCount(h) ^ rot;
                break;
        }

        int alt = h - (h >> (mix & 0x1f));
        // rot does not change inside this loop, but mix does. Each of the four passes may
        // therefore switch between replacing mix with a shifted alt and adding (alt + rot) * 51 to
        // it.
        for (int i = 0; i < 4; i++) {
            if ((Integer.highestOneBit(rot) ^ rot) <= mix) {
                mix = alt >>> (mix & 0x1f);
            } else {
                mix += (alt + rot) * 51;
            }
        }

        // + binds tighter than ^, so the result is (rotateLeft(rot, 4) + mix) ^ alt.
        return Integer.rotateLeft(rot, 4) + mix ^ alt;
    }

    /**
     * h is symmetric in its two arguments, but left also rotates mix on its own inside the loop,
     * so swapping the arguments can change the result.
     */
    public int combinePair(int left, int right) {
        int h = right ^ left ^ seed;
        int mix = (Integer.reverseBytes(h) ^ 0x16f60e80) + (h << (h & 0x1f));
        int spread = (h + mix) * 401;
        for (int i = 0; i < 4; i++) {
            // 385224320 * seed wraps, and the comparison is made on the wrapped value. A seed
            // whose wrapped product is negative takes the else branch on all four passes, and a
            // seed of 0 does as well.
            if (385224320 * seed > i) {
                mix += Integer.rotateRight(mix, left & 0x1f) + (mix - mix);
            } else {
                mix ^= Integer.reverseBytes(seed) ^ 0x16f60e80;
            }
        }
        // spread XORed three times equals spread. Because + binds tighter than ^, the final term
        // is rotateLeft(385224320, 27) + mix.
        return Integer.reverseBytes(mix) ^ spread ^ spread ^ spread ^ Integer.rotateLeft(385224320, 27) + mix;
    }

    /**
     * Multiplies each of the first 32 doubles by ((x & 0x7f) + 1) / (|mask| + 1). The numerator
     * lies between 1 and 128 and the denominator is at least 1, so the factor is positive and
     * finite: signs are kept, zero stays zero, and NaN and infinities pass through unchanged.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224511;
        int mask = reverseBytes ^ 0x16f60f3f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that differ
            // only in sign, exponent or high mantissa bits give the same bits. Both 1.0 and 2.0
            // give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            int mix = acc + (Integer.rotateRight(state, shift) ^ state - seed);
            int blend;

            // The comparison is signed and uses the element's bits, so the element decides whether
            // state is rotated and folded here or left as it is.
            if ((mask ^ bits) >= bits) {
                blend = mix ^ ((mask | state) ^ mask & 0x31b);
                state ^= Integer.rotateRight(blend, shift) + (state + state);
            } else {
                blend = mix ^ state + state;
            }

            Integer.rotateLeft(mask, bits & 0x1f);
            for (int k = 0; k < 4; k++) {
                mask = (mask ^ seed) + (mask - mask);
            }

            acc = blend ^ (state ^ mask ^ Integer.rotateRight(state, blend & 0x1f));
            state -= (state | state) ^ state & 0x3d7 ^ state - mask;
            // mask is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 and the denominator stays positive (2147483649.0).
            out[i] = values[i] * (((Integer.rotateLeft(acc, 9) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters into chunks while reading them from last to first, so each
     * chunk holds characters in reverse order and joining the chunks gives the reversed prefix.
     * For example, "abc" can only come back as pieces of "cba". Null or empty text gives an empty
     * list, and no chunk is empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385223885;
        int mask = bitCount ^ 0x16f60ccd;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // The index limit - 1 - i walks from the last character that is kept down to the first
            // one.
            char c = src.charAt(limit - 1 - i);
            int roll = state + ((state >>> (state & 0x1f)) - (mask + acc) * 797);
            int mix = acc + (Integer.rotateLeft(acc, roll & 0x1f) - ((seed | acc) ^ acc & 0x8e));
            mask = (mix ^ roll) + mix * mix;
            int blend = mix - (Integer.reverse(mask) ^ mask);
            acc = blend + Integer.rotateLeft(blend, mask & 0x1f);
            // The character enters state here, multiplied by roll, and that state drives the next
            // roll and every later split decision.
            state = roll ^ acc ^ roll * c;
            buffer.append(c);

            // Only bit 2 of the combined value is tested. A clear bit closes the chunk just after
            // the current character.
            if (((Integer.rotateLeft(acc, 3) + mask ^ state) & 4) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // This keeps the characters that come after the last split, so the chunks together always
        // cover all limit characters.
        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }

        return result;
    }

    /**
     * Counts the first 32 tokens under keys made of the trimmed token followed by a hex suffix
     * from 0 to 1f; a null token counts as the empty string. The suffix comes from state that
     * carries across the whole array, so the same token at two positions can land under two keys.
     * A count grows only when both the trimmed text and the suffix match.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385223842;
        int mask = reverseBytes ^ 0x16f60ca2;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String tok = tokens[i];
            // The hash is taken before trimming, so " a" and "a" differ here even though they
            // share the text part of a key.
            int code = tok == null ? 0 : tok.hashCode();
            int mix = acc + (mask ^ mask);
            int carry = mask - (mask - state);
            acc = mix - ((state + mix) * 453 + Integer.rotateLeft(carry, state & 0x1f));
            state -= carry >>> (carry & 0x1f);
            int blend = carry - (carry * acc ^ ((carry | state) ^ carry & 0x32));

            for (int j = 0; j < 3; j++) {
                acc = (acc ^ state) + (Integer.reverse(state) ^ blend);
            }

            int rotated;
            // The signed comparison with the token's hash decides whether state is scaled by seed
            // and rotated. Otherwise rotated becomes 0.
            if (blend * acc > code) {
                state += seed * state;
                rotated = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                rotated = acc - acc + (state ^ state);
            }

            mask = blend + rotated;
            // & 0x1f limits the suffix to 0 to 31, so toHexString gives one or two lowercase
            // digits: 5 becomes "5" and 26 becomes "1a".
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mask) & 0x1f);
            Integer prev = result.get(key);
            // The LinkedHashMap keeps keys in first-seen order, and a repeated key adds one to its
            // stored count.
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Computes an int from value and seed alone. In the three warm-up rounds, lowestOneBit(i)
     * gives 0, 1 and 2 for i = 0, 1, 2, so acc grows by h, 1 ^ h and 2 ^ h.
     */
    public int mixValue(int value) {
        int h = seed ^ value;
        int m = Integer.bitCount(h) ^ 0x16f60f32;
        int acc = 385224498;
        for (int i = 0; i < 3; i++) {
            m ^= (h | m) ^ h & 0x1df;
            acc += Integer.lowestOneBit(i) ^ h;
        }
        int mix = m ^ ((h | value) ^ h & 0x8f) + (h + seed) * 383;
        int blend = (h ^ (acc + mix) * 867 - (acc ^ mix)) - ((mix >>> (mix & 0x1f)) + (acc - value));
        // Precedence gives (rotateLeft(acc, 25) - (mix - seed * blend)) ^ blend.
        return Integer.rotateLeft(acc, 25) - (mix - seed * blend) ^ blend;
    }

    /**
     * value is first passed through mixIntAlt on a new HashMixer, and only that result is mixed
     * with this instance's seed. value reaches the rest of the computation only through the
     * helper's output.
     */
    public int mixWithHelper(int value) {
        int helped = new HashMixer().mixIntAlt(value);
        int h = seed ^ helped;
        int reverse = Integer.reverse(h);
        int alt = 385223974;
        int mask = reverse ^ 0x16f60d26;
        // seed * 385223974 wraps. A seed of 0 gives 0, which takes the else branch and shifts the
        // constant by mask's low five bits.
        if (seed * 385223974 > 25) {
            // 770447948 is twice 385223974.
            int base = 770447948 - h;
            alt = base - (Integer.bitCount(helped) ^ base);
        } else {
            h ^= 385223974 >> (mask & 0x1f);
        }
        int mix = Integer.rotateRight(h, seed & 0x1f) ^ (alt + h) * 405;
        int a2 = h ^ seed + h;

        for (int i = 0; i < 2; i++) {
            int add;
            int sub;
            // a2 * a2 wraps. The first branch runs on the pass with i = 0 unless the square is 0,
            // and on the pass with i = 1 unless it is 1.
            if (a2 * a2 != i) {
                add = mask + mix;
                sub = a2 - mask;
            } else {
                add = (mix + i) * 391;
                sub = (mask + i) * 985;
            }
            mix -= add - sub;
        }

        // tail is added to the rotated mix before the final XOR with a2.
        int tail = (seed + mix) * 83;
        return Integer.rotateLeft(mix, 28) + tail ^ a2;
    }

    /**
     * Produces one long for each of the first 32 ints, with a null array giving an empty array.
     * Each step is XORed into prev, so out[i] ^ out[i - 1] recovers step i.
     */
    public long[] foldInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224270;
        int mask = bitCount ^ 0x16f60e4e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = 4;
            // The do-while runs with t = 4, 3, 2, 1, for which highestOneBit gives 4, 2, 2 and 1.
            do {
                if ((Integer.highestOneBit(t) ^ mask) > 4) {
                    mask += acc << (acc & 0x1f);
                } else {
                    int stateShift = state & 0x1f;
                    state -= acc >> stateShift ^ Integer.rotateLeft(mask, stateShift);
                }
            } while (--t > 0);

            int mix = state ^ ((seed + acc) * 163 ^ (state + acc) * 487);
            // accShift is captured before acc changes, so the shift applied later uses the low
            // five bits of the old acc.
            int accShift = acc & 0x1f;
            for (int j = 0; j < 3; j++) {
                mix = (acc | mask) ^ acc & 0xc1;
            }
            mask -= mask >> (mix & 0x1f);
            state = mix ^ (Integer.reverseBytes(mask) ^ acc);
            acc -= ((state | mask) ^ state & 0xdd) + (state << accShift);
            // This uses the same packing as the other long producers: (rotateLeft(acc, 27) - mask)
            // ^ state fills the high half and acc the low half.
            prev ^= (long) (Integer.rotateLeft(acc, 27) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals needle.
     * It returns -1 when no position matches, or when values is null or empty. The loop never
     * stops early, so later matches replace earlier ones, and each test compares needle with a
     * value chained through all earlier elements, not with the element itself.
     */
    public int indexOfMatch(int[] values, int needle) {
        int h = seed ^ needle;
        int reverse = Integer.reverse(h);
        int acc = 385223884;
        int mask = reverse ^ 0x16f60ccc;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sq = ((h | h) ^ h & 0xe0) + h * h;
            int carry = mask - (mask - mask);
            int shift = acc & 0x1f;
            h = sq ^ Integer.rotateLeft(acc, shift) - (sq >> shift);
            // The element enters mask here through v | carry, and mask then drives acc and the
            // four adjustment rounds.
            mask = carry ^ ((v | carry) ^ carry & 4 ^ carry >>> (h & 0x1f));
            acc = Integer.rotateRight(mask, seed & 0x1f) + (acc + acc);

            for (int j = 0; j < 4; j++) {
                if (((seed | h) ^ h & 0x2c2) >= acc) {
                    h ^= mask + h;
                } else {
                    acc ^= mask * h;
                }
            }

            // + binds tighter than ^, so the value compared is (rotateLeft(acc, 22) + mask) ^ h.
            if ((Integer.rotateLeft(acc, 22) + mask ^ h) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Maps each of the first 32 ints to one int in a new array of the same count; a null array
     * gives an empty one. acc, state and mask carry across elements, so each output depends on all
     * earlier inputs too.
     */
    public int[] permuteInts(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385223994;
        int mask = reverse ^ 0x16f60d3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = state + (state - acc - (mask + acc) * 719);
            mask -= ((mix | acc) ^ mix & 0xcd) + (acc + v);
            state = mix + ((v ^ mix) - (mask - mix));

            // Precedence makes this ((acc | seed) ^ (acc & 0x1a7)) & 3, so its low two bits pick
            // one of four updates.
            switch (((acc | seed) ^ acc & 0x1a7) & 3) {
                case 0:
                    acc -= seed;
                    break;
                case 1:
                    state = (acc ^ acc) - (acc >> (mask & 0x1f));
                    break;
                case 2:
                    state += acc ^ state;
                    break;
                default:
                    acc ^= state;
                    break;
            }

            // This doubles acc and then adds state, with wraparound.
            acc += acc + state;
            out[i] = Integer.rotateLeft(acc, 14) ^ state ^ mask;
        }

        return out;
    }

    /**
     * Reads the first 64 characters from last to first and emits one printable character (32 to
     * 95) per input character. The output is therefore aligned with the reversed prefix, and null
     * text gives an empty string.
     */
    public String hashString(String text) {
        int state = seed;
        int mask = 0x16f60f0f ^ Integer.reverse(state);
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            // The character is subtracted from state together with state rotated by seed's low
            // five bits, so each character changes all later output.
            state -= (state ^ state) + c + Integer.rotateLeft(state, seed & 0x1f);
            int mix = mask ^ Integer.lowestOneBit(state);
            mask = state * state;

            // The loop body runs once, with j going from 1 to 0.
            for (int j = 1; j-- > 0;) {
                mix -= mix * mask + ((state | state) ^ state & 0x73);
                state ^= Integer.bitCount(seed) ^ mask;
            }

            out.append((char) (((Integer.rotateLeft(mix - (seed + mix), 17) ^ state ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps each of the first 64 characters to a printable character. mask is fixed from seed for
     * the whole call and mix and t are rebuilt from mask and the character, so each output depends
     * only on its own input character. Equal characters always give equal outputs: "aa" yields two
     * identical characters.
     */
    public String histogram12(String text) {
        int mask = Integer.bitCount(seed) ^ 0x16f60ca3;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int mix = mask + mask;
            int t = (mask + c) * 637 - ((mask | c) ^ mask & 0x6f);

            for (int j = 3; j-- > 0;) {
                // For each j = 2, 1, 0, only an exact match of reverse(mask) ^ mix with j squares
                // t. Otherwise mix is adjusted.
                if ((Integer.reverse(mask) ^ mix) == j) {
                    t ^= t * t + (mix + c) * 23;
                } else {
                    mix -= (mask + t) * 551 - (mask << (mix & 0x1f));
                }
            }

            out.append((char) (((Integer.rotateLeft(t, 15) ^ mix ^ mask) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Builds a new map keyed by prefix + original key + a hex tag, with each original value
     * converted to a string. Null keys and values become "null", a null prefix becomes empty, and
     * a null map gives an empty map. state, acc and mask carry between entries, so tags depend on
     * the input map's iteration order, and when two entries produce the same new key the later
     * value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224768;
        int mask = bitCount ^ 0x16f61040;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }

        String pre = Objects.toString(prefix, "");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            // Three passes, each subtracting the same amount derived from mask from state.
            for (int i = 0; i < 3; i++) {
                state -= (mask | mask) ^ mask & 0xf8;
            }
            int mix = mask ^ (mask * seed ^ (acc ^ code));
            int blend = acc & 0x2ef ^ (seed | acc);
            int shift = state & 0x1f;
            int sum = mix + (mix * blend - Integer.rotateLeft(blend, shift));
            int triple = sum + (sum + sum);
            // The key's hash enters state and acc only through this branch. Otherwise it reaches
            // the tag through mix alone.
            if (Integer.rotateLeft(blend, shift) == triple) {
                state -= (code + blend) * 957 ^ state - blend;
                acc = blend + triple + (blend + state) * 847;
            } else {
                acc = blend - (state + triple);
            }
            mask = triple ^ (acc + acc) * 101;
            // toHexString prints no leading zeros and shows negative ints as eight
            // two's-complement digits, so the tag has 1 to 8 lowercase hex characters: 255 gives
            // "ff" and -1 gives "ffffffff".
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 9) + mask ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor between 1/(|mask| + 1) and
     * 128/(|mask| + 1), so sign, zero, NaN and infinity carry through. mask and acc evolve from
     * element to element, so each factor depends on all earlier elements.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224399;
        int mask = reverseBytes ^ 0x16f60ecf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 2; k-- > 0;) {
                // k takes the values 1 and then 0. On the second pass state * 0 is 0, which is
                // never 25, so that pass always takes the else branch.
                if (state * k == 25) {
                    state = acc ^ acc;
                } else {
                    state -= (state | acc) ^ state & 0x208 ^ (Integer.bitCount(seed) ^ state);
                }
            }

            int mix = state - (acc * acc - (state + acc));

            // The low two bits of acc * mask pick the update. Only case 0 feeds the element's bits
            // into mask, and case 1 feeds in their lowest set bit.
            switch (acc * mask & 3) {
                case 0:
                    mask += (mask ^ bits) + (acc - bits);
                    break;
                case 1:
                    mix -= (acc >> (mix & 0x1f)) - (Integer.lowestOneBit(bits) ^ mix);
                    break;
                default:
                    acc += Integer.rotateRight(acc, seed & 0x1f);
                    break;
            }

            state = mix + (Integer.reverse(mix) ^ acc) - acc * mask - Integer.rotateRight(acc, mask & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(acc, 29) ^ state ^ mask) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Folds up to 16 non-null rows of up to 16 cells, reading each row from its last kept cell
     * back to its first, into one long. The low 32 bits are the final state and the high 32 bits
     * are (rotateLeft(385224397, 3) + mask) ^ state.
     */
    public long digestNested(int[][] values) {
        int state = seed;
        int mask = Integer.reverse(state) ^ 0x16f60ecd;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // For a row of 20 cells, cols is 16, so cells 15 down to 0 are read and cells 16
                // to 19 are ignored.
                int v = values[i][cols - 1 - j];
                Integer.rotateRight(state, seed & 0x1f);
                int doubled = mask + mask;
                for (int k = 0; k < 4; k++) {}
                // state is replaced rather than updated, so it depends only on the current cell
                // and mask. Earlier cells reach it through mask.
                state = doubled * 819 + v;
                mask ^= Integer.rotateLeft(state, state & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(385224397, 3) + mask ^ state) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, derived from that byte, key, seed
     * and the state chained across earlier bytes. A null array gives an empty array.
     */
    public byte[] xorBytes(byte[] values, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 385224591;
        int mask = reverse ^ 0x16f60f8f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int shift = mask & 0x1f;
            // b is a signed byte, so 0xff arrives as -1. Precedence gives h - ((mask - b) ^ (h <<
            // shift)).
            int mix = h - (mask - b ^ h << shift);
            for (int j = 2; j-- > 0;) {
                mix = mix + (mix ^ acc) - (Integer.rotateLeft(mask, seed & 0x1f) + Integer.rotateLeft(mask, j & 0x1f));
            }
            int carry = acc + (Integer.lowestOneBit(mix) ^ acc);
            int blend = mix - (Integer.reverse(seed) ^ mix);
            acc = carry - (b + carry);
            h = blend + (blend >> shift ^ mask - acc);

            // In each of three rounds h is XORed with seed * mask, and acc then takes h rotated by
            // the round number together with itself shifted by h's low five bits.
            for (int j = 0; j < 3; j++) {
                h ^= seed * mask;
                acc += Integer.rotateRight(h, j & 0x1f) ^ acc << (h & 0x1f);
            }

            // The cast keeps the low eight bits, so an int of 0x1234 gives the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 8) + mask ^ h);
        }

        return out;
    }

    /**
     * Produces one long for each of the first 32 ints, with a null array giving an empty array.
     * Each step is XORed into prev, so out[i] ^ out[i - 1] recovers step i.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385223993;
        int mask = bitCount ^ 0x16f60d39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            // The do-while runs twice, with k = 2 and then 1.
            int k = 2;
            do {
                if ((Integer.bitCount(mask) ^ mask) > state) {
                    acc ^= Integer.reverse(acc) ^ acc;
                } else {
                    state ^= (Integer.reverseBytes(seed) ^ state) + acc * acc;
                }
            } while (--k > 0);

            // j runs 1 and then 0. The test mask - acc >= j is signed and wraps, so a large mask
            // and a negative acc can overflow into the else branch.
            for (int j = 2; j-- > 0;) {
                if (mask - acc >= j) {
                    acc -= (seed + acc) * 157;
                } else {
                    acc ^= state;
                }
            }

            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int mix = Integer.rotateRight(state, mask & 0x1f) ^ rotated;
            acc -= mix ^ mix ^ mask - mix;
            int sq = mask + acc * acc;
            // v has been read but this step is built from acc, mask and state only.
            state = mix - (sq - acc);
            mask = sq ^ ((sq | sq) ^ sq & 0x267) + ((seed | state) ^ state & 0x28d);
            prev ^= (long) (Integer.rotateLeft(acc, 14) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /**
     * Computes an int from value and seed alone. A single signed comparison chooses between
     * squaring h and folding h into src.
     */
    public int mixSingle(int value) {
        int h = value ^ seed;
        int mask = Integer.bitCount(h) ^ 0x16f61064;
        int src = 385224804 - (385224804 * seed + (mask + seed));
        // h + seed can wrap, and the comparison is made on the wrapped value.
        if (h + seed <= src) {
            h = h * h - ((h | src) ^ src & 0x72) + (mask + src);
        } else {
            src ^= (h + h) * 553 + (h - src);
        }
        int tail = (src >> (seed & 0x1f)) + h;
        // + binds tighter than ^, so the result is h ^ (rotateLeft(src, 16) + tail).
        return h ^ Integer.rotateLeft(src, 16) + tail;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor ((x & 0x7f) + 1) / (|mask| + 1), so
     * sign, zero, NaN and infinity carry through. The element's low 32 bits steer mask, which sets
     * both the divisor and later elements' factors.
     */
    public double[] weightDoubles(double[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224651;
        int mask = bitCount ^ 0x16f60fcb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int bits = (int) Double.doubleToLongBits(values[i]);
            mask += (mask << (bits & 0x1f)) + (state + mask);
            acc += ((mask | mask) ^ mask & 0x110) + (state + seed);

            parts[0] = mask - bits;
            parts[1] = state - acc;
            parts[2] = seed * acc;

            // The low five bits of each part set a signed right shift of state, and the three
            // shifted copies are XORed into acc in order.
            for (int k = 0; k < 3; k++) {
                acc ^= state >> (parts[k] & 0x1f);
            }

            // state is rebuilt from mask alone, ready for the next element.
            state = Integer.rotateLeft(mask, seed & 0x1f) ^ mask * mask;
            out[i] = values[i] * (((Integer.rotateLeft(acc, 20) - mask ^ state) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
        }

        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f; null strings count as empty text with hash 0. The suffix depends on state
     * chained across the whole array, so the same string can appear under two keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224171;
        int mask = reverse ^ 0x16f60deb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            // The string's hash enters mask here and, through the rotation count code & 0x1f, acc
            // as well.
            mask -= state + code;
            int rotated = Integer.rotateLeft(acc, code & 0x1f);
            acc = acc + (Integer.bitCount(code) ^ state ^ rotated) ^ Integer.rotateRight(state, mask & 0x1f) + (state - mask);
            for (int j = 0; j < 3; j++) {
                acc -= (mask + state) * 605 + (acc - mask);
            }
            state ^= state * acc;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Derives two positive longs from left, right and seed, takes their greatest common divisor by
     * repeated remainder, and XORs the divisor with the derived spread, mixed and blend values.
     * The first operand is |left| plus a derived byte plus 1 and the second is |right| plus
     * another derived byte plus 1, so neither is ever 0.
     */
    public long gcdMix(int left, int right) {
        int h = left ^ right ^ seed;
        int mask = 385223912 - (Integer.reverse(h) ^ 0x16f60ce8);
        int mix = h + (385223912 * left - (h ^ left));
        int sum = mix + mask;

        // The low two bits of sum * 551 pick one of four adjustments to mask or mix.
        switch (sum * 551 & 3) {
            case 0:
                mask -= seed + 385223912;
                break;
            case 1:
                mask = 0x16f60ce8 ^ left;
                break;
            case 2:
                mix += mix ^ mask;
                break;
            case 3:
                mix += 1504780 + sum;
                break;
            default:
                mask -= seed + mix;
                break;
        }

        int blend = mask + (((mix | mix) ^ mix & 0x1ac) - (mask + 385223912));
        int spread = mix + ((Integer.lowestOneBit(mix) ^ 0x16f60ce8) + mix * 385223912);
        int folded = 0x16f60ce8 ^ (seed + 385223912 ^ ((blend | seed) ^ blend & 0x153));
        int top = folded ^ (Integer.highestOneBit(folded) ^ folded);
        int mixed = top + (spread + top) * 949;
        // left is cast to long before Math.abs, so Integer.MIN_VALUE gives 2147483648 rather than
        // a negative number. Adding the masked byte plus 1 keeps both operands at 1 or more, so
        // the divisor is never zero when the loop starts.
        long value = Math.abs((long) left) + (spread & 0xff) + 1L;
        long remainder = Math.abs((long) right) + (mixed & 0xff) + 1L;

        // Euclid's algorithm over the two derived magnitudes.
        while (remainder != 0L) {
            // Example: value = 6 and remainder = 10 pass through the pairs (10, 6), (6, 4), (4, 2)
            // and (2, 0), leaving value = 2.
            long temp = remainder;
            remainder = value % remainder;
            value = temp;
        }

        // The int on the right is sign-extended before the XOR. The divisor is at most 2147483904,
        // so its upper 32 bits are 0, and the result's upper 32 bits are all ones exactly when
        // that int is negative.
        return value ^ (spread ^ Integer.rotateLeft(mixed, 14) + blend);
    }

    /**
     * Emits min(max(start, 0), 64) longs: start -5 gives an empty list, 10 gives ten longs, and
     * 1000 gives 64. start also seeds h as start ^ seed, so both the count and the contents depend
     * on it.
     */
    public List<Long> generateLongs(int start) {
        int h = seed ^ start;
        int reverse = Integer.reverse(h);
        int acc = 385223881;
        int mask = reverse ^ 0x16f60cc9;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, start));

        for (int i = 0; i < limit; i++) {
            int mix = h + ((mask | i) ^ mask & 0x35d ^ (Integer.lowestOneBit(i) ^ mask));
            int shift = mask & 0x1f;
            int blend = mix ^ (acc >> (mix & 0x1f)) + (mask << shift);
            acc += acc - seed + Integer.rotateRight(acc, acc & 0x1f);

            // The low two bits of blend shifted left by mask's low five bits pick the update. When
            // the shift is 2 or more, those bits are 0 and case 0 runs.
            switch (blend << shift & 3) {
                case 0:
                    blend = blend & 0x330 ^ (seed | blend);
                    break;
                case 1:
                    mask += blend >> (i & 0x1f);
                    break;
                case 2:
                    mask = (mask + seed) * 141;
                    break;
                default:
                    acc ^= blend << (i & 0x1f) ^ blend - i;
                    break;
            }

            // In wrapping arithmetic, blend - mask equals blend exactly when mask is 0.
            if (blend - mask == blend) {
                acc = Integer.rotateLeft(blend, i & 0x1f) + (blend + blend);
                h = blend + blend * blend;
            } else {
                h = (seed | acc) ^ acc & 0x31;
            }

            // Each long packs (rotateLeft(acc, 1) + mask) ^ h into the high half and acc into the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) + mask ^ h) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Copies every entry under the key prefix + original key + a hex tag of 1 to 8 digits, with
     * values converted to strings. Null keys and values become "null", a null prefix becomes
     * empty, and a null map gives an empty map. State chains across entries in iteration order,
     * and a later entry whose new key repeats an earlier one replaces it.
     */
    public Map<String, String> tagMapEntries(Map<String, String> values, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224118;
        int mask = bitCount ^ 0x16f60db6;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }

        String pre = Objects.toString(prefix, "");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();

            mask = mask - (Integer.highestOneBit(mask) ^ acc) - ((Integer.reverseBytes(acc) ^ state) + (state >>> (seed & 0x1f)))
                    - ((state + acc) * 207 - ((state | acc) ^ acc & 0x3a3));
            int k = 3;
            int shifted;
            // The body runs three times with the same inputs, so shifted ends as acc << (mask &
            // 0x1f).
            do {
                shifted = acc << (mask & 0x1f);
            } while (--k > 0);

            int mix = ((shifted | mask) ^ shifted & 0x14d) + (acc + seed);
            // The low two bits of acc * acc pick the update. Case 2 leaves acc unchanged, and only
            // case 3 brings the key's hash into acc.
            switch (acc * acc & 3) {
                case 0:
                    acc += mask;
                    break;
                case 1:
                    acc ^= mix - acc;
                    break;
                case 2:
                    break;
                case 3:
                    acc = ((mix | seed) ^ mix & 0xb) - (code + mask) * 763;
                    break;
                default:
                    acc += Integer.rotateLeft(acc, acc & 0x1f) ^ mix * mask;
                    break;
            }

            state = (seed | acc) ^ acc & 0x216;
            // The tag is not limited to five bits, so it has 1 to 8 lowercase hex digits.
            String token = pre + key + Integer.toHexString(Integer.rotateLeft(acc, 21) - mask ^ state);
            String tag = String.valueOf(entry.getValue());
            result.put(token, tag);
        }

        return result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f. Null strings count as empty text with hash 0, and keys keep their first-seen
     * order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385223843;
        int mask = reverseBytes ^ 0x16f60ca3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            int mix = state ^ (state + code) * 403;

            switch (mix - mix & 3) {
                case 0:
                    mask += Integer.reverseBytes(mix) ^ mix;
                    break;
                case 1:
                    acc ^= acc - code - acc * acc;
                    break;
                case 2:
                    mask -= mask - seed;
                    break;
                default:
                    acc += (mask + code) * 967;
                    break;
            }

            // mask * code equals code when code is 0 (a null or empty string), when mask is 1, or
            // when the product wraps back to code. Those cases take the else branch.
            if (mask * code != code) {
                // The string's hash sets the shift count, so only its low five bits matter here.
                int shift = code & 0x1f;
                mix -= (mix >>> shift) + (mix ^ mask);
                mask ^= mask >>> shift;
            } else {
                mask += seed + mask + (mix >> (acc & 0x1f));
            }

            acc -= acc * seed;
            state = mix ^ (seed ^ mix);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Places each of the first 32 values into one of 15 buckets keyed 0 to 14, storing v ^ mix,
     * where mix is the value after that element's step. The TreeMap returns buckets in ascending
     * key order, and absent buckets are omitted.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        int acc = 385223927;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.bitCount(v);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                Integer.rotateRight(acc, acc & 0x1f);
            }
            int mix = seed * acc - state * state;
            int blend = state ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ state - mix);
            // state is replaced from blend and mix, and shifting mix by blend's low five bits can
            // move bits out of the int.
            state = blend + (mix << (blend & 0x1f));

            // j runs 2, 1, 0. In the first branch, the low five bits of v rotate state into mix.
            // In the else branch, acc takes lowestOneBit(j), which is 2, 1 and then 0.
            for (int j = 3; j-- > 0;) {
                if ((Integer.lowestOneBit(mix) ^ acc) <= state) {
                    mix += (Integer.reverse(acc) ^ acc) + Integer.rotateLeft(state, v & 0x1f);
                } else {
                    acc ^= Integer.lowestOneBit(j) ^ mix;
                }
            }

            // Clearing the sign bit before % 15 keeps pick between 0 and 14.
            int pick = ((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 15;
            List<Integer> current = result.get(pick);
            if (current == null) {
                current = new ArrayList<Integer>();
                result.put(pick, current);
            }
            current.add(Integer.valueOf(v ^ mix));
        }

        return result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f. Null strings count as empty text with hash 0, and the suffix follows state
     * chained across the array.
     */
    public Map<String, Integer> countHexKeys(String[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224043;
        int mask = bitCount ^ 0x16f60d6b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            state += Integer.rotateLeft(state, seed & 0x1f);

            int k = 2;
            // The do-while runs twice, with k = 2 and then 1. Each pass rotates acc by its own low
            // five bits and then grows mask.
            do {
                acc = Integer.rotateLeft(acc, acc & 0x1f);
                mask += ((state | acc) ^ state & 0x193) - (Integer.highestOneBit(state) ^ state);
            } while (--k > 0);

            int mix = acc + ((mask ^ mask) - Integer.rotateLeft(acc, state & 0x1f));
            for (int j = 0; j < 3; j++) {
                mix = mask + mask ^ ((seed | state) ^ state & 0x236);
                mask ^= mix;
            }
            // The string's hash enters only here, as a rotation count for mix, so strings whose
            // hashes share their low five bits rotate alike.
            int blend = mix + (Integer.rotateRight(mix, code & 0x1f) - (state - seed));
            acc = blend + (((mask | mask) ^ mask & 0x7b) - ((blend | blend) ^ blend & 0x2df));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Folds the first 64 characters together with start and seed into one int. Null or empty text
     * skips the loop, and the result then comes from start and seed alone.
     */
    public int mixStringSeed(String text, int start) {
        int h = start ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 385224500;
        int mask = bitCount ^ 0x16f60f34;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            for (int j = 0; j < 3; j++) {
                // acc + h != acc holds exactly when h is non-zero. A non-zero h is replaced by acc
                // >>> (seed & 0x1f), and acc changes here only while h is 0.
                if (acc + h != acc) {
                    h = acc >>> (seed & 0x1f);
                } else {
                    acc += h + j - (mask + mask);
                }
            }
            mask += seed + h;
            // The character's low five bits set the rotation applied to acc, so characters whose
            // codes differ by a multiple of 32 rotate alike.
            int mix = acc - ((acc + acc) * 435 ^ Integer.rotateRight(acc, c & 0x1f));
            int blend = mix ^ (Integer.bitCount(h) ^ mix);
            acc = blend - blend * h;
        }

        // Precedence gives (rotateLeft(acc, 3) - mask) ^ h.
        return Integer.rotateLeft(acc, 3) - mask ^ h;
    }

    /**
     * Folds up to 16 non-null rows, reading each from its last kept cell back to its first, into
     * one long. The high half is (rotateLeft(acc, 20) + mask) ^ state and the low half is acc.
     */
    public long digestRows(int[][] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224260;
        int mask = reverseBytes ^ 0x16f60e44;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < rows; i++) {
            if (values[i] == null) {
                continue;
            }
            int cols = Math.min(values[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = values[i][cols - 1 - j];
                // The multiplication wraps, and once state or mask is 0 the product stays 0 until
                // the branch below changes state.
                state *= mask;
                int shift = state & 0x1f;
                acc = Integer.rotateRight(mask, shift);
                if ((Integer.highestOneBit(seed) ^ mask) <= state) {
                    state = (state & 0x151 ^ (state | acc)) - ((mask | v) ^ mask & 0xaa);
                    mask += (v + state) * 609 - (Integer.bitCount(acc) ^ acc);
                } else {
                    acc = state - state + Integer.rotateLeft(state, shift);
                }

                for (int k = 1; k-- > 0;) {
                    acc += state;
                    state ^= mask ^ mask;
                }

                // Adding twice mask to mask triples it, with wraparound.
                mask += mask + mask;
            }
        }
        return (long) (Integer.rotateLeft(acc, 20) + mask ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f, with null strings counted as empty text. The suffix depends on state and mask
     * carried across the array.
     */
    public Map<String, Integer> tallyTokens(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224060;
        int mask = reverse ^ 0x16f60d7c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int code = s == null ? 0 : s.hashCode();
            int mix = mask - (mask << (state & 0x1f)) - ((acc + acc) * 43 + (acc ^ acc));
            int delta;

            // The signed comparison with the string's hash chooses between folding the hash into
            // mix and delta, or setting delta to acc squared.
            if ((state ^ code) <= code) {
                mix ^= ((acc | code) ^ acc & 0x20e) + seed * mix;
                delta = (Integer.reverseBytes(code) ^ state) - (acc ^ state);
            } else {
                delta = acc * acc;
            }

            acc ^= delta;
            mask = mix - (acc + state) * 39;
            // mask and state do not change inside this loop, so all three passes leave acc as
            // bitCount(mask) ^ state.
            for (int j = 0; j < 3; j++) {
                acc = Integer.bitCount(mask) ^ state;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 10) - mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Produces one long for each of the first 32 ints. Unlike the XOR chains, each step is added
     * to prev, so out[i] - out[i - 1] recovers step i in wrapping long arithmetic.
     */
    public long[] accumulateHashes(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385223890;
        int mask = bitCount ^ 0x16f60cd2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long prev = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = acc & 0x1f;
            // The element enters through Integer.reverse(v), so its low bits land in state's high
            // bits.
            state ^= mask >> shift ^ (Integer.reverse(v) ^ mask);
            for (int t = 1; t-- > 0;) {
                int inner = mask - ((acc | state) ^ acc & 0x129);
                mask = inner ^ (state & 0x2fc ^ (state | inner) ^ (Integer.lowestOneBit(inner) ^ acc));
            }

            // shift was taken from acc at the start of this element, before mask and state
            // changed, and the left shift here uses it.
            acc ^= mask ^ v ^ acc << shift;
            mask = (state >>> (v & 0x1f)) - (v + acc) * 367;
            prev += (long) (Integer.rotateLeft(acc, 30) - mask ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = prev;
        }

        return out;
    }

    /**
     * folded equals mask ^ mask ^ seed, which is seed. left also enters acc on its own, so
     * swapping the arguments can change the result even though h is symmetric.
     */
    public int combineInts(int left, int right) {
        int h = right ^ left ^ seed;
        int mask = 0x16f60e36 ^ Integer.reverseBytes(h);
        int mix = h - ((mask | mask) ^ mask & 0x1ec);
        int folded = mask ^ (mask ^ seed);
        int acc = seed - ((left | mix) ^ mix & 0x214 ^ seed << (folded & 0x1f));
        for (int i = 0; i < 2; i++) {
            acc -= Integer.rotateRight(acc, seed & 0x1f) + (mix - folded);
        }
        return Integer.rotateLeft(acc, 8) - folded ^ mix;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f, with null strings counted as empty text. Each suffix comes from state, acc and
     * mask advanced once per element.
     */
    public Map<String, Integer> tallyHexKeys(String[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385223814;
        int mask = reverse ^ 0x16f60c86;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            Integer.rotateRight(mask, state & 0x1f);

            for (int j = 0; j < 4; j++) {
                // Four passes, each XORing mask with a value derived from state and acc. Neither
                // changes inside the loop.
                mask ^= (Integer.highestOneBit(state) ^ acc) - (acc - state);
            }

            acc = acc ^ mask ^ ((mask | state) ^ mask & 8);
            state -= Integer.highestOneBit(mask) ^ acc;
            mask ^= seed;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces and returns them as an
     * array. Each piece is in reverse order, and joining the pieces gives the reversed prefix. A
     * piece closes when bit 1 of the combined value is clear.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224399;
        int mask = reverseBytes ^ 0x16f60ecf;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int mix = state + (state << (mask & 0x1f));

            for (int j = 2; j-- > 0;) {
                mix -= (Integer.reverse(mask) ^ mix) + (Integer.reverse(mask) ^ mask);
                acc ^= (mix | acc) ^ mix & 0xae;
            }

            // The reversed character code brings its low bits into acc's high bits.
            acc ^= (mask ^ acc) + (Integer.reverse(c) ^ mix);
            state = mix + (acc ^ acc) - (mask - seed);
            mask += acc - mask ^ mask + acc;
            buffer.append(c);

            if (((Integer.rotateLeft(acc, 16) ^ state ^ mask) & 2) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }

        // The array is sized from the list, so its length equals the number of pieces.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character (32 to 95). acc
     * is set to the previous mix at the end of each step, so each output also depends on earlier
     * characters.
     */
    public String mixText(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224551;
        int mask = reverse ^ 0x16f60f67;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            mask ^= mask - mask;
            for (int j = 3; j-- > 0;) {
                // j runs 2, 1, 0, and the comparison is signed on a wrapped product. The character
                // enters state only through the first branch.
                if ((acc + state) * 849 < j) {
                    state -= mask - c;
                } else {
                    mask ^= acc;
                }
            }
            int mix = (mask | seed) ^ mask & 0x120;
            state = seed * mix + (mask << (mix & 0x1f)) ^ (acc & 0x25 ^ (acc | seed));
            out.append((char) (((Integer.rotateLeft(mix, 5) + mask ^ state) & 0x3f) + 32));
            // This hands the current mix on to the next character's updates.
            acc = mix;
        }

        return out.toString();
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text followed by a hex suffix
     * from 0 to 1f, with null strings counted as empty text. The suffix follows state chained
     * across the whole array.
     */
    public Map<String, Integer> tallyKeysAlt(String[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385223918;
        int mask = reverseBytes ^ 0x16f60cee;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            mask = (mask + state) * 335;
            for (int j = 2; j-- > 0;) {
                if (state - state == 29) {
                    mask += state + state;
                } else {
                    acc += state ^ j;
                }
            }

            // The low two bits of (acc + seed) * 799 decide whether acc takes a rotated state,
            // mask absorbs state, or neither changes.
            switch ((acc + seed) * 799 & 3) {
                case 0:
                    Integer.bitCount(seed);
                    break;
                case 1:
                    acc += Integer.rotateRight(state, acc & 0x1f);
                    break;
                default:
                    mask += state ^ mask;
                    break;
            }

            state = (acc | seed) ^ acc & 0x2f8;
            acc -= (seed + mask) * 373;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - mask ^ state) & 0x1f);
            Integer prev = result.get(key);
            result.put(key, prev == null ? 1 : prev + 1);
        }

        return result;
    }

    /**
     * Folds the first 64 characters with start and seed into one int. start reaches the loop only
     * through mask, which is derived from start ^ seed, because h is rebuilt on the first
     * character.
     */
    public int hashTextSeed(String text, int start) {
        int h = start ^ seed;
        int reverse = Integer.reverse(h);
        int acc = 385224338;
        int mask = reverse ^ 0x16f60e92;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int mix = mask - seed * mask;
            // The three passes compute the same value, so h ends as ((acc + mix) * 43) ^ (seed *
            // acc).
            for (int j = 0; j < 3; j++) {
                h = (acc + mix) * 43 ^ seed * acc;
            }
            // This is a signed comparison of mix ^ c against acc, so a negative acc sends most
            // characters to the first branch.
            if ((mix ^ c) > acc) {
                h ^= Integer.rotateLeft(acc, mix & 0x1f);
                mix += acc * acc - (Integer.highestOneBit(seed) ^ acc);
            } else {
                h ^= seed ^ acc;
            }
            int carry = acc - ((Integer.highestOneBit(seed) ^ h) - (mix ^ h));
            int blend = mix + ((carry + c) * 241 ^ (Integer.reverse(seed) ^ carry));
            // The character's low five bits set a left shift of carry, which can push bits out of
            // the int.
            acc = carry + (carry << (c & 0x1f));
            mask = blend ^ (Integer.lowestOneBit(seed) ^ blend);
        }

        return Integer.rotateLeft(acc, 10) ^ h ^ mask;
    }

    /**
     * Maps each of the first 32 ints to one int, with a null array giving an empty array. mask,
     * acc and state carry across elements.
     */
    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224455;
        int mask = reverse ^ 0x16f60f07;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            mask ^= (mask + state) * 619 ^ mask >> (v & 0x1f);
            int mix = acc * state - (state + v) ^ mask;
            Integer.rotateRight(state, state & 0x1f);
            for (int j = 0; j < 2; j++) {
                mask -= Integer.reverseBytes(mix) ^ mask;
            }
            acc = mix - ((mix | state) ^ mix & 0xba);
            for (int k = 3; k-- > 0;) {
                // The test is signed, so any negative reverseBytes(seed) ^ acc also takes the
                // first branch and brings v back in.
                if ((Integer.reverseBytes(seed) ^ acc) < 7) {
                    acc ^= mask * v - mask * state;
                } else {
                    acc = state + mask;
                }
            }
            out[i] = Integer.rotateLeft(acc, 16) ^ state ^ mask;
        }

        return out;
    }

    /**
     * Fills 12 counters from the first 64 characters, read from last to first. Each character adds
     * between 1 and 4 to one counter, so the counters sum to between n and 4n for n characters:
     * "ab" gives a total from 2 to 8. Null or empty text gives all zeros.
     */
    public int[] histogramArray(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224203;
        int mask = reverse ^ 0x16f60e0b;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        int[] counts = new int[12];

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(limit - 1 - i);
            int rotated = Integer.rotateLeft(mask, acc & 0x1f);
            int shift = mask & 0x1f;
            int mix = acc - (rotated ^ Integer.rotateRight(state, shift));
            if ((mask ^ mix) >= c) {
                mix -= mix * c ^ (state ^ state);
                mask += state * mix + (mask << shift);
            } else {
                state ^= state + c;
            }
            acc = mix ^ (c + mask) * 333;
            mask ^= state;
            state -= ((mask | mask) ^ mask & 0x3d1) - Integer.rotateLeft(acc, mask & 0x1f);
            // The slot is chosen from the sign-cleared value % 12, so it lies between 0 and 11,
            // and (mask & 3) + 1 sets the increment between 1 and 4.
            counts[((Integer.rotateLeft(acc, 4) ^ state ^ mask) & 0x7fffffff) % 12] += (mask & 3) + 1;
        }

        return counts;
    }

    /**
     * Places the first 32 values, taken from last to first, into up to 13 buckets keyed 0 to 12,
     * storing v ^ mask. The TreeMap returns buckets in ascending order.
     */
    public Map<Integer, List<Integer>> bucketMod13(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385224718;
        int mask = reverseBytes ^ 0x16f6100e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int mix = acc + (mask - v);
            int blend = mask + (mix - seed);
            for (int k = 1; k-- > 0;) {
                if ((blend ^ seed) >= 5) {
                    blend = Integer.rotateLeft(state, mix & 0x1f) - (blend & 0x1a3 ^ (blend | blend));
                } else {
                    mix += seed + mix ^ ((mix | state) ^ mix & 0x134);
                }
            }
            mask = blend - (blend - mix);
            acc = mix ^ state - mask + mask * state;
            // Only when reverseBytes(v) ^ state is exactly 9 does v feed acc and state here.
            // Otherwise state just loses mask shifted by seed's low five bits.
            if ((Integer.reverseBytes(v) ^ state) == 9) {
                acc += (acc << (mask & 0x1f)) - (Integer.bitCount(seed) ^ mask);
                state += (acc ^ v) - (acc + acc);
            } else {
                state -= mask >>> (seed & 0x1f);
            }

            // Clearing the sign bit before % 13 keeps the bucket between 0 and 12.
            int bucket = ((Integer.rotateLeft(acc, 28) + mask ^ state) & 0x7fffffff) % 13;
            List<Integer> current = result.get(bucket);
            if (current == null) {
                current = new ArrayList<Integer>();
                result.put(bucket, current);
            }
            current.add(Integer.valueOf(v ^ mask));
        }

        return result;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 when
     * nothing matches or the array is null or empty. The check runs on a value chained through all
     * earlier elements.
     */
    public int findIndex(int[] values, int needle) {
        int h = seed ^ needle;
        int bitCount = Integer.bitCount(h);
        int acc = 385224506;
        int mask = bitCount ^ 0x16f60f3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = h - ((seed ^ acc) - (Integer.highestOneBit(v) ^ acc));
            mask += mask ^ v;
            h = (acc ^ acc) - (mask - mix);
            // The arithmetic shift by seed's low five bits is compared with v directly. A match
            // folds h into acc and mask instead of mixing v in.
            if (h >> (seed & 0x1f) == v) {
                acc += h - seed - (h + h) * 463;
                mask ^= h >>> (seed & 0x1f);
            } else {
                acc += (seed | acc) ^ acc & 0x88 ^ (v ^ mask);
            }

            int k = 4;
            do {
                // The do-while runs with k = 4, 3, 2, 1, for which highestOneBit gives 4, 2, 2 and
                // 1. A signed result below 13 replaces h with mask.
                if ((Integer.highestOneBit(k) ^ h) < 13) {
                    h = mask ^ h ^ h;
                } else {
                    mask += Integer.reverse(mask) ^ h;
                }
            } while (--k > 0);

            if ((Integer.rotateLeft(acc, 12) - mask ^ h) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Produces one byte for each of the first 32 input bytes from that byte, key, seed and the
     * state chained across earlier bytes. Each output keeps the low eight bits of (rotateLeft(acc,
     * 6) + mask) ^ h.
     */
    public byte[] mixBytes(byte[] values, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int acc = 385224624;
        int mask = bitCount ^ 0x16f60fb0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int mix = acc ^ (mask >> (mask & 0x1f)) - (Integer.lowestOneBit(mask) ^ mask);
            // b is signed, and a zero byte makes mask * b vanish, leaving only the mix term.
            mask = mask * b ^ ((mix | h) ^ mix & 0x3be);
            for (int j = 0; j < 4; j++) {
                if (h + mask >= 30) {
                    mix ^= mask - mix + mask * b;
                } else {
                    mask ^= mix - seed;
                }
            }
            int shift = h & 0x1f;
            acc = mix ^ (mix << shift) + (h >>> (b & 0x1f));

            // The low two bits of (acc + mask) * 505 pick whether acc or h absorbs the current
            // byte's mixing.
            switch ((acc + mask) * 505 & 3) {
                case 0:
                    acc += b ^ h ^ mask >>> shift;
                    break;
                case 1:
                    acc ^= (h + mask) * 917;
                    break;
                default:
                    h -= ((h | mask) ^ h & 0x27f) - (acc + acc) * 679;
                    break;
            }

            out[i] = (byte) (Integer.rotateLeft(acc, 6) + mask ^ h);
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals needle, or -1 when none
     * matches or the array is null or empty. Each element enters acc through (v + mix) * 7.
     */
    public int findIndexAlt(int[] values, int needle) {
        int h = seed ^ needle;
        int reverse = Integer.reverse(h);
        int acc = 385224768;
        int mask = reverse ^ 0x16f61040;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            int mix = acc ^ (Integer.lowestOneBit(mask) ^ h);
            acc = mix + ((Integer.highestOneBit(h) ^ h) + (v + mix) * 7);
            for (int j = 0; j < 2; j++) {
                acc ^= seed ^ h;
            }
            mask = Integer.reverseBytes(mask) ^ acc;
            // + binds tighter than ^, so the compared value is (rotateLeft(acc, 21) + mask) ^ h.
            if ((Integer.rotateLeft(acc, 21) + mask ^ h) == needle) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Emits min(max(start, 0), 64) longs. Each long packs (rotateLeft(acc, 31) - mask) ^ h into
     * the high half and acc into the low half.
     */
    public List<Long> generateSeq(int start) {
        int h = seed ^ start;
        int bitCount = Integer.bitCount(h);
        int acc = 385224232;
        int mask = bitCount ^ 0x16f60e28;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, start));

        for (int i = 0; i < limit; i++) {
            int mix = acc + (h ^ mask);
            mask = (mix ^ i) - (mix << (mask & 0x1f));
            int blend = mix ^ (Integer.bitCount(i) ^ h) - (h >> (mix & 0x1f));
            int spread = blend ^ (blend + mask) * 941 - ((h | i) ^ h & 0x353);
            acc = spread + ((seed + h) * 179 + (Integer.reverseBytes(h) ^ spread));
            // h ^ h is 0, so this branch runs whenever mask is non-zero and rebuilds acc from mask
            // and h.
            if ((h ^ h) != mask) {
                acc = ((mask | mask) ^ mask & 0x226) + (h + mask);
            } else {
                h ^= Integer.reverseBytes(0) ^ mask;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 31) - mask ^ h) << 32 ^ acc & 0xffffffffL));
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces, so joining the pieces restores the
     * prefix. A piece closes when bits 1 and 2 of the combined value are both clear, and trailing
     * characters form a final piece.
     */
    public String[] splitChunkWords(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 385224632;
        int mask = reverse ^ 0x16f60fb8;
        String src = Objects.toString(text, "");
        int limit = Math.min(src.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = src.charAt(i);
            int rotated = Integer.rotateLeft(acc, state & 0x1f) - mask * c;
            int mix = acc * rotated - rotated * state;

            // The low two bits of acc * state choose whether mix is squared, loses a multiple of
            // the character, or is added into acc.
            switch (acc * state & 3) {
                case 0:
                    mix += mix * mix - (mix + mix);
                    break;
                case 1:
                    mix -= (state + c) * 601;
                    break;
                default:
                    acc += mix - state;
                    break;
            }

            int blend;
            if (acc - seed >= state) {
                blend = mix ^ ((mix | mix) ^ mix & 0x243) + (acc << (mix & 0x1f));
            } else {
                blend = mix - (acc + state - (state + 1));
            }
            mask = blend ^ blend * acc;
            buffer.append(c);

            if (((Integer.rotateLeft(acc, 12) - mask ^ state) & 6) == 0) {
                result.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            result.add(buffer.toString());
        }

        return result.toArray(new String[result.size()]);
    }

    /**
     * Maps each of the first 32 ints to one int, with a null array giving an empty array. acc,
     * mask and state carry across elements, and each element enters acc and mask before the two
     * adjustment rounds.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 385224394;
        int mask = bitCount ^ 0x16f60eca;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= (Integer.lowestOneBit(v) ^ acc) + (mask + v) * 605;
            mask ^= v + state;
            state = (state ^ Integer.rotateRight(mask, seed & 0x1f)) + ((seed | mask) ^ mask & 0x1a0);
            for (int k = 2; k-- > 0;) {
                int gap = mask - acc;
                // gap and acc are compared as signed ints, and gap is formed with wraparound, so a
                // negative acc can make gap appear larger than acc.
                if (gap > acc) {
                    acc ^= (state >>> (seed & 0x1f)) - ((state | mask) ^ state & 0x2e3);
                } else {
                    acc += (state ^ mask) + gap;
                }
            }
            out[i] = Integer.rotateLeft(acc, 15) + mask ^ state;
        }

        return out;
    }

    /**
     * Copies every entry under the key prefix + original key + a hex tag of 1 to 8 digits, with
     * values converted to strings. Null keys and values become "null", a null prefix becomes
     * empty, and a null map gives an empty map. The tag does not use the key's text, only state
     * advanced once per entry, so tags depend on entry position in iteration order.
     */
    public Map<String, String> prefixEntries(Map<String, String> values, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 385223966;
        int mask = reverseBytes ^ 0x16f60d1e;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }

        String pre = Objects.toString(prefix, "");
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            acc -= rotated ^ (acc + seed) * 829;
            state -= Integer.rotateLeft(acc, seed & 0x1f);
            mask = mask + acc * mask + (acc + seed) * 31 ^ ((seed | state) ^ state & 0x39c) - (state >>> (state & 0x1f));
            for (int j = 0; j < 3; j++) {
                // j runs 0, 1, 2. acc - j > j is a signed test that can wrap, and the else branch
                // sets acc to -j.
                if (acc - j > j) {
                    acc += (mask + state) * 551 - (state - mask);
                } else {
                    acc -= acc + j;
                }
            }
            // A later entry whose new key repeats an earlier one replaces that entry's value.
            result.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 26) - mask ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }
}
