/*
 * Derives deterministic results from the public seed and the caller's input: ints, packed longs,
 * sorted or scaled arrays, split strings, tagged map keys, histograms and buckets. Each routine
 * sets up its own local registers (usually acc, state and mix) from seed and fixed constants,
 * walks a capped input forward or backward, and updates the registers once per element. Its output
 * comes from the final or running register values. No routine writes seed or salt, so calls share
 * no state and may run in any order, and the same seed and input always give the same result. Null
 * inputs are treated as empty, and inputs are cut to 32 elements, 64 characters or 16 by 16 matrix
 * cells.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash97.MixHasher;

// Deterministic integer/string mixing routines driven by the instance seed.
public final class HashMixer9 {

    /**
     * Public and mutable, and read afresh by every call (several loops re-read it per element), so
     * a new value changes all later results; nothing in this class assigns it after
     * initialisation.
     */
    public int seed = 699277;
    /**
     * Assigned once by the no-argument constructor and final thereafter.
     */
    public final long salt;

    public HashMixer9() {
        salt = 341017970L;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order, each key extended by a hex tag
     * computed from registers carried across entries, so a key's tag depends on every entry before
     * it. A null map gives an empty map, a null prefix acts as empty, and null keys or values
     * become "null" through String.valueOf. If two tagged keys happen to match, the later entry
     * overwrites the earlier one.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018802;
        int mix = reverseBytes ^ 0x145388b2;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // Subtraction binds tighter than XOR, so this is mix ^ (state - hashCode).
            int step = mix ^ state - hashCode;
            // highestOneBit is zero only for zero, and XOR with zero leaves step unchanged, so
            // this branch runs for every key whose hashCode is non-zero and the else branch only
            // when it is zero.
            if ((Integer.highestOneBit(hashCode) ^ step) != step) {
                // Parsed as ((rotateRight(step) - rotateRight(state)) >>> (step & 0x1f)) ^ ((step
                // + step) * 97); the & 0x1f masks keep rotation and shift distances in 0..31.
                state = Integer.rotateRight(step, acc & 0x1f) - Integer.rotateRight(state, seed & 0x1f) >>> (step & 0x1f)
                        ^ (step + step) * 97;
            } else {
                acc -= (state + acc) * 153;
            }
            // do-while with --rounds > 0 runs the body exactly four times (rounds 4, 3, 2, 1).
            int rounds = 4;
            do {
                step += (seed + state) * 829 + (state << (step & 0x1f));
                state -= Integer.rotateLeft(acc, acc & 0x1f);
            } while (--rounds > 0);
            // Multiplication binds first, so folded = step ^ (hashCode * acc), with int overflow
            // wrapping silently.
            int folded = step ^ hashCode * acc;
            state += (folded ^ acc) + (seed + acc) * 387;
            int doubled = state + state;
            mix = folded - (doubled + doubled * 511);
            // toHexString prints the tag as unsigned hex without leading zeros, so it is one to
            // eight characters, for example -1 gives "ffffffff" and 26 gives "1a".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 13) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Computes a single int from value and seed with no loop over input; the same pair always
     * yields the same result.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverseBytes(mixed) ^ 0x145387b0;
        // Three fixed rounds; each one subtracts the same seed-derived constant from mixed, so
        // mixed falls by three times that amount, wrapping on overflow.
        for (int round = 0; round < 3; round++) {
            acc += Integer.reverseBytes(mixed) ^ mixed;
            mixed -= (seed | 0x145387b0) ^ 0x290;
        }
        // Parsed as 3 & (mixed - acc), giving 0..3; values 2 and 3 both take the rotation branch,
        // 1 takes the middle one, 0 the shift below.
        int sel = 3 & mixed - acc;
        if (sel != 0) {
            if (sel != 1) {
                int rotated = Integer.rotateLeft(341018544, acc & 0x1f);
                mixed -= 341018544 * seed ^ rotated;
            } else {
                acc -= mixed - 341018544 ^ Integer.rotateLeft(mixed, 16);
            }
        } else {
            // Only the low five bits of value pick the shift, so values 1 and 33 shift the
            // constant by the same distance here.
            acc -= 341018544 << (value & 0x1f);
        }
        int first = Integer.rotateLeft(acc, seed & 0x1f) + (Integer.reverse(mixed) ^ acc);
        int second = mixed ^ (Integer.rotateRight(first, seed & 0x1f) ^ (Integer.reverse(first) ^ mixed));
        int shift = second & 0x1f;
        int third = acc + (second * acc - Integer.rotateRight(acc, shift));
        int fourth = first + (value + first ^ third + third);
        int fifth = third + (fourth - second + Integer.rotateLeft(second, shift));
        // Parsed as (rotateLeft(fourth, 4) - fifth) ^ second.
        return Integer.rotateLeft(fourth, 4) - fifth ^ second;
    }

    /**
     * Folds at most the first 32 longs, visiting them from last to first; for 40 inputs idx 0
     * reads values[31], idx 31 reads values[0], and indices 32 to 39 are ignored. Null or empty
     * input returns a long built from the initial registers alone.
     */
    public long mixLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018143;
        int mix = reverse ^ 0x1453861f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            // Folds a long to an int by XOR of its high and low halves, for example
            // 0x0000000100000002L becomes 3.
            int folded = (int) (value ^ value >>> 32);
            int step;
            if ((state + acc) * 875 != folded) {
                step = (state + mix) * 841;
                // Updates acc only on the branch where the product differs from folded; the equal
                // case changes step alone.
                acc -= (mix ^ step) - (Integer.bitCount(seed) ^ mix);
            } else {
                step = state - (mix + mix) * 815;
            }
            acc += Integer.lowestOneBit(folded) ^ step ^ Integer.rotateRight(step, step & 0x1f);
            // & binds tighter than ^, so this is (step | mix) ^ (mix & 0x3d4).
            state = (step | mix) ^ mix & 0x3d4;
            mix += Integer.lowestOneBit(seed) ^ acc;
        }
        // Packs two ints into a long: the high word is ((rotateLeft(state, 17) - mix) ^ acc)
        // shifted up 32, and the low word is state masked to 32 unsigned bits. The mask keeps a
        // negative state from sign-extending into the high word, so the low word always equals
        // state exactly.
        return (long) (Integer.rotateLeft(state, 17) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at points chosen by register bits, not
     * by spaces or other characters. Joining the pieces gives back the truncated text, and null or
     * empty text gives an empty array.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018347;
        int mix = reverse ^ 0x145386eb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            int base = seed;
            // Shift distance is base & 0x1f, so only the low five bits of seed move mix here.
            int first = state + (mix << (base & 0x1f));
            int second = acc ^ (first + acc ^ mix * first);
            int third = second ^ ((second + first) * 651 ^ (first ^ second));
            // Compares signed ints, so a negative first can fall either way depending on the XOR
            // with seed's bit count.
            if ((Integer.bitCount(base) ^ first) <= first) {
                third ^= (mix + ch) * 643;
                first += third;
            } else {
                mix += first >> (mix & 0x1f);
            }
            // Parsed as first ^ (first + first).
            state = first ^ first + first;
            // mix - mix is zero, so acc simply becomes third.
            acc = third - (mix - mix);
            builder.append(ch);
            // The piece ends after the current character when bits 1 and 2 of (rotateLeft(state,
            // 29) + mix) ^ acc are both zero; bit 0 does not matter.
            if (((Integer.rotateLeft(state, 29) + mix ^ acc) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last unfinished piece so no character is lost; every piece holds at least
        // one character, so no empty strings appear.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to the first 32 longs, last to first, through a four-part state update per element,
     * and packs state and registers into one long as the other fold routines do.
     */
    public long foldLongs(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018767;
        int mix = bitCount ^ 0x1453888f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            // Allocated per element and filled before use, so no values leak from one element to
            // the next.
            int[] parts = new int[4];
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Doubles the effect of acc on state first, then acc takes the new state; the order
            // matters because acc reads the updated state.
            state += acc ^ state;
            acc ^= state;
            parts[0] = mix ^ state;
            // acc ^ acc is always zero, so this part only adds acc * 489 into the XOR below.
            parts[1] = acc ^ acc;
            parts[2] = mix ^ Integer.reverse(folded);
            parts[3] = acc - folded;
            // XORs the four parts into state in a fixed order; since each term adds acc before
            // multiplying, changing the order changes the result only through the values, not the
            // count.
            for (int part = 0; part < 4; part++) {
                state ^= (parts[part] + acc) * 489;
            }
            for (int part = 0; part < 3; part++) {}
            // Parsed as (acc | folded) ^ (acc & 0x393).
            mix = (acc | folded) ^ acc & 0x393;
        }
        return (long) (Integer.rotateLeft(state, 5) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to the first 32 ints, visited last to first, into buckets 0..5. The TreeMap lists
     * bucket keys in ascending order, and only buckets that got a value exist. Each stored entry
     * is value ^ mix with the mix reached after that element, not the raw input.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018155;
        int mix = reverseBytes ^ 0x1453862b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            mix += acc;
            int first = (seed | mix) ^ mix & 0x3e5;
            int shift = state & 0x1f;
            int second = first - Integer.rotateRight(state, shift);
            int base = seed;
            // Parsed as (mix - base) & 3, so sel is 0..3 and each value picks one update below.
            int sel = mix - base & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        // second - (second - mix) leaves second equal to mix.
                        second -= second - mix;
                    } else {
                        mix -= state;
                    }
                } else {
                    state = (state ^ value) + (second + value);
                }
            } else {
                state -= (second << shift) + mix * value;
            }
            // Signed comparison; the branch chosen decides whether acc takes the multiplied form
            // or the additive one.
            if ((mix ^ base) < second) {
                acc = second + (second + value) * 221;
                state -= acc + value + (state >>> (base & 0x1f));
            } else {
                acc = second + (mix - value + (base + second));
            }
            // Clearing the sign bit before % 6 keeps the bucket in 0..5; without it a negative
            // value such as -7 would give -1.
            int bucket = ((Integer.rotateLeft(state, 3) + mix ^ acc) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // To recover an input from its stored entry, a caller would need the mix that held
            // right after that element, since value ^ mix ^ mix returns value.
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, forward, using a different register
     * walk from splitWords; the piece boundary is decided by a single bit, so cuts tend to be
     * denser.
     */
    public String[] splitWordsAlt(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018870;
        int mix = reverse ^ 0x145388f6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Three rounds, each folding a shifted acc into mix; acc does not change inside the
            // loop.
            for (int round = 0; round < 3; round++) {
                mix ^= acc >>> (acc & 0x1f);
            }
            int shift = ch & 0x1f;
            // Only the low five bits of the character set the shift, so characters 32 apart use
            // the same distance.
            acc = acc + (mix - acc - (state - ch)) + (mix >>> shift);
            int base = seed;
            state = state + (acc - state ^ acc - base) - ((Integer.highestOneBit(base) ^ mix) - Integer.rotateLeft(mix, shift));
            // Runs four times with remaining 3, 2, 1, 0. Since acc | acc is acc, the test reads
            // (acc with bits 0x208 cleared) >= state, and each pass either resets state from seed
            // and mix or folds remaining's bit count into acc.
            for (int remaining = 3; remaining >= 0; remaining--) {
                if (((acc | acc) ^ acc & 0x208) >= state) {
                    state = seed ^ mix;
                } else {
                    acc ^= (Integer.bitCount(remaining) ^ mix) + (acc + acc);
                }
            }
            builder.append(ch);
            // Ends a piece after the current character whenever bit 0 of (rotateLeft(state, 14) -
            // mix) ^ acc is zero.
            if (((Integer.rotateLeft(state, 14) - mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one int per input, for the first 32 in the same order; registers carry over, so each
     * output depends on all earlier inputs and the seed.
     */
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018530;
        int mix = reverseBytes ^ 0x145387a2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // mix << (mix & 0x1f) uses only mix's low five bits as the distance; products wrap on
            // overflow.
            acc += (mix << (mix & 0x1f)) - mix * state;
            int step = mix ^ state;
            int rounds = 4;
            do {
                // Parsed as ((state | rounds) ^ (state & 0x30d)) == acc, compared on every one of
                // the four passes with rounds 4 down to 1.
                if (((state | rounds) ^ state & 0x30d) == acc) {
                    acc ^= step >> (step & 0x1f);
                } else {
                    state ^= step + acc;
                }
            } while (--rounds > 0);
            // step ^ step and acc ^ acc are zero, so this reduces to (step - (state >>> (value &
            // 0x1f))) ^ ((seed + state) * 751).
            mix = step - ((state >>> (value & 0x1f)) + (step ^ step)) ^ (seed + state) * 751 - (acc ^ acc);
            for (int round = 0; round < 3; round++) {
                // acc * acc wraps on overflow and can be negative, so this is not a test on the
                // true square.
                if (acc * acc <= state) {
                    mix = acc - mix + (mix - seed);
                } else {
                    state += (acc + acc) * 853;
                }
            }
            // Parsed as (rotateLeft(state, 13) - mix) ^ acc.
            result[idx] = Integer.rotateLeft(state, 13) - mix ^ acc;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output in order, with registers carried from element
     * to element.
     */
    public int[] transformInts2(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018465;
        int mix = reverse ^ 0x14538761;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step;
            // Signed comparison of a wrapped difference; the first branch also changes acc, the
            // second only step.
            if (mix - acc < state) {
                acc ^= mix >> (seed & 0x1f) ^ (mix + mix) * 293;
                step = state - (mix + state) * 185;
            } else {
                step = state + (mix + mix) * 791;
            }
            // The input enters only as the rotation distance value & 0x1f, so inputs that share
            // their low five bits, such as 3 and 35, give the same output and the same later
            // registers. Parsed as (step ^ (rotateRight(mix, ...) + ((seed | acc) ^ (acc &
            // 0x28)))) - ((acc | mix) ^ (acc & 0x2de)).
            state = (step ^ Integer.rotateRight(mix, value & 0x1f) + ((seed | acc) ^ acc & 0x28)) - ((acc | mix) ^ acc & 0x2de);
            acc -= mix;
            result[idx] = Integer.rotateLeft(state, 31) ^ acc ^ mix;
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to one output in order, choosing one of four register updates
     * per element.
     */
    public int[] transformInts3(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018652;
        int mix = bitCount ^ 0x1453881c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int step = mix + (acc >>> (mix & 0x1f));
            // Parsed as acc ^ step ^ (step + acc).
            acc = acc ^ step ^ step + acc;
            // As in transformInts2, the input is used only through these five bits, so 1 and 33
            // are treated alike.
            int shift = value & 0x1f;
            mix = step + (Integer.rotateRight(state, shift) + (step << shift));
            // & 3 leaves 0..3: 0 rebuilds state, 1 and 2 fold mix into acc in different ways, and
            // 3 XORs acc with its own square.
            int sel = Integer.rotateRight(mix, mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            state = state & 0x5c ^ (state | mix);
                        } else {
                            acc ^= acc * acc;
                        }
                    } else {
                        acc ^= acc + acc - Integer.rotateRight(mix, state & 0x1f);
                    }
                } else {
                    acc += acc * mix ^ mix + mix;
                }
            } else {
                state = Integer.reverse(mix) ^ mix ^ seed * acc;
            }
            result[idx] = Integer.rotateLeft(state, 5) ^ acc ^ mix;
        }
        return result;
    }

    /**
     * Passes value through MixHasher.mixInt on a fresh instance, so value reaches the result only
     * through that return value, then mixes the result with seed.
     */
    public int mixWithHelper(int value) {
        int hashed = new MixHasher().mixInt(value);
        int mixed = seed ^ hashed;
        int acc = Integer.reverseBytes(mixed) ^ 0x14538843;
        for (int round = 0; round < 3; round++) {
            // Three rounds; when the comparison holds, mixed is replaced by a constant shifted
            // right by seed's low five bits, dropping its earlier content.
            if ((Integer.reverseBytes(seed) ^ mixed) > acc) {
                mixed = 341018691 >> (seed & 0x1f);
            } else {
                // mixed - mixed is zero, so each pass XORs acc with lowestOneBit(round) ^ acc; for
                // round 0 that zeroes acc, for round 1 it sets acc to 1, for round 2 to 2.
                acc ^= (Integer.lowestOneBit(round) ^ acc) - (mixed - mixed);
            }
        }
        int first = 341018691 - (Integer.lowestOneBit(341018691) ^ mixed);
        int second = mixed - ((mixed | acc) ^ mixed & 0x1fb);
        int third = Integer.rotateLeft(second, hashed & 0x1f) ^ ((second | first) ^ second & 0x2d8) ^ second;
        // first * first wraps, so the choice depends on the wrapped product being at least acc.
        int fourth = first * first >= acc ? first + (acc + first) * 809 : first - (Integer.reverseBytes(1) ^ third);
        // acc | acc is acc, so the right side is acc with bits 0x11d cleared.
        int fifth = (acc + acc) * 763 ^ (acc & 0x11d ^ (acc | acc));
        // Parsed as third ^ (rotateLeft(fourth, 6) - fifth).
        return third ^ Integer.rotateLeft(fourth, 6) - fifth;
    }

    /**
     * Counts the first 32 keys by trimmed text plus a hex tag taken from registers, so the same
     * trimmed text can land under different tags and is then counted separately. Null keys count
     * as "" and hash as 0. The LinkedHashMap keeps the order in which each tagged key first
     * appears.
     */
    public Map<String, Integer> countTrimmedKeysAlt(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018572;
        int mix = bitCount ^ 0x145387cc;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            int first = mix - (seed * mix - (state & 0x3c1 ^ (hash | state)));
            int rounds = 3;
            int second;
            // Three rounds, but first and seed do not change inside, so every pass XORs acc with
            // the same value and the net effect equals one XOR.
            do {
                second = (seed + first) * 697;
                acc ^= Integer.highestOneBit(first) ^ second;
            } while (--rounds > 0);
            mix = (first & 0x23f ^ (first | second)) + (Integer.lowestOneBit(seed) ^ second);
            int third = acc - second;
            acc += third * third;
            state = third ^ (mix + acc) * 621 + (acc + acc);
            String raw = keys[idx];
            // trim removes leading and trailing characters up to space, so "  a\t" and "a" share
            // text and differ only if their tags differ.
            String trimmed = raw == null ? "" : raw.trim();
            int total = 1;
            // The tag is the masked value 0..31 in hex, one or two characters; for 26 the key "a"
            // becomes "a1a".
            String tagged = trimmed + Integer.toHexString((Integer.rotateLeft(state, 1) - mix ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                // First sight stores 1; each repeat stores one more than the count found, so
                // counts are always at least 1.
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Counts the first 32 keys by trimmed text plus a register-derived hex tag, like
     * countTrimmedKeysAlt but with a different register walk.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018483;
        int mix = bitCount ^ 0x14538773;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash = key == null ? 0 : key.hashCode();
            // Parsed as mix -= lowestOneBit(state) ^ acc ^ (mix >>> (mix & 0x1f)).
            mix -= Integer.lowestOneBit(state) ^ acc ^ mix >>> (mix & 0x1f);
            int step = acc - (mix + mix);
            int total = 1;
            // Runs once with remaining 0; lowestOneBit(0) is 0, so the test is simply step >= 31.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if ((Integer.lowestOneBit(remaining) ^ step) >= 31) {
                    mix ^= (state + step) * 727 - (state + hash) * 587;
                } else {
                    step -= step << (seed & 0x1f);
                }
            }
            int folded = step - seed * mix - Integer.rotateRight(state, mix & 0x1f);
            state += state - folded;
            acc = folded ^ state;
            String raw = keys[idx];
            // Tag uses rotation 8; the & 0x1f keeps it to one or two hex digits.
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) - mix ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each, rows top to bottom and cells right to left
     * within a row. Null rows are skipped without touching the registers, and rows of different
     * lengths are handled because each row's own width is used.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018529;
        int mix = reverse ^ 0x145387a1;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    // rows[row] is the same array as cells; the index width - 1 - col reads from
                    // the end, for width 3 giving cells 2, 1, 0.
                    int value = rows[row][width - 1 - col];
                    int step = state + value - (state ^ Integer.reverseBytes(mix)) + ((mix | acc) ^ mix & 0x292);
                    int base = seed;
                    // Adds acc + base and 79 times the same sum, that is 80 * (acc + base),
                    // wrapping on overflow.
                    mix += acc + base + (acc + base) * 79;
                    state = step + (base * acc + (mix >> (value & 0x1f)));
                    for (int round = 0; round < 1; round++) {
                        // mix ^ (h ^ mix) is h, so mix becomes the highest set bit of acc, or 0
                        // when acc is 0.
                        mix ^= Integer.highestOneBit(acc) ^ mix;
                        state = (state ^ acc) - Integer.rotateLeft(state, mix & 0x1f);
                    }
                    acc += Integer.rotateLeft(mix, acc & 0x1f);
                }
            }
        }
        // Same packing as the other folds: high word from (rotateLeft(state, 10) + mix) ^ acc, low
        // word exactly state.
        return (long) (Integer.rotateLeft(state, 10) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one long per input (first 32, in order), each being the XOR of the per-element words
     * up to and including that index, so result[i] ^ result[i - 1] recovers element i's word.
     */
    public long[] expandLongs(int[] values) {
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x1453862d;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            Integer.rotateRight(state, seed & 0x1f);
            int step = (0x1453862d ^ value) + (Integer.lowestOneBit(341018157) ^ 0x1453862d);
            int shift = acc & 0x1f;
            // step ^ step is zero, so state becomes the constant rotated right by acc's low five
            // bits.
            state = step ^ step ^ Integer.rotateRight(341018157, shift);
            Integer.rotateRight(acc, shift);
            for (int round = 0; round < 2; round++) {
                // Two passes add the same term, since acc, seed and the constant do not change
                // here.
                state += Integer.bitCount(341018157) ^ 0x1453862d ^ Integer.rotateRight(acc, seed & 0x1f);
            }
            acc ^= Integer.rotateLeft(state, 13);
            int rounds = 4;
            do {
                // Parsed as state -= ((state + acc) * 457) ^ (acc >>> (acc & 0x1f)).
                state -= (state + acc) * 457 ^ acc >>> (acc & 0x1f);
                int bias = (0x1453862d | acc) ^ 9;
                // A wrapping multiply-add; the bias is rebuilt from the new acc on each of the
                // four passes.
                acc = acc * seed + bias;
            } while (--rounds > 0);
            // The low 32 bits of each element's word are the fixed constant, so running's low word
            // alternates: equal to it after index 0, 2, 4 and zero after index 1, 3, 5.
            running ^= (long) (Integer.rotateLeft(341018157, 31) ^ acc ^ state) << 32 ^ 341018157 & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Same contract as tagMapKeys (new LinkedHashMap, input order, null map gives empty, null
     * prefix acts as empty), but the tag comes from a different register walk.
     */
    public Map<String, String> tagMapKeysWithSeed(Map<String, String> map, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018604;
        int mix = reverse ^ 0x145387ec;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            int shift = hashCode & 0x1f;
            // Parsed as mix ^ (rotated + rotateRight(acc, shift)) ^ rotateLeft(acc, shift).
            int first = mix ^ rotated + Integer.rotateRight(acc, shift) ^ Integer.rotateLeft(acc, shift);
            int base = seed;
            // Parsed as first ^ (state - base - (first + acc) * 163).
            int second = first ^ state - base - (first + acc) * 163;
            // acc | acc is acc, so this adds (acc with bits 0xd cleared) ^ (second - state).
            acc += (acc | acc) ^ acc & 0xd ^ second - state;
            Integer.rotateRight(second, base & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Each pass sets state to 2 * state - seed, so three passes give 8 * state - 7 *
                // seed, wrapping.
                state += state - seed;
            }
            // second ^ (second ^ state) is state, so mix now equals state.
            mix = second ^ (second ^ state);
            // Parsed as (state << (mix & 0x1f)) & 3; any left shift of 2 or more clears the low
            // two bits, so sel is non-zero only when mix & 0x1f is 0 or 1; for a distance of 5,
            // sel is 0 and acc is multiplied by mix.
            int sel = state << (mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    acc += mix - seed;
                } else {
                    state -= mix - seed + (acc - acc);
                }
            } else {
                acc *= mix;
            }
            // Tag is unsigned hex of (rotateLeft(state, 22) - mix) ^ acc.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 22) - mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Steps the registers once per element for up to 32 elements, last to first, and packs the
     * result like the other folds.
     */
    public long foldLongsAlt(long[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341017998;
        int mix = reverseBytes ^ 0x1453858e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            for (int round = 0; round < 2; round++) {
                // Two passes; the rotation distance is state's low five bits, which does not
                // change between them.
                acc += Integer.rotateLeft(acc, state & 0x1f) - (mix ^ state);
            }
            // mix - mix is zero, so step equals mix.
            int step = mix ^ mix - mix;
            state -= state * step ^ Integer.rotateLeft(step, state & 0x1f);
            // mix becomes step - step * step, with wrapping multiplication.
            mix = step - step * step;
        }
        // High word (rotateLeft(state, 20) - mix) ^ acc, low word exactly state.
        return (long) (Integer.rotateLeft(state, 20) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four rounds that feed state and mixed into each other, then
     * a short chain of derived values; no input is capped or stored.
     */
    public int mixIntAlt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int state = 341018160;
        int acc = reverse ^ 0x14538630;
        int rounds = 4;
        do {
            // mixed * mixed wraps, and state both reads and writes itself, so round order matters.
            state ^= mixed * mixed + (state - acc);
            // mixed - mixed is zero; the rotation distance is mixed's own low five bits.
            mixed ^= Integer.rotateLeft(state, mixed & 0x1f) + (mixed - mixed);
        } while (--rounds > 0);
        // Parsed as acc ^ (mixed - value).
        int first = acc ^ mixed - value;
        int second = first + ((mixed >>> (value & 0x1f)) - (first >>> (mixed & 0x1f)));
        int third = second - Integer.rotateLeft(mixed, second & 0x1f);
        int fourth = mixed + (third + third);
        // Rotates the XOR of fourth and its byte-reversed form by 27, then XORs in fourth and
        // third.
        return Integer.rotateLeft(Integer.reverseBytes(fourth) ^ fourth, 27) ^ fourth ^ third;
    }

    /**
     * Walks the first 64 characters from the last to the first, so the pieces hold the characters
     * reversed; for "abc" the pieces joined give "cba".
     */
    public String[] splitWordsReverse(String text) {
        int acc = seed;
        Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int state = 341018151;
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // An int XORed with itself is always 0, so zero is 0 on every step.
            int zero = acc ^ acc;
            // The test reduces to acc >= 0; then acc ^ (seed ^ acc) sets acc to seed, while the
            // else branch XORs state with rotations of 0 and so leaves it unchanged.
            if (acc - zero >= zero) {
                acc ^= seed ^ acc;
            } else {
                state ^= Integer.rotateLeft(zero, 1) + Integer.rotateRight(zero, seed & 0x1f);
            }
            int shift = ch & 0x1f;
            // Parsed as acc + (rotateLeft(state, shift) ^ (state >> (acc & 0x1f))), since zero
            // terms drop out.
            int first = (zero ^ (acc ^ zero)) + (Integer.rotateLeft(state, shift) ^ state >> (acc & 0x1f));
            int second = first - Integer.rotateLeft(first, shift) + (state - state);
            builder.append(ch);
            // Ends a piece when bit 1 of rotateLeft(state, 27) ^ acc ^ second is zero.
            if (((Integer.rotateLeft(state, 27) ^ acc ^ second) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns one double per input (first 32, in order), each the input times (k + 1) / (|mix| +
     * 1) where k is 0..127 from the registers; for k = 0 and mix = 0 the value comes back
     * unchanged. NaN and infinities follow IEEE arithmetic through the product.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018683;
        int mix = reverseBytes ^ 0x1453883b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, so doubles that
            // differ only in high bits give equal bits here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = mix - (seed + mix) * 525;
            for (int round = 0; round < 1; round++) {
                // Wrapping multiply compared with 9; the else branch changes acc instead of step.
                if ((step + state) * 861 == 9) {
                    step += state ^ bits;
                } else {
                    acc ^= state + state ^ (Integer.lowestOneBit(state) ^ acc);
                }
            }
            int weight = acc + (state + step) * 553;
            Integer.bitCount(seed);
            for (int round = 0; round < 3; round++) {
                // Three passes add the same wrapped square, since weight does not change inside.
                state += weight * weight;
            }
            // weight - weight is zero, so mix = step ^ (bits ^ state).
            mix = step ^ (bits ^ state) - (weight - weight);
            acc = (weight + mix) * 661;
            // Math.abs on the double keeps the divisor positive even when mix is
            // Integer.MIN_VALUE, where an int abs would stay negative; the +1.0 keeps it at least
            // 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 7) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Steps state and acc once per element for up to 32 elements in order and packs the final acc
     * and state into a long.
     */
    public long foldLongsThree(long[] values) {
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x14538793;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[idx];
            int step = state - seed;
            for (int round = 0; round < 2; round++) {}
            int mixed = (341018515 + step) * 45 - Integer.rotateRight(341018515, step & 0x1f);
            // mixed * the constant wraps on overflow.
            state = mixed - mixed * 341018515;
            acc = step + (state - 341018515 ^ (Integer.highestOneBit(seed) ^ 0x14538793));
        }
        // The high word is rotateLeft(constant, 8) ^ acc ^ state; the low word is the constant
        // itself, masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(341018515, 8) ^ acc ^ state) << 32 ^ 341018515 & 0xffffffffL;
    }

    /**
     * Builds 12 weighted bins from the first 64 characters, read from last to first; each
     * character adds 1 to 4 to one bin, so the bins sum to between length and 4 * length.
     */
    public int[] histogramMod12(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018133;
        int mix = bitCount ^ 0x14538615;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[12];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            int first = Integer.bitCount(acc) ^ state;
            int base = seed;
            int second = acc + (base * acc - (acc + ch) * 253);
            // Parsed as state - (first + (acc + base) * 113) ^ (second + mix - (second >>> (second
            // & 0x1f))).
            state = state - (first + (acc + base) * 113) ^ second + mix - (second >>> (second & 0x1f));
            // Runs once with remaining 0, and mix - mix is 0, so the first branch is taken and
            // second becomes seed * state.
            for (int remaining = 0; remaining >= 0; remaining--) {
                if (mix - mix == remaining) {
                    second = seed * state;
                } else {
                    second += state * mix - (mix - state);
                }
            }
            int[] parts = new int[3];
            int shift = ch & 0x1f;
            mix = (mix + mix) * 411 - (state >> shift);
            // mix | mix is mix, so this is mix with bits 0x69 cleared.
            parts[0] = (mix | mix) ^ mix & 0x69;
            parts[1] = Integer.rotateRight(state, second & 0x1f);
            parts[2] = state ^ mix;
            for (int part = 0; part < 3; part++) {
                // Three XORs of second shifted by each part's low five bits, in index order.
                state ^= second >>> (parts[part] & 0x1f);
            }
            acc = second ^ (mix ^ state) + Integer.rotateRight(mix, shift);
            // Masking the sign bit keeps the bin in 0..11; the weight (mix & 3) + 1 is 1..4.
            histogram[((Integer.rotateLeft(state, 24) ^ acc ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Reduces value to an int; it enters only through the bit count of seed ^ value and its own
     * low five bits.
     */
    public int mixIntTwo(int value) {
        int first = Integer.bitCount(seed ^ value) ^ 0x14538793;
        // Parsed as (first | constant) ^ (first & 0x23c).
        int second = (first | 0x14538793) ^ first & 0x23c;
        int third = first + ((second + first) * 939 + Integer.rotateRight(second, 19));
        int fourth = second ^ second + third - (seed + third) * 599;
        for (int round = 0; round < 4; round++) {
            // Parsed as (fourth >>> (fourth & 0x1f)) <= 7, a signed comparison of the shifted
            // value.
            if (fourth >>> (fourth & 0x1f) <= 7) {
                // Replaces fourth outright, so later passes test the rotated constant instead of
                // the earlier value.
                fourth = Integer.rotateLeft(341018515, value & 0x1f);
            } else {
                third += Integer.reverseBytes(seed) ^ 0x14538793;
            }
        }
        // rotateLeft(constant, 16) ^ fourth ^ third.
        return Integer.rotateLeft(341018515, 16) ^ fourth ^ third;
    }

    /**
     * Builds 12 weighted bins from the first 64 characters in forward order, using four register
     * rounds per character, with weights 1 to 4 as in histogramMod12.
     */
    public int[] histogramMod12Alt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018774;
        int mix = bitCount ^ 0x14538896;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[12];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(idx);
            // Four passes; mix and acc each read the other, so their order inside the pass
            // matters.
            for (int round = 0; round < 4; round++) {
                int base = seed;
                mix += state << (base & 0x1f) ^ ((state | acc) ^ state & 0x1ae);
                acc -= (base + state) * 577 ^ acc >> (mix & 0x1f);
            }
            int doubled = mix + mix;
            int first = state + ((state + mix) * 533 + doubled * 873);
            // first | first is first, so the added term is first with bits 0x3c5 cleared.
            int second = acc + ((first | first) ^ first & 0x3c5);
            state = first + (mix ^ second);
            acc = second >> (mix & 0x1f) ^ (mix + second) * 21;
            Integer.rotateRight(mix, ch & 0x1f);
            Integer.reverse(seed);
            for (int round = 0; round < 3; round++) {
                // Three passes XOR state with itself rotated by seed's low five bits; with a
                // distance of 0 the XOR clears state.
                state ^= Integer.rotateLeft(state, seed & 0x1f);
            }
            mix ^= (state + acc) * 397 + doubled;
            // Bin index from (rotateLeft(state, 8) - mix) ^ acc masked and reduced mod 12.
            histogram[((Integer.rotateLeft(state, 8) - mix ^ acc) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Folds up to 16 by 16 cells, rows top to bottom and cells left to right, skipping null rows,
     * through a two-part update per cell.
     */
    public long foldMatrixAlt(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018477;
        int mix = reverse ^ 0x1453876d;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int[] parts = new int[2];
                    int value = rows[row][col];
                    // Parsed as (acc | mix) ^ (acc & 0x1e4).
                    parts[0] = (acc | mix) ^ acc & 0x1e4;
                    parts[1] = acc << (value & 0x1f);
                    for (int part = 0; part < 2; part++) {
                        state -= (acc & 0x13a ^ (seed | acc)) + (Integer.reverse(parts[part]) ^ mix);
                    }
                    int step = acc ^ (mix ^ state);
                    // Four passes; each resets mix to step - value before step is multiplied, so
                    // mix ends as the step of the fourth pass minus value.
                    for (int round = 0; round < 4; round++) {
                        mix = step - value;
                        step ^= seed * step;
                    }
                    // Parsed as state += (reverseBytes(state) ^ state) - ((value | mix) ^ (mix &
                    // 0x11e)).
                    state += (Integer.reverseBytes(state) ^ state) - ((value | mix) ^ mix & 0x11e);
                    acc = step ^ (Integer.bitCount(state) ^ state);
                    mix = mix + (mix + state) + ((seed | state) ^ state & 0x1e1);
                }
            }
        }
        // High word rotateLeft(state, 4) ^ acc ^ mix, low word exactly state.
        return (long) (Integer.rotateLeft(state, 4) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one long per input (first 32, in order), each the running XOR of the per-element
     * words so far.
     */
    public long[] expandLongsAlt(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018862;
        int mix = reverseBytes ^ 0x145388ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int first = state + (mix + acc);
            int second = first ^ (Integer.reverseBytes(first) ^ acc ^ mix + mix);
            int base = seed;
            // sel is 0..3; 2 and 3 share the rotation of second, 1 shifts acc, 0 adds to acc.
            int sel = (acc ^ base) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    second += Integer.rotateRight(second, value & 0x1f);
                } else {
                    // second - second is zero, so acc ^= acc >> (value & 0x1f).
                    acc ^= acc >> (value & 0x1f) ^ second - second;
                }
            } else {
                acc += ((mix | second) ^ mix & 0x3db) + (acc - base);
            }
            int current = seed;
            mix += (second | current) ^ second & 0x3ad;
            // Parsed as second ^ ((value + mix) * 375 + (current + acc) * 879).
            state = second ^ (value + mix) * 375 + (current + acc) * 879;
            running ^= (long) (Integer.rotateLeft(state, 20) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Combines two ints with seed; first enters more places than second (the state rounds and the
     * shift), so swapping the arguments generally changes the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int state = 341018507;
        int mix = bitCount ^ 0x1453878b;
        // spread depends only on the bit count of first ^ second ^ seed, so it takes one of 33
        // values.
        int spread = mix ^ (Integer.reverse(mix) ^ 0x1453878b);
        int rounds = 3;
        do {
            // Three passes; the shift distance comes from state's own low five bits and changes
            // each pass.
            state = (state ^ (state ^ first) + (mixed << (state & 0x1f))) - spread * spread;
        } while (--rounds > 0);
        int shift = first & 0x1f;
        Integer.rotateRight(state, shift);
        // Applying mixed = spread - mixed twice restores mixed, so three passes equal one.
        for (int round = 0; round < 3; round++) {
            mixed = spread - mixed;
        }
        int base = seed;
        // Parsed as mixed ^ ((spread >>> (mixed & 0x1f)) + (spread + base) * 185) ^
        // (rotateLeft(state, 19) - ((spread << shift) - (base + state) * 449)).
        return mixed ^ (spread >>> (mixed & 0x1f)) + (spread + base) * 185 ^ Integer.rotateLeft(state, 19) - ((spread << shift) - (base + state) * 449);
    }

    /**
     * Builds a string with one character per input character, taking the first 64 characters from
     * last to first, so the output length is min(length, 64).
     */
    public String buildCharString(String text) {
        int bitCount = Integer.bitCount(seed);
        int state = 341018550;
        int mix = bitCount ^ 0x145387b6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            // Sets mix to 2 * mix + ch + seed + state, so each character feeds every later one.
            mix += mix + ch + (seed + state);
            for (int round = 0; round < 2; round++) {
                Integer.reverseBytes(seed);
            }
            int first = state - (mix ^ ch);
            int second = mix - ch + Integer.rotateLeft(mix, mix & 0x1f);
            // second | second is second, so the inner term is second with bits 0x358 cleared; each
            // output character is drawn from 0x3f + 32, which stays within 32 to 95.
            state = first - (first ^ second ^ ((second | second) ^ second & 0x358));
            // map into the printable range starting at ' '
            builder.append((char) (((second + ((second | state) ^ second & 0xcd) ^ Integer.rotateLeft(state, 25) + mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127, like
     * scaleDoubles but with a different register walk.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018504;
        int mix = reverseBytes ^ 0x14538788;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Two passes with remaining 1 then 0, comparing acc >>> 1 and then acc itself with
            // mix.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (acc >>> (remaining & 0x1f) != mix) {
                    acc -= Integer.bitCount(mix) ^ mix;
                } else {
                    acc ^= (seed | acc) ^ acc & 0xd;
                }
            }
            // Parsed as state ^ (rotateRight(state, bits & 0x1f) - acc * mix).
            int step = state ^ Integer.rotateRight(state, bits & 0x1f) - acc * mix;
            state = (seed + mix) * 7 - (step + step) * 927;
            mix += mix ^ bits;
            acc -= (bits | state) ^ state & 0x2ad;
            // Uses + mix in the factor where scaleDoubles uses - mix; the divisor is at least 1.
            result[idx] = values[idx] * (((Integer.rotateLeft(state, 7) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 by 16 cells, left to right, choosing one of four updates per cell from state
     * and seed.
     */
    public long foldMatrixTwo(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018817;
        int mix = reverse ^ 0x145388c1;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][col];
                    int base = seed;
                    // Parsed as ((state | base) ^ (state & 0x7b)) & 3, so sel is 0..3.
                    int sel = ((state | base) ^ state & 0x7b) & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            if (sel != 2) {
                                state ^= (Integer.reverse(mix) ^ state) - (state - seed);
                            } else {
                                acc += (base | acc) ^ acc & 0x2b1;
                            }
                        } else {
                            // state ^ state is zero, so mix becomes the negation of (state | acc)
                            // ^ (state & 0x214).
                            mix = (state ^ state) - ((state | acc) ^ state & 0x214);
                        }
                    } else {
                        state -= (acc | acc) ^ acc & 0xfb ^ mix << (value & 0x1f);
                    }
                    int current = seed;
                    acc ^= (state | current) ^ state & 0x322 ^ acc << (mix & 0x1f);
                    state ^= acc * current ^ mix - mix;
                    mix = (mix + current) * 671 - (value + state);
                    // Two passes with remaining 1 then 0, subtracting acc >>> 1 and then acc.
                    for (int remaining = 1; remaining >= 0; remaining--) {
                        state = state + (Integer.rotateLeft(mix, state & 0x1f) - (state - acc)) + mix - (acc >>> (remaining & 0x1f));
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 8) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Groups up to the first 32 ints, in order, into buckets 0..4. The LinkedHashMap lists bucket
     * keys in the order they are first used, not ascending as in bucketByMod6, and stored entries
     * are value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018960;
        int mix = bitCount ^ 0x14538950;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Multiplications bind first, so this XORs reverseBytes(state), mix, acc * value and
            // mix * value.
            int first = Integer.reverseBytes(state) ^ mix ^ acc * value ^ mix * value;
            mix ^= mix + value - (acc - value);
            state = first - (Integer.lowestOneBit(acc) ^ first);
            int rounds = 2;
            do {
                int base = seed;
                // Parsed as acc ^ (acc << (base & 0x1f)).
                int shifted = acc ^ acc << (base & 0x1f);
                acc = shifted + ((base + shifted) * 111 ^ shifted + state);
            } while (--rounds > 0);
            int sel = mix - mix & 3;
            if (sel != 0) {
                if (sel != 1) {
                    mix -= acc >> (value & 0x1f) ^ (Integer.bitCount(value) ^ state);
                } else {
                    acc -= state - acc;
                }
            } else {
                // acc ^ acc is zero, so state ^= bitCount(acc) ^ mix.
                state ^= acc ^ acc ^ (Integer.bitCount(acc) ^ mix);
            }
            // Mask then % 5 keeps the bucket in 0..4.
            int bucket = ((Integer.rotateLeft(state, 1) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Counts the first 32 keys by trimmed text plus a register-derived hex tag, like the other
     * count routines but with its own register walk.
     */
    public Map<String, Integer> countTrimmedKeysTwo(String[] keys) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018142;
        int mix = reverse ^ 0x1453861e;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String key = keys[idx];
            int hash;
            if (key == null) {
                hash = 0;
            } else {
                hash = key.hashCode();
            }
            int rounds = 4;
            // Four passes; the rotation test reads mix and acc, and acc changes on the else
            // branch, so the branch can differ from pass to pass.
            do {
                if (Integer.rotateRight(mix, seed & 0x1f) < acc) {
                    state ^= Integer.rotateLeft(acc, hash & 0x1f);
                } else {
                    acc ^= (mix + mix) * 671;
                }
            } while (--rounds > 0);
            Integer.reverse(acc);
            for (int round = 0; round < 2; round++) {
                // Two passes; each mixes the highest set bit of acc with state and a multiple of
                // state + mix.
                state -= Integer.highestOneBit(acc) ^ state ^ (state + mix) * 637;
            }
            int base = seed;
            int first = state + base - (mix >> (mix & 0x1f));
            // first ^ first is zero, so state = first - (first + mix), which is -mix.
            state = first - (first + mix ^ (first ^ first));
            int second = acc + (mix ^ state ^ state * mix);
            // Parsed as second ^ ((base ^ second) + (hash ^ mix)).
            acc = second ^ (base ^ second) + (hash ^ mix);
            String raw = keys[idx];
            String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 23) - mix ^ acc) & 0x1f);
            Integer previous = counts.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    /**
     * Folds up to 16 by 16 cells, cells right to left within each row, skipping null rows.
     */
    public long foldMatrixThree(int[][] rows) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018964;
        int mix = bitCount ^ 0x14538954;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int width = Math.min(cells.length, 16);
                for (int col = 0; col < width; col++) {
                    int value = rows[row][width - 1 - col];
                    // Parsed as acc ^ ((reverse(value) ^ acc) + (acc + acc)).
                    int first = acc ^ (Integer.reverse(value) ^ acc) + (acc + acc);
                    int second = first - (Integer.lowestOneBit(first) ^ mix);
                    acc = (Integer.bitCount(value) ^ mix) - ((second | mix) ^ mix & 0x9f);
                    int step;
                    // highestOneBit(seed) ^ mix equals mix only when highestOneBit(seed) is zero,
                    // so this branch runs only when seed is 0; with the default seed the else
                    // branch runs.
                    if ((Integer.highestOneBit(seed) ^ mix) == mix) {
                        mix += (acc + acc) * 735 + (state << (seed & 0x1f));
                        step = state - (acc >> (value & 0x1f));
                    } else {
                        step = state ^ (state + acc) * 155;
                    }
                    // Parsed as step - ((step + mix) * 307 + (mix - acc)).
                    state = step - ((step + mix) * 307 + (mix - acc));
                }
            }
        }
        // High word rotateLeft(state, 21) ^ acc ^ mix, low word exactly state.
        return (long) (Integer.rotateLeft(state, 21) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes value with seed through one register round per character of the first 64 characters;
     * null text acts as empty, so the loop does not run and the result comes from the initial
     * registers.
     */
    public int mixStringWithSeed(String text, int value) {
        int mixed = value ^ seed;
        int reverse = Integer.reverse(mixed);
        int state = 341018782;
        int mix = reverse ^ 0x1453889e;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        for (int idx = 0; idx < length; idx++) {
            text.charAt(idx);
            // Parsed as state += (mixed | mix) ^ (mixed & 0x2fd).
            state += (mixed | mix) ^ mixed & 0x2fd;
            mixed -= mix + state;
            int step = mix + (mixed + mixed ^ mix - mixed);
            for (int round = 0; round < 3; round++) {
                // Signed test, so any negative result of the XOR takes the shift branch.
                if ((Integer.reverseBytes(mixed) ^ mixed) < 16) {
                    step ^= step >> (state & 0x1f);
                } else {
                    step -= (step + mixed) * 911 - (mixed << (step & 0x1f));
                }
            }
            mix = step + (Integer.rotateLeft(state, step & 0x1f) - (step ^ state));
        }
        // Parsed as (rotateLeft(state, 28) + mix) ^ mixed.
        return Integer.rotateLeft(state, 28) + mix ^ mixed;
    }

    /**
     * Returns derived values, not the inputs, in sorted order: each of the first 32 ints is mixed
     * into one output in order, then the outputs are sorted ascending, or descending when the flag
     * is set. Null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018162;
        int mix = reverseBytes ^ 0x14538632;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int first = acc + state * acc;
            int second = state + (state + first + (mix >> (value & 0x1f)));
            int step;
            // seed * second wraps on overflow; the first branch also resets first to a value built
            // from step and mix.
            if (seed * second == value) {
                step = second - (first ^ Integer.reverse(value));
                first = Integer.highestOneBit(step) ^ mix;
            } else {
                step = second ^ (first + first) * 839;
            }
            int base = seed;
            mix ^= (first << (base & 0x1f)) + (value + mix);
            acc = first + (mix * base + (step ^ first));
            state = step - ((step << (acc & 0x1f)) + Integer.rotateLeft(step, base & 0x1f));
            for (int round = 0; round < 3; round++) {
                // Three passes; acc and state feed each other, so their order inside the pass
                // matters.
                acc += seed + mix + Integer.rotateLeft(state, state & 0x1f);
                state = (state | acc) ^ acc & 0x322;
            }
            result[idx] = Integer.rotateLeft(state, 24) - mix ^ acc;
        }
        // selection sort, ascending or descending
        for (int pos = 0; pos < count; pos++) {
            // Finds the extreme value among positions pos to count - 1; strict comparisons keep
            // the first of equal values.
            int best = pos;
            for (int next = pos + 1; next < count; next++) {
                if (descending ? result[next] > result[best] : result[next] < result[best]) {
                    best = next;
                }
            }
            // Swaps even when best equals pos, which leaves the array as it was; at most 32
            // elements keep the quadratic scan short.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, last to first, with four state-update passes per element,
     * and packs state and registers into one long.
     */
    public long foldLongsFour(long[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 341018569;
        int mix = bitCount ^ 0x145387c9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = values[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            // Unsigned shift by acc's low five bits, so shifted is never negative unless the
            // distance is 0 and state is negative.
            int shifted = state >>> (acc & 0x1f);
            acc -= (mix + shifted) * 549;
            int step = shifted - Integer.rotateRight(shifted, seed & 0x1f) - (Integer.rotateRight(acc, acc & 0x1f) + (mix + folded));
            state = step + (seed + step);
            for (int round = 0; round < 4; round++) {
                // Each of the four passes either subtracts mix * mix from state or rebuilds acc;
                // the rotation test rereads both.
                if (Integer.rotateLeft(state, state & 0x1f) != acc) {
                    state -= mix * mix;
                } else {
                    acc = (acc + state) * 535;
                }
            }
            // state - state is zero, so mix is XORed with the bit count of folded, 0..32.
            mix = (mix ^ Integer.bitCount(folded)) + (state - state);
        }
        return (long) (Integer.rotateLeft(state, 3) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one long per input (first 32, in order) as a running sum of per-element words; long
     * addition wraps, unlike the XOR used by the other expand routines.
     */
    public long[] expandLongsThree(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018558;
        int mix = reverse ^ 0x145387be;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // acc is rotated by state's low five bits before seed * mix is subtracted.
            acc = Integer.rotateRight(acc, state & 0x1f) - seed * mix;
            state += (mix + acc) * 725;
            mix += state + acc;
            int rounds = 3;
            // Three passes with rounds 3, 2, 1, which also serve as the rotation distances below.
            do {
                // Sets acc to 2 * acc + state.
                acc += state + acc;
                state -= (state << (mix & 0x1f)) - Integer.rotateLeft(state, rounds & 0x1f);
            } while (--rounds > 0);
            running += (long) (Integer.rotateLeft(state, 12) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Returns one long per input (first 32, in order) as a running sum of per-element words,
     * choosing one of four mix updates per element.
     */
    public long[] expandLongsFour(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018515;
        int mix = reverseBytes ^ 0x14538793;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // state ^ state is zero, so first equals acc.
            int first = acc + (state ^ state);
            // Parsed as first ^ (seed + first).
            int second = first ^ seed + first;
            Integer.highestOneBit(second);
            Integer.rotateRight(mix, value & 0x1f);
            Integer.reverse(value);
            for (int round = 0; round < 4; round++) {
                state ^= (mix ^ second) - (mix >> (seed & 0x1f));
            }
            int base = seed;
            // Parsed as state -= (mix | base) ^ (mix & 0x260).
            state -= (mix | base) ^ mix & 0x260;
            // & 3 gives 0..3; 2 grows mix by a state product, 1 XORs in second and state, 3 shifts
            // state in, and 0 leaves mix as it is.
            int sel = ((mix | second) ^ mix & 0x1ee) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel == 2) {
                        mix += mix * state + (state ^ value);
                    } else if (sel != 3) {
                        mix -= base * mix;
                    } else {
                        mix = state >> (base & 0x1f) ^ mix;
                    }
                } else {
                    mix = second ^ state ^ mix;
                }
            } else {
                Integer.lowestOneBit(mix);
            }
            // state - state is zero, so acc is 0 after every element and first is 0 from the
            // second element on.
            acc = state - state;
            // High word rotateLeft(state, 31) ^ acc ^ mix, low word state; the sum is added into
            // running.
            running += (long) (Integer.rotateLeft(state, 31) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Builds four weighted bins from the first 64 characters read from last to first; each
     * character adds 1 to 4 to one bin.
     */
    public int[] histogramMod4(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 341018538;
        int mix = reverseBytes ^ 0x145387aa;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] histogram = new int[4];
        for (int idx = 0; idx < length; idx++) {
            char ch = text.charAt(length - 1 - idx);
            for (int round = 0; round < 1; round++) {
                // acc ^ (lowestOneBit(seed) ^ acc) is lowestOneBit(seed), so acc is reset to
                // seed's lowest set bit, 1 for the default odd seed.
                acc ^= Integer.lowestOneBit(seed) ^ acc;
                state += (Integer.reverseBytes(acc) ^ acc) - (acc + mix) * 409;
            }
            // Taken before the loops below change state; the saved product is subtracted from
            // state at the end of this character.
            int scaled = state * ch;
            Integer.rotateRight(state, mix & 0x1f);
            Integer.highestOneBit(ch);
            for (int round = 0; round < 4; round++) {
                // Four passes; each subtracts (seed | state) ^ (state & 0x325) plus acc + state
                // from acc.
                acc -= ((seed | state) ^ state & 0x325) + (acc + state);
            }
            int step = acc ^ Integer.rotateLeft(mix, seed & 0x1f) + (state + acc);
            acc = step - (((state | mix) ^ state & 0x28e) - Integer.rotateLeft(mix, step & 0x1f));
            state -= scaled - ((mix | acc) ^ mix & 0x376);
            // Mask and % 4 keep the bin in 0..3.
            histogram[((Integer.rotateLeft(state, 5) ^ acc ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return histogram;
    }

    /**
     * Groups up to the first 32 ints, last to first, into buckets 0..3 listed in first-use order,
     * storing value ^ mix.
     */
    public Map<Integer, List<Integer>> bucketByMod4(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 341018071;
        int mix = reverse ^ 0x145385d7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            // Rotation by mix's low five bits, then & 3, gives sel 0..3.
            int sel = Integer.rotateLeft(acc, mix & 0x1f) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        mix ^= seed ^ state ^ state >>> (state & 0x1f);
                    } else {
                        // acc - acc - x is -x, so acc grows by bitCount(seed) ^ state.
                        acc -= acc - acc - (Integer.bitCount(seed) ^ state);
                    }
                } else {
                    state ^= Integer.bitCount(state);
                }
            } else {
                // acc ^ acc is zero, and mix minus (mix with its lowest set bit cleared) is that
                // bit, so mix becomes lowestOneBit(mix).
                mix -= (acc ^ acc) + (Integer.lowestOneBit(mix) ^ mix);
            }
            // Parsed as (acc << (value & 0x1f)) ^ (mix >>> (acc & 0x1f)).
            int shifted = acc << (value & 0x1f) ^ mix >>> (acc & 0x1f);
            Integer.highestOneBit(mix);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {}
            acc = shifted ^ mix * value;
            // state is rebuilt from scratch here, so earlier state updates in this element matter
            // only through acc and mix.
            state = Integer.lowestOneBit(value) ^ mix;
            // Bucket 0..3 from (rotateLeft(state, 10) - mix) ^ acc.
            int bucket = ((Integer.rotateLeft(state, 10) - mix ^ acc) & 0x7fffffff) % 4;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Mixes two ints with seed, derives two positive longs from their absolute values, and returns
     * their greatest common divisor XORed with several mixed values.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 341018820;
        int mix = reverseBytes ^ 0x145388c4;
        // Parsed as (mixed + mix) & 3, giving 0..3.
        int sel = mixed + mix & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    mixed ^= mix << (first & 0x1f);
                } else {
                    state = 0x145388c4 ^ mixed + mixed;
                }
            } else {
                mixed -= (mix + 341018820) * 89 - (0x145388c4 ^ first);
            }
        } else {
            mix -= 341018820 + first ^ Integer.rotateLeft(mixed, 4);
        }
        // Parsed as state ^ (seed + state - (state + first)).
        int step = state ^ seed + state - (state + first);
        // Parsed as (mix ^ mixed) - ((mixed | step) ^ (mixed & 0x1bc)).
        int spread = (mix ^ mixed) - ((mixed | step) ^ mixed & 0x1bc);
        int low = step ^ Integer.lowestOneBit(mixed);
        Integer.rotateLeft(spread, spread & 0x1f);
        for (int round = 0; round < 4; round++) {
            spread ^= Integer.highestOneBit(low) ^ low;
        }
        // Parsed as spread + ((low + low) ^ (spread * low)).
        int folded = spread + (low + low ^ spread * low);
        int tail = low + (low << (seed & 0x1f));
        // Taking abs after widening to long keeps Integer.MIN_VALUE positive (2147483648); adding
        // 0..255 and 1 makes dividend at least 1.
        long dividend = Math.abs((long) first) + (mixed & 0xff) + 1L;
        // Same form for the divisor, so both are at least 1 and the loop below ends.
        long divisor = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two derived positive values
        while (true) {
            // Example with dividend 12, divisor 18: pass 1 gives 18 and 12, pass 2 gives 12 and 6,
            // pass 3 gives 6 and 0, and pass 4 sees 0 and returns 6 mixed with the derived values.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // previous holds the divisor found; the int on the right is sign-extended to long
                // before the XOR.
                return previous ^ (mixed ^ Integer.rotateLeft(tail, 1) ^ folded);
            }
            divisor = previous % dividend;
        }
    }
}
