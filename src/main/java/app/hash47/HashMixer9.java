/*
 * Deterministic integer-mixing routines that turn strings, arrays, grids, maps and int pairs into
 * hashes, packed longs, match indices, split fragments, scaled doubles, relabelled maps, counts
 * and bucket maps. Every method folds the public seed field into its starting words and none of
 * them writes it. Apart from the SeedMixer call in mixWithSeed, each result depends only on the
 * arguments and seed, so calls can run in any order. Collection inputs are bounded first: strings
 * to their first 64 characters, arrays to 32 elements and grids to 16 rows of 16 cells, and null
 * inputs behave like empty ones. Int arithmetic wraps silently. Several long results put a mixed
 * word in the high 32 bits and the unsigned low 32 bits of a state word below it.
 */
package app.hash47;

import app.hash55.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer9 {
    /**
     * Public and mutable. Every method reads it into its starting words, so assigning a new value
     * changes all later results, while values already returned stay as they were.
     */
    public int seed = 377647;
    public final long seedConstant;

    public HashMixer9() {
        seedConstant = 253531540L;
    }

    /**
     * Threads mix, state and key through each of the first 64 characters, so each character's
     * effect depends on every character before it, and returns a combination of the three final
     * words. A null input becomes the empty string, which skips the loop; the result is then built
     * from the starting words alone, the same as for the empty string with the same salt.
     */
    public int hashString(String input, int salt) {
        int mix = salt ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 253531752;
        int key = bitCount ^ 0xf1c9668;
        if (input == null) {
            input = "";
        }
        // Characters from index 64 on never reach the loop, so two inputs that share their first
        // 64 characters hash alike.
        int min = Math.min(input.length(), 64);
        for (int index = 0; index < min; index++) {
            char c = input.charAt(index);
            state += mix;
            // Only the low five bits of the character pick the shift, e.g. 'A' (65) and 'a' (97)
            // both give 1. Because >> is arithmetic, a negative mix fills with one bits when it is
            // shifted.
            int shift = c & 0x1f;
            int temp = mix - (mix >> shift);
            int rounds = 1;
            // The body runs exactly once: rounds starts at 1 and passes the check, then it becomes
            // 0 and the next check breaks out.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                temp += temp - key;
                key = (seed + state) * 935 - (state - key);
                rounds = next;
            }
            int negated = key - (key + key);
            mix = temp - ((state | negated) ^ state & 0x10d);
            key = negated + Integer.rotateLeft(state, shift);
            int branch = ((mix | mix) ^ mix & 0x31f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            key += c + key + (Integer.highestOneBit(seed) ^ state);
                            continue;
                        }
                        delta = (state + state) * 983 - Integer.rotateRight(state, key & 0x1f);
                    } else {
                        delta = Integer.reverseBytes(c) ^ key;
                    }
                    mix -= delta;
                } else {
                    state -= (Integer.bitCount(c) ^ mix) - (Integer.bitCount(c) ^ state);
                }
            } else {
                mix = ((state | key) ^ state & 0x32d) + (key + state) * 415;
            }
        }
        return Integer.rotateLeft(state, 7) ^ mix ^ key;
    }

    /**
     * Recomputes running words for each of the first 32 values and records every index whose
     * derived word equals target. The loop never breaks, so the last matching index wins, and -1
     * means no match or a null or empty array. State carries across iterations, so whether index i
     * matches depends on all earlier values, not on values[i] alone.
     */
    public int findIntIndex(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 253531543;
        int key = reverseBytes ^ 0xf1c9597;
        // A null array gives count 0, so the loop is skipped and -1 is returned without the array
        // being read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int product = key ^ mix * value;
            // Subtraction binds tighter than the outer ^, and & binds tighter than ^, so step is
            // product ^ (A - B), where each of A and B has the form (x | y) ^ (y & mask). Keep the
            // parentheses as written when editing.
            int step = product ^ ((seed | product) ^ product & 0x3d4) - ((state | mix) ^ state & 0x243);
            state += step * mix;
            int rounds = 2;
            // The do-while runs twice, with rounds 2 and then 1. That value feeds the else arm, so
            // the subtracted amount differs between the two passes.
            do {
                if (Integer.rotateRight(mix, seed & 0x1f) <= 31) {
                    mix += (mix + mix) * 729 + (Integer.lowestOneBit(seed) ^ step);
                } else {
                    state -= (step + rounds) * 727;
                }
            } while (--rounds > 0);
            mix -= ((state | mix) ^ state & 0x3b5) + ((mix | mix) ^ mix & 0x131);
            // lowestOneBit isolates the lowest set bit of value (0 when value is 0). After the XOR
            // with state, & 3 picks the path: 0 adjusts step, 1 adjusts mix, and 2 and 3 share the
            // XOR on step.
            int branch = (Integer.lowestOneBit(value) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    step ^= (state | state) ^ state & 0x1df;
                } else {
                    mix += Integer.rotateRight(mix, step & 0x1f) - (Integer.reverseBytes(mix) ^ step);
                }
            } else {
                step += state - state - Integer.rotateRight(state, mix & 0x1f);
            }
            key = step ^ state + mix + ((value | mix) ^ mix & 0x118);
            // Precedence makes this ((rotateLeft(state, 1) - key) ^ mix), compared against the raw
            // target and not against the seeded mix.
            if ((Integer.rotateLeft(state, 1) - key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters into consecutive chunks in their original order. Each
     * character is appended to the current chunk, and the chunk is closed after it when bit 0 of
     * the derived word is zero. Joining the returned chunks gives back the first 64 characters, no
     * chunk is empty, and null or empty text yields an empty array.
     */
    public String[] splitChunks(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531812;
        int key = reverse ^ 0xf1c96a4;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char c = text.charAt(index);
            int mixed = key + ((seed + key) * 389 - (acc + key));
            int step;
            // The comparison is signed, so a rotated state with its top bit set counts as negative
            // and is smaller than any non-negative acc.
            if (Integer.rotateLeft(state, state & 0x1f) >= acc) {
                step = acc + (acc - state ^ (acc + c) * 507);
                state = seed + mixed - (mixed - mixed);
            } else {
                step = acc ^ mixed * seed;
            }
            key = step + c ^ (seed + step) * 491;
            int rounds = 2;
            // Runs twice. Each pass either recomputes key from state and step or XORs step with
            // the byte-reversed key, depending on the signed difference key - step.
            do {
                if (key - step >= 30) {
                    key = (state + step) * 489;
                } else {
                    step ^= Integer.reverseBytes(key);
                }
            } while (--rounds > 0);
            acc = Integer.rotateRight(step, state & 0x1f);
            int shift = c & 0x1f;
            // When the character's low five bits are zero, as for ' ' (32) or '@' (64), the shift
            // is 0 and shifted is state - state = 0. The next line then sets state to the
            // character itself, e.g. 32 for a space.
            int shifted = state - (state << shift);
            state = shifted ^ (shifted >> shift ^ (shifted ^ c));
            builder.append(c);
            // A chunk closes after this character when bit 0 of (rotateLeft(state, 4) + key) ^ acc
            // is zero. The test happens after the append, so every closed chunk holds at least one
            // character.
            if (((Integer.rotateLeft(state, 4) + key ^ acc) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the unfinished tail as a final chunk; the length check keeps an empty trailing
        // chunk out of the result.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns a new array of up to 32 elements. Each element is its input times a factor between
     * 1/(|key| + 1) and 128/(|key| + 1), taken from the running words; the input array is not
     * written. Only the low five bits of each value's IEEE 754 bit pattern steer the mixing; for
     * 0.0, 1.0 and 0.5 those bits are zero, giving shift 0.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253532343;
        int key = reverse ^ 0xf1c98b7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int shift = (int) Double.doubleToLongBits(values[index]) & 0x1f;
            int rotated = state + Integer.rotateRight(key, shift);
            Integer.rotateLeft(rotated, shift);
            // Four rounds update key on its own; each round XORs in key's highest set bit and a
            // wrapped multiple of 2 * key.
            for (int round = 0; round < 4; round++) {
                key = key ^ Integer.highestOneBit(key) ^ (key + key) * 25;
            }
            state = rotated + (key - key);
            key -= Integer.rotateLeft(state, seed & 0x1f);
            // The numerator is in 1..128 and the denominator is at least 1. Converting key to
            // double before Math.abs handles Integer.MIN_VALUE, which gives 2147483648.0 + 1
            // instead of staying negative. Both factors are positive, so NaN stays NaN and an
            // infinity keeps its sign.
            result[index] = values[index] * (((Integer.rotateLeft(state, 3) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to the first 32 longs, visiting them from the last kept element back to the first,
     * and packs the final state, acc and key into one long. A null or empty array skips the loop,
     * so the result comes from the starting words alone.
     */
    public long hashLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531864;
        int key = reverse ^ 0xf1c96d8;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // count - 1 - index walks backwards over the kept prefix. With 40 elements, count is
            // 32 and the visits run from values[31] down to values[0]; elements 32 to 39 are never
            // read.
            long value = values[count - 1 - index];
            // XORs the two 32-bit halves, e.g. 0x0000000100000002L folds to 3. Longs whose halves
            // cancel alike, such as 0L and 0x0000000500000005L, both fold to 0.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int rotateRight = Integer.rotateRight(acc, current & 0x1f);
            key = (Integer.highestOneBit(folded) ^ acc) + (rotateRight - folded);
            state = ((acc + current) * 921 - (acc ^ current) + key) * 467;
            acc += Integer.reverseBytes(key) ^ acc ^ seed * state;
        }
        // Shifts bind tighter than &, and & tighter than ^, so this is ((long) high << 32) ^
        // (state & 0xffffffffL). The mask stops a negative state from sign-extending into the high
        // half; state -1 adds only 0x00000000ffffffffL.
        return (long) (Integer.rotateLeft(state, 24) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running words; the values are stored in string form and the input map is not modified.
     * Entries are handled in the input's iteration order and each suffix depends on all earlier
     * entries, so reordering the input changes the keys. A null input returns an empty map, and a
     * null prefix acts as no prefix.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253532239;
        int key = bitCount ^ 0xf1c984f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so maps that allow null keys
            // still produce a name.
            String name = String.valueOf(entry.getKey());
            int shift = key & 0x1f;
            state = ((key | state) ^ key & 0x188) + (state >>> shift);
            int mixed = acc ^ (key + acc) * 355;
            int round = 0;
            // Two passes with pass 0 and 1. Each pass either folds key and mixed into state or
            // adds state, arithmetically shifted right by the pass number, to mixed.
            for (int pass = 0; pass < 2; pass++) {
                if ((state + pass) * 229 == state) {
                    state += Integer.reverse(key) ^ mixed ^ ((key | mixed) ^ key & 0x32c);
                } else {
                    mixed += state >> (pass & 0x1f);
                }
            }
            acc = mixed ^ state - state;
            Integer.rotateLeft(key, acc & 0x1f);
            for (; round < 3; round++) {
                acc += Integer.rotateRight(state, shift) ^ acc >> (seed & 0x1f);
            }
            // toHexString prints the suffix as unsigned lowercase hex without leading zeros, 1 to
            // 8 characters long. If two entries build the same key, the later put replaces the
            // earlier value, so the output can hold fewer entries than the input. A null value is
            // stored as "null".
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 14) + key ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces the same output shape as prefixKeys: salt + key + hex suffix, values in string
     * form, input order kept. Here the suffix also folds in each key's String.hashCode and its bit
     * count, and acc carries across entries. A null input returns an empty map, and a null salt
     * acts as no salt.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531939;
        int key = reverse ^ 0xf1c9723;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int mixed = state - ((state + acc) * 21 - Integer.rotateLeft(state, hashCode & 0x1f));
            // Two identical passes apply the same OR/XOR fold of seed into acc, so acc's final
            // value depends on seed as well as on earlier entries.
            for (int pass = 0; pass < 2; pass++) {
                acc ^= (seed | acc) ^ acc & 0xe1;
            }
            state = (mixed ^ (Integer.bitCount(acc) ^ acc) + (key + acc) * 403)
                    + ((key + key) * 153 + (Integer.lowestOneBit(seed) ^ acc));
            // bitCount is in 0..32, so only the low six bits of acc can change here.
            acc ^= Integer.bitCount(hashCode);
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(state, 9) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Pure function of value and seed, with no loop. The path depends on whether acc * 253532461
     * (a wrapping, signed product) is at least 4. In the else path state keeps its starting
     * constant, so only acc changes before the final fold.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int state = 253532461;
        int key = reverse ^ 0xf1c992d;
        int step = mixed ^ reverse - (mixed + value) * 23;
        int acc = step ^ ((step | key) ^ step & 0x176) - (step + key);
        int result = acc - value + ((acc | key) ^ acc & 0x27) ^ key;
        if (acc * 253532461 >= 4) {
            int shift = value & 0x1f;
            // With shift 0, the constant and its unshifted copy cancel and state becomes exactly
            // result. With other shifts the left shift wraps and drops high bits of the constant.
            state = 253532461 + (Integer.rotateRight(result, shift) - (253532461 << shift));
            result -= state * acc ^ acc + acc;
        } else {
            acc ^= (Integer.reverseBytes(result) ^ result) - (seed ^ result);
        }
        return Integer.rotateLeft(state, 2) - result ^ acc;
    }

    /**
     * Gives one long per kept element, where out[i] is the XOR of the packed words of elements 0
     * to i, so out[i] ^ out[i - 1] recovers element i's own word. State, key and acc carry across
     * elements, so each packed word depends on the whole prefix. A null array gives an empty
     * result.
     */
    public long[] mixToLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253532263;
        int key = reverse ^ 0xf1c9867;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int current = seed;
            int base = acc + (acc + current) * 699;
            state += state << (current & 0x1f) ^ state - key;
            int shift = value & 0x1f;
            int step = (base ^ ((base | base) ^ base & 0x288)) - Integer.rotateLeft(key, shift);
            // >>> is an unsigned shift, so a negative state shifts in zero bits; the test compares
            // the result with 11 exactly.
            if (state >>> shift != 11) {
                step ^= Integer.highestOneBit(key);
                key -= step * state ^ Integer.rotateRight(step, shift);
            } else {
                state ^= value + key;
            }
            int rounds = 2;
            // Two rounds, with next equal to 1 and then 0. The equality test compares step + state
            // against that round's next value.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (step + state == next) {
                    step = seed * state;
                } else {
                    key += key - state;
                }
                rounds = next;
            }
            acc = step ^ (state - key ^ step >> (state & 0x1f));
            // Same packing as hashLongs: the high half is the mixed word and the low half is state
            // without sign extension. XORing it into chain makes each output cumulative.
            chain ^= (long) (Integer.rotateLeft(state, 11) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Pure mix of value with seed. Two rounds adjust mixed and shift key right, then three
     * intermediate words (step, combined, rotated) are folded, rotated by 19 and combined into the
     * result.
     */
    public int mixBits(int value) {
        int mixed = seed ^ value;
        int reverse = Integer.reverse(mixed);
        int key = reverse ^ 0xf1c95ac;
        int state = 253531564 - ((key + mixed) * 129 - reverse);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            mixed -= ((key | state) ^ key & 0x347) - (state + mixed);
            // The first round shifts key right by 1 (next is 1) and the second by 0, so key is
            // halved once with its sign kept; e.g. -8 becomes -4.
            key >>= next & 0x1f;
            rounds = next;
        }
        int step = state - (value * state - (mixed >> (key & 0x1f)));
        int combined = key + (Integer.rotateLeft(key, mixed & 0x1f) + (mixed ^ step));
        int rotated = mixed - Integer.rotateLeft(step, seed & 0x1f);
        int current = seed;
        int folded = (step | current) ^ step & 0x3d ^ (combined + current) * 567;
        return Integer.rotateLeft(step + (folded - rotated - (current + folded) * 765), 19) - folded ^ rotated;
    }

    /**
     * The parameter key is the value being searched for; acc plays the role of the running key.
     * Returns the last of the first 32 indices whose derived word equals it, or -1 when there is
     * no match or the array is null.
     */
    public int findMatchIndex(int[] values, int key) {
        int mixed = seed ^ key;
        int reverse = Integer.reverse(mixed);
        int state = 253531763;
        int acc = reverse ^ 0xf1c9673;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The comparison is signed, so any negative rotated state is below every non-negative
            // value and takes the first arm.
            if (Integer.rotateLeft(state, acc & 0x1f) < value) {
                acc -= (mixed + state) * 361 ^ (state + state) * 141;
                mixed += (acc ^ value) - (mixed ^ acc);
            } else {
                state -= Integer.bitCount(state) ^ state;
            }
            int sum = acc + (state ^ acc);
            Integer.rotateRight(sum, value & 0x1f);
            acc = sum & 0x388 ^ (sum | value);
            int current = seed;
            int diff = acc - current;
            state = diff + (mixed * current - (current + diff));
            // Four rounds feed mixed into state and then reshape mixed by removing its lowest set
            // bit and XORing in mixed shifted left by the seed's low five bits.
            for (int round = 0; round < 4; round++) {
                state ^= (state + mixed) * 483 + ((acc | state) ^ acc & 0xe);
                int shifted = mixed << (seed & 0x1f);
                mixed = mixed ^ Integer.lowestOneBit(mixed) ^ shifted;
            }
            // Precedence gives rotateLeft(state, 5) ^ mixed ^ acc, compared against the searched
            // value; a later match overwrites an earlier one.
            if ((Integer.rotateLeft(state, 5) ^ mixed ^ acc) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Relabels each entry as salt + key + hex suffix, values in string form and insertion order
     * kept. Each step takes one of two paths by comparing the byte-reversed key hash, XORed with
     * the running word, against state, and the running words carry across entries. A null input
     * returns an empty map, a null salt acts as no salt, and keys that collide keep the later
     * value.
     */
    public Map<String, String> encodeKeys(Map<String, String> input, String salt) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531973;
        int key = reverseBytes ^ 0xf1c9745;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            int diff = acc - seed;
            int shifted = acc << (hashCode & 0x1f);
            int mixed = key ^ diff + shifted;
            int step;
            if ((Integer.reverseBytes(hashCode) ^ mixed) > state) {
                acc ^= shifted;
                step = mixed - (((state | acc) ^ state & 0x3bc) + (state + hashCode));
            } else {
                step = mixed + mixed * acc;
            }
            int current = seed;
            int folded = step ^ (state ^ current);
            // state is rebuilt from acc and this key's hash alone, so the previous entry reaches
            // it only through acc; key still carries the earlier state through folded.
            state = acc * hashCode;
            key = folded ^ (state * acc ^ (current ^ acc));
            out.put(salt + name + Integer.toHexString(Integer.rotateLeft(state, 8) - key ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns running checksums: out[i] is the wrapped 64-bit sum of the packed words for elements
     * 0 to i, so out[i] - out[i - 1] gives element i's own word. Overflow wraps without error.
     */
    public long[] checksumLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253532502;
        int key = reverseBytes ^ 0xf1c9956;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // + binds tighter than &, so the branch is (key + value) & 3, in 0..3.
            int branch = key + value & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            key ^= state + key;
                        } else {
                            state ^= (acc | key) ^ acc & 0xa9;
                        }
                    } else {
                        delta = value * key;
                        acc ^= delta;
                    }
                } else {
                    delta = state - acc + (Integer.lowestOneBit(state) ^ state);
                    acc ^= delta;
                }
            } else {
                acc = (acc + key) * 639 ^ (acc ^ state);
            }
            int mixed = state ^ state + key + (acc - key);
            int folded = mixed - (acc - mixed + ((key | mixed) ^ key & 0x2d7));
            state = folded + (acc - acc - (folded + folded));
            // The packed word is (rotateLeft(state, 23) + key) ^ acc in the high half, with
            // state's unsigned low 32 bits below, added to the running sum.
            sum += (long) (Integer.rotateLeft(state, 23) + key ^ acc) << 32 ^ state & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed word and then sorts those words. The
     * result holds the mixed values, not the inputs, in ascending order, or in descending order
     * when the flag is set. A null input gives an empty array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531665;
        int key = reverse ^ 0xf1c9611;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            for (int round = 0; round < 3; round++) {
                state -= acc << (key & 0x1f);
            }
            int mixed = (key + (state - (key >>> (key & 0x1f)))) * 205;
            key = mixed >>> (seed & 0x1f);
            // Signed, wrapping comparison: acc - value can overflow, so the arm chosen for large
            // magnitudes may differ from what the mathematical difference suggests.
            if (acc - value > value) {
                acc ^= key - acc;
                state = mixed ^ value;
            } else {
                state = mixed - value;
            }
            out[index] = Integer.rotateLeft(state, 7) - key ^ acc;
        }
        // Insertion sort of the mixed values.
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int position;
            // Shifts each entry that is larger than current (smaller in descending mode) one slot
            // right. Strict comparisons leave equal values in their original order, so the sort is
            // stable. Ascending on [5, 2, 4]: inserting 2 gives [2, 5, 4], then inserting 4 moves
            // 5 right and gives [2, 4, 5].
            for (position = index - 1; position >= 0 && (descending ? out[position] < current : out[position] > current); position--) {
                out[position + 1] = out[position];
            }
            // The scan stops one slot before the gap, or at -1 when current is the new extreme, so
            // the increment lands on the slot to fill.
            position++;
            out[position] = current;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and splits that reversed sequence into
     * chunks. Joining the chunks gives the first 64 characters in reverse, e.g. "abc" yields
     * pieces of "cba". For a 100-character text, reading starts at index 63, not at the true end.
     */
    public String[] splitWords(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531921;
        int key = reverseBytes ^ 0xf1c9711;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char c = text.charAt(min - 1 - index);
            state -= (key << (key & 0x1f)) + (Integer.highestOneBit(acc) ^ state);
            int base = acc + (seed + state) * 61;
            int mixed = base - (key * base + (key + state) * 673);
            int rounds = 4;
            // Four rounds, each recomputing key from state, the character, mixed and seed.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = seed;
                key = (state + c - (mixed + current) + state) * 141 ^ current * state;
                rounds = next;
            }
            for (int pass = 0; pass < 2; pass++) {
                key += mixed * mixed - (state >> (key & 0x1f));
            }
            acc = state + c + (key + key);
            key -= Integer.rotateRight(key, c & 0x1f);
            builder.append(c);
            // & 5 tests bits 0 and 2, and a chunk closes only when both are zero.
            if (((Integer.rotateLeft(state, 24) - key ^ acc) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Groups the first 32 values into buckets 0 to 14. Each list stores value ^ key, using the key
     * from that step, not the value itself. The map holds only buckets that received a value, in
     * the order each bucket was first used.
     */
    public Map<Integer, List<Integer>> bucketByMod(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253532323;
        int key = bitCount ^ 0xf1c98a3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int branch = key + value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state -= acc - acc + (acc - key);
                } else {
                    state = Integer.rotateLeft(acc, key & 0x1f);
                }
            } else {
                key ^= Integer.rotateLeft(key, seed & 0x1f);
            }
            int square = key * key;
            key += Integer.reverseBytes(square) ^ key ^ (key ^ key);
            acc = square + (state >>> (value & 0x1f) ^ (Integer.bitCount(seed) ^ square));
            // Clearing the sign bit before % keeps the bucket in 0..14 even for negative words; -1
            // becomes 2147483647, and 2147483647 % 15 is 7.
            int bucket = ((Integer.rotateLeft(state, 24) ^ acc ^ key) & 0x7fffffff) % 15;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts the reversed sequence into tokens.
     * Joining the tokens gives those characters in reverse order; null or empty text yields an
     * empty array.
     */
    public String[] splitTokens(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531555;
        int key = reverse ^ 0xf1c95a3;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            // A fresh two-element array is made per character; its two slots are added into key,
            // each together with state.
            int[] parts = new int[2];
            char c = text.charAt(min - 1 - index);
            key ^= acc ^ key;
            state -= state - state ^ (key + c) * 539;
            parts[0] = seed + state;
            parts[1] = acc ^ key;
            for (int part = 0; part < 2; part++) {
                key += parts[part] + state;
            }
            acc += Integer.rotateRight(key, c & 0x1f) ^ Integer.rotateLeft(acc, state & 0x1f);
            builder.append(c);
            // & 7 requires the low three bits to be zero, so cuts happen less often on average
            // than with a one-bit test.
            if (((Integer.rotateLeft(state, 12) + key ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * x is the searched value. Returns the last of the first 32 indices whose derived word equals
     * it, or -1. mixed, key and state carry across elements, so each test depends on the whole
     * prefix.
     */
    public int searchMixIndex(int[] values, int x) {
        int mixed = seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 253531938;
        int key = reverseBytes ^ 0xf1c9722;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mixed += key * value;
            key -= (state + key) * 495;
            int branch = seed * state & 3;
            // The nested conditional maps branch 0 to the last arm, branch 1 to the middle arm and
            // branches 2 and 3 to the first arm. The chosen value plus seed is then multiplied by
            // 777.
            state = ((branch != 0 ? branch != 1 ? state - Integer.rotateRight(key, value & 0x1f) : (state + state) * 87 ^ mixed + key
                    : state + ((state >> (mixed & 0x1f)) + ((state | state) ^ state & 0xeb))) + seed) * 777;
            // Rotating key by the value's low five bits and comparing it signed against value
            // decides whether state is rebuilt or mixed is reduced.
            if (Integer.rotateRight(key, value & 0x1f) <= value) {
                int low = Integer.lowestOneBit(key) ^ mixed;
                int current = seed;
                state = low - ((key + current) * 983 - (current ^ low));
            } else {
                mixed -= key - value;
            }
            if ((Integer.rotateLeft(state, 5) + key ^ mixed) == x) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Like mixToLongs, out[i] is the XOR of the packed words for elements 0 to i. The words here
     * come from key, state and acc, which carry across elements; a null array gives an empty
     * result.
     */
    public long[] xorChainLongs(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253532422;
        int key = reverseBytes ^ 0xf1c9906;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long chain = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int product = key * state;
            key = product + ((state + product) * 955 - (Integer.lowestOneBit(product) ^ acc));
            int rounds = 2;
            // Runs twice; each pass rotates state by acc's low five bits into acc and subtracts
            // key squared (wrapping) from state.
            do {
                acc -= Integer.rotateLeft(state, acc & 0x1f);
                state -= key * key;
            } while (--rounds > 0);
            state ^= key ^ key;
            chain ^= (long) (Integer.rotateLeft(state, 30) + key ^ acc) << 32 ^ state & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }

    /**
     * Pure mix of value with seed. One of four arms, chosen by (bitCount(value) ^ acc) & 3,
     * changes key, step or acc. Three rounds then adjust key before the result is returned from
     * inside the loop.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverseBytes(mixed) ^ 0xf1c98d5;
        int state = 253532373 + (mixed - seed);
        int step = (key + state) * 869 ^ key + key + (mixed ^ Integer.lowestOneBit(value));
        int acc = state ^ (seed ^ step);
        int bits = Integer.bitCount(value) ^ acc;
        int rounds = 3;
        int branch = bits & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    key ^= seed + step;
                } else {
                    key -= seed * acc;
                }
            } else {
                step *= acc;
            }
        } else {
            acc += step - step ^ (Integer.lowestOneBit(acc) ^ step);
        }
        int folded = (value | step) ^ step & 0x20d ^ key * acc ^ step;
        // The body runs three times, and the check that finds rounds at 0 returns the combined
        // result, so there is no exit after the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return folded ^ Integer.rotateLeft(acc, 17) ^ key;
            }
            int difference = folded - folded;
            if (difference >= folded) {
                acc += acc - acc;
            } else {
                key -= difference ^ (folded ^ key);
            }
            rounds = next;
        }
    }

    /**
     * Straight-line mix of value with seed. The two-slot parts array feeds its bit-reversed
     * entries, each XORed with rotated, into key before the final fold.
     */
    public int foldInt(int value) {
        int[] parts = new int[2];
        int mixed = value ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0xf1c974c;
        int folded = mixed ^ (key ^ mixed ^ (0xf1c974c ^ mixed));
        // Shift binds tighter than ^, so this is C - ((C * folded) ^ (C << (seed & 0x1f))) for the
        // constant C, with every step wrapping.
        int state = 253531980 - (253531980 * folded ^ 253531980 << (seed & 0x1f));
        int acc = folded * state + (state + key);
        int shift = key & 0x1f;
        int rotated = (key >> shift) + ((acc + acc) * 913 - Integer.rotateLeft(acc, shift));
        parts[0] = rotated - seed;
        parts[1] = key ^ key;
        for (int part = 0; part < 2; part++) {
            key += Integer.reverse(parts[part]) ^ rotated;
        }
        return acc ^ Integer.rotateLeft(rotated, 24) + key;
    }

    /**
     * One output per input, up to 32. acc, key and state carry across elements, so out[i] depends
     * on every earlier input as well as values[i]. A null array gives an empty result.
     */
    public int[] mixInts(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253531772;
        int key = bitCount ^ 0xf1c967c;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int diff = key - (values[index] ^ acc);
            int shifted = diff + (diff << (acc & 0x1f) ^ (seed ^ state));
            key = shifted + (Integer.reverse(shifted) ^ shifted);
            int rounds = 4;
            // Four rounds rebuild key from acc, seed and state; since each round's input includes
            // the previous key, the rounds chain.
            do {
                key = (key + acc) * 237 ^ (seed + acc) * 5 - Integer.rotateRight(acc, state & 0x1f);
            } while (--rounds > 0);
            acc ^= state + key;
            Integer.bitCount(key);
            for (int pass = 0; pass < 2; pass++) {
                state += key - key + (key >>> (acc & 0x1f));
            }
            out[index] = Integer.rotateLeft(state, 16) ^ acc ^ key;
        }
        return out;
    }

    /**
     * Derives two positive operands from first, second and mixed words, finds their greatest
     * common divisor with Euclid's algorithm, and XORs it with a mixing word.
     */
    public long gcdMix(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 253531663;
        int key = reverseBytes ^ 0xf1c960f;
        int rounds = 2;
        do {
            if (mixed >> (seed & 0x1f) < key) {
                mixed = key ^ key;
            } else {
                state = (state + rounds) * 623;
            }
        } while (--rounds > 0);
        int low = mixed + ((mixed | state) ^ mixed & 0x1c9);
        int high = (key ^ key - key) + (state + first) * 155;
        // Widening to long before Math.abs handles Integer.MIN_VALUE, which gives 2147483648.
        // Adding (low & 0xff) + 1 puts each operand in 1..2147483904, so neither is zero and the
        // first remainder never divides by zero.
        long dividend = Math.abs((long) first) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            // Trace with dividend 12 and divisor 8: the remainder is 4, then 8 % 4 gives 0, and
            // the loop returns 4 XORed with the mixing word. Each remainder is smaller than the
            // divisor before it, so the loop always ends.
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                return previous ^ (low ^ Integer.rotateLeft(state, 12) ^ high);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Pure mix of value with seed. The loop body runs once, choosing between rebuilding state and
     * folding into mixed, and the check that follows returns the combined value.
     */
    public int twistInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.bitCount(mixed) ^ 0xf1c994e;
        // key * key wraps, and the XOR with the same constant used to build key mixes it back in.
        int square = 0xf1c994e ^ key * key;
        int state = square ^ ((seed | square) ^ square & 0x3c2) - (mixed - value);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(state - (state >> (mixed & 0x1f)), 8) - (key + ((mixed | mixed) ^ mixed & 0x12c)) ^ mixed;
            }
            if (key << (state & 0x1f) >= key) {
                state = ((key | mixed) ^ key & 0x190) - state * seed;
            } else {
                mixed += (seed | mixed) ^ mixed & 0xdd ^ (Integer.lowestOneBit(key) ^ state);
            }
            rounds = next;
        }
    }

    /**
     * Starts from the int a newly built SeedMixer returns for value, so the result depends on that
     * call as well as on seed. A new SeedMixer is constructed on every call.
     */
    public int mixWithSeed(int value) {
        int base = new SeedMixer().mixSingle(value);
        int mixed = seed ^ base;
        int key = Integer.reverseBytes(mixed) ^ 0xf1c9918;
        int product = 253532440 * base;
        int state = key ^ ((mixed + product) * 281 ^ (Integer.reverseBytes(base) ^ mixed));
        int rounds = 4;
        // Four rounds rebuild mixed from state, product and the byte-reversed base, each round
        // starting from the previous mixed.
        do {
            mixed = mixed + (state * product + (Integer.reverseBytes(base) ^ state)) ^ state - seed;
        } while (--rounds > 0);
        Integer.bitCount(state);
        for (int pass = 0; pass < 4; pass++) {
            mixed -= Integer.highestOneBit(seed) ^ mixed;
        }
        int folded = product ^ (Integer.highestOneBit(mixed) ^ product);
        return Integer.rotateLeft(Integer.lowestOneBit(base) ^ folded ^ folded, 27) + state ^ mixed;
    }

    /**
     * Visits up to 16 rows, skipping null rows, and in each row reads its first 16 cells from last
     * to first. Each row uses its own length, so rows of different lengths are fine. The returned
     * low 32 bits are fixed, so only the high half varies with the input.
     */
    public long hashGridReversed(int[][] grid) {
        int acc = seed;
        int key = Integer.reverse(acc) ^ 0xf1c9979;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    // Same element as cells[min - 1 - column]: with a 20-cell row, min is 16 and
                    // the visits run from index 15 down to 0.
                    int value = grid[row][min - 1 - column];
                    int mixed = acc + (key + key) * 733;
                    key ^= key ^ 0xf1c9979;
                    int branch = mixed - mixed & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mixed -= mixed - value - ((0xf1c9979 | key) ^ 0x49);
                        } else {
                            key ^= Integer.lowestOneBit(key) ^ key;
                        }
                    } else {
                        key += (key | key) ^ key & 0x302;
                    }
                    acc = mixed ^ 0xf1c9979;
                }
            }
        }
        // The low half comes from the constant, not from a state word, and the high half combines
        // the constant's rotation with key and acc.
        return (long) (Integer.rotateLeft(253532537, 21) - key ^ acc) << 32 ^ 253532537 & 0xffffffffL;
    }

    /**
     * Picks an offset and adjusts state or acc by one of four arms, then runs Euclid's algorithm
     * on two positive operands built from first, second and those words, and XORs the divisor with
     * a mixing word.
     */
    public long gcdBlend(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int key = reverseBytes ^ 0xf1c9744;
        int state = mixed ^ Integer.bitCount(253531972);
        int acc = key ^ key * key - reverseBytes;
        // - binds tighter than &, so the branch is (acc - state) & 3.
        int branch = acc - state & 3;
        int offset = 1749109264;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    offset = acc * state + (Integer.highestOneBit(first) ^ 0x68414a10);
                } else {
                    state -= ((state | first) ^ state & 0x338) - (seed + acc) * 729;
                }
            } else {
                acc = (acc & 0x234 ^ (acc | 0x68414a10)) + ((acc | state) ^ acc & 0x37f);
            }
        } else {
            offset = 1749109264 - (seed + state);
        }
        int folded = acc ^ state + offset - (state << (acc & 0x1f));
        int low = state + (state + first - (state >>> (seed & 0x1f)));
        long dividend = Math.abs((long) first) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // - binds tighter than ^, so the return is gcd ^ (low ^ (rotateLeft(offset, 17) -
                // folded)).
                return previous ^ (low ^ Integer.rotateLeft(offset, 17) - folded);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Emits one character per processed input character, reading the first 64 characters from last
     * to first, so the output length is min(length, 64). Null or empty text gives an empty string.
     */
    public String encodeReversed(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 253532303;
        int key = reverseBytes ^ 0xf1c988f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char c = text.charAt(min - 1 - index);
            int reversed = Integer.reverse(key) ^ state;
            int shift = state & 0x1f;
            int rotated = reversed ^ Integer.rotateLeft(state, shift);
            int mixed = (rotated & 0x49 ^ (rotated | rotated)) - (state ^ c) + (key * state + Integer.rotateRight(key, seed & 0x1f))
                    - ((state + state) * 743 + (state + key));
            // c is widened to an int in 0..65535 and compared signed, so any negative rotated word
            // takes the first arm.
            if (Integer.rotateLeft(mixed, mixed & 0x1f) <= c) {
                mixed = mixed * state + Integer.rotateRight(mixed, shift);
                int current = seed;
                key -= mixed - current ^ state + current;
            } else {
                state ^= (c + state) * 137;
            }
            // Maps each step onto a printable character in the range 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 16) + key ^ mixed) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the last of the first 32 indices whose derived word equals target, or -1. key, mixed
     * and state carry across elements, and for a null array the loop is skipped.
     */
    public int locateIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int state = 253532439;
        int key = reverse ^ 0xf1c9917;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            if ((Integer.reverseBytes(state) ^ mixed) > value) {
                key = (key ^ (seed + key) * 867) - mixed ^ state - value;
            } else {
                mixed ^= Integer.rotateRight(state, value & 0x1f);
            }
            int folded = key - ((key | state) ^ key & 0x112 ^ (key ^ mixed));
            int shifted = state ^ (mixed << (folded & 0x1f)) + Integer.rotateRight(state, value & 0x1f);
            int current = seed;
            state = shifted ^ shifted * current;
            int branch = Integer.rotateLeft(folded, current & 0x1f) & 3;
            int delta;
            if (branch != 0) {
                // Branch 1 adds state squared to mixed, branch 3 XOR-folds state, branch 2
                // subtracts (seed + state) * 313 from state, and branch 0 subtracts a shifted copy
                // of mixed plus mixed and state.
                if (branch == 1) {
                    mixed += state * state;
                } else if (branch != 2) {
                    state ^= state - folded + (mixed >> (seed & 0x1f));
                } else {
                    delta = (seed + state) * 313;
                    state -= delta;
                }
            } else {
                delta = (mixed << (mixed & 0x1f)) + (mixed + state);
                state -= delta;
            }
            key = folded - (folded + value + (value ^ folded)) ^ ((seed | state) ^ state & 0x1c);
            // Precedence gives (rotateLeft(state, 28) + key) ^ mixed, compared against the raw
            // target.
            if ((Integer.rotateLeft(state, 28) + key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups the first 32 values into buckets 0 to 7. A TreeMap keeps bucket keys ascending
     * regardless of arrival order, and each list stores value ^ key in processing order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531827;
        int key = reverseBytes ^ 0xf1c96b3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                int current = seed;
                if (state + current > key) {
                    state += key - key ^ (Integer.reverseBytes(key) ^ key);
                } else {
                    acc -= current ^ state ^ ((state | key) ^ state & 0x5c);
                }
            }
            int current = seed;
            int mixed = acc - (key ^ current ^ acc - current);
            // The branch is ((state + value) * 915) & 3; each arm changes mixed, key or state
            // before acc is recomputed.
            int branch = (state + value) * 915 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state -= (mixed | key) ^ mixed & 0x15e;
                        } else {
                            state = (state | key) ^ key & 0x1ae;
                        }
                    } else {
                        state += current;
                    }
                } else {
                    key += (key + value) * 587;
                }
            } else {
                mixed >>>= value & 0x1f;
            }
            acc = mixed + (state + key - state * value);
            state += acc - key + acc * state;
            // The sign bit is cleared before % 8, so the bucket is 0..7; -1 maps to 2147483647 %
            // 8, which is 7.
            int bucket = ((Integer.rotateLeft(state, 17) ^ acc ^ key) & 0x7fffffff) % 8;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs from a running mixed word. Each element packs a
     * varying high half over a low half that is the same for every element.
     */
    public List<Long> sequenceLongs(int count) {
        int mixed = seed ^ count;
        Integer.reverseBytes(mixed);
        List<Long> list = new ArrayList<>();
        // Negative counts become 0 and large counts are capped; -5 gives an empty list and 100
        // gives 64 elements.
        int min = Math.min(64, Math.max(0, count));
        for (int index = 0; index < min; index++) {
            int product = seed * mixed;
            int rotateRight = Integer.rotateRight(product, product & 0x1f);
            // index multiplies the rotated product, so element 0 drops that term and later
            // elements scale it by their position.
            int step = mixed - ((Integer.lowestOneBit(rotateRight) ^ mixed) - rotateRight * index);
            int current = seed;
            mixed = step + (step + current - (current ^ step));
            for (int pass = 0; pass < 2; pass++) {
                // Pass 0 compares mixed with the constant and pass 1 with the constant shifted
                // right once, both signed.
                if (253532523 >> (pass & 0x1f) >= mixed) {
                    rotateRight ^= 253532523 + rotateRight;
                } else {
                    rotateRight ^= Integer.reverseBytes(pass) ^ mixed;
                }
            }
            list.add(Long.valueOf((long) (rotateRight ^ (Integer.rotateLeft(253532523, 26) ^ mixed)) << 32
                    ^ 253532523 & 0xffffffffL));
        }
        return list;
    }

    /**
     * Pure mix of value with seed with a single decision. The arm depends on the signed, wrapping
     * product state * value.
     */
    public int blendInt(int value) {
        int mixed = seed ^ value;
        int key = Integer.reverse(mixed) ^ 0xf1c9661;
        int half = key - (key >> 1);
        int current = seed;
        int state = 0xf1c9661 ^ half + half - (253531745 - current);
        int acc;
        // value 0 makes the product 0, which is below 1, so zero always takes the first arm; other
        // values depend on the wrapped sign of the product.
        if (state * value < 1) {
            acc = half + (half + value + (state ^ value));
            state -= (current + acc) * 65 - value * mixed;
        } else {
            acc = half + ((mixed ^ mixed) + mixed * mixed);
        }
        int reversed = Integer.reverse(state) ^ mixed ^ mixed - mixed;
        int folded = acc ^ (seed ^ reversed);
        return Integer.rotateLeft(reversed, 6) + folded ^ mixed;
    }

    /**
     * Counts how many of the first 32 names produce each label, where a label is the trimmed name
     * plus a hex suffix in 0..1f. A null element counts under the empty name plus its suffix, and
     * the counts add up to the number of elements processed. Labels appear in the order they were
     * first produced.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253532115;
        int key = bitCount ^ 0xf1c97d3;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = keys[index];
            // A null name hashes as 0 instead of calling hashCode, so null elements still feed the
            // mix.
            int hash = name == null ? 0 : name.hashCode();
            int current = seed;
            if ((key + current) * 759 != 0) {
                key += current + key;
            } else {
                state = acc;
            }
            Integer.rotateRight(key, key & 0x1f);
            int rounds = 2;
            int shift;
            // Runs twice, both times taking state's low five bits, so shift ends up in 0..31.
            do {
                shift = state & 0x1f;
            } while (--rounds > 0);
            int rotateLeft = Integer.rotateLeft(state, shift);
            key += (key >>> (seed & 0x1f)) + (key + state);
            acc = rotateLeft ^ (state << (hash & 0x1f) ^ (Integer.reverse(state) ^ rotateLeft));
            String original = keys[index];
            // The suffix varies in length, so 'a' with suffix 0x11 and 'a1' with suffix 0x1 both
            // give 'a11' and share one count. Trimming means '  ab ' with suffix 26 becomes
            // 'ab1a'.
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 14) ^ acc ^ key) & 0x1f);
            // A missing label starts at 1 and an existing one is incremented, so repeated labels
            // accumulate rather than overwrite.
            Integer previous = out.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(label, total);
        }
        return out;
    }

    /**
     * Returns a new array of up to 32 elements, each its input times a factor in
     * 1/(|key|+1)..128/(|key|+1). Here the low 32 bits of each value's bit pattern are multiplied
     * into acc, so they shape the factor for this and later elements.
     */
    public double[] scaleByBits(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253532145;
        int key = bitCount ^ 0xf1c97f1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the 64-bit pattern; for 1.0, 2.0 and 0.5
            // those bits are all zero, so bits * state adds nothing.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Three passes either rotate state by acc or reset acc to state + pass, depending on
            // whether reverse(acc) ^ state equals the pass number.
            for (int pass = 0; pass < 3; pass++) {
                if ((Integer.reverse(acc) ^ state) == pass) {
                    state -= Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc = state + pass;
                }
            }
            state = state + state ^ acc >>> (acc & 0x1f);
            acc += bits * state;
            key -= Integer.rotateLeft(key, acc & 0x1f);
            out[index] = values[index] * (((Integer.rotateLeft(state, 1) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Same output shape as scaleDoubles: one scaled element per kept input, with factor numerator
     * 1..128 and denominator |key| + 1 at least 1. Here each value's low 32 bits feed key, acc and
     * state, which carry forward.
     */
    public double[] scaleMixed(double[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253531962;
        int key = reverse ^ 0xf1c973a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            key = Integer.rotateLeft(state, key & 0x1f) - ((state | bits) ^ state & 0x336);
            int rounds = 3;
            // Three rounds with next equal to 2, 1 and 0. The else arm ORs that next value into
            // its fold, so each round contributes differently.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (key * acc < key) {
                    acc -= state - key;
                } else {
                    key ^= (acc | next) ^ acc & 0x125 ^ ((seed | key) ^ key & 0x38);
                }
                rounds = next;
            }
            int shifted = state ^ (key >> (seed & 0x1f)) - (key - key);
            int rotated = acc + (Integer.rotateRight(acc, key & 0x1f) - ((shifted | key) ^ key & 0x29e));
            acc = rotated - (rotated >>> (rotated & 0x1f) ^ (Integer.highestOneBit(bits) ^ key));
            state = (seed + key) * 743;
            for (int pass = 0; pass < 3; pass++) {
                key -= (Integer.lowestOneBit(acc) ^ state) - Integer.rotateLeft(state, acc & 0x1f);
                state += Integer.rotateRight(key, pass & 0x1f);
            }
            out[index] = values[index] * (((Integer.rotateLeft(state, 14) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns up to 32 bytes, each the low 8 bits of a mix of the running words. The input bytes
     * only set shift amounts, and salt enters through the starting mixed word. A null array gives
     * an empty result.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int state = 253532221;
        int key = reverseBytes ^ 0xf1c983d;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            int current = seed;
            int step = (mixed ^ mixed + key) + (state >> (current & 0x1f));
            int rotated = step + ((step ^ 1) - Integer.rotateLeft(step, current & 0x1f));
            mixed = rotated ^ (rotated ^ state) + ((rotated | key) ^ rotated & 0x3aa);
            for (int pass = 0; pass < 3; pass++) {
                // value & 0x1f uses the byte's sign-extended int, so byte -1 gives shift 31 and
                // byte 0x20 gives 0; mixed is overwritten on every pass.
                mixed = key >>> (value & 0x1f);
                state ^= (state | mixed) ^ state & 0x326 ^ (seed ^ key);
            }
            state ^= (key | key) ^ key & 0x308;
            key += Integer.lowestOneBit(key) ^ mixed;
            // The cast keeps the low 8 bits, so the output byte can be negative.
            out[index] = (byte) (Integer.rotateLeft(state, 17) ^ mixed ^ key);
        }
        return out;
    }

    /**
     * Pure mix of both ints and seed; one signed test picks whether acc is rebuilt from a rotation
     * of mixed or folded is XOR-adjusted.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.reverseBytes(mixed) ^ 0xf1c994b;
        int state = 253532491 - ((first + key) * 127 ^ (Integer.highestOneBit(253532491) ^ key));
        int acc = key - state ^ (Integer.bitCount(key) ^ mixed);
        int folded = state - ((Integer.reverseBytes(acc) ^ state) + (acc ^ mixed)) - (mixed * acc + seed * acc);
        if (Integer.rotateLeft(folded, folded & 0x1f) > 17) {
            int shift = mixed & 0x1f;
            // & binds looser than +, so the rotation amount is (acc + rotateRight(folded, shift))
            // & 0x1f.
            acc = Integer.rotateRight(mixed, acc + Integer.rotateRight(folded, shift) & 0x1f) - (mixed >> shift);
        } else {
            folded ^= folded - mixed;
        }
        return mixed ^ Integer.rotateLeft(folded, 3) + acc;
    }

    /**
     * Visits the first 32 values from last to first and groups them into buckets 0 to 6, in the
     * order each bucket was first used during that reverse walk. Each list stores value ^ key, not
     * the value.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253532182;
        int key = reverseBytes ^ 0xf1c9816;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int shifted = state + (state << (value & 0x1f));
            int rounds = 2;
            do {
                // Under wrapping addition, acc + shifted equals acc exactly when shifted is 0, so
                // this arm runs only for a zero shifted word.
                if (acc + shifted == acc) {
                    shifted += (shifted + key) * 805 - (Integer.highestOneBit(key) ^ key);
                } else {
                    key = seed * acc;
                }
            } while (--rounds > 0);
            acc -= Integer.rotateLeft(key, acc & 0x1f);
            int mixed = shifted ^ (acc ^ shifted);
            key ^= acc + acc - mixed * key;
            for (int pass = 0; pass < 2; pass++) {
                key += seed ^ key;
            }
            state = mixed ^ acc - mixed;
            // The sign bit is cleared before % 7, so the bucket is 0..6; -1 maps to 2147483647 %
            // 7, which is 1.
            int bucket = ((Integer.rotateLeft(state, 17) + key ^ acc) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return out;
    }

    /**
     * Returns running 64-bit sums of packed words, so out[i] - out[i - 1] gives element i's own
     * word. Overflow wraps silently, and a null array gives an empty result.
     */
    public long[] sumChainLongs(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 253532429;
        int key = reverse ^ 0xf1c990d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // Evaluates as ((key | acc) ^ (key & 6)) & 3, picking one of four arms that change
            // acc, key or state.
            int branch = ((key | acc) ^ key & 6) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = Integer.rotateLeft(key, value & 0x1f) + seed * key;
                    } else {
                        key = (key + state) * 693;
                    }
                } else {
                    state -= state + acc;
                }
            } else {
                acc ^= acc - acc - (seed + key);
            }
            int shifted = acc ^ state >> (key & 0x1f);
            int mixed = shifted + (key * value - (shifted + value) * 939);
            state -= Integer.reverseBytes(mixed) ^ state;
            acc = mixed ^ state + mixed - value * state;
            // Wrapping multiply compared signed against acc decides whether key is rebuilt from
            // seed and state or state absorbs the reversed key.
            if ((key + acc) * 771 > acc) {
                int product = seed * state;
                key = product + state * product;
            } else {
                state += Integer.reverse(key) ^ acc;
            }
            sum += (long) (Integer.rotateLeft(state, 20) + key ^ acc) << 32 ^ state & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Pure mix of both ints and seed. One signed test picks how result starts, and four rounds
     * then recompute result from seed, state and first's low five bits before the combined value
     * is returned.
     */
    public int foldPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int key = Integer.bitCount(mixed) ^ 0xf1c97ff;
        int state = key + ((Integer.highestOneBit(seed) ^ key) - seed * 253532159);
        int shifted = mixed - (Integer.rotateRight(state, mixed & 0x1f) - Integer.rotateRight(mixed, seed & 0x1f));
        int acc = 0xf1c97ff ^ ((state | shifted) ^ state & 0x319);
        int folded = shifted ^ (state * acc ^ state + shifted);
        int result;
        // Wrapping addition compared signed: the test depends on both sign and overflow, not just
        // on whether state is negative.
        if (state + acc < acc) {
            acc ^= Integer.bitCount(state) ^ state;
            result = folded - (acc - seed);
        } else {
            result = folded + Integer.rotateRight(folded, state & 0x1f);
        }
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(acc, 26) + state ^ result;
            }
            result = (seed + state) * 185 + Integer.rotateRight(state, first & 0x1f);
            state = acc ^ acc;
            rounds = next;
        }
    }

    /**
     * Walks up to 16 rows, skipping null rows, and each row's first 16 cells in order. Ragged rows
     * are handled by bounding each row by its own length. The final state, acc and key are packed
     * into one long with state's unsigned low 32 bits below.
     */
    public long hashGrid(int[][] grid) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531837;
        int key = reverseBytes ^ 0xf1c96bd;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int min = Math.min(cells.length, 16);
                for (int column = 0; column < min; column++) {
                    int value = grid[row][column];
                    int mixed = acc - (acc - seed);
                    int rounds = 3;
                    // Three rounds square mixed (wrapping) and XOR in reverse(key) ^ state, while
                    // state absorbs its own lowest set bit and key.
                    do {
                        mixed = mixed * mixed ^ (Integer.reverse(key) ^ state);
                        state ^= Integer.lowestOneBit(state) ^ key;
                    } while (--rounds > 0);
                    key -= (Integer.highestOneBit(state) ^ mixed) + (key ^ mixed);
                    acc = mixed - mixed * state + (state >>> (key & 0x1f));
                    state += key ^ acc;
                    // Three passes. The cell value enters only through the first arm, which
                    // rebuilds state from key and value.
                    for (int pass = 0; pass < 3; pass++) {
                        if (acc - state >= key) {
                            state = ((key | value) ^ key & 0x36a) + (key - key);
                        } else {
                            acc += (acc + state) * 959;
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 15) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts labels made of the trimmed name plus a 0..1f hex suffix, like countTrimmedKeys, but
     * with a different mix and a rotation by 25. Null elements use hash 0 and the empty name, and
     * first-seen order is kept.
     */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531964;
        int key = reverseBytes ^ 0xf1c973c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String name = keys[index];
            int hash;
            if (name == null) {
                hash = 0;
            } else {
                hash = name.hashCode();
            }
            int mixed = key + ((state | hash) ^ state & 0x1af);
            int rotated = Integer.rotateLeft(state, mixed & 0x1f) - mixed * acc;
            // If rotated is 0, acc becomes 0, and the rounds below start from that zero.
            acc *= rotated;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.reverse(acc) ^ acc) >= acc) {
                    acc ^= (acc + acc) * 31 - acc * state;
                } else {
                    state -= Integer.rotateLeft(state, acc & 0x1f);
                }
                rounds = next;
            }
            // Compares the seed-rotated state with 10 exactly; any other value takes the arm that
            // folds rotated, hash and state into acc.
            if (Integer.rotateRight(state, seed & 0x1f) != 10) {
                acc = acc + rotated * hash + (hash + state) * 813;
            } else {
                state -= (rotated | state) ^ rotated & 0x1f ^ seed + state;
            }
            key = rotated - (seed ^ rotated);
            String original = keys[index];
            String label = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(state, 25) - key ^ acc) & 0x1f);
            Integer previous = out.get(label);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            out.put(label, total);
        }
        return out;
    }

    /**
     * Returns 13 bins. Each of the first min(length, 64) positions adds (key & 3) + 1, from 1 to
     * 4, to one bin, so the bin totals sum to between n and 4n for n processed positions. The
     * counts depend on seed and on how many positions are processed; null or empty text gives 13
     * zeros.
     */
    public int[] histogram(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253532112;
        int key = reverseBytes ^ 0xf1c97d0;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        int[] bins = new int[13];
        for (int index = 0; index < min; index++) {
            text.charAt(min - 1 - index);
            int shift = state & 0x1f;
            int shifted = key + (key >>> shift ^ key + key);
            int mixed = shifted - ((Integer.highestOneBit(shifted) ^ acc) - (seed ^ acc));
            int product = state * acc + (mixed ^ mixed);
            key = acc ^ product ^ state - product;
            int branch = Integer.rotateLeft(key, acc & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (seed | key) ^ key & 0x6f;
                    } else {
                        key ^= key >>> shift;
                    }
                } else {
                    acc >>= key & 0x1f;
                }
            } else {
                acc = (key + state) * 843;
            }
            state ^= seed ^ key;
            // The bin index is the sign-cleared word modulo 13, in 0..12, and the weight comes
            // from key's low two bits.
            bins[((Integer.rotateLeft(state, 1) + key ^ acc) & 0x7fffffff) % 13] += (key & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters in their original order; joining the chunks gives those
     * characters back. A chunk closes when bits 0 and 2 of the derived word are both zero.
     */
    public String[] splitSegments(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 253531932;
        int key = reverseBytes ^ 0xf1c971c;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char c = text.charAt(index);
            int current = seed;
            key *= current;
            state += current ^ state ^ state - acc;
            int rounds = 2;
            // Two rounds add acc, rotated by the character's low five bits, into key and XOR seed
            // and key into acc.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                key += Integer.rotateLeft(acc, c & 0x1f);
                acc ^= seed ^ key;
                rounds = next;
            }
            acc = ((acc - (key << (seed & 0x1f)) | state) ^ state & 0x3dd) + (state + key) * 745;
            builder.append(c);
            if (((Integer.rotateLeft(state, 9) ^ acc ^ key) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Three rounds fold a into mixed and key, then two positive operands built from a, b and the
     * mixing words go through Euclid's algorithm. The divisor is XORed with a mixing word.
     */
    public long gcdCombine(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.reverse(mixed) ^ 0xf1c9955;
        int rounds = 3;
        do {
            mixed ^= 253532501 + a + ((0xf1c9955 | a) ^ 0x55);
            key += key + mixed ^ (Integer.reverse(mixed) ^ mixed);
        } while (--rounds > 0);
        int folded = (mixed + key) * 303 + Integer.rotateRight(key, 21) ^ key;
        int low = 0xf1c9955 ^ a;
        int offset = 0xf1c9955 ^ Integer.rotateRight(folded, a & 0x1f) - (Integer.bitCount(folded) ^ folded);
        int shifted = folded + ((offset + offset) * 901 - Integer.rotateRight(folded, seed & 0x1f));
        int result = shifted - (Integer.reverse(a) ^ shifted);
        // Each operand is |x| + low byte + 1, between 1 and 2147483904, so the first remainder has
        // a non-zero divisor.
        long dividend = Math.abs((long) a) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // - binds tighter than ^, so the return is gcd ^ (low ^ (rotateLeft(offset, 21) -
                // result)).
                return previous ^ (low ^ Integer.rotateLeft(offset, 21) - result);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns a new array of up to 32 elements. The factor, with numerator 1..128 and denominator
     * |key| + 1, comes from acc, key and state evolving per position from seed, so each output is
     * its input times a factor fixed by seed and position.
     */
    public double[] scaleByAbs(double[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 253531912;
        int key = bitCount ^ 0xf1c9708;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(values[index]);
            Integer.rotateRight(key, state & 0x1f);
            Integer.rotateRight(state, seed & 0x1f);
            // Four rounds rotate acc by its own low five bits and add key squared (wrapping).
            for (int round = 0; round < 4; round++) {
                acc = Integer.rotateLeft(acc, acc & 0x1f) + key * key;
            }
            key ^= Integer.lowestOneBit(key) ^ state ^ ((key | key) ^ key & 0xa2);
            int current = seed;
            int mixed = state - ((state ^ current) + ((state | key) ^ state & 0x395));
            state = mixed - (current + mixed);
            out[index] = values[index] * (((Integer.rotateLeft(state, 11) ^ acc ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Runs one decision on the rotated mixed word and one adjustment round, then finds the
     * greatest common divisor of two positive operands built from a, b and the mixing words, XORed
     * with a mixing word.
     */
    public long gcdWithBits(int a, int b) {
        int mixed = a ^ b ^ seed;
        int key = Integer.bitCount(mixed) ^ 0xf1c97af;
        int shift = a & 0x1f;
        int acc;
        if (Integer.rotateLeft(mixed, shift) != 253532079) {
            acc = key ^ Integer.rotateLeft(253532079, shift) - (seed ^ 0xf1c97af);
            mixed += mixed >> 15 ^ (Integer.highestOneBit(acc) ^ acc);
        } else {
            acc = key ^ (mixed ^ mixed);
        }
        int diff = mixed - a;
        int current = seed;
        int state = mixed - (diff + 253532079 * current);
        int offset = 253532079 + ((state >>> (current & 0x1f)) - (acc ^ state));
        // The body runs once, choosing by a signed comparison of (acc + acc) * 825 with offset.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((acc + acc) * 825 >= offset) {
                acc = acc & 0x301 ^ (acc | a) ^ (Integer.bitCount(acc) ^ state);
            } else {
                acc -= (seed + offset) * 833 - ((state | acc) ^ state & 0x277);
            }
            rounds = next;
        }
        int folded = offset + ((offset ^ acc) + (offset - offset));
        int low = state + acc ^ (state ^ state);
        long dividend = Math.abs((long) a) + (low & 0xff) + 1L;
        long divisor = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted operands.
        while (true) {
            long previous = dividend;
            dividend = divisor;
            if (dividend == 0L) {
                // - binds tighter than ^, so the return is gcd ^ (low ^ (rotateLeft(folded, 4) -
                // acc)).
                return previous ^ (low ^ Integer.rotateLeft(folded, 4) - acc);
            }
            divisor = previous % dividend;
        }
    }

    /**
     * Returns the last of the first 32 indices whose derived word equals target, or -1. state is
     * rebuilt from mixed and the current value at each step, while key carries across elements.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int key = 0xf1c994d ^ Integer.bitCount(mixed);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int rotateLeft = Integer.rotateLeft(mixed, values[index] & 0x1f);
            int state = rotateLeft ^ (Integer.reverseBytes(mixed) ^ key ^ rotateLeft * rotateLeft);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three rounds with next equal to 2, 1 and 0. Unless state + next equals mixed,
                // state is rotated right by key's low five bits; otherwise key absorbs seed.
                if (state + next != mixed) {
                    state = Integer.rotateRight(state, key & 0x1f);
                } else {
                    key += seed ^ key;
                }
                rounds = next;
            }
            mixed = key ^ key;
            if ((Integer.rotateLeft(state, 16) - key ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }
}
