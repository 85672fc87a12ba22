/*
 * Deterministic mixing routines. Each one turns an input (ints, longs, strings, byte arrays,
 * string arrays, maps or int matrices) into scrambled ints, longs, strings, counts or groupings.
 * Every method starts its own local registers from the seed field and fixed start values, then
 * walks a capped prefix of its input: at most 32 array elements, 64 characters, 16 rows by 16
 * cells, or 64 output rounds. It updates those registers with wrapping int arithmetic and folds
 * them into the result. No method writes seed, so calls do not affect one another, but reassigning
 * seed changes every later result.
 */
package app.hash89;

import app.hash25.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
    /**
     * Read afresh by every method, often several times per call, so the value present when a call
     * starts determines that call's output; changing it between two calls with the same input
     * gives different results.
     */
    public int seed = 735619;
    public final long key = 264365225L;

    /**
     * Counts strings under keys made from the trimmed string plus a hex suffix of 0 to 1f, taken
     * from the running mix after that element. Because the registers carry over from element to
     * element, equal strings at different positions can land under different keys. The
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] strings) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365798;
        int mix = reversed ^ 0xfc1e6e6;
        // A null array counts as empty and yields an empty map; only the first 32 elements are
        // read.
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = strings[idx];
            int hash;
            // A null element hashes as 0 and contributes the empty string as its prefix, so its
            // key is the bare hex suffix.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            // All arithmetic here wraps silently on int overflow, which the mixing relies on
            // rather than guards against.
            int shifted = mix + (acc - hash);
            int seedValue = seed;
            int blended = acc ^ (acc + seedValue) * 387;
            int next = (state << (shifted & 0x1f)) + (shifted + blended) * 607;
            int doubled = state + state;
            mix = next + (seedValue ^ next ^ doubled);
            acc = blended + ((state >> (state & 0x1f)) - doubled);
            // Two identical rounds, so state drops by twice (mix - seed), modulo 2^32.
            for (int round = 0; round < 2; round++) {
                state -= mix - seed;
            }
            // (acc | acc) is just acc, and & binds tighter than ^, so the left side is acc with
            // the bits of 0x1eb cleared; for example acc = 0x1ff leaves 0x014 to compare with mix.
            if (((acc | acc) ^ acc & 0x1eb) > mix) {
                state = mix ^ hash ^ (state + mix) * 343;
                mix += mix * state - (hash + acc);
            } else {
                acc -= (mix + mix) * 543;
            }
            String raw = strings[idx];
            // The suffix is the masked value printed in hex, so 26 prints as "1a". It is not
            // delimited, so "x" with suffix 1f and "x1" with suffix f give the same key "x1f" and
            // share one count.
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 21) - mix ^ acc) & 0x1f);
            Integer existing = counts.get(bucketKey);
            // A key's first occurrence stores 1; each repeat stores the old count plus one.
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Returns the index of the last element, among the first 32, at which the derived candidate
     * equals target, or -1 if none matches or values is null or empty. target is also folded into
     * the start register, so a different target changes every candidate, not only the comparison.
     */
    public int findMatchIndex(int[] values, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int state = 264365342;
        int mix = reversed ^ 0xfc1e51e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedValue = seed;
            int mixed = (state >>> (state & 0x1f)) + (state + seedValue);
            if (state >>> (seedValue & 0x1f) != mix) {
                // (mixed ^ mixed) is 0, so this adds mix ^ seedValue to mixed.
                mixed -= (mixed ^ mixed) - (mix ^ seedValue);
                // mix + state - (mix - state) simplifies to 2 * state, wrapping on overflow.
                state = mix + state - (mix - state);
            } else {
                // state ^ state cancels, leaving mix += mix * state.
                mix += state ^ state ^ mix * state;
            }
            // Simplifies to -mix, computed before mix is squared on the next line.
            int diff = state - (mix + state);
            mix *= mix;
            // + binds tighter than ^, so the first factor is mixed ^ (seedValue + mixed).
            int candidate = (mixed ^ seedValue + mixed) * mix - (Integer.reverse(mix) ^ diff);
            state = diff ^ (Integer.reverse(seed) ^ mix);
            if ((candidate ^ Integer.rotateLeft(state, 19) ^ mix) == target) {
                // found is overwritten on every match, so a later match replaces an earlier one.
                found = idx;
            }
        }
        return found;
    }

    /**
     * Produces a running total: entry i is the sum of the negated packed words of elements 0..i,
     * so each entry depends on all earlier elements. The output length is min(length, 32), and
     * null gives an empty array.
     */
    public long[] prefixMixLongs(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264366221;
        int mix = reversed ^ 0xfc1e88d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // Four rounds; while the wrapped product (mix + state) * 757 stays at or above 27, mix
            // is reset to acc * value each round, otherwise acc moves by mix - state.
            for (int round = 0; round < 4; round++) {
                if ((mix + state) * 757 >= 27) {
                    mix = acc * value;
                } else {
                    acc -= mix - state;
                }
            }
            state = mix * mix;
            // >>> fills with zeros, so the shifted result is never negative unless the shift count
            // is 0.
            mix = (Integer.bitCount(seed) ^ state) >>> (state & 0x1f);
            if (Integer.rotateLeft(acc, value & 0x1f) < state) {
                state -= (acc | state) ^ acc & 0x11;
                acc -= Integer.lowestOneBit(value) ^ state;
            } else {
                mix = state + state;
            }
            acc -= Integer.rotateRight(acc, seed & 0x1f);
            // The packed word puts ((rotl(state, 8) + mix) ^ acc) in the high 32 bits and state,
            // read as unsigned, in the low 32 bits; the mask stops sign extension, so state = -1
            // fills the low word with 0xffffffff without touching the high word. running subtracts
            // that word and wraps as a long.
            running -= (long) (Integer.rotateLeft(state, 8) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Digests up to 16 rows of up to 16 cells each into one long. Rows may have different lengths,
     * and null rows are skipped. With null or empty input the loop never runs, and the result
     * packs the start registers.
     */
    public long digestMatrix(int[][] rows) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264366220;
        int mix = bits ^ 0xfc1e88c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = rows[row][col];
                    int blended = acc ^ (seed + acc) * 51 + (Integer.bitCount(mix) ^ acc);
                    int product = (state + cell) * 871 ^ mix * mix;
                    for (int round = 0; round < 3; round++) {
                        // mix - product != product is the same as mix != 2 * product with
                        // wrapping. The usual step subtracts two rotations of product; when they
                        // are equal it subtracts blended ^ round instead. Three rounds run.
                        mix -= mix - product != product ? Integer.rotateLeft(product, mix & 0x1f) ^ Integer.rotateLeft(product, seed & 0x1f)
                                : blended ^ round;
                    }
                    acc = blended ^ product * product - (mix + product);
                    // >>> binds tighter than ^, so product is xored with itself shifted right by
                    // the low five bits of cell.
                    state = product ^ product >>> (cell & 0x1f);
                    mix = mix & 0x38b ^ (mix | acc);
                }
            }
        }
        // High word is (rotl(state, 7) + mix) ^ acc; low word is state masked to its unsigned 32
        // bits.
        return (long) (Integer.rotateLeft(state, 7) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap, in the source map's iteration order, under new
     * keys: prefix + key + a hex suffix drawn from the running registers. The suffix is the full
     * 32-bit value, so it has 1 to 8 hex digits. Values pass through String.valueOf, so a null
     * value becomes "null". If two new keys coincide, the later entry replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365237;
        int mix = reversed ^ 0xfc1e4b5;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map, and the input is left untouched.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes like the text "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int blended = acc ^ (state - acc ^ acc * hash);
            int base = state + seed;
            int shift = mix & 0x1f;
            int offset = base - Integer.rotateRight(blended, shift);
            int seedValue = seed;
            // The low two bits of mix ^ seed choose among four updates; the choice moves with mix
            // from entry to entry.
            int branch = (mix ^ seedValue) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        blended -= Integer.rotateLeft(mix, blended & 0x1f);
                    } else {
                        // blended ^ blended is 0, so blended becomes mix rotated left by the low
                        // five bits of offset.
                        blended = (blended ^ blended) + Integer.rotateLeft(mix, offset & 0x1f);
                    }
                } else {
                    offset += (Integer.bitCount(seedValue) ^ mix) + Integer.rotateRight(mix, shift);
                }
            } else {
                mix ^= blended - mix;
            }
            int hashShift = hash & 0x1f;
            int next = offset + ((mix >> hashShift) - offset * hash);
            // Only an exact wrapped equality between mix - blended and hash takes this path.
            if (mix - blended == hash) {
                int seedNow = seed;
                blended -= Integer.rotateRight(blended, seedNow & 0x1f) ^ ((mix | seedNow) ^ mix & 0x311);
                // (lowestOneBit(next) ^ next) clears the lowest set bit, and xoring that back with
                // next leaves only that bit. For example, next = 12 gives 4.
                state = next ^ (Integer.lowestOneBit(next) ^ next);
            } else {
                state = next - (seed * blended + Integer.rotateLeft(mix, hashShift));
            }
            mix -= (mix + blended) * 583;
            acc = blended ^ (mix * mix ^ state - mix);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 21) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces one printable character per input position, for up to the first 64 characters. Each
     * output character is the low six bits of the mixed registers plus 32, so it lies between
     * space (32) and underscore (95); for example, low bits 33 give 65, 'A'. A null input is
     * treated as empty and gives "".
     */
    public String hashChars(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365311;
        int mix = bits ^ 0xfc1e4ff;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            s.charAt(idx);
            // Shift counts are masked to five bits, matching how Java itself reduces int shift
            // distances.
            int shifted = mix >> (state & 0x1f);
            int folded = shifted ^ shifted - acc - Integer.rotateLeft(shifted, seed & 0x1f);
            state = (state ^ 1) - (acc >> (acc & 0x1f));
            mix = folded + ((folded ^ acc) + Integer.rotateLeft(folded, state & 0x1f));
            // The output position advances in step with the input, so the result length equals
            // min(length, 64).
            builder.append((char) (((Integer.rotateLeft(state, 19) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Same output alphabet and length rule as hashChars; here each character's code enters the mix
     * through shift counts and subtraction, so changing one character alters that output position
     * and everything after it.
     */
    public String mixChars(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365957;
        int mix = reversed ^ 0xfc1e785;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // ch & 0x1f picks the shift from the character's low five bits, so 'a' (97) shifts by
            // 1.
            int spread = acc + (mix >> (ch & 0x1f)) + (mix << (seed & 0x1f));
            mix -= (spread ^ mix) - (spread >> (spread & 0x1f));
            int next = mix - ch + (Integer.reverseBytes(state) ^ state);
            // The comparison is signed, so a wrapped negative left side takes the other branch.
            if ((state ^ mix) >= next) {
                next = (state + mix) * 439 + ((ch ^ next) - (next ^ seed));
            } else {
                state -= (next + mix) * 873;
            }
            acc = next - (state + mix + (mix >> (seed & 0x1f)));
            builder.append((char) (((Integer.rotateLeft(state, 16) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Like findMatchIndex, but each element's value feeds the registers, and the start register
     * uses the bit count of seed ^ target. Returns the last matching index among the first 32, or
     * -1.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int bits = Integer.bitCount(seed ^ target);
        int state = 264365847;
        int mix = bits ^ 0xfc1e717;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            // & binds tighter than ^, so this subtracts (mix | value) ^ (mix & 0x37c).
            mix -= (mix | value) ^ mix & 0x37c;
            Integer.rotateLeft(mix, seed & 0x1f);
            int product = state * mix;
            int seedValue = seed;
            // Arithmetic shift: a negative state stays negative after the shift.
            state -= state >> (seedValue & 0x1f);
            // True for a positive seed unless product + seed overflows. With seed 735619 and
            // product = Integer.MAX_VALUE - 10, the sum wraps negative and the else branch runs.
            if (seedValue + product > product) {
                // (mix ^ mix) is 0, so the trailing xor leaves the sum unchanged.
                product = product + ((product + value) * 767 + (Integer.lowestOneBit(value) ^ state)) ^ (mix ^ mix);
            } else {
                mix ^= Integer.rotateRight(mix, value & 0x1f) ^ ((state | value) ^ state & 0x1ac);
            }
            if ((mix * state ^ (product ^ state) ^ Integer.rotateLeft(state, 11) ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Generates min(max(rounds, 0), 64) packed longs, so a negative count gives an empty list and
     * 100 gives 64. rounds is also xored into the start register, so asking for 5 values is not
     * the same as taking the first 5 of 10.
     */
    public List<Long> expandToLongs(int rounds) {
        int mix = seed ^ rounds;
        int reversed = Integer.reverseBytes(mix);
        int state = 264365795;
        int carry = reversed ^ 0xfc1e6e3;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, rounds));
        for (int idx = 0; idx < count; idx++) {
            carry -= (state | mix) ^ state & 0x3a4;
            int next = state + (state - idx) - Integer.rotateRight(carry, idx & 0x1f);
            // Taken only when the rotated mix is exactly 28; otherwise carry absorbs (seed + next)
            // * 977 less a rotation of mix.
            if (Integer.rotateRight(mix, next & 0x1f) == 28) {
                int adjusted = next + ((carry | idx) ^ carry & 0x3d);
                next = adjusted - (carry + carry + (mix - adjusted));
            } else {
                carry += (seed + next) * 977 - Integer.rotateRight(mix, mix & 0x1f);
            }
            int seedValue = seed;
            state = next + (carry << (seedValue & 0x1f) ^ next * mix);
            mix += carry + mix - (state - seedValue);
            // Packs ((rotl(state, 27) - carry) ^ mix) into the high word and unsigned state into
            // the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 27) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Folds a string and a second seed into one int. It reads at most the first 64 characters,
     * last to first, so "abc" is consumed as c, b, a; for a longer string it reads indices 63 down
     * to 0. A null string acts as empty and returns the fold of the start registers.
     */
    public int foldString(String s, int seed2) {
        int mix = seed2 ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 264365727;
        int carry = reversed ^ 0xfc1e69f;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            // + binds tighter than ^, so this is mix ^ (mix + ch).
            int shifted = mix ^ mix + ch;
            mix = shifted - (shifted + shifted) * 823;
            int seedValue = seed;
            // Requires state + seed to equal the character code exactly, so the else branch is the
            // usual path.
            if (state + seedValue == ch) {
                state = state + (carry + carry - ((mix | seedValue) ^ mix & 0x3c)) >> (ch & 0x1f) ^ mix << (seedValue & 0x1f);
            } else {
                carry = mix >>> (mix & 0x1f);
            }
            Integer.reverse(ch);
            // Four rounds each subtract a rotation of mix plus mix xored with its byte-reversed
            // form; mix does not change inside the loop, so carry drops by four times that amount.
            for (int round = 0; round < 4; round++) {
                carry -= Integer.rotateLeft(mix, seed & 0x1f) + (Integer.reverseBytes(mix) ^ mix);
            }
            // Xoring state with its bit-reversed form makes the result's bit pattern symmetric:
            // bit i and bit 31 - i always match.
            int mirrored = state ^ Integer.reverse(state);
            state = mirrored + ((mirrored + mix) * 79 ^ (mirrored ^ mirrored)) - (ch + mix) * 263;
        }
        return Integer.rotateLeft(state, 9) + carry ^ mix;
    }

    /**
     * Digests up to 32 longs into one long. Each value is first folded to 32 bits, and state, mix
     * and acc are then updated in a fixed order: a single-pass loop, three dependent assignments,
     * then a three-round do-while.
     */
    public long digestLongs(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365413;
        int mix = reversed ^ 0xfc1e565;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // Xors the low and high halves; 0x0000000100000002L gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);
            int remaining = 1;
            // remaining starts at 1, so the body runs exactly once per element.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int offset = seed + state;
                state -= Integer.rotateRight(mix, acc & 0x1f) ^ offset;
                mix = Integer.reverseBytes(seed) ^ acc;
                remaining = next;
            }
            mix = (mix ^ (mix + state) * 839 - Integer.rotateLeft(mix, seed & 0x1f) ^ folded)
                    + Integer.rotateRight(acc, seed & 0x1f);
            acc ^= (acc >>> (mix & 0x1f)) - ((state | mix) ^ state & 0x2a);
            state -= state ^ state ^ (acc + state) * 449;
            int rounds = 3;
            // The do-while runs three times as rounds goes 3, 2, 1.
            do {
                acc -= acc * acc;
                mix += mix - state;
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(state, 24) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Same key and counting scheme as countHashedStrings: trimmed string plus a hex suffix of 0 to
     * 1f, in first-seen order, capped at 32 elements. Here the registers start from the bit count
     * of seed.
     */
    public Map<String, Integer> countSeededStrings(String[] strings) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365465;
        int mix = bits ^ 0xfc1e599;
        int count = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = strings[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            state -= Integer.rotateLeft(mix, hash & 0x1f);
            int blended = acc - (acc * acc ^ ((acc | mix) ^ acc & 0x3a7));
            int shift = state & 0x1f;
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                // Each round sets blended to blended ^ state ^ blended, which is state, so after
                // the loop blended equals state.
                blended ^= state ^ blended;
            }
            // b - (b - hash - r) reduces to hash + r, so acc becomes hash plus mix rotated right
            // by the low five bits of state.
            acc = blended - (blended - hash - Integer.rotateRight(mix, shift));
            String raw = strings[idx];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) + mix ^ acc));
            Integer existing = counts.get(bucketKey);
            int total = 1;
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Copies entries into a new LinkedHashMap under keys of prefix + original key + a full-width
     * hex suffix, with values turned to strings. Null map gives an empty map; null prefix becomes
     * "". A null key or value becomes "null".
     */
    public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365613;
        int mix = bits ^ 0xfc1e62d;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int blended = mix - ((acc | mix) ^ acc & 0x219);
            state += state * blended;
            // blended ^ reverse(seed) ^ blended cancels blended, so folded is the bit-reversed
            // seed on every entry.
            int folded = blended ^ (Integer.reverse(seed) ^ blended);
            // (state | folded) ^ (state & 0x157), compared signed against acc, chooses between
            // updating state and updating acc.
            if (((state | folded) ^ state & 0x157) >= acc) {
                int next = state ^ (folded * hash ^ seed * acc);
                state = next + (acc + folded + Integer.rotateLeft(folded, next & 0x1f));
            } else {
                acc ^= Integer.highestOneBit(state) ^ folded ^ Integer.rotateRight(state, seed & 0x1f);
            }
            mix = folded - ((hash | state) ^ state & 0x376);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 2) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Scrambles one int. Two register rounds run first, then a value-dependent choice between two
     * formulas, and finally the registers and the chosen result combine into the return value.
     */
    public int scrambleInt(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverseBytes(mix);
        int state = 264366177;
        int carry = reversed ^ 0xfc1e861;
        int rounds = 2;
        // Two rounds: state gains carry each time and mix absorbs the difference.
        do {
            state += carry;
            mix ^= carry - state;
        } while (--rounds > 0);
        int base = (mix >> (mix & 0x1f)) + ((mix | state) ^ mix & 0x3f);
        int diff = mix - (base * x - base * mix);
        int blended = base + (diff + x ^ diff << (x & 0x1f)) ^ (seed + diff) * 15;
        int result;
        // Chooses the branch from a signed comparison of blended against itself xored with its own
        // bit count.
        if ((Integer.bitCount(blended) ^ blended) >= blended) {
            int scaled = blended - (seed + blended) * 911;
            result = scaled + (x + scaled);
        } else {
            // blended ^ (blended ^ state) cancels to state.
            result = blended ^ (blended ^ state);
        }
        // - binds tighter than the shift and the xors, so the last term is rotl(state, 24) -
        // result; it is xored with state shifted left, state ^ result, and diff.
        return state << (result & 0x1f) ^ (state ^ result) ^ diff ^ Integer.rotateLeft(state, 24) - result;
    }

    /**
     * Spreads up to 64 characters over 13 counters. Each character adds between 1 and 4 to one
     * counter, so the counters sum to between count and 4 * count; for example "ab" totals 2 to 8.
     * A null or empty string leaves all counters at zero.
     */
    public int[] bucketCounts13(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365550;
        int mix = reversed ^ 0xfc1e5ee;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[13];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // Parses as acc ^ ((highestOneBit(acc) ^ acc) - (acc ^ (acc & 0x18a))); the
            // highestOneBit xor clears acc's top set bit.
            int blended = acc ^ (Integer.highestOneBit(acc) ^ acc) - ((acc | acc) ^ acc & 0x18a);
            int remaining = 1;
            // Runs once per character since remaining starts at 1; next is 0 inside the body.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateLeft(state, mix & 0x1f) > state) {
                    state -= Integer.rotateRight(mix, ch & 0x1f);
                } else {
                    blended ^= (state ^ next) - (mix ^ blended);
                }
                remaining = next;
            }
            int[] parts = new int[3];
            state -= (seed + mix) * 849 ^ (Integer.bitCount(blended) ^ state);
            acc = blended - ((Integer.reverse(blended) ^ blended) + ((mix | state) ^ mix & 0xc0));
            // The three parts are fixed before the loop below, so mix's updates in that loop do
            // not feed back into them.
            parts[0] = seed * mix;
            parts[1] = state - ch;
            parts[2] = mix >> (state & 0x1f);
            for (int part = 0; part < 3; part++) {
                mix += acc >> (acc & 0x1f) ^ mix - parts[part];
            }
            // Masking off the sign bit keeps the remainder in 0..12; the increment (mix & 3) + 1
            // is 1 to 4.
            buckets[((Integer.rotateLeft(state, 20) - mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows, into one long. Each cell sets a shift from
     * its low five bits, updates acc, then derives diff and next and runs two fixed loops.
     */
    public long digestMatrixMixed(int[][] rows) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365991;
        int mix = reversed ^ 0xfc1e7a7;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = rows[row][col];
                    int shift = cell & 0x1f;
                    acc += Integer.rotateRight(mix, shift) ^ state * mix;
                    int diff = mix - Integer.rotateLeft(acc, mix & 0x1f);
                    int next = state + Integer.rotateRight(diff, shift);
                    Integer.rotateLeft(diff, next & 0x1f);
                    Integer.rotateRight(diff, seed & 0x1f);
                    Integer.reverse(acc);
                    for (int round = 0; round < 3; round++) {
                        // (diff - diff) is 0, so each round sets diff to (diff | acc) ^ (acc &
                        // 0x3a5).
                        diff = ((diff | acc) ^ acc & 0x3a5) + (diff - diff);
                    }
                    mix = diff - ((diff + cell) * 169 - (Integer.reverseBytes(cell) ^ next));
                    state = next - seed * acc;
                    // Four rounds, each xoring state with mix shifted unsigned by the cell's
                    // shift, then pulling acc toward a blend of state, acc and mix.
                    for (int round = 0; round < 4; round++) {
                        state ^= mix >>> shift;
                        acc -= state - acc - (acc + mix) * 919;
                    }
                }
            }
        }
        // High word (rotl(state, 11) ^ acc ^ mix), low word unsigned state.
        return (long) (Integer.rotateLeft(state, 11) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scrambles one int through a single pass of the while loop, a fold with a rotated constant,
     * and two shifts whose distances come from x and from rotated.
     */
    public int mixIntA(int x) {
        int mix = seed ^ x;
        int state = Integer.reverse(mix) ^ 0xfc1e4d8;
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int sum = state + (seed + state + ((mix | x) ^ mix & 0x108));
            state = sum ^ 264365272 + sum + (264365272 - next);
            remaining = next;
        }
        int folded = mix ^ Integer.rotateRight(264365272, seed & 0x1f);
        int shift = x & 0x1f;
        // The inner rotation distance is (264365272 << shift) & 0x1f, where shift is x's low five
        // bits.
        int rotated = state - (Integer.rotateRight(state, 264365272 << shift & 0x1f) - Integer.rotateLeft(state, shift));
        int shifted = folded >>> (rotated & 0x1f);
        // Parses as (rotated >> (seed & 0x1f)) ^ ((shifted | 1) ^ (shifted & 0x182)).
        int result = rotated >> (seed & 0x1f) ^ ((shifted | 1) ^ shifted & 0x182);
        return Integer.rotateLeft(shifted, 29) - result ^ folded;
    }

    /**
     * Same length and clamp as expandToLongs, but with three step kinds chosen per index from
     * carry and idx; branches 2 and 3 share the carry update.
     */
    public List<Long> expandToLongsB(int rounds) {
        int mix = seed ^ rounds;
        int reversed = Integer.reverse(mix);
        int state = 264366027;
        int carry = reversed ^ 0xfc1e7cb;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, rounds));
        for (int idx = 0; idx < count; idx++) {
            // ((carry | idx) ^ (carry & 0x69)) & 3; with carry = 0 and idx = 5 it gives 5 & 3 = 1,
            // the mix-update path.
            int branch = ((carry | idx) ^ carry & 0x69) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    carry += state >>> (idx & 0x1f);
                } else {
                    mix ^= (carry + mix) * 285;
                }
            } else {
                carry = state - carry ^ (mix + idx) * 989;
            }
            mix -= Integer.rotateRight(carry, seed & 0x1f);
            int next = state - (mix - idx - Integer.rotateRight(state, idx & 0x1f));
            int seedValue = seed;
            // A wrapped difference, so a seed larger than mix, or mix near Integer.MIN_VALUE,
            // gives a value below 1.
            if (mix - seedValue < 1) {
                mix += Integer.rotateLeft(carry, carry & 0x1f);
                next ^= (next + idx) * 695;
            } else {
                carry -= mix - next + (seedValue + carry) * 921;
            }
            // (carry | carry) is carry, so this adds carry with the bits of 0x200 cleared.
            state = next + ((carry | carry) ^ carry & 0x200);
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 16) + carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * The plainest of the generators: each step updates state, then carry, then mix, in that
     * order, and packs them into one long. The length rule is the same clamp to 0..64.
     */
    public List<Long> expandToLongsC(int rounds) {
        int mix = seed ^ rounds;
        int reversed = Integer.reverseBytes(mix);
        int state = 264365952;
        int carry = reversed ^ 0xfc1e780;
        List<Long> result = new ArrayList<>();
        int count = Math.min(64, Math.max(0, rounds));
        for (int idx = 0; idx < count; idx++) {
            int seedValue = seed;
            // Multiplying state by mix can drive state to zero; once it is zero this line keeps it
            // at zero, and the sequence then runs on carry and mix alone.
            state += mix * state;
            carry = carry + (carry - seedValue) + state;
            mix = (mix ^ seedValue * mix) - (carry + carry);
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 19) - carry ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes up to 32 ints into new values, then sorts those values, not the inputs, so the input
     * order only shapes the mixing. The result holds min(length, 32) ints, and null gives an empty
     * array.
     */
    public int[] sortMixedInts(int[] values, boolean descending) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365305;
        int mix = bits ^ 0xfc1e4f9;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int blended = acc ^ (values[idx] ^ state) - (mix << (seed & 0x1f));
            int shifted = state - ((mix >>> (blended & 0x1f)) - (state - mix));
            int lowered = shifted - ((Integer.lowestOneBit(shifted) ^ mix) + ((blended | blended) ^ blended & 0x36));
            int rotated = lowered + Integer.rotateRight(lowered, seed & 0x1f);
            int diff = blended - (rotated + blended);
            state = rotated + ((seed | diff) ^ diff & 0x17a ^ diff * rotated);
            // The while body runs exactly once per element, with next = 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (Integer.rotateRight(mix, seed & 0x1f) < diff) {
                    diff += (diff ^ diff) + ((state | mix) ^ state & 0x178);
                } else {
                    state += (diff + mix) * 105 - (state >>> (next & 0x1f));
                }
                remaining = next;
            }
            // Each element's output depends on state and acc left by all earlier elements.
            acc = diff ^ state * state;
            result[idx] = Integer.rotateLeft(state, 1) - mix ^ acc;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Selection sort: each pass finds the extreme of the unsorted tail and swaps it into
            // position i. At most 32 values means at most 496 comparisons. For example, descending
            // [3, 7, 5] becomes [7, 3, 5] after the first pass, then [7, 5, 3].
            int chosen = i;
            for (int j = i + 1; j < count; j++) {
                if (descending) {
                    // The strict comparison keeps the earliest of equal values as chosen; since
                    // equal ints are indistinguishable, the output is the same either way.
                    if (result[j] > result[chosen]) chosen = j;
                } else {
                    if (result[j] < result[chosen]) chosen = j;
                }
            }
            int tmp = result[i];
            result[i] = result[chosen];
            result[chosen] = tmp;
        }
        return result;
    }

    /**
     * Maps up to 32 bytes to the same number of output bytes, with a second seed xored into the
     * start. Each output byte depends on the current byte and on every earlier one through carry,
     * state and mix.
     */
    public byte[] mixBytes(byte[] bytes, int seed2) {
        int mix = seed2 ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 264365741;
        int carry = bits ^ 0xfc1e6ad;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = bytes[idx];
            carry = carry - state ^ (Integer.bitCount(state) ^ mix);
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // b is sign-extended when widened, but its low five bits match the raw byte's, so
                // byte -1 still shifts by 31.
                state ^= carry >>> (b & 0x1f);
                carry ^= (Integer.reverseBytes(carry) ^ state) + (mix >>> (carry & 0x1f));
                remaining = next;
            }
            int scaled = (state + mix) * 503;
            // mix ^ (carry ^ mix) cancels to carry.
            int folded = mix ^ (carry ^ mix);
            mix = folded - ((carry << (carry & 0x1f)) - (folded >>> (folded & 0x1f)));
            // (carry | carry) ^ (carry & 0xdd) is carry with the bits of 0xdd cleared.
            state = scaled + ((carry ^ mix) + ((carry | carry) ^ carry & 0xdd));
            for (int round = 0; round < 2; round++) {
                // Here b is sign-extended, so a negative byte flips all of carry's upper 24 bits.
                carry = (carry ^ b) + seed * state;
                // Arithmetic shift by state's own low five bits; a negative state stays negative,
                // and repeated shifts push it toward -1.
                state >>= state & 0x1f;
            }
            // The cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(state, 16) + carry ^ mix);
        }
        return result;
    }

    /**
     * Maps each of up to 32 ints to a mixed int that also depends on every earlier element through
     * acc, state and mix.
     */
    public int[] mixIntsA(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264366089;
        int mix = bits ^ 0xfc1e809;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int seedValue = seed;
            int blended = acc - ((mix | seedValue) ^ mix & 0x218 ^ acc - mix);
            int next = state + (mix + state ^ (mix ^ value));
            int folded;
            // Only when seed * blended wraps to exactly 30 does the second formula run; otherwise
            // blended is reset to mix + next.
            if (seedValue * blended != 30) {
                blended = mix + next;
                folded = Integer.reverseBytes(value) ^ blended;
            } else {
                folded = ((value | next) ^ next & 0x35c) + ((next | blended) ^ next & 0x1fa);
            }
            int combined = blended ^ folded;
            mix ^= seed ^ next ^ ((next | mix) ^ next & 0x142);
            // Unsigned shift by next's own low five bits; a shift of 0 leaves next intact.
            state = next >>> (next & 0x1f);
            acc = combined ^ (mix + combined ^ state + mix);
            result[idx] = Integer.rotateLeft(state, 10) ^ acc ^ mix;
        }
        return result;
    }

    /**
     * Breaks the first 64 characters into consecutive chunks. A chunk closes after a character
     * whenever the low three bits of the mixed registers are zero. Every chunk is non-empty, and
     * joining them gives back s.substring(0, min(length, 64)). An empty or null string yields an
     * empty list.
     */
    public List<String> chunkString(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264366129;
        int mix = reversed ^ 0xfc1e831;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // (state - state) is 0, so sum is state + mix.
            int sum = state + mix + (state - state);
            acc ^= sum * sum ^ acc >> (seed & 0x1f);
            Integer.rotateRight(sum, acc & 0x1f);
            // Each of the two rounds sets sum to 2 * sum + mix.
            for (int round = 0; round < 2; round++) {
                sum += mix + sum;
            }
            state = sum - ((sum >>> (ch & 0x1f)) - (sum ^ ch));
            // Four rounds, as rounds counts 4, 3, 2, 1.
            int rounds = 4;
            do {
                int seedValue = seed;
                mix ^= acc ^ seedValue;
                state += (seedValue | state) ^ state & 0x223 ^ state * state;
            } while (--rounds > 0);
            builder = builder.append(ch);
            // About one character in eight closes a chunk, but which ones depends on seed and on
            // each character's effect on state.
            if (((Integer.rotateLeft(state, 19) + mix ^ acc) & 7) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever follows the last boundary becomes the final chunk, so no character is dropped.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Same bucketing scheme as bucketCounts13, with four counters and its own per-character
     * update; each character adds 1 to 4 to one counter.
     */
    public int[] bucketCounts4(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365541;
        int mix = reversed ^ 0xfc1e5e5;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[4];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            // + binds tighter than ^, so the first group is state ^ (rotateRight(state, state &
            // 0x1f) + seed * state).
            int spread = (state ^ Integer.rotateRight(state, state & 0x1f) + seed * state) + (Integer.bitCount(acc) ^ acc);
            int offset = acc ^ spread - ch;
            for (int round = 0; round < 2; round++) {
                spread -= (mix + offset) * 545;
                mix += seed + offset;
            }
            state = spread ^ offset + spread;
            acc = Integer.rotateRight(mix, offset & 0x1f) ^ Integer.rotateLeft(state, 1);
            // Clearing the sign bit keeps the index in 0..3.
            buckets[((Integer.rotateLeft(state, 2) + mix ^ acc) & 0x7fffffff) % 4] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to mixed ints. Each step begins by squaring state four times, so output i
     * depends on i, the seed and earlier outputs' registers.
     */
    public int[] mixIntsB(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365940;
        int mix = bits ^ 0xfc1e774;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            for (int round = 0; round < 4; round++) {
                // Repeated squaring plus seed ^ mix; mix does not change inside the loop.
                state = state * state + (seed ^ mix);
            }
            int high = Integer.highestOneBit(acc) ^ acc;
            int seedValue = seed;
            int sum = mix + (high - (acc - seedValue));
            int diff = acc - ((seedValue + state) * 321 + Integer.rotateLeft(sum, state & 0x1f));
            mix = sum ^ (Integer.lowestOneBit(diff) ^ state) + (state + sum) * 589;
            int seedNow = seed;
            acc = diff - (state ^ seedNow);
            // (mix - mix) is 0, so state is xored with (seed | state) ^ (state & 0x14e).
            state ^= ((seedNow | state) ^ state & 0x14e) - (mix - mix);
            result[idx] = Integer.rotateLeft(state, 12) + mix ^ acc;
        }
        return result;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix of 0 to 1f, in first-seen order, for up to
     * 32 keys. A null key hashes as 0 and uses "" as its prefix.
     */
    public Map<String, Integer> countKeysSeeded(String[] keys) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365465;
        int mix = reversed ^ 0xfc1e599;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = keys[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int shift = mix & 0x1f;
            int blended = acc ^ (state >>> shift) + ((seed | state) ^ state & 0x120);
            // The branch comes from two bits of state picked by the hash's low five bits, so
            // different strings can take different update paths from the same state.
            int branch = state >> (hash & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    blended += Integer.rotateLeft(state, state & 0x1f) - (blended + state) * 553;
                } else {
                    mix -= Integer.rotateRight(mix, shift);
                }
            } else {
                state -= (state + blended) * 587 - (Integer.lowestOneBit(blended) ^ state);
            }
            mix = mix * blended ^ blended - mix;
            state ^= mix ^ mix;
            int rounds = 2;
            // The body runs with rounds = 2 and then 1, so mix - rounds subtracts 2 on the first
            // pass and 1 on the second.
            do {
                blended += state - hash;
                state = blended - state + (mix - rounds);
            } while (--rounds > 0);
            acc = blended + (state - mix + Integer.rotateRight(blended, blended & 0x1f));
            String raw = keys[idx];
            // The suffix is (rotl(state, 17) ^ acc ^ mix) & 0x1f in hex, e.g. 31 gives "1f".
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 17) ^ acc ^ mix) & 0x1f);
            Integer existing = counts.get(bucketKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Like prefixMixLongs, it returns a running total of packed words, but this one adds. Entry i
     * sums elements 0..i, wrapping as a long.
     */
    public long[] mixLongsArray(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365825;
        int mix = reversed ^ 0xfc1e701;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long running = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int rotated = mix ^ Integer.rotateLeft(state, acc & 0x1f);
            // rotated minus (lowestOneBit(rotated) ^ rotated) equals rotated minus
            // rotated-without-its-lowest-bit, i.e. the lowest set bit; rotated = 12 gives 4.
            int base = rotated - (Integer.lowestOneBit(rotated) ^ rotated);
            int remaining = 3;
            // The low two bits of acc ^ base choose how mix is rebuilt: from base alone, from seed
            // * acc, from a rotation of base by value, or from seed + acc.
            int branch = (acc ^ base) & 3;
            int other;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mix = Integer.rotateRight(base, value & 0x1f);
                    } else {
                        base = seed + acc;
                        other = (acc + value) * 957;
                        mix = base ^ other;
                    }
                } else {
                    base = seed * acc;
                    other = (state + state) * 845;
                    mix = base ^ other;
                }
            } else {
                other = base >>> (base & 0x1f);
                mix = base ^ other;
            }
            state = seed + mix;
            // Three rounds, each xoring acc * value into mix and then advancing state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= acc * value;
                state += (Integer.lowestOneBit(state) ^ acc) + (mix & 0x3bc ^ (mix | acc));
                remaining = next;
            }
            running += (long) (Integer.rotateLeft(state, 2) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            result[idx] = running;
        }
        return result;
    }

    /**
     * Maps up to 32 ints; a two-bit branch from (blended - acc) chooses which register is
     * rewritten each step.
     */
    public int[] mixIntsC(int[] values) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365608;
        int mix = bits ^ 0xfc1e628;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            state += mix - acc - ((state | state) ^ state & 0x2e1);
            int blended = seed * acc ^ Integer.rotateLeft(acc, value & 0x1f);
            int shift = state & 0x1f;
            for (int round = 0; round < 2; round++) {
                blended ^= acc + state + (state << (blended & 0x1f));
            }
            int branch = blended - acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // acc ^ (state ^ acc) cancels to state.
                    acc ^= state ^ acc;
                } else {
                    // state - (state - acc + r) reduces to acc - r, where r rotates acc by state's
                    // low five bits.
                    state -= state - acc + Integer.rotateLeft(acc, shift);
                }
            } else {
                blended = value * acc - (blended ^ acc);
            }
            mix = blended - ((Integer.bitCount(state) ^ state) - (acc - state));
            result[idx] = Integer.rotateLeft(state, 2) + mix ^ acc;
        }
        return result;
    }

    /**
     * Hashes up to 64 characters and a salt to one int. The outer loop returns when idx reaches
     * count, so an empty or null string returns the fold of the start registers.
     */
    public int hashSeeded(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverse(mix);
        int state = 264365419;
        int carry = reversed ^ 0xfc1e56b;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int idx = 0;
        while (true) {
            // Reset for every character, so each one gets four inner rounds.
            int remaining = 4;
            if (idx >= count) {
                return Integer.rotateLeft(state, 4) + carry ^ mix;
            }
            char ch = s.charAt(idx);
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Each round either adds a character-weighted term to state or changes carry,
                // depending on a signed comparison that changes as those registers move.
                if (carry - mix <= state) {
                    state += (carry + ch) * 833 + ((state | carry) ^ state & 0x15);
                } else {
                    carry -= Integer.rotateRight(mix, next & 0x1f) - (carry + state) * 63;
                }
                remaining = next;
            }
            int seedValue = seed;
            mix = state - mix ^ (carry + seedValue) * 429;
            state ^= carry ^ seedValue;
            // The character's low two bits, xored with state's, pick one of four carry or mix
            // adjustments.
            int branch = (state ^ ch) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    mix -= (carry | state) ^ carry & 0x230;
                } else if (branch == 2) {
                    state += mix - carry;
                } else {
                    delta = ch + carry;
                    carry -= delta;
                }
            } else {
                delta = state + state;
                carry -= delta;
            }
            carry ^= (state >>> (seedValue & 0x1f)) - ((seedValue | carry) ^ carry & 0x2ea);
            idx++;
        }
    }

    /**
     * Mixes two ints with the seed into one int, with a rare branch when state + product equals a
     * exactly.
     */
    public int mixPair(int a, int b) {
        int mix = b ^ a ^ seed;
        int carry = Integer.reverseBytes(mix) ^ 0xfc1e5be;
        int spread = mix ^ mix << (a & 0x1f);
        // spread ^ (carry ^ spread) cancels to carry.
        int folded = spread ^ (carry ^ spread);
        int state = 264365502 + (Integer.lowestOneBit(a) ^ carry);
        int product = folded + state * folded;
        int rounds = 3;
        // Three rounds as rounds goes 3, 2, 1; rounds itself enters the carry update.
        do {
            state ^= Integer.bitCount(product) ^ product;
            carry += state + rounds - (product + rounds) * 857;
        } while (--rounds > 0);
        int result;
        if (state + product == a) {
            result = product + (product * product + (carry << (carry & 0x1f)));
            int shift = result & 0x1f;
            carry = Integer.rotateRight(result, shift) ^ result << shift;
        } else {
            // >> binds tighter than ^, so product is xored with state arithmetically shifted by
            // seed's low five bits.
            result = product ^ state >> (seed & 0x1f);
        }
        int tail = Integer.rotateLeft(result, state & 0x1f) ^ carry;
        return result ^ Integer.rotateLeft(state, 12) + tail;
    }

    /**
     * Mixes two ints and the seed: a three-way choice of starting result, then three rounds
     * adjusting carry and state.
     */
    public int mixPairB(int a, int b) {
        int mix = b ^ a ^ seed;
        int carry = Integer.reverse(mix) ^ 0xfc1e523;
        int state = 0xfc1e523 ^ (mix + carry) * 599;
        int branch = Integer.rotateLeft(state, carry & 0x1f) & 3;
        int result;
        // Branches 2 and 3 share the first formula.
        if (branch != 0) {
            if (branch != 1) {
                result = mix + ((mix + mix) * 677 ^ state << (state & 0x1f));
            } else {
                result = mix - state * carry;
            }
        } else {
            result = mix * seed;
        }
        for (int round = 0; round < 3; round++) {
            int seedValue = seed;
            carry -= result - seedValue;
            // (state - state) is 0, so each round subtracts seed ^ result.
            state -= (seedValue ^ result) + (state - state);
        }
        return a + carry ^ result >>> (carry & 0x1f) ^ carry ^ (state >>> (result & 0x1f) ^ Integer.rotateLeft(state, 16));
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows. The cell value is read, but the registers
     * advance on acc, mix and state alone, once per cell visited, so the result depends on the
     * seed and on how many cells each row supplies.
     */
    public long digestMatrixB(int[][] matrix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365484;
        int mix = reversed ^ 0xfc1e5ac;
        int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int colCount = Math.min(cells.length, 16);
                for (int col = 0; col < colCount; col++) {
                    int cell = matrix[row][col];
                    int[] parts = new int[4];
                    state += acc - seed;
                    int shift = acc & 0x1f;
                    parts[0] = mix >> shift;
                    parts[1] = (mix | mix) ^ mix & 0x14c;
                    parts[2] = (mix + state) * 829;
                    parts[3] = acc << (state & 0x1f);
                    // Each round overwrites mix, so the value leaving the loop is acc shifted left
                    // by parts[3]'s low five bits.
                    for (int part = 0; part < 4; part++) {
                        mix = acc << (parts[part] & 0x1f);
                    }
                    int next = mix + ((state | mix) ^ state & 0xa4);
                    mix = next ^ ((state | next) ^ state & 0x15d);
                    acc = Integer.rotateLeft(acc, shift) - (mix >> (seed & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(state, 10) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix of 0 to 1f, in first-seen order, for up to
     * 32 keys. Two conditional rounds fold state and mix into acc before the hash enters.
     */
    public Map<String, Integer> countKeysB(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365852;
        int mix = bits ^ 0xfc1e71c;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = keys[idx];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^ on both sides; the ternary picks between acc with bits
                // 0x209 cleared and a product-based term.
                acc ^= ((mix | acc) ^ mix & 0x30d) <= mix ? (acc | acc) ^ acc & 0x209 : (acc + state) * 869 - (mix >> (mix & 0x1f));
            }
            acc ^= state * hash ^ mix + acc;
            int branch = state * acc & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += mix - acc - (mix + state);
                    } else {
                        state ^= seed + acc - (state + mix) * 509;
                    }
                } else {
                    acc ^= Integer.lowestOneBit(mix) ^ acc;
                }
            } else {
                // mix - (mix ^ hash) depends only on the bits where mix and hash differ.
                mix -= mix ^ hash;
            }
            int next = mix + ((state | mix) ^ state & 0x137) + (acc - acc + (Integer.lowestOneBit(hash) ^ state));
            mix = next ^ next * next;
            String raw = keys[idx];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x1f);
            Integer existing = counts.get(bucketKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0..13, keyed by a TreeMap so buckets iterate in
     * ascending order. Only buckets that receive a value appear. Each list keeps input order, and
     * the stored numbers are value ^ mix, not the original values.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365738;
        int mix = reversed ^ 0xfc1e6aa;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int spread = acc + (acc << (mix & 0x1f));
            state += ((mix | spread) ^ mix & 0xca) + state * state;
            // Four rounds alternately feeding spread into mix and mix back into spread.
            for (int round = 0; round < 4; round++) {
                mix ^= spread * state + (state - mix);
                spread = spread + state ^ (mix ^ state);
            }
            Integer.rotateRight(state, mix & 0x1f);
            for (int round = 0; round < 3; round++) {
                mix += Integer.lowestOneBit(spread) ^ mix;
            }
            acc = spread + ((mix >> (mix & 0x1f)) + ((state | mix) ^ state & 0xb3));
            // Clearing the sign bit before % 14 keeps the bucket between 0 and 13.
            int bucket = ((Integer.rotateLeft(state, 25) - mix ^ acc) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            // First value for a bucket creates its list; later values append to it.
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Digests up to 32 longs, each folded to 32 bits. The fold is used only as a rotation distance
     * for state, so only its low five bits affect the result.
     */
    public long digestLongsB(long[] values) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365716;
        int mix = reversed ^ 0xfc1e694;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long v = values[idx];
            // Low half xored with high half, e.g. 0x0000000500000003L gives 6.
            int folded = (int) (v ^ v >>> 32);
            int rotated = Integer.rotateLeft(state, acc & 0x1f);
            int seedValue = seed;
            mix += rotated + (state >> (seedValue & 0x1f));
            int blended = state ^ (mix ^ seedValue);
            // (blended + 1) * 487 equals blended only for specific wrapped values, so acc is
            // nearly always updated.
            if ((blended + 1) * 487 != blended) {
                acc += (blended & 0x6f ^ (blended | blended)) + mix;
            }
            state = Integer.rotateLeft(acc, folded & 0x1f);
            // Xors acc with the lowest set bit of seed, a fixed bit for the whole call.
            acc ^= Integer.lowestOneBit(seed);
        }
        return (long) (Integer.rotateLeft(state, 7) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts keys under trimmed key plus a hex suffix of 0 to 1f, first-seen order, up to 32 keys;
     * the key's hash enters through next before state and mix are rebuilt.
     */
    public Map<String, Integer> countKeysC(String[] keys) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int state = 264365510;
        int mix = bits ^ 0xfc1e5c6;
        int count = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String s = keys[idx];
            int hash = s == null ? 0 : s.hashCode();
            int shifted = state >> (state & 0x1f);
            int seedValue = seed;
            int blended = mix & 0x3bc ^ (mix | seedValue) ^ shifted;
            int next = state - ((hash + state) * 937 + state * seedValue);
            int diff = blended - (acc + blended + ((next | blended) ^ next & 0x3df));
            state = next ^ ((diff + next) * 961 ^ seedValue * next);
            mix = diff ^ Integer.rotateRight(state, acc & 0x1f) + (seed + diff);
            int total = 1;
            // The while body runs once per key.
            int remaining = 1;
            while (true) {
                int after = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc += mix + state;
                state += Integer.bitCount(state) ^ acc ^ (seed + mix) * 79;
                remaining = after;
            }
            String raw = keys[idx];
            String bucketKey = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(state, 31) + mix ^ acc));
            Integer existing = counts.get(bucketKey);
            if (existing != null) {
                total = 1 + existing.intValue();
            }
            counts.put(bucketKey, total);
        }
        return counts;
    }

    /**
     * Splits up to the first 64 characters into pieces, reading them last to first. Pieces hold
     * characters in reversed order, so joining the returned array reverses the prefix: "abc" joins
     * to "cba". A piece closes when bit 1 of the mixed registers is clear. A null or empty string
     * gives a zero-length array.
     */
    public String[] splitString(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365228;
        int mix = reversed ^ 0xfc1e4ac;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            int product = mix * state;
            int next;
            // A signed, wrapped difference decides between the two ways of deriving next.
            if (acc - product <= 15) {
                int sum = state + ((acc | product) ^ acc & 0x270);
                next = sum - ((Integer.bitCount(sum) ^ product) + (acc >>> (ch & 0x1f)));
            } else {
                next = state + (product * product - (product - seed));
            }
            // Two rounds, each rotating product by the character's low five bits into acc, then
            // lowering product.
            for (int round = 0; round < 2; round++) {
                acc ^= Integer.rotateRight(product, ch & 0x1f) ^ ((acc | next) ^ acc & 0x189);
                product -= Integer.highestOneBit(acc) ^ next;
            }
            mix = product - ((next ^ ch) - (next + acc) * 713);
            state = (Integer.highestOneBit(mix) ^ mix) + Integer.rotateRight(mix, mix & 0x1f);
            acc ^= state + acc + mix * mix;
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 17) - mix ^ acc) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any characters after the last boundary form the final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a fresh HashMixer9 on each call and passes x through its scrambleInt; that result,
     * not x, seeds mix, so this method's output depends on that call as well as on this seed.
     */
    public int mixWithHelper(int x) {
        HashMixer9 h = new HashMixer9();
        int hx = h.scrambleInt(x);
        int mix = seed ^ hx;
        int carry = Integer.bitCount(mix) ^ 0xfc1e547;
        int folded = mix ^ 264365383 + mix - (Integer.bitCount(hx) ^ mix);
        int base = 264365383 + (Integer.reverse(seed) ^ 0xfc1e547);
        int remaining = 3;
        // Three rounds; only carry changes, while folded and base stay fixed.
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            carry = carry - ((Integer.lowestOneBit(seed) ^ folded) + (folded ^ folded)) + folded - (folded >> (base & 0x1f));
            remaining = next;
        }
        int product = base ^ base * carry;
        int tail = carry - hx * carry + ((seed | product) ^ product & 0x1dd);
        return Integer.rotateLeft(product, 28) + tail ^ folded;
    }

    /**
     * Mixes two ints and the seed. Three rounds either lower state by a term in a, or update carry
     * by itself plus the round counter, depending on a signed comparison.
     */
    public int mixPairC(int a, int b) {
        int mix = b ^ a ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 264365367;
        int carry = bits ^ 0xfc1e537;
        // mix ^ seed cancels the seed term, leaving a ^ b.
        int folded = mix ^ seed;
        int rounds = 3;
        do {
            if ((folded ^ carry) <= state) {
                state -= seed * folded + (carry + a) * 807;
            } else {
                carry ^= carry + rounds;
            }
        } while (--rounds > 0);
        int blended = state ^ (folded - carry ^ ((folded | state) ^ folded & 0x31c));
        // The sum of blended and the a-dependent term is rotated left by 12, then carry is added
        // and folded is xored in.
        return Integer.rotateLeft(blended + (a * blended ^ ((folded | a) ^ folded & 0x176)), 12) + carry ^ folded;
    }

    /**
     * Spreads up to 64 characters, read last to first, over 7 counters; each adds 1 to 4, and the
     * index is kept in 0..6 by clearing the sign bit first.
     */
    public int[] bucketCounts7(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365779;
        int mix = reversed ^ 0xfc1e6d3;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        int[] buckets = new int[7];
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(count - 1 - idx);
            int rounds = 2;
            do {
                if ((acc ^ acc) < rounds) {
                    mix += (seed | mix) ^ mix & 0x12d;
                } else {
                    mix -= seed + mix - (state ^ state);
                }
            } while (--rounds > 0);
            // ch is added and then removed inside the parentheses, so next comes to 2 * mix - acc
            // + state.
            int next = mix + ch - (acc - (state - mix) + ch);
            acc = next + ((state >> (mix & 0x1f)) + (next ^ state));
            // (acc + acc) * 505 is even, so its low two bits are 0 or 2, and only branches 0 and 2
            // are taken.
            int branch = (acc + acc) * 505 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc = state ^ state;
                    } else {
                        acc -= acc * state - (acc ^ mix);
                    }
                } else {
                    state = ((state | acc) ^ state & 0x362) + ((ch | mix) ^ mix & 0x39f) ^ state;
                }
            } else {
                mix += acc;
            }
            buckets[((Integer.rotateLeft(state, 16) + mix ^ acc) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines a and b with a greatest common divisor. u is |a| plus one to 256, and v is |b| plus
     * one to 256, so both are at least 1 and the loop ends. The divisor is then xored with a mixed
     * int that is sign-extended to long.
     */
    public long mixLongPair(int a, int b) {
        int mix = a ^ b ^ seed;
        Integer.reverseBytes(mix);
        int state = 264365696;
        int sum = mix + 264365696;
        int spread = (sum >> (a & 0x1f)) + (sum ^ 0xfc1e680);
        int product;
        // Signed comparison: any a up to 528731392, including every negative a, takes this path.
        if (528731392 >= a) {
            state = 264365696 - (mix + 528731392 ^ (Integer.reverseBytes(sum) ^ spread));
            product = spread + sum;
        } else {
            product = (sum ^ sum) + spread * spread;
        }
        int diff = state - product;
        // Widening before Math.abs means a = Integer.MIN_VALUE gives 2147483648 rather than
        // overflowing.
        long u = Math.abs((long) a) + (spread & 0xff) + 1L;
        long v = Math.abs((long) b) + (diff & 0xff) + 1L;
        // greatest common divisor of u and v
        while (true) {
            // Euclid's steps. For u = 12 and v = 18, the pairs go (18, 12), (12, 6), (6, 0), and
            // previous = 6 is returned, xored with the mix.
            long previous = u;
            u = v;
            if (u == 0L) {
                return previous ^ (Integer.rotateLeft(diff, 22) ^ spread ^ sum);
            }
            v = previous % u;
        }
    }

    /**
     * Scrambles one int: it derives carry, folded, scaled and product, makes one pass that resets
     * blended, then applies a four-way branch on scaled * x.
     */
    public int mixIntB(int x) {
        int mix = seed ^ x;
        int carry = Integer.reverse(mix) ^ 0xfc1e6af;
        int folded = carry - (264365743 + carry ^ Integer.rotateRight(mix, seed & 0x1f));
        int scaled = mix - (mix + x) * 571;
        int product = folded - scaled * folded;
        int blended = (0xfc1e6af ^ scaled) - scaled * scaled;
        int remaining = 1;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            blended = product + scaled;
            remaining = next;
        }
        int branch = scaled * x & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    scaled -= (scaled | blended) ^ scaled & 0x33e ^ (seed ^ blended);
                } else {
                    // scaled ^ (reverseBytes(seed) ^ scaled) cancels to the byte-reversed seed.
                    scaled ^= Integer.reverseBytes(seed) ^ scaled;
                }
            } else {
                blended += Integer.bitCount(blended) ^ scaled;
            }
        } else {
            product = product + scaled ^ (x + blended) * 673;
        }
        return Integer.rotateLeft(blended, 1) + product ^ scaled;
    }

    /**
     * Hashes up to 64 characters and a salt to one int. Each step runs two conditional carry
     * rounds, then updates state, carry and mix, in that order.
     */
    public int hashSeededB(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 264365498;
        int carry = reversed ^ 0xfc1e5ba;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            s.charAt(idx);
            for (int round = 0; round < 2; round++) {
                // The ternary subtracts a seed-based product only when carry * mix equals state
                // exactly; otherwise it subtracts the two shifted terms xored together.
                carry -= carry * mix == state ? (seed + mix) * 239 : carry >> (seed & 0x1f) ^ mix << (mix & 0x1f);
            }
            state += Integer.reverseBytes(carry) ^ mix;
            carry ^= mix + state;
            int sum = mix + (state ^ mix);
            int doubled = sum + (state + sum);
            mix = doubled ^ (doubled << (seed & 0x1f)) - Integer.rotateRight(state, state & 0x1f);
        }
        return Integer.rotateLeft(state, 28) + carry ^ mix;
    }

    /**
     * Closed-form mix of x and seed: (mix - (reverse(seed) ^ mix)) xored with the rotated constant
     * minus a seed-weighted term.
     */
    public int constantMix(int x) {
        int mix = x ^ seed;
        Integer.reverse(mix);
        for (int round = 0; round < 3; round++) {}
        int seedValue = seed;
        return mix - (Integer.reverse(seedValue) ^ mix) ^ Integer.rotateLeft(264366159, 10) - ((mix + seedValue) * 415 + (264366159 + seedValue));
    }

    /**
     * Hashes up to 64 characters and a salt; each character enters next directly, and the signed
     * test on (state + mix) * 283 chooses how state absorbs it.
     */
    public int hashSeededC(String s, int salt) {
        int mix = salt ^ seed;
        int bits = Integer.bitCount(mix);
        int state = 264365583;
        int carry = bits ^ 0xfc1e60f;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = s.charAt(idx);
            int seedValue = seed;
            int next = carry + ((carry >> (seedValue & 0x1f)) - (mix + ch));
            if ((state + mix) * 283 >= 5) {
                next ^= state >> (ch & 0x1f);
                state = mix - next;
            } else {
                state ^= ch + next;
            }
            carry = next + ((mix ^ seedValue) + (mix + next));
            // mix accumulates state after every character, so earlier characters affect every
            // later step.
            mix += state;
        }
        return Integer.rotateLeft(state, 26) + carry ^ mix;
    }

    /**
     * Maps up to 32 bytes to output bytes. Each byte picks, via its low five bits as a rotation,
     * one of two mix updates; carry and mix then carry forward to later bytes.
     */
    public byte[] mixBytesB(byte[] bytes, int salt) {
        int mix = salt ^ seed;
        int carry = 0xfc1e88c ^ Integer.reverseBytes(mix);
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = bytes[i];
            int doubled = mix + mix;
            int spread = doubled - ((carry | carry) ^ carry & 0x12);
            int remaining = 2;
            // Two rounds: carry absorbs mix shifted by spread's low five bits, then spread is
            // multiplied by carry.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                carry ^= mix >> (spread & 0x1f);
                spread *= carry;
                remaining = next;
            }
            if (Integer.rotateLeft(spread, b & 0x1f) < carry) {
                mix = doubled * 663 - seed * carry;
            } else {
                mix -= Integer.rotateRight(mix, seed & 0x1f) ^ mix + spread;
            }
            carry -= (mix + carry) * 627 ^ ((spread | carry) ^ spread & 0x131);
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(spread, 25) ^ mix ^ carry);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters and a salt to one int. Each step rebuilds state from mix and its
     * bit-reverse, derives carry and mix, then runs four rounds of carry updates.
     */
    public int hashSeededD(String s, int salt) {
        int mix = salt ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int state = 264365290;
        int carry = reversed ^ 0xfc1e4ea;
        if (s == null) {
            s = "";
        }
        int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            s.charAt(i);
            int folded = carry ^ carry - seed + (Integer.lowestOneBit(carry) ^ carry);
            state = Integer.reverse(mix) ^ mix;
            int sum = folded + state;
            carry = (state | sum) ^ state & 0x23b ^ sum;
            mix = carry - state ^ (state + state) * 55;
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0; when next is 0 the test compares 0 < 0, which is false, so
                // carry is multiplied by seed.
                if (carry * next < next) {
                    carry = mix - seed - (carry ^ Integer.reverseBytes(state));
                } else {
                    carry *= seed;
                }
                remaining = next;
            }
        }
        return Integer.rotateLeft(state, 18) ^ mix ^ carry;
    }

    /**
     * Copies entries into a new LinkedHashMap under prefix + key + a full-width hex suffix, with
     * values turned to strings. Null map gives an empty map; null prefix becomes "".
     */
    public Map<String, String> prefixMapValuesB(Map<String, String> map, String prefix) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365964;
        int mix = reversed ^ 0xfc1e78c;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int round = 0; round < 2; round++) {
                // acc is reset to 0 on the next line, so only the first of the two rounds uses acc
                // from the previous entry.
                state ^= (acc ^ h) - (seed + state) * 401;
                acc = mix - mix;
            }
            // mix never changes in this method, so acc is always the start mix xored with the
            // current state.
            acc = mix ^ state;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 5) - mix ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles one int. Three rounds lower state by mix squared and shift mix by diff - rounds,
     * then two rounds build blended from seed * mix.
     */
    public int mixIntC(int x) {
        int mix = seed ^ x;
        int reversed = Integer.reverse(mix);
        int state = 264365724;
        int carry = reversed ^ 0xfc1e69c;
        int diff = carry - (carry ^ x);
        int rounds = 3;
        do {
            state -= mix * mix;
            mix -= diff - rounds;
        } while (--rounds > 0);
        // state - state starts blended at 0.
        int blended = state - state;
        Integer.highestOneBit(state);
        for (int round = 0; round < 2; round++) {
            int product = seed * mix;
            blended = Integer.rotateLeft(blended, mix & 0x1f) ^ product;
        }
        return Integer.rotateLeft(x * blended, 23) ^ mix ^ blended;
    }

    /**
     * Generates min(max(rounds, 0), 64) packed longs. position runs from n - 1 down to 0, so the
     * same index i gets different positions for different n.
     */
    public List<Long> expandToLongsD(int rounds) {
        int reversed = Integer.reverse(seed ^ rounds);
        int state = 264366050;
        int carry = reversed ^ 0xfc1e7e2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int position = n - 1 - i;
            int left = state - carry;
            int right = Integer.rotateLeft(carry, position & 0x1f);
            // Taken only when left shifted by seed's low five bits equals carry exactly.
            if (left << (seed & 0x1f) == carry) {
                int shift = right & 0x1f;
                carry ^= Integer.rotateLeft(right, shift) - (right >> shift);
                right += right + position;
            } else {
                carry += Integer.reverseBytes(right) ^ right;
            }
            state = (position * left ^ right) << (left & 0x1f) ^ (carry + carry) * 409;
            // The high word here is left ^ (rotl(state, 26) + carry), and the low word is unsigned
            // state.
            out.add(Long.valueOf((long) (left ^ Integer.rotateLeft(state, 26) + carry) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Digests up to 32 longs, each folded to 32 bits, with a two-bit branch from (acc + acc) * 263
     * per element.
     */
    public long digestLongsC(long[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int state = 264365618;
        int mix = reversed ^ 0xfc1e632;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            state += (acc + lo) * 941 ^ acc + mix;
            // (acc + acc) * 263 is even, so branch is 0 or 2 and the odd cases are not taken.
            int branch = (acc + acc) * 263 & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= mix - seed;
                } else if (branch == 2) {
                    acc -= acc * acc;
                } else {
                    delta = state >> (seed & 0x1f);
                    mix += delta;
                }
            } else {
                delta = acc >> (mix & 0x1f);
                mix += delta;
            }
            // (state ^ state) is 0, so mix becomes mix - (mix + lo) + (lo ^ acc), which reduces to
            // (lo ^ acc) - lo.
            mix = mix + ((state ^ state) - (mix + lo)) + (lo ^ acc);
        }
        return (long) (Integer.rotateLeft(state, 13) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters into the same number of printable characters between 32 and 95.
     * Each character's code enters mix three times and then enters state; earlier characters shape
     * later output through acc and mix.
     */
    public String encodeText(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int state = 264365301;
        int mix = reversed ^ 0xfc1e4f5;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int base = state - state * acc;
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = (mix ^ ((acc | ch) ^ acc & 0x375)) + ((seed | base) ^ base & 0x1da);
                remaining = next;
            }
            int seedValue = seed;
            int blended = base ^ (acc ^ seedValue);
            state = blended - ((acc | blended) ^ acc & 0x23c) + (ch ^ acc);
            // + binds tighter than &, so this is (2 * state) & 3, which is 0 or 2.
            int branch = state + state & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= (seedValue + mix) * 945;
                    } else if (branch != 3) {
                        mix += (mix | seedValue) ^ mix & 0x2d2;
                    } else {
                        delta = state - mix ^ (Integer.reverse(mix) ^ acc);
                        mix ^= delta;
                    }
                } else {
                    delta = (state ^ state) + (mix - acc);
                    mix ^= delta;
                }
            } else {
                mix -= seedValue + mix;
            }
            // Replaces mix with acc - mix after whichever branch ran, so the branch only matters
            // through the mix value it leaves behind.
            mix = acc - mix;
            out.append((char) (((Integer.rotateLeft(state, 14) + mix ^ acc) & 0x3f) + 32));
        }
        return out.toString();
    }
}
