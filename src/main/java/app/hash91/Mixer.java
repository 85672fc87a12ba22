/*
 * Deterministic mixing routines that turn ints, longs, doubles, bytes, strings, string arrays and
 * maps into scrambled outputs derived from the public seed field. Most methods follow one pattern:
 * copy seed into three locals (state, acc, mix), cap the input at 32 elements, 64 chars or 16x16
 * cells, and walk it element by element so each update feeds the next. Each output then comes from
 * a final rotate-and-xor of those locals. The splitters cut text wherever a bit of that value is
 * zero, the counters key a LinkedHashMap by the trimmed string plus a hex suffix, the sorters
 * order the mixed ints rather than the inputs, and foldMatrix, foldLongs and foldLongsAlt pack two
 * ints into one long. Null arrays, strings and maps are treated as empty, and seed is read on
 * every call, so reassigning it changes every later result for the same input.
 */
package app.hash91;

import app.hash85.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Integer, string and array mixing routines keyed by {@link #seed}. Every method
 * copies the seed into local state, so calls do not change the instance.
 */
public final class Mixer {
    /**
     * Public and non-final, and read at call time by every method that uses it, so assigning it
     * between calls changes later results. No method here writes it. Methods with an int parameter
     * named seed shadow it and reach the field through this.seed.
     */
    public int seed = 622126;
    public final long salt;

    /** Constructs an instance with default parameters. */
    public Mixer() {
        this.salt = 506344259L;
    }

    /** Maps the first 64 chars of {@code text} to printable chars. */
    public String digestText(String text) {
        // state, acc and mix carry over from one char to the next, so each output char depends on
        // the seed and on every earlier char, not only on its own input char.
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344413;
        int mix = reversed ^ 0x1e2e33dd;
        // A null text is handled like an empty one, and the method then returns an empty string.
        if (text == null) {
            text = "";
        }
        // Only the first 64 chars are read, and one output char is produced per char read, so the
        // output length is min(length, 64).
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            for (int round = 0; round < 3; round++) {
                // The multiply wraps in int arithmetic, so this test depends on overflow and not
                // only on the sign of acc. The branch taken can change from round to round because
                // round is added before the multiply.
                if ((acc + round) * 917 >= acc) {
                    // The & 0x1f mask keeps the shift count in 0..31, matching how Java already
                    // treats int shift distances.
                    state -= (mix << (mix & 0x1f)) - (mix + state);
                } else {
                    mix -= (acc + acc) * 595;
                }
            }
            int step = (state + acc) * 831;
            // Operator precedence matters here: >>> and & bind tighter than ^, so the expression
            // reads step - ((step >>> n) ^ ((mix | step) ^ (mix & 0x133))). Adding or moving
            // parentheses would change every output.
            acc = step - (step >>> (mix & 0x1f) ^ ((mix | step) ^ mix & 0x133));
            // The input char enters the chain only here, through state, after acc has been
            // updated. It therefore affects this char's output and, through state, all later ones.
            state = acc + acc + ((c | mix) ^ mix & 0x37c);
            // The low six bits give 0..63, and adding 32 yields a char from 32 (space) to 95
            // (underscore). For example, low bits 33 give char 65, 'A'. Subtraction binds before
            // ^, so the value is (rotateLeft(acc, 2) - mix) ^ state.
            builder.append((char) (((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int indexOfMatch(int[] values, int target) {
        // The target is folded into the starting mix, so the per-element chain, and therefore
        // which index matches, differs for each target as well as for each seed.
        int mix = seed ^ target;
        int reversed = Integer.reverse(mix);
        int acc = 506345020;
        int state = reversed ^ 0x1e2e363c;
        // At most the first 32 elements are checked. A null array gives count 0, and the method
        // returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // This loop runs exactly twice: remaining 2 gives shift 1, then remaining 1 gives
            // shift 0, and remaining 0 exits at the check below.
            int remaining = 2;
            while (true) {
                int shift = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The shift uses shift & 0x1f, which here is only 1 or 0, so the comparison is
                // between state and acc or acc halved unsigned.
                if (acc >>> (shift & 0x1f) == state) {
                    mix += (acc | value) ^ acc & 0x2d9 ^ (acc ^ mix);
                } else {
                    state -= ((seed | mix) ^ mix & 0x3c4) + (acc + state);
                }
                remaining = shift;
            }
            // A fresh four-slot array is filled for each element. Its slots are folded into state
            // below in index order.
            int[] parts = new int[4];
            mix = (state << (acc & 0x1f)) - ((acc | value) ^ acc & 0x3b8);
            acc = (acc ^ state) - (state + value) * 703;
            int diff = state - (seed + mix);
            state = diff + (diff * diff + (acc >> (acc & 0x1f)));
            parts[0] = acc ^ state;
            parts[1] = value ^ mix;
            parts[2] = (acc + acc) * 633;
            parts[3] = state * mix;
            // Each of the four parts is xored with mix and a masked copy of acc, and then added to
            // state. Because addition is not xor, the order of the parts affects the result.
            for (int part = 0; part < 4; part++) {
                state += parts[part] ^ mix ^ ((acc | acc) ^ acc & 0x272);
            }
            // found is overwritten on each match and never reset, so when several indices match
            // the last one is returned.
            if ((Integer.rotateLeft(acc, 19) ^ mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Counts strings. */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344790;
        int mix = reversed ^ 0x1e2e3556;
        // Only the first 32 strings are counted. A null array yields an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps keys in the order they were first inserted, so the map's iteration
        // order follows the input.
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            // A null element is hashed as 0 here and later keyed as the empty string plus a
            // suffix.
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int base = mix ^ state * mix;
            state = (state + hash) * 429;
            int step = base ^ ((base | hash) ^ base & 0x210) + (base ^ acc);
            mix = step ^ step - acc + (step - state);
            // This loop runs exactly twice. Each pass rotates state by mix's low five bits and
            // resets mix to acc + state.
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += Integer.rotateRight(state, mix & 0x1f);
                mix = acc + state;
                remaining = next;
            }
            int sum = (this.seed + mix) * 591 + (hash + state) * 339;
            // (sum | sum) is sum, and sum ^ (sum & m) clears the mask bits, so this reduces to sum
            // & 0x2cf. For example, sum 0x12345 gives acc 0x245.
            acc = sum - ((sum | sum) ^ sum & 0x2cf);
            String raw = values[index];
            // The suffix is the low five bits in hex, so it is "0" to "1f". The same string can
            // get different suffixes at different positions, because the chain state differs. Keys
            // can also coincide across strings, as "a1" with suffix "0" and "a" with suffix "10"
            // both give "a10".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x1f);
            // Missing keys start at 1. Existing keys are incremented and re-put, which leaves
            // their insertion position unchanged.
            Integer current = result.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            result.put(key, total);
        }
        return result;
    }

    /** Counts strings with trim. */
    public Map<String, Integer> countStringsTrim(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506344812;
        // mix starts from the seed's bit count (0..32) rather than its full value, while state
        // still starts from the full seed.
        int mix = bits ^ 0x1e2e356c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = state - (Integer.lowestOneBit(hash) ^ mix);
            // (mix | mix) is mix, so the selector is mix with the 0x1a6 bits cleared, reduced to
            // its low two bits. This picks one of the three updates below.
            int branch = ((mix | mix) ^ mix & 0x1a6) & 3;
            // total is reset to 1 for each element, so a key seen for the first time counts 1.
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    step = (acc | mix) ^ acc & 0x36d;
                } else {
                    acc ^= Integer.lowestOneBit(step) ^ step ^ ((acc | mix) ^ acc & 0x2be);
                }
            } else {
                step += (acc | mix) ^ acc & 0x2da ^ acc + hash;
            }
            // + and - bind before ^, so state becomes step ^ ((step + hash) - (reverseBytes(mix) ^
            // step)).
            state = step ^ step + hash - (Integer.reverseBytes(mix) ^ step);
            // A hash of 0, as for a null element, leaves acc unchanged here.
            acc ^= hash * acc;
            String raw = values[index];
            // The key is the trimmed string plus a hex suffix from "0" to "1f", built from acc
            // rotated left by 28.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x1f);
            Integer current = result.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            result.put(key, total);
        }
        return result;
    }

    /** Counts trimmed strings under hashed keys. */
    public Map<String, Integer> histogram(String[] values) {
        int state = this.seed;
        // mix depends on the seed only through its bit count. acc is never used, and the constant
        // 506344832 appears directly in the key expression instead.
        int mix = Integer.bitCount(state) ^ 0x1e2e3580;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // This mixes the element's hash into state ahead of the loop below.
            state = state - hash + (state ^ mix);
            Integer.highestOneBit(state);
            int round = 0;
            // The loop sets state to 1160658944 on each pass, so state leaves it with that value
            // for every element. The element then reaches the key only through hash in the mix
            // update.
            while (round < 2) {
                round++;
                state = 1160658944;
            }
            // mix accumulates across elements, so the suffix for a later string also depends on
            // the hashes of all earlier strings.
            mix -= Integer.rotateRight(state, hash & 0x1f) + ((hash | 0x1e2e3580) ^ 0x180);
            String raw = values[index];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(506344832, 22) - mix ^ state) & 0x1f);
            Integer current = result.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            result.put(key, total);
        }
        return result;
    }

    /** Splits the first 64 chars, read backwards, into chunks. */
    public List<String> splitChunks(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506345031;
        int mix = bits ^ 0x1e2e3647;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // The first 64 chars are taken, then read from the last of them back to the first.
            // Each piece therefore holds characters in reverse order, and joining the list gives
            // the reversed prefix.
            char c = input.charAt(limit - 1 - index);
            int step = state - (Integer.rotateLeft(acc, mix & 0x1f) ^ mix + acc);
            acc ^= mix * step;
            state = step - (step + acc);
            mix += acc + c;
            for (int round = 0; round < 2; round++) {
                int sum = mix + state;
                // Subtraction binds before ^, so sum - sum is 0 and folded equals mix.
                int folded = mix ^ sum - sum;
                // The rotate distance and the multiplier come from the seed field, so they are
                // fixed for a call and only mix and acc change between rounds.
                mix = folded - (Integer.rotateLeft(folded, this.seed & 0x1f) + this.seed * acc);
            }
            builder.append(c);
            // The char is appended before the test, so a zero in bit 2 closes the current piece
            // with this char as its last one.
            if (((Integer.rotateLeft(acc, 11) - mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any chars left after the last cut form a final piece, so no chars are dropped. An empty
        // or null input returns an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] mixBytes(byte[] values, int seed) {
        // The parameter seed shadows the field, and mix combines both. Swapping the field and
        // argument values gives the same starting mix.
        int mix = seed ^ this.seed;
        int reversed = Integer.reverse(mix);
        int acc = 506344951;
        int state = reversed ^ 0x1e2e35f7;
        int count;
        // A null array gives an empty output. Otherwise the output holds one byte for each of the
        // first 32 input bytes.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = values[index];
            // This loop runs three times, with shift 2, 1 and then 0.
            int remaining = 3;
            while (true) {
                int shift = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // 635 is odd and so invertible modulo 2^32, which means exactly one 32-bit value
                // of state + shift makes this product wrap to 27. All other values take the else
                // branch.
                if ((state + shift) * 635 == 27) {
                    acc ^= Integer.rotateLeft(mix, mix & 0x1f);
                } else {
                    state = state & 0x369 ^ (state | mix) ^ Integer.rotateRight(mix, shift & 0x1f);
                }
                remaining = shift;
            }
            int step = state ^ (this.seed + acc) * 217;
            acc ^= Integer.rotateRight(mix, step & 0x1f) - (Integer.reverseBytes(this.seed) ^ mix);
            mix += mix - step;
            state = step - mix * mix;
            int rounds = 4;
            // The do-while body runs four times, as rounds counts 4, 3, 2, 1.
            do {
                // value is sign-extended to int before bitCount. (byte) -1 therefore counts 32
                // bits, while (byte) 0x7f counts 7.
                acc += Integer.bitCount(value) ^ state ^ Integer.rotateRight(mix, acc & 0x1f);
                state ^= Integer.highestOneBit(this.seed) ^ mix ^ this.seed * mix;
            } while (--rounds > 0);
            // The cast keeps only the low eight bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 28) ^ mix ^ state);
        }
        return out;
    }

    /** Mixes up to 32 ints. */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344405;
        int mix = reversed ^ 0x1e2e33d5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step;
            // This is a signed comparison of acc, rotated by mix's low five bits, with the input
            // value. The first branch also changes mix, while the second only sets step.
            if (Integer.rotateRight(acc, mix & 0x1f) <= value) {
                mix += (this.seed + acc) * 91;
                step = (acc | state) ^ acc & 0x2e9;
            } else {
                step = Integer.reverse(acc) ^ acc;
            }
            state = state - step + (mix ^ acc);
            // Subtraction binds before ^, so state - state contributes 0 to the xor chain.
            mix = (value + state) * 685 - ((acc | value) ^ acc & 0x258 ^ state - state);
            acc += acc * mix ^ ((mix | acc) ^ mix & 0xaf);
            // state does not change inside this loop, so acc leaves it equal to state rotated
            // right by state's own low five bits.
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateRight(state, state & 0x1f);
            }
            // + binds before ^, so the output is (rotateLeft(acc, 23) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 23) + mix ^ state;
        }
        return out;
    }

    /** Folds up to 16x16 ints into one long. */
    public long foldMatrix(int[][] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344335;
        int mix = reversed ^ 0x1e2e338f;
        // At most 16 rows and 16 columns per row are read. A null row is skipped but still counts
        // toward the 16-row limit, and rows may have different lengths.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] current = values[row];
            if (current != null) {
                int cols = Math.min(current.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = values[row][col];
                    int shifted = mix << (acc & 0x1f);
                    // * and << bind before ^, so step is ((shifted + mix) * 951) ^ (shifted <<
                    // (shifted & 0x1f)).
                    int step = (shifted + mix) * 951 ^ shifted << (shifted & 0x1f);
                    acc += (mix ^ value) - ((step | value) ^ step & 0x33d);
                    int next = mix ^ step - (this.seed + acc) * 219;
                    // The cell value enters state both multiplied into step and bit-reversed. A
                    // zero cell leaves only step ^ step ^ step, which is step.
                    state = step ^ step * value + (Integer.reverse(value) ^ step);
                    mix = next + (next + state);
                }
            }
        }
        // The high 32 bits come from (rotateLeft(acc, 19) - mix) ^ state. The low 32 bits come
        // from acc masked with 0xffffffffL, so a negative acc does not sign-extend into the high
        // word. For acc -1, the low word is 0xffffffff. An empty matrix still returns a value
        // built from the starting locals.
        return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read from last to first, into pieces, closing a piece after any
     * char whose mixed value has bit 0 clear. Leftover chars form a final piece.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344826;
        int mix = reversed ^ 0x1e2e357a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = input.charAt(limit - 1 - index);
            for (int round = 0; round < 3; round++) {
                // & binds before ^, so acc becomes ((acc & 0x5a) ^ (acc | c)) + (lowestOneBit(c) ^
                // mix). The same char is folded in on each of the three rounds.
                acc = (acc & 0x5a ^ (acc | c)) + (Integer.lowestOneBit(c) ^ mix);
                mix -= Integer.rotateRight(state, this.seed & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            }
            // acc - acc is 0, and 0 ^ x is x, so step is mix - (reverseBytes(mix) ^ mix).
            int step = mix - (acc - acc ^ (Integer.reverseBytes(mix) ^ mix));
            acc ^= (acc | state) ^ acc & 0x95;
            mix = (step + acc) * 959 ^ ((acc | state) ^ acc & 0xb6);
            builder.append(c);
            // Testing bit 0 means a piece closes whenever the mixed value is even.
            if (((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Splits the first 64 chars, read backwards, into lines. */
    public List<String> splitLines(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344872;
        int mix = reversed ^ 0x1e2e35a8;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = input.charAt(limit - 1 - index);
            int step = state + (this.seed + mix - (mix ^ acc));
            int sum = acc + mix;
            int blended = step ^ (sum * 683 ^ sum * 425);
            int shift = acc & 0x1f;
            // The rotation leaves mix unchanged when shift is 0, or when mix is 0 or -1. Only then
            // is the subtractive update used. Otherwise acc is xored with rotated blended.
            if (Integer.rotateRight(mix, shift) == mix) {
                acc -= (blended ^ mix) - (acc + acc);
            } else {
                acc = Integer.rotateRight(blended, shift) ^ acc;
            }
            // The unsigned right shift by the seed's low five bits is fixed for the whole call.
            // The char then enters both the shifted sum and the product acc * c.
            state = (((mix ^ acc) + (mix ^ c) ^ (acc ^ c)) >>> (this.seed & 0x1f)) + acc * c;
            builder.append(c);
            // A piece closes after any char for which bit 1 of (rotateLeft(acc, 17) - mix) ^ state
            // is clear.
            if (((Integer.rotateLeft(acc, 17) - mix ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Splits the first 64 chars, read backwards, into tokens. */
    public String[] splitTokens(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344598;
        int mix = reversed ^ 0x1e2e3496;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = input.charAt(limit - 1 - index);
            int current = this.seed;
            // mix - mix is 0, so acc decreases by mix ^ current.
            acc -= mix ^ current ^ mix - mix;
            // Subtraction binds before &, so the selector is (acc - current) & 3. Values 2 and 3
            // both take the rotate-difference update.
            int branch = acc - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateLeft(state, state & 0x1f) - Integer.rotateLeft(mix, this.seed & 0x1f);
                } else {
                    mix ^= (current | state) ^ state & 0x155;
                }
            } else {
                mix = (Integer.reverseBytes(current) ^ state) - (Integer.bitCount(c) ^ state);
            }
            // acc ^ acc is 0 and + binds before ^, so state becomes state + 2 * mix + acc.
            state = state + (mix + mix) + acc ^ (acc ^ acc);
            // This loop runs four times. Each pass adds state * c into acc, so the char enters the
            // chain here as well as in branch 0 above.
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int latest = this.seed;
                acc += (acc ^ latest) + state * c;
                mix = (latest ^ state) + ((state | state) ^ state & 0x2df);
                remaining = next;
            }
            builder.append(c);
            // Both bits 1 and 2 must be clear for a token to end, so cuts are rarer than in
            // splitters that test a single bit.
            if ((6 & (Integer.rotateLeft(acc, 6) - mix ^ state)) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // The list is copied into a String array of exactly its size. An empty input gives a
        // zero-length array.
        return list.toArray(new String[list.size()]);
    }

    /** Transforms up to 32 ints. */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344931;
        int mix = reversed ^ 0x1e2e35e3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // & binds before ^ and - before ^, so step is ((mix | acc) ^ (acc & 0x29a)) ^ (acc -
            // this.seed).
            int step = (mix | acc) ^ acc & 0x29a ^ acc - this.seed;
            // The low five bits of the input decide both the unsigned shift of step here and the
            // rotation inside the loop.
            int shift = value & 0x1f;
            int blended = state ^ step >>> shift;
            int rounds = 2;
            // The do-while runs twice. Each round either grows blended or adds to acc, depending
            // on a signed comparison with acc.
            do {
                if ((Integer.reverse(blended) ^ blended) <= acc) {
                    blended += Integer.rotateLeft(blended, shift) ^ ((this.seed | step) ^ step & 0x34d);
                } else {
                    acc += blended * blended ^ (Integer.reverseBytes(acc) ^ step);
                }
            } while (--rounds > 0);
            state = blended + (blended + value) * 335;
            int diff = acc - state;
            // The low two bits of acc - state pick one of four updates. 0 replaces acc, 1 adds a
            // shifted step, 2 changes state, and 3 sets step to acc * acc plus state shifted by
            // the seed's low five bits.
            int branch = diff & 3;
            if (branch != 0) {
                int extra;
                if (branch != 1) {
                    if (branch == 2) {
                        state ^= (acc >>> (acc & 0x1f)) - (value + state);
                    } else {
                        step = acc * acc;
                        extra = state << (this.seed & 0x1f);
                        step += extra;
                    }
                } else {
                    extra = step << shift ^ diff;
                    step += extra;
                }
            } else {
                acc = state * step;
            }
            // state ^ state is 0, so mix becomes the step value chosen above.
            mix = step + (state ^ state);
            out[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /** Mixes up to 32 bytes with the given seed. */
    public byte[] mixBytesWithKey(byte[] values, int seed) {
        // The parameter seed shadows the field. mix starts from the xor of the two, and the field
        // is read again inside the loop.
        int mix = seed ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 506344676;
        int state = reversed ^ 0x1e2e34e4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // Four values built from acc, mix, state, the input byte and the seed are folded into
            // state in order. value is sign-extended when or-ed in.
            int[] parts = new int[4];
            byte value = values[index];
            int current = this.seed;
            parts[0] = acc - current;
            parts[1] = Integer.highestOneBit(current) ^ mix;
            parts[2] = (state | value) ^ state & 0xdf;
            parts[3] = acc ^ Integer.reverseBytes(this.seed);
            for (int part = 0; part < 4; part++) {
                // & binds before ^, so each step xors state with (parts[part] | mix) ^ (mix &
                // 0x5f) ^ (this.seed * state).
                state ^= (parts[part] | mix) ^ mix & 0x5f ^ this.seed * state;
            }
            mix ^= this.seed * mix + (state + value);
            int sum = mix + value;
            // sum - sum is 0, so acc restarts at 0 for every element. It becomes sum only when the
            // comparison below holds.
            acc = sum - sum;
            // value is a signed byte (-128..127), promoted to int for this signed comparison.
            if ((Integer.reverseBytes(state) ^ mix) > value) {
                acc += sum;
                mix += Integer.rotateRight(mix, acc & 0x1f);
            } else {
                // acc is 0 on this path, so the rotation adds 0 and state keeps its value.
                state += Integer.rotateRight(acc, state & 0x1f);
            }
            // The cast keeps the low eight bits of (rotateLeft(acc, 3) + state) ^ mix. When acc is
            // 0 this is just state ^ mix.
            out[index] = (byte) (Integer.rotateLeft(acc, 3) + state ^ mix);
        }
        return out;
    }

    /** Maps the first 64 chars, read backwards, to printable chars. */
    public String encodeText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344460;
        int mix = reversed ^ 0x1e2e340c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // The first output char comes from the last of the first 64 input chars, so the output
            // is in reversed input order.
            char c = text.charAt(limit - 1 - index);
            int step = mix ^ (this.seed ^ acc);
            mix = step - (step + step) * 611;
            state -= Integer.lowestOneBit(acc) ^ state;
            for (int round = 0; round < 3; round++) {
                // Each of the three rounds xors in the same value, because mix, acc and the seed
                // do not change inside the loop.
                state ^= Integer.rotateRight(mix, this.seed & 0x1f) + (Integer.reverse(acc) ^ acc);
            }
            // The char enters the chain only here, multiplied by 767 together with mix.
            int sum = acc + (c + mix) * 767;
            acc = sum - (mix + sum + (Integer.bitCount(state) ^ mix));
            // Output chars fall in 32..95, taken from the low six bits of (rotateLeft(acc, 21) -
            // mix) ^ state.
            builder.append((char) (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Scales up to 32 doubles by mixed factors. */
    public double[] mixDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344607;
        int mix = reversed ^ 0x1e2e349f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For doubles such as
            // 1.0, 2.0 or 0.5, whose low 32 bits are all zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = Integer.rotateRight(state, mix & 0x1f) == acc ? state - (mix * bits ^ state * state)
                    : Integer.rotateRight(mix, acc & 0x1f) - (state >>> (state & 0x1f));
            acc = mix ^ bits;
            int blended = step ^ mix + bits ^ (this.seed ^ mix);
            for (int round = 0; round < 2; round++) {
                // mix - (mix + acc) is -acc, and the second round gives -acc - 0, so mix leaves
                // the loop equal to -acc with wraparound.
                mix -= mix + acc;
            }
            state = Integer.rotateRight(acc, blended & 0x1f);
            // The factor is an integer from 1 to 128 divided by |mix| + 1, so the divisor is at
            // least 1 and never zero. Converting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive. For example, low bits 5 and mix -3 scale the input by
            // 6/4. NaN and infinite inputs stay NaN or infinite.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Mixes one int, first passing it through {@link BitMixer2}. */
    public int mixInt(int input) {
        // A new BitMixer2 is created on every call, and its result for the input is combined with
        // the seed field before the local rounds.
        int mix = new BitMixer2().mix(input) ^ seed;
        int acc = Integer.reverse(mix) ^ 0x1e2e34cb;
        // This loop runs four times, with next taking 3, 2, 1 and 0.
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int shift = mix & 0x1f;
            // This is a signed comparison of rotated acc with the small count next, so any
            // negative rotated value takes the first branch.
            if (Integer.rotateRight(acc, shift) < next) {
                acc -= Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc -= mix - seed - (acc >> shift);
            }
            remaining = next;
        }
        // + binds before ^, so key is 0x1e2e34cb ^ (522082986 + rotateRight(mix, 11)).
        int key = 0x1e2e34cb ^ 522082986 + Integer.rotateRight(mix, 11);
        // The low two bits of (acc + acc) * 287 pick which of mix, key or acc gets a final
        // adjustment before the result is formed.
        int branch = (acc + acc) * 287 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc ^= key - key;
                } else {
                    mix -= (acc | mix) ^ acc & 0x31a;
                }
            } else {
                key = (key + acc) * 273;
            }
        } else {
            mix ^= key >>> (mix & 0x1f);
        }
        int tail = acc + (key >> (seed & 0x1f));
        // + binds before ^, so the result is mix ^ rotateLeft(key, 15) ^ (tail + (tail >> (tail &
        // 0x1f))).
        return mix ^ Integer.rotateLeft(key, 15) ^ tail + (tail >> (tail & 0x1f));
    }

    /** Mixes up to 32 ints, then selection-sorts them, largest first when {@code descending}. */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 506345251;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state >> (acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // step + round equals step only when round is 0, even with wraparound. So round 0
                // subtracts acc + acc, and rounds 1 to 3 multiply step by state.
                if (step + round == step) {
                    step -= acc + acc;
                } else {
                    step *= state;
                }
            }
            int blended = step + (acc + value) * 15;
            // The low two bits of acc with the 0x14b bits cleared select the update. That value
            // depends on acc, which changes only on branch 0.
            int branch = ((acc | acc) ^ acc & 0x14b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= acc + state - (blended + acc);
                    } else {
                        blended = state + value;
                    }
                } else {
                    blended += Integer.rotateRight(blended, value & 0x1f);
                }
            } else {
                acc -= state * state;
            }
            state += (blended + value) * 79 ^ Integer.rotateLeft(blended, state & 0x1f);
            // The mixed value mixes the input and the running state, so equal inputs at different
            // positions usually give different outputs before sorting.
            out[index] = Integer.rotateLeft(acc, 12) + (blended + ((state ^ value) + (value + acc))) ^ state;
        }
        // Selection sort over the mixed values. For each i, the best of i..count-1 is found and
        // swapped into place. At most 32 values give at most 496 comparisons. Ascending [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3]. The result is no longer index-aligned with the
        // input.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal values the first found stays best. When
                // best is i, the swap below leaves the array unchanged.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Mixes up to 32 ints, then selection-sorts them, largest first when {@code descending}. */
    public int[] sortMixed(int[] values, boolean descending) {
        int state = this.seed;
        Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int acc = 506345242;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state equals this.seed throughout this method, so step is seed * value plus 0.
            int step = state * value + (state - this.seed);
            int blended = step - (step + value) * 485;
            Integer.bitCount(value);
            for (int round = 0; round < 4; round++) {
                acc ^= state + state;
            }
            // + binds before ^, so the output is state ^ (rotateLeft(acc, 1) + (acc ^ blended ^
            // blended * blended ^ blended)).
            out[index] = state ^ Integer.rotateLeft(acc, 1) + (acc ^ blended ^ blended * blended ^ blended);
        }
        // Same strict selection sort as sortInts, applied to the mixed values.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Spreads the first 64 chars, read backwards, over 10 buckets. */
    public int[] countChars(String text) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344390;
        int mix = reversed ^ 0x1e2e33c6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        // Ten fresh buckets are allocated per call, so a null or empty text returns all zeros.
        int[] buckets = new int[10];
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int bits = Integer.bitCount(this.seed) ^ mix;
            int shift = acc & 0x1f;
            int step = bits - Integer.rotateLeft(state + (acc ^ acc), shift);
            mix -= step - step;
            // An arithmetic right shift keeps step's sign, so this holds when step is 0 or
            // negative, or when the seed's low five bits are 0. For a positive step with a nonzero
            // shift it fails.
            if (step >> (this.seed & 0x1f) >= step) {
                step = mix - step + (acc << shift);
            } else {
                acc -= Integer.rotateLeft(step, mix & 0x1f);
            }
            state = step + step - (Integer.bitCount(acc) ^ mix) ^ step;
            // Subtraction binds before &, so the low two bits of mix - c pick the branch. 0 adds a
            // char-dependent term, 1 replaces acc with a shift of mix, and 2 or 3 add seed * acc.
            int branch = mix - c & 3;
            int extra;
            if (branch != 0) {
                if (branch == 1) {
                    acc = mix << (state & 0x1f);
                } else {
                    extra = this.seed * acc;
                    acc += extra;
                }
            } else {
                extra = c + state ^ this.seed * mix;
                acc += extra;
            }
            // Masking with 0x7fffffff makes the value nonnegative, so % 10 gives a bucket from 0
            // to 9. Each char adds 1 to 4 from (mix & 3) + 1, so the bucket total lies between the
            // number of chars read and four times that.
            buckets[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /** Produces {@code seed} longs, at most 64. */
    public List<Long> expandLongs(int seed) {
        // The parameter seed both sets the count and is xored with the field into the starting
        // mix.
        int mix = this.seed ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 506344804;
        int state = reversed ^ 0x1e2e3564;
        List<Long> list = new ArrayList<>();
        // The count is clamped to 0..64, so a negative or zero argument returns an empty list and
        // 100 yields 64 longs.
        int limit = Math.min(64, Math.max(0, seed));
        for (int index = 0; index < limit; index++) {
            // position counts down from limit - 1 to 0 and enters both the branch updates and the
            // bit-count test below.
            int position = limit - 1 - index;
            int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += (mix + mix) * 837 ^ mix + position;
                    } else {
                        // state ^ state is 0, so state decreases by mix ^ position.
                        state -= state ^ state ^ (mix ^ position);
                    }
                } else {
                    mix += state ^ mix ^ state * position;
                }
            } else {
                mix -= acc + mix - (acc + position) * 755;
            }
            int blended = state + mix - (mix + acc);
            if ((Integer.bitCount(position) ^ blended) < acc) {
                int folded = state ^ blended ^ acc;
                acc = folded + (folded - this.seed);
            }
            // mix resets to 0 at the end of each element, so only the first element's branch sees
            // the mix derived from the two seeds.
            mix = acc - acc;
            // Subtraction is absent here and mix is 0, so the high word is rotateLeft(acc, 7) +
            // state. The low word is acc masked to avoid sign extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /** Copies the map with each key prefixed and suffixed with a hex hash. */
    public Map<String, String> prefixMap(Map<String, String> values, String prefix) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x1e2e337e;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the new empty map before the prefix is checked.
        if (values == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashing and concatenation
            // never see null.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            Integer.highestOneBit(state);
            // Three xors with the same value equal one, so state's bit at the seed's highest set
            // bit flips once per entry. Nothing flips when the seed is 0.
            for (int round = 0; round < 3; round++) {
                state ^= Integer.highestOneBit(this.seed);
            }
            int rotated = acc + Integer.rotateLeft(acc, this.seed & 0x1f);
            int step = rotated ^ ((state | hash) ^ state & 0xb) - (rotated + rotated);
            int current = this.seed;
            acc = step + step * current;
            int blended = state - ((current | state) ^ state & 0x3dc);
            state = blended - (blended >> (hash & 0x1f) ^ ((blended | hash) ^ blended & 0xc5));
            // The full 32-bit mixed value is appended in hex, one to eight digits, with -1 giving
            // "ffffffff". Entries follow the input map's iteration order, a later entry overwrites
            // an earlier one whose new key coincides, and null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(506344318, 12) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Scrambles one int. */
    public int scrambleInt(int input) {
        // The input and the seed combine only by xor, so swapping their values gives the same
        // starting mix, although input is used again later on its own.
        int mix = seed ^ input;
        int acc = Integer.reverse(mix) ^ 0x1e2e3483;
        int state = mix - 506344579;
        Integer.highestOneBit(mix);
        Integer.highestOneBit(state);
        // Each of the four rounds rotates mix by state's current low five bits, so the rotation
        // distance changes from round to round.
        for (int round = 0; round < 4; round++) {
            state -= Integer.rotateRight(mix, state & 0x1f) ^ ((acc | acc) ^ acc & 0x5f);
        }
        int rounds = 4;
        int step = state - (seed + acc) * 405;
        int blended = mix ^ (mix + step) * 709;
        int tail = acc + (Integer.lowestOneBit(input) ^ blended ^ (Integer.reverse(input) ^ step));
        do {
            int next = step + (((tail | blended) ^ tail & 0x236) - ((seed | blended) ^ blended & 0x1e2));
            step = next - (next + blended);
        } while (--rounds > 0);
        // + and - bind before ^, so the result is rotateLeft(step, 5) ^ blended ^ (tail - ((input
        // * blended) ^ (tail - step))).
        return Integer.rotateLeft(step, 5) ^ blended ^ tail - (input * blended ^ tail - step);
    }

    /** Scales up to 32 doubles by mixed factors. */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344620;
        int mix = reversed ^ 0x1e2e34ac;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            // + binds before &, so (mix + acc) & 3 selects the update. 1 changes state, 2 and 3
            // change mix in different ways, and 0 adds acc's bit count xored with acc to mix.
            int branch = mix + acc & 3;
            int extra;
            if (branch != 0) {
                if (branch == 1) {
                    state = (state + acc) * 525 ^ this.seed * state;
                } else if (branch != 2) {
                    mix ^= state >>> (acc & 0x1f) ^ ((this.seed | mix) ^ mix & 0x199);
                } else {
                    extra = Integer.rotateLeft(state, state & 0x1f) + (mix ^ acc);
                    mix += extra;
                }
            } else {
                extra = Integer.bitCount(acc) ^ acc;
                mix += extra;
            }
            mix -= Integer.reverse(state) ^ acc;
            state += (state + acc) * 615 + (mix >> (acc & 0x1f));
            acc += (mix + state) * 921 ^ state * mix;
            // As in mixDoubles, the input is scaled by an integer from 1 to 128 over |mix| + 1.
            // The divisor is never zero, and the result depends on the position and on earlier
            // elements but not on the value's bits.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Tallies the trimmed strings under hashed keys. */
    public Map<String, Integer> tallyTrimmed(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506345085;
        int mix = reversed ^ 0x1e2e367d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            // The hash enters twice here, subtracted from acc and through its bit count xored with
            // state.
            int step = acc - (((acc | mix) ^ acc & 0x2bf) - (acc - hash)) - (Integer.bitCount(hash) ^ state);
            int blended = mix ^ (Integer.bitCount(hash) ^ state);
            // Each of the four rounds feeds the new step into state, so step and state advance
            // together.
            for (int round = 0; round < 4; round++) {
                step ^= ((state | step) ^ state & 0x2f6) - (state + step);
                state += Integer.highestOneBit(blended) ^ blended ^ step - this.seed;
            }
            acc = step - Integer.rotateRight(step, state & 0x1f);
            mix = blended - (Integer.highestOneBit(hash) ^ acc);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds mixes state with the seed, its byte-reversed form and a
                // masked mix. acc and mix are fixed inside this loop.
                state = (state ^ (state + state) * 507 - (Integer.reverseBytes(this.seed) ^ state)) + ((this.seed | mix) ^ mix & 0x212);
            }
            String raw = values[index];
            // The key is the trimmed string plus a hex suffix "0" to "1f" from (rotateLeft(acc, 2)
            // - mix) ^ state.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 2) - mix ^ state) & 0x1f);
            Integer current = result.get(key);
            int total = 1;
            if (current != null) {
                total = 1 + current.intValue();
            }
            result.put(key, total);
        }
        return result;
    }

    /** Hashes one int. */
    public int hashInt(int input) {
        int mix = this.seed ^ input;
        int acc = Integer.bitCount(mix) ^ 0x1e2e35df;
        Integer.reverse(acc);
        for (int round = 0; round < 3; round++) {
            acc += mix - mix;
        }
        int sum = acc + mix;
        int step;
        // The multiply wraps, and the comparison is signed. The first branch folds a
        // seed-dependent offset into step, and the second rotates acc by the input's low five
        // bits.
        if (sum * 555 >= mix) {
            int offset = sum + (506344927 + this.seed) * 641;
            step = Integer.highestOneBit(input) ^ mix ^ ((mix | offset) ^ mix & 0x13);
        } else {
            step = Integer.rotateRight(acc, input & 0x1f) + (mix ^ acc) + 506344927;
        }
        int current = this.seed;
        // The rotate distance and the multiplier's addend come from the seed field, read into
        // current.
        int blended = acc + (Integer.rotateRight(step, current & 0x1f) ^ (acc + current) * 619);
        int tail = step + (blended - step ^ step * blended);
        // + and - bind before ^, so the result is (rotateLeft(tail, 23) + blended) ^ ((mix >>>
        // (tail & 0x1f)) - ((mix | tail) ^ (tail & 0x32c))).
        return Integer.rotateLeft(tail, 23) + blended ^ (mix >>> (tail & 0x1f)) - ((mix | tail) ^ tail & 0x32c);
    }

    /** Takes the gcd of two derived positive values and mixes it. */
    public long gcdMix(int a, int b) {
        // a and b enter mix symmetrically, but a is also used alone below, so swapping them
        // generally changes the result.
        int mix = a ^ b ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 506344784;
        int state = reversed ^ 0x1e2e3550;
        int blended = reversed + (state ^ a) ^ state;
        int step = mix - (seed * mix ^ 0x1d83e5e0);
        // This loop body runs once.
        for (int round = 0; round < 1; round++) {
            acc -= Integer.rotateRight(blended, a & 0x1f);
            step += blended - acc;
        }
        int folded = step ^ (step + step) * 7;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // to 256 makes x at least 1, and y is built the same way, so Euclid's loop below always
        // terminates.
        long x = Math.abs((long) a) + (folded & 0xff) + 1L;
        long y = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd of the two derived values in x. For example, x 12 and
        // y 8 go through (8, 4) and (4, 0) and return 4.
        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }
        // The int xor is sign-extended when widened to long, so a negative mixed value sets all 32
        // high bits of the result.
        return x ^ (folded ^ Integer.rotateLeft(acc, 1) ^ blended);
    }

    /** Folds the length of the first 64 chars into an int. */
    public int foldString(String text, int seed) {
        // The parameter seed shadows the field. Both go into the starting mix, and the field is
        // read again in each iteration.
        int mix = seed ^ this.seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 506345072;
        int state = reversed ^ 0x1e2e3670;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            // The chars themselves never reach the result, only the number of iterations. So "abc"
            // and "xyz" give the same value for the same seeds.
            text.charAt(index);
            state ^= (state + mix) * 593 ^ ((mix | mix) ^ mix & 0xdb);
            int current = this.seed;
            int step = acc + (state << (current & 0x1f) ^ acc - current);
            Integer.reverseBytes(mix);
            for (int round = 0; round < 4; round++) {
                // Each of the four rounds subtracts the same amount, because step and the seed do
                // not change inside this loop.
                state -= step - this.seed;
            }
            Integer.rotateRight(step, mix & 0x1f);
            acc = state + mix;
        }
        return Integer.rotateLeft(acc, 7) - state ^ mix;
    }

    /** Maps the first 64 chars of {@code text} to printable chars. */
    public String scrambleText(String text) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506345022;
        int mix = bits ^ 0x1e2e363e;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int step = acc + (this.seed ^ mix);
            int remaining = 3;
            // This loop runs three times, with shift 2, 1 and then 0.
            while (true) {
                int shift = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // step ^ step is 0, so this tests step != 0. A nonzero step xors state with the
                // seed on each round, and a zero step updates mix instead.
                if ((step ^ step) != step) {
                    state ^= this.seed;
                } else {
                    mix ^= state * mix + (step >>> (shift & 0x1f));
                }
                remaining = shift;
            }
            // + binds before &, so the low two bits of mix + c pick the branch. 2 and 3 share the
            // step update.
            int branch = 3 & mix + c;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= (mix ^ step) - (Integer.lowestOneBit(step) ^ mix);
                } else {
                    mix ^= c ^ step ^ this.seed * step;
                }
            } else {
                state += ((state | mix) ^ state & 0x2be) + (state - c);
            }
            // diff is mix - 2 * mix, which is -mix with wraparound.
            int diff = mix - (mix + mix);
            mix = diff + Integer.rotateRight(step, diff & 0x1f);
            acc = step + this.seed * mix;
            // Output chars fall in 32..95 from the low six bits of rotateLeft(acc, 9) ^ state ^
            // mix.
            builder.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to the first 32 longs, read from last to first, into one long. Each value is
     * reduced to an int before mixing.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344400;
        int mix = reversed ^ 0x1e2e33d0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            // Elements are read from index count - 1 down to 0, so reversing the first 32 values
            // generally changes the result.
            long value = values[count - 1 - index];
            for (int round = 0; round < 3; round++) {
                // Each round overwrites mix, so it leaves the loop as state >>> 2.
                mix = state >>> (round & 0x1f);
            }
            int shift = mix & 0x1f;
            // The long is reduced by xoring its high and low halves. 0x0000000100000002 folds to 1
            // ^ 2, which is 3.
            int folded = (int) (value ^ value >>> 32);
            state += (mix ^ folded) * 893 + (mix << shift);
            int rotated = Integer.rotateRight(state, shift);
            int current = this.seed;
            acc = rotated ^ mix << (current & 0x1f);
            mix = (mix + current) * 893 - (mix << (current & 0x1f));
        }
        // Same packing as foldMatrix: the high word is (rotateLeft(acc, 15) - mix) ^ state, and
        // the low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 15) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Folds up to 32 longs, read backwards, into one long. */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344488;
        int mix = reversed ^ 0x1e2e3428;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // The value is reduced to the xor of its two 32-bit halves, as in foldLongs.
            int folded = (int) (value ^ value >>> 32);
            int step = acc ^ ((acc | folded) ^ acc & 0xe);
            int blended = step ^ ((state | step) ^ state & 0x152) - (Integer.bitCount(step) ^ mix);
            if (blended >>> (blended & 0x1f) >= blended) {
                Integer.rotateRight(state, mix & 0x1f);
            } else {
                Integer.rotateRight(state, mix & 0x1f);
            }
            // The product and the sum both feed mix, and the sum is also subtracted from state.
            // The seed therefore affects state on every element.
            int product = this.seed * blended;
            int sum = state + blended;
            mix = product ^ sum;
            state += Integer.rotateRight(mix, folded & 0x1f) - sum;
            acc = blended ^ (blended + state) * 913;
        }
        // The high word is (rotateLeft(acc, 22) - mix) ^ state and the low word is acc without
        // sign extension. An empty array still returns a value from the starting locals.
        return (long) (Integer.rotateLeft(acc, 22) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /** Tallies the trimmed strings under hex-suffixed keys. */
    public Map<String, Integer> tallyHex(String[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 506344610;
        int mix = reversed ^ 0x1e2e34a2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element is hashed as 0 and keyed as the empty string plus a suffix.
            int hash = value == null ? 0 : value.hashCode();
            int shift = mix & 0x1f;
            int step = state + (Integer.rotateLeft(acc, shift) + (acc >>> (state & 0x1f)));
            int blended;
            // step - step is 0, so this tests mix != 0. Only a zero mix takes the branch that
            // keeps mix unchanged.
            if (step - step != mix) {
                blended = step + (mix ^ Integer.reverseBytes(this.seed));
                mix = Integer.rotateRight(blended, shift);
            } else {
                blended = step + ((Integer.lowestOneBit(step) ^ step) + (this.seed + mix) * 769);
            }
            state = blended + (acc ^ acc);
            int rotated = Integer.rotateRight(state, state & 0x1f);
            // The low two bits of mix with the 0xf2 bits cleared select the update. A result of 1
            // is the only path that adds the string's hash to state.
            int branch = ((mix | mix) ^ mix & 0xf2) & 3;
            int total = 1;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        mix ^= (this.seed | mix) ^ mix & 0x15e;
                    } else if (branch == 3) {
                        rotated ^= rotated >> (this.seed & 0x1f);
                    } else {
                        left = (state | state) ^ state & 0x27a;
                        right = this.seed * rotated;
                        state += left + right;
                    }
                } else {
                    left = hash + mix;
                    right = mix + mix;
                    state += left + right;
                }
            } else {
                mix = mix * mix + (this.seed ^ mix);
            }
            // + binds before ^, so mix is reduced by (state + mix) ^ (mix + mix).
            mix -= state + mix ^ mix + mix;
            acc = rotated - this.seed * mix;
            String raw = values[index];
            // The key is the trimmed string plus a hex suffix "0" to "1f" from rotateLeft(acc, 4)
            // ^ state ^ mix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
            Integer current = result.get(key);
            if (current != null) {
                total = 1 + current.intValue();
            }
            result.put(key, total);
        }
        return result;
    }

    /** Splits the first 64 chars, read backwards, into pieces. */
    public List<String> splitByMask(String input) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506344506;
        int mix = bits ^ 0x1e2e343a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = input.charAt(limit - 1 - index);
            int step = state + (((state | state) ^ state & 0x132) + (state + mix) * 767);
            // The low two bits of step, rotated by acc's low five bits, pick how the char or acc
            // is folded into step or acc.
            int branch = Integer.rotateLeft(step, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= Integer.rotateLeft(step, this.seed & 0x1f);
                        } else {
                            step -= (acc | c) ^ acc & 0xf5;
                        }
                    } else {
                        step ^= acc ^ mix;
                    }
                } else {
                    step += Integer.reverse(c) ^ acc;
                }
            } else {
                acc += acc + c - (step + acc) * 361;
            }
            int blended = mix ^ (acc ^ step) - (step >>> (mix & 0x1f));
            // Both rounds feed the char back into step and then update acc from step, so the char
            // affects the cut decision below.
            for (int round = 0; round < 2; round++) {
                step -= ((step | c) ^ step & 0xd3) - (acc - blended);
                acc ^= (step ^ blended) - ((acc | blended) ^ acc & 0x104);
            }
            mix = blended + ((blended + acc) * 757 ^ (blended ^ blended));
            state = step + (Integer.highestOneBit(acc) ^ acc);
            builder.append(c);
            // A piece closes after any char for which bit 2 of (rotateLeft(acc, 29) + mix) ^ state
            // is clear. The char stays at the end of that piece.
            if (((Integer.rotateLeft(acc, 29) + mix ^ state) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Mixes up to 32 ints, then insertion-sorts them, largest first when {@code descending}. */
    public int[] insertionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344903;
        int mix = reversed ^ 0x1e2e35c7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int[] parts = new int[2];
            int value = values[index];
            int step = mix - (this.seed * mix ^ mix - acc);
            int blended = state ^ Integer.rotateLeft(state, state & 0x1f);
            state = blended + ((acc << (blended & 0x1f)) + (Integer.highestOneBit(blended) ^ acc));
            // The input enters the chain only here, xored into mix. It reaches the output through
            // mix, and through parts[0] into acc.
            mix = step ^ value;
            parts[0] = mix - state;
            parts[1] = (this.seed + state) * 533;
            for (int part = 0; part < 2; part++) {
                acc ^= Integer.lowestOneBit(parts[part]) ^ state;
            }
            // + binds before ^, so the output is (rotateLeft(acc, 31) + mix) ^ state.
            out[index] = Integer.rotateLeft(acc, 31) + mix ^ state;
        }
        // Insertion sort over the mixed values. Each value shifts larger ones (smaller ones when
        // descending) one place right. Ascending [5, 2, 4] becomes [2, 5, 4] and then [2, 4, 5].
        // Strict comparisons keep equal values in their original relative order.
        for (int i = 1; i < count; i++) {
            int current = out[i];
            int j = i - 1;
            // j >= 0 is checked first, so out[-1] is never read when current belongs at the front.
            while (j >= 0 && (descending ? out[j] < current : out[j] > current)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = current;
        }
        return out;
    }

    /** Returns the last index whose mixed value equals {@code target}, or -1. */
    public int searchIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int reversed = Integer.reverseBytes(mix);
        int acc = 506344311;
        int state = reversed ^ 0x1e2e3377;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // When acc equals state, state ^ state is 0, so state becomes the input value.
            if (acc == state) {
                state ^= state ^ value;
            } else {
                acc = Integer.highestOneBit(mix) ^ mix;
            }
            int current = this.seed;
            int step = state + (acc + current) * 719;
            int blended = acc ^ (current + step) * 557;
            // The selector is the low two bits of mix xored with its bit count. Values 1 and 3
            // produce rotate-based acc updates, and 0 and 2 produce xor-based ones.
            int branch = (Integer.bitCount(mix) ^ mix) & 3;
            int extra;
            if (branch != 0) {
                if (branch == 1) {
                    acc = blended + (((step | mix) ^ step & 0x274) + Integer.rotateRight(step, value & 0x1f));
                } else if (branch != 2) {
                    acc = step + blended + Integer.rotateLeft(mix, blended & 0x1f);
                } else {
                    extra = ((value | step) ^ step & 0x37c) - (blended - mix);
                    acc = blended ^ extra;
                }
            } else {
                extra = (mix | step) ^ mix & 0xb9;
                acc = blended ^ extra;
            }
            state = step ^ (this.seed + acc) * 925 + (acc ^ mix);
            // Subtraction binds before ^, so the test is ((rotateLeft(acc, 29) - state) ^ mix) ==
            // target. Later matches replace earlier ones.
            if ((Integer.rotateLeft(acc, 29) - state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Mixes up to 32 ints. */
    public int[] mixIntsSeeded(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506344858;
        int mix = bits ^ 0x1e2e359a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= mix - value + (mix + value) * 433;
            // Xoring with state twice cancels out, so step is the lowest set bit of acc, or 0 when
            // acc is 0.
            int step = state ^ (Integer.lowestOneBit(acc) ^ state);
            for (int round = 0; round < 4; round++) {
                // step ^ step is 0, so each round adds acc shifted left by step's low five bits
                // and then xors step with byte-reversed mix.
                acc += (step ^ step) + (acc << (step & 0x1f));
                step ^= Integer.reverseBytes(mix);
            }
            state = step + ((mix >> (acc & 0x1f)) + (Integer.lowestOneBit(value) ^ acc));
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                // The arithmetic and unsigned shifts use the same distance, taken from state's low
                // five bits, which stays fixed for all four rounds.
                acc = (state >>> shift) - (acc >> shift);
                mix -= Integer.rotateRight(acc, shift);
            }
            out[index] = Integer.rotateLeft(acc, 28) + mix ^ state;
        }
        return out;
    }

    /** Running difference of mixed longs for up to 32 ints. */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 506344355;
        int mix = bits ^ 0x1e2e33a3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // total starts at 0 and each element's packed long is subtracted from it with wraparound.
        // out[i] therefore holds the negated sum of the first i + 1 packed values.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = ((this.seed | state) ^ state & 0x15d) - state * mix;
            int blended = mix + (acc - step ^ Integer.rotateRight(acc, step & 0x1f));
            // The multiply wraps and the comparison is signed. The first branch resets blended to
            // step + seed, and the second grows step.
            if ((blended + step) * 17 >= 13) {
                blended = step + this.seed;
            } else {
                step += (step + acc) * 997;
            }
            for (int round = 0; round < 2; round++) {
                step += blended ^ value;
                blended ^= (step | blended) ^ step & 0x38;
            }
            mix = blended + (Integer.highestOneBit(this.seed) ^ acc ^ Integer.rotateLeft(blended, value & 0x1f));
            acc ^= mix << (this.seed & 0x1f);
            state = ((mix | step) ^ mix & 0xd5) + step;
            // Each packed long has (rotateLeft(acc, 8) + mix) ^ state in its high word and acc,
            // masked against sign extension, in its low word.
            total -= (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Mixes up to 32 ints, then selection-sorts them, largest first when {@code descending}. */
    public int[] selectionSort(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344834;
        int mix = reversed ^ 0x1e2e3582;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc ^ state >>> (acc & 0x1f);
            int current = this.seed;
            // The xor chain includes mix twice, so it cancels and mix decreases by current ^ step.
            mix -= mix ^ current ^ (step ^ mix);
            int branch = mix - mix & 3;
            int extra;
            if (branch != 0) {
                int rotated;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            extra = state + mix;
                            step += extra;
                        } else {
                            state += mix - current;
                        }
                    } else {
                        rotated = Integer.rotateLeft(state, state & 0x1f);
                        mix -= rotated;
                    }
                } else {
                    rotated = (value | step) ^ step & 0x33 ^ mix + state;
                    mix -= rotated;
                }
            } else {
                extra = Integer.reverse(mix) ^ state;
                step += extra;
            }
            state += ((state | state) ^ state & 0x39d) - (mix >> (state & 0x1f));
            // (step | step) is step and mix ^ mix is 0, so acc is step with the 0x15 bits cleared.
            // A step of 0xff gives acc 0xea.
            acc = step & 0x15 ^ (step | step) ^ (mix ^ mix);
            out[index] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }
        // Strict selection sort over the mixed values, as in sortInts.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Running sum of mixed longs, one per element of up to 32 ints. */
    public long[] prefixSums(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 506344647;
        int mix = reversed ^ 0x1e2e34c7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // The running total wraps on long overflow. out[i] holds the sum of the packed values for
        // elements 0..i.
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - mix * state;
            int blended = mix - (Integer.reverseBytes(this.seed) ^ step);
            int current = this.seed;
            int masked = blended - ((state | current) ^ state & 0x36a);
            // Subtraction binds before ^, so masked - masked is 0 and mix becomes masked ^
            // ((current | step) ^ (step & 0x2fa)).
            mix = masked ^ masked - masked ^ ((current | step) ^ step & 0x2fa);
            state ^= state + mix ^ (Integer.bitCount(step) ^ step);
            acc = step ^ (Integer.reverseBytes(state) ^ mix);
            // Each packed long has rotateLeft(acc, 9) ^ state ^ mix in its high word and acc,
            // masked against sign extension, in its low word.
            total += (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /** Mixes up to 32 ints, then selection-sorts them, largest first when {@code descending}. */
    public int[] selectionSortAlt(int[] values, boolean descending) {
        int state = this.seed;
        int acc = Integer.reverse(state) ^ 0x1e2e363a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc is xored with acc + state + (acc - 506345018), so this update depends on state
            // but not on the input.
            acc ^= acc + state + (acc - 506345018);
            int step = Integer.rotateLeft(state, 26) - (Integer.bitCount(state) ^ acc);
            // The input's low five bits decide the rotation of step. This is where the value
            // enters state.
            state = Integer.rotateLeft(step, value & 0x1f) + step;
            Integer.lowestOneBit(value);
            for (int round = 0; round < 4; round++) {
                acc -= acc ^ 0x1e2e363a;
            }
            // rotateLeft(506345018, 28) is the same for every element, so outputs differ only
            // through acc and state.
            out[index] = Integer.rotateLeft(506345018, 28) + acc ^ state;
        }
        // Strict selection sort over the mixed values, as in sortInts.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Splits the first 64 chars into runs. */
    public List<String> splitRuns(String input) {
        // This splitter reads the seed field only here, to start mix.
        int reversed = Integer.reverse(seed);
        int acc = 506345215;
        int mix = reversed ^ 0x1e2e36ff;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Unlike the other splitters, chars are read forward from index 0, so pieces keep the
            // original order and joining them gives the first 64 chars.
            char c = input.charAt(index);
            // The char enters only through its low five bits. For example, 'a' (97) gives shift 1,
            // so chars that differ by multiples of 32 mix the same way.
            int shift = c & 0x1f;
            int shifted = mix >>> shift;
            int step = shifted - acc * shifted;
            int blended = mix + Integer.rotateLeft(step, shift);
            // This update uses only acc, so acc follows the same sequence for every input and the
            // input steers the cuts through mix and step.
            acc -= Integer.rotateRight(acc, acc & 0x1f);
            mix = blended - (Integer.rotateRight(step, step & 0x1f) + (Integer.bitCount(blended) ^ acc));
            builder.append(c);
            // A piece closes after any char for which bit 1 of (rotateLeft(acc, 28) - mix) ^ step
            // is clear. Leftover chars form a final piece.
            if (((Integer.rotateLeft(acc, 28) - mix ^ step) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }
}
