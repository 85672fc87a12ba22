/*
 * Turns ints, bytes, longs, doubles, strings, string arrays and string maps into scrambled outputs
 * with fixed integer arithmetic, so the same inputs and seed always give the same result. Each
 * method copies the seed field, and sometimes a caller int, into local key, acc, mix or state
 * words. It advances those words once per input element, so each output element depends on its
 * position and on the elements processed before it. Inputs are bounded: strings to 64 chars,
 * arrays to 32 elements, matrices to 16 by 16, and generated lists to 64 entries. Methods only
 * read fields and do not call each other, so calls can come in any order; digestInt alone also
 * calls HashMixer6.mixInt.
 */
package app.hash5;

import app.hash77.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, bytes, strings and maps,
 * all keyed by {@link #seed}. Inputs are truncated to a fixed maximum length.
 */
public final class HashMixer3 {

    /**
     * Public and not final: every method reads it on each call and none assigns it, so changing it
     * from outside changes every later result.
     */
    public int seed = 772238;
    public final long salt = 983054752L;

    /**
     * Hashes at most the first 64 chars of value. A null value counts as empty, and then the loop
     * is skipped and the result depends only on number and seed.
     */
    public int hashString(String value, int number) {
        int state = number ^ this.seed;
        int bits = Integer.bitCount(state);
        int acc = 983055600;
        int mix = bits ^ 0x3a983cf0;
        String text = value != null ? value : "";
        // Chars are read from the end of this window back to its start: for "abc" the order is c,
        // b, a. For a 100-char string only indices 63 down to 0 are used.
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            mix ^= state ^ acc;
            state += (Integer.reverseBytes(state) ^ state) - (acc - mix);
            // Java precedence applies here and below: & binds tighter than ^, and ^ binds tighter
            // than |. So (mix | mix) ^ mix & 0x203 is mix ^ (mix & 0x203), and (state ^ state) is
            // zero.
            int step = acc ^ ((mix | mix) ^ mix & 0x203) - (state ^ state);
            int shift = mix & 0x1f;
            Integer.rotateLeft(state, shift);
            for (int k = 0; k < 4; k++) {
                // Parsed as (seed * state) ^ (state >>> (step & 0x1f)). The mask keeps the shift
                // count in 0..31.
                step -= seed * state ^ state >>> (step & 0x1f);
            }
            // The product masked with 3 is 0..3 and picks one of the four step or state updates.
            switch ((mix + seed) * 823 & 3) {
                case 0: step >>>= shift; break;
                case 1: step += Integer.rotateLeft(step, state & 0x1f) ^ (step + ch) * 577; break;
                case 2: step -= (state | mix) ^ state & 0x22a; break;
                case 3: state = (step + seed) * 107 + ((mix | seed) ^ mix & 0x17d); break;
                default: mix ^= mix + step; break;
            }
            int next = step - mix + Integer.rotateRight(state, ch & 0x1f);
            // In wrapping int arithmetic next - (next - ch) equals ch, so acc holds the current
            // char code after each pass. The final acc is therefore the code of text.charAt(0).
            acc = next - (next - ch);
        }
        // Parsed as (rotateLeft(acc, 25) - mix) ^ state.
        return Integer.rotateLeft(acc, 25) - mix ^ state;
    }

    /**
     * Returns one int per input for at most the first 32 values; null gives an empty array. key,
     * acc and mix carry over between elements, so reordering the input changes every later output.
     */
    public int[] mixInts(int[] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 983055746;
        int mix = reversed ^ 0x3a983d82;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int[] parts = new int[3];
            int value = values[i];
            // carry is computed from the previous mix and acc before they are updated, and it
            // becomes the base of this element's new mix at the end of the loop.
            int carry = mix - (mix * value - (acc >>> (key & 0x1f)));
            int step = acc + (acc - key);
            parts[0] = (key | value) ^ key & 0x180;
            parts[1] = Integer.lowestOneBit(seed) ^ step;
            parts[2] = (step | step) ^ step & 0x50;
            // Folds the three parts into key in order. Each round squares the running key, so the
            // order of parts matters.
            for (int j = 0; j < 3; j++) {
                key += key * key ^ ((parts[j] | step) ^ step & 0x33d);
            }
            mix = carry ^ (Integer.highestOneBit(carry) ^ step);
            acc = step - ((value + key) * 433 - step * mix);
            // The output word combines all three state words after they absorb the value, which
            // makes it depend on this value and every earlier one.
            result[i] = Integer.rotateLeft(acc, 11) ^ key ^ mix;
        }
        return result;
    }

    /**
     * Produces min(length, 32) bytes; null gives an empty array. state starts as number ^ seed and
     * changes every iteration.
     */
    public byte[] mixBytes(byte[] values, int number) {
        int state = number ^ seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        int acc = 983055498;
        for (int i = 0; i < count; i++) {
            byte current = values[i];
            int[] parts = new int[2];
            int step = seed * state;
            // Parsed as (acc - rotateLeft(state, step & 0x1f)) ^ (step + step).
            acc = acc - Integer.rotateLeft(state, step & 0x1f) ^ step + step;
            state += acc;
            parts[0] = (seed | state) ^ state & 0x1ca;
            parts[1] = acc - step;
            for (int j = 0; j < 2; j++) {
                state = step - state ^ parts[j] + state;
            }
            for (int j = 0; j < 3; j++) {
                int delta;
                if ((state ^ state) < 10) {
                    delta = Integer.reverseBytes(step) ^ acc;
                } else {
                    step = Integer.reverseBytes(state) ^ state;
                    delta = Integer.rotateLeft(acc, seed & 0x1f);
                }
                step -= delta;
            }
            // The cast keeps only the low 8 bits of state ^ (rotateLeft(acc, 27) - step).
            result[i] = (byte) (state ^ Integer.rotateLeft(acc, 27) - step);
        }
        return result;
    }

    /**
     * key starts at seed and is later rebuilt from each value, so every element's step depends on
     * the value before it.
     */
    public int[] scrambleInts(int[] values) {
        int key = seed;
        int acc = Integer.reverseBytes(key) ^ 0x3a983ada;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // On the first element key is seed, so step is seed + 2 * seed * 127 with int
            // wraparound.
            int step = key + (seed + key) * 127;
            acc = (acc << 26) + (0x3a983ada ^ step);
            int rounds = 3;
            // The do-while runs with rounds 3, 2 and 1, so there are three passes, and each pass
            // adds a different rounds value into acc.
            do {
                int diff = acc - (step - acc);
                acc = diff ^ 983055066 + rounds + (diff + 983055066) * 497;
            } while (--rounds > 0);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(acc, j & 0x1f) != step) {
                    step ^= acc >>> (seed & 0x1f);
                } else {
                    step -= 983055066 + acc ^ ((0x3a983ada | j) ^ 0x218);
                }
            }
            // Only the low 5 bits of value reach key, as a rotation count. For example, 35 & 0x1f
            // is 3, so values 3 and 35 give the next element the same key.
            key = Integer.rotateRight(983055066, value & 0x1f);
            result[i] = Integer.rotateLeft(983055066, 29) + acc ^ key;
        }
        return result;
    }

    /**
     * Builds a list of longs whose length comes from number. Each entry packs two mixed ints.
     */
    public List<Long> expandLongs(int number) {
        int state = seed ^ number;
        int reversed = Integer.reverseBytes(state);
        int acc = 983055319;
        int mix = reversed ^ 0x3a983bd7;
        List<Long> result = new ArrayList<Long>();
        // Zero or negative number gives an empty list, number 10 gives 10 entries, and number 100
        // is capped at 64.
        int limit = Math.min(64, Math.max(0, number));
        for (int i = 0; i < limit; i++) {
            // index runs from limit-1 down to 0, so the first entry is computed with the highest
            // index.
            int index = limit - 1 - i;
            int base = acc + index ^ (state ^ mix);
            int rotated = Integer.rotateRight(base, mix & 0x1f);
            int folded = base ^ Integer.reverse(base) ^ rotated;
            acc = (folded ^ (Integer.reverse(index) ^ mix) + (folded - mix)) - (Integer.reverseBytes(mix) ^ mix);
            for (int j = 0; j < 2; j++) {
                int keyed = seed ^ acc;
                mix = Integer.rotateRight(state, mix & 0x1f) ^ keyed;
                // >> is an arithmetic shift, so a negative mix stays negative after the shift.
                acc += mix >> (mix & 0x1f);
            }
            // The high half is ((rotateLeft(acc, 12) - mix) ^ state) shifted left by 32. The low
            // half is acc masked to 32 bits, because << binds tighter than ^, which binds looser
            // than &. The mask stops sign extension: acc = -1 gives 0x00000000FFFFFFFFL, not -1L,
            // so the high half stays intact.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes one int with seed and no input loop. state is seed ^ number, and number is used again
     * in the switch and the final fold.
     */
    public int mixInt(int number) {
        int state = seed ^ number;
        int reversed = Integer.reverseBytes(state);
        int acc = 983055076;
        int mix = reversed ^ 0x3a983ae4 ^ seed;
        Integer.reverse(983055076);
        for (int i = 0; i < 4; i++) {
            // Each round adds state three times, so after four rounds acc is the start value plus
            // 12 * state, wrapping. For state = 1 that is 983055076 + 12.
            acc = acc + state + (state + state);
        }
        // (acc * state) & 3 gives 0..3, which picks one of the four cases below.
        switch (acc * state & 3) {
            case 0:
                state -= acc << (mix & 0x1f);
                break;
            case 1:
                state = Integer.rotateLeft(mix, number & 0x1f) + (acc + number) * 443;
                break;
            case 2:
                acc = Integer.reverseBytes(acc) ^ mix;
                break;
            case 3: {
                int doubled = mix + mix;
                // doubled * 397 - doubled * 423 is -26 * doubled, that is -52 * mix, so mix
                // becomes -51 times itself. For example, mix = 1 gives -51.
                mix += doubled * 397 - doubled * 423;
                break;
            }
            default:
                acc ^= mix * state ^ acc - acc;
                break;
        }
        // Parsed as mix - ((highestOneBit(number) ^ mix) - rotateLeft(state, mix & 0x1f)).
        int folded = mix - ((Integer.highestOneBit(number) ^ mix) - Integer.rotateLeft(state, mix & 0x1f));
        int low = Integer.lowestOneBit(seed) ^ state ^ acc;
        return Integer.rotateLeft(low, 19) - (folded ^ state * state + (low + low)) ^ state;
    }

    /**
     * First passes value through HashMixer6.mixInt, then mixes that result with seed in the same
     * style as the rest of this class.
     */
    public int digestInt(int value) {
        // A new HashMixer6 is created on every call. Its result feeds both state and mix below.
        int mixed = new HashMixer6().mixInt(value);
        int state = seed ^ mixed;
        int base = Integer.reverseBytes(state) ^ 0x3a983a6e;
        int acc = base >> (state & 0x1f) ^ 983054958 + Integer.rotateRight(base, seed & 0x1f);
        int mix = acc ^ mixed;
        // base ^ lowestOneBit(base) clears the lowest set bit of base. The else branch runs only
        // when that equals the HashMixer6 result.
        if ((base ^ Integer.lowestOneBit(base)) != mixed) {
            acc = mix ^ Integer.reverse(acc);
        } else {
            mix -= (mix << (mix & 0x1f)) - Integer.rotateRight(mix, acc & 0x1f);
        }
        Integer.rotateLeft(mix, mix & 0x1f);
        for (int i = 0; i < 2; i++) {
        }
        // Parsed as ((acc | mix) ^ (acc & 0x33e)) - (mix << (seed & 0x1f)).
        int tail = ((acc | mix) ^ acc & 0x33e) - (mix << (seed & 0x1f));
        return mix ^ Integer.rotateLeft(acc, 26) - tail;
    }

    /**
     * Builds min(64, max(0, number)) packed longs with the same length rule as expandLongs. Index
     * again counts down from limit-1.
     */
    public List<Long> buildLongs(int number) {
        int state = seed ^ number;
        Integer.bitCount(state);
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, number));
        int acc = 983054977;
        for (int i = 0; i < limit; i++) {
            int index = limit - 1 - i;
            Integer.lowestOneBit(index);
            int step = seed * state;
            // acc shifts by the low 5 bits of index, so entries that differ in index give
            // different acc updates even when state is equal.
            acc += (acc << (index & 0x1f)) - (step >> (step & 0x1f));
            for (int j = 0; j < 3; j++) {
                // Three rounds: if the rotated step is below acc (signed), acc is rebuilt from
                // seed and state. Otherwise acc absorbs the bit-reversed step.
                if (Integer.rotateLeft(step, state & 0x1f) < acc) {
                    acc = (seed | state) ^ state & 0x23f;
                } else {
                    acc += (Integer.reverse(step) ^ acc) + (acc - acc);
                }
            }
            // Parsed as state + ((index | acc) ^ (acc & 0x22a)). This carries the result into the
            // next entry's step.
            state += (index | acc) ^ acc & 0x22a;
            // Packs the high half (rotateLeft(acc, 4) ^ state ^ step) above the low 32 bits of
            // acc. The mask prevents sign extension, as in expandLongs.
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) ^ state ^ step) << 32 ^ acc & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds a jagged int matrix into one long, reading at most 16 rows and 16 columns per row.
     * Null and empty input return the packed initial state.
     */
    public long foldIntMatrix(int[][] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983055071;
        int mix = bits ^ 0x3a983adf;
        // Rows past 16 and columns past 16 are ignored. Null rows are skipped, so they do not
        // advance the state.
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] part = values[row];
            if (part != null) {
                int limit = Math.min(part.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = values[row][col];
                    // acc ^ acc is always 0, so step is simply (key + seed) * 665.
                    int zero = acc ^ acc;
                    int step = (key + seed) * 665 + zero;
                    int carry = mix + step ^ step + acc;
                    int rounds = 3;
                    for (int j = 0; j < 3; j++) {
                        if (carry * step == acc) {
                            step -= acc * acc;
                        } else {
                            carry ^= zero;
                        }
                    }
                    acc = carry - seed - (carry - carry);
                    mix = carry - (acc >> (step & 0x1f));
                    key = step + (mix >>> (value & 0x1f) ^ (step ^ acc));
                    // Runs with rounds 3, 2 and 1. Each pass either subtracts from key or XORs in
                    // key * rounds, depending on a signed comparison with acc.
                    do {
                        if ((key + seed) * 649 <= acc) {
                            key -= (key >>> (seed & 0x1f)) + seed * acc;
                        } else {
                            key ^= (seed + mix) * 333 ^ key * rounds;
                        }
                    } while (--rounds > 0);
                }
            }
        }
        // High half is rotateLeft(acc, 29) ^ key ^ mix. The low half is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies a string map into a new LinkedHashMap whose keys get a prefix and a hex suffix. The
     * output follows the input map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983055395;
        int mix = reversed ^ 0x3a983c23;
        Map<String, String> result = new LinkedHashMap<String, String>();
        // Null input yields an empty map rather than an exception. A null prefix is treated as "".
        if (values == null) {
            return result;
        }
        String head = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key, or below a null value, into the text "null".
            String name = String.valueOf(entry.getKey());
            int step = key + (acc + seed ^ acc + acc);
            // branch is 0..3. Zero changes step, 1 adds mix + acc into acc, and 2 or 3 applies the
            // longer expression.
            int branch = ((step | acc) ^ step & 0x34e) & 3;
            if (branch != 0) {
                acc ^= branch != 1 ? (Integer.lowestOneBit(seed) ^ acc) - (Integer.reverseBytes(mix) ^ acc) : mix + acc;
            } else {
                step ^= (acc | mix) ^ acc & 0x50;
            }
            int carry = mix + (Integer.highestOneBit(step) ^ mix);
            // Parsed as (seed | acc) ^ (acc & 0x31f) ^ (carry << (seed & 0x1f)).
            key = (seed | acc) ^ acc & 0x31f ^ carry << (seed & 0x1f);
            for (int i = 0; i < 2; i++) {
                carry = carry + ((acc + seed) * 39 + (acc + key)) - (key - seed);
            }
            mix = carry ^ carry + carry;
            // The suffix comes from Integer.toHexString, which gives lowercase digits without
            // leading zeros and treats negatives as unsigned. For example, 255 gives "ff" and -1
            // gives "ffffffff".
            String out = head + name + Integer.toHexString(Integer.rotateLeft(acc, 17) - mix ^ key);
            // If two built keys are equal, the later put replaces the earlier value and the map
            // ends up with fewer entries than the input.
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes at most the first 64 chars from last to first, as hashString does, but with a
     * different update rule.
     */
    public int hashChars(String value, int number) {
        int state = number ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 983055569;
        int mix = reversed ^ 0x3a983cd1;
        String text = value != null ? value : "";
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Signed comparison: a left shift can make state negative, which sends the loop to the
            // else branch.
            if (state << (mix & 0x1f) >= acc) {
                mix -= (acc ^ ch) - (state << (state & 0x1f));
                state += (Integer.highestOneBit(seed) ^ acc) + (acc + state) * 865;
            } else {
                acc ^= acc << (acc & 0x1f);
            }
            acc ^= (acc + state) * 47;
            // (mix * ch) & 3 is 0..3. Cases 0 and 1 have their own updates, and 2 and 3 both reach
            // the default.
            switch (mix * ch & 3) {
                case 0:
                    acc = acc * state ^ acc;
                    break;
                case 1:
                    state ^= seed * acc;
                    break;
                default:
                    acc -= acc + acc;
                    break;
            }
            // mix is reset from state before state advances by seed, so the two stay exactly seed
            // apart at the end of each pass.
            mix = state + seed;
            state += seed;
        }
        return Integer.rotateLeft(acc, 11) + mix ^ state;
    }

    /**
     * Like prefixMapKeys, but each key's String.hashCode is mixed into the state. The suffix
     * therefore depends on the key text and all earlier entries.
     */
    public Map<String, String> hashMapKeys(Map<String, String> values, String prefix) {
        int key = seed;
        int acc = 0x3a9839d5 ^ Integer.reverse(key);
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        String head = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            // A null key has become the text "null" by this point, so hashCode never sees null.
            int hash = name.hashCode();
            int step = (acc | hash) ^ acc & 0x229;
            switch ((acc + acc) * 971 & 3) {
                case 0:
                    key ^= (seed + acc) * 733;
                    break;
                case 1:
                    step += key + hash;
                    break;
                case 2:
                    step ^= seed + acc;
                    break;
                case 3:
                    step ^= acc >> (step & 0x1f);
                    break;
                default:
                    acc += (seed + acc) * 533;
                    break;
            }
            // Parsed as acc ^ (acc - hash).
            acc ^= acc - hash;
            key += (Integer.lowestOneBit(seed) ^ acc) - (key << (step & 0x1f));
            for (int i = 0; i < 2; i++) {
                acc -= (key + acc) * 419 + (key + hash) * 173;
                key += (step + acc) * 5;
            }
            // Output key is prefix + name + the lowercase hex of ((rotateLeft(step, 12) - acc) ^
            // key).
            String out = head + name + Integer.toHexString(Integer.rotateLeft(step, 12) - acc ^ key);
            result.put(out, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts strings after giving each a short hex tag, reading at most the first 32. The map
     * keeps first-seen order.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983055678;
        int mix = reversed ^ 0x3a983d3e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            // A null element hashes as 0, and below it is treated as "".
            int hash = item == null ? 0 : item.hashCode();
            int diff = mix - (key ^ acc);
            int step = (diff + seed) * 965 ^ acc;
            Integer.bitCount(seed);
            mix = (key + step) * 239;
            // Signed comparison, so any negative value takes the first branch and mixes hash into
            // key.
            if ((Integer.reverseBytes(step) ^ mix) <= 29) {
                int carry = key - (step + step) * 547;
                key = carry ^ (mix + step) * 415 + ((hash | carry) ^ carry & 0x252);
            } else {
                mix += key * step - (seed ^ key);
            }
            acc = step ^ (Integer.lowestOneBit(mix) ^ key);
            String raw = values[i];
            // The element is trimmed and given a one- or two-digit hex tag from the low 5 bits
            // (0..31). For example, " a " with tag value 17 becomes "a11". The tag depends on
            // running state, so equal strings at different positions can get different tags.
            String text = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - mix ^ key) & 0x1f);
            Integer count2 = result.get(text);
            // Starts a new text at 1 and increments an existing count.
            result.put(text, count2 == null ? 1 : count2 + 1);
        }
        return result;
    }

    /**
     * Chains ints through key, acc and mix for at most 32 elements. Each output depends on all
     * earlier values.
     */
    public int[] chainInts(int[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983055344;
        int mix = bits ^ 0x3a983bf0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            // The rotated acc masked with 3 picks the update. Value 3 falls to the default, which
            // folds key - mix into acc.
            switch (Integer.rotateRight(acc, shift) & 3) {
                case 0:
                    key += acc << shift ^ (key + value) * 481;
                    break;
                case 1:
                    mix -= Integer.rotateLeft(key, shift);
                    break;
                case 2:
                    // mix ^ mix is 0, so after the next line key equals mix ^ value.
                    key = mix ^ mix;
                    key += mix ^ value;
                    break;
                default:
                    acc += key - mix;
                    break;
            }
            // value enters through a product with acc, so when acc is 0 this term drops the value.
            int carry = key - value * acc;
            int step = mix ^ acc - mix;
            key = carry - ((step | step) ^ step & 0x156 ^ (carry + acc) * 205);
            for (int j = 0; j < 1; j++) {
                if ((acc ^ step) > key) {
                    step += step << (acc & 0x1f) ^ acc + step;
                } else {
                    step = acc << (acc & 0x1f);
                }
            }
            mix = step - (step + acc);
            // Parsed as (rotateLeft(acc, 20) - mix) ^ key.
            result[i] = Integer.rotateLeft(acc, 20) - mix ^ key;
        }
        return result;
    }

    /**
     * Produces up to 32 bytes. state is number ^ seed and stays the same for the whole call.
     */
    public byte[] chainBytes(byte[] values, int number) {
        int state = number ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 983054834;
        int mix = reversed ^ 0x3a9839f2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = values[i];
            int[] parts = new int[3];
            int step = acc + ((state | mix) ^ state & 0x215);
            parts[0] = (state + mix) * 175;
            parts[1] = step + mix;
            parts[2] = state >>> (state & 0x1f);
            for (int j = 0; j < 3; j++) {
                mix += state - parts[j];
            }
            // The byte is sign-extended before adding: byte -1 contributes -1, not 255.
            int carry = step ^ (current + state) * 13;
            acc = carry ^ carry - seed + (seed + carry) * 379;
            // The cast keeps the low 8 bits of rotateLeft(acc, 2) ^ state ^ mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 2) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Produces up to 32 bytes. Each input byte, sign-extended to int, feeds acc, step and state.
     */
    public byte[] rotateBytes(byte[] values, int number) {
        int state = number ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 983055123;
        int mix = reversed ^ 0x3a983b13;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = values[i];
            // acc ^ current uses the sign-extended byte, so a negative byte flips the upper 24
            // bits of acc.
            int folded = acc ^ current;
            int step = mix - (acc - current ^ folded);
            // The expression is state ^ (state & 0x208), which is state with bits 0x200 and 0x8
            // cleared. For example, 0x20C gives 4, which is at most 24. Any negative state also
            // takes this branch.
            if (((state | state) ^ state & 0x208) <= 24) {
                acc -= step ^ acc ^ step + current;
                step = step - seed + (acc + step);
            } else {
                state -= folded + (step - state);
            }
            state -= step - current;
            mix = Integer.rotateRight(step, acc & 0x1f);
            acc += current ^ acc;
            result[i] = (byte) (Integer.rotateLeft(acc, 15) - mix ^ state);
        }
        return result;
    }

    /**
     * Returns running sums: out[i] is the total of the per-element terms up to and including i,
     * and the long sum wraps on overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int key = seed;
        int acc = Integer.reverseBytes(key) ^ 0x3a983ae8;
        int rows = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[rows];
        // Accumulates across the loop. It is not reset per element.
        long result = 0L;
        for (int i = 0; i < rows; i++) {
            int value = values[i];
            // lowestOneBit of the literal is a constant, so only key decides the branch.
            if ((Integer.lowestOneBit(983055080) ^ key) >= 17) {
                acc = ((key | key) ^ key & 0x39d) - (acc + seed) * 921 + (seed + 983055080);
            } else {
                key += ((0x3a983ae8 | value) ^ 0x28) + (seed + 983055080) * 103;
            }
            acc -= value ^ acc ^ Integer.rotateLeft(key, 8);
            int step = key & 0x2af ^ (key | key);
            key = step + ((seed + step) * 799 ^ step * seed);
            // Each term is (high int << 32) ^ (constant & mask). Its low 32 bits are zero, so the
            // XOR acts like adding the constant, and every step adds the same low-half constant
            // plus a varying high half, with carries into the high bits.
            result += (long) (Integer.rotateLeft(983055080, 19) + acc ^ key) << 32 ^ 983055080 & 0xffffffffL;
            out[i] = result;
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one packed long, reading the retained elements from last to first.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983054774;
        int mix = reversed ^ 0x3a9839b6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            // XORs the two halves: 0x0000000100000002L gives 2 ^ 1 = 3. Only this folded int
            // enters the state.
            int folded = (int) (value ^ value >>> 32);
            int rotated = Integer.rotateRight(key, acc & 0x1f);
            int step = key ^ (Integer.rotateLeft(acc, folded & 0x1f) ^ (seed ^ rotated));
            key = step + step ^ rotated + step;
            int carry = Integer.reverseBytes(folded) ^ rotated;
            int next = acc - (carry + (acc + seed) * 77);
            // Parsed as (next | seed) ^ (next & 6), compared signed with 13.
            if (((next | seed) ^ next & 6) < 13) {
                key = key * key - (rotated - rotated);
                acc = next - (folded + next) * 147;
            } else {
                acc = (key | rotated) ^ key & 0x260 ^ next;
            }
            mix = (rotated + acc) * 493;
        }
        // High half is rotateLeft(acc, 1) ^ key ^ mix. The low half is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 1) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Spreads up to 32 values across eight buckets, reading from last to first. The TreeMap
     * returns bucket numbers in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983054945;
        int mix = bits ^ 0x3a983a61;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            // Values are visited from the end, so each bucket's list holds values in reverse input
            // order.
            int value = values[count - 1 - i];
            for (int j = 0; j < 3; j++) {
                acc = (acc + key) * 529 - (acc ^ mix);
            }
            mix -= (acc ^ acc) + (acc + mix);
            int step = seed + mix ^ (mix + seed) * 931;
            acc = step - (step << (key & 0x1f));
            // bucket index in 0..7
            int bucket = ((Integer.rotateLeft(acc, 16) ^ key ^ mix) & 0x7fffffff) % 8;
            // Only buckets that receive at least one value appear as keys.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            // Stores value ^ mix, not the original value. The original can be recovered only with
            // that step's mix.
            list.add(Integer.valueOf(value ^ mix));
        }
        return result;
    }

    /**
     * Folds up to a 16-by-16 jagged matrix into a packed long. Null rows are skipped and extra
     * rows or columns are ignored.
     */
    public long mixIntMatrix(int[][] values) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 983055384;
        int mix = reversed ^ 0x3a983c18;
        int rows = values == null ? 0 : Math.min(values.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] part = values[row];
            if (part == null) {
                continue;
            }
            for (int col = 0, limit = Math.min(part.length, 16); col < limit; col++) {
                int value = values[row][col];
                int step = mix + (key * mix + (acc ^ seed));
                acc = (key << (seed & 0x1f)) - (step + key);
                int carry = step - (step * acc ^ (Integer.bitCount(seed) ^ step));
                // A single pass: key is either replaced by an arithmetic shift of carry or has acc
                // XORed in, depending on a signed comparison.
                for (int j = 0; j < 1; j++) {
                    if (((key | acc) ^ key & 0xfb) < key) {
                        key = carry >> (seed & 0x1f);
                    } else {
                        key += acc ^ key;
                    }
                }
                // Overwrites key from carry and value, so the previous step only reaches this key
                // through carry.
                key = Integer.rotateRight(carry, key & 0x1f) ^ value * carry;
                for (int j = 0; j < 2; j++) {
                    if (Integer.rotateLeft(acc, j & 0x1f) != carry) {
                        carry -= Integer.highestOneBit(seed) ^ acc;
                    } else {
                        carry = carry + j ^ (Integer.reverse(carry) ^ key);
                    }
                }
                mix = (carry | acc) ^ acc & 0x27a ^ acc + key;
            }
        }
        // High half is (rotateLeft(acc, 4) + mix) ^ key. The low half is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 4) + mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints. The low 5 bits of each value act as shift and rotate counts in several
     * steps.
     */
    public int[] mixIntsWithShift(int[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983054935;
        int mix = reversed ^ 0x3a983a57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            mix = Integer.rotateRight(acc, mix & 0x1f) - ((key | key) ^ key & 0xc3);
            acc += mix + acc;
            // Rotated mix masked with 3 picks an update. Value 3 falls to the default.
            switch (Integer.rotateRight(mix, acc & 0x1f) & 3) {
                case 0:
                    mix ^= acc;
                    break;
                case 1:
                    acc = key * mix - (mix << (value & 0x1f));
                    break;
                case 2:
                    key ^= acc - seed ^ (Integer.bitCount(value) ^ key);
                    break;
                default:
                    key += (key | mix) ^ key & 0x2f8 ^ mix << (value & 0x1f);
                    break;
            }
            // Signed comparison, so any negative rotation result goes to the else branch.
            if (Integer.rotateRight(acc, value & 0x1f) > 3) {
                int step = acc + Integer.rotateLeft(mix, seed & 0x1f);
                acc = step + ((mix | step) ^ mix & 0x189);
            } else {
                mix ^= (key | key) ^ key & 0x1c2;
            }
            // (key | key) ^ key & 0x20b is key ^ (key & 0x20b). XORing that into key leaves key &
            // 0x20b, so key keeps only the bits in 0x20b before the output.
            key ^= (key | key) ^ key & 0x20b;
            result[i] = Integer.rotateLeft(acc, 1) - mix ^ key;
        }
        return result;
    }

    /**
     * Splits the first 64 chars, in order, into consecutive pieces. Concatenating the returned
     * list gives back that prefix.
     */
    public List<String> splitWords(String value) {
        int key = seed;
        int acc = 0x3a9839dc ^ Integer.bitCount(key);
        String text = value != null ? value : "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int product = acc * key;
            int step = acc ^ (key + key) * 971;
            for (int j = 0; j < 4; j++) {
                step -= (key ^ step) - step * ch;
                product -= (seed + key) * 197 + (product ^ product);
            }
            acc = step - ((step >> (seed & 0x1f)) - (step - seed));
            // Each char is appended before the split test, so a split ends a piece after the
            // current char and no piece starts empty.
            current.append(ch);
            // A piece closes when bits 0 and 2 of the mixed value are both clear. For "abc",
            // splitting only after 'b' yields ["ab", "c"].
            if (((Integer.rotateLeft(product, 18) - acc ^ key) & 5) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Adds the unfinished tail. Empty or null input returns an empty list.
        if (current.length() > 0) {
            result.add(current.toString());
        }
        return result;
    }

    /**
     * Folds up to 32 longs in order. Each long is first reduced to the XOR of its two halves.
     */
    public long foldLongPairs(long[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983055228;
        int mix = bits ^ 0x3a983b7c;
        for (int i = 0, limit = values == null ? 0 : Math.min(values.length, 32); i < limit; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int step = key - (mix - acc);
            // acc ^ acc is 0, so this branch runs only when acc is 0.
            if ((acc ^ acc) == acc) {
                acc = acc - ((Integer.lowestOneBit(seed) ^ mix) + ((acc | step) ^ acc & 0x172))
                        + (seed * step ^ step >> (mix & 0x1f));
            } else {
                mix = step - step ^ acc >> (folded & 0x1f);
            }
            key = step ^ Integer.rotateLeft(mix, seed & 0x1f) + acc * folded;
            acc ^= mix * acc;
            int carry = key - key + (mix & 0x1e7 ^ (mix | folded));
            mix = carry + (folded + carry + ((carry | acc) ^ carry & 0x2ea));
        }
        // High half is (rotateLeft(acc, 26) - mix) ^ key. The low half is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 26) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into pieces like splitWords, but walks them from last to first.
     * Each piece and their joined order are reversed text.
     */
    public String[] splitChunks(String value) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983055526;
        int mix = reversed ^ 0x3a983ca6;
        String text = value != null ? value : "";
        int limit = Math.min(text.length(), 64);
        List<String> result = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // Reading from limit-1 down means "abcd" is appended as d, c, b, a, so joining the
            // result gives "dcba".
            char ch = text.charAt(limit - 1 - i);
            for (int j = 0; j < 2; j++) {
                int shifted = acc - (key << (key & 0x1f));
                acc = shifted ^ (shifted + mix) * 865 + key * j;
            }
            int low = mix - (Integer.lowestOneBit(key) ^ mix);
            int square = key * key - (acc ^ acc);
            mix = low - ((low | square) ^ low & 0x3a8);
            int step;
            if (mix - seed <= square) {
                acc = acc * square - (acc + square) * 467;
                step = square - (mix + ch) * 637;
            } else {
                step = acc - ch;
            }
            acc += acc ^ ch;
            key = step * ch - (Integer.highestOneBit(ch) ^ acc);
            current.append(ch);
            // A piece closes when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(acc, 10) - mix ^ key) & 2) == 0) {
                result.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            result.add(current.toString());
        }
        // Converts the collected pieces to an array. Empty input gives a zero-length array.
        return result.toArray(new String[result.size()]);
    }

    /**
     * Scales up to 32 doubles by a factor computed from their bit patterns and the running state.
     */
    public double[] scaleDoubles(double[] values) {
        int key = seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 983055447;
        int mix = reversed ^ 0x3a983c57;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Takes only the low 32 bits of the IEEE 754 bit pattern. Values that differ only in
            // their upper bits mix the same here.
            int lowBits = (int) Double.doubleToLongBits(values[i]);
            int step = mix ^ Integer.rotateLeft(key, key & 0x1f) + (mix + acc) * 327;
            // Signed test: the first branch runs when seed and key have the same sign bit.
            if ((seed ^ key) >= 0) {
                step ^= key * lowBits;
            } else {
                acc -= ((acc | acc) ^ acc & 0x1a6) + (key + step);
            }
            acc ^= (key | step) ^ key & 0x1f5;
            mix = (Integer.bitCount(step - Integer.rotateRight(acc, lowBits & 0x1f)) ^ acc) + (key - lowBits);
            key = (key & 0xc5 ^ (key | mix)) - (lowBits + mix) * 49;
            // Multiplies by (m + 1) / (|mix| + 1), where m is 0..127. For example, 2.0 with m = 3
            // and mix = -1 gives 2 * 4 / 2 = 4.0. Casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Zero, NaN and infinities keep their kind, because the
            // factor is positive and finite.
            result[i] = values[i] * (((Integer.rotateLeft(acc, 18) - mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Like countHashes, with a different state update. Each element is trimmed, given a hex tag of
     * 0..31, and counted in first-seen order.
     */
    public Map<String, Integer> countTrimmedHashes(String[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983054871;
        int mix = bits ^ 0x3a983a17;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String item = values[i];
            int hash = item == null ? 0 : item.hashCode();
            acc += key + key + seed * mix;
            for (int j = 0; j < 4; j++) {
                if ((Integer.lowestOneBit(mix) ^ acc) <= 3) {
                    acc -= key - mix ^ Integer.rotateRight(key, hash & 0x1f);
                } else {
                    acc += acc ^ key;
                }
            }
            Integer.reverseBytes(key);
            Integer.bitCount(mix);
            for (int j = 0; j < 4; j++) {
                key += acc + acc + (Integer.bitCount(key) ^ key);
            }
            mix = mix - ((mix | key) ^ mix & 0x34d) - Integer.rotateRight(key, hash & 0x1f);
            String raw = values[i];
            // The tag comes from ((rotateLeft(acc, 3) + mix) ^ key) & 0x1f. A null element becomes
            // "" plus its tag.
            String text = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) + mix ^ key) & 0x1f);
            Integer previous = result.get(text);
            result.put(text, previous == null ? 1 : previous + 1);
        }
        return result;
    }

    /**
     * Scans up to 32 values and returns the index whose mixed word equals target, or -1. target
     * also seeds the state.
     */
    public int findIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 983055645;
        int mix = reversed ^ 0x3a983d1d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 if nothing matches. A later match overwrites an earlier one, so the last
        // matching index is returned.
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int shift = value & 0x1f;
            int step = acc + value - Integer.rotateLeft(mix, shift);
            int carry = state + ((step << (state & 0x1f)) - (Integer.lowestOneBit(seed) ^ step));
            state = carry ^ ((carry | step) ^ carry & 0x33a ^ step - carry);
            switch ((Integer.reverse(step) ^ step) & 3) {
                case 0:
                    mix = (mix + state) * 875 + seed * state;
                    break;
                case 1:
                    state += Integer.rotateRight(state, mix & 0x1f) - Integer.rotateLeft(state, shift);
                    break;
                case 2:
                    state ^= seed ^ state;
                    break;
                default:
                    step += (value + state) * 273 - (Integer.reverseBytes(seed) ^ mix);
                    break;
            }
            mix -= state - step ^ mix >>> (mix & 0x1f);
            acc = seed * state;
            for (int j = 0; j < 3; j++) {
                acc -= mix ^ Integer.reverse(seed);
                mix = Integer.bitCount(acc) ^ acc;
            }
            // Compares (rotateLeft(acc, 30) - mix) ^ state against the raw target, not against any
            // input value.
            if ((Integer.rotateLeft(acc, 30) - mix ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Produces up to 32 bytes. The input byte reaches the state through its bit count and its
     * sign-extended value.
     */
    public byte[] mixBytesAlt(byte[] values, int number) {
        int state = number ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 983055506;
        int mix = reversed ^ 0x3a983c92;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = values[i];
            // mix ^ (x ^ mix) is x, so mix becomes bitCount(current). A sign-extended byte -1
            // gives 32 and byte 1 gives 1.
            mix ^= Integer.bitCount(current) ^ mix;
            acc = state >> (acc & 0x1f);
            state += (mix >> (state & 0x1f)) + (acc + current);
            // The rotated acc masked with 3 picks the state update. Value 3 falls to the default.
            switch (Integer.rotateLeft(acc, state & 0x1f) & 3) {
                case 0:
                    acc ^= current * mix;
                    break;
                case 1:
                    state ^= (mix >> (mix & 0x1f)) + (state >> (acc & 0x1f));
                    break;
                case 2:
                    state ^= (Integer.highestOneBit(acc) ^ state) + (state + acc);
                    break;
                default:
                    state ^= acc - current;
                    break;
            }
            // The cast keeps the low 8 bits of rotateLeft(acc, 13) ^ state ^ mix.
            result[i] = (byte) (Integer.rotateLeft(acc, 13) ^ state ^ mix);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 values whose mixed word equals target, or -1.
     */
    public int findLastIndex(int[] values, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int acc = 983054880;
        int mix = reversed ^ 0x3a983a20;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int product = state * value;
            int step = mix ^ product;
            // j goes 2, 1, 0, so acc is shifted right by 2, then 1, then 0 bits across the three
            // rounds.
            for (int j = 2; j >= 0; j--) {
                step = step ^ (step + value ^ product) ^ acc >>> (j & 0x1f);
            }
            state = Integer.reverse(step) ^ step;
            mix = step - (Integer.bitCount(state) ^ acc);
            acc += Integer.rotateRight(state, mix & 0x1f) ^ state + acc;
            // Parsed as ((rotateLeft(acc, 31) + mix) ^ state) == target.
            if ((Integer.rotateLeft(acc, 31) + mix ^ state) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length is min(length, 64).
     */
    public String hashToText(String value) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int acc = 983054880;
        int mix = bits ^ 0x3a983a20;
        String text = value != null ? value : "";
        int limit = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Parsed as key - ((mix | ch) ^ (mix & 0x377) ^ ((acc | key) ^ (acc & 0x11f))).
            int step = key - ((mix | ch) ^ mix & 0x377 ^ ((acc | key) ^ acc & 0x11f));
            mix -= Integer.rotateRight(acc, acc & 0x1f) - (acc ^ mix);
            int carry = step + (mix + seed) * 423;
            switch (((carry | seed) ^ carry & 0x2af) & 3) {
                case 0:
                    carry ^= (seed + acc) * 623;
                    break;
                case 1:
                    mix ^= (carry >>> (seed & 0x1f)) - (carry + carry);
                    break;
                case 2:
                    mix ^= (acc >> (carry & 0x1f)) - (acc ^ carry);
                    break;
                case 3:
                    mix -= acc * acc;
                    break;
                default:
                    mix = carry * acc;
                    break;
            }
            key = carry - (mix - ch);
            for (int j = 0; j < 2; j++) {
                // key + acc differs from key unless acc is 0, so acc normally drops by seed twice
                // per char.
                if (key + acc != key) {
                    acc -= seed;
                } else {
                    key = (acc + acc) * 459;
                }
            }
            // printable character in the range 0x20..0x5F
            out.append((char) (((Integer.rotateLeft(acc, 22) - mix ^ key) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces up to 32 bytes. The byte is read into current, while state, mix and acc advance
     * every iteration.
     */
    public byte[] mixBytesShift(byte[] values, int number) {
        int state = number ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 983054827;
        int mix = reversed ^ 0x3a9839eb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        byte[] result = new byte[count];
        for (int i = 0; i < count; i++) {
            byte current = values[i];
            int step = acc + (Integer.rotateLeft(mix, state & 0x1f) ^ state << (mix & 0x1f));
            int carry = mix ^ (Integer.highestOneBit(seed) ^ state);
            state += seed ^ state ^ (Integer.reverse(state) ^ state);
            int rotated = Integer.rotateRight(carry, carry & 0x1f);
            mix = rotated - rotated * step;
            // Integer.bitCount(0) is 0, so the last term is just state.
            acc = step ^ Integer.rotateRight(mix, mix & 0x1f) + (Integer.bitCount(0) ^ state);
            int rounds = 3;
            // Three passes with rounds 3, 2 and 1. Each pass roughly doubles state and subtracts
            // rounds.
            do {
                int next = state + (Integer.rotateLeft(mix, state & 0x1f) + Integer.rotateRight(acc, acc & 0x1f));
                state = next + (next - rounds);
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of (rotateLeft(acc, 13) - mix) ^ state.
            result[i] = (byte) (Integer.rotateLeft(acc, 13) - mix ^ state);
        }
        return result;
    }

    /**
     * Copies a string map into a LinkedHashMap whose keys become prefix + key + hex suffix. Values
     * are kept as text.
     */
    public Map<String, String> hashMapValues(Map<String, String> values, String prefix) {
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 983054918;
        int mix = reversed ^ 0x3a983a46;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (values == null) {
            return result;
        }
        // A null prefix is treated as "". A null map returned an empty result above.
        String text = prefix != null ? prefix : "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int step = acc + ((seed | key) ^ key & 0x185);
            int rounds = 2;
            // Two passes, with rounds 2 then 1. The product is compared signed with rounds.
            do {
                if ((mix + step) * 265 <= rounds) {
                    key -= Integer.rotateRight(step, seed & 0x1f);
                } else {
                    step ^= Integer.reverseBytes(mix) ^ step;
                }
            } while (--rounds > 0);
            acc = (step + seed) * 885;
            mix = mix - (mix + mix) * 69 - (key ^ key);
            // mix - mix is 0, so key becomes -(acc * mix), wrapping. For acc = 2 and mix = 3 that
            // is -6.
            key = mix - mix - acc * mix;
            String hashed = name + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ key ^ mix);
            // Equal built keys overwrite each other, so later entries win.
            result.put(text + hashed, String.valueOf(entry.getValue()));
        }
        return result;
    }
}
