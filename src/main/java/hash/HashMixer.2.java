/*
 * Derives repeatable values from ints, strings, arrays, maps and bytes. Every method starts from
 * the seed field, folds its input into local state, acc and mix variables through fixed add, xor,
 * multiply and rotate rounds, and builds its result from a final combination of them. The only
 * state the methods share is seed, and none of them writes it, so calls are independent and may
 * come in any order. Changing seed changes every output. Null inputs count as empty, and inputs
 * are capped at 32 elements, 64 characters or 16 by 16 cells before any sorting, splitting,
 * counting or rekeying.
 */
package hash;

import hashing.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer {
    public final long salt = 97026757L;
    /**
     * Every method reads this value, often several times per call. Its low five bits (seed & 0x1F)
     * often serve as a rotate or shift distance, so seeds that differ only in higher bits can
     * still give the same distance.
     */
    public int seed = 255002;

    /**
     * Folds both ints and seed into state and mix over three rounds. It then runs Euclid's
     * algorithm on two offsets and xors the resulting greatest common divisor with the mixed
     * words. Swapping the arguments can change the result, because first also sets rotate and
     * shift distances.
     */
    public long combineLongs(int first, int second) {
        int state = first ^ second ^ this.seed;
        // Integer.bitCount returns 0..32, so before the xor mix differs from the constant only in
        // its low six bits.
        int mix = Integer.bitCount(state) ^ 0x05C884C7;
        // Since & binds tighter than ^, (state & 0x3C3) ^ state is state with the 0x3C3 bits
        // cleared. The first branch runs only when that equals mix.
        if ((state & 0x3C3 ^ state) == mix) {
            state ^= Integer.rotateLeft(mix, first & 0x1F) - (state - first);
        } else {
            mix -= Integer.rotateRight(97027271, this.seed & 0x1F);
        }
        int rounds = 3;
        while (true) {
            // remaining is taken before the exit test, so with rounds = 3 the body runs three
            // times, with remaining = 2, 1, 0 as the second rotate distance.
            int remaining = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            state = ((state + 97027271) * 399 ^ Integer.rotateRight(mix, this.seed & 0x1F))
                    + Integer.rotateRight(mix, remaining & 0x1F);
            rounds = remaining;
        }
        // Precedence makes this (mix & 0x28C) ^ ((97027271 + 2*state) | mix).
        int folded = mix & 0x28C ^ (97027271 + (state + state) | mix);
        int rotated = Integer.rotateLeft(state, state & 0x1F);
        int shifted = state - (rotated >>> (first & 0x1F));
        // Widening to long before Math.abs keeps first = Integer.MIN_VALUE positive (2147483648).
        // The + 1 keeps x at least 1, so x and y both start non-zero.
        long x = Math.abs((long) first) + (shifted & 0xFF) + 1L;
        long y = Math.abs((long) second) + (rotated & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            // Trace with x = 12, y = 18: (18, 12), then (12, 6), then (6, 0). The loop exits with
            // previous = 6, the gcd. Because the loop returns as soon as x is 0, the modulo never
            // divides by zero.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (shifted ^ Integer.rotateLeft(rotated, 11) ^ folded);
            }
            y = previous % x;
        }
    }

    /**
     * Maps text to a string of min(length, 64) characters, each in 32..95, because the emitted
     * value is masked to six bits and offset by 32. Null text gives an empty string.
     */
    public String mixText(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027086;
        int mix = reversed ^ 0x05C8840E;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from last to first, so output position 0 is driven by the final
            // input character. Only the low five bits of each char set the rotate distance.
            acc ^= Integer.rotateLeft(mix, text.charAt(length - 1 - index) & 0x1F) - ((acc | mix) ^ acc & 0x277);
            mix ^= (acc | mix) ^ acc & 0xB5;
            // (acc | acc) is acc, so branch is the low two bits of acc ^ (acc & 0x34A). Values 2
            // and 3 change nothing here.
            int branch = ((acc | acc) ^ acc & 0x34A) & 0x03;
            if (branch != 0) {
                if (branch == 1) {
                    // (state - state) is zero, so this adds state to acc.
                    acc = acc + state - (state - state);
                }
            } else {
                mix -= state ^ mix;
            }
            state = Integer.rotateLeft(acc, acc & 0x1F);
            // The mask & 0x3F keeps six bits (0..63), and + 32 moves them into the printable range
            // 32..95.
            builder.append((char) (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the index of the last of the first 32 values whose derived word equals target, or -1
     * if none match or values is null. target also seeds state, and state carries over from
     * element to element. A given value can therefore match at one position and not at another.
     */
    public int findMatchingIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026816;
        int mix = reversed ^ 0x05C88300;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            // The do-while runs exactly three times per element (rounds 3, 2, 1).
            do {
                if ((Integer.reverse(mix) ^ acc) != 10) {
                    mix = (mix ^ Integer.reverseBytes(mix)) + (state >> (this.seed & 0x1F));
                } else {
                    acc = (mix >>> (mix & 0x1F)) + (Integer.bitCount(acc) ^ state);
                }
            } while (--rounds > 0);
            acc ^= acc >>> (acc & 0x1F);
            int step = state - (acc ^ mix) - (mix >> (value & 0x1F));
            state = step - ((Integer.highestOneBit(mix) ^ step) + Integer.rotateRight(step, step & 0x1F));
            if ((Integer.rotateLeft(acc, 27) + mix ^ state) == target) {
                // found is overwritten on every match rather than returned at once, so a later
                // match wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * Starts from the result of a new Mixer's mix on value, xored with seed. It then applies two
     * multiply rounds and a four-step loop, and returns acc ^ rotateLeft(folded, 16) ^ extra.
     */
    public int mixInt(int value) {
        int state = new Mixer().mix(value) ^ this.seed;
        int mix = Integer.reverse(state) ^ 0x05C882FC;
        int acc = state - (mix >>> (state & 0x1F));
        int rounds = 2;
        // The do-while body runs twice (rounds 2 then 1), each time subtracting a rotation of the
        // constant by acc's low five bits and multiplying by 711 with 32-bit wraparound.
        do {
            acc = (acc - Integer.rotateLeft(97026812, acc & 0x1F) + 97026812) * 711;
        } while (--rounds > 0);
        // Precedence reads mix + ((mix - mix) ^ (mix << (seed & 0x1F))), which is mix plus mix
        // shifted left by seed's low five bits.
        int extra = mix + (mix - mix ^ mix << (this.seed & 0x1F));
        int base = 0x05C882FC ^ 97026812 >>> (acc & 0x1F);
        int folded = base ^ ((base | base) ^ base & 0x392);
        int steps = 4;
        while (true) {
            int remaining = steps - 1;
            if (steps <= 0) {
                return acc ^ Integer.rotateLeft(folded, 16) ^ extra;
            }
            // folded does not change inside this loop, so all four steps take the same branch. The
            // doubling wraps, so this is not a plain sign test: folded = 0x40000000 doubles to a
            // negative int and takes the else branch.
            if (folded + folded >= folded) {
                extra += folded >> (this.seed & 0x1F);
            } else {
                acc ^= extra * remaining - (folded ^ folded);
            }
            steps = remaining;
        }
    }

    /**
     * Follows the same plan as combineLongs with different mixing: it derives folded, acc and
     * extra from first, second and seed, takes the gcd of two offsets, and xors it with the mixed
     * words.
     */
    public long combineLongsB(int first, int second) {
        int state = first ^ second ^ this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x05C8830E;
        int acc = 0x05C8830E ^ (mix + 97026830) * 239;
        int folded = state ^ (mix + mix) * 905 - (acc ^ mix);
        int extra = mix ^ Integer.rotateRight(folded, folded & 0x1F);
        Integer.reverseBytes(extra);
        // Neither folded nor acc changes inside this loop, so extra ends up as this expression of
        // their current values.
        for (int round = 0; round < 4; round++) {
            extra = (Integer.lowestOneBit(folded) ^ acc) - ((folded | acc) ^ folded & 0x1E5);
        }
        // As in combineLongs, the long widening and + 1 keep both offsets at least 1, and the loop
        // returns before any modulo by zero.
        long x = Math.abs((long) first) + (folded & 0xFF) + 1L;
        long y = Math.abs((long) second) + (acc & 0xFF) + 1L;
        // Euclid's algorithm on the two offsets
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // + binds tighter than ^, so extra is added to rotateLeft(acc, 14) before the xor
                // with folded and the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(acc, 14) + extra);
            }
            y = previous % x;
        }
    }

    /**
     * Mixes value with seed through four rounds and then picks one of four final adjustments from
     * the low two bits of total + blended. It returns (rotateLeft(blended, 25) + mix) ^ total.
     */
    public int mixValue(int value) {
        int state = this.seed ^ value;
        int reversed = Integer.reverse(state);
        int acc = 97027247;
        int mix = reversed ^ 0x05C884AF;
        int total = state + (Integer.highestOneBit(97027247) ^ state);
        for (int round = 0; round < 4; round++) {
            // Each round folds value back in and reuses acc from the previous round. acc changes
            // by (mix + round) * 411, so the four rounds differ even though mix stays fixed.
            total -= Integer.bitCount(acc) ^ acc ^ (acc ^ value);
            acc ^= (mix + round) * 411;
        }
        Integer.rotateRight(acc, mix & 0x1F);
        int folded = this.seed * mix ^ (Integer.highestOneBit(total) ^ mix);
        int blended = folded ^ ((mix + total) * 69 ^ mix * folded);
        // Precedence makes this (total + blended) & 0x03, so branch is always 0..3 and default
        // handles 3.
        int branch = total + blended & 0x03;
        switch (branch) {
            case 0:
                mix ^= value + total;
                break;
            case 1:
                total -= blended - mix + (Integer.reverseBytes(blended) ^ blended);
                break;
            case 2:
                total = ((value | blended) ^ blended & 0x37E) - (Integer.bitCount(mix) ^ mix);
                break;
            default:
                total += blended + mix - (this.seed + mix) * 299;
                break;
        }
        return Integer.rotateLeft(blended, 25) + mix ^ total;
    }

    /**
     * Returns running 64-bit sums: result[i] is the wrapping sum of the first i + 1 per-element
     * words. The list is capped at 32 elements, and a null input gives an empty array. Each word
     * depends on its value and on the state, acc and mix left by earlier elements.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027011;
        int mix = bitCount ^ 0x05C883C3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Precedence gives (state + mix) & 0x03. Case 1 updates only mix, while cases 0, 2 and
            // 3 replace state.
            int branch = state + mix & 0x03;
            if (branch != 0) {
                if (branch == 1) {
                    mix += (acc >>> (acc & 0x1F)) + (acc - this.seed);
                } else {
                    int left = mix * mix;
                    int right = (this.seed | acc) ^ acc & 0x150;
                    state = left ^ right;
                }
            } else {
                int left = Integer.rotateLeft(acc, acc & 0x1F);
                int right = acc >>> (value & 0x1F);
                state = left ^ right;
            }
            acc = Integer.highestOneBit(acc) ^ mix;
            // Each of the three rounds subtracts from acc using the current mix and then rotates
            // mix by its own low bits, so later rounds see a different mix.
            for (int round = 0; round < 3; round++) {
                acc -= Integer.rotateRight(mix, value & 0x1F) ^ (this.seed ^ state);
                mix ^= Integer.rotateLeft(mix, mix & 0x1F);
            }
            int shift = value & 0x1F;
            mix -= (mix >>> shift) + Integer.rotateLeft(state, acc & 0x1F);
            int step = state - (mix + value ^ (this.seed + acc) * 3);
            int folded = step - (value ^ step ^ acc >>> shift);
            state = folded - mix * folded;
            // Shift binds tighter than & and ^, so this is (high word << 32) ^ (acc &
            // 0xFFFFFFFFL). The mask drops the sign extension of acc, so acc fills the low 32
            // bits. Overflow of sum wraps silently.
            sum += (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Produces one int per input element, up to 32, with each output depending on its value and on
     * state and mix carried from all earlier elements. A null input gives an empty array.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027709;
        int mix = reversed ^ 0x05C8867D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                // The four rounds keep subtracting from acc, and state and mix stay fixed during
                // them.
                acc -= Integer.lowestOneBit(state) ^ acc ^ ((mix | mix) ^ mix & 0xAB);
            }
            int folded = (state | acc) ^ state & 0x26A;
            state -= (state + value) * 923 + ((folded | value) ^ folded & 0x37E);
            int step = folded - (folded + state) * 809;
            mix = step + (value + step);
            // The output mixes the updated acc, state and mix. Changing one input element changes
            // that output and every later one.
            result[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Returns up to 64 longs, with count clamped to 0..64, so a negative count gives an empty
     * list. count is also xored into the starting state and so reaches mix and the first element's
     * shift. A shorter list therefore need not be a prefix of a longer one.
     */
    public List<Long> listHashes(int count) {
        int state = this.seed ^ count;
        int mix = Integer.reverse(state) ^ 0x05C884B9;
        List<Long> result = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int shifted = state >>> (mix & 0x1F);
            Integer.highestOneBit(97027257);
            Integer.lowestOneBit(shifted);
            for (int round = 0; round < 3; round++) {
                // Each round assigns the same constant-minus-seed value, so after this loop state
                // depends only on seed.
                state = 97027257 - this.seed;
            }
            // Precedence reads shifted ^ ((shifted - 97027257) + (state << (shifted & 0x1F))).
            int step = shifted ^ shifted - 97027257 + (state << (shifted & 0x1F));
            int folded = step ^ state << (step & 0x1F);
            mix = folded + this.seed ^ ((state | folded) ^ state & 0x2C4);
            // The high 32 bits come from (rotateLeft(97027257, 4) + mix) ^ state. The low 32 bits
            // are the constant, masked to drop sign extension.
            result.add(Long.valueOf((long) (Integer.rotateLeft(97027257, 4) + mix ^ state) << 32 ^ 97027257 & 0xFFFFFFFFL));
        }
        return result;
    }

    /**
     * Copies source into a new insertion-ordered map under rewritten keys: prefix, then the
     * original key, then the hex form of a mixed word. Null source gives an empty map and null
     * prefix becomes "". state, acc and mix carry from entry to entry, so the suffixes depend on
     * source's iteration order. If two rewritten keys coincide, the later put overwrites the
     * earlier value.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027511;
        int mix = reversed ^ 0x05C885B7;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null keys and
            // values never reach hashCode or the result as null.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            mix -= (state + hashCode) * 801 + (Integer.reverse(mix) ^ acc);
            int step = state + mix * mix;
            int combined = hashCode + step;
            // Integer addition wraps, so combined equals step exactly when hashCode is 0. Only
            // such keys take the else branch.
            if (combined != step) {
                acc -= Integer.rotateLeft(acc, this.seed & 0x1F);
                step = combined;
            } else {
                mix += acc * mix ^ Integer.rotateRight(acc, this.seed & 0x1F);
            }
            // Precedence makes this step ^ ((mix ^ mix) - (acc + acc)), which is step ^ -(2 *
            // acc).
            state = step ^ (mix ^ mix) - (acc + acc);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus one hex digit string from 0
     * to 1f. The suffix comes from state chained across positions, so equal tokens at different
     * positions can land on different keys. Null tokens use an empty text and hash 0. The map
     * keeps the order in which each key was first seen.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97026933;
        int mix = reversed ^ 0x05C88375;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix += (mix | state) ^ mix & 0x218;
            int blend = acc ^ state;
            int current = this.seed;
            int step = state - (blend ^ acc - current);
            int folded = acc ^ (mix ^ current ^ (acc ^ step));
            state = step - (folded - mix ^ folded + step);
            // Masking with 0x03 keeps branch in 0..3, so one of the four numbered cases always
            // runs.
            int branch = (mix ^ state) & 0x03;
            int occurrences = 1;
            switch (branch) {
                case 0:
                    folded -= (mix ^ mix) - (state ^ current);
                    break;
                case 1:
                    state += (mix + state) * 969 ^ (state ^ current);
                    break;
                case 2:
                    folded -= (hash ^ mix) - ((folded | current) ^ folded & 0x2E2);
                    break;
                case 3:
                    folded -= folded << (folded & 0x1F);
                    break;
                default:
                    state += Integer.rotateLeft(state, folded & 0x1F);
                    break;
            }
            acc = folded - (((mix | mix) ^ mix & 0x25A) + ((this.seed | state) ^ state & 0x31));
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // occurrences starts at 1 and becomes previous + 1 when the key is already present. A
            // token seen three times under one key ends at 3.
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Uses the same counting scheme as countTokens, with different mixing. Each key is the trimmed
     * token (or "" for null) plus a hex suffix from 0 to 1f, and the map counts how often each key
     * was produced among the first 32 tokens.
     */
    public Map<String, Integer> countDistinct(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026903;
        int mix = bitCount ^ 0x05C88357;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            mix -= acc ^ state;
            int step = state + (mix + hash);
            // The first branch runs unless step ^ acc is exactly 2. The else branch subtracts mix
            // - mix, which is zero.
            if ((step ^ acc) != 2) {
                step += mix * acc + Integer.rotateLeft(acc, acc & 0x1F);
                mix ^= Integer.rotateRight(acc, this.seed & 0x1F);
            } else {
                acc -= mix - mix;
            }
            int blend = acc + (step ^ hash);
            // step - step is zero, so state becomes -(seed ^ mix).
            state = step - step - (this.seed ^ mix);
            acc = blend ^ (hash + mix ^ state * state);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Combines two ints and seed into one int. first and second enter the starting state
     * symmetrically through xor, but first is used again in the else branch and as a shift
     * distance, so swapping them can change the result.
     */
    public int mixPair(int first, int second) {
        int state = second ^ first ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026783;
        int mix = reversed ^ 0x05C882DF;
        int step = mix + (((state | mix) ^ state & 0x281) - 325546730);
        int current = this.seed;
        // Compares step with 97026783 - seed, which can wrap for negative seeds. The taken branch
        // decides whether state and step or acc are rewritten.
        if (97026783 - current <= step) {
            state = step << (state & 0x1F);
            step += (current + state) * 349;
        } else {
            acc = 0x05C882DF ^ (97026783 * first ^ (Integer.reverse(97026783) ^ step));
        }
        int low = (Integer.lowestOneBit(acc) ^ state) - (step ^ this.seed);
        // acc ^ acc cancels, so folded equals state here.
        int folded = state ^ acc ^ acc;
        int shift = folded & 0x1F;
        int rotated = state ^ Integer.rotateRight(folded, shift);
        int doubled = rotated + rotated;
        int mixed = low ^ doubled * 991;
        // The expression reduces to the low two bits of (seed | mixed) ^ (mixed & 0x156), so
        // branch is 0..3 and one numbered case always runs.
        int branch = ((this.seed | mixed) ^ mixed & 0x156) & 0x03;
        switch (branch) {
            case 0:
                rotated -= (Integer.bitCount(rotated) ^ rotated) - (this.seed + rotated);
                break;
            case 1:
                rotated += doubled + (mixed - rotated);
                break;
            case 2:
                mixed += rotated >>> (first & 0x1F);
                break;
            case 3:
                folded = (folded >>> shift) - (folded - mixed);
                break;
            default:
                rotated += mixed >>> (first & 0x1F);
                break;
        }
        return Integer.rotateLeft(folded, 24) ^ rotated ^ mixed;
    }

    /**
     * Hashes up to 32 values into derived ints and returns them sorted. The sorted items are the
     * derived ints, not the inputs, so the output does not keep any link to input positions. A
     * null input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026793;
        int mix = reversed ^ 0x05C882E9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = acc - ((this.seed | state) ^ state & 0x8D);
            for (int round = 0; round < 3; round++) {
                state += (this.seed | step) ^ step & 0x1D;
            }
            acc = step + ((Integer.reverse(state) ^ state) + (state - this.seed));
            for (int round = 0; round < 3; round++) {
                // The comparison is signed, so a rotation that sets the top bit counts as negative
                // and takes the else branch.
                if (Integer.rotateLeft(acc, mix & 0x1F) >= mix) {
                    state = state * acc ^ (this.seed ^ mix);
                } else {
                    acc -= mix * mix - (Integer.lowestOneBit(state) ^ acc);
                }
            }
            state -= Integer.rotateRight(mix, value & 0x1F);
            result[index] = Integer.rotateLeft(acc, 21) - mix ^ state;
        }
        // selection sort
        for (int position = 0; position < count; position++) {
            // Selection sort: each pass finds the smallest (or, with descending, the largest) of
            // the remaining items and swaps it into position. With at most 32 items the quadratic
            // cost stays small. When best equals position the swap leaves the array unchanged.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Splits the first 64 characters of text into consecutive pieces in their original order. A
     * piece ends after any character where bits 1 and 2 of the mixed word are both zero, and a
     * trailing partial piece is kept. Joining the pieces gives back that 64-character prefix,
     * while null or empty text gives an empty array.
     */
    public String[] splitText(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026976;
        int mix = bitCount ^ 0x05C883A0;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            state = (mix ^ mix) + Integer.rotateRight(state, this.seed & 0x1F);
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                // Each of the four rounds adds a multiple of the current character, so the split
                // decision depends on every character read so far.
                state += mix - current + (state + ch) * 7;
                acc += Integer.reverseBytes(current) ^ acc;
            }
            acc -= mix * ch;
            for (int round = 0; round < 4; round++) {
                int current = this.seed;
                mix += current;
                acc = acc + state + ((current | state) ^ state & 0x203);
            }
            mix = mix - (mix + state) - (state + ch) * 27;
            builder = builder.append(ch);
            // Testing & 0x06 == 0 looks at two bits, so roughly one character in four closes a
            // piece when the mixed bits behave evenly.
            if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x06) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This keeps the characters after the last split point, so no input character is dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces as it goes.
     * Joining the returned pieces gives that prefix reversed: for "abc" the characters arrive as
     * c, b, a, so a result might be "cb" and "a".
     */
    public String[] splitTextAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026788;
        int mix = bitCount ^ 0x05C882E4;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // A new two-slot array is built for every character. Its slots are the two addends for
            // the two rounds below.
            int[] rotations = new int[2];
            char ch = text.charAt(length - 1 - index);
            state ^= acc ^ ch ^ Integer.rotateLeft(state, state & 0x1F);
            acc = Integer.rotateRight(mix, mix & 0x1F);
            rotations[0] = Integer.rotateLeft(mix, acc & 0x1F);
            rotations[1] = state >>> (this.seed & 0x1F);
            for (int round = 0; round < 2; round++) {
                acc ^= rotations[round] + mix + ((acc | acc) ^ acc & 0x1CB);
            }
            builder = builder.append(ch);
            // Only the lowest bit of the mixed word is tested, so a piece closes after about half
            // of the characters.
            if ((1 & (Integer.rotateLeft(acc, 1) + mix ^ state)) == 0) {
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
     * Follows the same contract as findMatchingIndex: it returns the last index among the first 32
     * values whose derived word equals target, or -1. target seeds state, so the same values can
     * match at different positions for different targets.
     */
    public int findMatchingIndexB(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 97027726;
        int mix = bitCount ^ 0x05C8868E;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc -= Integer.rotateRight(mix, mix & 0x1F);
            int step = state + (acc * value ^ state * acc);
            state = step ^ step - value;
            int rounds = 2;
            do {
                acc += acc * mix + (acc - acc);
                // The loop runs with rounds = 2 and then 1, so acc is shifted left by 2 and then
                // by 1 in the subtraction.
                state += (state + state) * 205 - (acc << (rounds & 0x1F));
            } while (--rounds > 0);
            if ((Integer.rotateLeft(acc, 16) + mix ^ state) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes up to 32 inputs into derived ints and returns them sorted by insertion sort. The
     * input array is only read. A null input gives an empty array.
     */
    public int[] insertionSortInts(final int[] inputArray, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027710;
        int mix = reversed ^ 0x05C8867E;
        int count = inputArray == null ? 0 : Math.min(inputArray.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] shifts = new int[2];
            int value = inputArray[index];
            int current = this.seed;
            int step = (acc + state) * 801 - ((mix >>> (current & 0x1F)) + (mix + state) * 137);
            int folded = step - ((current ^ step) - ((mix | state) ^ mix & 0x3D7));
            state -= (mix + folded) * 109 + (folded >>> (folded & 0x1F));
            acc = folded ^ (folded >>> (value & 0x1F)) - ((state | value) ^ state & 0x2AF);
            shifts[0] = Integer.reverseBytes(value) ^ state;
            shifts[1] = this.seed + mix;
            for (int round = 0; round < 2; round++) {
                mix += (acc >> (shifts[round] & 0x1F)) + (acc + state);
            }
            for (int round = 0; round < 2; round++) {
                int latest = this.seed;
                // The product wraps in 32 bits, so the test compares the wrapped value with acc
                // rather than the true product.
                if (acc * latest <= acc) {
                    state -= Integer.rotateLeft(acc, mix & 0x1F) - (mix ^ state);
                } else {
                    mix += latest + state;
                }
            }
            result[index] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }
        // insertion sort
        for (int position = 1; position < count; position++) {
            // Insertion sort: each key moves left past larger items, or past smaller ones when
            // descending. Trace [3, 1, 2] ascending: 1 shifts 3 right to give [1, 3, 2], then 2
            // shifts 3 right to give [1, 2, 3]. Equal items never pass each other.
            int key = result[position];
            int slot;
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = key;
        }
        return result;
    }

    /**
     * Returns running totals in which each derived word is subtracted, so result[i] is the
     * wrapping negation of the sum of the first i + 1 words. Input is capped at 32 elements, and a
     * null input gives an empty array.
     */
    public long[] cumulativeDifferences(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027426;
        int mix = bitCount ^ 0x05C88562;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[count];
        long sum = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = this.seed;
            int step = state + state * current;
            // Additive operators bind tighter than shift, and shift tighter than ^, so this is
            // ((step - 2*step*679) << (value & 0x1F)) ^ ((mix + value) * 307).
            state = step - (step + step) * 679 << (value & 0x1F) ^ (mix + value) * 307;
            acc -= acc * current;
            mix ^= current * acc + (acc + state) * 397;
            for (int round = 0; round < 2; round++) {
                // state - (state - mix) is mix, so after this loop state equals mix.
                state -= state - mix;
            }
            // As in cumulativeHashes, the high word is shifted into place and acc fills the low 32
            // bits after masking off its sign extension.
            sum -= (long) (Integer.rotateLeft(acc, 12) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            result[index] = sum;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens under keys carrying a hex suffix from 0 to 1f, in first-seen
     * order, using its own mixing. Null tokens count under "" plus a suffix with hash 0.
     */
    public Map<String, Integer> countLabels(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97027548;
        int mix = reversed ^ 0x05C885DC;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = acc + mix * acc;
            // The left side is mix with its lowest set bit cleared, and the comparison is signed
            // against step.
            if ((Integer.lowestOneBit(mix) ^ mix) <= step) {
                state ^= mix + state ^ ((mix | mix) ^ mix & 0x151);
                step -= Integer.rotateLeft(state, hash & 0x1F);
            } else {
                mix += state * mix - (state >> (mix & 0x1F));
            }
            acc = step + (state >> (step & 0x1F));
            state = (Integer.reverse(mix) ^ acc) + (hash + acc);
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Maps each of up to 32 values to an int. mix never changes, and acc = mix - acc alternates
     * between two values (A, mix - A, A, ...). Each output therefore depends only on its value and
     * on whether its index is even or odd.
     */
    public int[] mapIntsSimple(int[] values) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 97027444;
        int mix = bitCount ^ 0x05C88574;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateLeft(acc, this.seed & 0x1F);
            Integer.bitCount(acc);
            for (int round = 2; round > 0; round--) {
                Integer.rotateRight(acc, acc & 0x1F);
            }
            // Uses acc from before this element's update, while the result on the next lines uses
            // the updated acc.
            int blended = (this.seed + acc) * 135 ^ acc - value;
            acc = mix - acc;
            result[index] = Integer.rotateLeft(acc, 16) - mix ^ blended + ((value ^ acc) - ((acc | acc) ^ acc & 0x2CE));
        }
        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |divisor| + 1. The
     * denominator is at least 1, so there is no division by zero. Both factors are positive, so
     * signs are kept. NaN input stays NaN and infinite input stays infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        int acc = 97027735;
        for (int index = 0; index < count; index++) {
            // Casting the long bit pattern to int keeps only the low 32 bits of the IEEE
            // representation.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = (Integer.lowestOneBit(bits) ^ state) - (acc - bits);
            int rounds = 3;
            do {
                // The do-while runs three times. Each pass lowers either acc or state depending on
                // a signed comparison.
                if (Integer.rotateLeft(state, state & 0x1F) < acc) {
                    acc -= step + bits + ((step | state) ^ step & 0x3B9);
                } else {
                    state -= Integer.reverse(this.seed) ^ state;
                }
            } while (--rounds > 0);
            state = acc - state + (step + step) * 725;
            int rotated = Integer.rotateRight(acc, state & 0x1F) - (state ^ acc);
            int divisor = rotated - (acc ^ rotated);
            // & 0x7F gives 0..127, and adding 1.0 makes the multiplier 1..128. Example: a masked
            // value of 3 with divisor -4 gives x * 4 / 5.
            result[index] = values[index] * (((Integer.rotateLeft(acc, 29) + divisor ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) divisor) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, rows may have
     * different lengths, and cells beyond 16 are ignored. A null or empty matrix returns the
     * packing of the starting acc, mix and state.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027260;
        int mix = reversed ^ 0x05C884BC;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells == null) {
                continue;
            }
            int columns = Math.min(cells.length, 16);
            for (int column = 0; column < columns; column++) {
                int value = matrix[row][column];
                int step;
                // The signed comparison of a rotated acc with the cell value selects one of two
                // ways to derive step. Both ways use seed and the current state.
                if (Integer.rotateLeft(acc, state & 0x1F) >= value) {
                    int blend = state + ((acc | mix) ^ acc & 0x86 ^ (state + acc) * 147);
                    step = this.seed + blend + ((blend | mix) ^ mix & 0x39);
                } else {
                    step = state - this.seed - (acc + mix) * 745 + state;
                }
                mix ^= (this.seed | step) ^ step & 0x3F;
                int folded = acc - value - step * step;
                // With rounds = 1 the loop body runs exactly once, with remaining = 0. It tests
                // acc - mix != 0.
                int rounds = 1;
                while (true) {
                    int remaining = rounds - 1;
                    if (rounds <= 0) {
                        break;
                    }
                    if (acc - mix != remaining) {
                        acc += Integer.rotateLeft(mix, folded & 0x1F) ^ this.seed + folded;
                    } else {
                        acc -= (acc | folded) ^ acc & 0x2D4;
                    }
                    rounds = remaining;
                }
                int combined = folded + (((acc | mix) ^ acc & 0x1B5) - (value ^ acc));
                acc -= Integer.rotateRight(combined, this.seed & 0x1F) - combined * combined;
                state = combined + (((acc | acc) ^ acc & 0x2A6) - (this.seed + combined) * 621);
            }
        }
        // The high 32 bits come from (rotateLeft(acc, 24) + mix) ^ state. The low 32 bits are acc
        // with its sign extension masked off.
        return (long) (Integer.rotateLeft(acc, 24) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Like mixText, it emits one character in 32..95 per input character for the first 64, but it
     * reads the text from first to last and uses its own mixing. Null text gives an empty string.
     */
    public String mixString(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97026973;
        int mix = bitCount ^ 0x05C8839D;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            state -= (acc + state) * 267;
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // Across the three rounds, acc usually decreases. The else branch runs only when
                // acc + seed exactly equals state.
                if (acc + current != state) {
                    acc -= ((mix | state) ^ mix & 0x29A) + current * mix;
                } else {
                    mix -= acc - acc ^ (Integer.reverseBytes(round) ^ state);
                }
            }
            // The second shift distance comes from the current character, so each character
            // reaches mix through these two rounds.
            int[] shifts = {Integer.highestOneBit(acc) ^ acc, state >> (ch & 0x1F)};
            for (int round = 0; round < 2; round++) {
                mix ^= Integer.rotateLeft(acc, shifts[round] & 0x1F) - Integer.rotateRight(state, state & 0x1F);
            }
            int step = acc ^ (state + state) * 849;
            int current = this.seed;
            acc = step - (step + current);
            mix += (current ^ state) - (mix + mix) * 87;
            builder.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 trimmed tokens under keys with a hex suffix from 0 to 1f. It uses the same
     * key and counting scheme as the other count methods, with its own chained mixing.
     */
    public Map<String, Integer> countHashes(String[] tokens) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 97026772;
        int mix = reversed ^ 0x05C882D4;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = mix ^ (acc ^ state);
            state += step + state;
            // The product wraps in 32 bits. The else branch runs only on an exact wrapped match
            // with step.
            if ((state + hash) * 159 != step) {
                int blend = step - hash + (state + state) * 439;
                acc = blend & 0x18C ^ (blend | step);
            } else {
                step = (step | state) ^ state & 0x3C0 ^ (hash ^ acc);
            }
            int current = this.seed;
            mix = step + (step ^ current) + (state - current + ((acc | acc) ^ acc & 0x2E7));
            // A rotation is zero only when its input is zero, so this branch is taken only when
            // state is 0.
            if (Integer.rotateRight(state, mix & 0x1F) == 0) {
                acc += (this.seed + state) * 793 + (Integer.bitCount(mix) ^ acc);
            } else {
                acc ^= mix * 901 + mix;
            }
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Like splitTextAlt, it reads the first 64 characters from last to first, so joining the
     * pieces gives that prefix reversed. Here a piece closes when bit 1 of the mixed word is zero.
     */
    public String[] splitReversed(String text) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027670;
        int mix = reversed ^ 0x05C88656;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(length - 1 - index);
            int current = this.seed;
            int step = mix + (acc + current) ^ (acc + state ^ (current ^ acc));
            int rotated = Integer.rotateRight(step, state & 0x1F);
            int latest = this.seed;
            // The product step * seed wraps before the signed comparison with rotated.
            if (step * latest >= rotated) {
                rotated = step - latest - Integer.rotateLeft(state, ch & 0x1F);
                mix = (step + state) * 611 - (state ^ Integer.bitCount(this.seed));
            } else {
                mix = state ^ step ^ step;
            }
            // highestOneBit widens the char to int and keeps only its top set bit. For 'a' (0x61)
            // that is 0x40.
            state = Integer.highestOneBit(ch) ^ rotated ^ mix * rotated;
            acc = rotated + ((Integer.reverse(state) ^ state) + (Integer.reverse(ch) ^ mix));
            for (int round = 0; round < 2; round++) {
                if (state * acc != 2) {
                    state = Integer.rotateRight(acc, this.seed & 0x1F);
                } else {
                    acc = (state | mix) ^ state & 0x133;
                }
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x02) == 0) {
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
     * Follows the same contract as findMatchingIndex and findMatchingIndexB with different mixing:
     * it returns the last matching index among the first 32 values, or -1.
     */
    public int findMatchingIndexC(int[] values, int target) {
        int state = this.seed ^ target;
        int bitCount = Integer.bitCount(state);
        int acc = 97027303;
        int mix = bitCount ^ 0x05C884E7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.reverse(this.seed);
            for (int round = 0; round < 4; round++) {
                acc -= (this.seed | mix) ^ mix & 0x255;
            }
            state += acc + state;
            Integer.reverseBytes(mix);
            int square = state * state;
            mix = square - this.seed;
            for (int round = 0; round < 4; round++) {
                // square grows by its own rotation in each round, so each of the four subtractions
                // from state uses a different square.
                state -= (square >>> (mix & 0x1F)) - (square + square) * 127;
                square += Integer.rotateLeft(square, this.seed & 0x1F);
            }
            acc = square - (this.seed * state + (mix << (value & 0x1F)));
            // A match needs the full 32-bit word to equal target, so target also appears in the
            // starting state through seed ^ target.
            if ((Integer.rotateLeft(acc, 17) ^ state ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through seed, a three-round loop and a final fold. It returns
     * (folded - folded * acc) ^ (rotateLeft(acc, 13) - mix).
     */
    public int foldInt(int value) {
        int state = value ^ this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027641;
        int mix = bitCount ^ 0x05C88639;
        int step = state ^ (Integer.rotateRight(mix, mix & 0x1F) ^ state - 97027641);
        for (int round = 0; round < 3; round++) {
            // The else branch runs only when the wrapped product (2 * step) * 835 equals acc
            // exactly.
            if ((step + step) * 835 != acc) {
                mix ^= acc ^ acc;
            } else {
                acc = Integer.highestOneBit(round) ^ step ^ this.seed * step;
            }
        }
        int blended = step ^ this.seed * step;
        int folded = blended + acc * blended;
        return folded - folded * acc ^ Integer.rotateLeft(acc, 13) - mix;
    }

    /**
     * Transforms up to 32 bytes under key and seed and returns an array of that length, or an
     * empty one for null data. state stays key ^ seed for the whole call. Only acc carries from
     * one byte to the next, so each output byte depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key) {
        int state = key ^ this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027023;
        int mix = reversed ^ 0x05C883CF;
        int count = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte current = data[index];
            int shift = state & 0x1F;
            Integer.rotateRight(mix, shift);
            // state ^ state cancels, so blend starts as the acc left by the previous byte.
            int blend = state ^ state ^ acc;
            // current is a byte and is sign-extended when widened. The byte 0x80 becomes
            // 0xFFFFFF80 before its bytes are reversed.
            int step = Integer.rotateRight(state, this.seed & 0x1F) - (Integer.reverseBytes(current) ^ state);
            int folded = step ^ (step >> (step & 0x1F) ^ blend >>> (blend & 0x1F));
            if (blend << shift >= state) {
                blend >>= folded & 0x1F;
            } else {
                blend += (blend ^ blend) - (state << (folded & 0x1F));
            }
            acc = blend ^ (folded + folded) * 59;
            mix = folded - this.seed * state;
            // The cast keeps only the low 8 bits of the mixed int.
            result[index] = (byte) (Integer.rotateLeft(acc, 5) + mix ^ state);
        }
        return result;
    }

    /**
     * Maps each of up to 32 values to an int through rounds that chain state, mix and acc across
     * elements, so every output depends on all earlier inputs. A null input gives an empty array.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97026845;
        int mix = reversed ^ 0x05C8831D;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int remaining = rounds - 1;
                // remaining is computed before the exit test, so the body runs three times, with
                // rotate distances 2, 1 and 0.
                if (rounds <= 0) {
                    break;
                }
                state += (Integer.lowestOneBit(value) ^ state) + (mix + value);
                mix = mix << (mix & 0x1F) ^ Integer.rotateLeft(state, remaining & 0x1F);
                rounds = remaining;
            }
            int step = mix + (Integer.lowestOneBit(this.seed) ^ acc);
            mix = step - ((step | step) ^ step & 0x1B9);
            int blend = acc ^ ((mix | state) ^ mix & 0x2FC) + (this.seed + state);
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                // The first branch runs only when mix - seed equals the round number exactly.
                // Otherwise mix is lowered.
                if (mix - current == round) {
                    blend += current * state;
                } else {
                    mix -= Integer.rotateRight(mix, blend & 0x1F) + (state << (mix & 0x1F));
                }
            }
            // Precedence gives blend ^ (state - state), which is blend.
            acc = blend ^ state - state;
            result[index] = Integer.rotateLeft(acc, 19) + mix ^ state;
        }
        return result;
    }

    /**
     * Counts up to 32 trimmed tokens under keys with a hex suffix from 0 to 1f, in first-seen
     * order. Null tokens count under "" with hash 0.
     */
    public Map<String, Integer> countEntries(String[] tokens) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 97027176;
        int mix = bitCount ^ 0x05C88468;
        int count = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> result = new LinkedHashMap<String, Integer>();
        for (int index = 0; index < count; index++) {
            String token = tokens[index];
            int hash = token == null ? 0 : token.hashCode();
            int step = (mix ^ (acc + hash) * 771 + Integer.rotateLeft(acc, this.seed & 0x1F)) - state;
            mix = step ^ ((step | acc) ^ step & 0x264);
            state ^= acc - mix ^ state + hash;
            int rounds = 4;
            // shift is declared outside the do-while so it can be used after the loop. The
            // do-while always assigns it at least once, which satisfies Java's definite assignment
            // rule.
            int shift;
            do {
                shift = hash & 0x1F;
                // shift comes from the token's hash, so state is shifted right by the same 0..31
                // distance in all four rounds.
                int blend = mix ^ (state + hash ^ state >>> shift);
                mix = blend ^ state + blend;
            } while (--rounds > 0);
            acc ^= mix >> shift;
            String key = (token == null ? "" : token.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1F);
            Integer previous = result.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            result.put(key, occurrences);
        }
        return result;
    }

    /**
     * Hashes up to 32 inputs into derived ints with its own mixing, then orders them by selection
     * sort, ascending or descending as in sortInts.
     */
    public int[] sortIntsB(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027536;
        int mix = reversed ^ 0x05C885D0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int[] shifts = new int[4];
            int value = values[index];
            shifts[0] = acc * state;
            shifts[1] = acc ^ value;
            shifts[2] = Integer.rotateLeft(mix, mix & 0x1F);
            shifts[3] = state - mix;
            // Each of the four rounds rotates state right by a distance from a different
            // precomputed slot, so value reaches state through shifts[1].
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateRight(state, shifts[round] & 0x1F);
            }
            for (int round = 0; round < 3; round++) {
                state -= Integer.highestOneBit(mix) ^ mix;
                // mix ^= state ^ mix sets mix to state, and the next round's subtraction then uses
                // that mix.
                mix ^= state ^ mix;
            }
            int step = acc + (state - state + (Integer.highestOneBit(value) ^ state));
            int blend = state + (mix - this.seed);
            acc = step + (step * step - (Integer.highestOneBit(mix) ^ mix));
            state = blend ^ (Integer.reverseBytes(mix) ^ blend);
            result[index] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }
        // selection sort
        for (int position = 0; position < count; position++) {
            // Selection sort over the derived ints. With descending, the largest remaining item is
            // chosen each pass.
            int best = position;
            for (int candidate = position + 1; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[position];
            result[position] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Rekeys source like rekeyMap, with its own mixing. The new keys are prefix, the original key
     * text and a hex suffix, and the values become String.valueOf of the old values. Null source
     * gives an empty map, null prefix becomes "", and a later entry with a matching new key
     * replaces an earlier one.
     */
    public Map<String, String> rekeyMapB(Map<String, String> source, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 97027005;
        int mix = reversed ^ 0x05C883BD;
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            Integer.reverseBytes(hashCode);
            // The low five bits of the key's hash later choose how far mix is shifted left when
            // state is rebuilt.
            int shift = hashCode & 0x1F;
            for (int round = 0; round < 4; round++) {
                mix -= mix >>> (0x1F & this.seed) ^ acc + mix;
            }
            int step = acc ^ Integer.bitCount(hashCode) ^ (Integer.reverse(state) ^ mix);
            int blend = state ^ (Integer.bitCount(step) ^ mix);
            int folded = step ^ (Integer.reverseBytes(blend) ^ mix) + (blend ^ Integer.reverseBytes(step));
            mix -= Integer.rotateLeft(mix, this.seed & 0x1F) - (Integer.lowestOneBit(mix) ^ mix);
            int shifted = mix << shift;
            // state is rebuilt only from mix and the hash-driven shift, so the previous state
            // reaches the next entry only through step, blend and acc.
            state = shifted - shifted * mix;
            acc = folded + ((hashCode + mix) * 189 + ((mix | folded) ^ mix & 0x38E));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
