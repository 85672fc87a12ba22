/*
 * Deterministically scrambles ints, longs, doubles, bytes, strings, maps and arrays with wrapping
 * 32-bit arithmetic keyed by the mutable seed field, turning them into hashes, packed longs,
 * scaled copies, histograms, buckets, tallies, split pieces or sorted derived values. Each method
 * builds its own local state, key and mix words from seed and a fixed start value. It then folds
 * the input in element by element, with arrays capped at 32 entries, strings at 64 chars and
 * matrices at 16 by 16, and forms its output from rotations and XORs of those words. No method
 * writes a field or calls another, so seed is the only link between them. Apart from
 * mixWithHelper, which first passes its argument through Mixer2, the same seed and input give the
 * same output on every call.
 */
package app.hash107;

import app.hash53.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * All mixing variables are locals of each method, so calls do not affect one another; a result
 * depends only on its arguments and the value of seed at the time of the call.
 */
public final class HashMixer12 {
    public final long baseKey = 206986513L;
    /**
     * Read by the methods but never assigned by them; setting it to another value changes the
     * output of every later call, so stored results are comparable only when produced under the
     * same seed.
     */
    public int seed = 36389;

    /**
     * Returns the index of the last element whose derived per-position value equals target, or -1
     * if none matches or values is null or empty. Later matches overwrite found, so with matches
     * at 3 and 7 the result is 7.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = seed ^ target;
        int bitCount = Integer.bitCount(key);
        int state = 206986912;
        int mix = bitCount ^ 0xc565ea0;
        // A null array is treated as empty, and elements from index 32 on are never examined.
        int count = values == null ? 0 : Math.min(values.length, 32);

        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // In Java & binds tighter than ^, so each term reads (seed | state) ^ (state & 0x45)
            // and (state | value) ^ (state & 0x26b).
            int step = state + (((seed | state) ^ state & 0x45) + ((state | value) ^ state & 0x26b));
            mix ^= key * step;
            // Masking with 3 keeps the selector in 0..3, so value 3 goes to the default branch.
            switch (Integer.rotateLeft(key, mix & 0x1f) & 3) {
                case 0:
                    mix += mix << (key & 0x1f) ^ (Integer.reverseBytes(value) ^ mix);
                    break;
                case 1:
                    mix += key - value + (value + mix) * 245;
                    break;
                case 2:
                    mix -= step + mix ^ Integer.rotateLeft(mix, key & 0x1f);
                    break;
                default:
                    Integer.reverse(seed);
                    break;
            }
            // The state for the next element is built from this element's mix, so the outcome at
            // each position depends on every earlier element as well.
            state = Integer.reverseBytes(key) ^ mix ^ (key + mix) * 437;
            // Subtraction binds tighter than ^, so the compared value is (rotateLeft(state, 15) -
            // mix) ^ key; a match is an equality on this derived word, not on the element itself.
            if ((Integer.rotateLeft(state, 15) - mix ^ key) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns a copy of at most the first 32 values, each multiplied by a factor (n + 1) / (|key|
     * + 1) with n in 0..127. The mixing words are built only from seed and the element position,
     * so any two inputs of equal length receive the same factors. A null input gives an empty
     * array.
     */
    public double[] scaleValues(double[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206986707;
        int key = bitCount ^ 0xc565dd3;
        int count = input == null ? 0 : Math.min(input.length, 32);

        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            state -= key - acc;
            int mixed = acc ^ (seed ^ state) - state * acc;
            int folded = mixed + (mixed + key) * 619;
            int round = 3;
            // The do-while runs exactly three times, with round equal to 3, 2 and 1.
            do {
                if (Integer.rotateRight(folded, state & 0x1f) == round) {
                    state += seed * key;
                } else {
                    key ^= seed + state;
                }
            } while (--round > 0);
            acc = folded ^ seed * folded;
            // The 0x7f mask limits the numerator to 1..128, and casting key to double before
            // Math.abs lets key = Integer.MIN_VALUE become 2147483648.0 rather than staying
            // negative. The denominator is at least 1, so there is no division by zero; NaN or
            // infinite inputs carry through the multiplication.
            result[index] = input[index] * (((Integer.rotateLeft(state, 31) - key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Counts the first 32 elements under keys made of the trimmed text plus a hex suffix, with
     * null elements contributing an empty base. The LinkedHashMap keeps keys in first-seen order,
     * and a repeated key raises its tally. The suffix sequence comes from seed and position alone.
     */
    public Map<String, Integer> tallyTrimmedHex(String[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206986751;
        int key = reverse ^ 0xc565dff;
        int count = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String element = input[index];
            if (element != null) {
                element.hashCode();
            }
            state += key ^ key;
            int shifted = acc + (acc >> (key & 0x1f));
            int branch = (Integer.reverse(key) ^ key) & 3;
            int tally = 1;
            // branch is masked into 0..3, so this condition holds only when branch is 3.
            if (branch != 0 && branch != 1 && branch != 2) {
                state = shifted & 0x225 ^ (seed | shifted) ^ state;
            }
            int blended = state ^ seed;
            int folded = blended + ((seed + blended) * 365 ^ state + blended);
            acc = folded - (folded - state ^ ((folded | key) ^ folded & 0x1e1));
            // The suffix is toHexString of a value in 0..31, so it is one or two chars ("7",
            // "1a"). Because its length varies, "a" with suffix "1f" and "a1" with suffix "f" both
            // give "a1f" and share one tally.
            String mapKey = (element == null ? "" : element.trim()) + Integer.toHexString((Integer.rotateLeft(state, 8) ^ acc ^ key) & 0x1f);
            // A first occurrence finds no previous entry and keeps tally 1; each repeat stores the
            // previous count plus one.
            Integer previous = result.get(mapKey);
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            result.put(mapKey, tally);
        }
        return result;
    }

    /**
     * Builds the same kind of trimmed-text-plus-hex-suffix tally as tallyTrimmedHex, but feeds
     * each element's hashCode into the mixing, with 0 for null. The suffix therefore depends on
     * content and position as well as seed.
     */
    public Map<String, Integer> tallyHashedStrings(String[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206986568;
        int key = reverseBytes ^ 0xc565d48;
        int count = input == null ? 0 : Math.min(input.length, 32);

        Map<String, Integer> result = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String element = input[index];
            int hash;
            if (element == null) {
                hash = 0;
            } else {
                hash = element.hashCode();
            }
            for (int round = 0; round < 3; round++) {
                // (key + round) * 37 wraps on overflow, so the comparison with acc can switch
                // sides for large keys; with round 0..2 the loop runs three times.
                if ((key + round) * 37 >= acc) {
                    acc += acc ^ hash;
                } else {
                    state -= acc - seed + (seed ^ state);
                }
            }
            int mixed = acc + ((key ^ state) - ((acc | hash) ^ acc & 0x179));
            int folded = mixed + (mixed ^ state ^ (Integer.reverseBytes(mixed) ^ mixed));
            // (state ^ state) is zero, so the last term is just the negated rotation of state by
            // the low five bits of the hash.
            int spread = (folded >> (folded & 0x1f)) + folded * state + ((state ^ state) - Integer.rotateLeft(state, hash & 0x1f));
            for (int round = 0; round < 3; round++) {
                spread += seed ^ state;
            }
            acc = (spread + key ^ spread >>> (spread & 0x1f)) + spread;
            // As in tallyTrimmedHex, the suffix is one or two lowercase hex digits taken from a
            // value in 0..31.
            String mapKey = (element == null ? "" : element.trim()) + Integer.toHexString((Integer.rotateLeft(state, 9) + key ^ acc) & 0x1f);
            Integer previous = result.get(mapKey);
            int tally = 1;
            if (previous != null) {
                tally = 1 + previous.intValue();
            }
            result.put(mapKey, tally);
        }
        return result;
    }

    /**
     * Produces min(64, max(0, input)) packed longs, so zero or negative input yields an empty list
     * and anything over 64 yields 64. Each step updates key, state and mix from the previous step,
     * so every long depends on all earlier ones.
     */
    public List<Long> generateLongs(int input) {
        int key = seed ^ input;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206986747;
        int mix = reverseBytes ^ 0xc565dfb;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));

        for (int index = 0; index < limit; index++) {
            // remaining counts down from limit - 1 to 0, so the last iteration mixes in zero.
            int remaining = limit - 1 - index;
            int step = state - ((mix ^ key) - (state ^ remaining));
            state = (Integer.highestOneBit(seed) ^ step) - (step ^ mix) + (Integer.reverseBytes(mix) ^ key);
            int squared = state - key ^ key * key;
            int sum = mix + state;
            key = squared ^ (squared * remaining ^ sum);
            // The & 3 mask keeps the selector in 0..3.
            switch ((Integer.bitCount(state) ^ mix) & 3) {
                case 0:
                    state += (Integer.lowestOneBit(remaining) ^ key) + sum * 335;
                    break;
                case 1:
                    mix = mix >>> (mix & 0x1f) ^ (Integer.bitCount(seed) ^ key);
                    break;
                case 2:
                    key = Integer.rotateRight(mix, seed & 0x1f) + (Integer.bitCount(key) ^ mix);
                    break;
                case 3:
                    mix = (key + state) * 161 - (mix & 0xc9 ^ (mix | state));
                    break;
                default:
                    state += (seed + state) * 639;
                    break;
            }
            // Shift binds tighter than ^ and & tighter than ^, so the high word is
            // (rotateLeft(state, 7) + mix) ^ key and the low word is state read as unsigned. For
            // example state = -1 gives a low word of 0xffffffff without sign bits spilling into
            // the high word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 7) + mix ^ key) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Splits the first 64 chars, visited backwards, into pieces and cuts after any char where bit
     * 1 of the derived word is clear. For input "abc" the chars are taken as c, b, a, so the
     * joined pieces give the reversed prefix. The cut points come from seed and position alone,
     * and null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206986817;
        int key = bitCount ^ 0xc565e41;
        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            // For a 100-char input limit is 64, so this reads indexes 63 down to 0 and never
            // touches chars 64..99.
            char ch = input.charAt(limit - 1 - index);
            int mixed = key ^ (state + key ^ (Integer.lowestOneBit(state) ^ state));
            int shifted = acc - (acc << (acc & 0x1f));
            key = mixed ^ state * state + (state + shifted) * 399;
            acc = shifted + seed * key;
            Integer.highestOneBit(ch);
            Integer.reverse(acc);
            // The assignment does not read state, so after both rounds state is key rotated right
            // by the low five bits of acc.
            for (int round = 0; round < 2; round++) {
                state = Integer.rotateRight(key, acc & 0x1f);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 24) + key ^ acc) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes any chars after the last cut; every piece holds at least one char, so no empty
        // strings are produced.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Yields min(64, max(0, input)) packed longs like generateLongs but with a different update
     * chain, which mixes the loop index into each step. Negative input gives an empty list.
     */
    public List<Long> deriveLongs(int input) {
        int key = seed ^ input;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206986642;
        int mix = reverseBytes ^ 0xc565d92;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));

        for (int index = 0; index < limit; index++) {
            int rounds = 1;
            while (rounds-- > 0) {
                // & binds before ^, so the test is ((mix | key) ^ (mix & 0x49)) != state; the
                // while loop runs once per element.
                if (((mix | key) ^ mix & 0x49) != state) {
                    mix += (state ^ state) - (key - key);
                } else {
                    mix -= Integer.rotateRight(state, key & 0x1f);
                }
            }
            int mixed = key + (state + state ^ mix * index);
            // (mixed + seed) * 219 wraps on overflow, so the comparison with mixed is on 32-bit
            // values.
            if ((mixed + seed) * 219 != mixed) {
                state = (mixed | mix) ^ mixed & 0x1c;
            } else {
                mix -= (mix + state) * 783;
            }
            mix = mix - seed ^ (state ^ state);
            int folded = mixed - (state - mix) + ((Integer.reverseBytes(seed) ^ state) + (seed + mix) * 157);
            key = folded + (mix << (folded & 0x1f));
            // Packs (rotateLeft(state, 16) + mix) ^ key into the high word and state, unsigned,
            // into the low word.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 16) + mix ^ key) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Copies the map, renaming each key to prefix + key text + hex suffix and turning each value
     * into String.valueOf(value), so null keys and values become "null". A null map gives an empty
     * result and a null prefix counts as "". The order follows the input's iteration, and when two
     * entries produce the same new key the later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206987054;
        int key = reverse ^ 0xc565f2e;

        Map<String, String> result = new LinkedHashMap<>();
        if (input == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hashCode = name.hashCode();
            // acc << (acc & 0x1f) uses only the low five bits as the shift count, matching Java's
            // own rule for int shifts.
            acc += (key + key) * 361 + (acc << (acc & 0x1f));
            key += Integer.highestOneBit(key) ^ key;
            state = (state + state) * 109;
            // Shift binds tighter than &, so this is (state >>> (key & 0x1f)) & 3, a value in
            // 0..3; the key's hashCode enters only through the default branch.
            switch (state >>> (key & 0x1f) & 3) {
                case 0:
                    state = seed + key;
                    break;
                case 1:
                    state += acc * key;
                    break;
                default:
                    key = hashCode + state;
                    break;
            }
            // toHexString prints the full int unsigned, giving 1 to 8 lowercase digits; -1 becomes
            // "ffffffff".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(state, 29) ^ acc ^ key),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Folds at most the first 32 longs into one packed long, visiting them from last to first. A
     * null or empty array returns a value built from the initial words only.
     */
    public long foldLongs(long[] input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206987230;
        int key = bitCount ^ 0xc565fde;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int index = 0; index < count; index++) {
            long value = input[count - 1 - index];
            // XORs the high half into the low half and keeps 32 bits; 0x0000000100000002 folds to
            // 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int mixed = key ^ key * key;
            state += (Integer.reverseBytes(acc) ^ mixed) + (seed + mixed) * 65;
            int rounds = 1;
            while (rounds-- > 0) {
                state -= Integer.rotateRight(state, folded & 0x1f);
                mixed = mixed + mixed + ((state | mixed) ^ state & 0x259);
            }
            key = mixed ^ (Integer.reverseBytes(seed) ^ state ^ (acc + seed) * 685);
            // Two multiplications leave acc * seed * seed, wrapping; with seed 0 acc becomes 0 for
            // the rest of the loop.
            for (int round = 0; round < 2; round++) {
                acc *= seed;
            }
        }
        // High word (rotateLeft(state, 2) ^ acc ^ key), low word state as unsigned.
        return (long) (Integer.rotateLeft(state, 2) ^ acc ^ key) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Returns one char per position of the first 64, each in 32..95 (space to underscore) because
     * the value is masked to 0..63 and offset by 32. The chars come from seed and position alone,
     * so the output for a given seed is fixed by the input's length. Null counts as empty.
     */
    public String encodeChars(String input) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206987360;
        int key = bitCount ^ 0xc566060;
        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            input.charAt(limit - 1 - index);
            int diff = acc - (key + acc);
            acc = diff + ((state + key) * 543 - ((state | diff) ^ state & 0x146));
            for (int round = 0; round < 2; round++) {
                // Shift binds tighter than ^, so the subtracted term is ((acc + acc) * 827) ^ (key
                // >>> (seed & 0x1f)); it is applied twice.
                state -= (acc + acc) * 827 ^ key >>> (seed & 0x1f);
            }
            key = seed + acc;
            builder.append((char) (((Integer.rotateLeft(state, 19) ^ acc ^ key) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces, cutting after a char when bit 1 of
     * the derived word is clear. Unlike splitChunks, each char feeds into state, so the cut points
     * depend on the text.
     */
    public String[] splitSegments(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206986634;
        int key = reverse ^ 0xc565d8a;
        if (input == null) {
            input = "";
        }

        int limit = Math.min(input.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int mixed = ((acc | seed) ^ acc & 0x184) - (key >> (acc & 0x1f));
            key = mixed - (((state | state) ^ state & 0x27e) + (mixed - seed));
            int shift = state & 0x1f;
            int step = state + (key >>> shift ^ acc >>> shift);
            acc ^= step - step;
            // bitCount(seed) ^ step differs from step exactly when bitCount(seed) is nonzero, so
            // any nonzero seed, such as 36389, always takes the first branch and only seed 0 takes
            // the else branch.
            if ((Integer.bitCount(seed) ^ step) != step) {
                state = step + (step - ch + (step ^ key));
                acc -= state + acc;
            } else {
                state = step - Integer.rotateLeft(key, ch & 0x1f);
            }
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 8) - key ^ acc) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the trailing chars after the last cut so the pieces joined together equal the
        // scanned prefix.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /**
     * Returns a byte array of length min(len, 32), each byte being the low 8 bits of a mixed int.
     * modifier enters through key, and a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int modifier) {
        int key = modifier ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206986719;
        int mix = reverseBytes ^ 0xc565ddf;
        int count = input == null ? 0 : Math.min(input.length, 32);

        byte[] result = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = input[index];
            int shift = mix & 0x1f;
            Integer.rotateRight(state, shift);
            Integer.reverseBytes(value);
            // None of the loop's right-hand words change inside it, so key grows by four times the
            // same amount.
            for (int round = 0; round < 4; round++) {
                key += (Integer.lowestOneBit(seed) ^ state) - (Integer.highestOneBit(mix) ^ state);
            }
            state -= Integer.rotateRight(mix, shift);
            int diff = mix - (seed + key);
            // value is sign-extended to int before bitCount, so byte -1 counts 32 bits while 0x7f
            // counts 7.
            mix = diff - (Integer.bitCount(value) ^ diff);
            // The (byte) cast keeps only the low 8 bits of (rotateLeft(state, 5) - mix) ^ key.
            result[index] = (byte) (Integer.rotateLeft(state, 5) - mix ^ key);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, carrying acc and state from one element to
     * the next, so every output depends on all earlier inputs.
     */
    public int[] mixInts(int[] input) {
        int acc = seed;
        int state = 0xc5660b3 ^ Integer.bitCount(acc);
        int count = input == null ? 0 : Math.min(input.length, 32);

        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = input[index];
            // Only the low five bits of value set the shift, so values 3 and 35 shift acc by the
            // same amount.
            int shifted = acc >>> (value & 0x1f);
            acc -= shifted + value ^ Integer.rotateRight(state, acc & 0x1f);
            int mixed = shifted + seed;
            int round = 3;
            switch (((acc | value) ^ acc & 0x2e8) & 3) {
                case 0:
                    acc = (mixed ^ state) + seed * state;
                    break;
                case 1:
                    // value ^ state XORed into state leaves state equal to value.
                    state ^= value ^ state;
                    break;
                case 2:
                    mixed -= Integer.rotateLeft(mixed, acc & 0x1f) - (mixed - acc);
                    break;
                case 3:
                    // mixed ^ highestOneBit(acc) ^ mixed leaves mixed equal to highestOneBit(acc),
                    // a single bit or 0.
                    mixed ^= Integer.highestOneBit(acc) ^ mixed;
                    break;
                default:
                    state += seed + acc - ((acc | state) ^ acc & 0x29a);
                    break;
            }
            // Runs three times, each round feeding the new acc into state.
            do {
                acc -= state >>> (seed & 0x1f);
                state ^= Integer.lowestOneBit(seed) ^ acc;
            } while (--round > 0);
            result[index] = Integer.rotateLeft(mixed, 17) - state ^ acc;
        }
        return result;
    }

    /**
     * Combines two ints into one. first and second enter key only through XOR, but first is also
     * used on its own in the first update and in some selector branches, so swapping the arguments
     * does not in general give the same result.
     */
    public int combinePair(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206987211;
        int mix = reverseBytes ^ 0xc565fcb;
        // key ^ key is 0, so cleared adds nothing in the expressions below.
        int cleared = key ^ key;
        for (int round = 0; round < 2; round++) {
            int step = state ^ (cleared ^ first) + state * mix;
            state = step + ((seed + step) * 53 ^ (step + step) * 543);
        }
        // Only the low five bits of mix set the rotation distance.
        int rotateRight = Integer.rotateRight(state, mix & 0x1f);
        int offset = cleared + (mix + seed) * 187;
        int result;
        switch ((offset + offset) * 399 & 3) {
            case 0:
                result = rotateRight - (offset - first);
                break;
            case 1:
                result = (rotateRight + seed) * 553 + Integer.rotateRight(offset, seed & 0x1f);
                break;
            case 2:
                result = rotateRight ^ (Integer.highestOneBit(seed) ^ rotateRight);
                break;
            default:
                result = rotateRight - (offset - first ^ seed * mix);
                break;
        }
        return Integer.rotateLeft(result, 21) ^ offset ^ mix;
    }

    /**
     * Returns the first 32 elements converted into derived ints and sorted, not the original
     * values. Each derived value mixes the element with state carried from earlier elements. A
     * null or empty array gives an empty result.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int acc = seed;
        Integer.reverse(acc);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int state = 206986951;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // acc ^ (acc & 0x31) clears bits 0, 4 and 5 of acc and keeps the rest.
            int mixed = (acc | acc) ^ acc & 0x31;
            int rotateRight = Integer.rotateRight(mixed, state & 0x1f);
            state += rotateRight + (acc << (seed & 0x1f));
            acc = acc - (mixed + acc ^ seed + state) ^ (Integer.reverse(mixed) ^ state);
            // + binds tighter than ^, so the stored value is acc ^ (rotateLeft(state, 22) + (value
            // ^ state)).
            result[index] = acc ^ Integer.rotateLeft(state, 22) + (value ^ state);
        }
        // selection sort
        for (int pos = 0; pos < count; pos++) {
            int best = pos;
            for (int other = pos + 1; other < count; other++) {
                // The strict comparison keeps the first of equal candidates. descending flips it
                // to pick the largest, giving O(n²) comparisons for at most 32 elements.
                if (descending ? result[other] > result[best] : result[other] < result[best]) {
                    best = other;
                }
            }
            // Swaps even when best equals pos, which leaves the array unchanged.
            int swap = result[pos];
            result[pos] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Hashes one int under seed. The low five bits of value set the right shift of the base word,
     * and value is mixed in again in the final fold.
     */
    public int mixSingle(int value) {
        int key = seed ^ value;
        int mix = Integer.bitCount(key) ^ 0xc565e5d;
        int base = 206986845 + key;
        // Addition binds tighter than >>, so the whole sum is arithmetically shifted right by
        // value & 0x1f, which keeps the sign bit.
        int shifted = base + (mix - seed - ((base | mix) ^ base & 0x394)) >> (value & 0x1f);
        int rounds = 3;
        // rounds-- > 0 starting from 3 runs the body three times.
        while (rounds-- > 0) {
            mix += (seed | mix) ^ mix & 0x20d ^ (mix ^ seed);
            key += ((shifted | shifted) ^ shifted & 0x215) - (key + mix) * 505;
        }
        int folded = key + (Integer.rotateRight(mix, seed & 0x1f) + key * key) - ((seed ^ mix) - ((value | mix) ^ mix & 0x52));
        return Integer.rotateLeft(shifted, 7) ^ folded ^ mix;
    }

    /**
     * Builds a 9-bin histogram from the first 64 chars. Each char adds a weight of 1 to 4 to one
     * bin, so the totals sum to between limit and 4 * limit, and null or empty text gives all
     * zeros.
     */
    public int[] histogramNine(String input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206987218;
        int key = reverse ^ 0xc565fd2;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] counts = new int[9];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int mixed = acc - (state + key ^ ((acc | state) ^ acc & 0x74));
            int step = key + mixed - (mixed + seed) * 855;
            key += step - ch;
            acc = (key >>> (key & 0x1f)) + (step - seed);
            // The subtraction wraps, so this comparison is on 32-bit values, not on mathematical
            // differences.
            if (state - key < acc) {
                key += Integer.rotateRight(state, state & 0x1f);
                state ^= Integer.rotateLeft(state, seed & 0x1f);
            } else {
                acc = acc & 0x4b ^ (acc | key);
            }
            // Masking with 0x7fffffff clears the sign bit so % 9 stays in 0..8; for a derived
            // value of 20 the bin is 2.
            counts[((Integer.rotateLeft(state, 6) ^ acc ^ key) & 0x7fffffff) % 9] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups the first 32 elements into buckets 0..15, storing value ^ key, where key is the one
     * updated for this element. Only buckets that receive something appear, and the LinkedHashMap
     * lists them in first-use order.
     */
    public Map<Integer, List<Integer>> bucketBySixteen(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206987137;
        int key = reverse ^ 0xc565f81;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // state -= state - key sets state to key, so whenever key * value differs from state
            // the old state is replaced by key.
            if (key * value != state) {
                state -= state - key;
            }
            int product = acc * state;
            key = product << (state & 0x1f);
            int round = 2;
            // The do-while runs twice, with round 2 then 1.
            do {
                if (((seed | state) ^ state & 0x22f) == 12) {
                    state ^= Integer.rotateRight(key, product & 0x1f);
                } else {
                    product += key * state;
                }
            } while (--round > 0);
            acc = product - (state * product - (key >>> (state & 0x1f)));
            // Clearing the sign bit before % 16 keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(state, 22) - key ^ acc) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars of text, read from last to first, under salt and seed. Null or
     * empty text returns a value built from the initial words only.
     */
    public int hashReversed(String text, int salt) {
        int key = salt ^ seed;
        int reverse = Integer.reverse(key);
        int state = 206987160;
        int mix = reverse ^ 0xc565f98;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix += Integer.rotateRight(mix, seed & 0x1f);
            int step = key + (Integer.rotateRight(mix, key & 0x1f) ^ seed + mix);
            state -= (mix + ch) * 965 + (state ^ step);
            for (int round = 0; round < 3; round++) {
                // The rotation distance is state's own low five bits, and each of the three rounds
                // chooses its update by comparing against step.
                if (Integer.rotateLeft(state, state & 0x1f) <= step) {
                    mix ^= Integer.reverseBytes(ch) ^ state;
                } else {
                    mix -= ((state | round) ^ state & 0x352) + (state ^ mix);
                }
            }
            key = step - (step + state) * 623;
        }
        return Integer.rotateLeft(state, 11) - mix ^ key;
    }

    /**
     * Returns the last index among the first 32 positions where the derived word equals target, or
     * -1 when none matches or values is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int key = seed ^ target;
        int reverse = Integer.reverse(key);
        int state = 206987087;
        int mix = reverse ^ 0xc565f4f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int shift = key & 0x1f;
            // Only the low five bits of key set the rotation.
            if (Integer.rotateLeft(mix, shift) != state) {
                mix = Integer.rotateLeft(state, shift) - (state ^ key);
                state -= (key & 0xf0 ^ (key | state)) - Integer.rotateLeft(mix, state & 0x1f);
            } else {
                mix = state - mix - (mix ^ state);
            }
            int product = (mix ^ state ^ state >>> (seed & 0x1f)) * state;
            int stateShift = state & 0x1f;
            int spread = product + Integer.rotateRight(state, stateShift);
            int rounds = 1;
            // The while loop runs once per element.
            while (rounds-- > 0) {
                spread = spread - Integer.rotateRight(spread, spread & 0x1f) - (mix + mix);
            }
            key = Integer.rotateRight(mix, stateShift);
            state -= state + key - (Integer.bitCount(mix) ^ mix);
            // ^ is left-associative, so this compares rotateLeft(state, 14) ^ key ^ mix with
            // target; a later match replaces found.
            if ((Integer.rotateLeft(state, 14) ^ key ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 chars of text, read backwards, under salt and seed. Each char passes
     * through four state/mix rounds and four key/state rounds before the next one.
     */
    public int foldReversedChars(String text, int salt) {
        int key = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206986738;
        int mix = reverseBytes ^ 0xc565df2;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            mix -= mix + key ^ state + mix;
            int sum = ch + state;
            key = key + sum ^ mix - seed;
            int scaled = state ^ sum * 249;
            // scaled ^ scaled is 0, so state becomes reverseBytes(mix) ^ key.
            state = (Integer.reverseBytes(mix) ^ key) - (scaled ^ scaled);
            for (int round = 0; round < 4; round++) {
                state += (key ^ mix) - state * state;
                mix += Integer.reverseBytes(state) ^ state;
            }
            int rounds = 4;
            // rounds is tested before it is decremented, so the body sees rounds as 3, 2, 1 and 0.
            while (rounds-- > 0) {
                if (mix * key >= key) {
                    state += (Integer.bitCount(seed) ^ key) - (key + key);
                } else {
                    key ^= (mix >>> (key & 0x1f)) + (key + rounds) * 41;
                }
            }
        }
        return Integer.rotateLeft(state, 12) + mix ^ key;
    }

    /**
     * Scales the first 32 values like scaleValues, with factors (n + 1) / (|key| + 1), n in
     * 0..127, drawn from another update chain. These too depend only on seed and position, not on
     * the values.
     */
    public double[] rescaleValues(double[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206986702;
        int key = reverseBytes ^ 0xc565dce;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            Double.doubleToLongBits(input[index]);
            int step = key - Integer.rotateRight(state, acc & 0x1f);
            state -= seed + step;
            int round = 4;
            // Four rounds, with round going 4, 3, 2, 1; each round's test compares state - round
            // with step.
            do {
                if (state - round != step) {
                    state = state & 0x60 ^ (state | acc);
                } else {
                    state -= step + acc ^ Integer.rotateLeft(step, round & 0x1f);
                }
            } while (--round > 0);
            int mixed = step + (state * step - Integer.rotateRight(state, seed & 0x1f));
            key = mixed - ((mixed + mixed) * 93 + mixed * acc);
            acc += acc >>> (state & 0x1f) ^ key - state;
            // As in scaleValues, key is cast to double before Math.abs, so the divisor is at least
            // 1 even for Integer.MIN_VALUE.
            result[index] = input[index] * (((Integer.rotateLeft(state, 11) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Returns the greatest common divisor of two offset operands, XORed with a mask built from the
     * mixing words. Each operand is the absolute value of an argument plus a derived offset of
     * 1..256, so both are at least 1.
     */
    public long gcdMix(int first, int second) {
        int reverseBytes = Integer.reverseBytes(first ^ second ^ seed);
        int state = 206987213;
        int key = reverseBytes ^ 0xc565fcd;
        int base = (Integer.bitCount(key) ^ key) + (key + first) * 677;
        int mixed = key ^ (Integer.bitCount(first) ^ key ^ 0xc565ec4);
        int offset;
        // Compares mixed with a fixed constant, choosing how offset is built and whether state is
        // updated before folding.
        if ((0xc565fcd ^ mixed) <= 20) {
            offset = mixed ^ Integer.rotateLeft(206987213, base & 0x1f) - 25266;
            int sum = base + offset;
            state = 206987213 - (sum - sum * 239);
        } else {
            offset = mixed - (base >>> (first & 0x1f));
        }
        int folded = base - (Integer.lowestOneBit(offset) ^ base) + Integer.rotateLeft(state, state & 0x1f);
        // The cast to long comes before Math.abs, so first = Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mask folded ^ (rotateLeft(state, 17) + offset) is sign-extended to long,
                // so a negative mask also flips the upper 32 bits of the gcd.
                return previous ^ (folded ^ Integer.rotateLeft(state, 17) + offset);
            }
            right = previous % left;
        }
    }

    /**
     * Folds up to the first 32 longs, last to first, into one packed long through a different
     * update chain than foldLongs. A null or empty array gives a value built from the initial
     * words only.
     */
    public long foldLongsReversed(long[] input) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206986847;
        int key = reverseBytes ^ 0xc565e5f;
        int count = input == null ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < count; index++) {
            long value = input[count - 1 - index];
            // The high half is XORed onto the low half before truncating to int.
            int folded = (int) (value ^ value >>> 32);
            key = (key ^ ((seed + acc) * 531 ^ Integer.rotateRight(state, key & 0x1f))) - (state + folded);
            acc = acc + ((state | acc) ^ state & 0xfe) + (key ^ seed);
            // (folded ^ state) & 3 picks the update: 0 adds 2 * acc, 1 XORs in a masked term, and
            // 2 or 3 subtract a term.
            int branch = (folded ^ state) & 3;
            // (key ^ seed) is added after the ternary, whichever branch was taken.
            state = (branch != 0 ? branch != 1 ? state - (((acc | key) ^ acc & 0x4d) - (key >>> (key & 0x1f))) : state ^ ((state | acc) ^ state & 0x237)
                    : state + (acc + acc)) + (key ^ seed);
        }
        return (long) (Integer.rotateLeft(state, 21) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Scales the first 32 values by factors (n + 1) / (|key| + 1), with n in 0..127. Here each
     * value's raw bits feed acc, so the factors depend on the data.
     */
    public double[] weightValues(double[] input) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206987030;
        int key = reverse ^ 0xc565f16;
        int count = input == null ? 0 : Math.min(input.length, 32);
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0,
            // 0x3FF0000000000000, bits is 0.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int mixed = key ^ state - key;
            int masked = acc & 0x1df ^ (acc | acc);
            int blended = masked ^ (masked ^ state);
            int rounds = 1;
            while (rounds-- > 0) {
                // The body runs once, and rounds is already 0 when the test reads it.
                if ((state + state) * 109 == rounds) {
                    blended ^= seed + mixed;
                } else {
                    state = (Integer.lowestOneBit(blended) ^ state) - (state >>> (state & 0x1f));
                }
            }
            int round = 4;
            // Four rounds, shifting mixed by its own low five bits and rotating by bits of blended
            // and state.
            do {
                int shift = mixed & 0x1f;
                state ^= (mixed >> shift) - Integer.rotateRight(mixed, blended & 0x1f);
                mixed -= (blended << shift) - Integer.rotateLeft(mixed, state & 0x1f);
            } while (--round > 0);
            acc = ((state | mixed) ^ state & 0x175) - (blended & 0x56 ^ (bits | blended));
            key = mixed + ((state | acc) ^ state & 0x2ae);
            result[index] = input[index] * (((Integer.rotateLeft(state, 4) + key ^ acc) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return result;
    }

    /**
     * Groups the first 32 elements, visited backwards, into buckets 0..11 holding value ^ key.
     * Because buckets is a TreeMap, they are iterated in ascending order regardless of when each
     * was filled.
     */
    public Map<Integer, List<Integer>> bucketSortedByTwelve(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206986669;
        int key = reverseBytes ^ 0xc565dad;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int round = 3;
            // - binds tighter than &, so the selector is (key - key) & 3.
            switch (key - key & 3) {
                case 0:
                    key = Integer.rotateLeft(acc, key & 0x1f);
                    break;
                case 1:
                    state ^= acc - state;
                    break;
                case 2:
                    acc ^= (state ^ value) - ((state | key) ^ state & 0x32c);
                    break;
                default:
                    key -= Integer.reverseBytes(value) ^ key;
                    break;
            }
            int mixed = key + (Integer.reverse(state) ^ state ^ state - key);
            key = mixed ^ mixed - value;
            do {
                // acc * acc wraps and can be negative, so the test does not hold for every nonzero
                // acc.
                if (acc * acc >= 5) {
                    key += key ^ value;
                } else {
                    key ^= (acc + round) * 225;
                }
            } while (--round > 0);
            state ^= value;
            // Clearing the sign bit keeps the bucket in 0..11.
            int bucket = ((Integer.rotateLeft(state, 19) - key ^ acc) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars, in forward order, into pieces, cutting after a char when bit 1 of
     * the derived word is clear, and returns a list. Null or empty text gives an empty list.
     */
    public List<String> splitPieces(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206987051;
        int key = bitCount ^ 0xc565f2b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(index);
            switch (((seed | state) ^ state & 0x332) & 3) {
                case 0:
                    state ^= acc << (key & 0x1f);
                    break;
                case 1:
                    acc ^= Integer.bitCount(acc) ^ key;
                    break;
                default:
                    acc = state + state;
                    break;
            }
            int step = state - (Integer.lowestOneBit(seed) ^ acc);
            state = step - (Integer.reverse(key) ^ step);
            if (key >> (key & 0x1f) < state) {
                acc = acc + (Integer.lowestOneBit(acc) ^ key) ^ (key * state ^ (key ^ ch));
            } else {
                key ^= state ^ acc;
            }
            // Only the low five bits of the char set the shift; 'a' (97) shifts by 1.
            key >>>= ch & 0x1f;
            acc += state - key + (key + key);
            builder = builder.append(ch);
            if (((Integer.rotateLeft(state, 7) ^ acc ^ key) & 2) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Appends any chars after the last cut, so the pieces rejoin to the scanned prefix.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Combines two ints with one selector switch and one comparison, without loops. first appears
     * both inside key and on its own in later terms.
     */
    public int blendPair(int first, int second) {
        int key = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(key);
        int state = 206986796;
        int mix = reverseBytes ^ 0xc565e2c;
        int spread = mix + (Integer.rotateLeft(mix, mix & 0x1f) + (206986796 + mix) * 887);
        // Bits 20 and 21 of key, after rotation into the bottom, choose the branch.
        switch (Integer.rotateLeft(key, 12) & 3) {
            case 0:
                state = 206986796 + (key ^ spread);
                break;
            case 1:
                spread += (spread | spread) ^ spread & 0x13a ^ 0x18acbc58;
                break;
            default:
                spread -= (spread ^ first) - (key - spread);
                break;
        }
        int adjusted = spread - (((key | key) ^ key & 0x18f) + ((first | state) ^ state & 0x60));
        int result;
        // highestOneBit(key) ^ adjusted is signed, so negative results also take the first branch;
        // only there is state rebuilt from result.
        if ((Integer.highestOneBit(key) ^ adjusted) <= 8) {
            result = key ^ (key >>> (seed & 0x1f)) + ((adjusted | adjusted) ^ adjusted & 0x194);
            state = result - seed;
        } else {
            result = key + (key << (adjusted & 0x1f));
        }
        int scaled = adjusted + seed * adjusted;
        return Integer.rotateLeft(state, 23) ^ result ^ scaled;
    }

    /**
     * Returns the first 32 elements turned into derived ints and sorted with an insertion sort,
     * which keeps equal values in their input order. descending reverses the order.
     */
    public int[] insertionSortMixed(int[] values, boolean descending) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206987327;
        int key = reverseBytes ^ 0xc56603f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int masked = acc & 0x1d1 ^ (acc | state);
            int round = 4;
            // Four rounds, each feeding the new state back into the next one.
            do {
                int step = state ^ masked * state - state * key;
                state = step + (Integer.lowestOneBit(masked) ^ step ^ masked * masked);
            } while (--round > 0);
            int mixed = masked + (masked + seed - state * masked);
            state ^= (key + state) * 767 + (seed + state);
            // key - (lowestOneBit(value) ^ key) mixes in the lowest set bit of value; value 12
            // contributes 4.
            key -= Integer.lowestOneBit(value) ^ key;
            acc = mixed ^ (Integer.rotateLeft(state, seed & 0x1f) ^ (state ^ seed));
            int rounds = 1;
            while (rounds-- > 0) {
                int folded = key - ((Integer.reverseBytes(value) ^ state) + (acc - acc));
                key = folded + Integer.rotateRight(folded, seed & 0x1f);
            }
            result[index] = Integer.rotateLeft(state, 10) - key ^ acc;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            int current = result[pos];
            int slot;
            // Elements shift right while strictly out of order, so an equal element stops the scan
            // and the sort stays stable.
            for (slot = pos - 1; slot >= 0 && (descending ? result[slot] < current : result[slot] > current); slot--) {
                result[slot + 1] = result[slot];
            }
            result[slot + 1] = current;
        }
        return result;
    }

    /**
     * Combines two ints by choosing an offset from bits of key rotated by seed, then folding key
     * and offset into a final rotation.
     */
    public int scramblePair(int first, int second) {
        int key = second ^ first ^ seed;
        int bitCount = Integer.bitCount(key);
        int state = 206986888;
        int mix = bitCount ^ 0xc565e88;
        int offset;
        switch (Integer.rotateRight(key, seed & 0x1f) & 3) {
            case 0:
                state = 206986888 * key;
                offset = state + (key >> (first & 0x1f));
                break;
            case 1:
                offset = state + (key - seed ^ (mix ^ seed));
                break;
            default:
                offset = mix ^ first;
                break;
        }
        int spread = mix - (seed + key ^ offset * mix);
        int sum = key + offset;
        int rounds = 2;
        // The body runs with rounds 1 then 0, so offset is XORed with sum once and then with 0,
        // and spread ends as offset ^ offset, which is 0.
        while (rounds-- > 0) {
            spread = offset ^ offset;
            offset ^= sum * rounds;
        }
        // offset - (offset - sum) equals sum under wrapping arithmetic.
        int settled = offset - (offset - sum);
        return Integer.rotateLeft(settled - ((Integer.reverse(first) ^ spread) - ((seed | settled) ^ settled & 0x1f4)), 30) + spread ^ sum;
    }

    /**
     * Builds a 16-bin histogram from the first 64 chars read backwards. Each char adds a weight of
     * 1 to 4, taken from state, to one bin, and null or empty text gives all zeros.
     */
    public int[] histogramSixteen(String text) {
        int acc = seed;
        int state = 0xc565f61 ^ Integer.bitCount(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            Integer.reverse(ch);
            int merged = acc | ch;
            int shifted = acc >>> (acc & 0x1f);
            int shift = state & 0x1f;
            // Shift binds tighter than &, so the selector is (state >>> shift) & 3.
            switch (state >>> shift & 3) {
                case 0:
                    state ^= (shifted >>> (ch & 0x1f)) + ((acc | acc) ^ acc & 0x265);
                    break;
                case 1:
                    acc = shifted >> shift;
                    break;
                default:
                    acc ^= (seed + acc) * 565 - (merged ^ acc & 0xb0);
                    break;
            }
            acc = acc ^ ((acc | acc) ^ acc & 3) ^ (shifted + state) * 963;
            // The bin index has its sign bit cleared before % 16, so it is always 0..15.
            counts[((Integer.rotateLeft(shifted, 23) - state ^ acc) & 0x7fffffff) % 16] += (state & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes one int. value enters through the bit count of seed ^ value and again in blended, and
     * the rest mixes fixed constants with three rounds on spread.
     */
    public int scrambleSingle(int value) {
        int key = Integer.bitCount(seed ^ value) ^ 0xc565d34;
        int mixed = key + ((key | 0xc565d34) ^ key & 0x137);
        int blended = ((mixed | value) ^ mixed & 0x59) + (mixed + value);
        int spread = mixed + ((blended + value) * 841 ^ mixed * 206986548);
        int folded = blended + ((blended + 206986548) * 891 ^ Integer.rotateRight(206986548, spread & 0x1f));
        Integer.reverse(value);
        Integer.highestOneBit(seed);
        for (int round = 0; round < 3; round++) {
            // The three rounds each multiply spread by a fixed constant and subtract, all
            // wrapping.
            spread -= 206986548 * spread + ((spread | spread) ^ spread & 0x6f);
        }
        int scaled = (seed + spread) * 589;
        int rotateRight = Integer.rotateRight(spread, spread & 0x1f);
        return Integer.rotateLeft(scaled, 13) ^ folded ^ rotateRight;
    }

    /**
     * Groups the first 32 elements into buckets 0..14 holding value ^ key. The LinkedHashMap keeps
     * buckets in first-use order.
     */
    public Map<Integer, List<Integer>> bucketByFifteen(int[] values) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 206987157;
        int key = reverseBytes ^ 0xc565f95;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int diff = key - (key ^ value);
            state = (state ^ (acc ^ key)) + ((acc | acc) ^ acc & 0x31 ^ acc * acc);
            // Only the low five bits of value set the rotation of acc, and & 3 keeps the selector
            // in 0..3.
            switch (Integer.rotateLeft(acc, value & 0x1f) & 3) {
                case 0:
                    state -= acc * value;
                    break;
                case 1:
                    diff -= (Integer.highestOneBit(state) ^ state) + (diff + state);
                    break;
                case 2:
                    acc ^= seed * diff;
                    break;
                case 3:
                    diff ^= Integer.rotateLeft(state, state & 0x1f) + (acc - seed);
                    break;
                default:
                    state -= (seed | acc) ^ acc & 0x3a2;
                    break;
            }
            key = diff ^ (acc + seed) * 133;
            acc = (key + key) * 983;
            // Clearing the sign bit keeps the bucket in 0..14.
            int bucket = ((Integer.rotateLeft(state, 16) ^ acc ^ key) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return buckets;
    }

    /**
     * Like gcdMix but with a fixed offset on the second operand: it returns the gcd of |first| +
     * (folded & 0xff) + 1 and |second| + 129, XORed with a mask. Both operands are at least 1, so
     * the loop ends.
     */
    public long gcdMixFixed(int first, int second) {
        int key = first ^ second ^ seed;
        int mix = Integer.reverse(key) ^ 0xc565d80;
        // A rotation by 0 leaves mix unchanged.
        int spread = mix + (Integer.rotateRight(mix, 0) - (206986624 + mix) * 383);
        int rounds = 1;
        while (rounds-- > 0) {
            spread -= (key + 413973248) * 745 ^ spread - 206986624;
            key += 206986624;
        }
        int sum = key + seed;
        int doubled = sum ^ sum + sum;
        int folded = doubled - (Integer.rotateLeft(doubled, seed & 0x1f) - spread * 206986624);
        if ((spread ^ 0xc565d80) == 23) {
            folded -= (0xc565d80 ^ first) - (206986624 - first);
        } else {
            spread = folded - spread;
        }
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + 128 + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (folded ^ Integer.rotateLeft(206986624, 4) - spread);
            }
            right = previous % left;
        }
    }

    /**
     * Yields min(64, max(0, input)) packed longs through a third update chain, which rotates state
     * by the loop index at each step.
     */
    public List<Long> buildLongs(int input) {
        int key = seed ^ input;
        int reverse = Integer.reverse(key);
        int state = 206987179;
        int mix = reverse ^ 0xc565fab;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, input));
        for (int index = 0; index < limit; index++) {
            int mixed = key ^ mix - state + ((mix | state) ^ mix & 0x18e);
            int cleared = state - state;
            // cleared is 0, so mix simply loses state rotated right by index & 0x1f.
            mix = mix - cleared + (cleared - Integer.rotateRight(state, index & 0x1f));
            if ((Integer.highestOneBit(seed) ^ mix) == state) {
                int shifted = mix >> (mixed & 0x1f);
                state = shifted - mixed * shifted;
            } else {
                state ^= (mix | mix) ^ mix & 0x175;
            }
            int shift = state & 0x1f;
            // key becomes state rotated right by its own low five bits.
            key = Integer.rotateRight(state, shift);
            Integer.rotateRight(state, shift);
            for (int round = 0; round < 4; round++) {
                state -= (Integer.bitCount(mix) ^ state) + (mix ^ mix);
            }
            // High word (rotateLeft(state, 29) + mix) ^ key, low word state as unsigned.
            result.add(Long.valueOf((long) (Integer.rotateLeft(state, 29) + mix ^ key) << 32 ^ state & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes one int under seed through a shifted seed word and two small round loops. value is
     * mixed in again in folded.
     */
    public int twistSingle(int value) {
        int key = seed ^ value;
        int mix = Integer.reverse(key) ^ 0xc565fef;
        int base = 206987247 - Integer.rotateLeft(key, 15);
        // Only the low five bits of the computed expression set the left shift of mix, and (mix -
        // mix) is 0.
        int shifted = (mix << (key - (seed + mix ^ Integer.rotateRight(base, mix & 0x1f)) & 0x1f)) - (mix - mix);
        int mixed = base ^ shifted * mix;
        for (int round = 0; round < 3; round++) {
            if (mixed + shifted < round) {
                mix = (shifted + shifted) * 81;
            } else {
                mixed ^= shifted << (round & 0x1f) ^ (Integer.highestOneBit(shifted) ^ mixed);
            }
        }
        int folded = (value + shifted) * 547 ^ (Integer.lowestOneBit(mixed) ^ shifted) ^ mixed;
        int rounds = 2;
        while (rounds-- > 0) {
            // folded + shifted == folded holds exactly when shifted is 0, even with wrapping.
            if (folded + shifted == folded) {
                shifted += mix * shifted;
            } else {
                mix ^= folded >> (seed & 0x1f);
            }
        }
        return Integer.rotateLeft(folded, 24) ^ shifted ^ mix;
    }

    /**
     * Builds a 10-bin histogram over the first 64 positions, adding a weight of 1 to 4, taken from
     * key, per position. Null or empty text gives all zeros.
     */
    public int[] histogramTen(String text) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 206987290;
        int key = bitCount ^ 0xc56601a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[10];
        for (int index = 0; index < limit; index++) {
            text.charAt(limit - 1 - index);
            int merged = acc | acc;
            Integer.reverseBytes(acc);
            for (int round = 0; round < 4; round++) {
                key += acc & 0x1e6 ^ merged;
            }
            state ^= state - seed;
            int base = acc + (key ^ key);
            acc = base + ((base >> (key & 0x1f)) + (base + state)) + (key + state);
            int rounds = 3;
            // Three rounds, each choosing by comparing the wrapped square of acc with state.
            while (rounds-- > 0) {
                if (acc * acc >= state) {
                    state -= Integer.lowestOneBit(acc) ^ acc;
                } else {
                    state = seed + key - (state >> (state & 0x1f));
                }
            }
            // Clearing the sign bit keeps the bin in 0..9.
            counts[((Integer.rotateLeft(state, 17) ^ acc ^ key) & 0x7fffffff) % 10] += (key & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes one int by first passing it through a new Mixer2's scramble and then mixing that
     * result with seed. The scrambled value also sets a shift and a product in the final fold.
     */
    public int mixWithHelper(int value) {
        int scrambled = new Mixer2().scramble(value);
        int key = seed ^ scrambled;
        int reverse = Integer.reverse(key);
        int state = 206987172;
        int mix = reverse ^ 0xc565fa4;
        for (int round = 0; round < 4; round++) {
            key -= Integer.rotateLeft(key, key & 0x1f);
            mix = (mix + mix) * 185;
        }
        int countdown = 4;
        int offset = mix - ((206987172 + key) * 201 ^ 0xc565fa);
        // countdown runs 4, 3, 2, 1, and each round compares it with a rotation of state.
        do {
            int shift = key & 0x1f;
            if (Integer.rotateRight(state, shift) <= countdown) {
                key = (offset >>> shift) + (key & 0x160 ^ (seed | key));
            } else {
                state = state * offset ^ (key + countdown) * 99;
            }
        } while (--countdown > 0);
        int folded = key ^ (Integer.highestOneBit(offset) ^ state) - state * scrambled;
        int spread = state + (state >> (scrambled & 0x1f));
        return Integer.rotateLeft(spread - folded ^ spread, 7) - offset ^ folded;
    }

    /**
     * Folds up to 16 rows of up to 16 cells each into one packed long. Rows are visited in order,
     * cells within a row from last to first, and null rows are skipped. Rows may differ in length,
     * and a null or empty matrix gives a value built from the initial words only.
     */
    public long foldMatrix(int[][] rows) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 206987419;
        int key = reverse ^ 0xc56609b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int cellCount = Math.min(cells.length, 16);
                for (int col = 0; col < cellCount; col++) {
                    int value = cells[cellCount - 1 - col];
                    int round = 2;
                    // Two rounds per cell, with round 2 then 1.
                    do {
                        if (((key | round) ^ key & 0x2b8) == key) {
                            state ^= (key + state) * 159 - (seed + state) * 405;
                        } else {
                            state += (acc ^ state) - ((acc | acc) ^ acc & 0x85);
                        }
                    } while (--round > 0);
                    int mixed = acc - ((key + value) * 331 - (Integer.highestOneBit(value) ^ state));
                    state = state - seed - ((key | mixed) ^ key & 0x2c2);
                    key -= (seed ^ key) - (key ^ mixed);
                    acc = (key ^ mixed) - (mixed ^ Integer.reverseBytes(mixed));
                }
            }
        }
        // High word (rotateLeft(state, 14) + key) ^ acc, low word state as unsigned.
        return (long) (Integer.rotateLeft(state, 14) + key ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars, read backwards, into pieces and returns a list. A cut follows a
     * char when bits 0 and 2 of the derived word are both clear, since the mask is 5.
     */
    public List<String> splitReversed(String text) {
        int reverse = Integer.reverse(seed);
        int state = 206986561;
        int key = reverse ^ 0xc565d41;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = text.charAt(limit - 1 - index);
            int shift = key & 0x1f;
            int mixed = state ^ ((state | state) ^ state & 0x22a ^ Integer.rotateRight(key, shift));
            int step;
            // & binds before ^, and the ^ result is compared as a signed int, so negative values
            // take the else branch.
            if (((mixed | key) ^ mixed & 0x35c) >= 10) {
                step = mixed + ch - (key - key);
                Integer.reverse(step);
            } else {
                step = mixed ^ Integer.reverse(seed);
            }
            state = (key - step + key) * 413;
            for (int round = 0; round < 2; round++) {
                step -= state << shift;
            }
            builder = builder.append(ch);
            // - binds tighter than ^, so the tested word is step ^ (rotateLeft(state, 28) - key).
            if (((step ^ Integer.rotateLeft(state, 28) - key) & 5) == 0) {
                pieces.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the chars after the last cut, so no empty piece is ever added.
        if (builder.length() > 0) {
            pieces.add(builder.toString());
        }
        return pieces;
    }

    /**
     * Hashes one int under seed with fixed multipliers, then three rounds that either fold value
     * into folded or grow scaled.
     */
    public int churnSingle(int value) {
        int key = seed ^ value;
        int mix = Integer.reverseBytes(key) ^ 0xc565e18;
        int base = key + (206986776 + key - ((mix | seed) ^ mix & 0x87));
        int spread = base - ((seed + base) * 665 + (mix + base));
        int scaled = 0xc565e18 ^ 206986776 * mix;
        int folded = spread + (((spread | mix) ^ spread & 0x352) - (mix + scaled) * 215);
        int rounds = 3;
        // rounds is tested before the decrement, so the body sees 2, 1, 0, and scaled gains folded
        // plus that count when its branch is taken.
        while (rounds-- > 0) {
            if ((mix ^ folded) > 16) {
                folded = (folded ^ value) + ((folded | value) ^ folded & 0x14f);
            } else {
                scaled += folded + rounds;
            }
        }
        return Integer.rotateLeft(scaled, 23) - mix ^ folded;
    }
}
