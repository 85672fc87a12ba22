/*
 * Derives keyed maps, buckets, histograms, chunks, scaled numbers, sorted arrays and packed longs
 * from caller input by running each element through a few int registers (state, acc, salt) that
 * start from seed and fixed constants. Each method stands alone: it sets up its locals, walks the
 * capped input forward or backward, and updates the registers per element, so each result depends
 * on the elements processed before it. Outputs usually come from a rotate-and-xor of the final
 * registers. The methods share no state beyond reading seed, so calls do not affect one another.
 * mixIntB first passes its argument through HashMixer11's mix.
 */
package app.hash46;

import app.hash124.HashMixer11;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seed-driven mixing routines over strings, arrays and maps.
 * Inputs are capped (32 elements, 64 characters) and null inputs are treated as empty.
 */
public final class HashMixer12 {
    /**
     * Every method reads this field when it sets up its starting registers. Assigning a new value
     * changes all later outputs. No method here writes it, so results for a given input stay the
     * same while it is left alone.
     */
    public int seed = 781431;
    public final long baseKey;

    public HashMixer12() {
        baseKey = 356456363L;
    }

    /**
     * Rebuilds the map with each key extended by prefix and a hex tag. The tag is computed from
     * the key's hashCode and from registers carried over from earlier entries, so the same key
     * gets a different tag depending on what precedes it in iteration order. Values are turned
     * into strings, so a null value becomes "null". If two composed keys coincide, the later value
     * replaces the earlier one and keeps the first one's position.
     */
    public Map<String, String> prefixKeysWithHash(Map<String, String> input, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356456376;
        int salt = bits ^ 0x153f17b8;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns the empty map at once, before the prefix is normalized. After that, a
        // null prefix counts as no prefix.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Subtraction binds tighter than &, so this is (state - hash) & 3, one of 0..3. For
            // example, state - hash = 13 gives 13 & 3 = 1, which takes the salt-rotation branch.
            int branch = state - hash & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        Integer.rotateRight(acc, seed & 0x1f);
                    }
                } else {
                    salt ^= Integer.rotateLeft(state, acc & 0x1f);
                }
            } else {
                // Parsed as acc -= (salt * salt) ^ ((seed + salt) * 99), with all arithmetic
                // wrapping at 32 bits.
                acc -= salt * salt ^ (seed + salt) * 99;
            }
            int current = seed;
            // Java already masks int shift counts to five bits, so & 0x1f only makes the range
            // 0..31 explicit. The >> is arithmetic and copies acc's sign bit.
            int mixed = (salt << (current & 0x1f)) + (acc >> (current & 0x1f));
            salt -= hash + salt;
            state = mixed ^ mixed;
            acc = Integer.rotateLeft(salt, salt & 0x1f) + (mixed - state * mixed);
            // Parsed as (rotateLeft(acc, 2) + salt) ^ state. Integer.toHexString prints this as
            // unsigned lowercase hex of one to eight digits with no leading zeros, so the appended
            // tag varies in length.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) + salt ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Produces one mixed int per input element, at most 32. Salt, state and acc carry from element
     * to element, so each output depends on every earlier input. A null array gives an empty
     * array.
     */
    public int[] mixIntArrayLookup(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456886;
        int salt = reversed ^ 0x153f19b6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = state + (state - salt);
            for (int round = 0; round < 3; round++) {
                // Parsed as salt ^= (mix >>> (value & 0x1f)) ^ (mix * value), so the input value
                // sets both the shift and the multiplier. Each of the three rounds feeds the new
                // salt into the next mix update.
                salt ^= mix >>> (value & 0x1f) ^ mix * value;
                mix ^= (seed | salt) ^ salt & 0x352;
            }
            for (int round = 0; round < 3; round++) {
                mix -= acc - acc;
            }
            Integer.rotateRight(mix, mix & 0x1f);
            // (acc | acc) is acc, so state becomes acc with the bits of 0x2e7 cleared. For
            // example, acc = 0x3ff gives 0x118.
            state = (acc | acc) ^ acc & 0x2e7;
            acc ^= (salt | state) ^ salt & 0x1bc;
            out[index] = Integer.rotateLeft(acc, 13) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Tags keys the same way as prefixKeysWithHash, using its own register updates. A null map
     * gives an empty map and a null prefix counts as none.
     */
    public Map<String, String> hashKeysAlt(Map<String, String> input, String prefix) {
        int state = seed;
        // acc is set here and never reassigned in the loop, so shift = acc & 0x1f is the same for
        // every entry of a call.
        int acc = 0x153f1b18 ^ Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mix = key.hashCode() ^ state ^ (seed ^ acc);
            int shift = acc & 0x1f;
            int rotated = state + (Integer.rotateLeft(mix, shift) - mix * mix);
            // XOR with highestOneBit clears the top set bit. For example, rotated = 11 (binary
            // 1011) becomes 3. A negative value loses its sign bit and turns non-negative, and
            // zero stays zero.
            state = rotated ^ Integer.highestOneBit(rotated);
            for (int round = 0; round < 3; round++) {
                // Since acc is fixed, the test can change between rounds only through the state
                // update in the first branch. That line parses as state -= (acc - seed) ^ (mix >>>
                // shift).
                if ((acc ^ state) > acc) {
                    state -= acc - seed ^ mix >>> shift;
                } else {
                    mix -= seed ^ acc;
                }
            }
            // Parsed as rotateLeft((acc >>> shift) - seed * acc, 6) ^ state ^ acc, printed as
            // unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft((acc >>> shift) - seed * acc, 6) ^ state ^ acc),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Emits one character per input character. It reads the first 64 characters of s from last to
     * first, so the output length is min(length, 64) and the first output character comes from
     * s.charAt(length - 1). Null or empty input gives "".
     */
    public String encodeReversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456619;
        int salt = reversed ^ 0x153f18ab;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            int mixed = acc ^ Integer.rotateLeft(salt, acc & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Parsed as (state & 0xed) ^ (state | ch) ^ ((salt | ch) ^ (salt & 0x1c9)), where
                // ch widens to its UTF-16 code value. The two rounds differ only through the salt
                // update on the next line, which uses round.
                state = state & 0xed ^ (state | ch) ^ ((salt | ch) ^ salt & 0x1c9);
                salt += (salt ^ round) - Integer.rotateRight(state, round & 0x1f);
            }
            acc = mixed ^ seed * state - (Integer.reverseBytes(mixed) ^ salt);
            // The left side is state with the bits of 0x1aa cleared. It is compared as a signed
            // int against the char code 0..65535, so any negative state takes the else branch.
            if (((state | state) ^ state & 0x1aa) >= ch) {
                acc ^= acc * acc;
                state ^= state * salt + (state + ch) * 251;
            } else {
                salt += Integer.rotateRight(salt, seed & 0x1f);
            }
            salt ^= salt - ch + (acc ^ state);
            // printable output in the range 32..95
            builder.append((char) (((Integer.rotateLeft(acc, 25) ^ state ^ salt) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns the mixed values, not the inputs, in sorted order. The first loop turns each of up
     * to 32 inputs into a mixed int in out. A selection sort then orders out in place, ascending,
     * or largest first when descending is true.
     */
    public int[] sortIntsSelection(int[] values, boolean descending) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x153f199f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc + (acc >>> (acc & 0x1f));
            int folded = state ^ ((state | value) ^ state & 0x256) - (Integer.reverseBytes(value) ^ state);
            state = folded - (Integer.rotateRight(folded, value & 0x1f) ^ seed + 356456863);
            int rounds = 4;
            int current;
            do {
                current = seed;
                state += (mix + current) * 879;
                mix -= state + 356456863 ^ state + state;
            } while (--rounds > 0);
            acc = mix - (state - current + (0x153f199f ^ mix));
            out[index] = Integer.rotateLeft(356456863, 2) - acc ^ state;
        }
        // Each pass finds the smallest (or largest) entry in i..count-1 and swaps it into slot i.
        // Example ascending [5, 2, 9]: pass 0 picks index 1 and gives [2, 5, 9]. Later passes find
        // best == i and swap the slot with itself.
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Walks the first up-to-32 values from last to first, so values[count - 1] is processed first.
     * Each value is assigned to a bucket 0..5, and the list stores value ^ salt rather than the
     * raw value. Buckets keep their order of first use, and a bucket that receives nothing is
     * absent. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod6(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356456836;
        int salt = reversedBytes ^ 0x153f1984;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            state = state & 0x1cb ^ (state | salt);
            // acc ^ acc is zero, so this amounts to acc += (salt | acc) ^ (salt & 0x394).
            acc -= (acc ^ acc) - ((salt | acc) ^ salt & 0x394);
            salt ^= acc * value - seed * acc;
            for (int round = 0; round < 3; round++) {
                acc += (state >>> (salt & 0x1f)) - (seed + salt) * 867;
            }
            // Masking with 0x7fffffff drops the sign bit so % 6 cannot go negative. For example, a
            // masked value of 20 lands in bucket 2.
            int bucket = ((Integer.rotateLeft(acc, 18) ^ state ^ salt) & 0x7fffffff) % 6;
            // A list is created the first time a bucket is used. Later values append to it in
            // processing order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return buckets;
    }

    /**
     * Produces one mixed int per element, at most 32. Four rounds per element rotate state and acc
     * by the value's low five bits, and salt and acc carry over to the next element.
     */
    public int[] mixIntArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356457359;
        int salt = reversed ^ 0x153f1b8f;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 4; round++) {
                int shift = value & 0x1f;
                // Parsed as state ^ (rotateLeft(state, shift) + rotateLeft(acc, shift)). A value
                // whose low five bits are zero gives shift 0, which leaves both rotations
                // unchanged.
                int rotated = state ^ Integer.rotateLeft(state, shift) + Integer.rotateLeft(acc, shift);
                int current = seed;
                state = rotated + (salt >> (current & 0x1f) ^ ((salt | current) ^ salt & 0x2b1));
            }
            // highestOneBit(acc) ^ acc is acc with its top set bit cleared, and it is subtracted
            // along with a scaled salt + acc.
            int mixed = acc - ((Integer.highestOneBit(acc) ^ acc) + (salt + acc) * 509);
            salt ^= salt - seed + (state >> (state & 0x1f));
            acc = mixed - Integer.rotateRight(state, mixed & 0x1f) - salt * salt;
            out[index] = Integer.rotateLeft(acc, 23) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Returns between 0 and 64 packed longs. count is clamped to that range for the length, but
     * the raw count is XORed into the starting state. So count 64 and count 100 both give 64
     * values, yet they start from different states. A zero or negative count gives an empty list.
     */
    public List<Long> generateLongsA(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 356457283;
        int salt = bits ^ 0x153f1b43;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int remaining = length - 1 - index;
            int mix = state + ((salt | state) ^ salt & 0x1d2);
            int shifted = acc + (mix >> (acc & 0x1f));
            salt ^= (Integer.reverse(mix) ^ shifted) - (mix + mix) * 235;
            int branch = (salt ^ shifted) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (remaining + salt) * 827;
                } else {
                    mix = seed ^ shifted ^ (Integer.reverseBytes(shifted) ^ salt);
                }
            } else {
                salt += shifted >> (seed & 0x1f);
            }
            int[] parts = new int[3];
            state = (salt >>> (shifted & 0x1f)) - (mix ^ salt);
            parts[0] = (salt | salt) ^ salt & 0x3d7;
            parts[1] = shifted + state;
            parts[2] = Integer.rotateRight(state, seed & 0x1f);
            // Folds the three parts into shifted in order. delta is the same in all three rounds
            // because state does not change inside the loop.
            for (int part = 0; part < 3; part++) {
                int delta = state - seed;
                shifted = shifted & 0x2e3 ^ (parts[part] | shifted) ^ delta;
            }
            acc = shifted - shifted * salt;
            // Packs two ints into one long: the mixed value fills the high 32 bits and acc the low
            // 32. The mask 0xffffffffL keeps acc unsigned. Without it, a negative acc such as -1
            // would sign-extend to all ones and flip every high bit in the XOR.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 3) ^ state ^ salt) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Uses the same length rule and packing as generateLongsA with a simpler update. Each element
     * runs four rounds that alternate state and acc, then rebuilds salt.
     */
    public List<Long> generateLongsB(int count) {
        int state = seed ^ count;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356456377;
        int salt = reversedBytes ^ 0x153f17b9;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int remaining = length - 1 - index;
            int mix = salt - (salt ^ acc);
            // Runs four rounds with round counting from 3 down to 0. round enters the multiplied
            // term, so reversing the loop changes results.
            for (int round = 3; round >= 0; round--) {
                state ^= acc - seed;
                acc ^= (state + round) * 683;
            }
            // remaining reaches 0 for the last element produced, so the final salt update gets no
            // countdown term.
            salt = mix ^ (remaining ^ mix) ^ ((acc | state) ^ acc & 0x2e4);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) + salt ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single int with seed; the same value and seed always give the same result.
     */
    public int mixIntA(int value) {
        int state = seed ^ value;
        // 0x153f199d has its sign bit clear and bitCount is at most 32. The XOR therefore changes
        // only the low six bits, so salt is always positive.
        int salt = Integer.bitCount(state) ^ 0x153f199d;
        // highestOneBit(state) ^ state clears state's top set bit, so the amount subtracted is
        // never negative. For a negative state it is state without its sign bit.
        int acc = 356456861 - (Integer.highestOneBit(state) ^ state);
        if (acc + salt <= acc) {
            acc ^= Integer.rotateRight(acc, seed & 0x1f) ^ (state ^ salt);
        } else {
            salt ^= seed ^ acc;
        }
        // Parsed as rotateLeft(acc + rotateLeft(acc, value & 0x1f), 5) ^ (state + (value ^ salt ^
        // (state * value))) ^ salt, because + and * bind tighter than ^.
        return Integer.rotateLeft(acc + Integer.rotateLeft(acc, value & 0x1f), 5) ^ state + (value ^ salt ^ state * value) ^ salt;
    }

    /**
     * Buckets up to 32 values into keys 0..8 in forward order, storing value ^ salt. Buckets
     * appear in order of first use, and a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9A(int[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356457313;
        int salt = reversedBytes ^ 0x153f1b61;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // A fresh four-part array is built per element. Each part shifts salt right by the
            // part's low five bits and adds the result, so the order of parts matters.
            int[] parts = new int[4];
            int value = values[index];
            parts[0] = acc * value;
            parts[1] = acc + state;
            parts[2] = (salt + value) * 141;
            parts[3] = Integer.highestOneBit(acc) ^ state;
            for (int part = 0; part < 4; part++) {
                // With a shift of 0, salt simply doubles. The arithmetic shift keeps salt's sign
                // in the added term.
                salt += salt >> (parts[part] & 0x1f);
            }
            int rotated = Integer.rotateRight(salt, value & 0x1f);
            int product = rotated * value;
            salt = product - Integer.rotateRight(rotated, product & 0x1f);
            acc = rotated + ((salt ^ state) - salt * rotated);
            // Dropping the sign bit before % 9 keeps the key in 0..8.
            int bucket = ((Integer.rotateLeft(acc, 29) ^ state ^ salt) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters of s, read last to first, into chunks. Joining the returned
     * chunks gives that reversed prefix, and every chunk holds at least one character. Null or
     * empty input gives an empty array.
     */
    public String[] chunkStringOnBit(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356456768;
        int salt = bits ^ 0x153f1940;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            int current = seed;
            // Works out to state = 2 * state + salt + salt * seed, wrapping at 32 bits.
            state += salt + state + salt * current;
            // Takes the low two bits of salt rotated right by seed's low five bits. seed does not
            // change, so the rotation amount is the same for every character.
            int branch = Integer.rotateRight(salt, current & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        state = ((acc | state) ^ acc & 0x2dd) - (state ^ ch);
                    } else {
                        salt -= Integer.rotateLeft(acc, state & 0x1f) ^ salt - state;
                    }
                } else {
                    salt -= seed + acc;
                }
            } else {
                acc -= (salt | ch) ^ salt & 0x23f;
            }
            int mix = salt + (salt + acc + state * acc);
            for (int round = 0; round < 2; round++) {
                // Parsed as mix ^= (mix | ch) ^ (mix & 0x104), so the character's bits enter mix
                // in both rounds.
                mix ^= (mix | ch) ^ mix & 0x104;
                acc += acc + mix - (Integer.bitCount(state) ^ state);
            }
            salt = mix ^ state - state;
            builder.append(ch);
            // close the current chunk when the mixed state has bit 1 clear
            if (((Integer.rotateLeft(acc, 6) + salt ^ state) & 2) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk. The length check keeps out an
        // empty chunk when the last character already closed one.
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        // Given an array of exactly the right size, toArray fills and returns that array with the
        // chunks in order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Runs value through a new HashMixer11's mix, then combines that result with seed. Nothing is
     * kept between calls.
     */
    public int mixIntB(int value) {
        int mixed = new HashMixer11().mix(value);
        int state = seed ^ mixed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356456931;
        int salt = reversedBytes ^ 0x153f19e3;
        int product = (state + mixed) * 513;
        int folded = (547686302 + product + salt) * 533 + (salt + salt);
        int offset = product + 904143007;
        // Parsed as (folded << (folded & 0x1f)) & 3. Any shift of two or more clears the low two
        // bits, so branch is nonzero only when folded & 0x1f is 0 or 1. For example, folded = 33
        // shifts by 1 to 66, and 66 & 3 = 2.
        int branch = folded << (folded & 0x1f) & 3;
        // When branch is 0, acc keeps its starting value for the rest of the method.
        if (branch != 0) {
            if (branch != 1) {
                // offset ^ offset is zero, so acc becomes offset + seed.
                acc = (offset ^ offset) + (offset + seed);
            } else {
                acc = offset ^ Integer.reverse(seed);
            }
        }
        int shifted = acc << (seed & 0x1f);
        int swapped = Integer.reverseBytes(acc) ^ acc ^ acc;
        // Parsed as (mixed | shifted) ^ (shifted & 0x3ad).
        int combined = (mixed | shifted) ^ shifted & 0x3ad;
        return combined ^ Integer.rotateLeft(swapped - (combined - shifted + (Integer.highestOneBit(swapped) ^ swapped)), 10) ^ shifted;
    }

    /**
     * Works like the other bucket methods but is backed by a TreeMap. Iteration therefore returns
     * bucket keys in ascending order within 0..5 instead of first-use order. Lists keep value ^
     * salt in input order.
     */
    public Map<Integer, List<Integer>> groupIntsSortedMod6(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356457105;
        int salt = bits ^ 0x153f1a91;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            int current;
            // Runs three times, since --rounds tests 2, 1 and then 0.
            do {
                int product = state * salt;
                current = seed;
                state = product + (acc & 0x8a ^ (acc | current));
                acc = (salt + state) * 925;
            } while (--rounds > 0);
            salt = (state | value) ^ state & 0x1c;
            int mixed = state + (salt - value ^ ((salt | salt) ^ salt & 0x341));
            int diff = acc - mixed * value;
            int shift = salt & 0x1f;
            int shifted = diff >> shift;
            state = mixed - mixed - shifted;
            // current holds seed from the do-while, whose body runs at least once, so it is
            // definitely assigned here. branch is the low two bits of current ^ diff.
            int branch = 3 & (current ^ diff);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        diff ^= ((salt | value) ^ salt & 0x1e9) + shifted;
                    } else {
                        state -= salt * value;
                    }
                } else {
                    state -= ((salt | value) ^ salt & 0x207) + Integer.rotateLeft(state, shift);
                }
            } else {
                salt -= salt + salt + (diff >> (state & 0x1f));
            }
            acc = diff + Integer.rotateRight(diff, salt & 0x1f);
            // Parsed as ((rotateLeft(acc, 17) + salt) ^ state) & 0x7fffffff, then % 6 for a key in
            // 0..5.
            int bucket = ((Integer.rotateLeft(acc, 17) + salt ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return buckets;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor the registers derive. The factor is always
     * positive and finite, so zeros stay zero, NaN stays NaN, and infinities stay infinite with
     * their sign. A null array gives an empty array.
     */
    public double[] scaleDoublesA(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456496;
        int salt = reversed ^ 0x153f1830;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that differ
            // only in sign, exponent or upper mantissa bits therefore give the same bits value.
            int bits = (int) Double.doubleToLongBits(input[index]);
            int mix = salt ^ salt * acc + Integer.rotateRight(acc, state & 0x1f);
            int current = seed;
            acc += state - current;
            state = mix << (mix & 0x1f);
            salt = mix ^ (state + mix) * 911;
            // The subtraction happens before the mask, so this is (state - current) & 3, one of
            // 0..3.
            int branch = state - current & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = state + bits ^ (salt ^ current);
                    } else {
                        state += state ^ salt;
                    }
                } else {
                    state -= (acc ^ acc) + (bits ^ state);
                }
            } else {
                salt = (Integer.lowestOneBit(state) ^ state) - (acc + state);
            }
            // The numerator is a masked value plus one, so 1..128, and the denominator |salt| + 1
            // is at least 1. Casting salt to double before Math.abs avoids the int overflow at
            // Integer.MIN_VALUE, where the int version stays negative. Example: a masked value of
            // 9 and salt -4 scale the input by 10 / 5 = 2.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 15) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters of s, in forward order, over eight bins, adding a weight of
     * (salt & 3) + 1 to one bin per character. Null or empty input gives eight zeros.
     */
    public int[] histogramStringEight(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356456953;
        int salt = bits ^ 0x153f19f9;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            // Parsed as state ^ (((acc & 0x104) ^ (acc | ch)) - ((state | salt) ^ (state &
            // 0x1e0))).
            int mix = state ^ (acc & 0x104 ^ (acc | ch)) - ((state | salt) ^ state & 0x1e0);
            int rotated = mix + Integer.rotateRight(mix, ch & 0x1f);
            acc = rotated ^ ch;
            Integer.rotateLeft(acc, rotated & 0x1f);
            state = (seed + salt) * 781;
            Integer.reverse(acc);
            for (int round = 0; round < 3; round++) {
                acc += (seed | acc) ^ acc & 0x1b5;
            }
            // salt is not reassigned in this method, so every character adds the same weight of
            // 1..4, and the bins sum to length times that weight. For example, weight 3 and a
            // 10-character string give a total of 30.
            histogram[((Integer.rotateLeft(acc, 26) ^ state ^ salt) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return histogram;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks. A chunk closes after a
     * character whenever bit 2 of the mixed value is clear. Joining the chunks gives the capped
     * input, and null gives an empty list.
     */
    public List<String> chunkStringForward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456371;
        int salt = reversed ^ 0x153f17b3;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int mix = state + (salt - seed);
            int shift = ch & 0x1f;
            state = Integer.rotateLeft(mix, shift);
            salt ^= Integer.rotateLeft(state, acc & 0x1f);
            // A signed comparison of acc, rotated by the character's low five bits, against salt.
            // The first branch scales acc and state by constants; the second mixes in the
            // character.
            if (Integer.rotateLeft(acc, shift) < salt) {
                acc += (state + salt) * 741;
                state = (state + acc) * 669;
            } else {
                // reverseBytes moves the char's low byte to the top byte, so 'A' (0x41) becomes
                // 0x41000000. Precedence gives acc += reverseBytes(ch) ^ salt ^ (state + ch).
                acc += Integer.reverseBytes(ch) ^ salt ^ state + ch;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 16) + salt ^ state) & 4) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Uses the same scaling rule and null handling as scaleDoublesA with its own register updates.
     * bits again holds only the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoublesB(double[] input) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356457317;
        int salt = reversedBytes ^ 0x153f1b65;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            for (int round = 0; round < 2; round++) {
                // The wrapping product salt * salt is compared with state, and the test is redone
                // each round because salt changes.
                if (salt * salt == state) {
                    salt ^= Integer.rotateLeft(salt, bits & 0x1f);
                } else {
                    salt = ((salt | acc) ^ salt & 0x2b4) + (salt ^ acc);
                }
            }
            int mix = acc - (acc * bits ^ (Integer.bitCount(acc) ^ acc));
            // Parsed as (salt >>> (salt & 0x1f)) & 3, so salt's own low bits pick how far it is
            // shifted.
            int branch = salt >>> (salt & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix -= (Integer.lowestOneBit(bits) ^ salt) - (Integer.reverse(bits) ^ mix);
                    } else {
                        state += Integer.rotateRight(state, state & 0x1f) ^ ((state | bits) ^ state & 0x152);
                    }
                } else {
                    mix = salt - mix ^ (state ^ bits);
                }
            } else {
                mix ^= state - seed;
            }
            salt += ((salt | state) ^ salt & 0x20d) + (salt - bits);
            int current = seed;
            acc = mix ^ (salt + current) * 363 - (mix ^ salt);
            // Parsed as state += ((bits | salt) ^ (salt & 0x24d)) ^ ((current + state) * 187).
            state += (bits | salt) ^ salt & 0x24d ^ (current + state) * 187;
            out[index] = input[index] * (((Integer.rotateLeft(acc, 25) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Like histogramStringEight, but with six bins and reading the first 64 characters from last
     * to first. Here salt changes per character, so the weight of 1..4 varies.
     */
    public int[] histogramStringSix(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356456832;
        int salt = bits ^ 0x153f1980;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[6];
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            salt += state * salt;
            int mix = state - acc + (salt + acc);
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            int current = seed;
            acc += rotated + (mix - current);
            int branch = (Integer.bitCount(current) ^ salt) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = (mix + acc) * 957;
                } else if (branch == 2) {
                    // highestOneBit(ch) is the top set bit of the char code: 'a' (0x61) gives
                    // 0x40, and the NUL char gives 0.
                    salt += Integer.highestOneBit(ch) ^ salt ^ Integer.rotateRight(acc, salt & 0x1f);
                } else if (branch != 3) {
                    salt -= (ch + salt) * 773;
                } else {
                    mix ^= (seed ^ acc) + (Integer.highestOneBit(acc) ^ salt);
                }
            } else {
                mix ^= acc + acc;
            }
            state = mix ^ mix - salt;
            histogram[((Integer.rotateLeft(acc, 14) ^ state ^ salt) & 0x7fffffff) % 6] += (salt & 3) + 1;
        }
        return histogram;
    }

    /**
     * Buckets up to 32 values into keys 0..11 in forward order, storing value ^ salt. Buckets
     * appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod12(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356457078;
        int salt = reversed ^ 0x153f1a76;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state -= state * salt + (acc ^ value);
            salt += state * acc + (state ^ state);
            acc = acc - (((acc | state) ^ acc & 0x1dc) - (state - seed)) - (state + value);
            // Three rounds run with round = 2, 1, 0, so highestOneBit(round) is 2, 1 and 0 in
            // turn. These differ only in the low two bits they flip in salt before the signed
            // comparison with acc.
            for (int round = 2; round >= 0; round--) {
                if ((Integer.highestOneBit(round) ^ salt) > acc) {
                    salt += acc * acc - (acc - state);
                } else {
                    state ^= state * state ^ acc >>> (acc & 0x1f);
                }
            }
            int bucket = ((Integer.rotateLeft(acc, 23) ^ state ^ salt) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return buckets;
    }

    /**
     * Follows the same length rule as generateLongsA: the length is clamped to 0..64 while the raw
     * count seeds state.
     */
    public List<Long> generateLongsC(int count) {
        int state = seed ^ count;
        int bits = Integer.bitCount(state);
        int acc = 356456412;
        int salt = bits ^ 0x153f17dc;
        List<Long> out = new ArrayList<>();
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            int remaining = length - 1 - index;
            // Rotating salt right by acc's low five bits and comparing signed. A rotation of 0
            // makes both sides equal, which selects the else branch.
            if (Integer.rotateRight(salt, acc & 0x1f) > salt) {
                salt = acc - acc ^ (acc ^ acc);
                state -= (Integer.highestOneBit(state) ^ state) + Integer.rotateRight(acc, seed & 0x1f);
            } else {
                acc ^= (seed + state) * 167 + Integer.rotateRight(acc, remaining & 0x1f);
            }
            int mix = acc + (acc * acc - (acc - state));
            acc = mix + (mix + mix + ((state | mix) ^ state & 0x152));
            for (int round = 3; round > 0; round--) {
                // state * state wraps at 32 bits, so this is not a plain magnitude check. For
                // example, state = 65536 squares to 0, which is less than state.
                if (state * state < state) {
                    salt += state * salt ^ ((acc | salt) ^ acc & 0x67);
                } else {
                    salt ^= Integer.reverseBytes(acc) ^ state ^ (salt + round) * 365;
                }
            }
            state ^= state << (salt & 0x1f);
            // Packs the result into a long the same way as generateLongsA, with acc masked as the
            // unsigned low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 12) + salt ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    public double[] scaleDoublesC(double[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356457047;
        int salt = reversed ^ 0x153f1a57;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(input[index]);
            for (int round = 2; round > 0; round--) {
                // Parsed as (state << round) < salt, with round taking 2 and then 1.
                if (state << (round & 0x1f) < salt) {
                    int current = seed;
                    state += (acc ^ current) - (current ^ state);
                } else {
                    state ^= seed ^ acc ^ salt * acc;
                }
            }
            int mix = acc - (seed ^ state);
            int folded = salt - (Integer.bitCount(mix) ^ mix);
            salt = folded - (folded + mix) * 765;
            acc = mix ^ (Integer.reverse(salt) ^ mix);
            state ^= bits + salt ^ ((salt | acc) ^ salt & 0x2ee);
            // Scales the same way as scaleDoublesA: the masked value plus one (1..128) over |salt|
            // + 1.
            out[index] = input[index] * (((Integer.rotateLeft(acc, 23) ^ state ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters of s, read last to first. A chunk closes whenever the low two
     * bits of the mixed value are zero. Joining the chunks gives that reversed prefix, and null
     * gives an empty list.
     */
    public List<String> chunkStringReversed(String s) {
        int reversed = Integer.reverse(seed);
        int acc = 356456547;
        int salt = reversed ^ 0x153f1863;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(length - 1 - index);
            int xored = acc ^ ch;
            int mix = acc - seed * acc;
            // The shift count comes from salt itself. Once salt's low five bits are zero, salt ^
            // (salt << 0) is 0, and salt stays 0 for the rest of the call.
            salt ^= salt << (salt & 0x1f);
            if (Integer.rotateLeft(mix, 0) < mix) {
                acc = xored >> (ch & 0x1f);
            } else {
                acc = mix + salt;
            }
            // Parsed as xored + ((xored | ch) ^ (xored & 0x1f3)), which depends only on the
            // previous acc and the character.
            int folded = xored + ((xored | ch) ^ xored & 0x1f3);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 4) + salt ^ folded) & 3) == 0) {
                out.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            out.add(builder.toString());
        }
        return out;
    }

    /**
     * Tags each key with a hex value from its hashCode and registers carried over from earlier
     * entries. Values become strings, a null map gives an empty map, and a null prefix counts as
     * none.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int acc = 0x153f18d9 ^ Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int sum = state + hash;
            int current = seed;
            // Computes mix = (state + hash) * 491 + (acc + seed) + state * hash, wrapping at 32
            // bits.
            int mix = sum * 491 + (acc + current) + state * hash;
            acc ^= state - current;
            // Parsed as ((acc | mix) ^ (acc & 0x248)) & 3, giving 0..3.
            int branch = ((acc | mix) ^ acc & 0x248) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            acc -= acc * hash + Integer.rotateRight(acc, hash & 0x1f);
                        } else {
                            state -= Integer.reverseBytes(acc) ^ state ^ (Integer.reverseBytes(seed) ^ state);
                        }
                    } else {
                        int doubled = mix + mix;
                        // doubled + doubled * 27 is 28 * doubled, so this XORs 56 * mix into acc
                        // (wrapping).
                        acc ^= doubled + doubled * 27;
                    }
                } else {
                    mix = mix - acc ^ sum;
                }
            } else {
                mix -= current * state;
            }
            // This update is multiplicative, so a mix of 0 sets state to 0.
            state *= mix;
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 20) ^ state ^ acc), String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int mixIntC(int value) {
        int state = seed ^ value;
        int salt = Integer.reverseBytes(state) ^ 0x153f1916;
        // The constant 356456726 cancels under wraparound, leaving acc = salt - seed - value -
        // ((state | value) ^ (state & 0x34e)).
        int acc = 356456726 - (356456726 + value + ((state | value) ^ state & 0x34e)) + (salt - seed);
        int mix;
        // Rotating by state's low five bits returns acc unchanged when that amount is 0, or when
        // acc's bit pattern repeats, as with 0 or -1.
        if (Integer.rotateLeft(acc, state & 0x1f) == acc) {
            acc += state + state;
            mix = ((state | salt) ^ state & 0xff) + (salt << (value & 0x1f));
        } else {
            mix = (acc | acc) ^ acc & 0x41 ^ (salt & 0x72 ^ (seed | salt));
        }
        for (int round = 0; round < 3; round++) {
            // mix and seed do not change in this loop, so the left side is fixed. Only the state
            // update in the first branch can change the outcome of later rounds.
            if ((seed + mix) * 167 > state) {
                state += state * acc ^ (mix ^ state);
            } else {
                acc += (mix >> (mix & 0x1f)) + (mix ^ mix);
            }
        }
        int folded = mix - (mix - seed - (Integer.reverse(state) ^ acc));
        int rotated = state + (Integer.rotateRight(state, folded & 0x1f) - ((state | folded) ^ state & 0x280));
        // Parsed as (rotateLeft(rotated ^ acc ^ (acc + folded), 12) + folded) ^ rotated.
        return Integer.rotateLeft(rotated ^ acc ^ acc + folded, 12) + folded ^ rotated;
    }

    /**
     * Counts how often each composed key arises, in first-seen order. Each of up to 32 strings is
     * trimmed, with null becoming "", and gets a hex suffix of a five-bit value. The suffix
     * depends on registers carried from earlier strings, so repeats of one string can fall under
     * different keys.
     */
    public Map<String, Integer> countKeysA(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356457276;
        int salt = bits ^ 0x153f1b3c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int[] parts = new int[4];
            int current = seed;
            int mix = acc ^ (salt >>> (hash & 0x1f) ^ (salt ^ current));
            int folded = salt - ((current + mix) * 869 - (mix + salt));
            state += Integer.rotateLeft(folded, state & 0x1f);
            acc = mix & 0xe5 ^ (mix | folded);
            int shift = folded & 0x1f;
            parts[0] = folded << shift;
            parts[1] = state - acc;
            parts[2] = folded ^ state;
            parts[3] = (folded | hash) ^ folded & 0x3d2;
            for (int part = 0; part < 4; part++) {
                acc ^= parts[part] + acc - (state >> shift);
            }
            int accShift = acc & 0x1f;
            // Shifts acc by its own low five bits and compares signed. A shift that moves a set
            // bit into the sign position makes the left side negative and selects the else branch.
            if (acc << accShift >= 26) {
                int combined = folded ^ ((seed | acc) ^ acc & 0x386) + (Integer.bitCount(acc) ^ state);
                int rotated = Integer.rotateRight(acc, accShift);
                folded = combined * seed + rotated;
            } else {
                acc += (hash ^ acc) - (state ^ acc);
            }
            salt = folded - (Integer.bitCount(state) ^ acc);
            // The suffix is 0..31, printed as one or two hex digits with no separator. Keys from
            // different strings can therefore merge: "a" with suffix "1f" and "a1" with suffix "f"
            // both form "a1f" and share one count.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) - salt ^ state) & 0x1f);
            // An unseen key starts at 1, and a seen key is stored as its previous count plus one.
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Buckets up to 32 values into keys 0..8 in forward order, storing value ^ salt. Buckets
     * appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsMod9B(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456539;
        int salt = reversed ^ 0x153f185b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Parsed as salt += (salt - seed) ^ value.
            salt += salt - seed ^ value;
            int mix = state ^ (Integer.rotateLeft(acc, state & 0x1f) ^ ((state | acc) ^ state & 0x1cc));
            // mix ^ (lowestOneBit(mix) ^ mix) leaves just the lowest set bit of mix (mix = 12
            // gives 4), so state becomes that bit plus 2 * acc.
            state = (mix ^ (Integer.lowestOneBit(mix) ^ mix)) + (acc + acc);
            for (int round = 3; round > 0; round--) {
                if ((salt ^ round) != 20) {
                    // Parsed as salt ^= (salt + salt) - rotateLeft(salt, seed & 0x1f).
                    salt ^= salt + salt - Integer.rotateLeft(salt, seed & 0x1f);
                } else {
                    acc ^= acc | acc;
                }
            }
            int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ salt) & 0x7fffffff) % 9;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ salt);
        }
        return buckets;
    }

    /**
     * Produces up to 32 output bytes keyed by keySeed XOR seed, with acc carried from byte to
     * byte. A null array gives an empty array.
     */
    public byte[] mixBytesA(byte[] bytes, int keySeed) {
        int reversedBytes = Integer.reverseBytes(keySeed ^ seed);
        int acc = 356457066;
        int salt = reversedBytes ^ 0x153f1a6a;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            // The byte is sign-extended in the arithmetic, so 0xFF enters as -1, not 255.
            int mix = acc - (salt ^ value);
            for (int round = 0; round < 3; round++) {
                acc = acc - (mix << (salt & 0x1f)) - (mix ^ mix ^ (salt + mix) * 235);
            }
            // Parsed as mix ^ (rotateLeft(acc, 3) - salt). The byte cast keeps only the low eight
            // bits.
            out[index] = (byte) (mix ^ Integer.rotateLeft(acc, 3) - salt);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read last to first, into one long. Null or empty input returns the
     * packing of the starting registers.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356456851;
        int salt = bits ^ 0x153f1993;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int index = 0; index < count; index++) {
            long value = values[count - 1 - index];
            // value ^ (value >>> 32) folds the long into 32 bits, so 0x0000000100000002
            // contributes 1 ^ 2 = 3.
            salt ^= seed ^ acc ^ (int) (value ^ (value >>> 32));
            Integer.rotateLeft(salt, acc & 0x1f);
            Integer.reverse(acc);
            acc = salt * salt;
            // The left side wraps at 32 bits and is compared signed, so a large salt can make it
            // negative.
            if ((seed + salt) * 419 < 2) {
                Integer.rotateRight(acc, acc & 0x1f);
            } else {
                acc = ((acc | state) ^ state & 0x265) - Integer.rotateLeft(salt, state & 0x1f);
            }
            state = salt >>> (seed & 0x1f);
        }
        // Packs the result into a long like the generator methods: the mixed value in the high
        // half and acc, masked as unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 28) + salt ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Counts trimmed strings with a register-derived suffix of 0..31 in hex, the same way as
     * countKeysA, using different register updates.
     */
    public Map<String, Integer> countKeysB(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356457287;
        int salt = reversed ^ 0x153f1b47;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int mix = acc + ((Integer.reverse(seed) ^ state) + (salt << (seed & 0x1f)));
            // (state ^ state) is zero, so state becomes lowestOneBit(mix) ^ state.
            state = (state ^ state) + (Integer.lowestOneBit(mix) ^ state);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateRight(state, state & 0x1f) > round) {
                    // salt ^ salt cancels, so this sets salt to highestOneBit(hash). That is
                    // Integer.MIN_VALUE for a negative hash and 0 for a null or zero hash.
                    salt ^= Integer.highestOneBit(hash) ^ salt;
                } else {
                    mix ^= state - seed;
                }
            }
            acc = mix - ((salt + salt) * 331 - ((mix | mix) ^ mix & 0x35e)) - (state - state - (seed ^ state));
            salt += (acc + state) * 485;
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ state ^ salt) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Produces up to 32 bytes keyed by keySeed XOR seed, with state, acc and salt carried across
     * bytes. A null array gives an empty array.
     */
    public byte[] mixBytesB(byte[] bytes, int keySeed) {
        int state = keySeed ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 356457063;
        int salt = reversed ^ 0x153f1a67;
        int count;
        if (bytes == null) {
            count = 0;
        } else {
            count = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte value = bytes[index];
            acc ^= ((seed | state) ^ state & 0x39) + (acc >>> (state & 0x1f));
            int mix = salt - (Integer.reverse(acc) ^ salt);
            // Integer.reverse acts on the sign-extended byte, so (byte) 1 becomes 0x80000000 while
            // (byte) -1 stays -1.
            state = (state ^ Integer.bitCount(mix)) + (Integer.reverse(value) ^ mix);
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // With a non-negative seed this holds unless state + seed overflows past
                // Integer.MAX_VALUE. With a negative seed it holds only when the sum wraps upward.
                if (state + current >= state) {
                    acc -= (current | mix) ^ mix & 0x35c;
                } else {
                    mix ^= (state | round) ^ state & 0x225;
                }
            }
            salt = mix - (value * state ^ ((mix | state) ^ mix & 0x3dd));
            for (int round = 3; round > 0; round--) {
                acc ^= state ^ acc;
                state += seed * acc - (state ^ round);
            }
            // Parsed as (rotateLeft(acc, 15) + salt) ^ state, of which the cast keeps the low
            // eight bits.
            out[index] = (byte) (Integer.rotateLeft(acc, 15) + salt ^ state);
        }
        return out;
    }

    public Map<String, Integer> countKeysC(String[] values) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int acc = 356456819;
        int salt = reversedBytes ^ 0x153f1973;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            for (int round = 0; round < 4; round++) {
                // A signed comparison, redone in each of the four rounds because salt or state
                // changes.
                if ((acc ^ salt) > state) {
                    salt -= state + hash;
                } else {
                    state -= Integer.bitCount(seed) ^ acc ^ state * acc;
                }
            }
            int mix = acc + ((state + salt) * 327 - (state >>> (state & 0x1f)));
            state += state - mix ^ mix - mix;
            acc = mix ^ hash * state - (seed + mix);
            // Builds the key from the trimmed string, or "" for null, plus a one- or two-digit hex
            // suffix of 0..31, as in countKeysA.
            String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) ^ state ^ salt) & 0x1f);
            Integer previous = counts.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(key, total);
        }
        return counts;
    }

    /**
     * Spreads the first 64 characters of s, in forward order, over eight bins. Salt changes per
     * character, so the weight of 1..4 varies.
     */
    public int[] histogramStringEightB(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 356456886;
        int salt = reversed ^ 0x153f19b6;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        int[] histogram = new int[8];
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            int shift = acc & 0x1f;
            int mix = salt + Integer.rotateLeft(acc, shift);
            // Integer.reverse moves the character's bits to the top, so 'A' (0x41) becomes
            // 0x82000000.
            acc ^= Integer.reverse(ch);
            for (int round = 0; round < 2; round++) {
                mix = (acc >> (seed & 0x1f)) - Integer.rotateLeft(acc, state & 0x1f);
            }
            salt = mix + (acc + state) * 59 + (state >>> shift);
            int folded = acc ^ salt >>> (salt & 0x1f);
            acc = folded + (salt + salt ^ state - folded);
            // Parsed as ((rotateLeft(acc, 13) - salt) ^ state) & 0x7fffffff, then % 8 for a bin in
            // 0..7.
            histogram[((Integer.rotateLeft(acc, 13) - salt ^ state) & 0x7fffffff) % 8] += (salt & 3) + 1;
        }
        return histogram;
    }

    /**
     * Like sortIntsSelection, returns the mixed values of up to 32 inputs, not the inputs, this
     * time ordered by an insertion sort.
     */
    public int[] sortIntsInsertion(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 356457227;
        int salt = bits ^ 0x153f1b0b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc + ((acc ^ acc) - Integer.rotateRight(acc, seed & 0x1f)) ^ salt + state + (state + state) * 793;
            for (int round = 0; round < 2; round++) {
                if ((state + salt) * 89 != state) {
                    mix = (state | state) ^ state & 0x151;
                } else {
                    salt -= (mix << (mix & 0x1f)) + (mix >>> (state & 0x1f));
                }
            }
            // Parsed as state ^= (value + state) * 921, which is the only place the input value
            // enters the registers.
            state ^= (value + state) * 921;
            acc = mix + (salt << (state & 0x1f) ^ (Integer.bitCount(salt) ^ state));
            out[index] = Integer.rotateLeft(acc, 1) + salt ^ state;
        }
        // Entries greater than key (less than it when descending) shift one slot right, and key
        // drops into the gap. Example ascending [7, 3, 5]: i = 1 moves 7 right and places 3,
        // giving [3, 7, 5]. i = 2 moves 7 right and stops at 3, giving [3, 5, 7].
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters of s under key and seed into one int. Null or empty s
     * returns a mix of the starting registers alone.
     */
    public int hashString(String s, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 356456627;
        int salt = reversed ^ 0x153f18b3;
        if (s == null) {
            s = "";
        }
        int length = Math.min(s.length(), 64);
        for (int index = 0; index < length; index++) {
            char ch = s.charAt(index);
            // lowestOneBit(state) ^ state clears the lowest set bit before two bits are taken. For
            // example, state = 6 (binary 110) becomes 4, giving branch 0, and state = 3 becomes 2,
            // giving branch 2.
            int branch = (Integer.lowestOneBit(state) ^ state) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = (acc + state) * 517;
                } else {
                    salt += salt + state;
                }
            } else {
                // (salt - salt) is zero, so state is just rotated left by acc's low five bits.
                state = Integer.rotateLeft(state, acc & 0x1f) - (salt - salt);
            }
            state ^= acc + acc;
            acc = Integer.bitCount(salt) ^ salt ^ Integer.bitCount(seed) ^ ((ch | salt) ^ salt & 0x2f6);
        }
        return Integer.rotateLeft(acc, 21) ^ state ^ salt;
    }
}
