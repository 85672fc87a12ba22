/*
 * Derives hash values, scrambled arrays, sorted or summed mixed values, string splits and
 * relabelled maps from the inputs and the shared public seed. Each method starts from seed, plus a
 * salt or target where one is given. It chains local state, acc and mix words through rotations,
 * shifts, XORs and wrapping multiplies, and turns the final words into the result. No method
 * writes seed or any other field, so calls do not depend on each other or on call order, while
 * changing seed changes their outputs. Arrays are read up to 32 entries, strings up to 64
 * characters and matrices up to 16 by 16, and a null input is treated as empty.
 */
package app.hash108;

import app.hash19.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntHasher2 {
    public int seed = 102949;
    public final long key;

    public IntHasher2() {
        key = 328104559L;
    }

    /**
     * Computes one mixed int per input element and then sorts those mixed values, not the inputs,
     * ascending unless descending is set. State carries from one element to the next, so each
     * output depends on every earlier input as well as its own. A null or empty array gives an
     * empty result.
     */
    public int[] mixedInsertionSort(int[] values, boolean descending) {
        int state = seed;
        int base = 0x138e7ae0 ^ Integer.bitCount(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int index = 0;
        int next;
        while (true) {
            // next is reset to 1 on every pass, so when the loop breaks it holds 1, the start
            // index the insertion sort below relies on. With count 0 or 1 that sort loop never
            // runs.
            next = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // x ^ x is 0, so spin starts at zero for every element, and the first products with
            // base in the rounds below are zero.
            int spin = base ^ base;
            // Runs exactly once per element: next is 1, the body runs with remaining 0, then next
            // becomes 0 and the check breaks.
            while (true) {
                int remaining = next - 1;
                if (next <= 0) {
                    break;
                }
                // Masking the element with 0x1f keeps the shift distance in 0..31 whatever the
                // element's sign or size.
                int shifted = (state >> (value & 0x1f)) - spin * base;
                state = shifted - ((Integer.bitCount(base) ^ shifted) - (spin >>> (seed & 0x1f)));
                next = remaining;
            }
            for (int round = 0; round < 2; round++) {
                state -= ((spin | value) ^ spin & 0xb7) - (state >> (seed & 0x1f));
                spin += spin * base - base * state;
            }
            state += Integer.rotateRight(state, state & 0x1f);
            // Java precedence gives (rotateLeft(...) - base) ^ state, because + and - bind tighter
            // than ^.
            out[index] = Integer.rotateLeft(Integer.highestOneBit(base) ^ state ^ seed * base, 17) - base ^ state;
            index++;
        }
        // insertion sort, starting from the second element
        for (; next < count; next++) {
            // This local key is the element being inserted; inside the loop it hides the field of
            // the same name.
            int key = out[next];
            int j;
            // Comparisons are strict, so equal values are never shifted past each other and the
            // sort is stable. Ascending [5, 3]: key 3, out[0] = 5 > 3 moves right, j ends at -1
            // and the increment below puts 3 at index 0.
            for (j = next - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Combines two ints into one hash. The low two bits of state choose one of four adjustments to
     * acc or drift before the final fold.
     */
    public int mixPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int state = Integer.reverse(mixed) ^ 0x138e7e15 ^ seed * mixed + 328105493 * mixed;
        // Subtracting a value from itself gives 0, so drift starts at zero and branch below is
        // simply state & 3.
        int drift = mixed - mixed;
        int acc = left ^ state ^ mixed * mixed;
        int branch = state + drift & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc += branch != 3 ? (acc + acc) * 33 : (Integer.lowestOneBit(acc) ^ drift) - (Integer.reverseBytes(state) ^ acc);
                } else {
                    drift += drift >>> (drift & 0x1f);
                }
            } else {
                acc -= state * state;
            }
        } else {
            // drift ^ (reverseBytes(state) ^ drift) cancels drift, so this arm sets drift to
            // reverseBytes(state).
            drift ^= Integer.reverseBytes(state) ^ drift;
        }
        // Parsed as acc ^ (rotateLeft(...) + state). state ^ state is 0, so the rotated word is
        // drift ^ highestOneBit(state).
        return acc ^ Integer.rotateLeft(state ^ state ^ (drift ^ Integer.highestOneBit(state)), 8) + state;
    }

    /**
     * Returns a byte array as long as the input, capped at 32. Each byte comes from a state chain
     * seeded by salt ^ seed and fed by the input bytes, so changing one input byte changes the
     * bytes after it as well.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int line = 328105061;
        int mix = reverse ^ 0x138e7c65;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            mix ^= Integer.rotateRight(state, mix & 0x1f);
            Integer.lowestOneBit(line);
            for (int round = 0; round < 4; round++) {
                mix ^= state >> (state & 0x1f);
            }
            // - and + bind tighter than ^, so this reads state ^ ((state - state) + (mix - line)),
            // which is state ^ (mix - line).
            int offset = state ^ state - state + (mix - line);
            line ^= seed * mix;
            // line ^ value equals line only when the byte is 0, so zero bytes take the else arm
            // and every other byte, including negative sign-extended ones, takes the first.
            int gate = line ^ value;
            int step;
            if (gate != line) {
                mix = Integer.rotateLeft(line, mix & 0x1f);
                int rotated = Integer.rotateRight(mix, offset & 0x1f);
                step = offset + (Integer.bitCount(value) ^ offset ^ rotated);
            } else {
                step = offset - (((mix | line) ^ mix & 0x34e) - (line + line));
            }
            state = step + ((mix + mix) * 819 - gate);
            // The cast keeps only the low eight bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(line, 12) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Hashes value with salt and seed through four rounds, returning (rotateLeft(blend, 20) + acc)
     * ^ result when the counter reaches zero.
     */
    public int mixValue(int value, int salt) {
        int mixed = salt ^ value ^ seed;
        int acc = 0x138e7d20 ^ Integer.bitCount(mixed);
        int state = seed;
        int blend = ((mixed | state) ^ mixed & 0x213) + (acc - state);
        int result = mixed - (((blend | acc) ^ blend & 0x256) - Integer.rotateRight(blend, value & 0x1f));
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(blend, 20) + acc ^ result;
            }
            result += (result >>> (acc & 0x1f)) + ((result | blend) ^ result & 0x266);
            // highestOneBit(remaining) is 2, 2, 1, 0 across the rounds as remaining goes 3, 2, 1,
            // 0, and acc uses the result just updated in this same round.
            acc ^= (Integer.highestOneBit(remaining) ^ acc) - result * acc;
            rounds = remaining;
        }
    }

    /**
     * Runs a chained mix over the first 32 values and compares a derived word, not the element
     * itself, with target. found is overwritten on each match, so the last matching index is
     * returned, or -1 when none matches or the array is null or empty.
     */
    public int indexOfMixedValue(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int line = 328104827;
        int mix = reverse ^ 0x138e7b7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The product wraps on overflow, so the branch depends on the bits, not just the
            // signs; a zero element gives 0 < 0, false, and takes the else arm.
            if (mix * value < value) {
                state = state + ((seed + line) * 55 - ((state | value) ^ state & 0x223)) ^ line + mix;
            } else {
                line += state ^ line;
            }
            int rounds = 4;
            // The do-while runs four times with rounds 4, 3, 2, 1, and rounds also scales the
            // state update.
            do {
                if (((state | line) ^ state & 0x369) >= mix) {
                    line = (seed ^ mix) + (line + mix);
                } else {
                    state += mix * rounds;
                }
            } while (--rounds > 0);
            int folded = mix ^ (Integer.lowestOneBit(value) ^ state ^ ((mix | value) ^ mix & 0x9e));
            int spread = folded ^ state - line + (folded - value);
            int blend = state ^ ((spread | line) ^ spread & 0xe7);
            mix = spread + (blend * spread - (spread + line) * 713);
            state = line - blend + (mix >>> (seed & 0x1f));
            if ((Integer.rotateLeft(line, 19) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Copies entries into a LinkedHashMap in the source's iteration order. Each key becomes prefix
     * + String.valueOf(key) + a hex suffix from the running mix, and each value becomes
     * String.valueOf(value), so null keys and values become "null". If two new keys collide, the
     * later put replaces the earlier entry and the result is smaller. A null map gives an empty
     * map.
     */
    public Map<String, String> remapEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328104846;
        int mix = reverseBytes ^ 0x138e7b8e;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The shift distance comes from acc's low five bits and (mix | hashCode) ^ (mix &
            // 0x28e) is subtracted, since & binds tighter than ^.
            acc = (mix << (acc & 0x1f)) - ((mix | hashCode) ^ mix & 0x28e);
            int blend = (state ^ (Integer.lowestOneBit(seed) ^ acc ^ (mix ^ state))) + (Integer.highestOneBit(mix) ^ acc);
            mix -= blend >> (hashCode & 0x1f);
            // round is declared here so the loop further down starts from 0 and runs three times
            // for each entry.
            int round = 0;
            for (int pass = 0; pass < 2; pass++) {
                if ((Integer.reverseBytes(acc) ^ acc) >= mix) {
                    acc = acc & 0x336 ^ (seed | acc);
                } else {
                    mix += acc >>> (seed & 0x1f);
                }
            }
            state = blend - (Integer.lowestOneBit(hashCode) ^ mix);
            Integer.rotateRight(acc, acc & 0x1f);
            for (; round < 3; round++) {
                acc += Integer.lowestOneBit(mix) ^ mix;
            }
            // toHexString writes the int as unsigned hex without leading zeros, so -1 becomes
            // ffffffff and 26 becomes 1a.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 27) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the result has the same
     * length as the capped input; null or empty input gives an empty string.
     */
    public String hashString(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328105295;
        int mix = bitCount ^ 0x138e7d4f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int folded = acc ^ (Integer.bitCount(ch) ^ state);
            // Precedence gives folded ^ ((state + mix) * 913 - (seed ^ folded)).
            acc = folded ^ (state + mix) * 913 - (seed ^ folded);
            // With rounds at 1 the inner loop body runs once per character and then stops.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int scaled = (state + ch) * 799;
                acc = scaled - ((scaled + state) * 91 ^ (scaled + mix) * 519);
                rounds = remaining;
            }
            // The shift distance comes from seed's low five bits, so it is the same for every
            // character; only state changes.
            int shifted = state + (state << (seed & 0x1f));
            state = (shifted + shifted) * 483;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 32 longs into one long, reading the first count elements from last to first. For
     * a 40-element array it reads indices 31 down to 0. A null array skips the loop and returns
     * the fold of the starting words.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328105415;
        int mix = reverse ^ 0x138e7dc7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            int rounds = 4;
            do {
                if (((state | mix) ^ state & 0x47) == rounds) {
                    mix = Integer.bitCount(acc) ^ acc;
                } else {
                    state += Integer.bitCount(state) ^ acc;
                }
            } while (--rounds > 0);
            int blend = seed + state - (acc & 0x2a5 ^ (acc | state));
            for (int round = 0; round < 2; round++) {
                blend ^= state + blend;
            }
            // value ^ (value >>> 32) is the same 32-bit fold that Long.hashCode uses; it is then
            // XORed with seed.
            int current = seed ^ (int) (value ^ (value >>> 32));
            state += blend >>> (current & 0x1f) ^ (state + mix) * 989;
            acc = (Integer.reverseBytes(current) ^ mix ^ ((mix | state) ^ mix & 0x37c)) + blend;
        }
        // << binds tighter than ^, so the rotated word fills the high 32 bits. Masking acc with
        // 0xffffffffL stops its sign from spreading into the high half before the XOR.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Returns running sums: out[i] is the wrapping 64-bit total of the words derived from elements
     * 0..i. The output has the capped input length, and a null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328105550;
        int mix = reverseBytes ^ 0x138e7e4e;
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
            int branch = Integer.rotateRight(state, mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state -= (mix | state) ^ mix & 0x337;
                    } else {
                        mix ^= seed + mix;
                    }
                } else {
                    // mix - mix is 0 and (mix | mix) is mix, so this sets mix to mix with the bits
                    // of 0x192 cleared.
                    mix = mix - mix ^ ((mix | mix) ^ mix & 0x192);
                }
            } else {
                // Parsed as acc -= ((mix + value) * 261) ^ (state >> (value & 0x1f)).
                acc -= (mix + value) * 261 ^ state >> (value & 0x1f);
            }
            int shift = state & 0x1f;
            int spread = mix + ((acc + state) * 597 + (mix << shift));
            int blend;
            if (acc << shift > state) {
                blend = (spread ^ spread - value - (acc + spread)) + ((acc | acc) ^ acc & 0x2d9);
            } else {
                // acc ^ (acc & 0xd) ^ 0 leaves acc with the bits of 0xd cleared, since state ^
                // state is 0.
                blend = (acc | acc) ^ acc & 0xd ^ (state ^ state);
            }
            acc = (acc ^ seed) - (value + state) * 967;
            mix = blend ^ (blend >> (blend & 0x1f)) - ((acc | acc) ^ acc & 0x1d);
            sum += (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // The sum wraps silently on overflow; each slot stores the running total after its own
            // element is added.
            out[index] = sum;
        }
        return out;
    }

    /**
     * Combines two ints into one. Only three cases exist, because branch values 2 and 3 both take
     * the first arm.
     */
    public int combineInts(int left, int right) {
        int mixed = right ^ left ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x138e7ba8;
        int drift = mixed - (328104872 - seed + Integer.rotateLeft(mixed, mixed & 0x1f));
        int blend = 328104872 + (acc + drift);
        int branch = ((seed | blend) ^ blend & 0x399) & 3;
        if (branch != 0) {
            if (branch != 1) {
                blend += Integer.rotateLeft(acc, acc & 0x1f) - Integer.rotateLeft(blend, drift & 0x1f);
            } else {
                acc = acc * drift + (drift + blend) * 873;
            }
        } else {
            drift ^= (Integer.highestOneBit(drift) ^ acc) - (drift >>> (acc & 0x1f));
        }
        // blend ^ blend cancels, so folded is acc - (left ^ drift).
        int folded = acc - (left ^ blend ^ (blend ^ drift));
        return Integer.rotateLeft(blend, 16) ^ drift ^ folded;
    }

    /**
     * Counts characters into four buckets, reading the first 64 characters from last to first.
     * Each character adds 1 to 4 to one bucket, so the bucket total lies between the capped length
     * and four times it; an empty or null string gives four zeros.
     */
    public int[] toIntQuads(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328105508;
        int mix = reverseBytes ^ 0x138e7e24;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[4];
        for (int index = 0; index < limit; index++) {
            int[] parts = new int[3];
            char ch = input.charAt(limit - 1 - index);
            acc += Integer.rotateLeft(acc, acc & 0x1f);
            int blend = mix ^ state - mix;
            int shift = ch & 0x1f;
            parts[0] = blend << shift;
            parts[1] = blend >> (blend & 0x1f);
            parts[2] = (seed | state) ^ state & 0x244;
            // Each pass replaces acc, so after the loop acc equals state - parts[2].
            for (int part = 0; part < 3; part++) {
                acc = state - parts[part];
            }
            mix = blend + ((Integer.highestOneBit(ch) ^ acc) - (blend >>> shift));
            // Masking off the sign bit keeps the remainder in 0..3, and (mix & 3) + 1 gives the 1
            // to 4 added.
            buckets[((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Runs Euclid's algorithm on |left| + a + 1 and |right| + b + 1, where a and b are the low
     * bytes of folded and spin (0..255), and XORs the gcd with a mixed word. Both operands are at
     * least 1, so no division by zero occurs.
     */
    public long gcdLongMix(int left, int right) {
        int mixed = left ^ right ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x138e7ca0;
        int drift = mixed - (0x138e7ca0 ^ left) ^ seed * acc - (acc + 328105120);
        int spin = 0x138e7ca0 ^ (drift + left ^ acc - left);
        Integer.lowestOneBit(spin);
        for (int round = 0; round < 2; round++) {
            drift += spin << (drift & 0x1f) ^ (acc ^ spin);
        }
        int state = seed;
        int scaled = acc - (drift + state) * 721;
        int folded = drift - (drift + left - (state + scaled) * 551);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, 2147483648, instead
        // of leaving it negative.
        long first = Math.abs((long) left) + (folded & 0xff) + 1L;
        long second = Math.abs((long) right) + (spin & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with 12 and 8: remainders 4 and then 0, so the loop ends with previous holding
            // 4.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // also flips the gcd's high 32 bits.
                return previous ^ (folded ^ Integer.rotateLeft(spin, 24) + scaled);
            }
            second = previous % first;
        }
    }

    /**
     * Returns a byte array as long as the input, capped at 32. Each byte comes from a line, mix
     * and state chain seeded by salt ^ seed, which advances once per position.
     */
    public byte[] scrambleBytesAlt(byte[] input, int salt) {
        int state = salt ^ seed;
        int reverse = Integer.reverse(state);
        int line = 328104788;
        int mix = reverse ^ 0x138e7b54;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            line += state >>> (mix & 0x1f);
            int blend = mix + (line * 595 - ((line | mix) ^ line & 0x15d));
            int current = seed;
            // Reads as ((blend & 0x3e5) ^ (blend | line) ^ current) - (line + state) * 575.
            int folded = (blend & 0x3e5 ^ (blend | line) ^ current) - (line + state) * 575;
            mix = folded - ((line + folded) * 27 + current * folded);
            state -= (line >>> (state & 0x1f)) + (Integer.reverse(state) ^ state);
            for (int round = 0; round < 4; round++) {
                line += (line + state) * 373;
            }
            // Reads as (rotateLeft(line, 12) + mix) ^ state, and the cast keeps the low byte.
            out[index] = (byte) (Integer.rotateLeft(line, 12) + mix ^ state);
        }
        return out;
    }

    /**
     * Runs a chained mix over the first 32 values and returns the last index whose derived word
     * equals target, or -1.
     */
    public int findMixedIndex(int[] values, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int line = 328105506;
        int mix = bitCount ^ 0x138e7e22;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as ((mix + value) * 817) ^ (state + mix).
            int spread = (mix + value) * 817 ^ state + mix;
            int shift = line & 0x1f;
            int blend = spread ^ (state << shift) + (Integer.lowestOneBit(line) ^ spread);
            state ^= line * state;
            int offset = line - seed;
            int sum = value + line;
            int result = blend - (offset + sum * 367);
            // The rotation leaves state unchanged when shift is 0 or when state repeats under the
            // rotation, as 0 and -1 do; only then is result re-rotated, and otherwise line is
            // recomputed.
            if (Integer.rotateLeft(state, shift) == state) {
                int rotated = Integer.rotateRight(result, shift) ^ Integer.rotateLeft(state, shift);
                result = rotated ^ Integer.rotateRight(rotated, state & 0x1f) + sum;
            } else {
                line = state - result - (state + state) * 149;
            }
            mix = result + ((line | line) ^ line & 0x397 ^ (Integer.bitCount(line) ^ result));
            if ((Integer.rotateLeft(line, 20) - mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds a LinkedHashMap with keys prefix + String.valueOf(key) + a hex suffix and
     * String.valueOf values, in source order. Null map gives an empty map, null prefix acts as
     * empty, and later colliding keys replace earlier ones.
     */
    public Map<String, String> hashMapEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int acc = 0x138e7c49 ^ Integer.reverse(state);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int blend = (acc | state) ^ acc & 0x224;
            // state + (state + state + 0) is 3 * state, wrapping on overflow.
            int tripled = state + (state + state + (state - state));
            // Runs two rounds; tripled stays fixed, so both rounds use the same shift.
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int shift = tripled & 0x1f;
                if (Integer.rotateRight(acc, shift) < tripled) {
                    blend = Integer.rotateLeft(acc, blend & 0x1f) ^ tripled >>> (hashCode & 0x1f);
                } else {
                    acc -= tripled >>> shift ^ seed + tripled;
                }
                rounds = remaining;
            }
            int[] parts = new int[3];
            int reversed = Integer.reverse(tripled) ^ acc;
            int current = seed;
            int folded = reversed ^ acc * current;
            // acc - acc is 0, so state becomes (tripled & 0xc0) ^ (seed | tripled).
            state = (tripled & 0xc0 ^ (current | tripled)) - (acc - acc);
            parts[0] = Integer.lowestOneBit(folded) ^ state;
            parts[1] = (state + acc) * 35;
            parts[2] = acc - seed;
            for (int part = 0; part < 3; part++) {
                acc ^= (Integer.reverseBytes(parts[part]) ^ acc) + (state - parts[part]);
            }
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(folded, 8) - acc ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, cutting after a character when the
     * low two bits of the derived word are both zero. Joining the pieces gives back the capped
     * input; null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328105423;
        int mix = reverse ^ 0x138e7dcf;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            for (int round = 0; round < 2; round++) {
                state ^= (state | state) ^ state & 0x3a1 ^ (mix ^ state);
            }
            // state - (state ^ acc) wraps on overflow, so diff can take any sign.
            int diff = state - (state ^ acc);
            int blend = diff ^ acc;
            state = diff + (blend + blend) * 593;
            int folded = Integer.reverseBytes(seed) ^ blend;
            int current = seed;
            acc = folded ^ state - current;
            mix = blend + Integer.rotateLeft(acc, current & 0x1f);
            int rounds = 3;
            // Runs with rounds 3, 2, 1, which is also the shift distance used in the test.
            do {
                int shift = rounds & 0x1f;
                if (mix >>> shift < rounds) {
                    state ^= seed * state;
                } else {
                    acc = acc << shift ^ (mix + rounds) * 139;
                }
            } while (--rounds > 0);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 28) - mix ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut so that none is dropped.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes one int with seed. Rotating by 0 returns mixed unchanged, and each of the three
     * rounds rotates the word by its own low five bits.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        Integer.reverseBytes(mixed);
        int rotated = Integer.rotateLeft(mixed, 0);
        int offset = Integer.rotateRight(rotated, value & 0x1f) - (value ^ 0x138e7c16);
        Integer.rotateLeft(rotated, offset & 0x1f);
        for (int round = 0; round < 3; round++) {
            rotated = Integer.rotateLeft(rotated, rotated & 0x1f);
        }
        return Integer.rotateLeft(328104982, 30) ^ offset ^ rotated;
    }

    /**
     * Computes one mixed int per input element, capped at 32, and selection-sorts the mixed
     * values. The swap can reorder equal values, so the sort is not stable.
     */
    public int[] selectionSortInts(int[] input, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328104693;
        int mix = reverseBytes ^ 0x138e7af5;
        int start = 0;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            int rotated = acc ^ Integer.rotateLeft(acc, mix & 0x1f);
            acc = rotated ^ mix - state - (state >>> (rotated & 0x1f));
            int blend = mix - (seed ^ mix);
            int rounds = 2;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // acc * acc wraps, so the test can pass for large acc; remaining is 1 in the first
                // round and 0 in the second.
                if (acc * acc < remaining) {
                    state = (state & 0x3d1 ^ (seed | state)) + (blend + acc);
                } else {
                    state = blend + blend;
                }
                rounds = remaining;
            }
            mix = blend + (Integer.highestOneBit(acc) ^ blend ^ (state ^ state));
            if (state + mix == value) {
                state = (state + value) * 623 ^ acc;
            } else {
                acc += seed + acc - (value + state);
            }
            out[index] = Integer.rotateLeft(acc, 20) + mix ^ state;
        }
        // selection sort
        int next;
        // next is set to start + 1 inside the body, so start advances one slot per pass. Ascending
        // [3, 1, 2]: start 0 picks 1 giving [1, 3, 2], start 1 picks 2 giving [1, 2, 3], start 2
        // swaps with itself.
        for (; start < count; start = next) {
            int j;
            next = j = start + 1;
            int best = start;
            for (; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * Hashes one int; the branch is two bits of a fixed constant shifted by acc's low five bits.
     */
    public int mixBits(int value) {
        int mixed = value ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x138e7abc;
        int branch = 328104636 >>> (acc & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    acc = acc - 328104636 + Integer.rotateLeft(328104636, seed & 0x1f);
                } else {
                    acc -= acc ^ mixed;
                }
            } else {
                Integer.rotateLeft(328104636, 28);
            }
        }
        int shift = mixed & 0x1f;
        // Parsed as mixed ^ ((acc >>> shift) + (acc << shift)).
        int spread = mixed ^ (acc >>> shift) + (acc << shift);
        // spread ^ spread is 0, so the rotated term in the return is 0 and the result equals
        // spread ^ acc.
        int cancelled = spread ^ spread;
        return spread ^ Integer.rotateLeft(cancelled + Integer.rotateLeft(cancelled, spread & 0x1f), 1) ^ acc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces cut when bit value 4 of
     * the derived word is clear. The pieces hold the characters in reverse order, so joining them
     * gives the capped input reversed.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328104791;
        int mix = reverse ^ 0x138e7b57;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                // Each pass assigns the same value, mix ^ (mix & 0x58), which is mix with the bits
                // of 0x58 cleared.
                acc = (mix | mix) ^ mix & 0x58;
            }
            int blend = state - ((acc | acc) ^ acc & 0x271) + Integer.rotateRight(acc, mix & 0x1f) ^ (Integer.reverse(seed) ^ acc);
            int current = seed;
            // blend - seed <= blend depends on wrap-around, not only on seed's sign.
            if (blend - current <= blend) {
                mix ^= acc + acc + (blend + blend);
            } else {
                acc ^= (blend | current) ^ blend & 0x1bc ^ (acc ^ current);
            }
            state = blend - ((blend + acc) * 695 + ((blend | blend) ^ blend & 0x2c3));
            acc -= mix - current ^ (Integer.bitCount(state) ^ mix);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Hashes value by first passing it to a new HashMixer8's mixInt and then mixing the result
     * with seed.
     */
    public int mixWithMixer(int value) {
        int mixed = new HashMixer8().mixInt(value) ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x138e7d22;
        int scaled = (328105250 + acc) * 249;
        int rounds = 1;
        // Runs once with remaining 0, so in the else arm mixed * remaining is 0.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            if ((Integer.reverse(mixed) ^ mixed) > scaled) {
                acc = (mixed >> (mixed & 0x1f)) - (scaled ^ mixed);
            } else {
                acc = Integer.lowestOneBit(seed) ^ scaled ^ mixed * remaining;
            }
            rounds = remaining;
        }
        int blend = acc + (scaled - mixed ^ ((acc | scaled) ^ acc & 0x141));
        return (Integer.reverseBytes(blend) ^ scaled) - (Integer.highestOneBit(seed) ^ scaled) ^ Integer.rotateLeft(scaled, 27) - blend;
    }

    /**
     * Combines two ints into one; the branch on seed + mixed compares wrapped sums, so overflow
     * decides it for large inputs.
     */
    public int blendPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 328105415;
        int rotated = Integer.rotateLeft(reverseBytes ^ 0x138e7dc7, left & 0x1f);
        int offset = mixed + 328105415;
        int spread = rotated ^ offset * 251;
        if (seed + mixed < 328105415) {
            acc = mixed - (mixed >> (mixed & 0x1f)) ^ ((spread | mixed) ^ spread & 0x125);
        } else {
            mixed += offset * 997 - offset;
        }
        int blend = spread + (Integer.lowestOneBit(left) ^ acc);
        int diff = acc - (blend + mixed);
        int folded = (Integer.reverseBytes(diff) ^ diff) + mixed * diff ^ blend;
        // diff ^ diff is 0, so result is mixed + (mixed - seed).
        int result = mixed + (mixed - seed - (diff ^ diff));
        // Parsed as result ^ (rotateLeft(diff, 13) - (folded ^ (folded << (result & 0x1f)))).
        return result ^ Integer.rotateLeft(diff, 13) - (folded ^ folded << (result & 0x1f));
    }

    /**
     * Splits the first 64 characters in order, cutting after a character when the bits of mask 6
     * in the derived word are both zero. Joining the pieces gives back the capped input.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328104891;
        int mix = reverseBytes ^ 0x138e7bbb;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int current = seed;
            int blend = mix ^ (state + state ^ acc * current);
            acc -= state - current ^ blend - ch;
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (acc + remaining > acc) {
                    acc += (Integer.reverse(blend) ^ state) - (blend - seed);
                } else {
                    state ^= state - acc + Integer.rotateLeft(acc, seed & 0x1f);
                }
                rounds = remaining;
            }
            // The next character's blend reads this mix, so each cut decision depends on the
            // characters before it.
            mix = blend + ch;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Computes one mixed int per input element, capped at 32, and insertion-sorts those values
     * with stable strict comparisons.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 328105299;
        int mix = reverseBytes ^ 0x138e7d53;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            int spread = mix << (value & 0x1f);
            int rounds = 4;
            // Runs four times; spread is rebuilt from acc each time.
            do {
                int doubled = mix + mix;
                spread = Integer.rotateLeft(acc, spread & 0x1f) + doubled;
                acc -= mix >> (mix & 0x1f);
            } while (--rounds > 0);
            int blend = spread ^ ((acc + mix) * 421 ^ spread - mix);
            acc += (acc ^ blend) + (blend << (acc & 0x1f));
            int shift = blend & 0x1f;
            int folded;
            // The shifted acc is compared as a signed int, so the shift can flip its sign and
            // change which arm runs.
            if (acc << shift >= value) {
                acc = blend ^ value ^ (seed ^ mix);
                folded = Integer.bitCount(value) ^ acc;
            } else {
                folded = Integer.lowestOneBit(value) ^ acc ^ ((blend | blend) ^ blend & 0x2c5);
            }
            mix ^= folded;
            int rotated = blend + Integer.rotateRight(blend, shift);
            out[index] = Integer.rotateLeft(acc, 8) ^ rotated ^ mix;
        }
        // insertion sort
        for (int next = 1; next < count; next++) {
            int key = out[next];
            int j;
            for (j = next - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = key;
        }
        return out;
    }

    /**
     * Runs a chained mix over the first 32 values and returns the last index whose derived word
     * equals target, or -1.
     */
    public int findMixedIndexAlt(int[] values, int target) {
        int state = seed ^ target;
        int reverse = Integer.reverse(state);
        int line = 328105061;
        int mix = reverse ^ 0x138e7c65;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = state - ((mix | state) ^ mix & 0xa);
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (blend >> (seed & 0x1f) < remaining) {
                    mix ^= blend;
                } else {
                    blend = (blend ^ remaining) + (line - mix);
                }
                rounds = remaining;
            }
            line += mix + mix;
            // Reads as blend ^ ((line - value) ^ (lowestOneBit(value) ^ line)).
            state = blend ^ (line - value ^ (Integer.lowestOneBit(value) ^ line));
            if ((Integer.rotateLeft(line, 30) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns running sums of 64-bit words derived from each element, capped at 32; each slot
     * holds the wrapping total so far.
     */
    public long[] prefixSums(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328105181;
        int mix = bitCount ^ 0x138e7cdd;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix - ((state | mix) ^ state & 0x3ab ^ (Integer.highestOneBit(mix) ^ acc));
            // Runs twice; the comparison is signed, so the sign of state ^ acc matters.
            for (int round = 0; round < 2; round++) {
                if ((state ^ acc) >= blend) {
                    acc ^= acc - value;
                } else {
                    acc -= (seed | acc) ^ acc & 0x1d7;
                }
            }
            int spread = state + (acc ^ Integer.lowestOneBit(value));
            acc = Integer.rotateRight(spread, blend & 0x1f);
            mix = blend + (((acc | blend) ^ acc & 0x3da) + ((seed | blend) ^ blend & 0x35c));
            int rounds = 4;
            // Runs three times, with rounds 4, 3, 2.
            do {
                int scaled = spread + (spread + acc) * 303;
                spread = scaled ^ acc * scaled - (acc - acc);
            } while (--rounds > 0);
            state = spread ^ acc * spread;
            // The word (rotateLeft(acc, 22) + mix) ^ state fills the high half and acc's unsigned
            // bits fill the low half.
            sum += (long) (Integer.rotateLeft(acc, 22) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = sum;
        }
        return out;
    }

    /**
     * Hashes one int with seed, ending in a mix of value * mixed and the reduced spread.
     */
    public int mixSingle(int value) {
        int mixed = seed ^ value;
        int acc = Integer.reverse(mixed) ^ 0x320;
        int sum = seed + acc;
        int drift = acc - (sum ^ value);
        int spread = sum + mixed * mixed;
        Integer.highestOneBit(spread);
        for (int round = 0; round < 3; round++) {
            // Each pass sets spread to -(spread + mixed). Starting at s: s becomes -(s + mixed),
            // then s again, then -(s + mixed), so after three passes spread is -(s + mixed).
            spread = spread - spread - (spread + mixed);
        }
        // Parsed as (value * mixed) ^ ((seed + spread) * 51) ^ mixed ^ (rotateLeft(spread, 25) -
        // drift).
        return value * mixed ^ (seed + spread) * 51 ^ mixed ^ Integer.rotateLeft(spread, 25) - drift;
    }

    /**
     * Combines two ints over four rounds and returns (result + seed) ^ (rotateLeft(acc, 31) -
     * blend) when the counter reaches zero.
     */
    public int foldPair(int left, int right) {
        int mixed = right ^ left ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 328105141;
        int flipped = reverse ^ 0x138e7cb5;
        int rotated = Integer.rotateLeft(328105141, mixed & 0x1f);
        int spread = rotated + (Integer.rotateLeft(flipped, left & 0x1f) ^ 328105141 * rotated);
        int blend = 328105141 + spread - seed * spread ^ flipped;
        int result = spread - Integer.rotateRight(blend, spread & 0x1f);
        int rounds = 4;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return result + seed ^ Integer.rotateLeft(acc, 31) - blend;
            }
            // result - blend > result holds only when the subtraction wraps or blend is negative,
            // so the arm depends on overflow.
            if (result - blend > result) {
                acc = acc + blend + (result - result);
            } else {
                result ^= seed + acc;
            }
            rounds = remaining;
        }
    }

    /**
     * Hashes the first 64 characters with salt and seed; an empty or null string returns the fold
     * of the starting words.
     */
    public int hashStringSeeded(String input, int salt) {
        int state = salt ^ seed;
        int bitCount = Integer.bitCount(state);
        int last = 328104832;
        int acc = bitCount ^ 0x138e7b80;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int sum = acc + last * last + ch;
            // shift is taken from last before last is replaced on the next lines, so each step
            // rotates by the previous character's value.
            int shift = last & 0x1f;
            acc = sum - (last >>> (sum & 0x1f) ^ Integer.rotateLeft(state, shift));
            last = Integer.rotateLeft(state, shift);
            for (int round = 0; round < 2; round++) {
                // last + state - (state - acc) is last + acc, so the two rounds add 2 * (last +
                // acc) to state, wrapping.
                state += last + state - (state - acc);
            }
        }
        return Integer.rotateLeft(last, 11) ^ state ^ acc;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row from right to left.
     * Null rows are skipped and rows may have different lengths.
     */
    public long foldMatrixReversed(int[][] rows) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328104925;
        int mix = reverseBytes ^ 0x138e7bdd;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][limit - 1 - col];
                    int diff = state - value;
                    if (Integer.rotateLeft(diff, seed & 0x1f) < state) {
                        diff += (diff >> (state & 0x1f)) - (diff ^ state);
                    } else {
                        mix ^= (Integer.bitCount(state) ^ mix) - (diff + mix);
                    }
                    if (Integer.rotateRight(state, mix & 0x1f) == mix) {
                        diff = Integer.lowestOneBit(state) ^ mix ^ mix >> (seed & 0x1f);
                    } else {
                        state = (state + value) * 57 - (state + diff);
                    }
                    acc = diff - state * state;
                    mix = (value | state) ^ state & 0xac ^ seed * acc;
                    // Unsigned shift by state's own low five bits, so a zero distance leaves state
                    // as is.
                    state >>>= state & 0x1f;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales each value, capped at 32, by (k + 1) / (|mix| + 1), where k is 0..127 from the mix,
     * so the factor is always positive and finite. Zero, NaN and infinities keep their kind and
     * sign.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 328105219;
        int mix = reverse ^ 0x138e7d03;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int lowBits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 3;
            do {
                if (Integer.rotateRight(state, mix & 0x1f) > 29) {
                    mix ^= (acc ^ state) - (state + state) * 147;
                } else {
                    acc = state - state ^ (seed + mix) * 607;
                }
            } while (--rounds > 0);
            mix = (mix + state) * 503 ^ state - lowBits;
            int blend = state + ((lowBits | acc) ^ acc & 0x2c9 ^ acc - lowBits);
            state = (blend & 0x85 ^ (blend | mix)) + (seed + acc);
            // Math.abs on a double cannot overflow, so the divisor is at least 1 for every mix
            // value.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |left| + a + 1 and |right| + b + 1, where a and b are the low
     * bytes of low and blend, and XORs the gcd with a mixed word. Both operands are at least 1.
     */
    public long gcdWide(int left, int right) {
        int mixed = left ^ right ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0x138e7c99;
        int spread = (acc ^ (Integer.reverseBytes(left) ^ acc ^ Integer.rotateLeft(mixed, left & 0x1f)))
                + (mixed + mixed + (0x138e7c99 ^ mixed)) + ((mixed | left) ^ mixed & 0x2b2);
        int diff = mixed - (Integer.rotateRight(328105113, mixed & 0x1f) ^ mixed << 25);
        int low = diff ^ Integer.lowestOneBit(diff);
        int folded = 328105113 + (Integer.reverse(seed) ^ low);
        int blend = seed + spread + (folded & 0x1ff ^ (folded | spread));
        long first = Math.abs((long) left) + (low & 0xff) + 1L;
        long second = Math.abs((long) right) + (blend & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // Parsed as previous ^ (low ^ (rotateLeft(blend, 7) - spread)), with the int
                // sign-extended to long.
                return previous ^ (low ^ Integer.rotateLeft(blend, 7) - spread);
            }
            second = previous % first;
        }
    }

    /**
     * Hashes the first 64 characters with salt and seed into one int.
     */
    public int hashChars(String input, int salt) {
        int state = salt ^ seed;
        int acc = Integer.bitCount(state) ^ 0x138e7b67;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            state -= state >> (input.charAt(index) & 0x1f) ^ (Integer.reverseBytes(seed) ^ 0x138e7b67);
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product wraps, so this test depends on overflow; when it passes, state is
                // XORed with the constant rotated by remaining, 3, 2, 1 and 0.
                if ((state + state) * 163 > 27) {
                    state ^= Integer.rotateLeft(328104807, remaining & 0x1f);
                }
                rounds = remaining;
            }
            int offset = 328104807 - seed;
            // acc is rebuilt from scratch each time, so only the last character's state reaches
            // it.
            acc = offset + (Integer.lowestOneBit(state) ^ offset);
        }
        return Integer.rotateLeft(328104807, 25) ^ state ^ acc;
    }

    /**
     * Builds a LinkedHashMap with keys prefix + String.valueOf(key) + a hex suffix and
     * String.valueOf values, in source order; later colliding keys replace earlier ones.
     */
    public Map<String, String> hashMapEntriesAlt(Map<String, String> entries, String prefix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 328105121;
        int mix = reverseBytes ^ 0x138e7ca1;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int first;
            int second;
            // (mix | mix) ^ (mix & 0x270) is mix with bits 0x270 cleared; every negative result
            // also passes the <= 13 test.
            if (((mix | mix) ^ mix & 0x270) <= 13) {
                acc = state - hashCode;
                first = Integer.reverse(mix) ^ acc;
                second = acc + acc;
            } else {
                first = state * hashCode;
                second = seed * state;
            }
            mix += first ^ second;
            int blend = acc - (state - seed) - (Integer.lowestOneBit(mix) ^ state);
            int current = seed;
            int spread = state - (blend - current ^ mix << (state & 0x1f));
            // The two low bits select one of four updates, to mix or to blend, before state and
            // acc are rebuilt.
            int branch = ((spread | mix) ^ spread & 0x2b5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix = (blend << (mix & 0x1f)) - (Integer.reverse(spread) ^ blend);
                    } else {
                        mix += Integer.rotateRight(blend, hashCode & 0x1f);
                    }
                } else {
                    mix = blend + hashCode;
                }
            } else {
                blend += blend >> (current & 0x1f) ^ Integer.rotateLeft(blend, spread & 0x1f);
            }
            int low = Integer.lowestOneBit(hashCode) ^ spread;
            int latest = seed;
            state = spread ^ low + (blend & 0x3c9 ^ (blend | latest));
            acc = state * state ^ latest * mix;
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, reading each row left to right and
     * skipping null rows.
     */
    public long foldMatrix(int[][] rows) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 328104626;
        int mix = bitCount ^ 0x138e7ab2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][col];
                    int current = seed;
                    int diff = mix - (mix >>> (current & 0x1f));
                    int spread = diff + ((diff ^ acc) + (diff + diff) * 379);
                    // Parsed as (spread * acc) & 3, so the product's low two bits choose how state
                    // or acc changes.
                    int branch = spread * acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                state -= acc ^ current;
                            } else {
                                acc += (spread + spread) * 659;
                            }
                        } else {
                            state = state & 0xdb ^ (state | current) ^ ((spread | spread) ^ spread & 0x3a2);
                        }
                    } else {
                        state += acc;
                    }
                    mix = spread + ((acc << (current & 0x1f)) - Integer.rotateLeft(state, value & 0x1f));
                    acc = (acc ^ value) + seed * mix;
                }
            }
        }
        // The word (rotateLeft(acc, 4) - mix) ^ state fills the high half and acc's unsigned bits
        // fill the low half.
        return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }
}
