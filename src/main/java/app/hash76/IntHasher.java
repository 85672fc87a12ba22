/*
 * Derives pseudo-random ints, longs, bytes, string splits, histograms, bucket maps and sorted
 * arrays from its inputs, all seeded by the public state field. The methods read state but none
 * assigns it, and none writes into its argument arrays. Each method keeps local key, acc and mix
 * registers, starts them from state and a fixed constant, and folds each input element into them
 * in a fixed order. It then emits values from rotations, additions and XORs of those registers.
 * Inputs are cut before processing: strings to 64 characters, arrays to 32 elements, matrices to
 * 16 rows of 16 columns, and generated lists to 64 entries. Results depend only on the arguments
 * and the current state, except in mixWithHelper, which also calls HashMixer3.mixInt.
 */
package app.hash76;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash131.HashMixer3;

/**
 * Seeded mixing routines over ints, strings, arrays and matrices. Inputs are
 * capped at a fixed number of elements or characters per routine.
 */
public final class IntHasher {
    public final long salt = 275877648L;
    /**
     * Seed for every method, read at call time and inside loops, so setting it between calls
     * changes all later outputs.
     */
    public int state = 521714;

    /**
     * Splits the first 64 characters of text, read backward, into consecutive pieces whose
     * boundaries come from the mixed registers. Joining the returned parts gives that prefix
     * reversed: for "abc" with no boundary the result is ["cba"].
     */
    public List<String> splitMixedStringAlt(String text) {
        int key = state;
        int reversed = Integer.reverseBytes(key);
        int acc = 275877880;
        int mix = reversed ^ 0x10718ff8;
        // Null is treated as empty, so the loop runs zero times and an empty list comes back.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters take part. For a 100-character string the walk starts at
        // index 63, so the last 36 characters are dropped, not the first.
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // walks the text from its last character to its first
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            // Precedence matters: the multiply binds first, then the XOR, so this is acc +=
            // rotr(mix) ^ ((acc + mix) * 461).
            acc += Integer.rotateRight(mix, state & 0x1f) ^ (acc + mix) * 461;
            int rotated = Integer.rotateRight(mix, acc & 0x1f);
            // & binds tighter than ^, so the left side is (rotated | acc) ^ (rotated & 0x15b),
            // compared with rotated as a signed int.
            if (((rotated | acc) ^ rotated & 0x15b) <= rotated) {
                int next = key + (Integer.rotateRight(acc, state & 0x1f) + (acc >> (ch & 0x1f)));
                key = next ^ (Integer.reverse(acc) ^ next);
            } else {
                acc = (Integer.bitCount(state) ^ key) - (key + rotated) * 877;
            }
            int blend = rotated - (acc + rotated ^ rotated * key);
            int shift = ch & 0x1f;
            mix = blend - (Integer.rotateLeft(blend, shift) - Integer.rotateLeft(blend, shift));
            // The character is appended before the boundary test, so a boundary closes a part that
            // already includes it and no part is empty.
            current = current.append(ch);
            // a part ends whenever the low two bits of the mixed state are clear
            if (((Integer.rotateLeft(acc, 10) + mix ^ key) & 3) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final part; the length check keeps an empty
        // trailing part out of the list.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor derived from its bits and the
     * running registers: a multiplier from 1 to 128 over a divisor of at least 1. The sign of each
     * value is kept, and zeros, NaN and infinities keep their kind. Null input gives an empty
     * array.
     */
    public double[] scaleDoubles(double[] values) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275878512;
        int mix = reversed ^ 0x10719270;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign, exponent
            // and upper mantissa bits do not enter the mixing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            for (int round = 0; round < 2; round++) {
                // Inside the ternary, & binds before ^, and the result is compared with key. Both
                // arms add to acc, and acc * acc may overflow and wrap.
                acc += ((acc | key) ^ acc & 0x2f3) <= key ? state ^ key : acc * acc;
            }
            // The four terms are taken before the loop, so every subtraction uses acc as it stood
            // before these four steps.
            int[] terms = {Integer.bitCount(state) ^ mix, acc - mix, mix ^ key, acc >> (state & 0x1f)};
            for (int term = 0; term < 4; term++) {
                acc -= mix - terms[term];
            }
            int base = key + (mix - key);
            // Precedence gives mix ^ ((reverseBytes(bits) ^ base) + acc * base). This is the only
            // step where the input's bit pattern reaches the registers.
            int next = mix ^ (Integer.reverseBytes(bits) ^ base) + acc * base;
            key = base ^ (acc ^ base);
            mix = next + key;
            // Worked example: for a value of 2.0, a masked term of 4 and a mix of -3, the factor
            // is (4 + 1.0) / (3 + 1.0), giving 2.5. Casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive, so its divisor is 2147483649.0.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 26) - mix ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits like splitMixedStringAlt, reading the first 64 characters backward, but uses its own
     * mixing and ends a part when bit 2 (value 4) of the mixed value is clear. It returns an
     * array, and joining the parts gives that prefix reversed.
     */
    public String[] splitMixedString(String text) {
        int key = state;
        // acc starts from a constant XOR the count of set bits in state, so two states with equal
        // bit counts start acc identically.
        int acc = 0x107192e4 ^ Integer.bitCount(key);
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // walks the text from its last character to its first
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int base = state;
            // Precedence groups this as key += (base * key) ^ (key ^ base); the multiply may
            // overflow and wrap.
            key += base * key ^ (key ^ base);
            int rotated = Integer.rotateLeft(key, acc & 0x1f);
            // Both this update and the rotation above use the key just changed; the rotation read
            // acc before this line replaced it.
            acc = (key + acc) * 167;
            int blend = rotated - (acc + acc);
            Integer.rotateRight(blend, state & 0x1f);
            Integer.rotateLeft(blend, ch & 0x1f);
            // blend and state are fixed inside the loop, so key drops by three times (blend -
            // state), modulo 2^32.
            for (int round = 0; round < 3; round++) {
                key -= blend - state;
            }
            current = current.append(ch);
            // The character was appended first, so a boundary here never leaves an empty part.
            if (((Integer.rotateLeft(blend, 15) + acc ^ key) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        // An empty parts list yields a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 values to a derived int and returns those derived ints sorted, not
     * the inputs. descending picks the order, and null input yields an empty array.
     */
    public int[] sortIntsSelectionAlt(int[] values, boolean descending) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878100;
        int mix = bits ^ 0x107190d4;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // The path taken depends on the sign of the wrapping sum key + mix; either way two
                // rounds run per element.
                if (key + mix >= 1) {
                    int shift = mix & 0x1f;
                    key = (acc >>> shift) - Integer.rotateRight(key, shift);
                } else {
                    acc += acc - mix;
                }
            }
            int next = (mix ^ Integer.rotateRight(acc, acc & 0x1f)) + (acc + acc);
            acc = Integer.rotateLeft(key, key & 0x1f) ^ (Integer.bitCount(state) ^ next);
            // Precedence gives next - (((value | acc) ^ (acc & 0xab)) ^ (lowestOneBit(state) ^
            // next)). The input value enters the registers only here.
            mix = next - ((value | acc) ^ acc & 0xab ^ (Integer.lowestOneBit(state) ^ next));
            // The XOR binds last: (rotl(acc, 29) - mix) ^ key.
            result[index] = Integer.rotateLeft(acc, 29) - mix ^ key;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            // Worked example, ascending on [3, 1, 2]: start 0 finds 1 at index 1 and swaps to [1,
            // 3, 2]; start 1 finds 2 at index 2, giving [1, 2, 3]; start 2 swaps with itself.
            // Strict comparisons keep the first of equal values as best.
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // When best equals start the swap writes the same value back, so no extra check is
            // needed.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Mixes one int with state through a four-way branch and a signed comparison, with no loops,
     * returning a 32-bit value.
     */
    public int mixIntValue(int value) {
        int keyed = state ^ value;
        int bits = Integer.bitCount(keyed);
        int acc = 275877793;
        int mix = bits ^ 0x10718fa1;
        int blend = mix >>> (keyed & 0x1f) ^ mix + value;
        // & 3 after the wrapping multiply selects one of four arms, 0 to 3.
        int branch = (blend + 275877793) * 941 & 3;
        if (branch == 0) {
            acc = mix + mix - 137938896;
        } else if (branch == 1) {
            acc = 275877793 + (mix * mix - (Integer.highestOneBit(275877793) ^ mix));
        } else if (branch == 2) {
            // blend ^ blend is zero, so this arm sets blend to (mix + mix) * 903.
            blend = (blend ^ blend) + (mix + mix) * 903;
        } else {
            blend += (blend + mix) * 673 + ((blend | value) ^ blend & 0xdc);
        }
        int spread;
        // This is a signed comparison, so the arm chosen depends on the sign of the XOR result as
        // well as its size.
        if ((Integer.reverse(mix) ^ mix) < value) {
            acc = acc * mix ^ (Integer.lowestOneBit(acc) ^ acc);
            spread = mix + state;
        } else {
            spread = mix ^ ((acc + blend) * 279 ^ (Integer.bitCount(mix) ^ mix));
        }
        int tail = (blend - spread ^ acc) - (blend >>> (state & 0x1f));
        // Shift distances inside the sum use tail & 0x1f, 0 to 31. Precedence adds spread to the
        // rotated sum before the final XOR with blend.
        return Integer.rotateLeft(spread + blend + (tail ^ spread >>> (tail & 0x1f) ^ Integer.bitCount(blend)), 10)
                + spread ^ blend;
    }

    /**
     * Mixes value with state using a two-slot step array filled before the loop; each loop pass
     * rotates acc by the low five bits of one step.
     */
    public int mixIntFourth(int value) {
        int[] steps = new int[2];
        int keyed = value ^ state;
        int mix = keyed - (Integer.reverse(keyed) ^ 0x10718f50) ^ 0x8f500000;
        // mix ^ mix is zero, so acc starts equal to keyed.
        int acc = keyed + (mix ^ mix);
        int blend = ((acc | acc) ^ acc & 0x37f) - (acc - 275877712);
        steps[0] = acc + mix;
        // The chained assignment stores blend * mix in steps[1] and keeps it in product for the
        // final sum.
        int product = steps[1] = blend * mix;
        for (int index = 0; index < 2; index++) {
            acc = Integer.rotateRight(acc, steps[index] & 0x1f) - ((blend | blend) ^ blend & 0x32f);
        }
        int sum = mix + product;
        // Precedence gives acc ^ ((acc >> (sum & 0x1f)) - masked) ^ (rotl(blend, 3) - sum), where
        // masked is (state | blend) ^ (blend & 0x204).
        return acc ^ (acc >> (sum & 0x1f)) - ((state | blend) ^ blend & 0x204) ^ Integer.rotateLeft(blend, 3) - sum;
    }

    /**
     * Produces one int per position for the first 32 entries, carrying key, acc and mix from one
     * position to the next. Null gives an empty array.
     */
    public int[] transformIntsAlt(int[] values) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275877839;
        int mix = reversed ^ 0x10718fcf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The low two bits of the wrapped product pick an arm. 0 and 1 have their own arms,
            // and both 2 and 3 fall to the else arm.
            int branch = (key + mix) * 109 & 3;
            if (branch == 0) {
                key += acc >>> (mix & 0x1f);
            } else if (branch == 1) {
                // mix << (state & 0x1f) shifts by 0 to 31 bits, and bits shifted out at the top
                // are lost.
                mix += (mix << (state & 0x1f)) + (key ^ mix);
            } else {
                acc -= key + key;
            }
            int next = key + (acc * acc ^ (Integer.highestOneBit(mix) ^ mix));
            key = next + (next - state);
            // The rotation distance is acc's own low five bits, read before acc changes.
            acc += Integer.rotateRight(acc, acc & 0x1f);
            result[index] = Integer.rotateLeft(acc, 5) - mix ^ key;
        }
        return result;
    }

    /**
     * Keys value with state and takes a rotation distance from the value's low five bits. It then
     * runs two rounds in which mix and acc feed each other before a final combination.
     */
    public int mixIntThird(int value) {
        int keyed = state ^ value;
        int mix = Integer.reverse(keyed) ^ 0x1071911f;
        // keyed ^ keyed is zero, so acc starts as keyed.
        int acc = keyed - (keyed ^ keyed);
        // mix ^ mix cancels, so base is the constant minus (acc >> (acc & 0x1f)), an arithmetic
        // shift that keeps acc's sign.
        int base = 275878175 - (mix ^ mix ^ acc >> (acc & 0x1f));
        // The same distance drives both rotations below; a value of 37 gives 37 & 0x1f = 5.
        int shift = value & 0x1f;
        int blend = base ^ Integer.rotateRight(mix, shift) + (acc + base) * 897;
        for (int round = 0; round < 2; round++) {
            mix ^= Integer.rotateRight(blend, shift);
            acc -= blend - mix;
        }
        // Multiplication binds first, so the result is (mix * blend + (blend - state)) ^ acc ^
        // rotl(blend, 3) ^ mix.
        return mix * blend + (blend - state) ^ acc ^ Integer.rotateLeft(blend, 3) ^ mix;
    }

    /**
     * Hashes up to the first 64 characters of text, read forward, under the given seed and state.
     * Null and empty text hash identically; with no characters the result comes only from the
     * starting registers.
     */
    public int hashString(String text, int seed) {
        int keyed = seed ^ state;
        int bits = Integer.bitCount(keyed);
        int acc = 275877880;
        int mix = bits ^ 0x10718ff8;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        for (int index = 0; index < count; index++) {
            // Each character is XORed into keyed before that round's mixing, so order matters:
            // "ab" and "ba" feed different values through the rounds.
            keyed ^= text.charAt(index);
            // acc - (acc + acc) equals -acc modulo 2^32.
            int negated = acc - (acc + acc);
            int key = state;
            int blend = mix ^ negated + mix + (mix - key);
            acc = negated - ((blend | keyed) ^ blend & 0xb7 ^ negated + blend);
            int next = keyed + (keyed + blend) - (acc ^ blend);
            // The rotation distance uses state's low five bits, the same for every character of a
            // call.
            keyed = next - (Integer.rotateRight(next, key & 0x1f) + next * acc);
            mix = blend + (blend * keyed ^ acc - blend);
        }
        // Precedence gives (rotl(acc, 16) - mix) ^ keyed.
        return Integer.rotateLeft(acc, 16) - mix ^ keyed;
    }

    /**
     * Derives one int for each of the first 32 values and returns the derived ints sorted
     * ascending or descending. Null gives an empty array.
     */
    public int[] sortIntsPrefix(int[] values, boolean descending) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275877806;
        int mix = bits ^ 0x10718fae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds run before each element, and the round counter itself is added into key
            // on each pass.
            for (int round = 0; round < 4; round++) {
                acc ^= key;
                key += mix + round - (key - mix);
            }
            // key is rebuilt from the value's byte-swapped bits and acc; what the four rounds
            // built into key reaches later steps only through acc.
            key = Integer.reverseBytes(value) ^ acc;
            for (int round = 2; round > 0; round--) {
                // Runs with round = 2, then 1, comparing the signed sum with 27. key ^ key is
                // zero, so the else arm leaves key unchanged.
                if (key + round > 27) {
                    key += (acc ^ value) + (Integer.highestOneBit(value) ^ mix);
                } else {
                    key -= key ^ key;
                }
            }
            // Precedence gives acc ^ (value + acc).
            int next = acc ^ value + acc;
            // next - next is zero, so blend equals next.
            int blend = next + (next - next);
            acc = blend + (blend + key + (blend >> (key & 0x1f)));
            result[index] = Integer.rotateLeft(acc, 4) + mix ^ key;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Distributes weights for up to 64 characters, read from last to first, into 11 buckets. Each
     * character adds 1 to 4 to exactly one bucket, so the bucket sum lies between count and 4 *
     * count: a 10-character string totals 10 to 40. Null or empty text returns 11 zeros.
     */
    public int[] charHistogram(String text) {
        int key = state;
        int reversed = Integer.reverseBytes(key);
        int acc = 275877718;
        int mix = reversed ^ 0x10718f56;
        if (text == null) {
            text = "";
        }
        int count = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < count; index++) {
            char ch = text.charAt(count - 1 - index);
            int rotated = Integer.rotateLeft(acc, acc & 0x1f);
            int zero = key - key;
            // key - key is zero, so key becomes ch ^ (bitCount(ch) ^ mix) and the previous key
            // does not carry over.
            key = zero ^ (zero + ch ^ (Integer.bitCount(ch) ^ mix));
            int blend;
            if (rotated * key == 24) {
                blend = rotated - (Integer.rotateRight(key, ch & 0x1f) - (key ^ key));
            } else {
                blend = key - state;
            }
            // Runs four times, with round = 3, 2, 1, 0. At round 0 the test mix * 0 == 0 always
            // holds, so the last pass always sets blend from a rotation of mix.
            for (int round = 3; round >= 0; round--) {
                if (mix * round == round) {
                    blend = Integer.rotateRight(mix, ch & 0x1f);
                } else {
                    blend += key ^ key ^ Integer.rotateRight(blend, key & 0x1f);
                }
            }
            int base = state;
            // The old mix cancels against itself, leaving mix equal to bitCount(state) ^ ((mix |
            // state) ^ (mix & 0x16e)), computed with the old mix.
            mix ^= Integer.bitCount(base) ^ mix ^ ((mix | base) ^ mix & 0x16e);
            acc = (Integer.lowestOneBit(mix) ^ key) - (Integer.lowestOneBit(ch) ^ mix);
            // Clearing the sign bit before % 11 keeps the index in 0 to 10; for a mixed value of
            // -1 the masked value is 2147483647 and the bucket is 1.
            buckets[((Integer.rotateLeft(acc, 8) ^ key ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts labels built from each of the first 32 strings: the trimmed text plus a one- or
     * two-digit hex suffix from the mixed registers. The map keeps labels in first-seen order, and
     * equal labels accumulate. A null array yields an empty map.
     */
    public Map<String, Integer> countStringsAlt(String[] texts) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275877932;
        int mix = reversed ^ 0x1071902c;
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            // Null entries contribute hash 0 to the mixing, and their label below starts from the
            // empty string.
            int hash = text == null ? 0 : text.hashCode();
            acc = key >>> (acc & 0x1f);
            int rotated;
            // This is a signed comparison on a wrapped product; both arms set rotated, and only
            // the first also changes acc.
            if ((state + key) * 19 >= 16) {
                rotated = Integer.rotateRight(acc, key & 0x1f);
                acc -= state * acc;
            } else {
                rotated = Integer.reverseBytes(acc) ^ mix;
            }
            // The string enters the mixing only through its hashCode here, so strings with equal
            // hash codes at the same position mix identically.
            key = (rotated | hash) ^ rotated & 0x166;
            int blend = rotated ^ rotated - state;
            for (int round = 0; round < 2; round++) {
                // Precedence shifts the whole sum: (acc + ((key >> (acc & 0x1f)) - (acc - state)))
                // >>> (key & 0x1f).
                acc = acc + ((key >> (acc & 0x1f)) - (acc - state)) >>> (key & 0x1f);
            }
            int masked = (state | acc) ^ acc & 0x63;
            mix = (blend ^ Integer.reverse(acc) ^ masked) - ((key >> (hash & 0x1f)) + (state + acc));
            String raw = texts[index];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) - mix ^ key) & 0x1f);
            // Read-then-put increments the count, and a label seen for the first time gets 1.
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Mixes value with state in straight-line code. terms[0] is a fixed constant, terms[1] comes
     * from acc, and the loop subtracts each term's bit count XOR keyed from acc.
     */
    public int mixSeedValue(int value) {
        int[] terms = new int[2];
        terms[0] = -1196479607;
        int keyed = state ^ value;
        Integer.reverseBytes(keyed);
        // keyed ^ keyed is zero, so base is (state + keyed) * 539, wrapping on overflow.
        int base = (state + keyed) * 539 + (keyed ^ keyed);
        int spread = base - ((value ^ base) + Integer.rotateRight(base, 29));
        int acc = Integer.rotateLeft(keyed, keyed & 0x1f) ^ Integer.rotateLeft(spread, spread & 0x1f);
        terms[1] = acc - state;
        // bitCount returns 0 to 32, and each pass subtracts that count XOR keyed.
        for (int index = 0; index < 2; index++) {
            acc -= Integer.bitCount(terms[index]) ^ keyed;
        }
        return acc ^ (keyed ^ Integer.rotateLeft(275878077, 28));
    }

    /**
     * Derives an int for each of the first 32 values and returns the derived ints sorted in the
     * chosen order; null gives an empty array.
     */
    public int[] sortIntsRotated(int[] values, boolean descending) {
        int key = state;
        int reversed = Integer.reverseBytes(key);
        int acc = 275878519;
        int mix = reversed ^ 0x10719277;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Four rounds with round = 4 down to 1, so acc << round shifts by 1 to 4 bits.
            for (int round = 4; round > 0; round--) {
                mix ^= mix - key;
                acc -= acc << (round & 0x1f);
            }
            // Precedence gives mix ^ (mix + acc + (acc + key) * 117) ^ ((bitCount(value) ^ key) +
            // (value ^ acc)). The input value enters only here.
            mix = mix ^ mix + acc + (acc + key) * 117 ^ (Integer.bitCount(value) ^ key) + (value ^ acc);
            for (int round = 0; round < 2; round++) {
                // Each pass replaces mix with acc shifted right unsigned by the previous mix's low
                // five bits, so the second pass uses the first pass's result as its distance.
                mix = acc >>> (mix & 0x1f);
            }
            // key - (key + key) is -key, so key changes sign each element, and Integer.MIN_VALUE
            // stays itself.
            key -= key + key;
            result[index] = Integer.rotateLeft(acc, 19) ^ key ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Derives an int for each of the first 32 values and returns the derived ints sorted ascending
     * or descending; null gives an empty array.
     */
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275878174;
        int mix = reversed ^ 0x1071911e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // The test compares the wrapped product (mix + round) * 923 with mix. When it
                // fails, acc is set to mix >> (mix & 0x1f), the same value on every failing round.
                if ((mix + round) * 923 == mix) {
                    key ^= Integer.rotateLeft(key, key & 0x1f);
                } else {
                    acc = mix >> (mix & 0x1f);
                }
            }
            int blend;
            // & binds before ^: ((state | key) ^ (key & 0x2c1)) is compared, signed, with mix.
            if (((state | key) ^ key & 0x2c1) <= mix) {
                int shifted = acc ^ Integer.rotateRight(acc, mix & 0x1f) - mix * value;
                blend = shifted + ((mix | shifted) ^ mix & 0x39a);
            } else {
                blend = acc ^ acc * acc;
            }
            // blend << (key & 0x1f) may drop high bits, and the multiply wraps.
            int spread = key - ((key + value) * 791 - (blend << (key & 0x1f)));
            int base = state;
            key = spread + ((mix << (base & 0x1f)) + (base + spread) * 235);
            // The value's low five bits set both rotation distances below.
            int shift = value & 0x1f;
            acc = Integer.rotateLeft(blend, shift) ^ Integer.rotateRight(key, shift);
            mix -= key ^ acc;
            result[index] = Integer.rotateLeft(acc, 7) ^ key ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Passes value through HashMixer3.mixInt on a fresh instance each call, then keys the result
     * with state and runs two rounds over acc.
     */
    public int mixWithHelper(int value) {
        int mixed = new HashMixer3().mixInt(value);
        int keyed = state ^ mixed;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 275877902;
        // The unsigned shift of the positive constant by keyed & 0x1f gives a term between 0 and
        // that constant.
        int blend = (reversed ^ 0x1071900e) + ((keyed + mixed) * 139 + (275877902 >>> (keyed & 0x1f))) - state;
        int spread = keyed ^ keyed * mixed - (Integer.bitCount(mixed) ^ 0x1071900e);
        for (int round = 0; round < 2; round++) {
            // Precedence gives acc -= (blend * blend) ^ (acc + blend).
            acc -= blend * blend ^ acc + blend;
        }
        // Precedence gives spread ^ (rotl(acc, 1) - blend).
        return spread ^ Integer.rotateLeft(acc, 1) - blend;
    }

    /**
     * Combines two ints with state. keyed is symmetric in the arguments, but first enters again in
     * spread and the return, so the arguments are not interchangeable in general.
     */
    public int mixIntPairAlt(int first, int second) {
        int keyed = second ^ first ^ state;
        int mix = Integer.reverseBytes(keyed) ^ 0x10718f3b;
        int key = state;
        int blend = mix ^ (keyed - key ^ 275877691 - key);
        int acc = keyed - 551755382;
        int spread = blend - (275877691 + first ^ acc << (blend & 0x1f));
        // Each pass assigns the same product, so acc ends as state * spread, wrapped to 32 bits.
        for (int round = 0; round < 4; round++) {
            acc = state * spread;
        }
        // Inside the rotation, the leading constant is XORed with (first times the other constant
        // plus masked), where masked is (spread | constant) ^ (spread & 0x29d).
        return Integer.rotateLeft(0x10718f3b ^ 275877691 * first + ((spread | 0x10718f3b) ^ spread & 0x29d), 17)
                ^ acc + (first * spread ^ acc - first) ^ spread;
    }

    /**
     * A single branch on value * base, a wrapping signed product compared with 14, decides whether
     * acc or mix is rebuilt; both then feed spread and blend.
     */
    public int mixIntValueAlt(int value) {
        int keyed = state ^ value;
        int mix = Integer.reverse(keyed) ^ 0x10718f5b;
        int acc = keyed - (Integer.reverse(state) ^ 0x10718f5b);
        int base = 275877723 + (state + acc) * 631;
        if (value * base >= 14) {
            // Precedence gives ((base | mix) ^ (base & 0x1ff)) ^ (((acc + acc) * 757) ^ acc).
            acc = (base | mix) ^ base & 0x1ff ^ ((acc + acc) * 757 ^ acc);
        } else {
            // mix | mix is mix, so this is (mix ^ (mix & 0x29b)) - (mix ^ acc).
            mix = ((mix | mix) ^ mix & 0x29b) - (mix ^ acc);
        }
        int spread = base - (mix + acc);
        int blend = mix - (Integer.reverse(mix) ^ acc);
        // Precedence gives (rotl(spread, 16) + blend) ^ acc.
        return Integer.rotateLeft(spread, 16) + blend ^ acc;
    }

    /**
     * Produces one byte per position for the first 32 positions under seed and state. The output
     * length is min(length, 32), and null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int keyed = seed ^ state;
        int reversed = Integer.reverse(keyed);
        int acc = 275878602;
        int mix = reversed ^ 0x107192ca;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte input = data[index];
            acc ^= (acc >> (keyed & 0x1f)) + (Integer.reverse(keyed) ^ mix);
            for (int round = 0; round < 3; round++) {
                int shift = keyed & 0x1f;
                // mix >>> shift equals mix only when keyed's low five bits are zero or mix is
                // zero; otherwise acc is rebuilt from two rotations.
                if (mix >>> shift == mix) {
                    keyed ^= Integer.rotateLeft(acc, shift) ^ acc >>> (state & 0x1f);
                } else {
                    acc = Integer.rotateLeft(mix, shift) + Integer.rotateLeft(keyed, state & 0x1f);
                }
            }
            int blend = keyed - (Integer.lowestOneBit(mix) ^ acc);
            keyed = blend - ((Integer.highestOneBit(mix) ^ mix) + ((mix | blend) ^ mix & 0x389));
            // The cast keeps the low eight bits; a mixed value of 0x1ff becomes (byte) -1.
            result[index] = (byte) (Integer.rotateLeft(acc, 18) + mix ^ keyed);
        }
        return result;
    }

    /**
     * Puts each of the first 32 values, walked from the last of them to the first, into one of six
     * buckets keyed 0 to 5. It stores the value XORed with the current mix, not the value itself.
     * Only buckets that receive a member appear, in order of first use, and null input returns an
     * empty map.
     */
    public Map<Integer, List<Integer>> bucketBySixes(int[] values) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275878298;
        int mix = reversed ^ 0x1071919a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // With 40 values, count is 32, so the walk reads indices 31 down to 0 and ignores 32
            // to 39.
            int value = values[count - 1 - index];
            acc += (state + mix) * 167;
            int blend = mix + ((key | key) ^ key & 0xb2 ^ key + key);
            mix = blend - (blend << (key & 0x1f) ^ (Integer.highestOneBit(key) ^ blend));
            // Runs with round = 1, then 0; at round 0 the acc * round term vanishes.
            for (int round = 1; round >= 0; round--) {
                key += acc + acc;
                acc += (acc << (acc & 0x1f)) - acc * round;
            }
            // Clearing the sign bit keeps the remainder in 0 to 5; a mixed value of -1 masks to
            // 2147483647 and lands in bucket 1.
            int bucket = ((Integer.rotateLeft(acc, 10) ^ key ^ mix) & 0x7fffffff) % 6;
            // The int bucket is autoboxed for lookup, and Integer keys match by value.
            List<Integer> members = buckets.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                buckets.put(bucket, members);
            }
            // The stored member is the value XOR the mix left by this element's update.
            members.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, row by row, into a long whose upper half is a
     * mixed word and lower half is acc. Ragged rows use their own lengths, and null rows are
     * skipped, so a null row and an empty row hash alike.
     */
    public long hashMatrix(int[][] matrix) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275877832;
        int mix = reversed ^ 0x10718fc8;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int blend = mix ^ ((acc | acc) ^ acc & 0x91 ^ acc + value);
                    int base = state;
                    int next = blend ^ ((blend | base) ^ blend & 0x3f ^ key + value);
                    // Precedence gives acc ^= (key | value) ^ (key & 0x292).
                    acc ^= (key | value) ^ key & 0x292;
                    if (((next | base) ^ next & 0x1ce) >= acc) {
                        // acc ^ acc is zero, so next is unchanged in this arm.
                        next -= acc ^ acc;
                        key = (key ^ acc) + key * acc;
                    } else {
                        key += value * key ^ base + next;
                    }
                    mix = next ^ Integer.rotateLeft(key, key & 0x1f);
                }
            }
        }
        // The masked acc fills bits 0 to 31 without sign extension, and the mixed word is shifted
        // into bits 32 to 63; for acc = -1 the low half is 0xffffffff and the upper half is
        // unaffected by it.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes like hashMatrix in shape but reads each row's first 16 columns from right to left; a
     * 20-column row is read at indices 15 down to 0.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878606;
        int mix = bits ^ 0x107192ce;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    int blend = acc + (Integer.highestOneBit(value) ^ key);
                    // Precedence gives blend - ((blend | value) ^ (blend & 0x23f)) - (state + mix)
                    // * 365.
                    acc = blend - ((blend | value) ^ blend & 0x23f) - (state + mix) * 365;
                    for (int round = 0; round < 2; round++) {
                        if ((mix + acc) * 79 != key) {
                            key -= Integer.rotateLeft(acc, mix & 0x1f);
                        } else {
                            acc = (acc ^ Integer.bitCount(acc)) + Integer.rotateRight(key, key & 0x1f);
                        }
                    }
                    // >>> binds before &, so the branch is (mix >>> (value & 0x1f)) & 3, and
                    // values 2 and 3 share the last arm.
                    int branch = mix >>> (value & 0x1f) & 3;
                    if (branch == 0) {
                        acc -= (state + acc) * 487;
                    } else if (branch == 1) {
                        mix -= acc * key;
                    } else {
                        key ^= Integer.rotateLeft(acc, key & 0x1f) - (acc ^ acc);
                    }
                    int next = mix + (key * key + value * key);
                    mix = next + ((next | acc) ^ next & 0x29c);
                }
            }
        }
        // The same packing: the mixed word goes in the upper half and acc, masked unsigned, in the
        // lower half.
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs, walked from the last of them to the first, into a packed long; each
     * long is folded to an int before mixing. Null gives the value packed from the starting
     * registers.
     */
    public long hashLongs(long[] values) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275877750;
        int mix = bits ^ 0x10718f76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // Folds by XORing the high and low halves: 0x0000000100000002L becomes 3, and longs
            // whose halves XOR to the same int fold alike.
            int folded = (int) (value ^ value >>> 32);
            int blend = acc + (key - acc);
            // The low two bits of blend ^ folded select one of four arms.
            int branch = (blend ^ folded) & 3;
            if (branch == 0) {
                blend += Integer.reverse(folded) ^ mix;
            } else if (branch == 1) {
                key = (key + blend) * 791 ^ ((key | key) ^ key & 0x1d5);
            } else if (branch == 2) {
                // Unsigned shift by 0 to 31 bits; at distance 0 blend is unchanged.
                blend >>>= key & 0x1f;
            } else {
                key ^= (blend + folded) * 97 + (state ^ key);
            }
            mix -= Integer.rotateRight(mix, blend & 0x1f) + ((folded | mix) ^ mix & 0x240);
            acc = (blend + key) * 851 ^ blend;
            for (int round = 3; round > 0; round--) {
                // key >> (acc & 0x1f) equals key only when the distance is 0 or key is 0 or -1;
                // otherwise the round subtracts key from mix.
                if (key >> (acc & 0x1f) != key) {
                    mix -= key;
                } else {
                    key -= mix - acc ^ key - round;
                }
            }
        }
        // The mixed word goes in the upper half and acc, unsigned, in the lower half.
        return (long) (Integer.rotateLeft(acc, 6) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes the two ints with state into the adjustments low and acc, runs Euclid on |first| +
     * (low & 0xff) + 1 and |second| + (acc & 0xff) + 1, and XORs the gcd with a mixed int. The
     * result is not a plain gcd of the arguments.
     */
    public long computeGCDLong(int first, int second) {
        int keyed = first ^ second ^ state;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 275877839;
        int mix = reversed ^ 0x10718fcf;
        int blend = keyed - (mix + mix) * 131;
        // blend is overwritten on each pass, so only the value from round 2 survives, and it
        // depends on mix at that point.
        for (int round = 0; round < 3; round++) {
            mix += 275877839 >>> (mix & 0x1f);
            blend = (275877839 + round) * 625 ^ (mix ^ round);
        }
        int spread = mix ^ mix * mix - (mix ^ 0x10718fcf);
        int folded = spread ^ (0x10718fcf ^ spread) - ((blend | 0x10718fcf) ^ 6);
        int key = state;
        int low = folded >> (key & 0x1f) ^ 275877839 >> (key & 0x1f);
        int high = folded ^ ((key | folded) ^ folded & 0x3f) - (Integer.highestOneBit(folded) ^ low);
        // Rotating high by its own low five bits and masking with 3 picks one of four arms; only
        // arm 1 changes acc, and the others change low.
        int branch = Integer.rotateRight(high, high & 0x1f) & 3;
        if (branch == 0) {
            low = state + 275877839 - (low + 275877839) * 211;
        } else if (branch == 1) {
            acc = (Integer.bitCount(state) ^ high) - (high + high) * 125;
        } else if (branch == 2) {
            low = high ^ 0x10718fcf;
        } else {
            int rotated = Integer.rotateLeft(low, low & 0x1f);
            low = (state | high) ^ high & 0x1f7 ^ rotated;
        }
        // Euclid's algorithm on the two adjusted magnitudes
        long gcd = Math.abs((long) first) + (low & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the + 1
        // makes both operands at least 1, so the first % never divides by zero. Example with zero
        // adjustments: first = 12 and second = 9 give 13 and 10, then 13 % 10 = 3, 10 % 3 = 1, 3 %
        // 1 = 0, so gcd is 1.
        long rest = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Each pass replaces (gcd, rest) with (rest, gcd % rest), and rest strictly decreases, so
        // the loop ends with gcd holding the greatest common divisor.
        while (rest != 0L) {
            long next = gcd % rest;
            gcd = rest;
            rest = next;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mixed word
        // also flips all upper 32 bits of the gcd.
        return gcd ^ (high ^ (Integer.rotateLeft(acc, 16) ^ low));
    }

    /**
     * Runs Euclid on |first| + (spread & 0xff) + 1 and |second| + 243, then XORs the gcd with a
     * mixed int built from spread and tail.
     */
    public long mixIntPair(int first, int second) {
        int keyed = first ^ second ^ state;
        int mix = Integer.reverseBytes(keyed) ^ 0x107191f2;
        int acc = keyed + (1792542916 + (Integer.highestOneBit(state) ^ keyed));
        Integer.highestOneBit(first);
        Integer.lowestOneBit(mix);
        for (int round = 0; round < 4; round++) {
            // Every pass assigns the same sum, so after the loop acc is mix plus the constant.
            acc = mix + 275878386;
        }
        for (int round = 0; round < 4; round++) {
            // Precedence gives ((state | acc) ^ (acc & 0x81)) == mix. When it fails, acc is set to
            // a value made only from constants.
            if (((state | acc) ^ acc & 0x81) == mix) {
                acc = Integer.rotateRight(acc, mix & 0x1f);
            } else {
                acc = Integer.reverseBytes(275878386) ^ 0x107191f2;
            }
        }
        int blend = mix ^ (acc ^ first);
        int spread = acc + (Integer.bitCount(275878386) ^ blend);
        int tail = blend + ((0x107191f2 ^ first) + Integer.rotateLeft(blend, first & 0x1f)) ^ (state + 275878386) * 9;
        // Euclid's algorithm on the two adjusted magnitudes
        long gcd = Math.abs((long) first) + (spread & 0xff) + 1L;
        // The second operand's adjustment is fixed at 242 + 1, so for second = 0 the divisor
        // starts at 243.
        long rest = Math.abs((long) second) + 242 + 1L;
        while (rest != 0L) {
            long next = gcd % rest;
            gcd = rest;
            rest = next;
        }
        // Minus binds before ^, giving gcd ^ (spread ^ (rotl(constant, 3) - tail)), with the int
        // sign-extended to long.
        return gcd ^ (spread ^ Integer.rotateLeft(275878386, 3) - tail);
    }

    /**
     * Generates min(64, max(0, count)) packed longs, counting positions down from limit - 1 to 0,
     * and a negative count gives an empty list. The seed uses the raw count, so count 100 and
     * count 64 both give 64 entries but from different starting registers.
     */
    public List<Long> generateHashLongsReversed(int count) {
        int keyed = state ^ count;
        int reversed = Integer.reverse(keyed);
        int acc = 275878179;
        int mix = reversed ^ 0x10719123;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position is the entry's distance from the end: for limit 3 it runs 2, 1, 0.
            int position = limit - 1 - index;
            Integer.rotateLeft(mix, acc & 0x1f);
            for (int round = 0; round < 4; round++) {
                // The added term is the same on all four passes, so mix grows by four times
                // (bitCount(state) ^ keyed), wrapping.
                mix += Integer.bitCount(state) ^ keyed;
            }
            int base = acc - state;
            int rotated = Integer.rotateRight(mix, mix & 0x1f);
            mix = (mix >>> (state & 0x1f)) + rotated;
            // position enters the registers only here.
            acc = base + ((position ^ keyed) + (Integer.highestOneBit(base) ^ mix));
            // rotl(acc, 2) - mix, XOR keyed, fills the upper half; acc, unsigned, fills the lower
            // half.
            result.add((long) (Integer.rotateLeft(acc, 2) - mix ^ keyed) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Generates up to 64 packed longs, counting positions down and carrying acc from entry to
     * entry; a count below 1 returns an empty list.
     */
    public List<Long> generateSeededLongs(int count) {
        int keyed = state ^ count;
        Integer.reverse(keyed);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        int acc = 275878371;
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            // The shift distance wraps at 32: position 40 shifts keyed by 8, the same as position
            // 8.
            int shifted = keyed << (position & 0x1f);
            int zero = shifted - shifted;
            acc = acc + ((shifted + acc) * 241 + zero) + zero;
            // The loop runs once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                acc ^= keyed ^ position ^ shifted + acc;
                // shifted * shifted may overflow and wrap.
                shifted += keyed + round ^ shifted * shifted;
            }
            // The upper half holds rotl(acc, 21) ^ keyed ^ shifted, and the lower half holds acc,
            // unsigned.
            result.add((long) (Integer.rotateLeft(acc, 21) ^ keyed ^ shifted) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Buckets like bucketBySixes but with eight buckets keyed 0 to 7. Values are walked from the
     * last of the first 32 to the first and stored XORed with the current mix.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275878529;
        int mix = reversed ^ 0x10719281;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            mix += ((mix | key) ^ mix & 0x17f) + (acc ^ acc);
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc ^= (key + mix) * 577;
            }
            // Precedence gives key ^ ((key >>> (acc & 0x1f)) - (key - value)).
            int blend = key ^ (key >>> (acc & 0x1f)) - (key - value);
            key = (Integer.reverse(acc) ^ blend) - (blend - acc);
            acc += Integer.highestOneBit(acc) ^ acc;
            // Masking the sign bit and taking % 8 gives 0 to 7, the same as the low three bits of
            // the mixed value.
            int bucket = ((Integer.rotateLeft(acc, 22) + mix ^ key) & 0x7fffffff) % 8;
            List<Integer> members = buckets.get(bucket);
            if (members == null) {
                members = new ArrayList<>();
                buckets.put(bucket, members);
            }
            members.add(value ^ mix);
        }
        return buckets;
    }

    /**
     * Builds a running XOR of packed per-element longs for the first 32 values. result[i] ^
     * result[i - 1] recovers element i's packed value, and result[0] is element 0's own. Null
     * gives an empty array.
     */
    public long[] prefixHashes(int[] values) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878629;
        int mix = bits ^ 0x107192e5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int sum = mix + acc;
            int base = (key + mix) * 41 - sum;
            int blend = base + Integer.rotateLeft(base, base & 0x1f);
            int next;
            // A signed comparison on a wrapped product decides whether value enters blend; the
            // else arm does not read value.
            if (sum * 243 < mix) {
                blend += mix * value;
                int offset = mix + blend;
                next = acc ^ offset * 899 + offset * 855;
            } else {
                next = mix + mix;
            }
            acc = next - (blend - mix ^ ((state | next) ^ next & 0x42));
            // value enters key here on every element, whichever arm ran above.
            key = (acc ^ mix) + value * acc;
            // each entry folds all earlier ones in
            running ^= (long) (Integer.rotateLeft(acc, 21) + mix ^ key) << 32 ^ acc & 0xffffffffL;
            result[index] = running;
        }
        return result;
    }

    /**
     * Generates up to 64 packed longs in forward order. Each entry runs a four-pass do-while that
     * adds into acc, then rebuilds mix and replaces acc with acc - acc * acc.
     */
    public List<Long> generateHashLongs(int count) {
        int keyed = state ^ count;
        int reversed = Integer.reverseBytes(keyed);
        int acc = 275877878;
        int mix = reversed ^ 0x10718ff6;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int key = state;
            int blend = mix ^ mix * key - ((key | acc) ^ acc & 0xc) ^ (Integer.reverseBytes(keyed) ^ acc);
            int rounds = 4;
            int base;
            do {
                int bits = Integer.bitCount(state) ^ keyed;
                base = state;
                // The body runs four times: rounds starts at 4 and the loop stops once the
                // pre-decrement reaches 0.
                acc = acc + (bits ^ blend - base) + keyed + (keyed ^ blend);
            } while (--rounds > 0);
            mix = (keyed ^ acc) + (base + acc) * 785 - (acc + keyed) * 431;
            acc -= acc * acc;
            // The upper half holds rotl(acc, 21) ^ keyed ^ mix, and the lower half holds acc,
            // unsigned.
            result.add((long) (Integer.rotateLeft(acc, 21) ^ keyed ^ mix) << 32 ^ acc & 0xffffffffL);
        }
        return result;
    }

    /**
     * Labels and counts strings like countStringsAlt, using a different mix of key, acc and each
     * string's hashCode to choose the one- or two-hex-digit suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] texts) {
        int key = state;
        int acc = 0x107192bf ^ Integer.bitCount(key);
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash = text == null ? 0 : text.hashCode();
            int rotated = Integer.rotateRight(key + key - key * acc, key & 0x1f);
            int blend = acc + ((key | hash) ^ key & 0x226);
            int spread = rotated * hash;
            for (int round = 3; round > 0; round--) {
                // Three rounds with round = 3, 2, 1; each compares key >> (blend & 0x1f) with the
                // round number.
                if (key >> (blend & 0x1f) == round) {
                    blend -= blend >> (spread & 0x1f);
                } else {
                    key ^= key * spread ^ key >>> (state & 0x1f);
                }
            }
            int next = key + blend ^ spread;
            if (Integer.rotateRight(next, next & 0x1f) > 16) {
                // next - next is zero, so this arm resets acc to 0.
                acc = next - next;
            } else {
                acc = blend + (key << (blend & 0x1f) ^ ((blend | blend) ^ blend & 0x38f));
            }
            String raw = texts[index];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(next, 17) + acc ^ key) & 0x1f);
            Integer previous = counts.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Labels and counts strings like countStringsAlt, with its own suffix mixing; first-seen order
     * is kept, and a null array yields an empty map.
     */
    public Map<String, Integer> countTrimmedStrings(String[] texts) {
        int key = state;
        int acc = 0x10718f3d ^ Integer.reverse(key);
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash = text == null ? 0 : text.hashCode();
            int masked = (key | acc) ^ key & 0x9d;
            int blend = (key >>> (hash & 0x1f)) - (key >> (masked & 0x1f)) ^ masked;
            // Reset to 1 for each string, so the stored count is one more than any earlier count
            // for the same label.
            int total = 1;
            // Runs once, with round = 0.
            for (int round = 0; round >= 0; round--) {
                if (Integer.rotateRight(key, key & 0x1f) < acc) {
                    blend ^= Integer.reverseBytes(state) ^ acc;
                } else {
                    key += blend + blend ^ blend + round;
                }
            }
            int base = acc + (Integer.highestOneBit(blend) ^ key);
            int shift = blend & 0x1f;
            int spread = blend ^ (blend >> shift) + Integer.rotateLeft(blend, shift);
            acc = base ^ spread >>> (base & 0x1f);
            String raw = texts[index];
            String label = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(spread, 26) - acc ^ key) & 0x1f);
            Integer previous = counts.get(label);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(label, total);
        }
        return counts;
    }

    /**
     * Mixes both ints with state, runs Euclid on |first| + (blend & 0xff) + 1 and |second| +
     * (spread & 0xff) + 1, then XORs the gcd with a mixed int.
     */
    public long gcdHashPairAlt(int first, int second) {
        // Only the bit count of first ^ second ^ state seeds mix, so inputs with equal bit counts
        // there start mix identically.
        int bits = Integer.bitCount(first ^ second ^ state);
        int acc = 275877825;
        int mix = bits ^ 0x10718fc1;
        int product = mix * first;
        for (int round = 0; round < 2; round++) {
            if ((mix + acc) * 373 > product) {
                acc -= Integer.rotateLeft(product, acc & 0x1f);
            } else {
                mix -= mix >>> (state & 0x1f) ^ (product ^ product);
            }
        }
        int blend = state + mix + (acc >> (first & 0x1f));
        Integer.rotateLeft(acc, acc & 0x1f);
        int rounds = 2;
        int spread;
        // The body runs twice, for rounds 2 and 1.
        do {
            int combined = blend | mix;
            spread = (blend & 0x222 ^ combined) + mix * first;
            mix = (blend + spread) * 99 - (combined ^ blend & 0x2a7);
        } while (--rounds > 0);
        // Euclid's algorithm on the two adjusted magnitudes
        long gcd = Math.abs((long) first) + (blend & 0xff) + 1L;
        // Both operands are at least 1, so the loop below cannot divide by zero.
        long rest = Math.abs((long) second) + (spread & 0xff) + 1L;
        while (rest != 0L) {
            long next = gcd % rest;
            gcd = rest;
            rest = next;
        }
        // The int is sign-extended before the XOR, so a negative mixed word flips the gcd's upper
        // 32 bits.
        return gcd ^ (mix ^ (Integer.rotateLeft(spread, 30) ^ blend));
    }

    /**
     * Produces one int per position for the first 32 entries, carrying acc and mix between
     * positions; null gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int reversed = Integer.reverseBytes(state);
        int acc = 275878377;
        int mix = reversed ^ 0x107191e9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int zero = acc ^ acc;
            mix ^= acc >>> (acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // & binds before ^: ((state | mix) ^ (mix & 0x50)).
                acc = Integer.rotateLeft(acc, zero & 0x1f) + (((state | mix) ^ mix & 0x50) + (zero ^ mix));
            }
            // zero is 0, so this is (acc >> (acc & 0x1f)) ^ (rotl(acc, 27) + mix).
            result[index] = (zero ^ zero * zero) + (acc >> (acc & 0x1f)) ^ Integer.rotateLeft(acc, 27) + mix;
        }
        return result;
    }

    /**
     * Derives an int for each of the first 32 values and returns the derived ints sorted in the
     * chosen order; null gives an empty array.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int key = state;
        int reversed = Integer.reverse(key);
        int acc = 275878275;
        int mix = reversed ^ 0x10719183;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix ^ acc ^ ((acc | acc) ^ acc & 0x2a);
            int shifted = blend - (acc << (blend & 0x1f));
            acc += (key + value) * 459 + (key + key) * 501;
            int next = shifted ^ (key ^ value);
            // (acc + acc) * 129 & 3 yields 0 to 3, so one of the four numbered arms always runs.
            int branch = (acc + acc) * 129 & 3;
            if (branch == 0) {
                acc -= acc * next ^ (next ^ value);
            } else if (branch == 1) {
                acc -= (key | acc) ^ key & 0x18a;
            } else if (branch == 2) {
                acc += Integer.reverseBytes(key) ^ acc ^ (Integer.lowestOneBit(next) ^ acc);
            } else if (branch == 3) {
                next = (state + key) * 503;
            } else {
                acc ^= state + key;
            }
            mix = next ^ key;
            for (int round = 0; round < 3; round++) {
                // acc - acc is zero, so the test is mix > 0, and a positive mix is replaced by
                // (acc + value) * 863.
                if (acc - acc < mix) {
                    mix = (acc + value) * 863;
                } else {
                    // mix ^ (lowestOneBit(acc) ^ mix) leaves mix equal to acc's lowest set bit, or
                    // 0 when acc is 0.
                    mix ^= Integer.lowestOneBit(acc) ^ mix;
                }
            }
            result[index] = Integer.rotateLeft(acc, 28) ^ key ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Derives an int for each of the first 32 values and returns the derived ints sorted ascending
     * or descending; null gives an empty array.
     */
    public int[] sortIntsShifted(int[] values, boolean descending) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878303;
        int mix = bits ^ 0x1071919f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix - ((mix >>> (key & 0x1f)) - (mix - acc));
            for (int round = 0; round < 4; round++) {
                // Precedence gives key -= ((state + acc) * 875) ^ (blend >>> (value & 0x1f)).
                key -= (state + acc) * 875 ^ blend >>> (value & 0x1f);
                acc += (acc ^ key) + (key + blend) * 623;
            }
            Integer.rotateLeft(blend, key & 0x1f);
            Integer.bitCount(value);
            // Left shift by the value's low five bits: for value 35 the distance is 3, and the top
            // three bits of acc are lost.
            mix = acc << (value & 0x1f);
            result[index] = Integer.rotateLeft(acc, 26) ^ key ^ mix;
        }
        // selection sort, descending or ascending
        for (int start = 0; start < count; start++) {
            int best = start;
            for (int other = start + 1; other < count; other++) {
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns, reading each row's columns right to left, into a
     * packed long; null rows are skipped.
     */
    public long hashMatrixBackward(int[][] matrix) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275877664;
        int mix = bits ^ 0x10718f20;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][cols - 1 - col];
                    mix += Integer.rotateRight(acc, state & 0x1f);
                    for (int round = 0; round < 3; round++) {
                        int shift = acc & 0x1f;
                        // Compares mix >>> (acc & 0x1f) with the round number. On a match key
                        // takes a rotation of mix; otherwise acc drops by key >> shift, which
                        // changes the distance for the next round.
                        if (mix >>> shift == round) {
                            key += Integer.rotateRight(mix, shift);
                        } else {
                            acc -= key >> shift;
                        }
                    }
                    for (int round = 0; round < 4; round++) {
                        // Four unsigned shifts by state & 0x1f: when that is 8 or more the total
                        // reaches 32 bits and mix becomes 0, and when it is 0 mix is unchanged.
                        mix >>>= state & 0x1f;
                    }
                    Integer.rotateLeft(key, mix & 0x1f);
                    // Precedence gives key ^= ((mix + key) * 25) ^ (value + mix).
                    key ^= (mix + key) * 25 ^ value + mix;
                    acc = (key | mix) ^ key & 0x1e6;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives an int for each of the first 32 values and returns the derived ints insertion-sorted
     * in the chosen order; null gives an empty array.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878627;
        int mix = bits ^ 0x107192e3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int tripled = acc + (acc + acc);
            int shift = mix & 0x1f;
            int blend = key + (Integer.rotateLeft(key, shift) - (Integer.lowestOneBit(tripled) ^ mix));
            int low = Integer.lowestOneBit(mix) ^ mix;
            acc = tripled + (Integer.rotateRight(blend, shift) ^ low);
            // key is rebuilt from mix and the new acc for each element, so the previous key
            // survives only through acc.
            key = mix - acc;
            // Runs once, with round = 0, so the test is whether mix ^ key is nonzero.
            for (int round = 0; round >= 0; round--) {
                int test = mix ^ key;
                if (test != round) {
                    acc += ((mix | acc) ^ mix & 0x191) + (mix >> (value & 0x1f));
                } else {
                    acc += acc + round + test;
                }
            }
            mix += (key | mix) ^ key & 0x3a9 ^ ((acc | key) ^ acc & 0x3b9);
            result[index] = Integer.rotateLeft(acc, 25) + mix ^ key;
        }
        // insertion sort, descending or ascending
        for (int index = 1; index < count; index++) {
            int current = result[index];
            int slot;
            // Shifts larger entries, or smaller ones when descending, one slot right; strict
            // comparisons stop at equal values, so equal entries keep their order. Ascending on
            // [3, 1, 2], inserting 1 gives [1, 3, 2] and inserting 2 gives [1, 2, 3].
            for (slot = index - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            // slot + 1 is the first position past every shifted entry, or 0 when all earlier
            // entries moved.
            result[slot + 1] = current;
        }
        return result;
    }

    /**
     * Hashes up to 32 longs in forward order into a packed long, folding each long by XORing its
     * halves inside the blend step.
     */
    public long hashLongsAlt(long[] values) {
        int key = state;
        int bits = Integer.bitCount(key);
        int acc = 275878028;
        int mix = bits ^ 0x1071908c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int blend = acc ^ (key ^ (int) (value ^ value >>> 32));
            int base = key - Integer.rotateLeft(blend, state & 0x1f);
            int spread = base + (mix + base) * 437;
            key = spread & 0x1b9 ^ (spread | mix);
            // Runs once, with round = 0.
            for (int round = 0; round < 1; round++) {
                // key - mix is compared with 21; the other arm adds a wrapped product to blend.
                if (key - mix != 21) {
                    blend += (key + mix) * 475 - (blend - blend);
                } else {
                    key += state ^ mix;
                }
            }
            mix = ((mix ^ Integer.rotateLeft(key, key & 0x1f)) + state) * 189;
            acc = blend - (mix ^ mix);
        }
        // The upper half holds rotl(acc, 27) ^ key ^ mix, and the lower half holds acc, unsigned.
        return (long) (Integer.rotateLeft(acc, 27) ^ key ^ mix) << 32 ^ acc & 0xffffffffL;
    }
}
