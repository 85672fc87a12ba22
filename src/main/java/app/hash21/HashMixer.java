/*
 * Scrambles ints, int and long arrays, bytes, doubles, strings, token arrays, string maps and int
 * matrices into deterministic results with a set of independent routines. Each routine starts
 * local accumulators from the public seed field, walks its input up to a fixed cap while updating
 * those locals per element, and derives outputs from the current locals, so an element's result
 * generally depends on everything read before it. No method assigns a field, so calls do not
 * affect one another; only a caller changing seed alters later results. Null arrays, strings and
 * maps are read as empty, and the index searches then return -1.
 */
package app.hash21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash92.HashMixer3;

/**
 * Collection of deterministic bit-mixing routines driven by a shared seed.
 * Every input is capped (32 array elements, 64 characters, 16x16 matrix cells)
 * and null inputs are treated as empty.
 */
public final class HashMixer {
    /**
     * Every method reads this field, some several times per call, so results follow its value at
     * each read; it is public and not final, and changing it changes all later outputs of this
     * instance.
     */
    public int seed = 753800;
    public final long baseline;

    /**
     * Assigns the final baseline exactly once; seed keeps its initializer value until a caller
     * overwrites it.
     */
    public HashMixer() {
        baseline = 605429685L;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int indexOfMatch(int[] values, int target) {
        // The target is folded into the starting mix and is used again in the final comparison, so
        // one values array can match at different indexes for different targets.
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 605430326;
        int acc = reverse ^ 0x24162236;
        // Only the first 32 elements are inspected; a null array gives count 0, the loop is
        // skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedNow = seed;
            int step = acc + ((seedNow + acc) * 305 ^ ((state | seedNow) ^ state & 0x54));
            int rounds = 4;
            // Exactly four rounds: remaining is computed before the exit test, so the body sees
            // remaining 3, 2, 1, 0 and the fifth pass breaks. The test compares step with its
            // highest set bit cleared against that countdown value.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((Integer.highestOneBit(step) ^ step) != remaining) {
                    state = seed * step + (Integer.bitCount(mix) ^ mix);
                } else {
                    mix ^= seed + step - ((state | mix) ^ state & 0x20d);
                }
                rounds = remaining;
            }
            int folded = mix + state - ((mix | step) ^ step & 0x264);
            acc = step ^ (folded ^ step ^ seed * step);
            // value & 0x1f keeps the zero-filling shift in 0..31; a value of 37 shifts by 5. The
            // element itself only enters the state here.
            mix = (folded >>> (value & 0x1f)) + (value ^ folded) + folded;
            // Precedence makes this (rotateLeft(state, 16) + acc) ^ mix. found is overwritten on
            // each hit, so the last matching index wins: hits at 2 and 7 return 7.
            if ((Integer.rotateLeft(state, 16) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    // Mixes two ints into one.
    public int mixPair(int first, int second) {
        // The XOR treats first and second alike, but first is used again below, so mixPair(a, b)
        // and mixPair(b, a) generally differ.
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x24161fd1;
        int seedNow = seed;
        // The zero-filling shift gives a non-negative term unless the shift distance is 0 and
        // mixed is negative.
        int state = 605429713 + ((mixed >>> (seedNow & 0x1f)) + (acc ^ first));
        // The sign-extending shift binds before the XOR, so this is mixed ^ (mixed >> (state &
        // 0x1f)).
        int shifted = mixed ^ mixed >> (state & 0x1f);
        int folded = acc ^ ((shifted | state) ^ shifted & 0x103);
        int result;
        // The product can overflow and the comparison is signed; for state 1 and shifted 5 it
        // tests 5 < 5, which is false, so the else branch sets result to shifted * first.
        if (state * shifted < shifted) {
            result = folded - seedNow * state;
            state += first ^ state;
        } else {
            result = shifted * first;
        }
        int rounds = 2;
        // Two rounds feeding the countdown remaining (1, then 0) into the new shifted; once rounds
        // reaches 0 the method returns from inside the loop.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(state, 19) ^ shifted ^ result;
            }
            int step = shifted + state ^ (Integer.lowestOneBit(shifted) ^ state) ^ shifted;
            shifted = (state >> (result & 0x1f)) + (step + remaining) * 803 + step;
            rounds = remaining;
        }
    }

    // Mixes an int that was first hashed by HashMixer3.
    public int mixScrambled(int value) {
        // A new HashMixer3 is built on each call and this instance's seed is not passed to it, so
        // seed enters only through the XOR on the next line.
        int hashed = new HashMixer3().mixInt(value);
        int mix = seed ^ hashed;
        int acc = Integer.bitCount(mix) ^ 0x2416216e;
        int seedNow = seed;
        int state = 605430126 + ((mix >>> (seedNow & 0x1f)) - seedNow * mix);
        // Three rounds; a signed, overflowing comparison picks whether acc or mix changes, and
        // hashed is folded in only on the acc branch.
        for (int round = 0; round < 3; round++) {
            if ((mix + acc) * 85 < mix) {
                acc = acc ^ hashed ^ mix * mix;
            } else {
                mix = (seed + acc) * 387 + (mix ^ acc);
            }
        }
        // Precedence groups ((acc | state) ^ (acc & 0x38a)); the pattern (x | y) ^ (x & mask)
        // recurs throughout the class, and rotation distances are masked to 0..31.
        int folded = ((acc | state) ^ acc & 0x38a) - Integer.rotateLeft(acc, mix + ((state | mix) ^ state & 0x311) & 0x1f)
                - ((state | state) ^ state & 0x115);
        int spread = (state + hashed) * 685 ^ folded >>> (folded & 0x1f) ^ state;
        int result;
        if (Integer.rotateRight(acc, acc & 0x1f) > spread) {
            // temp ^ temp is zero for any temp, so on this branch result is 0 and the return value
            // reduces to (0 - acc) ^ folded.
            int temp = spread + spread ^ (folded ^ folded) ^ spread;
            result = temp ^ temp;
        } else {
            result = (hashed | spread) ^ spread & 0x30;
        }
        // Evaluated as (rotateLeft(result, 12) - acc) ^ folded with wrapping subtraction.
        return Integer.rotateLeft(result, 12) - acc ^ folded;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongs(int count) {
        // count is mixed in before clamping, so generateLongs(3) is generally not the first three
        // values of generateLongs(4), and counts above 64 give 64 values that still differ by
        // count.
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 605430287;
        int acc = reverse ^ 0x2416220f;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64: a count of -5 yields an empty list and 100 yields 64 entries.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 3; round++) {
                acc += state - state;
                state += acc;
            }
            int sum = acc + state;
            int step = mix + (sum ^ sum * 875);
            acc -= Integer.rotateRight(step, state & 0x1f);
            state = Integer.rotateRight(acc, seed & 0x1f);
            int shift = state & 0x1f;
            mix = step + (Integer.rotateLeft(state, shift) - Integer.rotateLeft(state, shift));
            // Packs two 32-bit words: the shift binds before the XOR and the 0xffffffffL mask
            // stops state sign-extending, so for state -1 the low word is 0xffffffff and the high
            // word is exactly the first expression.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 15) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    // Splits the reversed text into chunks at mixer-chosen boundaries.
    public String[] splitReversed(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430054;
        int mix = bitCount ^ 0x24162126;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are considered; a null text was replaced by the empty
        // string above, so it yields an empty array.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // Characters are read from limit - 1 down to 0, so a 70-character text is read from
            // index 63 backward and its last six characters are dropped; each chunk therefore
            // holds characters in reverse order.
            char ch = text.charAt(limit - 1 - index);
            int rounds = 3;
            // The do-while runs three passes (rounds 3, 2, 1) because the decrement is tested
            // after the body.
            do {
                if ((Integer.bitCount(seed) ^ state) == mix) {
                    mix ^= (Integer.reverse(mix) ^ state) - ((mix | acc) ^ mix & 0x182);
                } else {
                    state = (Integer.highestOneBit(seed) ^ acc) + (state ^ acc);
                }
            } while (--rounds > 0);
            int step;
            // Precedence: ((acc | ch) ^ (acc & 0x39c)) == 25. The character influences the mixer
            // through this branch choice.
            if (((acc | ch) ^ acc & 0x39c) == 25) {
                step = acc - (mix ^ mix);
                state -= Integer.reverseBytes(seed) ^ step;
            } else {
                step = acc ^ (Integer.reverse(mix) ^ mix) + Integer.rotateRight(mix, acc & 0x1f);
            }
            int folded = mix - ((step | state) ^ step & 0x230);
            state += step + state ^ folded >>> (state & 0x1f);
            acc = Integer.rotateRight(folded, seed & 0x1f) ^ (Integer.highestOneBit(folded) ^ state);
            mix = folded ^ (state + acc) * 359;
            builder.append(ch);
            // A boundary is cut after the current character when bit 1 of the mixed word is clear;
            // joining the chunks gives the reversed prefix, so "abc" could come back as ["c",
            // "ba"].
            if (((Integer.rotateLeft(state, 24) ^ acc ^ mix) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushing only a non-empty builder keeps empty strings out of the result; every returned
        // chunk has at least one character.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTrimmedTokens(String[] tokens) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430633;
        int mix = reverse ^ 0x24162369;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            // A null token hashes as 0 and contributes the empty string to its key below.
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int base = mix ^ seed * state - (acc - mix);
            int shifted = acc ^ base >> (acc & 0x1f);
            int rounds = 3;
            int shift;
            // Three passes; shift is declared outside the loop and its last value is reused in the
            // mix update after it.
            do {
                shift = shifted & 0x1f;
                if (shifted << shift >= 26) {
                    state = shifted - shifted;
                } else {
                    state -= base ^ base;
                }
            } while (--rounds > 0);
            mix = base - ((shifted >>> shift) + Integer.rotateLeft(shifted, state & 0x1f));
            acc = shifted - (Integer.highestOneBit(shifted) ^ state);
            int combined = state - ((acc ^ mix) + (state + hash));
            // The sign-extending shift distance comes from the token's hash, so the hash picks the
            // branch as well as feeding combined.
            if (acc >> (hash & 0x1f) != 17) {
                int rotateLeft = Integer.rotateLeft(mix, acc & 0x1f);
                state = rotateLeft - ((Integer.highestOneBit(rotateLeft) ^ rotateLeft) + (rotateLeft << (mix & 0x1f)));
            } else {
                state = combined ^ acc + mix;
            }
            String raw = tokens[index];
            // The suffix is 0..31 in lowercase hex, one or two digits, so different tokens can
            // share a key: "a1" with suffix a and "a" with suffix 1a both give "a1a". Tokens equal
            // after trimming can still get different keys, because the suffix depends on position.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 0x1f);
            // LinkedHashMap keeps the order in which keys first appear; a repeated key increments
            // its count without moving it.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Distributes the characters over 11 weighted buckets.
    public int[] bucketCharCounts(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430320;
        int mix = reverse ^ 0x24162230;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Precedence: (acc + state) & 3, so branch is 0..3; the character enters through
            // branches 1 and 3 and through step below.
            int branch = acc + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    int delta;
                    if (branch != 2) {
                        if (branch != 3) {
                            acc += (state >> (acc & 0x1f)) - Integer.rotateLeft(mix, state & 0x1f);
                        } else {
                            delta = acc - ch;
                            acc -= delta;
                        }
                    } else {
                        delta = acc ^ acc;
                        acc -= delta;
                    }
                } else {
                    mix = (state + ch) * 393;
                }
            } else {
                state += Integer.highestOneBit(mix) ^ mix;
            }
            int seedNow = seed;
            int step = (acc + seedNow) * 193 + ((mix | ch) ^ mix & 0x179) ^ (ch + mix) * 721;
            state -= ((state | state) ^ state & 0x83) - (step + mix);
            acc = step ^ (step ^ seedNow) - (mix ^ step);
            // Masking with 0x7fffffff clears the sign bit so % 11 yields 0..10; a mixed word of -1
            // maps to 2147483647 % 11 = 1. Each character adds a weight (mix & 3) + 1 of 1 to 4,
            // so ten characters add between 10 and 40 in total.
            buckets[((Integer.rotateLeft(state, 29) ^ acc ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int indexOfMatchAlt(int[] values, int target) {
        int mix = seed ^ target;
        int acc = Integer.reverse(mix) ^ 0x24162375;
        // At most 32 elements; with null or empty input the loop is skipped and -1 is returned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = mix + (605430645 - mix);
            int rounds = 3;
            // Three passes; step takes the countdown rounds (3, 2, 1) as an additive term each
            // time.
            do {
                acc += acc - seed;
                step = Integer.rotateRight(605430645, step & 0x1f) ^ step + rounds;
            } while (--rounds > 0);
            Integer.rotateLeft(605430645, seed & 0x1f);
            mix = Integer.rotateRight(605430645, acc & 0x1f);
            // Precedence: (rotateLeft(605430645, 20) ^ mix) ^ acc compared with target; the last
            // matching index is kept.
            if ((Integer.rotateLeft(605430645, 20) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public List<String> splitChunks(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430671;
        int mix = reverseBytes ^ 0x2416238f;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are read; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // mix adds state and doubles itself each character, carrying earlier characters
            // forward.
            mix += state + mix;
            for (int round = 0; round < 3; round++) {}
            int seedNow = seed;
            int step = ((mix | mix) ^ mix & 0x11c) + ((mix | ch) ^ mix & 0x2fe);
            // Signed test on the rotated acc: values at or below 28, including every negative
            // rotation, add step - seed; the others add step + acc + mix * mix.
            acc += Integer.rotateLeft(acc, seedNow & 0x1f) <= 28 ? step - seed : step + acc + mix * mix;
            state = acc - acc;
            builder.append(ch);
            // A chunk ends after the current character when bits 1 and 2 of the mixed word are
            // both zero.
            if (((Integer.rotateLeft(state, 14) + mix ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept, so concatenating the list gives back the first 64
        // characters; empty text gives an empty list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Copies the map with keys made of prefix, key and a mixed hex suffix.
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605429809;
        int mix = bitCount ^ 0x24162031;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before a null prefix is replaced by the empty string.
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String key = String.valueOf(entry.getKey());
            int pivot = Integer.rotateLeft(acc, mix & 0x1f) - (mix + mix);
            int round = 0;
            int rounds;
            // Three rounds; rounds is set to 3 at the top of every pass, so it leaves this loop as
            // 3 and the following loop runs three rounds.
            while (true) {
                rounds = 3;
                if (round >= 3) {
                    break;
                }
                // The shift of acc is sign-extending and the comparison with pivot is signed.
                if (acc >> (seed & 0x1f) < pivot) {
                    acc += (state ^ pivot) + (acc + state) * 295;
                } else {
                    state ^= (acc | round) ^ acc & 0xb5;
                }
                round++;
            }
            int step = ((acc | state) ^ acc & 0x35e) + (state ^ state) ^ pivot;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                step += state - seed;
                acc ^= Integer.bitCount(remaining) ^ acc ^ Integer.rotateLeft(step, acc & 0x1f);
                rounds = remaining;
            }
            mix = step - ((step ^ state) - Integer.rotateLeft(state, acc & 0x1f));
            state += (acc << (state & 0x1f)) + (state + acc);
            // toHexString prints the unsigned form without leading zeros, 1 to 8 digits, so -1
            // becomes ffffffff. Colliding keys overwrite the earlier value but keep its first
            // position; insertion follows the iteration order of entries.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 8) + mix ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int with the seed in straight-line code: one conditional choice, then the square
     * of an intermediate result, all with wrapping int arithmetic.
     */
    public int mixSingle(int value) {
        int acc = Integer.bitCount(seed ^ value) ^ 0x241621e0;
        int mix = acc ^ value;
        // Precedence makes the condition (seed + mix) != acc and the true arm (acc | value) ^ (acc
        // & 0x1f8).
        int chosen = acc ^ (seed + mix != acc ? (acc | value) ^ acc & 0x1f8 : mix * 605430240);
        int folded = chosen - (chosen - chosen ^ mix * mix);
        int result = value + folded ^ folded ^ mix - mix;
        // Subtracting the negative literal adds it, so this is (result * result + 688159744) ^
        // (rotateLeft(605430240, 6) ^ mix).
        return result * result - -688159744 ^ (Integer.rotateLeft(605430240, 6) ^ mix);
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTokensAlt(String[] tokens) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x24162388;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            if (token != null) {
                token.hashCode();
            }
            int mixed = state ^ acc * state;
            int step = mixed + (605430664 * acc + acc * mixed);
            // Two rounds, each XORing acc with its own product by step.
            for (int round = 0; round < 2; round++) {
                acc ^= acc * step;
            }
            // Precedence: step ^ ((0x24162388 | acc) ^ 0x108).
            state = step ^ ((0x24162388 | acc) ^ 0x108);
            acc += (acc + acc) * 795 ^ state << (acc & 0x1f);
            String raw = tokens[index];
            // Same key scheme as countTrimmedTokens: trimmed token, or empty text for null, plus a
            // 0..31 hex suffix; repeated keys increment the stored count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(605430664, 10) ^ acc ^ state) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Folds up to 16x16 matrix cells, each row read backwards, into a long.
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605429732;
        int mix = bitCount ^ 0x24161fe4;
        // At most 16 rows; a null array folds nothing and the initial seeded locals are packed and
        // returned.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            // Null rows are skipped and leave the state unchanged; rows may differ in length.
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // Each row is read from its last considered cell back to its first, so {1, 2,
                    // 3} is processed as 3, 2, 1 and cells past index 15 are ignored.
                    int value = rows[row][limit - 1 - col];
                    int step = state + (state + acc);
                    int rounds = 2;
                    // Two rounds counted down by remaining; value enters only on the first branch.
                    while (true) {
                        int remaining = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateLeft(mix, step & 0x1f) == step) {
                            step -= mix - value;
                        } else {
                            mix -= (step >> (seed & 0x1f)) + (acc + step);
                        }
                        rounds = remaining;
                    }
                    // Precedence: (mix + acc) & 3; branch 0 subtracts from mix, 1 overwrites step,
                    // and 2 and 3 add to mix.
                    int branch = mix + acc & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            mix += acc + step;
                        } else {
                            step = mix ^ acc;
                        }
                    } else {
                        mix -= acc ^ step;
                    }
                    Integer.lowestOneBit(value);
                    acc = mix + value;
                    int folded = step + (step >>> (mix & 0x1f) ^ (mix + acc) * 187);
                    state = folded + ((value ^ mix) - (seed + folded));
                }
            }
        }
        // Same packing as generateLongs: high word from (rotateLeft(state, 15) - mix) ^ acc, low
        // word from state without sign extension.
        return (long) (Integer.rotateLeft(state, 15) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Maps each int to a mixed int.
    public int[] mixInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605429902;
        int mix = reverse ^ 0x2416208e;
        int index = 0;
        int count;
        // Output length is min(length, 32); extra inputs are dropped and a null array gives an
        // empty array.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Precedence: mix ^ (mix - seed).
            int base = mix ^ mix - seed;
            int step = (base << (acc & 0x1f)) + (Integer.reverseBytes(state) ^ base);
            mix = base ^ base;
            // Precedence in this and the next line: acc is (step - (step + state) + (state +
            // value)) ^ reverseBytes(state), and state is (state - acc) ^ (value * mix).
            acc = step - (step + state) + (state + value) ^ Integer.reverseBytes(state);
            state = state - acc ^ value * mix;
            // Each output is derived from the state carried over from all earlier inputs.
            result[index] = Integer.rotateLeft(state, 2) - mix ^ acc;
        }
        return result;
    }

    // Encodes each character as a printable character in [32, 95].
    public String encodeChars(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430615;
        int mix = reverseBytes ^ 0x24162357;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are encoded; null text encodes to the empty string.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int base = state - (mix ^ acc);
            // mix >> (ch & 0x1f) shifts by the character's low five bits, so 'A' (65) shifts by 1.
            int step = acc - mix + (mix >> (ch & 0x1f));
            int rounds = 1;
            // A single round: rounds starts at 1, so the body runs once.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed and overflow-sensitive: base + step <= step holds when base is
                // non-positive without wraparound, or when the sum wraps.
                if (base + step <= step) {
                    step -= ((step | ch) ^ step & 0x181) + (Integer.bitCount(step) ^ mix);
                } else {
                    int seedNow = seed;
                    mix += ((step | seedNow) ^ step & 0x1b7) - seedNow * step;
                }
                rounds = remaining;
            }
            int seedNow = seed;
            if ((step + seedNow) * 879 != mix) {
                mix ^= (step | step) ^ step & 0x3c1;
            } else {
                step ^= (base ^ mix) + mix * base;
            }
            int folded = step ^ base ^ base;
            acc = (folded >>> (seedNow & 0x1f)) + Integer.rotateRight(mix, seedNow & 0x1f);
            state = folded - (mix - ch);
            // (x & 0x3f) + 32 maps to code points 32..95: 70 & 0x3f = 6 gives 38, '&'. Output
            // length equals the number of characters read.
            builder.append((char) (((Integer.rotateLeft(state, 10) ^ acc ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public List<String> splitChunksAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430148;
        int mix = bitCount ^ 0x24162184;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are split; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Two rounds updating state from acc and mix before the seed is folded in.
            for (int round = 0; round < 2; round++) {
                state -= (acc ^ state) - state * mix;
            }
            int seedNow = seed;
            state += acc ^ mix ^ state + seedNow;
            int base = acc ^ state;
            int step = mix + base - ((acc >>> (seedNow & 0x1f)) - base);
            int rounds = 4;
            // Four passes (rounds 4 down to 1); the character enters step on the first branch.
            do {
                if ((state + state) * 373 > step) {
                    step += Integer.lowestOneBit(state) ^ step ^ acc + ch;
                } else {
                    acc = step * state;
                }
            } while (--rounds > 0);
            // The character also sets the right-rotation distance of state, so characters with the
            // same low five bits rotate by the same amount.
            mix = (step ^ Integer.rotateLeft(step, seed & 0x1f)) + Integer.rotateRight(state, ch & 0x1f);
            builder.append(ch);
            // A chunk ends when bit 1 of ((rotateLeft(state, 29) + mix) ^ acc) is clear; the
            // trailing part is flushed only if non-empty.
            if (((Integer.rotateLeft(state, 29) + mix ^ acc) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Distributes the characters over 13 weighted buckets.
    public int[] bucketCounts13(String text) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430130;
        int mix = reverse ^ 0x24162172;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // The character enters step here and again through acc in the next lines.
            int step = mix + (state - ch);
            acc ^= Integer.rotateLeft(state, state & 0x1f) - Integer.rotateRight(step, seed & 0x1f);
            // Precedence: step - ((acc + ch) ^ (acc ^ ch)).
            mix = step - (acc + ch ^ (acc ^ ch));
            // The comparison is signed, so every negative rotation takes the first branch.
            if (Integer.rotateLeft(mix, seed & 0x1f) <= 5) {
                acc -= (seed + state) * 925 + (Integer.highestOneBit(ch) ^ mix);
                state += (acc ^ mix) + (acc - acc);
            } else {
                mix ^= (Integer.reverseBytes(seed) ^ state) + (state - state);
            }
            state -= (Integer.lowestOneBit(acc) ^ mix) - (acc + acc);
            // Precedence: (rotateLeft(state, 29) - mix) ^ acc; clearing the sign bit gives bucket
            // 0..12 and each character adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(state, 29) - mix ^ acc) & 0x7fffffff) % 13] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Maps each byte to a mixed byte.
    public byte[] mixBytes(byte[] data, int key) {
        // The key enters only through this XOR with the seed. Output length is min(length, 32) and
        // null data gives an empty array.
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605430275;
        int acc = reverseBytes ^ 0x24162203;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Precedence: ((acc | mix) ^ (acc & 0xa1)) - ((mix | state) ^ (state & 0x1c1)).
            mix = ((acc | mix) ^ acc & 0xa1) - ((mix | state) ^ state & 0x1c1);
            int step;
            if (((state | state) ^ state & 0x389) != acc) {
                mix = state - mix;
                step = state ^ Integer.rotateLeft(acc, mix & 0x1f);
            } else {
                // value is a signed byte, so it is sign-extended: byte -1 becomes 0xffffffff and
                // sets every bit of (mix | value). Precedence: (mix & 0x22e) ^ (mix | value).
                step = mix & 0x22e ^ (mix | value);
            }
            int sum = mix + step;
            state = step + (sum - sum * 7);
            int folded = acc ^ (acc >> (mix & 0x1f)) + Integer.rotateRight(state, state & 0x1f);
            // Each round sets folded to 4 * folded + mix; with folded 1 and mix 0 it becomes 4,
            // then 16.
            for (int round = 0; round < 2; round++) {
                folded += folded + folded + (folded + mix);
            }
            acc = folded + (mix >>> (seed & 0x1f));
            // The cast keeps the low 8 bits, so an int of 0x1234 stores 0x34.
            result[index] = (byte) (Integer.rotateLeft(state, 6) + acc ^ mix);
        }
        return result;
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public String[] splitWords(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430474;
        int mix = reverseBytes ^ 0x241622ca;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are split; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            state -= (mix + acc) * 365;
            acc += state - seed;
            for (int round = 0; round < 2; round++) {
                // Two rounds; the left shift fills the low bits of its term with zeros before the
                // XOR.
                acc ^= state << (mix & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix);
            }
            mix -= (state + acc) * 529;
            builder.append(ch);
            // Precedence: ((rotateLeft(state, 21) + mix) ^ acc) & 7, so a boundary needs the low
            // three bits all zero.
            if (((Integer.rotateLeft(state, 21) + mix ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept; an empty or null text gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongsAlt(int count) {
        int mix = seed ^ count;
        Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64 entries, while mix was already seeded from the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        int state = 605430329;
        for (int index = 0; index < limit; index++) {
            // Precedence: highestOneBit(mix) ^ state ^ (mix >>> (state & 0x1f)).
            int base = Integer.highestOneBit(mix) ^ state ^ mix >>> (state & 0x1f);
            // mix and base do not change inside, so four subtractions lower state by four times
            // (mix ^ base): a term of 3 lowers it by 12, with wraparound.
            for (int round = 0; round < 4; round++) {
                state -= mix ^ base;
            }
            // The position enters byte-reversed, so index 1 contributes 0x01000000.
            int step = base ^ Integer.reverseBytes(index);
            int folded = step + ((state + mix) * 9 ^ step - mix);
            state += (folded + mix) * 283 - ((seed | mix) ^ mix & 0x3ae);
            // Precedence: the high word is mix ^ (rotateLeft(state, 15) - folded); the low word is
            // state without sign extension.
            list.add(Long.valueOf((long) (mix ^ Integer.rotateLeft(state, 15) - folded) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public List<String> splitPairs(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430112;
        int mix = bitCount ^ 0x24162160;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are split; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // A fresh two-slot array per character holds the two terms folded into acc by the next
            // loop.
            int[] pair = new int[2];
            mix ^= (mix | acc) ^ mix & 0x12f;
            state = ((mix | acc) ^ mix & 0xd7) - (acc >>> (state & 0x1f));
            pair[0] = state >> (acc & 0x1f);
            pair[1] = Integer.rotateLeft(mix, mix & 0x1f);
            int slot = 0;
            int rounds;
            // Runs for slot 0 and 1; rounds is set to 2 on each pass, so the loop after it runs
            // two rounds.
            while (true) {
                rounds = 2;
                if (slot >= 2) {
                    break;
                }
                acc = pair[slot] + state - Integer.rotateRight(acc, seed & 0x1f);
                slot++;
            }
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // seed * acc may overflow; the comparison with state is signed.
                if (seed * acc > state) {
                    // The character picks the left-shift distance of acc, so 'a' (97) shifts by 1.
                    mix ^= (acc << (ch & 0x1f)) + ((mix | state) ^ mix & 0x12b);
                } else {
                    acc ^= state;
                }
                rounds = remaining;
            }
            acc ^= (seed | state) ^ state & 0x18b;
            builder.append(ch);
            // A boundary needs bits 1 and 2 of ((rotateLeft(state, 31) - mix) ^ acc) both clear.
            if (((Integer.rotateLeft(state, 31) - mix ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    // Copies the map with keys made of prefix, key and a mixed hex suffix.
    public Map<String, String> prefixKeysAlt(Map<String, String> entries, String prefix) {
        // state depends only on the seed and is not changed in the loop, so every entry gets the
        // same hex suffix; distinct keys therefore stay distinct, except that a null key and the
        // key "null" both become "null".
        int state = Integer.reverse(seed) ^ 0x2416201b;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf maps a null key to "null" before hashing, so hashCode is never called
            // on null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = state - 605429787 ^ (state + 605429787) * 747;
            int rounds = 2;
            do {
                if ((step ^ step) < 21) {
                    step += (step >> (hashCode & 0x1f)) + (step + step) * 455;
                } else {
                    step ^= ((state | state) ^ state & 0x37e) + (seed + 605429787);
                }
            } while (--rounds > 0);
            // The suffix is the unsigned hex form of the whole int, 1 to 8 digits; a later entry
            // with the same key overwrites the earlier one.
            result.put(prefix + key
                    + Integer.toHexString(Integer.rotateLeft(605429787, 12) - state ^ ((state | 0x2416201b) ^ state & 0x3b7)),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes one int with the seed through a value-dependent branch, three rounds over acc and a
     * final fold.
     */
    public int hashInt(int value) {
        int mix = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605430184;
        int shift = value & 0x1f;
        int acc = (reverseBytes ^ 0x241621a8) + (Integer.rotateRight(mix, shift) - (605430184 + mix));
        // Adding one constant to both sides cannot change equality under wrapping addition, so
        // this test is value != 0; for any nonzero value mix and state both become 0.
        if (605430184 + value != 605430184) {
            mix -= mix;
            state = mix * acc;
        } else {
            // Reached only for value 0: acc is rotated by the value's shift of 0 and XORed with a
            // rotated constant.
            int rotateLeft = Integer.rotateLeft(605430184, acc & 0x1f);
            acc = Integer.rotateRight(acc, shift) ^ rotateLeft;
        }
        int step = state + ((state + acc) * 589 - (state ^ acc));
        // Each round subtracts the same amount from acc, since step, value and mix do not change
        // inside; a term of 5 lowers acc by 15 over the three rounds.
        for (int round = 0; round < 3; round++) {
            acc = acc - (Integer.rotateLeft(step, step & 0x1f) - (step - value)) - ((mix | mix) ^ mix & 0x260);
        }
        int doubled = step + (step - mix);
        int folded = mix - ((doubled + acc) * 79 - (doubled + doubled) * 615);
        int spread = Integer.rotateLeft(acc, acc & 0x1f) ^ folded + folded;
        // Evaluated as folded ^ (rotateLeft(doubled, 16) - spread).
        return folded ^ Integer.rotateLeft(doubled, 16) - spread;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongsMixed(int count) {
        int mix = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605430144;
        int acc = reverseBytes ^ 0x24162180;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64 entries; mix was seeded from the unclamped count.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = acc - (mix ^ state);
            int seedNow = seed;
            int step = mix - ((state + seedNow) * 697 + (state + mix) * 453);
            state -= base - state + (state + step);
            // index multiplies step here, so position 0 drops that product and later positions
            // weight it by their position.
            int folded = step - seedNow - step * index;
            mix = folded + base + folded;
            acc = base + (Integer.reverseBytes(mix) ^ base);
            // High word (rotateLeft(state, 15) ^ mix) ^ acc, low word state without sign
            // extension.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 15) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    // Mixes two ints using a table of four rotation amounts.
    public int mixTriple(int first, int second) {
        // Four rotation distances: one from first, one fixed, one from seed and one from seed and
        // base; only their low five bits matter.
        int[] shifts = new int[4];
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0x241622e4;
        int base = mixed + (mixed ^ first);
        shifts[0] = (first + base) * 425;
        shifts[1] = 37839406;
        shifts[2] = Integer.rotateLeft(605430500, seed & 0x1f);
        shifts[3] = (seed + base) * 559;
        for (int round = 0; round < 4; round++) {
            // Rotations compose, so acc ends rotated right by the sum of the four distances modulo
            // 32: distances 3, 14, 20 and 1 give 38, a rotation by 6.
            acc = Integer.rotateRight(acc, shifts[round] & 0x1f) ^ (base ^ base);
        }
        int folded = base + base - (Integer.reverseBytes(seed) ^ 0x241622e4) ^ 0x241622e4;
        // Precedence: rotateLeft(sum, 24) - acc, then XOR with base.
        return Integer.rotateLeft((folded ^ (Integer.reverseBytes(seed) ^ folded ^ ((acc | base) ^ acc & 0x2cd))) + base
                + Integer.rotateRight(base, seed & 0x1f), 24) - acc ^ base;
    }

    // Generates up to 64 pseudo-random longs, counting the position down.
    public List<Long> generateLongsReversed(int count) {
        // mix starts from the unclamped count, so counts 64 and 100 both give 64 values but
        // different ones.
        int mix = seed ^ count;
        int reverse = Integer.reverse(mix);
        int state = 605429797;
        int acc = reverse ^ 0x24162025;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // position counts down from limit - 1 to 0; for count 3 it takes 2, 1, 0.
            int position = limit - 1 - index;
            int step = state ^ state * position - ((state | mix) ^ state & 0x317);
            mix += (acc | position) ^ acc & 0x282;
            int rounds = 2;
            // Two passes with rounds 2 then 1; both branches use that countdown value.
            do {
                if ((mix ^ rounds) > 30) {
                    step ^= mix + position - (Integer.reverseBytes(position) ^ mix);
                } else {
                    mix -= mix * rounds ^ ((acc | step) ^ acc & 0x347);
                }
            } while (--rounds > 0);
            state = step ^ (seed + step) * 695;
            // Same packing as the other generators, with the state rotated by 22 for the high
            // word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 22) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    // Groups mixed values into up to 10 buckets, in insertion order.
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430473;
        int mix = bitCount ^ 0x241622c9;
        // Only the first 32 values are grouped; a null array returns an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Each round sets step to 2 * step - terms[round]; with step 1 and all terms 0 it
            // becomes 8.
            int[] terms = new int[3];
            int seedNow = seed;
            int step = acc + (state * state ^ state - seedNow);
            terms[0] = (mix + seedNow) * 975;
            terms[1] = step ^ state;
            terms[2] = seedNow ^ mix;
            for (int round = 0; round < 3; round++) {
                step += step - terms[round];
            }
            int folded = state + (state * step + (step + state) * 387);
            int seedLater = seed;
            // The branch depends only on mix and the seed: branch 1 adds shifted step into mix, 2
            // and 3 keep folded as computed, and 0 replaces folded.
            int branch = (mix + seedLater) * 855 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix += step >> (seedLater & 0x1f);
                }
            } else {
                folded = (Integer.bitCount(step) ^ step) - (step & 0x3c9 ^ (seed | step));
            }
            acc = folded - seed;
            state = folded + ((mix >> (mix & 0x1f)) - (acc + acc));
            // Clearing the sign bit before % 10 keeps the bucket in 0..9.
            int bucket = ((Integer.rotateLeft(state, 22) - mix ^ acc) & 0x7fffffff) % 10;
            // Lists are created on first use and LinkedHashMap keeps that order; each input lands
            // in exactly one list, stored as value ^ mix with the mix of its own step.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTokensHashed(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605429978;
        int mix = bitCount ^ 0x241620da;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            // Read as (state * hash) & 3; a null token's hash of 0 always gives branch 0.
            int branch = state * hash & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= state << (seed & 0x1f);
                    } else {
                        mix -= ((acc | mix) ^ acc & 0x2c8) + (state ^ mix);
                    }
                } else {
                    state ^= Integer.rotateLeft(mix, state & 0x1f) + (acc + hash) * 487;
                }
            } else {
                mix = acc >>> (acc & 0x1f);
            }
            // Precedence: acc - ((mix + hash) - (mix - hash)), which is acc - 2 * hash under
            // wrapping arithmetic.
            int base = acc - (mix + hash - (mix - hash));
            acc = base - (state + base);
            int step = mix ^ seed * acc + (mix ^ state);
            int rounds = 4;
            // Four rounds counted down by remaining; each branch only changes step.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((acc | state) ^ acc & 0x30f) >= acc) {
                    step ^= (step | state) ^ step & 0x22e;
                } else {
                    step -= seed + state ^ (Integer.lowestOneBit(state) ^ acc);
                }
                rounds = remaining;
            }
            // The token's hash picks the left-shift distance of step.
            state -= (step << (hash & 0x1f)) - (acc - state);
            mix = step ^ (acc ^ state);
            String raw = tokens[index];
            // Key is the trimmed token, or empty text for null, plus a one- or two-digit hex
            // suffix in 0..31; matching keys increment the count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 27) + mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Maps each byte to a mixed byte.
    public byte[] mixBytesAlt(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 605430250;
        int acc = bitCount ^ 0x241621ea;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Only the first 32 bytes are mapped; null data gives an empty array.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            // shift is taken once from the starting mix and used for both right rotations in this
            // step.
            int shift = mix & 0x1f;
            int base = acc + (mix * acc - Integer.rotateRight(acc, shift));
            int step;
            // value is a sign-extended byte; mix * value may overflow and the comparison is
            // signed.
            if (mix * value > mix) {
                step = state - ((mix ^ mix) + (mix ^ base)) - (mix + base);
            } else {
                step = state ^ (state ^ mix) - (Integer.bitCount(seed) ^ mix);
            }
            int folded = step - (mix - value + (step ^ mix));
            int zero = mix ^ mix;
            int seedNow = seed;
            int next = base + (zero + (mix - seedNow));
            state = folded - (((folded | seedNow) ^ folded & 0x52) + (mix >>> (next & 0x1f)));
            acc = next + (Integer.rotateRight(next, shift) + (state - next));
            // The cast keeps the low 8 bits of (rotateLeft(state, 13) + acc) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 13) + acc ^ mix);
        }
        return result;
    }

    /**
     * Folds one int with the seed in straight-line code with no loops or branches, so every call
     * does the same fixed amount of work.
     */
    public int foldInt(int value) {
        int mix = seed ^ value;
        int acc = Integer.bitCount(mix) ^ 0x2416226c;
        // Subtracting the negative literal adds it: state is 605430380 + 1505849384 - acc * mix
        // with wraparound.
        int state = 605430380 - (-1505849384 + acc * mix);
        int step = mix - (acc * acc - ((value | state) ^ state & 0x2f2));
        int spread = state + (Integer.rotateLeft(state, acc & 0x1f) + (Integer.reverseBytes(state) ^ acc));
        int folded = spread + (seed + spread + (Integer.reverse(step) ^ acc));
        // Precedence: ((step >> (step & 0x1f)) + (seed + acc)) ^ step ^ rotateLeft(folded, 17) ^
        // acc.
        return (step >> (step & 0x1f)) + (seed + acc) ^ step ^ Integer.rotateLeft(folded, 17) ^ acc;
    }

    // Folds up to 16x16 matrix cells, each row read backwards, into a long.
    public long foldMatrixAlt(int[][] rows) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430441;
        int mix = reverseBytes ^ 0x241622a9;
        // At most 16 rows; null rows are skipped and a null array returns the packed initial
        // locals.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    // Each row is read backward over its first 16 cells, as in foldMatrix.
                    int value = rows[row][limit - 1 - col];
                    int base = state ^ (acc + value) * 375;
                    int left = base + ((base | value) ^ base & 0x28c);
                    // Precedence: mix ^ ((acc - value) - (mix >> (value & 0x1f))).
                    int right = mix ^ acc - value - (mix >> (value & 0x1f));
                    int folded = right + ((Integer.reverseBytes(right) ^ acc) - ((right | 1) ^ right & 0x243));
                    int seedNow = seed;
                    state = left - (folded ^ seedNow ^ (left ^ left));
                    mix = folded ^ (value ^ state ^ Integer.rotateRight(folded, seedNow & 0x1f));
                }
            }
        }
        // High word (rotateLeft(state, 30) - mix) ^ acc, low word state without sign extension.
        return (long) (Integer.rotateLeft(state, 30) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Produces mixed ints and sorts them with a selection sort.
    public int[] sortInts(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430199;
        int mix = reverse ^ 0x241621b7;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        // This pass fills result with mixed values; the selection sort that follows orders those
        // mixed values, not the inputs.
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 4;
            // Four rounds; remaining (3 down to 0) enters the new mix each time.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int sum = mix + acc;
                mix = sum - (acc + remaining - (sum ^ sum));
                rounds = remaining;
            }
            int step = acc + (Integer.lowestOneBit(state) ^ mix);
            state ^= step >>> (step & 0x1f);
            acc = step - state * mix;
            result[index] = Integer.rotateLeft(state, 21) + mix ^ acc;
        }
        int next;
        // Selection sort: for each start, scan later slots for the smallest value, or the largest
        // when descending, and swap it into start; strict comparison keeps the earliest of equal
        // values. Ascending {3, 1, 2} becomes {1, 3, 2}, then {1, 2, 3}.
        for (; start < count; start = next) {
            int candidate;
            // next is start + 1 and becomes the following start after the swap.
            next = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    // Distributes the characters over 12 weighted buckets.
    public int[] bucketCounts12(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430109;
        int mix = reverseBytes ^ 0x2416215d;
        if (text == null) {
            text = "";
        }
        // At most 64 characters set the number of steps; null text gives 12 zero buckets.
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int base = mix * state ^ (Integer.bitCount(seed) ^ state);
            int seedNow = seed;
            // acc - (acc - seedNow) equals seedNow under wrapping arithmetic.
            int step = acc - (acc - seedNow);
            mix = (base + step) * 111;
            if ((state + 1) * 459 == mix) {
                state += step + seedNow;
            } else {
                mix ^= (state ^ state) - (mix ^ 1);
            }
            acc = step - Integer.rotateRight(state, seedNow & 0x1f);
            state += acc - seed ^ acc * acc;
            // Precedence: (rotateLeft(state, 16) - mix) ^ acc; clearing the sign bit gives bucket
            // 0..11 and each step adds a weight of 1 to 4.
            buckets[((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    // Generates up to 64 pseudo-random longs.
    public List<Long> generateLongsShifted(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int state = 605430318;
        int acc = bitCount ^ 0x2416222e;
        List<Long> list = new ArrayList<>();
        // Clamps to 0..64 entries; negative counts give an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int seedNow = seed;
            int step = acc - ((state + seedNow) * 17 ^ acc * seedNow);
            acc = step - seedNow * step;
            int rounds = 4;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (seed ^ acc) - (acc ^ acc);
                rounds = remaining;
            }
            // The sign-extending shift uses seed & 0x1f; with a distance of 0 it subtracts mix
            // from itself and mix becomes 0.
            mix -= mix >> (seed & 0x1f);
            // Precedence: the high word is (rotateLeft(state, 16) - acc) ^ mix.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 16) - acc ^ mix) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    // Mixes two ints into one.
    public int mixPairAlt(int first, int second) {
        int mixed = second ^ first ^ seed;
        int acc = Integer.reverse(mixed) ^ 0x24162097;
        // Precedence: ((reverseBytes(first) ^ c) + (mixed + 605429911)) ^ c, with c the same
        // constant both times.
        int state = (Integer.reverseBytes(first) ^ 0x24162097) + (mixed + 605429911) ^ 0x24162097;
        int step = mixed - (seed + acc) * 133;
        int rounds = 3;
        // Three rounds counted down by remaining, each updating state from step and then acc from
        // the seed's top bit.
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state ^= (step | step) ^ step & 0x154;
            acc = (Integer.highestOneBit(seed) ^ acc) - (acc ^ step);
            rounds = remaining;
        }
        int folded = acc + acc - (state >> (acc & 0x1f));
        int result = folded - ((state ^ acc) + acc * folded);
        // Precedence: rotateLeft((acc << (result & 0x1f)) + (state + result), 29) ^ result ^ acc.
        return Integer.rotateLeft((acc << (result & 0x1f)) + (state + result), 29) ^ result ^ acc;
    }

    // Produces a running (decreasing) total of mixed longs, one per input.
    public long[] accumulateLongs(int[] values) {
        int acc = seed;
        Integer.reverse(acc);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // Output length is min(length, 32); a null array gives an empty array.
        long[] result = new long[count];
        int state = 605430655;
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // The rotation distance depends only on the seed, so every element rotates state by
            // the same amount.
            int rotateRight = Integer.rotateRight(state, seed & 0x1f);
            state = (state + rotateRight) * 473 + (state ^ state);
            int step = Integer.bitCount(rotateRight) ^ state;
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit before & 3 picks the branch; acc
            // 6 gives 4, so branch 0.
            int branch = (Integer.lowestOneBit(acc) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = (branch != 2 ? (step | state) ^ step & 0x18c : (acc ^ step) - (step >>> (state & 0x1f))) ^ state;
                } else {
                    int seedNow = seed;
                    step -= ((step | seedNow) ^ step & 0x6d) + seedNow * state;
                }
            } else {
                // The arithmetic shift keeps acc's sign.
                acc >>= seed & 0x1f;
            }
            // total is a running difference: each element subtracts its packed long, so packed
            // values 5 and 7 give outputs -5 and -12, wrapping on long overflow.
            total -= (long) (acc ^ Integer.rotateLeft(state, 25) + step) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public String[] splitLetters(String text) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430210;
        int mix = reverseBytes ^ 0x241621c2;
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are split; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            // Branch 0..3 from the seed and mix; branches 2 and 3 share the XOR with seed + state.
            int branch = (Integer.reverseBytes(seed) ^ mix) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc = seed ^ state;
                } else {
                    delta = seed + state;
                    acc ^= delta;
                }
            } else {
                delta = ((mix | state) ^ mix & 0x34f) + (state >> (state & 0x1f));
                acc ^= delta;
            }
            int step = mix ^ seed;
            int rounds = 4;
            // state does not change inside, so acc alternates between state - acc and its starting
            // value and ends the four passes unchanged; step is XORed with state shifted by each
            // value's low five bits, twice each.
            do {
                acc = state - acc;
                step ^= state << (acc & 0x1f);
            } while (--rounds > 0);
            int folded = state - ((step | acc) ^ step & 0x369);
            // The two step terms cancel, leaving state = folded - (reverse(folded) ^ ch).
            state = folded - (Integer.reverse(folded) ^ step ^ (step ^ ch));
            mix = step + Integer.rotateLeft(state, state & 0x1f);
            builder.append(ch);
            // A boundary needs bits 1 and 2 of ((rotateLeft(state, 12) - mix) ^ acc) both clear;
            // the trailing part is flushed only if non-empty.
            if (((Integer.rotateLeft(state, 12) - mix ^ acc) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Produces mixed ints and sorts them with an insertion sort.
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430339;
        int mix = reverse ^ 0x24162243;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Only the first 32 values are mapped and sorted; a null array gives an empty array.
            int rotateRight = Integer.rotateRight(acc, state & 0x1f);
            int rounds = 3;
            int seedNow;
            // Three passes; seedNow is assigned inside the loop and its value is read again after
            // it.
            do {
                int masked = (mix | value) ^ mix & 0x2b9;
                seedNow = seed;
                acc += masked - (rotateRight + seedNow) * 535;
                rotateRight ^= (mix | seedNow) ^ mix & 0x2bf ^ acc - seedNow;
            } while (--rounds > 0);
            acc += mix - rotateRight - (acc - seedNow);
            mix = (mix >> (seedNow & 0x1f)) + (mix >> (acc & 0x1f));
            state = rotateRight - (mix ^ mix);
            result[index] = Integer.rotateLeft(state, 13) - mix ^ acc;
        }
        // Insertion sort on the mixed values: larger entries, or smaller when descending, shift
        // one slot right and current drops into the gap; strict comparisons keep equal values in
        // order. {3, 1, 2} ascending becomes {1, 3, 2}, then {1, 2, 3}.
        for (int position = 1; position < count; position++) {
            int current = result[position];
            int cursor;
            for (cursor = position - 1; cursor >= 0 && (descending ? result[cursor] < current : result[cursor] > current); cursor--) {
                result[cursor + 1] = result[cursor];
            }
            // The scan stops one slot left of the gap, so cursor steps forward to the insertion
            // point; a scan that ran to -1 inserts at 0.
            cursor++;
            result[cursor] = current;
        }
        return result;
    }

    // Maps each byte to a mixed byte.
    public byte[] mixBytesBranched(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 605430626;
        int acc = bitCount ^ 0x24162362;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Only the first 32 bytes are mapped; null data gives an empty array.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int rounds = 3;
            // Three passes; lowestOneBit(rounds) gives 1, 2, 1 for rounds 3, 2, 1.
            do {
                acc = (mix >>> (acc & 0x1f)) - (mix + state)
                        - ((Integer.lowestOneBit(rounds) ^ mix) + (Integer.reverseBytes(mix) ^ mix));
            } while (--rounds > 0);
            // Read as (acc - value) & 3, with the byte sign-extended.
            int branch = acc - value & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= branch != 3 ? Integer.rotateRight(mix, seed & 0x1f) : (mix >>> (acc & 0x1f)) - (acc + state) * 323;
                    } else {
                        acc = (mix + value) * 495 - ((mix | state) ^ mix & 0x128);
                    }
                } else {
                    state -= Integer.reverseBytes(state) ^ mix;
                }
            } else {
                acc += seed * state;
            }
            acc += (acc + mix) * 687;
            Integer.rotateRight(mix, acc & 0x1f);
            // mix becomes acc * value, so a zero byte makes mix 0 for this output and the next
            // element.
            mix = acc * value;
            // The cast keeps the low 8 bits of (rotateLeft(state, 27) + acc) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 27) + acc ^ mix);
        }
        return result;
    }

    // Returns the last index whose mixed state equals the target, or -1.
    public int indexOfMatchRotated(int[] values, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605429931;
        int acc = reverseBytes ^ 0x241620ab;
        // At most 32 elements; null or empty input returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc + (Integer.reverse(acc) ^ mix ^ ((seed | mix) ^ mix & 0x252));
            // state grows by twice mix per element, carrying earlier elements forward.
            state += mix + mix;
            Integer.rotateLeft(mix, value & 0x1f);
            // state is fixed inside, so three passes of mix = state - mix end the same as one: mix
            // becomes state - mix.
            for (int round = 0; round < 3; round++) {
                mix = state - mix;
            }
            acc = step + (seed * mix ^ step + state);
            // Precedence: (rotateLeft(state, 2) ^ mix) ^ acc; the last matching index is kept.
            if ((Integer.rotateLeft(state, 2) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    // Scales each double by a mixed factor.
    public double[] scaleDoubles(double[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430317;
        int mix = reverseBytes ^ 0x2416222d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 values are scaled; a null array gives an empty array.
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0
            // (0x3ff0000000000000) gives 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = mix + ((Integer.highestOneBit(seed) ^ mix) + (seed ^ acc));
            int product = state * acc;
            int rounds = 4;
            do {
                // (product + step) * 749 may overflow; the signed comparison is against rounds, 4
                // down to 1.
                if ((product + step) * 749 >= rounds) {
                    step += (seed ^ step) + (acc + step);
                } else {
                    product ^= Integer.rotateRight(step, step & 0x1f);
                }
            } while (--rounds > 0);
            state = Integer.rotateLeft(step, bits & 0x1f);
            int branch = step * step & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc ^= (Integer.lowestOneBit(state) ^ step) - (acc ^ acc);
                } else {
                    step -= (step + acc) * 475 + (Integer.highestOneBit(bits) ^ state);
                }
            } else {
                step += state - step + (seed + step);
            }
            int seedNow = seed;
            mix = step ^ (state << (seedNow & 0x1f)) + (seedNow ^ step);
            // The factor is ((x & 0x7f) + 1) in 1..128 over |mix| + 1, which is at least 1; abs is
            // taken on the double, so mix Integer.MIN_VALUE gives 2147483649.0. For 2.0 with
            // numerator 64 and mix -3 the result is 2.0 * 64 / 4 = 32.0. The factor is positive,
            // so signs, zeros and NaN carry through; multiplying before dividing lets
            // Double.MAX_VALUE become infinity.
            result[index] = values[index] * (((Integer.rotateLeft(state, 29) - mix ^ acc) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    // Splits the text into chunks at mixer-chosen boundaries.
    public String[] splitTokens(String text) {
        int acc = seed;
        // Only state is derived from the seed here; acc starts as the raw seed.
        int state = 0x241621e8 ^ Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        // At most the first 64 characters are split; null text was replaced by the empty string
        // above.
        int limit = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int square = state * state;
            // Precedence: ((state | ch) ^ (state & 0xc4)) ^ square.
            int masked = (state | ch) ^ state & 0xc4 ^ square;
            int seedNow = seed;
            int step;
            // A zero-filling shift of masked compared signed with state picks how step is built.
            if (masked >>> (seedNow & 0x1f) >= state) {
                masked += square;
                step = acc + masked * state;
            } else {
                int bias = Integer.bitCount(seedNow) ^ state;
                step = Integer.rotateLeft(state, acc & 0x1f) + bias;
            }
            int sum = step + state;
            // Precedence: step ^ (sum ^ (sum * 875)).
            acc = step ^ (sum ^ sum * 875);
            int signal = (Integer.reverseBytes(masked) ^ state) + (state + state) * 193 + (state << (acc & 0x1f));
            builder.append(ch);
            // A boundary needs bit 1 of (rotateLeft(signal, 4) ^ acc ^ state) clear; the trailing
            // part is flushed only if non-empty.
            if (((Integer.rotateLeft(signal, 4) ^ acc ^ state) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTokensBranched(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430070;
        int mix = bitCount ^ 0x24162136;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                hash = token.hashCode();
            }
            int base = state - Integer.rotateLeft(acc, state & 0x1f);
            state = base - ((mix + acc) * 955 - (base ^ acc));
            int step = mix ^ (Integer.highestOneBit(seed) ^ state ^ (Integer.highestOneBit(seed) ^ acc));
            int rounds = 2;
            do {
                // Two passes; when acc - rounds equals step, state is multiplied by the hash, so a
                // null token (hash 0) zeroes state on that branch.
                if (acc - rounds == step) {
                    state *= hash;
                } else {
                    step ^= acc - state ^ acc * state;
                }
            } while (--rounds > 0);
            // Read as (hash * acc) & 3; hash 0 gives branch 0, which subtracts step + acc from
            // acc.
            int branch = hash * acc & 3;
            int total = 1;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    step = state - step + (step + step) * 935;
                } else {
                    delta = state - acc + (state - seed);
                    acc -= delta;
                }
            } else {
                delta = step + acc;
                acc -= delta;
            }
            mix = step + Integer.rotateLeft(step, state & 0x1f);
            String raw = tokens[index];
            // Key is the trimmed token, or empty text for null, plus a 0..31 hex suffix from
            // (rotateLeft(state, 1) ^ acc ^ mix); matching keys increment the count.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 1) ^ acc ^ mix) & 0x1f);
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Encodes each character as a printable character in [32, 95].
    public String encodeCharsAlt(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430383;
        int mix = bitCount ^ 0x2416226f;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are encoded; null text encodes to the empty string.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int rotateLeft = Integer.rotateLeft(mix, state & 0x1f);
            // The character enters mix here, scaled with acc, and again below as a rotation
            // distance.
            mix += (Integer.reverseBytes(acc) ^ mix) - (acc + ch) * 743;
            int shift = mix & 0x1f;
            Integer.rotateLeft(acc, shift);
            for (int round = 0; round < 2; round++) {
                rotateLeft = (acc | acc) ^ acc & 0x2bb;
            }
            // rotateLeft - (rotateLeft << shift); with shift 0 step becomes 0.
            int step = rotateLeft - (rotateLeft << shift);
            state = step + Integer.rotateRight(step, ch & 0x1f);
            // (x & 0x3f) + 32 keeps each output character in 32..95; output length equals the
            // characters read.
            builder.append((char) (((Integer.rotateLeft(state, 19) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Produces mixed ints and sorts them with an insertion sort.
    public int[] sortIntsMixed(int[] values, boolean descending) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430376;
        int mix = bitCount ^ 0x24162268;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Only the first 32 values are mapped and sorted; a null array gives an empty array.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int position;
        // position is reset to 1 on every pass, including the one that breaks, so the insertion
        // sort below starts at slot 1.
        while (true) {
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            // Read as (state * acc) & 3; branches 1 and 3 lower state, 2 changes acc, and 0 adds
            // the value into mix.
            int branch = state * acc & 3;
            if (branch != 0) {
                int left;
                int right;
                if (branch != 1) {
                    if (branch == 2) {
                        acc -= state * mix - (mix - acc);
                    } else if (branch != 3) {
                        acc += acc + acc;
                    } else {
                        left = Integer.reverse(seed) ^ acc;
                        right = Integer.rotateLeft(mix, acc & 0x1f);
                        state -= left + right;
                    }
                } else {
                    left = (state + value) * 811;
                    right = mix * acc;
                    state -= left + right;
                }
            } else {
                mix += state + value;
            }
            int step = acc + (mix - value ^ (seed + state) * 851);
            acc = (Integer.reverseBytes(state) ^ mix) - (step ^ Integer.bitCount(value));
            mix = mix - (Integer.rotateLeft(state, value & 0x1f) ^ (Integer.bitCount(value) ^ acc)) ^ acc - state;
            state += (acc | mix) ^ acc & 0x292;
            result[index] = Integer.rotateLeft(state, 3) + mix ^ acc;
            index++;
        }
        // Same insertion sort as sortIntsAlt over the mixed values, with equal values kept in
        // order.
        for (; position < count; position++) {
            int current = result[position];
            int cursor;
            for (cursor = position - 1; cursor >= 0 && (descending ? result[cursor] < current : result[cursor] > current); cursor--) {
                result[cursor + 1] = result[cursor];
            }
            cursor++;
            result[cursor] = current;
        }
        return result;
    }

    // Counts trimmed tokens, each suffixed with a mixed hex digit.
    public Map<String, Integer> countTokensRotated(String[] tokens) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605429832;
        int mix = bitCount ^ 0x24162048;
        // Only the first 32 tokens are counted; a null array returns an empty map.
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int base = mix ^ state;
            int rotated = Integer.rotateLeft(mix, acc & 0x1f) ^ base;
            int step = state + ((state + state) * 233 ^ rotated >>> (seed & 0x1f));
            acc = rotated + (step ^ rotated);
            mix = Integer.reverse(acc) ^ step;
            int rounds = 4;
            // Four rounds counted down by remaining; only step changes inside.
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int delta;
                // Signed and overflow-sensitive: step + acc > step holds for positive acc when the
                // sum does not wrap.
                if (step + acc > step) {
                    step |= mix;
                    delta = mix & 0x214;
                } else {
                    delta = (acc | step) ^ acc & 0x91;
                }
                step ^= delta;
                rounds = remaining;
            }
            // The token's hash enters only here, after the rounds; a null token contributes 0.
            state = step - (hash + mix);
            String raw = tokens[index];
            // Key is the trimmed token, or empty text for null, plus a 0..31 hex suffix; matching
            // keys increment the count in first-seen order.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    // Folds up to 16x16 matrix cells, each row read backwards, into a long.
    public long foldMatrixRotated(int[][] rows) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 605430606;
        int mix = reverseBytes ^ 0x2416234e;
        // At most 16 rows; null rows are skipped and each row is read backward over its first 16
        // cells.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][limit - 1 - col];
                    acc -= mix - value;
                    int accShift = acc & 0x1f;
                    int step;
                    // Signed comparison of the rotated state with state picks how step and mix are
                    // built.
                    if (Integer.rotateLeft(state, accShift) > state) {
                        int stateShift = state & 0x1f;
                        mix -= Integer.rotateLeft(acc, stateShift);
                        step = state << accShift ^ Integer.rotateLeft(state, stateShift);
                    } else {
                        step = (seed | acc) ^ acc & 0x172;
                    }
                    int folded = mix ^ step;
                    int valueShift = value & 0x1f;
                    // Precedence: ((folded & 0x145) ^ (folded | acc)) - (state << valueShift).
                    mix = (folded & 0x145 ^ (folded | acc)) - (state << valueShift);
                    state = Integer.bitCount(mix) ^ acc ^ Integer.rotateRight(mix, valueShift);
                }
            }
        }
        // High word (rotateLeft(state, 18) + mix) ^ acc, low word state without sign extension.
        return (long) (Integer.rotateLeft(state, 18) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    // Mixes two ints, then folds in the GCD of two values derived from them.
    public long hashPairs(int first, int second) {
        int mixed = first ^ second ^ seed;
        int acc = 0x241622cd ^ Integer.bitCount(mixed);
        int rounds = 2;
        do {
            // Two passes; acc * mixed may overflow and is compared signed with 21.
            if (acc * mixed < 21) {
                acc += mixed - seed - Integer.rotateLeft(acc, first & 0x1f);
            } else {
                mixed -= mixed - seed;
            }
        } while (--rounds > 0);
        int product = acc * mixed ^ 0x2417027c;
        int offset = acc + seed * mixed;
        int folded = product - (product ^ product);
        // Widening before abs keeps Integer.MIN_VALUE positive as 2147483648; adding the masked
        // byte and 1 makes both operands at least 1, so the loop below never starts with a zero
        // divisor.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Each pass shifts (left, right) to (right, left % right); for 12 and 8 it goes to (8,
            // 4), then (4, 0), and returns 4 combined with the mixed word.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression mixed ^ (rotateLeft(folded, 16) - offset) is sign-extended to
                // long before the XOR with the GCD.
                return previous ^ (mixed ^ Integer.rotateLeft(folded, 16) - offset);
            }
            right = previous % left;
        }
    }

    // Encodes each character as a printable character in [32, 95].
    public String scrambleString(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605429789;
        int mix = bitCount ^ 0x2416201d;
        if (text == null) {
            text = "";
        }
        // At most 64 characters are encoded; null text encodes to the empty string.
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            int seedNow = seed;
            int base = mix - (state + state - (acc << (seedNow & 0x1f)));
            int step = base + (base - seedNow);
            // Signed test on the rotated state: unless it equals 1, acc gains state + step;
            // otherwise step is adjusted.
            if (Integer.rotateLeft(state, acc & 0x1f) != 1) {
                acc += state + step;
            } else {
                step += (step ^ 1) + (acc - state);
            }
            acc -= Integer.reverse(state) ^ acc;
            int seedLater = seed;
            // state is rebuilt from step and the current character on each pass.
            state = step ^ ch;
            mix = ((seedLater | state) ^ state & 0x4b) + (acc ^ ch);
            // (x & 0x3f) + 32 keeps each output character in 32..95.
            builder.append((char) (((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    // Mixes two ints into one.
    public int mixPairShifted(int first, int second) {
        int reverseBytes = Integer.reverseBytes(second ^ first ^ seed);
        int state = 605430061;
        // first enters twice: through the byte-reversed XOR and scaled by a constant.
        int acc = (reverseBytes ^ 0x2416212d) + 605430061 * first;
        int shift = first & 0x1f;
        int rotateLeft = Integer.rotateLeft(605430061, shift);
        int square = acc * acc;
        // Precedence: (rotateLeft >>> (seed & 0x1f)) ^ square.
        int base = rotateLeft >>> (seed & 0x1f) ^ square;
        int product = 605430061 * acc;
        int result = base + ((base << shift) + product);
        // Signed, overflow-prone comparison: if product < result, state and result are rewritten,
        // otherwise only acc changes.
        if (product < result) {
            state = 605430061 - (result >>> 13);
            result -= result ^ acc ^ square;
        } else {
            acc ^= (0x2416212d | acc) ^ 0x10d;
        }
        // A single round: the body runs once with remaining 0, then the next pass returns.
        int rounds = 1;
        while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
                // Evaluated as (rotateLeft(state, 28) + acc) ^ result.
                return Integer.rotateLeft(state, 28) + acc ^ result;
            }
            if ((result + result) * 865 != 14) {
                acc ^= ((state | first) ^ state & 0x10d) - (Integer.reverseBytes(result) ^ result);
            } else {
                result += result - result - Integer.rotateRight(result, result & 0x1f);
            }
            rounds = remaining;
        }
    }

    // Maps each int to a mixed int.
    public int[] mixIntsAlt(int[] values) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 605430481;
        int mix = bitCount ^ 0x241622d1;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // Precedence: acc ^ (((mix + state) * 695) - (lowestOneBit(seed) ^ mix)).
            int base = acc ^ (mix + state) * 695 - (Integer.lowestOneBit(seed) ^ mix);
            int step = mix + ((Integer.reverse(state) ^ mix) + (Integer.lowestOneBit(mix) ^ state));
            mix = step + step * step;
            int folded = base + (base + mix);
            // A single round: rounds starts at 1, so the branch runs once per element.
            int rounds = 1;
            while (true) {
                int remaining = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((folded ^ state) < folded) {
                    state += (folded + value) * 33 + (state + folded);
                } else {
                    state ^= folded >> (folded & 0x1f);
                }
                rounds = remaining;
            }
            acc = folded ^ (state + mix) * 691;
            state += (Integer.highestOneBit(state) ^ state) - ((seed | acc) ^ acc & 0x281);
            // Evaluated as (rotateLeft(state, 20) + mix) ^ acc.
            result[index] = Integer.rotateLeft(state, 20) + mix ^ acc;
        }
        return result;
    }

    // Folds up to 32 longs, read backwards, into a long.
    public long foldLongs(long[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 605430386;
        int mix = reverse ^ 0x24162272;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Values are read from count - 1 down to 0, so {a, b, c} is folded as c, b, a and
            // entries past index 31 are ignored.
            long value = values[count - 1 - index];
            int base = mix ^ (state + acc) * 173;
            // (int)(value ^ value >>> 32) XORs the two halves, so 1L << 32 contributes 1.
            acc -= base - (int) (value ^ value >>> 32) - acc * state;
            // Read as (base * acc) & 3; branches 2 and 3 rebuild acc, 1 and 0 add a delta to
            // state.
            int branch = base * acc & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (Integer.reverseBytes(seed) ^ acc) - (acc & 0x78 ^ (acc | acc));
                } else {
                    delta = acc - state;
                    state += delta;
                }
            } else {
                int seedNow = seed;
                delta = (seedNow | acc) ^ acc & 0x39c ^ (acc ^ seedNow);
                state += delta;
            }
            mix = base ^ (acc ^ state);
        }
        // High word rotateLeft(state, 26) ^ acc ^ mix, low word state without sign extension.
        return (long) (Integer.rotateLeft(state, 26) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    // Maps each byte to a mixed byte.
    public byte[] mixBytesRotated(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605429795;
        int acc = reverseBytes ^ 0x24162023;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Only the first 32 bytes are mapped; null data gives an empty array.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // value is sign-extended; lowestOneBit of byte -128 (0xffffff80) is 128.
            int step = mix + (state - value + (Integer.lowestOneBit(value) ^ state));
            mix = (Integer.reverseBytes(acc) ^ step) - (step ^ Integer.bitCount(step));
            Integer.rotateRight(state, seed & 0x1f);
            Integer.rotateRight(state, seed & 0x1f);
            // acc and mix do not change inside, so the three assignments leave state = acc - mix,
            // as one would.
            for (int round = 0; round < 3; round++) {
                state = acc - mix;
            }
            state ^= acc << (seed & 0x1f);
            // The cast keeps the low 8 bits of rotateLeft(state, 18) ^ mix ^ acc.
            result[index] = (byte) (Integer.rotateLeft(state, 18) ^ mix ^ acc);
        }
        return result;
    }

    // Maps each byte to a mixed byte.
    public byte[] mixBytesSwitched(byte[] data, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 605430366;
        int acc = reverseBytes ^ 0x2416225e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Only the first 32 bytes are mapped; null data gives an empty array.
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = data[index];
            // Four rounds: mix falls by reverse(seed) ^ state and acc absorbs it each time.
            for (int round = 0; round < 4; round++) {
                mix -= Integer.reverse(seed) ^ state;
                acc ^= (mix | acc) ^ mix & 0x31c;
            }
            int seedNow = seed;
            // Precedence: ((state | seedNow) ^ (state & 0xa5)) & 3.
            int branch = ((state | seedNow) ^ state & 0xa5) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc ^= acc >>> (seedNow & 0x1f);
                    } else {
                        mix = Integer.reverseBytes(state) ^ acc;
                    }
                } else {
                    acc = Integer.rotateLeft(state, mix & 0x1f);
                }
            } else {
                acc = acc + acc + ((acc | acc) ^ acc & 0x15);
            }
            int swapped = Integer.reverseBytes(state) ^ state;
            int seedLater = seed;
            // mix - (mix + seedLater) is -seedLater, so after this line mix is the negated seed
            // for every element.
            mix -= mix + seedLater;
            // The byte is sign-extended before the XOR, so byte -1 flips every bit of mix.
            state += value ^ mix;
            acc = acc - (swapped ^ (acc + seedLater) * 467) + (Integer.rotateRight(mix, seedLater & 0x1f) - (state + state));
            // The cast keeps the low 8 bits of (rotateLeft(state, 7) - acc) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 7) - acc ^ mix);
        }
        return result;
    }

    // Groups mixed values into up to 12 buckets, sorted by bucket.
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] values) {
        // state comes from the seed alone and is not changed in the loop, so each stored entry is
        // value ^ state and the original is stored ^ state.
        int state = Integer.bitCount(seed) ^ 0x24162275;
        int count = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap returns buckets in ascending numeric order rather than first-use order.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = Integer.rotateLeft(605430389, value & 0x1f) + (605430389 - state);
            int base = rotated - ((rotated | rotated) ^ rotated & 0x131) ^ value;
            int seedNow = seed;
            // The branch depends only on the seed, so all values in one call take the same branch.
            int branch = 605430389 * seedNow & 3;
            int delta;
            int folded;
            if (branch != 0) {
                if (branch == 1) {
                    folded = (base & 0x3aa ^ (base | 0x24162275)) + (605430389 + value);
                } else {
                    delta = ((seedNow | base) ^ base & 0x3ba) - ((state | state) ^ state & 0x388);
                    folded = base ^ delta;
                }
            } else {
                delta = base >>> 21;
                folded = base ^ delta;
            }
            // Precedence: folded ^ (rotateLeft(605430389, 16) + state); clearing the sign bit
            // before % 12 gives 0..11.
            int bucket = ((folded ^ Integer.rotateLeft(605430389, 16) + state) & 0x7fffffff) % 12;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    // Produces a running (decreasing) total of mixed longs, one per input.
    public long[] accumulateLongsAlt(int[] values) {
        int acc = seed;
        int state = Integer.reverse(acc) ^ 0x2416214b;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Output length is min(length, 32); a null array gives an empty array.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int step;
            // Signed comparison: every negative rotation of acc takes the first branch.
            if (Integer.rotateRight(acc, state & 0x1f) < 26) {
                acc ^= seed + 605430091;
                step = 0x2416214b ^ acc;
            } else {
                step = (acc >> (seed & 0x1f)) - (acc >> 11);
            }
            acc = acc - step ^ Integer.rotateLeft(state, seed & 0x1f);
            // state is rebuilt from acc alone each element, so it carries forward only through
            // acc.
            state = (Integer.reverse(acc) ^ acc) + 295620;
            // Precedence: (high << 32) ^ (605430091 & 0xffffffffL), so every subtracted long has
            // the same low word; total falls by each packed value, wrapping on long overflow.
            total -= (long) (Integer.rotateLeft(605430091, 16) ^ acc ^ state) << 32 ^ 605430091 & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }
}
