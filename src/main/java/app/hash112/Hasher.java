/*
 * Runs a family of integer-mixing routines that all read the public seed field. Each method starts
 * a few local int registers from seed, a fixed constant and sometimes a salt, range or key, then
 * walks its input once, updating those registers per element and building its output from them.
 * Inputs are capped before the walk (32 array elements, 64 characters, 16 by 16 nested entries),
 * and null arrays, strings and maps are treated as empty. Outputs include strings of characters 32
 * to 95, longs packed from two registers, running XOR trails, bucket maps, split pieces of the
 * input, and the index of the last element whose mix matches a target. No method here writes a
 * field, so calls may come in any order, but changing seed changes the output of every later call.
 */
package app.hash112;

import app.hash108.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Hasher {
    /**
     * Mutable and public; every method reads it, often more than once per step, so assigning a new
     * value changes all later results, and two instances with equal seeds produce the same outputs
     * from the same inputs.
     */
    public int seed = 92846;

    public final long baseValue;

    /**
     * Leaves seed at its field initializer, so every new instance starts from the same seed until
     * a caller assigns one.
     */
    public Hasher() {
        baseValue = 295249143L;
    }

    /**
     * Mixes two ints with the seed into one int, with no loop; the branch below decides whether
     * the mixed word or the bit-count register absorbs the extra scrambling.
     */
    public int combine(int left, int right) {
        int mixed = right ^ left ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0x119926e5;
        int offset = 295249637 + (bits - bits + (left ^ bits));
        // Chooses the branch by a signed comparison of the two registers, so a negative mixed word
        // always sends control to the else branch unless bits is at least as negative.
        if (bits <= mixed) {
            mixed ^= Integer.reverseBytes(mixed) ^ offset ^ seed * bits;
        } else {
            bits += Integer.reverse(offset) ^ offset;
        }
        int result = (Integer.highestOneBit(bits) ^ mixed) + ((seed | mixed) ^ mixed & 0x6b) ^ mixed;
        // Addition binds tighter than XOR here, so the result is XORed with the sum of the rotated
        // offset and result times offset; any overflow wraps silently.
        return result ^ Integer.rotateLeft(offset, 1) + result * offset;
    }

    /**
     * Walks up to 32 values, feeding each into a running state, and reports the index of the last
     * position whose derived check equals key, or -1 if none does or values is null or empty.
     */
    public int findKeyIndex(int[] values, int key) {
        int seedMask = seed ^ key;
        int reversed = Integer.reverse(seedMask);
        int state = 295249980;
        int baseMask = reversed ^ 0x1199283c;
        // Only the first 32 elements are examined, so a match at index 40 can never be reported.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int foundIndex = -1;
        for (int i = 0; i < limit; i++) {
            int current = values[i];
            int temp = (seedMask + state) * 257;
            state ^= (state | current) ^ state & 0x164;
            int hash = temp ^ state * current - (temp << (baseMask & 31));
            if (state - current != baseMask) {
                state += seed + hash;
                baseMask ^= Integer.bitCount(state) ^ state ^ (Integer.highestOneBit(baseMask) ^ hash);
            } else {
                hash -= baseMask >>> (state & 31);
            }
            baseMask += Integer.lowestOneBit(current) ^ state;
            for (int j = 0; j < 3; j++) {
                state += Integer.lowestOneBit(seed) ^ hash ^ Integer.rotateLeft(state, hash & 31);
            }
            seedMask = hash ^ seed * state + (Integer.highestOneBit(hash) ^ baseMask);
            // The loop never breaks, so a later match overwrites an earlier one; with matches at 3
            // and 7 the method returns 7.
            if ((Integer.rotateLeft(state, 22) - baseMask ^ seedMask) == key) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    /**
     * Builds a string with one output character per input character, reading at most the first 64
     * characters from last to first; null becomes the empty string and yields an empty result.
     */
    public String hashToText(String input) {
        int primary = seed;
        int signal = Integer.reverse(primary);
        int accumulator = 295249420;
        int anchor = signal ^ 0x1199260c;
        if (input == null) {
            input = "";
        }
        // With "abc" the loop reads 'c', 'b', 'a' in that order; characters past index 63 are
        // never read.
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char current = input.charAt(length - 1 - i);
            accumulator = (primary ^ accumulator) + (accumulator + anchor) * 949;
            int selector = (accumulator ^ accumulator) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    accumulator -= anchor + accumulator;
                } else {
                    primary -= (accumulator | primary) ^ accumulator & 0x1bd;
                }
            } else {
                accumulator = seed * anchor - (primary >> (current & 31));
            }
            int shift = accumulator & 31;
            primary = (primary ^ (current + accumulator ^ accumulator >> shift))
                    + (Integer.highestOneBit(anchor) ^ anchor ^ anchor << shift);
            for (int j = 0; j < 2; j++) {
                anchor = ((anchor + seed) * 955 + primary) * 255;
            }
            // The low six bits give 0 to 63 and adding 32 lands in 32 to 95; a masked value of 33
            // becomes (char) 65, which is 'A'.
            builder.append((char) (((Integer.rotateLeft(accumulator, 27) - anchor ^ primary) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one character per input character, like hashToText but with its own registers and
     * update rules, again reading at most 64 characters from last to first.
     */
    public String digestText(String input) {
        int primary = seed;
        int reversedBytes = Integer.reverseBytes(primary);
        int accumulator = 295249893;
        int anchor = reversedBytes ^ 0x119927e5;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Only the low five bits of the character become the shift, so 'a' (97) and 'A' (65)
            // both give shift 1 here, though the whole character still feeds anchor below.
            char character = input.charAt(length - 1 - i);
            int shift = character & 31;
            Integer.rotateRight(accumulator, shift);
            Integer.highestOneBit(anchor);
            for (int j = 0; j < 4; j++) {
                anchor = Integer.lowestOneBit(anchor) ^ primary;
            }
            int rotated = primary ^ (anchor << shift) + (seed + anchor);
            primary = Integer.rotateLeft(rotated, rotated & 31);
            // Runs twice, with round 1 and then round 0, and each pass compares primary squared
            // against that round to choose which register to update.
            for (int round = 1; round >= 0; round--) {
                if (primary * primary != round) {
                    anchor = (primary ^ character) - (anchor + primary) * 391;
                } else {
                    accumulator -= (accumulator ^ anchor) + (anchor + round) * 649;
                }
            }
            int mixed = anchor ^ Integer.rotateLeft(primary, accumulator & 31);
            accumulator += mixed ^ seed;
            anchor = mixed + ((primary << shift) + (seed ^ accumulator));
            // Same 32 to 95 output mapping as in hashToText, taken from a different combination of
            // the three registers.
            builder.append((char) (((Integer.rotateLeft(accumulator, 6) ^ primary ^ anchor) & 63) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns one long per input element, where each entry is the XOR of every packed word
     * produced so far, so the array is a running trail rather than independent hashes.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int pivot = 295249701;
        int anchor = bits ^ 0x11992725;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The result length equals the capped input length, so null or empty input gives an empty
        // array and 40 inputs give 32 entries.
        long[] results = new long[limit];
        long mixed = 0L;

        for (int i = 0; i < limit; i++) {
            int current = values[i];
            if (anchor - pivot > state) {
                int shifted = anchor ^ Integer.rotateLeft(pivot, seed & 31);
                anchor = shifted - (pivot * pivot ^ ((shifted | shifted) ^ shifted & 0x1C2));
            } else {
                pivot -= (state >>> (anchor & 31)) + (seed ^ state);
            }

            int[] offsets = new int[4];
            int temp = pivot * current ^ state * state;
            offsets[0] = temp ^ temp;
            int sum = temp + current;
            offsets[1] = sum * 283;
            offsets[2] = state & 0x2b5 ^ (current | state);
            offsets[3] = sum;

            for (int j = 0; j < 4; j++) {
                temp = anchor * anchor + (state << (offsets[j] & 31));
            }

            state += state ^ state;
            pivot = temp + seed * temp;
            // Shift binds tighter than AND, which binds tighter than XOR, so the high half is the
            // rotated mix and the low half is pivot; XORing into mixed makes results [w0, w0^w1,
            // w0^w1^w2] for packed words w0, w1, w2.
            mixed ^= (long) (Integer.rotateLeft(pivot, 11) + anchor ^ state) << 32 ^ pivot & 0xFFFFFFFFL;
            results[i] = mixed;
        }

        return results;
    }

    /**
     * Folds a string and a salt into one int, taking one mixing step per character for at most 64
     * characters, with salt XORed into the starting key.
     */
    public int hashString(String input, int salt) {
        int seedKey = salt ^ seed;
        int temp = Integer.reverseBytes(seedKey);
        int state = 295249481;
        int flux = temp ^ 0x11992649;
        if (input == null) {
            input = "";
        }
        // A null input is replaced by the empty string, so the loop is skipped and the result
        // comes from the starting registers alone.
        int length = Math.min(input.length(), 64);
        for (int i = 0; i < length; i++) {
            input.charAt(length - 1 - i);
            seedKey ^= seedKey + flux ^ flux << (seedKey & 31);
            int rotated = flux ^ Integer.rotateLeft(seedKey, seed & 31);
            state -= ((rotated | seed) ^ rotated & 0x297) + (state ^ seedKey);
            int mixed = rotated ^ state - seed;
            flux = mixed + (Integer.reverseBytes(mixed) ^ seedKey ^ state - seedKey);
        }
        // Combines the three registers left after the last step; with an empty input these are the
        // values derived from salt and seed.
        return Integer.rotateLeft(state, 12) ^ seedKey ^ flux;
    }

    /**
     * Emits between 0 and 64 longs, with range both fixing the count and entering the starting
     * state through seed XOR range.
     */
    public List<Long> generateSequence(int range) {
        int seedMix = seed ^ range;
        int reflected = Integer.reverseBytes(seedMix);
        int combined = 295249995;
        int state = reflected ^ 0x1199284b;
        List<Long> results = new ArrayList<>();
        // Clamps range to 0..64, so -5 gives an empty list, 10 gives ten entries and 500 gives 64.
        int limit = Math.min(64, Math.max(0, range));
        for (int i = 0; i < limit; i++) {
            seedMix ^= (combined ^ state) - (seedMix + state) * 949;
            for (int j = 0; j < 4; j++) {
                state -= combined;
            }
            combined += Integer.rotateLeft(state, seed & 31);
            state ^= state - seedMix;
            for (int j = 0; j < 2; j++) {
                state ^= Integer.reverseBytes(seedMix);
                seedMix += (combined + j) * 865 - (combined + state) * 823;
            }
            // Packs the rotated mix into the high 32 bits and combined into the low 32 bits,
            // masking combined so its sign does not spill into the high half.
            results.add(Long.valueOf((long) (Integer.rotateLeft(combined, 3) ^ seedMix ^ state) << 32 ^ combined & 0xFFFFFFFFL));
        }
        return results;
    }

    /**
     * Cuts the first 64 characters of the input, in their original order, into consecutive pieces
     * at positions chosen by the running state, so joining the pieces gives back that prefix.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int pivot = 295249473;
        int offset = bits ^ 0x11992641;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Reads forward, unlike the reverse-reading text methods, so the pieces come out in
            // the input's own order.
            char current = input.charAt(i);
            for (int j = 0; j < 4; j++) {
                int shiftBase = (pivot ^ seed) + (pivot ^ Integer.bitCount(seed));
                pivot = shiftBase - Integer.rotateLeft(state, shiftBase & 31);
            }
            pivot = state * offset - (pivot - offset);
            int updated;
            if (Integer.rotateLeft(pivot, current & 31) != current) {
                int base = state - (Integer.rotateLeft(pivot, offset & 31) + ((offset | current) ^ offset & 0x13E));
                int doubled = offset + offset;
                updated = base ^ doubled + doubled;
            } else {
                updated = state - Integer.rotateLeft(offset, pivot & 31);
            }
            state = updated + ((offset ^ offset) + (offset - seed));
            offset ^= (state ^ pivot) - (Integer.reverseBytes(offset) ^ pivot);
            builder.append(current);
            // Closes the current piece after this character when bits 1 and 2 of the mix are both
            // clear; every piece therefore holds at least one character and no piece is empty.
            boolean split = ((Integer.rotateLeft(pivot, 16) ^ state ^ offset) & 6) == 0;
            if (split) {
                results.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the tail that followed the last split; an empty or null input gives an empty
        // array.
        if (builder.length() > 0) {
            results.add(builder.toString());
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Reduces up to 32 longs to one packed long, reading them from last to first so element order
     * changes the result.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int check = 295249870;
        int accumulator = bits ^ 0x119927ce;
        int length = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < length; i++) {
            // With three values the loop reads indexes 2, 1, 0; elements past index 31 are
            // ignored.
            long current = values[length - 1 - i];
            // Folds the high half into the low half; for 0x0000000100000002L the shift gives 1 and
            // the int cast of the XOR is 2 ^ 1 = 3.
            int reduced = (int) (current ^ current >>> 32);
            state -= check + accumulator - (Integer.highestOneBit(seed) ^ accumulator);
            if ((accumulator ^ reduced) != check) {
                accumulator += check * accumulator - (check & 0x395 ^ (check | reduced));
                check = state - accumulator + (reduced + accumulator);
            } else {
                accumulator = state + state;
            }
            check = (check ^ (check ^ accumulator) + Integer.rotateLeft(accumulator, check & 31)) - state;
        }
        // The high half comes from the rotated check mixed with accumulator and state, and the low
        // half is check itself; with null or empty input both come from the starting constants.
        return (long) (Integer.rotateLeft(check, 20) + accumulator ^ state) << 32 ^ check & 0xFFFFFFFFL;
    }

    /**
     * Emits between 0 and 64 packed longs from a state that mixes range into its start and also
     * uses the loop index in each drift step.
     */
    public List<Long> generateValues(int range) {
        int chaos = seed ^ range;
        int bits = Integer.bitCount(chaos);
        int core = 295249522;
        int state = bits ^ 0x11992672;
        List<Long> results = new ArrayList<>();
        // Same clamp as generateSequence: negative ranges give an empty list and anything above 64
        // gives 64 entries.
        int limit = Math.min(64, Math.max(0, range));
        for (int i = 0; i < limit; i++) {
            state ^= state - core;
            int drift = chaos - ((state + seed) * 0x1FB - chaos * i);
            int expand = state + core;
            if (expand * 0x1B3 > state) {
                core ^= (seed + state) * 0xF7 - (drift ^ Integer.reverseBytes(core));
            } else {
                state += (core | state) ^ core & 0x1BC ^ expand * 0x2A7;
            }
            chaos = (state ^ state) - ((core | state) ^ core & 0x1A0);
            core -= seed;
            // Packs the mix into the high half and core, masked to 32 bits, into the low half.
            results.add(Long.valueOf((long) (Integer.rotateLeft(core, 5) ^ chaos ^ state) << 32 ^ core & 0xFFFFFFFFL));
        }
        return results;
    }

    /**
     * Splits the first 64 characters, read forward, into pieces whose boundaries follow the
     * running state; joining the pieces restores that prefix.
     */
    public String[] splitWords(String input) {
        int baseState = seed;
        int bits = Integer.bitCount(baseState);
        int flux = 295249711;
        int mask = bits ^ 0x1199272f;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        List<String> results = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char character = input.charAt(i);
            // The second entry is flux - flux, which is 0, so the inner loop's second pass
            // subtracts nothing and its result alone sets flux.
            int[] offsets = { (seed + baseState) * 0x2EB, flux - flux };
            for (int j = 0; j < 2; j++) {
                flux = baseState - offsets[j] + ((mask | baseState) ^ mask & 0x11);
            }
            int shifted = flux + seed + (flux + seed) * 0x165;
            int variant = baseState + (Integer.highestOneBit(baseState) ^ mask);
            int stable = mask + (Integer.lowestOneBit(seed) ^ shifted ^ seed + shifted);
            int scaled = shifted - shifted * character;
            flux = (Integer.reverse(variant) ^ scaled ^ (variant ^ variant)) + scaled;
            baseState = variant - (stable - variant - (Integer.lowestOneBit(character) ^ variant));
            mask = stable ^ (stable + baseState) * 0x61;
            buffer.append(character);
            // Ends the current piece when bit 2 of the mix is clear, so each piece gets at least
            // the character just appended.
            if (((Integer.rotateLeft(flux, 6) + mask ^ baseState) & 4) == 0) {
                results.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            results.add(buffer.toString());
        }
        return results.toArray(new String[results.size()]);
    }

    /**
     * Sorts up to 32 values into buckets 0 to 8 chosen by the running state, storing each value
     * XORed with a per-step mask rather than the value itself.
     */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 295249438;
        int value = bits ^ 0x1199261e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // A TreeMap keeps bucket numbers in ascending order when iterated; only buckets that
        // received an item appear.
        Map<Integer, List<Integer>> result = new TreeMap<>();

        for (int i = 0; i < limit; i++) {
            int item = values[i];
            int base = hash ^ (state + hash) * 0x1C7;
            int seedValue = seed;
            int selector = value >>> (seedValue & 31) & 3;
            switch (selector) {
                case 0:
                    state ^= value ^ value;
                    break;
                case 1:
                    base ^= (Integer.lowestOneBit(seedValue) ^ base) + (base - value);
                    break;
                case 2:
                    state += Integer.rotateLeft(value, value & 31) ^ (Integer.highestOneBit(item) ^ value);
                    break;
                case 3:
                    base += value;
                    break;
                default:
                    base ^= value - seedValue ^ (value ^ state);
            }

            int shifted = value ^ state >>> (value & 31);
            state ^= shifted + state ^ (state + state) * 0x85;
            hash = base + (Integer.highestOneBit(state) ^ shifted);
            value = shifted - Integer.rotateRight(shifted, state & 31);

            int signalMixed = Integer.rotateLeft(hash, 13) ^ state ^ value;
            // Clearing the sign bit keeps the remainder in 0..8; a mix of -7 becomes 2147483641,
            // and 2147483641 % 9 is 4.
            int targetBucket = (signalMixed & Integer.MAX_VALUE) % 9;

            List<Integer> bucket = result.get(targetBucket);
            if (bucket == null) {
                bucket = new ArrayList<>();
                result.put(targetBucket, bucket);
            }
            // The stored number is item XOR value, so callers get masked values and cannot read
            // the original item back from the list alone.
            bucket.add(Integer.valueOf(item ^ value));
        }

        return result;
    }

    /**
     * Scales each of up to 32 doubles by a factor from the running state, returning a new array of
     * the capped length.
     */
    public double[] transformDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 295249872;
        int expand = bits ^ 0x119927d0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] results = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Keeps only the low 32 bits of the IEEE bit pattern; for 1.0 the pattern is
            // 0x3FF0000000000000, so key is 0 and only the exponent-free half is mixed.
            int key = (int) Double.doubleToLongBits(values[i]);
            int grown = state + state * state;
            int seedValue = seed;
            state = grown - ((grown + hash) * 59 - (expand + seedValue) * 845);
            int offset = hash ^ (expand << (expand & 31)) - state * hash;
            hash = offset + (offset ^ key);
            int selector = expand * seedValue & 3;
            switch (selector) {
                case 0:
                    hash += state * expand + (key ^ hash);
                    break;
                case 1:
                    hash = Integer.rotateLeft(hash, state & 31);
                    break;
                case 2:
                    expand ^= expand + hash - (key + state);
                    break;
                case 3:
                    expand -= Integer.rotateRight(expand, hash & 31) + (Integer.reverse(key) ^ expand);
                    break;
                default:
                    expand -= seedValue + expand;
            }
            // Multiplies by a whole number from 1 to 128 and divides by |expand| + 1, which is at
            // least 1; a masked mix of 5 with expand -3 gives value times 6 / 4, that is 1.5 times
            // the input, and NaN or infinite inputs stay non-finite.
            results[i] = values[i] * (((Integer.rotateLeft(hash, 8) + expand ^ state) & 127) + 1.0)
                    / (Math.abs((double) expand) + 1.0);
        }
        return results;
    }

    /**
     * Copies each entry of source into a new insertion-ordered map, renaming its key to prefix,
     * the original key and a hex suffix from the running state, and turning the value into a
     * string.
     */
    public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int core = 295249894;
        int expand = bits ^ 0x119927e6;
        Map<String, String> result = new LinkedHashMap<>();
        // Returns an empty map for a null source; a null prefix is treated as the empty string.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key or value into the text "null", so null entries
            // survive as that word.
            String originalKey = String.valueOf(entry.getKey());
            if (expand * 247 < core) {
                state ^= state * state;
            } else {
                core += seed * state;
            }
            int xorMask = state ^ ((Integer.reverse(seed) ^ expand) >= core ? (state + state) * 0xBD : expand + state);
            int shift = core & 31;
            int spread = xorMask - Integer.rotateLeft(core, shift);
            int diff = core - seed;
            expand = (Integer.rotateRight(core, shift) ^ ((seed | diff) ^ diff & 0x397)) + diff;
            state = spread ^ core + core;
            // The suffix depends on state carried from earlier entries, so the same source gives
            // different keys if iterated in another order; if two entries produce the same key,
            // the later put replaces the earlier value.
            result.put(prefix + originalKey + Integer.toHexString(Integer.rotateLeft(core, 20) ^ state ^ expand),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long, visiting rows in order and each
     * row left to right.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int context = 295249385;
        int seedMutator = reversed ^ 0x119925e9;
        // Rows past 16 and columns past 16 are ignored; a null matrix gives the packed starting
        // registers.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Skips a null row without changing any register, so a null row and a missing row
            // affect the result alike.
            if (matrix[i] == null) {
                continue;
            }
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = matrix[i][j];

                int mixed = seedMutator + ((Integer.reverse(context) ^ context) + (context ^ value));
                state ^= Integer.lowestOneBit(mixed) ^ mixed;

                // The low two bits of value times state pick the update; 2 and 3 both take the
                // default branch, which is the only one that changes context.
                int selector = value * state & 3;
                switch (selector) {
                    case 0:
                        mixed -= (Integer.bitCount(mixed) ^ mixed) - (context ^ state);
                        break;
                    case 1:
                        mixed += Integer.highestOneBit(context) ^ state;
                        break;
                    default:
                        context ^= (state + seed) * 0xBF + Integer.rotateLeft(state, seed & 31);
                        break;
                }

                seedMutator = mixed + ((state >>> (state & 31)) + (state >>> (mixed & 31)));
            }
        }
        int reflection = Integer.rotateLeft(context, 18);
        int result = reflection ^ state ^ seedMutator;
        // The high half holds the combined result and the low half holds context, masked so its
        // sign stays out of the high half.
        return ((long) result << 32) ^ (context & 0xFFFFFFFFL);
    }

    /**
     * Counts up to 32 strings under keys made from the trimmed string plus a hex suffix of 0 to 31
     * from the running state, so equal strings are counted together only when their suffixes also
     * agree.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int stage = 295249994;
        int marker = bits ^ 0x1199284a;
        int limit = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> frequencyMap = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            String word = items[i];
            // A null string mixes in hash code 0 and later keys as the empty string plus suffix.
            int hashCode = (word == null ? 0 : word.hashCode());
            int[] shifts = new int[3];
            int blend = stage ^ ((state | stage) ^ state & 0xB9);
            shifts[0] = marker >> (marker & 31);
            shifts[1] = Integer.reverse(blend) ^ marker;
            shifts[2] = blend ^ state;
            for (int j = 0; j < 3; j++) {
                state += state + blend - (blend << (shifts[j] & 31));
            }

            int altMix = (blend ^ (hashCode + marker) * 0x263 + ((state | seed) ^ state & 0x41)) + (state ^ marker);
            marker ^= ((marker | seed) ^ marker & 0x21D) + (altMix << (seed & 31));
            stage = altMix + seed * altMix;

            String trimmed = word == null ? "" : word.trim();
            // The suffix is a hex rendering of a number from 0 to 31, so " a " with index 26
            // becomes the key "a1a"; because "a" plus "1a" and "a1" plus "a" look alike, different
            // words can share a key.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(stage, 1) + marker ^ state) & 31);

            Integer count = frequencyMap.get(key);
            // The first sighting stores 1 and each repeat stores one more; the LinkedHashMap keeps
            // keys in first-seen order.
            int newCount = (count == null ? 1 : count + 1);
            frequencyMap.put(key, newCount);
        }
        return frequencyMap;
    }

    /**
     * Replaces each of up to 32 inputs with a mixed value and returns those mixed values sorted,
     * not the original numbers.
     */
    public int[] sortArray(int[] numbers, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int value = 295250016;
        int noise = reversed ^ 0x11992860;

        // Null input gives an empty array; inputs past index 31 are dropped before sorting.
        int limit = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] transformed = new int[limit];

        for (int i = 0; i < limit; i++) {
            int original = numbers[i];

            int anchor = value - ((Integer.highestOneBit(state) ^ noise) + (noise + state));

            for (int j = 0; j < 4; j++) {
                anchor -= (anchor >>> (noise & 31)) + (Integer.highestOneBit(state) ^ noise);
                state = anchor >> (state & 31);
            }

            noise ^= state * state + (state ^ noise);
            int shifted = anchor >> (noise & 31);

            state = shifted - (noise * shifted - Integer.rotateLeft(noise, seed & 31));
            value = anchor + (original ^ anchor);

            // Each entry depends on the original number and on registers carried from earlier
            // elements, so reordering the input changes the values, not only their order.
            transformed[i] = Integer.rotateLeft(value, 31) ^ state ^ noise;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < limit; i++) {
            // For descending with [3, 9, 1], pass 0 picks 9 and swaps to [9, 3, 1]; pass 1 finds
            // nothing larger than 3 and swaps index 1 with itself.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? transformed[j] > transformed[best] : transformed[j] < transformed[best]) {
                    best = j;
                }
            }
            int temp = transformed[i];
            transformed[i] = transformed[best];
            transformed[best] = temp;
        }

        return transformed;
    }

    /**
     * Mixes two ints with the seed, then XORs the greatest common divisor of two positive numbers
     * derived from left and right into the result.
     */
    public long combineHash(int left, int right) {
        int mixed = left ^ right ^ seed;
        int combined = (Integer.reverse(mixed) ^ 0x119928a8)
                - ((Integer.bitCount(seed) ^ 0x119928a8) - Integer.rotateRight(mixed, seed & 31));
        int scrambled = combined - (combined * 295250088 + Integer.rotateLeft(combined, 8));
        // Shift binds before AND, so the seed's low five bits move scrambled left before the two
        // low bits are taken; any shift of two or more gives selector 0.
        int selector = scrambled << (seed & 31) & 3;
        switch (selector) {
            case 0 -> mixed ^= scrambled ^ 0x119928a8;
            case 1 -> mixed += mixed + 168;
            case 2 -> scrambled -= (295250088 + left) * 837;
            default -> mixed = 295250088 - mixed + (295250088 + scrambled);
        }
        int merged = scrambled ^ (scrambled ^ left) - (scrambled ^ mixed);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // at least 1 makes both operands positive so the loop below ends.
        long a = Math.abs((long) left) + (mixed & 0xFF) + 1L;
        long b = Math.abs((long) right) + 168 + 1L;
        // Euclid's algorithm; with a = 12 and b = 18 the pairs go (18, 12), (12, 6), (6, 0),
        // leaving a = 6.
        while (b != 0) {
            long temp = b;
            b = a % b;
            a = temp;
        }
        // The int on the right is widened with sign extension before the XOR, so a negative mix
        // sets all high 32 bits of the returned long.
        return a ^ (mixed ^ Integer.rotateLeft(295250088, 18) + merged);
    }

    /**
     * Places up to 32 values into buckets 0 to 12 chosen by the running state, storing each value
     * XORed with marker.
     */
    public Map<Integer, List<Integer>> bucketByHashMod13(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int drift = 295249559;
        int marker = reversed ^ 0x11992697;

        int limit = values == null ? 0 : Math.min(values.length, 32);

        // A LinkedHashMap keeps buckets in the order they first received an item, unlike the
        // sorted map in bucketByHashMod9.
        Map<Integer, List<Integer>> result = new LinkedHashMap<>();

        for (int i = 0; i < limit; i++) {
            int current = values[i];

            int rotated = Integer.rotateLeft(state, current & 31);
            int shifted = state - (rotated ^ state + seed);
            int mixed = shifted - (((shifted | seed) ^ shifted & 0x2D8) + (shifted - drift));
            marker -= Integer.rotateRight(mixed, mixed & 31) + ((drift | marker) ^ drift & 0x34B);
            int sum = marker + current;
            state = sum ^ sum * 967;

            int pass = 1;
            // The test reads pass as 1 before decrementing, so the body runs exactly once and then
            // the loop stops.
            while (pass-- > 0) {
                if (marker >> (seed & 31) == marker) {
                    state += state ^ state;
                } else {
                    drift -= drift >> (state & 31);
                }
            }

            // Clearing the sign bit keeps the remainder non-negative; a mix of -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            int bucket = (Integer.rotateLeft(drift, 31) ^ state ^ marker) & Integer.MAX_VALUE;
            bucket = bucket % 13;

            List<Integer> bucketList = result.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                result.put(bucket, bucketList);
            }

            // Stores current XOR marker, the marker after this element's update, so the list holds
            // masked values.
            bucketList.add(Integer.valueOf(current ^ marker));
        }

        return result;
    }

    /**
     * Scrambles one int, starting from HashMixer7.mixSingle of the input XORed with seed, then
     * applying fixed rotations and multiplications.
     */
    public int scrambleInt(int input) {
        // Builds a new HashMixer7 on every call; only its mixSingle result is used from it.
        int core = new HashMixer7().mixSingle(input) ^ seed;
        int stability = Integer.bitCount(core) ^ 0x119928d7;
        int shift = core & 31;
        int reflection = stability ^ Integer.rotateRight(295250135, shift) - (core >> shift);

        // Two rounds, each feeding reflection back into itself with a multiply by 947 that wraps
        // on overflow.
        for (int i = 0; i < 2; i++) {
            reflection -= core + reflection + (seed + reflection) * 947;
        }

        int alternate = (core >>> shift) + Integer.rotateLeft(core, reflection & 31) - (core - core);
        int finalTouch = reflection - (Integer.rotateRight(alternate, shift) ^ alternate + alternate);

        // Addition and subtraction bind before XOR, so the rotated term minus finalTouch is
        // computed first and then XORed with core.
        return core ^ Integer.rotateLeft(alternate ^ (finalTouch ^ core ^ (core + finalTouch) * 827), 10) - finalTouch;
    }

    /**
     * Scrambles one int using seed and value only, with a branch that resets the registers when
     * the multiplied sum falls below 8.
     */
    public int scrambleValue(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int drift = 295249612;
        int accumulator = (295249612 >>> (seed & 31)) + mixed * mixed;
        int shift = 295249612 >>> ((bits ^ 0x119926cc) - Integer.rotateRight(accumulator, accumulator & 31) & 31);
        // The comparison is signed, so any product that wraps to a negative number also takes this
        // branch.
        if ((accumulator + shift) * 0x17D < 8) {
            accumulator ^= seed * accumulator;
            drift = 295249612 - (shift >> (value & 31));
        }
        for (int i = 0; i < 2; i++) {
            drift = Integer.rotateLeft(drift, value & 31);
            shift ^= Integer.lowestOneBit(i);
        }
        int result = drift + value * shift;
        int hashResult = accumulator - (seed ^ result);
        // Swaps the halves of result by a 16-bit rotation before XORing in hashResult and shift.
        return Integer.rotateLeft(result, 16) ^ hashResult ^ shift;
    }

    /**
     * Returns the last index among the first 32 elements whose derived verdict equals salt, or -1
     * when none does or data is null.
     */
    public int findMatchIndex(int[] data, int salt) {
        int seedMutator = seed ^ salt;
        int reversed = Integer.reverseBytes(seedMutator);
        int counter = 295249978;
        int mixer = reversed ^ 0x1199283a;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < limit; i++) {
            int[] swivel = new int[3];
            int current = data[i];
            seedMutator -= mixer + seedMutator + (counter - seedMutator);
            swivel[0] = seed ^ mixer;
            swivel[1] = seedMutator << (current & 31);
            swivel[2] = (mixer | seedMutator) ^ mixer & 0x137;

            // The three offsets are applied in array order, and each step reads the seedMutator
            // left by the previous one.
            for (int p : swivel) {
                seedMutator ^= seedMutator - p;
            }

            counter += (seed ^ seedMutator) - Integer.rotateRight(seedMutator, counter & 31);
            mixer ^= counter * counter + Integer.rotateLeft(mixer, mixer & 31);

            int verdict = Integer.rotateLeft(counter, 24) ^ seedMutator ^ mixer;

            // No break, so later matches overwrite earlier ones and the last match wins.
            if (verdict == salt) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns a new byte array of up to 32 bytes, one per input byte, each taken from a state
     * keyed by salt and seed.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int seedKey = salt ^ seed;
        int reflected = Integer.reverseBytes(seedKey);
        int focus = 295249583;
        int pivot = reflected ^ 0x119926af;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[limit];

        for (int i = 0; i < limit; i++) {
            // The byte is widened with sign extension, so (byte) 0x80 is -128 and
            // Integer.highestOneBit of it is Integer.MIN_VALUE.
            byte b = data[i];

            int maskChoice = pivot * pivot & 3;
            switch (maskChoice) {
                case 0 -> seedKey += Integer.rotateRight(seedKey, seedKey & 31);
                case 1 -> pivot += (seedKey | b) ^ seedKey & 0x36B;
                case 2 -> focus = Integer.highestOneBit(b) ^ pivot;
                case 3 -> pivot ^= Integer.rotateRight(pivot, pivot & 31);
                default -> focus ^= Integer.rotateLeft(focus, b & 31);
            }

            int mask = pivot - (seedKey - focus - (focus << (focus & 31)));
            seedKey ^= (mask + focus) * 0xCD + Integer.rotateLeft(seedKey, seedKey & 31);
            pivot = (mask + b) * 501;

            // The cast keeps only the low eight bits of the mix.
            result[i] = (byte) (Integer.rotateLeft(focus, 13) ^ seedKey ^ pivot);
        }

        return result;
    }

    /**
     * Mixes two ints with seed, then XORs the greatest common divisor of two positive numbers
     * built from the inputs and the registers into the result.
     */
    public long mixPairLong(int first, int second) {
        int signalA = first ^ second ^ seed;
        Integer.reverseBytes(signalA);
        int state = signalA + seed;

        int offset = (seed ^ state) + (state + state);
        int value = 295250072;

        for (int i = 0; i < 3; i++) {
            int shift = first & 31;
            value ^= (value >>> shift) - Integer.rotateLeft(value, shift);
            state = offset - seed + (value ^ value);
        }

        Integer.bitCount(seed);
        for (int i = 0; i < 4; i++) {
            state ^= (value << (value & 31)) + (seed + value);
        }

        offset ^= seed ^ offset ^ offset + value;

        // Each signal is the absolute value widened to long plus a byte from the registers plus 1,
        // so both are at least 1 and the gcd loop ends.
        long signal1 = Math.abs((long) first) + (state & 0xFF) + 1L;
        long signal2 = Math.abs((long) second) + (value & 0xFF) + 1L;

        long a = signal1;
        long b = signal2;
        // Euclid's algorithm; with 9 and 6 the pairs go (6, 3), (3, 0), leaving a = 3.
        while (b != 0) {
            long t = b;
            b = a % b;
            a = t;
        }

        // The int mix is widened with sign extension before the XOR, so its sign fills the high
        // half of the long.
        return a ^ (state ^ Integer.rotateLeft(value, 3) ^ offset);
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one output character from
     * 32 to 95.
     */
    public String encodeText(String string) {
        int reversed = Integer.reverse(seed);
        int counter = 295249768;
        int revSeed = reversed ^ 0x11992768;

        if (string == null) {
            string = "";
        }

        int length = Math.min(string.length(), 64);

        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // For "xy" the loop sees 'y' and then 'x'.
            char c = string.charAt(length - 1 - i);

            int temp = counter - (seed * revSeed + (revSeed + c) * 0x295);
            counter = temp - temp * c;

            int rotated = counter << (c & 31);
            int sum = counter + revSeed;

            // The low two bits choose the update; 2 and 3 share the default branch.
            int selector = (sum * 0x31) & 3;
            switch (selector) {
                case 0 -> revSeed ^= sum * 0x165;
                case 1 -> rotated ^= (revSeed | revSeed) ^ revSeed & 0x35A;
                default -> revSeed += (rotated | rotated) ^ rotated & 0x64;
            }

            // Six bits plus 32 give characters from space (32) to underscore (95).
            int out = (rotated ^ Integer.rotateLeft(counter, 9) ^ revSeed) & 63;

            builder.append((char) (out + 32));
        }

        return builder.toString();
    }

    /**
     * Returns one mixed byte per input byte for at most 32 bytes, with state keyed by salt XOR
     * seed.
     */
    public byte[] mixBytes(byte[] inputBytes, int salt) {
        int key = salt ^ seed;
        int bits = Integer.bitCount(key);
        int hash = 295249812;
        int shift = bits ^ 0x11992794;

        // Null input yields an empty array; bytes past index 31 are dropped.
        int limit = inputBytes == null ? 0 : Math.min(inputBytes.length, 32);
        byte[] output = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = inputBytes[i];

            int pair = shift - ((hash ^ b) - Integer.rotateLeft(hash, b & 31));

            // Picks one of four noise formulas from the low two bits of the scaled sum; the byte's
            // sign extension feeds into that sum.
            int selector = ((b + pair) * 0x255) & 3;
            int noise = switch (selector) {
                case 0 -> pair ^ seed;
                case 1 -> pair - (hash + key);
                case 2 -> pair + (key + hash);
                default -> pair ^ (Integer.reverse(hash) ^ hash ^ pair + pair);
            };

            for (int j = 0; j < 2; j++) {
                noise += hash * noise;
                hash -= Integer.lowestOneBit(hash) ^ key;
            }
            shift = noise ^ (noise ^ hash) + Integer.rotateRight(hash, noise & 31);
            hash = hash - key - (shift >>> (key & 31));
            key = key + hash ^ (Integer.reverse(seed) ^ shift);

            // Subtraction binds before XOR, and the cast keeps the low eight bits of the result.
            output[i] = (byte) (Integer.rotateLeft(hash, 4) - shift ^ key);
        }

        return output;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces at positions set by the
     * running state, so joining the pieces gives that prefix reversed.
     */
    public List<String> splitSegments(String input) {
        int state = seed;
        int flux = 0x119926EE ^ Integer.bitCount(state);

        if (input == null) {
            input = "";
        }

        int length = Math.min(input.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // For "abc" the pieces are built from 'c', 'b', 'a' in that order.
            char c = input.charAt(length - 1 - i);
            int op = c & 31;

            int res = Integer.rotateRight(state, op);
            for (int j = 0; j < 3; j++) {
                res += flux - res;
                state += Integer.reverseBytes(seed) ^ res;
            }

            flux = (Integer.reverseBytes(flux) ^ flux) + (flux ^ c) - Integer.rotateLeft(res, op);
            builder.append(c);

            // A piece is closed whenever bit 1 of the mix is clear; each piece holds at least one
            // character.
            boolean splitCondition = ((Integer.rotateLeft(res, 0x1D) ^ state ^ flux) & 2) == 0;
            if (splitCondition) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }

        // Adds the remaining characters after the last split; null or empty input gives an empty
        // list.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }

        return out;
    }

    /**
     * Returns the last index among the first 32 values whose derived check equals target, or -1;
     * the values themselves are read but the check comes only from target, seed and the step
     * count.
     */
    public int findLastIndex(int[] values, int target) {
        int chaos = seed ^ target;
        Integer.bitCount(chaos);

        // Null input gives limit 0 and therefore -1.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int state = 295250116;
        int lastIndex = -1;

        for (int i = 0; i < limit; i++) {
            int val = values[i];
            int phase = 4;
            int extra;

            do {
                int diff = state - state;
                extra = diff + (chaos + diff ^ Integer.rotateLeft(diff, seed & 31));
            } while (--phase > 0);

            int v = state - chaos;
            chaos = extra >> (chaos & 31) ^ Integer.rotateRight(v, seed & 31);
            Integer.highestOneBit(v);

            for (int d = 0; d < 3; d++) {
            }

            state = Integer.rotateLeft(extra, extra & 31) - (chaos ^ extra);
            int check = Integer.rotateLeft(state, 5) + extra ^ chaos;

            // Later matches replace earlier ones, so the result is the highest matching index.
            if (check == target) {
                lastIndex = i;
            }
        }

        return lastIndex;
    }

    /**
     * Scales each of up to 32 doubles by a whole number from 1 to 128 and divides by |bloom| + 1,
     * with the registers carried from element to element.
     */
    public double[] mixDoubles(double[] array) {
        int balance = seed;
        int reversed = Integer.reverse(balance);
        int orbit = 295250026;
        int bloom = reversed ^ 0x1199286a;
        int limit = array == null ? 0 : Math.min(array.length, 32);
        double[] result = new double[limit];

        for (int i = 0; i < limit; i++) {
            // Keeps the low 32 bits of the double's bit pattern, so 2.0 and 1.0, whose patterns
            // have zero low halves, mix in the same key 0.
            int val = (int) Double.doubleToLongBits(array[i]);

            int spun = orbit + ((orbit + val) * 0x2A7 ^ Integer.rotateLeft(bloom, seed & 31));
            orbit = spun + spun ^ (bloom ^ val);

            int spin = 0x3;
            // Runs the body three times, with spin already decremented to 2, 1 and 0 inside.
            while (spin-- > 0) {
                int x = Integer.rotateLeft(bloom, val & 31);
                int y = Integer.rotateLeft(orbit, seed & 31);
                balance = x - y;
                bloom ^= balance - bloom;
            }

            balance ^= (orbit + bloom) * 0x385;
            int branch = (balance + val);
            // A signed comparison; if balance + val wraps, a positive balance can still take the
            // else branch.
            if (branch > val) {
                orbit = (orbit ^ (orbit ^ balance) - (bloom - orbit)) + (bloom - bloom - (balance + bloom) * 0x3E5);
            } else {
                bloom ^= bloom - balance + (seed ^ orbit);
            }

            // Masking to seven bits gives 0..127, so scale ranges from 1.0 to 128.0.
            int result1 = (Integer.rotateLeft(orbit, 13) + bloom ^ balance) & 0x7F;
            double scale = (result1 + 1.0);
            double normalizer = Math.abs((double) bloom) + 1.0;

            // The divisor is at least 1 because the cast to double precedes Math.abs; with scale 4
            // and bloom -1 the input is multiplied by 4 / 2 = 2.
            result[i] = array[i] * scale / normalizer;
        }
        return result;
    }

    /**
     * Emits between 0 and 64 packed longs, each from a step whose state counts down from bound - 1
     * to 0.
     */
    public List<Long> generateHashes(int range) {
        int noiseMask = seed ^ range;
        int bits = Integer.bitCount(noiseMask);
        int pattern = 295249240;
        int layer = bits ^ 0x11992558;

        List<Long> output = new ArrayList<>();
        // Negative ranges give an empty list and ranges above 64 give 64 entries.
        int bound = Math.min(64, Math.max(0, range));

        for (int i = 0; i < bound; i++) {
            // With range 3 the steps use state 2, 1 and 0.
            int state = bound - 1 - i;
            int anchor = pattern ^ Integer.reverseBytes(pattern);

            for (int idx = 0; idx < 4; idx++) {
                if (Integer.rotateLeft(anchor, noiseMask & 31) < 31) {
                    anchor = ((noiseMask | state) ^ noiseMask & 0x325) - (Integer.highestOneBit(noiseMask) ^ noiseMask);
                } else {
                    noiseMask += (anchor | layer) ^ anchor & 0x16D;
                }
            }

            noiseMask += ((anchor | state) ^ anchor & 0xB7) - (anchor - noiseMask);
            if (((noiseMask | anchor) ^ noiseMask & 0x3BA) == state) {
                layer -= layer + seed;
                noiseMask ^= Integer.rotateRight(anchor, seed & 31);
            } else {
                layer -= (layer | anchor) ^ layer & 0x231;
            }
            pattern = anchor ^ (seed ^ layer);

            int value = Integer.rotateLeft(pattern, 3) + layer ^ noiseMask;
            // High half is the mix, low half is pattern masked to 32 bits; the list is autoboxed
            // as Long.
            long packed = ((long) value << 32) ^ (pattern & 0xFFFFFFFFL);
            output.add(packed);
        }
        return output;
    }

    /**
     * Returns a running XOR trail over up to 32 ints, where entry i is the XOR of all packed words
     * from steps 0 to i.
     */
    public long[] accumulateHashes(int[] input) {
        int vector = seed;
        int reversed = Integer.reverseBytes(vector);
        int accumulator = 295249759;
        int veil = reversed ^ 0x1199275f;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        long signature = 0;
        long[] trail = new long[limit];

        for (int idx = 0; idx < limit; idx++) {
            int current = input[idx];

            veil -= accumulator >> (current & 31);
            accumulator -= accumulator + veil - ((accumulator | vector) ^ accumulator & 0x2D3);

            int filter = (vector ^ Integer.reverse(current)) + (veil + accumulator) * 0x141;
            vector = filter + (veil + filter) * 0x29
                    - (Integer.lowestOneBit(accumulator) ^ accumulator ^ Integer.rotateLeft(accumulator, veil & 31));

            // Packs the mix into the high half and accumulator into the low half, then XORs it
            // into signature, so a repeated word cancels its earlier contribution.
            signature ^= ((long) (Integer.rotateLeft(accumulator, 1) + veil ^ vector) << 32) ^ (accumulator & 0xFFFFFFFFL);

            trail[idx] = signature;
        }

        return trail;
    }

    /**
     * Folds the first 64 characters, read forward, with salt and seed into one int.
     */
    public int hashWithSeed(String input, int salt) {
        int seedMix = salt ^ seed;
        int bits = Integer.bitCount(seedMix);
        int spread = 295249255;
        int shape = bits ^ 0x11992567;

        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        for (int i = 0; i < length; i++) {
            // Only each character's low five bits enter, as a rotation distance; 'A' (65) and 'a'
            // (97) both give 1 and so take the same step.
            int shifted = shape + (Integer.rotateRight(seedMix, input.charAt(i) & 31) ^ seedMix >>> (spread & 31));

            // Two passes, with round 1 then 0; highestOneBit of those is 1 and then 0, so the two
            // comparisons differ by at most one bit.
            for (int round = 1; round >= 0; round--) {
                if ((Integer.highestOneBit(round) ^ shifted) >= seedMix) {
                    shifted = shifted * seedMix ^ (Integer.reverse(seedMix) ^ seedMix);
                } else {
                    shifted += (shifted + seedMix) * 0x37;
                }
            }

            spread ^= Integer.rotateLeft(spread, seedMix & 31);
            shape = shifted + shifted * seed;
            seedMix = seedMix + ((spread >> (spread & 31)) + (seedMix ^ seed)) - (Integer.lowestOneBit(seed) ^ spread);
        }

        // Empty input leaves the registers at their salt- and seed-derived starts.
        return Integer.rotateLeft(spread, 29) ^ seedMix ^ shape;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, with phase and anchor carried between
     * elements so each output depends on all earlier inputs.
     */
    public int[] transformInts(int[] input) {
        int base = seed;
        int reversed = Integer.reverseBytes(base);
        int anchor = 295249506;
        int phase = reversed ^ 0x11992662;
        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[length];

        for (int i = 0; i < length; i++) {
            int val = input[i];

            // The do-while body runs three times: once before the first test and again while
            // --iter gives 2 and 1.
            int iter = 3;
            do {
                phase += phase - base;
                anchor = (anchor >> (anchor & 31)) - Integer.rotateRight(anchor, base & 31);
            } while (--iter > 0);

            // Addition and subtraction bind before XOR, so this subtracts (base + val) XOR (base -
            // val).
            anchor -= base + val ^ base - val;
            int chaos = phase + base;

            int recursion = 1;
            // Runs once, since the test sees 1 before the decrement.
            while (recursion-- > 0) {
                chaos += Integer.rotateLeft(chaos, val & 31);
                anchor ^= chaos - anchor;
            }

            phase = chaos - (chaos << (chaos & 31));
            int hashed = Integer.rotateLeft(anchor, 3) - phase ^ base;

            // Subtraction binds before XOR, so the rotated anchor minus phase is XORed with base.
            output[i] = hashed;
        }

        return output;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one packed long, skipping null rows.
     */
    public long hashNested(int[][] data) {
        int zone = seed;
        int reversed = Integer.reverseBytes(zone);
        int orbit = 295249983;
        int drift = reversed ^ 0x1199283f;
        // A null array gives zero levels and the packed starting registers.
        int levels = data == null ? 0 : Math.min(data.length, 16);

        for (int level = 0; level < levels; level++) {
            int[] row = data[level];
            if (row == null) {
                continue;
            }

            int entries = Math.min(row.length, 16);
            for (int i = 0; i < entries; i++) {
                int val = data[level][i];

                orbit += zone * drift - (orbit - val);
                zone = orbit * drift + Integer.rotateLeft(drift, seed & 31) + val;

                // Shift binds before AND, so drift shifted by the value's low five bits supplies
                // the two selector bits; 2 and 3 share the default branch.
                int bit = drift >> (val & 31) & 3;
                switch (bit) {
                    case 0 -> drift += ((drift | orbit) ^ drift & 0xB5) - (orbit + orbit) * 0x213;
                    case 1 -> orbit -= zone << (seed & 31);
                    default -> drift = drift - val - (drift >>> (orbit & 31));
                }
            }
        }

        int axisFlip = Integer.rotateLeft(orbit, 24);
        int result = axisFlip + drift ^ zone;

        // High half is the combined mix, low half is orbit masked to 32 bits.
        return ((long) result << 32) ^ (orbit & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 64 characters, read from last to first, to one output character from
     * 32 to 95.
     */
    public String mixText(String input) {
        int orbit = seed;
        int reversed = Integer.reverse(orbit);
        int base = 295249842;
        int drift = reversed ^ 0x119927B2;

        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);

        StringBuilder result = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // For "hi" the loop sees 'i' and then 'h'.
            char ch = input.charAt(length - 1 - i);
            int mixed = orbit ^ base + base;
            int rot = Integer.rotateLeft(base, drift & 31) & 3;
            switch (rot) {
                case 0 -> drift -= mixed - mixed + (Integer.reverseBytes(mixed) ^ mixed);
                case 1 -> drift ^= mixed;
                case 2 -> mixed -= ch;
                default -> drift ^= ((drift | ch) ^ drift & 0x36E) + (base - ch);
            }

            int offset;
            // A signed comparison between the rotated drift and base decides whether mixed is
            // rebuilt from base.
            if (Integer.rotateRight(drift, ch & 31) <= base) {
                mixed = (base << (drift & 31)) + Integer.rotateLeft(base, seed & 31);
                offset = drift ^ base;
            } else {
                offset = base - seed;
            }
            orbit = mixed + offset;
            int spun = base + (seed + orbit ^ (base ^ drift));
            base = spun + drift * spun + ((orbit ^ drift) - (ch + drift) * 0x263);
            // Six bits plus 32 keep the output from space (32) to underscore (95).
            result.append((char) (((Integer.rotateLeft(base, 0x16) + drift ^ orbit) & 0x3F) + 32));
        }

        return result.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces whose joined text is
     * that prefix reversed.
     */
    public String[] splitTokens(String text) {
        int spread = seed;
        int reversed = Integer.reverseBytes(spread);
        int focus = 295250008;
        int mask = reversed ^ 0x11992858;

        if (text == null) {
            text = "";
        }

        int length = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < length; i++) {
            // For "abc" the buffer receives 'c', then 'b', then 'a'.
            char ch = text.charAt(length - 1 - i);

            spread -= focus & 0x2AA ^ (focus | seed);
            int shift = spread & 31;

            int temp = spread * ch + (spread >> shift);
            mask ^= seed * mask;

            // Counts down 3, 2, 1, comparing the masked value with each count.
            for (int cycle = 3; cycle > 0; cycle--) {
                if (((mask | spread) ^ mask & 0x1AF) < cycle) {
                    temp ^= temp - temp;
                } else {
                    mask += mask - seed;
                }
            }

            focus = temp - (Integer.rotateRight(mask, shift) + (temp + ch));
            if ((Integer.reverseBytes(focus) ^ mask) > mask) {
                spread = (spread ^ focus) + ((mask | focus) ^ mask & 0x3A2) ^ (Integer.reverseBytes(ch) ^ mask);
            } else {
                focus += mask + ch ^ Integer.rotateRight(mask, shift);
            }

            buffer.append(ch);

            // The mask 0x5 tests bits 0 and 2; a split happens only when both are clear.
            int mix = (Integer.rotateLeft(focus, 31) + mask ^ spread) & 0x5;
            if (mix == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Adds the tail after the last split; null or empty input gives an empty array.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a hex index from 0 to 31,
     * so one word can be spread over several keys.
     */
    public Map<String, Integer> countOccurrencesHashed(String[] data) {
        int horizon = seed;
        int reversed = Integer.reverseBytes(horizon);
        int anchor = 295249658;
        int reborn = reversed ^ 0x119926FA;
        int total = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> frequency = new LinkedHashMap<>();

        for (int i = 0; i < total; i++) {
            String token = data[i];
            int code = token == null ? 0 : token.hashCode();
            int count = 1;

            int pulse = 0x1;
            // Runs once, with pulse already decremented to 0 inside the body.
            while (pulse-- > 0) {
                if (anchor + pulse < reborn) {
                    horizon += reborn * anchor;
                } else {
                    reborn += Integer.rotateLeft(horizon, reborn & 31);
                }
            }

            anchor -= reborn + seed;
            int spin = (code + horizon) * 0xD9;
            int swing = 0x2;
            do {
                horizon = Integer.rotateRight(horizon - ((anchor << (seed & 31)) - (anchor + anchor) * 0x1E9), anchor & 31);
            } while (--swing > 0);

            reborn = anchor ^ spin ^ spin * anchor ^ spin;
            int index = (Integer.rotateLeft(anchor, 20) ^ horizon ^ reborn) & 31;
            // A null entry contributes the empty string, so its key is just the hex index, such as
            // "1f" for 31.
            String signature = (data[i] == null ? "" : data[i].trim()) + Integer.toHexString(index);
            Integer existing = frequency.get(signature);
            // A repeat key stores the previous count plus 1; the LinkedHashMap keeps first-seen
            // key order.
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            frequency.put(signature, count);
        }

        return frequency;
    }
}
