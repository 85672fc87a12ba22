/*
 * Deterministic 32-bit mixing routines that turn strings, byte, int, long and double arrays,
 * string maps and int pairs into hashes, encoded strings, split pieces, tallies, buckets, scaled
 * values and sorted derived arrays. Each method keeps its own local registers (named state, acc,
 * mix and the like), and most advance them once per input element before folding them into the
 * result. Methods read the public seed field but none assigns it, so results depend only on the
 * arguments and seed (chainMix also on hash.HashMixer), and calls need no particular order. Inputs
 * are capped at 64 characters, 32 elements or a 16 by 16 matrix, and null strings, arrays and maps
 * are treated as empty.
 */
package app.hash18;

import hash.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Simple 32-bit mixing hash utilities.
 */
public final class HashMixer6 {

    /**
     * Read by every method, either as a starting value or as a mixing constant, and never assigned
     * by any of them. Setting this public field to another value changes every result, including
     * the order of sorted outputs, the hex suffixes of renamed keys and tally tags, and bucket
     * numbers.
     */
    public int seed = 999100;
    public final long salt;

    public HashMixer6()
    {
        salt = 207167494L;
    }

    /**
     * Hashes up to 64 characters from last to first, keyed by key ^ seed. A null string hashes
     * like the empty string, which returns a combination of the initial registers only.
     */
    public int hashStringReverse(String input, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 207167788;
        int state = reversed ^ 0xc59212c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            // Reads the first count characters backwards, so for "abc" idx 0 gives 'c'. For
            // strings longer than 64 the loop covers characters 63 down to 0, so anything after
            // the 64th character has no effect on the hash.
            char ch = input.charAt(count - 1 - idx);
            // The shift amount state & 0x1f is in 0..31 and >> is arithmetic, so a negative mix
            // spreads its sign bits into the term before it is xored with the character.
            acc += (mix >> (state & 0x1f)) ^ ch;
            // The test holds when acc, after adding this character's term, is exactly ch + 18;
            // only then is the extra lowest-bit term added.
            if (acc - ch == 18) {
                acc += Integer.lowestOneBit(acc) ^ mix;
            }
            int diff = acc - mix;
            state = diff - diff - mix * acc;
        }
        // Folds the three registers into one int; every operator here is xor, so their order does
        // not matter.
        return Integer.rotateLeft(acc, 17) ^ mix ^ state;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in input order. Joining the returned
     * pieces gives back exactly those characters, no piece is empty, and null or empty input
     * returns an empty list.
     */
    public List<String> splitChunks(String input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168008;
        int mix = bitCount ^ 0xc592208;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            // Java precedence makes the inner term (acc & 0x1c5) ^ (acc | mix), since & binds
            // tighter than ^.
            int step = mix - (acc & 0x1c5 ^ (acc | mix));
            int value = (step + step) * 715 + Integer.rotateLeft(state, ch & 0x1f);
            mix = step ^ (Integer.highestOneBit(seed) ^ step);
            // The do-while body runs exactly three times: rounds goes 3, 2, 1 and the loop stops
            // when --rounds reaches 0.
            int rounds = 3;
            do {
                int base = seed;
                if (mix - base <= value) {
                    mix += Integer.rotateLeft(state, base & 0x1f) - mix * value;
                } else {
                    value ^= (value + value) * 9 + (value ^ mix);
                }
            } while (--rounds > 0);
            // The rotation is compared as a signed int, so any rotation with the top bit set is
            // negative and takes the first branch.
            if (Integer.rotateLeft(state, mix & 0x1f) < 23) {
                int high = Integer.highestOneBit(value) ^ mix;
                int base = seed;
                acc = value - (high + (mix ^ base)) ^ (Integer.rotateRight(mix, base & 0x1f) ^ Integer.rotateLeft(mix, seed & 0x1f));
            } else {
                acc = value - (state >>> (value & 0x1f));
            }
            // The character is appended before the cut test, so a cut always falls after the
            // current character and every piece holds at least one character.
            builder.append(ch);
            // Precedence gives ((rotateLeft(acc, 9) + mix) ^ state) & 4. A cut is made when bit 2
            // of that value is clear, so the choice depends on everything read so far, not only on
            // the current character.
            if (((Integer.rotateLeft(acc, 9) + mix ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters that followed the last cut. This is skipped when the last
        // character itself closed a piece, so no empty string is added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Returns a new array holding up to the first 32 values, each multiplied by a factor derived
     * from the running registers; the input array is only read.
     */
    public double[] scaleValues(double[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167618;
        int mix = reversed ^ 0xc592082;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int idx = 0; idx < count; idx++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 bit pattern.
            // Values whose mantissa fits in the upper bits, such as 1.0 (0x3FF0000000000000), 2.0
            // or 0.5, all give bits 0 here.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // This is a signed comparison, and (mix + state) * 15 may wrap, so the branch taken is
            // not a simple function of the magnitudes.
            if ((mix + state) * 15 < bits) {
                int blend = (state + acc) * 223 - (state >> (acc & 0x1f));
                mix = blend - ((blend + bits) * 721 + acc * bits);
            } else {
                acc = Integer.highestOneBit(seed) ^ state;
            }
            int[] table = new int[3];
            int shift = mix & 0x1f;
            table[0] = Integer.rotateRight(state, shift);
            table[1] = acc * acc;
            table[2] = state >>> (bits & 0x1f);
            for (int k = 0; k < 3; k++) {
                acc = table[k] * state;
            }
            int folded = acc ^ Integer.rotateRight(state, state & 0x1f);
            int next = folded + ((Integer.highestOneBit(folded) ^ mix) + Integer.rotateRight(mix, shift));
            mix ^= Integer.bitCount(seed) ^ next;
            acc = next ^ Integer.bitCount(seed);
            // The factor is (k + 1.0) / (|mix| + 1.0) with k = (...) & 0x7f in 0..127, so the
            // numerator is 1..128 and the divisor is at least 1. For value 2.0, k = 3 and mix = -1
            // the result is 2.0 * 4 / 2 = 4.0. Signs and zeros are kept and NaN stays NaN. The
            // cast to double before Math.abs keeps mix = Integer.MIN_VALUE positive.
            results[idx] = values[idx] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Combines two ints into a long by folding derived registers with the greatest common divisor
     * of two positive numbers built from the arguments. first feeds state and spread directly,
     * while second enters only through mix and the right operand.
     */
    public long mixPair(int first, int second)
    {
        int mix = Integer.reverse(first ^ second ^ seed) ^ 0xc592028;
        for (int k = 0; k < 2; k++) {
            Integer.rotateLeft(207167528, first & 0x1f);
            Integer.rotateLeft(mix, seed & 0x1f);
            Integer.reverseBytes(k);
        }
        int state = mix - 207167528 - (mix + first) * 383;
        int sum = seed + state;
        int spread = state * state + (0xc592028 ^ first);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648). Adding (x & 0xff) + 1, which is 1..256, makes both operands at least 1, so
        // the gcd loop starts from nonzero values.
        long left = Math.abs((long) first) + (state & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            // Each pass turns (left, right) into (right, left % right). The remainder strictly
            // shrinks, so right reaches 0 and previous then holds the gcd. For 12 and 18 the pairs
            // go (18, 12), (12, 6), (6, 0), and the method returns from 6.
            if (left == 0L) {
                // Precedence reads this as previous ^ (state ^ (rotateLeft(spread, 2) + sum)). The
                // int term is sign-extended to long, so a negative int flips all upper 32 bits of
                // the gcd.
                return previous ^ (state ^ Integer.rotateLeft(spread, 2) + sum);
            }
            right = previous % left;
        }
    }

    /**
     * The result depends on HashMixer.hashInt from hash, so any change there changes every
     * value returned here. A new HashMixer is built on each call.
     */
    public int chainMix(int value)
    {
        // hashInt's output replaces value for the rest of the method; value itself is not read
        // again.
        int external = new HashMixer().hashInt(value);
        int mix = seed ^ external;
        int state = Integer.reverseBytes(mix) ^ 0xc5920fc;
        int base = seed;
        int diff = state - (mix * base + (207167740 << (base & 0x1f)));
        int acc = 207167740 + (0xc5920fc ^ diff);
        // Precedence gives mix + ((external | diff) ^ (diff & 0x1fb)).
        int result = mix + ((external | diff) ^ diff & 0x1fb);
        Integer.highestOneBit(acc);
        for (int k = 0; k < 2; k++) {
            // Two rounds of result ^= acc + result, each feeding the previous result back in; acc
            // stays fixed during the loop.
            result ^= acc + result;
        }
        // Reads as (rotateLeft(acc, 6) + diff) ^ result, because + binds tighter than ^.
        return Integer.rotateLeft(acc, 6) + diff ^ result;
    }

    /**
     * Keyed string hash over at most 64 characters, taken last to first; null behaves like the
     * empty string.
     */
    public int hashStringFolded(String input, int key)
    {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 207168229;
        int state = bitCount ^ 0xc5922e5;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            // state is recomputed from mix, seed and acc without reading its old value, so the
            // previous character affects it only through those registers.
            state = mix - seed - (acc - mix);
            int blend = mix ^ (acc ^ state) - ((mix | acc) ^ mix & 0xe0);
            int value = blend ^ acc - acc + (blend + state) * 75;
            for (int k = 0; k < 2; k++) {
                // value * state is compared with 9 on the wrapped 32-bit product; the else branch
                // replaces acc with value squared.
                if (value * state != 9) {
                    state ^= Integer.rotateRight(acc, value & 0x1f);
                } else {
                    acc = value * value;
                }
            }
            // Overwrites acc entirely with state shifted left by value & 0x1f. For a shift of 31
            // only the lowest bit of state survives, in the sign position.
            acc = state << (value & 0x1f);
            // Parsed as (acc - ch) & 3. A result of 0 runs the last branch, 1 rewrites state, and
            // both 2 and 3 rewrite value with the product and rotation.
            int branch = acc - ch & 3;
            if (branch != 0) {
                if (branch != 1) {
                    value = value * acc - Integer.rotateRight(value, seed & 0x1f);
                } else {
                    state = (seed | value) ^ value & 0x1dc;
                }
            } else {
                value += ((state | state) ^ state & 0x3df) + (state ^ state);
            }
            // Reads as (value - ch) ^ ((seed + acc) * 937), so the character is mixed in again
            // after the branch.
            mix = value - ch ^ (seed + acc) * 937;
        }
        return Integer.rotateLeft(acc, 23) ^ mix ^ state;
    }

    /**
     * Copies the map into a new LinkedHashMap, giving each key the form prefix + key + hex suffix
     * and turning keys and values into strings. Entries keep the input map's iteration order, and
     * a null map gives an empty map.
     */
    public Map<String, String> renameKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168344;
        int mix = reversed ^ 0xc592358;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf maps a null key to "null", so a null key is renamed like the text
            // "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // state, mix and acc carry over between entries, so an entry's suffix depends on all
            // entries before it. The same map iterated in another order can give different new
            // keys.
            state += acc + hash - ((mix | mix) ^ mix & 0x275);
            int shift = state & 0x1f;
            mix -= state >> shift;
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateRight(state, mix & 0x1f) >= mix) {
                    acc ^= mix + state + (mix + acc) * 509;
                } else {
                    acc = acc >>> shift ^ (mix + state) * 757;
                }
            }
            acc -= (mix >>> (acc & 0x1f)) - (hash + acc) * 437;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, 1 to 8
            // digits (-1 gives "ffffffff", 26 gives "1a"). If two entries yield the same new key,
            // the later value replaces the earlier one and the result has fewer entries. Null
            // values become the text "null".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Uses the same gcd-based pairing as mixPair, with a four-round update of mix and spread
     * before the operands are derived.
     */
    public long mixPairRounds(int first, int second)
    {
        int mix = first ^ second ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0xc592365;
        int acc = state + ((207168357 + first) * 947 - (mix + state) * 59);
        int spread = 207168357 - (207168357 + acc ^ acc + first);
        int rounds = 4;
        // Four rounds (rounds 4, 3, 2, 1). In each, mix gains its own right rotation by spread &
        // 0x1f, and spread then grows by acc * spread with wrapping.
        do {
            mix -= (mix ^ mix) - Integer.rotateRight(mix, spread & 0x1f);
            spread += acc * spread;
        } while (--rounds > 0);
        int sum = acc + (Integer.highestOneBit(mix) ^ mix);
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Parsed as previous ^ (mix ^ (rotateLeft(spread, 14) + sum)), with the int
                // sign-extended to long.
                return previous ^ (mix ^ Integer.rotateLeft(spread, 14) + sum);
            }
            right = previous % left;
        }
    }

    /**
     * Returns a sorted array of up to 32 derived values, one per input element, not the input
     * values themselves; the input array is not modified.
     */
    public int[] sortInts(int[] input, boolean descending)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 207167566;
        int mix = reversed ^ 0xc59204e;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] values = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int rotated = mix - Integer.rotateRight(acc, value & 0x1f);
            int base = seed;
            acc += acc + base - state * base;
            mix = rotated - (state + base + (acc - base));
            // Gives a branch in 0..3. A result of 0 resets mix to acc ^ state, 2 and 3 rewrite
            // state from value and acc, and 1 takes the middle branch.
            int branch = (Integer.reverse(mix) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state ^= state ^ value ^ acc >>> (seed & 0x1f);
                } else {
                    mix -= mix ^ mix;
                }
            } else {
                mix = acc ^ state;
            }
            Integer.highestOneBit(state);
            // Three rounds of state update. The rotation amount state & 0x1f changes each round
            // because it is read from the state being updated.
            for (int k = 0; k < 3; k++) {
                state = (state + mix) * 95 - Integer.rotateRight(state, state & 0x1f);
            }
            // Each stored value depends on its own element (through the rotation and branch above)
            // and, through the carried registers, on every element before it.
            values[idx] = Integer.rotateLeft(acc, 30) ^ state ^ mix;
        }

        // insertion sort
        for (int i = 1; i < count; i++) {
            // Insertion sort shifts larger values (or smaller ones when descending) right until
            // key's slot is found. The strict comparison never moves equal values past each other,
            // and the 32-value cap bounds the work to 496 shifts.
            int key = values[i];
            int j = i - 1;
            // j >= 0 is tested first, so values[j] is never read at index -1.
            while (j >= 0 && (descending ? (values[j] < key) : (values[j] > key))) {
                values[j + 1] = values[j];
                j--;
            }
            values[j + 1] = key;
        }
        return values;
    }

    /**
     * Transforms up to the first 32 bytes with a key. The result has that length, and each output
     * byte depends on all earlier input bytes.
     */
    public byte[] transformBytes(byte[] data, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 207167560;
        int state = reversed ^ 0xc592048;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            // b is a signed byte, so 0xFF enters the arithmetic as -1, not 255.
            byte b = data[idx];
            int blend = state + acc * b;
            int next = acc ^ mix * mix;
            // Parsed as ((blend + b) * 693) & 3, picking one of four updates: 1 changes mix, 2 and
            // 3 adjust next in different ways, and 0 xors next with a multiple of blend.
            int branch = (blend + b) * 693 & 3;
            if (branch != 0) {
                if (branch == 1) {
                    mix = blend ^ b;
                } else if (branch == 2) {
                    next += Integer.highestOneBit(next) ^ blend;
                } else {
                    next ^= (seed | blend) ^ blend & 0x1b3;
                }
            } else {
                next ^= (blend + blend) * 435;
            }
            // lowestOneBit(b) works on the sign-extended byte: for b = 0 it is 0, and for b = -128
            // (0xFFFFFF80) it is 128.
            state = blend + next * b + (mix - b + (Integer.lowestOneBit(b) ^ next));
            acc = next ^ ((mix | mix) ^ mix & 0x261);
            // The narrowing cast keeps the low 8 bits, so an int of 0x1234 yields the byte 0x34.
            result[idx] = (byte) (Integer.rotateLeft(acc, 8) ^ mix ^ state);
        }
        return result;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. The registers carry over, so each
     * output depends on its own input and every earlier one.
     */
    public int[] transformInts(int[] inputs)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207167552;
        int mix = bitCount ^ 0xc592040;
        int count = (inputs == null) ? 0 : Math.min(inputs.length, 32);
        int[] results = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = inputs[idx];
            state ^= (acc + value) * 277;
            // acc << (value & 0x1f) uses the low five bits of the input as a shift, so value 33
            // shifts by 1.
            acc = (Integer.highestOneBit(state) ^ acc) - (acc << (value & 0x1f));
            for (int k = 0; k < 1; k++) {
                // Only exact equality of seed + mix with acc takes the first branch; otherwise mix
                // is updated from a rotation of state.
                if (seed + mix == acc) {
                    acc = state * state ^ acc >>> (state & 0x1f);
                } else {
                    mix += mix - mix ^ Integer.rotateRight(state, mix & 0x1f);
                }
            }
            mix = state - mix;
            results[idx] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return results;
    }

    /**
     * Folds up to 32 longs, in order, into one long whose two 32-bit halves come from the final
     * registers. Null or empty input returns the packed initial registers.
     */
    public long foldLongs(long[] values)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168267;
        int mix = bitCount ^ 0xc59230b;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long current = values[idx];
            // XORs the high half into the low half and keeps 32 bits, so 0x0000000100000002 gives
            // 1 ^ 2 = 3.
            int folded = (int) (current ^ current >>> 32);
            int base = seed;
            mix = (mix ^ state) - (state - base);
            int blend = acc ^ (state << (base & 0x1f)) - (Integer.bitCount(folded) ^ mix);
            // Branches on the low two bits of blend ^ mix: 0 lowers state, 1 replaces blend with
            // mix squared, and 2 and 3 add a rotation of blend to mix.
            int branch = (blend ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateRight(blend, mix & 0x1f);
                } else {
                    blend = mix * mix;
                }
            } else {
                state -= (mix | mix) ^ mix & 0x2a9;
            }
            acc = blend * blend + (folded ^ mix);
        }
        // Packs two ints. The cast and << 32 place the first value in the high word, and acc &
        // 0xffffffffL adds acc as an unsigned low word. Without the mask, a negative acc such as
        // -1 would sign-extend and flip every bit of the high word.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * A further gcd-based pairing. The prefix derives mix and spread through xor, reversal and
     * shifts before the same Euclid loop runs.
     */
    public long mixPairShifted(int first, int second)
    {
        int mix = first ^ second ^ seed;
        int state = 0xc5923e8 ^ Integer.reverse(mix);
        int doubled = mix + mix ^ 0xe3e3c758;
        int blend = doubled ^ (doubled - 1 ^ Integer.rotateLeft(state, 1));
        int shifted = blend - state + (blend >>> (blend & 0x1f));
        int spread = Integer.rotateRight(state, first & 0x1f) ^ (shifted + shifted) * 159 ^ shifted;
        int diff = mix - first;
        // Four rounds. spread is set to diff + diff each time, so after the loop it equals 2 *
        // diff, while mix shrinks by that amount shifted left by mix & 0x1f.
        for (int k = 0; k < 4; k++) {
            spread = diff + diff;
            mix -= spread << (mix & 0x1f);
        }
        int sum = diff + (spread + first) * 701;
        long left = Math.abs((long) first) + (mix & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // Here all terms are xored: previous ^ (mix ^ rotateLeft(spread, 24) ^ sum),
                // sign-extended to long.
                return previous ^ (mix ^ Integer.rotateLeft(spread, 24) ^ sum);
            }
            right = previous % left;
        }
    }

    /**
     * Keyed hash of up to 64 characters, read last to first.
     */
    public int hashChars(String input, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 207168108;
        int state = reversed ^ 0xc59226c;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            int base = seed;
            // mix << (seed & 0x1f) is signed, so a shift that puts a set bit in the sign position
            // makes it negative and selects the first branch.
            if (mix << (base & 0x1f) <= 13) {
                state ^= base ^ state ^ state << (state & 0x1f);
                acc ^= (state | state) ^ state & 0x379;
            } else {
                // Reduces to mix = state, since mix - (mix - state) is state.
                mix -= mix - state;
            }
            // Precedence gives acc += ((acc + ch) * 417) ^ (mix + state).
            acc += (acc + ch) * 417 ^ mix + state;
            int rotated = Integer.rotateLeft(mix, acc & 0x1f);
            // state advances by multiplying with seed and adding a rotation of mix, with the
            // rotation amount taken from the just-updated acc.
            state = state * seed + rotated;
            mix += (state | state) ^ state & 0x2de;
            for (int k = 0; k < 1; k++) {
                acc = (acc ^ acc * ch + (mix + acc)) - (Integer.reverse(seed) ^ state);
            }
        }
        return Integer.rotateLeft(acc, 9) ^ mix ^ state;
    }

    /**
     * Counts up to 32 words by a tag made of the trimmed word plus a short hex suffix. A
     * LinkedHashMap keeps tags in the order first seen, and the counts add up to the number of
     * words processed.
     */
    public Map<String, Integer> tallyStrings(String[] words)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168234;
        int mix = reversed ^ 0xc5922ea;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            // A null word hashes as 0, and its tag is the suffix alone.
            int hash = (word == null) ? 0 : word.hashCode();
            int blend = mix * hash + (acc - state);
            int drift = state ^ state - seed;
            for (int k = 0; k < 4; k++) {
                blend += (Integer.lowestOneBit(blend) ^ acc) - (blend - acc);
            }
            if (drift * acc != hash) {
                mix = blend - (blend + blend);
                drift = drift + drift + (Integer.bitCount(seed) ^ drift);
            } else {
                mix = drift - seed;
            }
            int next = drift + (mix - hash ^ ((drift | drift) ^ drift & 0x130));
            int base = seed;
            acc -= mix + base - (next + mix) * 399;
            state = next + (mix << (base & 0x1f) ^ acc + base);
            // The suffix is (...) & 0x1f in 0..31, printed as one or two hex digits: 5 gives "5",
            // 31 gives "1f". The suffix follows the running registers, so the same word can land
            // under different tags. A word ending in hex digits can share a tag with another word,
            // as "a" + "10" and "a1" + "0" both give "a10".
            String tag = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            // A missing tag means a first occurrence with count 1. Otherwise the stored count is
            // incremented and put back, which keeps the tag's original position.
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Returns up to 32 derived values, one per input element, sorted by selection sort; the input
     * array is not changed.
     */
    public int[] selectionSortInts(int[] input, boolean descending)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168194;
        int mix = reversed ^ 0xc5922c2;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] values = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            // This is a signed comparison. When mix has its sign bit set, the xor flips state's
            // sign, so a positive state becomes negative and takes the else branch.
            if ((state ^ mix) > state) {
                int rotated = Integer.rotateLeft(state, seed & 0x1f);
                state = rotated ^ ((mix | mix) ^ mix & 0x3a9) + (rotated + mix);
            } else {
                acc ^= (Integer.highestOneBit(seed) ^ state) - (value ^ state);
            }
            int blend = acc ^ state + mix;
            int masked = blend & 0x1ee ^ (blend | state);
            int base = seed;
            acc = masked - (Integer.bitCount(base) ^ masked ^ mix >>> (base & 0x1f));
            values[idx] = Integer.rotateLeft(acc, 29) ^ state ^ mix;
        }

        // Each selection-sort pass finds the smallest remaining value (or the largest when
        // descending) and swaps it into place. The swap also runs when imin == i, which leaves the
        // array unchanged.
        for (int i = 0; i < count; i++) {
            int imin = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the first of several equal values as imin.
                boolean better = descending ? (values[j] > values[imin]) : (values[j] < values[imin]);
                if (better) {
                    imin = j;
                }
            }
            int tmp = values[i];
            values[i] = values[imin];
            values[imin] = tmp;
        }
        return values;
    }

    /**
     * Gcd-based pairing whose operands come from a three-entry table of derived values.
     */
    public long mixWithTable(int first, int second)
    {
        int[] table = new int[3];
        int mix = first ^ second ^ seed;
        int state = Integer.bitCount(mix) ^ 0xc59218a;
        int acc = mix - (seed ^ 0xc59218a);
        int rotated = Integer.rotateLeft(207167882, state & 0x1f);
        int base = seed;
        int spread = 207167882 - base ^ rotated;
        table[0] = state ^ state;
        table[1] = acc >> (spread & 0x1f);
        table[2] = (base | state) ^ state & 0x21b;
        // Each round rotates state by a table entry's low five bits. table[0] is state ^ state,
        // which is 0, so the first round uses no rotation.
        for (int k = 0; k < 3; k++) {
            acc ^= Integer.rotateRight(state, table[k] & 0x1f) - ((spread | spread) ^ spread & 0xa0);
        }
        int product = acc + acc * spread;
        Integer.lowestOneBit(seed);
        Integer.reverseBytes(product);
        // Both the shift and the rotation use only the low five bits of their amounts (product &
        // 0x1f, first & 0x1f).
        int shifted = (spread << (product & 0x1f)) - Integer.rotateLeft(product, first & 0x1f);
        int folded = product - ((spread + product) * 419 - ((shifted | first) ^ shifted & 0x20c));
        // As in mixPair, the long casts keep Math.abs from overflowing, and the + 1 keeps both
        // operands at least 1.
        long left = Math.abs((long) first) + (folded & 0xff) + 1L;
        long right = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The gcd is xored with folded, a rotation of spread and shifted, sign-extended to
                // long.
                return previous ^ (folded ^ Integer.rotateLeft(spread, 1) ^ shifted);
            }
            right = previous % left;
        }
    }

    /**
     * Returns the index of the last element among the first 32 whose derived value equals key. It
     * returns -1 if none matches or the array is null or empty.
     */
    public int lastMatchIndex(int[] array, int key)
    {
        int mix = seed ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 207167882;
        int state = bitCount ^ 0xc59218a;
        int count = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = array[idx];
            int[] table = new int[4];
            table[0] = state + state;
            table[1] = (acc + acc) * 469;
            table[2] = mix * mix;
            // The chained assignment stores mix + state in both table[3] and sum; sum is read in
            // branch 0.
            int sum = table[3] = mix + state;
            for (int k = 0; k < 4; k++) {
                Integer.rotateRight(mix, table[k] & 0x1f);
            }
            acc = state + value;
            // ((acc + value) * 203) & 3 picks among four updates: 0 changes state using sum, 1
            // rebuilds mix from a shift of acc, 2 xors mix, and 3 adds a rotation of mix.
            int branch = (acc + value) * 203 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += Integer.rotateLeft(mix, acc & 0x1f);
                    } else {
                        mix ^= acc >>> (value & 0x1f) ^ (seed + state) * 263;
                    }
                } else {
                    mix = (acc << (acc & 0x1f)) + (acc - mix);
                }
            } else {
                state ^= mix * acc - sum * 507;
            }
            state = state + acc ^ mix * mix;
            // Tests ((rotateLeft(acc, 6) - state) ^ mix) == key. found is overwritten on every
            // match, so a later match wins over an earlier one.
            if ((Integer.rotateLeft(acc, 6) - state ^ mix) == key) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Scrambles up to the first 32 bytes with a key, producing one output byte per input byte.
     */
    public byte[] scrambleBytes(byte[] data, int key)
    {
        int mix = key ^ seed;
        int state = 0xc592180 ^ Integer.bitCount(mix);
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            int[] table = new int[2];
            byte b = data[idx];
            // Parsed as (state + mix) * 961 - ((state | mix) ^ (state & 0x332)).
            int blend = (state + mix) * 961 - ((state | mix) ^ state & 0x332);
            int product = mix ^ mix * blend;
            // Integer.reverse reverses all 32 bits of the sign-extended byte, so a negative byte
            // moves its many high set bits into the low positions.
            mix = product - ((Integer.reverse(b) ^ product) + (product + blend));
            table[0] = state * mix;
            table[1] = mix + blend;
            for (int k = 0; k < 2; k++) {
                // Two rounds feed each table entry into mix; the entries were computed from mix
                // before these rounds began.
                mix += (table[k] + mix) * 607 + state * blend;
            }
            // Only the low 8 bits of ((rotateLeft(blend, 20) + state) ^ mix) reach the output
            // byte.
            result[idx] = (byte) (Integer.rotateLeft(blend, 20) + state ^ mix);
        }
        return result;
    }

    /**
     * Keyed byte mixer over up to 32 bytes; each output byte depends on all earlier bytes.
     */
    public byte[] mixBytes(byte[] data, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 207168163;
        int state = reversed ^ 0xc5922a3;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            // Parsed as mix ^= (state ^ b) - (bitCount(mix) ^ acc), with b sign-extended.
            mix ^= (state ^ b) - (Integer.bitCount(mix) ^ acc);
            acc -= (acc + mix) * 383;
            state ^= acc * mix;
            int rounds = 3;
            // Three rounds (rounds 3, 2, 1). Each mixes state and the byte into acc, then
            // scrambles state by doubling and multiplying.
            do {
                acc -= (state + mix) * 759 + (state + b) * 387;
                state ^= (state + state) * 395;
            } while (--rounds > 0);
            result[idx] = (byte) (Integer.rotateLeft(acc, 5) ^ mix ^ state);
        }
        return result;
    }

    /**
     * Single-int mixer that derives blend, acc and spread from value and seed, applies one branch,
     * and folds them into the return value.
     */
    public int mixInt(int value)
    {
        int mix = seed ^ value;
        int bitCount = Integer.bitCount(mix);
        int state = bitCount ^ 0xc59224b;
        // Parsed as mix ^ (((state + value) * 37) - (state << (value & 0x1f))).
        int blend = mix ^ (state + value) * 37 - (state << (value & 0x1f));
        int acc = 207168075 - (Integer.reverse(blend) ^ 0xc59224b);
        int spread = state ^ (acc + blend) * 165 + (bitCount ^ 0xc59224a);
        int branch = blend - blend & 3;
        if (branch != 0) {
            if (branch != 1) {
                blend = blend >> (seed & 0x1f) ^ ((acc | blend) ^ acc & 0x326);
            } else {
                acc ^= (Integer.reverse(seed) ^ acc) - (seed + acc);
            }
        } else {
            acc -= Integer.lowestOneBit(value) ^ spread;
        }
        int sum = (seed + acc) * 669 + (blend + acc);
        int total = acc + (sum + acc + (spread >> (sum & 0x1f)));
        // Parsed as sum ^ (rotateLeft(total + (bitCount(total) ^ sum), 14) - spread).
        return sum ^ Integer.rotateLeft(total + (Integer.bitCount(total) ^ sum), 14) - spread;
    }

    /**
     * Derives up to 32 values from the input, one per element, and returns them sorted by
     * selection sort.
     */
    public int[] sortIntsOrdered(int[] input, boolean descending)
    {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xc59230d;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        int[] values = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int masked = 0xc59230d | state;
            Integer.rotateLeft(acc, 13);
            for (int k = 0; k < 3; k++) {
                acc = Integer.reverse(state) ^ 0xc59230d ^ (Integer.highestOneBit(state) ^ state);
            }
            int base = seed;
            // Precedence gives (value | acc) ^ (acc & 0x377). The input enters the computation
            // only here, by or-ing into acc.
            acc = acc + ((0xc59230d ^ base) + ((value | acc) ^ acc & 0x377)) - (base + 207168269);
            state = (masked ^ 0x309) - state * 207168269;
            // Reads as (rotateLeft(constant, 1) + acc) ^ state.
            values[idx] = Integer.rotateLeft(207168269, 1) + acc ^ state;
        }

        // selection sort
        for (int i = 0; i < count; i++) {
            // Same selection sort as in selectionSortInts, with the comparison inlined.
            int imin = i;
            for (int j = i + 1; j < count; j++) {
                if (descending ? values[j] > values[imin] : values[j] < values[imin]) {
                    imin = j;
                }
            }
            int tmp = values[i];
            values[i] = values[imin];
            values[imin] = tmp;
        }
        return values;
    }

    /**
     * Walks up to the first 32 positions from last to first, advancing the registers once per
     * position, then packs them into a long.
     */
    public long foldLongsReversed(long[] values)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168255;
        int mix = bitCount ^ 0xc5922ff;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long current = values[count - 1 - idx];
            for (int k = 0; k < 3; k++) {
                // Three rounds. Each chooses, by a signed comparison of a rotation of mix with
                // state, whether acc or mix changes.
                if (Integer.rotateLeft(mix, acc & 0x1f) < state) {
                    acc -= (Integer.reverse(acc) ^ mix) - (acc ^ mix);
                } else {
                    mix -= (mix + state) * 473;
                }
            }
            acc = mix * mix + Integer.rotateLeft(state, seed & 0x1f);
            int blend = acc ^ acc * acc + (acc - mix) ^ acc - state;
            for (int k = 0; k < 3; k++) {
                acc = blend - blend;
            }
            mix = blend + ((state | blend) ^ state & 0xc4);
        }
        // The high word is (rotateLeft(acc, 13) + mix) ^ state; the low word is acc as an unsigned
        // 32-bit value.
        return (long) (Integer.rotateLeft(acc, 13) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints into one. Both enter through the starting xor, and first enters again
     * through sum.
     */
    public int mixTwo(int first, int second)
    {
        int mix = second ^ first ^ seed;
        int state = Integer.bitCount(mix) ^ 0xc59213e;
        // Parsed as (first + constant + (mix - seed)) ^ constant.
        int sum = first + 207167806 + (mix - seed) ^ 0xc59213e;
        int blend = sum - (state + sum) * 797;
        for (int k = 0; k < 3; k++) {
            // Three rounds xor state with the bit-reversed seed, so after the loop state differs
            // from its start by that single xor.
            state ^= Integer.reverse(seed);
            mix ^= (mix ^ mix) + (mix + state) * 795;
        }
        int base = seed;
        int diff = state - base;
        // Parsed as rotateLeft(blend + ((diff | blend) ^ (diff & 0xa4)) + seed * blend, 4) ^ mix ^
        // diff.
        return Integer.rotateLeft(blend + (((diff | blend) ^ diff & 0xa4) + base * blend), 4) ^ mix ^ diff;
    }

    /**
     * Walks up to the first 32 longs from last to first and packs the final registers into a long.
     */
    public long foldLongsBackward(long[] values)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 207168247;
        int mix = reversed ^ 0xc5922f7;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long current = values[count - 1 - idx];
            int base = seed;
            mix += (state >> (mix & 0x1f)) + (state - base);
            int product = base * state + Integer.rotateRight(state, acc & 0x1f);
            // The long enters only as a rotation amount: its folded halves are masked to 0..31, so
            // 0x0000000100000002 folds to 3 and rotates mix by 3. The line parses as (mix * mix -
            // rotation) ^ product.
            state = mix * mix - Integer.rotateLeft(mix, (int) (current ^ current >>> 32) & 0x1f) ^ product;
            // Three identical additions, since mix and state do not change inside the loop, so acc
            // grows by three times (mix + state) * 875 with wrapping.
            for (int k = 0; k < 3; k++) {
                acc += (mix + state) * 875;
            }
        }
        // Packs (rotateLeft(acc, 12) + mix) ^ state into the high word and acc unsigned into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 12) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds at most 16 rows of at most 16 columns into a packed long. Null rows are skipped
     * without touching the registers, and each row is read from its last used column back to its
     * first.
     */
    public long foldMatrix(int[][] rows)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 207168167;
        int mix = reversed ^ 0xc5922a7;
        int count = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < count; r++) {
            int[] row = rows[r];
            if (row != null) {
                int width = Math.min(row.length, 16);
                for (int c = 0; c < width; c++) {
                    // width - 1 - c reads row[width - 1] first, so for a row of 20 values only
                    // columns 15 down to 0 are used.
                    int value = row[width - 1 - c];
                    acc = acc ^ (Integer.bitCount(mix) ^ mix ^ (state ^ acc)) ^ Integer.rotateRight(state, mix & 0x1f);
                    state -= acc << (seed & 0x1f) ^ Integer.rotateRight(acc, state & 0x1f);
                    Integer.rotateRight(state, seed & 0x1f);
                    // Two rounds of state ^= state * mix.
                    for (int k = 0; k < 2; k++) {
                        state ^= state * mix;
                    }
                    // Parsed as (state + mix) & 3. A result of 0 changes mix, 1 multiplies acc by
                    // seed, and 2 and 3 fold the current value into acc, the only place value
                    // enters.
                    int branch = state + mix & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            acc -= state - seed - (value + acc);
                        } else {
                            acc *= seed;
                        }
                    } else {
                        mix += Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateRight(state, state & 0x1f);
                    }
                }
            }
        }
        // Packs rotateLeft(acc, 30) ^ state ^ mix into the high word and acc unsigned into the low
        // word.
        return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Encodes up to 64 characters, last to first, as one character each between ' ' and '_'. The
     * output has min(length, 64) characters, and its first character comes from the last input
     * character used.
     */
    public String encodeString(String input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207167724;
        int mix = bitCount ^ 0xc5920ec;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        StringBuilder encoded = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(count - 1 - idx);
            // The character enters here through state, and again in the rounds below only when mix
            // is 0.
            state -= ch;
            int base = seed;
            mix += (acc >> (base & 0x1f)) + (state << (base & 0x1f));
            for (int k = 0; k < 1; k++) {
                // rotateLeft(state, n) equals state when, for example, n is 0 or state is 0 or -1;
                // those cases go to the else branch.
                if (Integer.rotateLeft(state, acc & 0x1f) != state) {
                    int blend = state ^ acc;
                    state += blend - blend;
                } else {
                    mix ^= Integer.rotateRight(acc, state & 0x1f);
                }
            }
            acc -= mix + mix;
            int rounds = 3;
            do {
                // mix + state == state holds exactly when mix is 0, because 32-bit addition wraps.
                if (mix + state == state) {
                    acc ^= mix - mix - ((acc | ch) ^ acc & 0xea);
                } else {
                    // rounds is 3, 2, then 1 here, so each pass adds a different small constant
                    // along with doubling acc.
                    acc += acc + rounds;
                }
            } while (--rounds > 0);
            // printable character in the range 32..95
            encoded.append((char) (((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32));
        }
        return encoded.toString();
    }

    /**
     * Renames map keys like renameKeys but with another register schedule. Keys become prefix +
     * key + unsigned hex suffix, values become strings, input iteration order is kept, and a null
     * map gives an empty map.
     */
    public Map<String, String> renameKeysBits(Map<String, String> map, String prefix)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168454;
        int mix = bitCount ^ 0xc5923c6;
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
            // acc - acc is 0, so this tests mix != 0: the key's hash enters mix unless mix is
            // exactly zero.
            if (acc - acc != mix) {
                int base = seed;
                int mixed = mix ^ (hash ^ acc ^ acc << (base & 0x1f));
                mix = mixed + ((acc | mixed) ^ acc & 0x1e3 ^ ((base | acc) ^ acc & 0x2d5));
            } else {
                int base = seed;
                state -= state * base + base * mix;
            }
            int blend = (mix + (state + mix) * 515) * state - (state ^ acc);
            mix = blend - (acc - blend ^ (Integer.highestOneBit(state) ^ acc));
            Integer.rotateLeft(acc, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                acc += ((acc | mix) ^ acc & 0x208) + Integer.rotateRight(mix, acc & 0x1f);
            }
            // toHexString gives 1 to 8 lowercase digits; when two generated keys collide, the
            // later value is kept.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces a list of min(64, max(0, length)) longs. length is also xored into mix, so even the
     * first element depends on the requested length.
     */
    public List<Long> generateLongs(int length)
    {
        int mix = seed ^ length;
        int reversed = Integer.reverse(mix);
        int acc = 207167894;
        int state = reversed ^ 0xc592196;
        List<Long> list = new ArrayList<>();
        // Clamps the count, so -5 gives 0 (an empty list) and 100 gives 64.
        int count = Math.min(64, Math.max(0, length));
        for (int idx = 0; idx < count; idx++) {
            int base = seed;
            int blend = acc ^ (acc + base) * 121 - ((state | acc) ^ state & 0x14b);
            // Parsed as (mix ^ (mix & 0x11c)) < blend, a signed comparison.
            if (((mix | mix) ^ mix & 0x11c) < blend) {
                acc = state - mix;
                state += (mix + acc) * 397;
            } else {
                acc = state - blend;
            }
            int diff = state - (acc + acc);
            state = diff - (base * diff ^ mix + acc);
            int rounds = 3;
            // Three rounds. Each time the first branch is taken acc doubles, so three doublings
            // multiply it by 8 with wrapping.
            do {
                if (((state | state) ^ state & 0x23f) < state) {
                    acc += acc;
                } else {
                    state ^= (acc | mix) ^ acc & 0xfa;
                }
            } while (--rounds > 0);
            mix -= acc;
            // Boxes the packed long, with (rotateLeft(acc, 22) + state) ^ mix in the high word and
            // acc unsigned in the low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) + state ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Tallies up to 32 words under the trimmed word plus a hex suffix 0..1f, like tallyStrings but
     * with another register schedule.
     */
    public Map<String, Integer> tallyStringsSwapped(String[] words)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168222;
        int mix = reversed ^ 0xc5922de;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = (word == null) ? 0 : word.hashCode();
            int blend = ((acc | state) ^ acc & 0x71) + (mix ^ Integer.reverseBytes(acc));
            acc = blend * state ^ acc;
            // Branches on the low two bits of reverse(blend) ^ acc: 0 xors acc, 1 rewrites state,
            // and 2 and 3 shift blend.
            int branch = (Integer.reverse(blend) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    blend = (blend >> (state & 0x1f)) - (seed + state);
                } else {
                    state -= state - blend - (state + state);
                }
            } else {
                acc ^= (blend ^ state) - (acc + acc);
            }
            int next = state - (Integer.rotateRight(blend, state & 0x1f) - state * state);
            int base = seed;
            mix = blend + (blend + base);
            // (mix ^ hash) == hash holds only when mix is 0, so the first branch is taken only
            // then.
            if ((mix ^ hash) == hash) {
                state = next + (next + mix) * 605;
                mix = acc ^ state ^ (Integer.reverseBytes(mix) ^ state);
            } else {
                state = next ^ (base + next) * 559;
            }
            String tag = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Keyed mixer of up to 32 bytes, producing one byte per input byte.
     */
    public byte[] mixBytesSeeded(byte[] data, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 207167731;
        int state = reversed ^ 0xc5920f3;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[count];
        for (int idx = 0; idx < count; idx++) {
            byte b = data[idx];
            int shift = state & 0x1f;
            Integer.rotateRight(mix, b & 0x1f);
            for (int k = 0; k < 2; k++) {
                // mix ^= mix ^ (mix & 0x19d) leaves mix equal to mix & 0x19d, a value below 512.
                // The second round changes nothing further.
                mix ^= (mix | mix) ^ mix & 0x19d;
            }
            for (int k = 0; k < 3; k++) {
                // Three rounds, with the branch chosen by the signed comparison mix + mix >= acc;
                // shift was fixed from state before the rounds.
                if (mix + mix >= acc) {
                    acc += seed * acc ^ state >>> shift;
                } else {
                    acc = acc * state - ((acc | state) ^ state & 0x15);
                }
            }
            int diff = state - (Integer.lowestOneBit(acc) ^ mix);
            int high = Integer.highestOneBit(seed) ^ mix;
            // Integer.reverseBytes acts on the sign-extended byte, so b = 1 gives 0x01000000 and b
            // = -1 stays -1.
            state = diff - (mix - diff) ^ (Integer.reverseBytes(b) ^ acc ^ high);
            result[idx] = (byte) (Integer.rotateLeft(acc, 15) + state ^ mix);
        }
        return result;
    }

    /**
     * Renames keys as prefix + key + hex suffix. The registers never read the key or value, so the
     * suffix depends only on the entry's position in iteration order and on seed.
     */
    public Map<String, String> renameKeysReverse(Map<String, String> map, String prefix)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 207167840;
        int mix = reversed ^ 0xc592160;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            state ^= seed * state;
            int shift = state & 0x1f;
            int blend = mix - ((acc ^ mix) - (acc << shift));
            for (int k = 0; k < 4; k++) {
                // acc << shift != acc is false when shift is 0 or acc is 0; that case chooses the
                // acc update over the blend update.
                if (acc << shift != acc) {
                    blend ^= ((seed | state) ^ state & 0x35) + (Integer.highestOneBit(blend) ^ state);
                } else {
                    acc ^= blend - acc - acc * state;
                }
            }
            mix = (blend ^ state >> (acc & 0x1f)) - (Integer.bitCount(acc) ^ acc);
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Tallies up to 32 words under the trimmed word plus a hex suffix 0..1f, with the updates
     * chosen by register branches.
     */
    public Map<String, Integer> tallyStringsBranching(String[] words)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167970;
        int mix = reversed ^ 0xc5921e2;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = (word == null) ? 0 : word.hashCode();
            // Parsed as ((state | acc) ^ (state & 0x5b)) & 3. A result of 0 updates acc, 1
            // rebuilds mix from a rotation, and 2 and 3 add to mix.
            int branch = ((state | acc) ^ state & 0x5b) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += (acc ^ mix) + (state + acc) * 313;
                } else {
                    mix = Integer.rotateLeft(state, mix & 0x1f) + (state - acc);
                }
            } else {
                acc ^= state + acc;
            }
            int next;
            // mix << (hash & 0x1f) is signed and compared with the word's hash, so the word
            // decides both the shift and the threshold.
            if (mix << (hash & 0x1f) >= hash) {
                mix += (Integer.reverseBytes(mix) ^ acc) + ((seed | state) ^ state & 0xde);
                next = acc ^ (acc + state) * 37;
            } else {
                next = acc + ((mix | acc) ^ mix & 0x149);
            }
            int blend = hash + mix + (mix << (seed & 0x1f));
            acc = blend & 0x1c6 ^ (blend | next);
            mix = blend ^ blend ^ acc - state ^ blend;
            // The suffix is ((rotateLeft(acc, 15) + mix) ^ state) & 0x1f, printed as one or two
            // hex digits.
            String tag = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Keyed hash of up to 64 characters read first to last, unlike the reverse-order string hashes
     * above.
     */
    public int hashStringLoop(String input, int key)
    {
        int mix = key ^ seed;
        int reversed = Integer.reverseBytes(mix);
        int acc = 207168135;
        int state = reversed ^ 0xc592287;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            Integer.reverse(state);
            // Xoring the same mix + mix three times equals xoring it once, since mix does not
            // change inside the loop.
            for (int k = 0; k < 3; k++) {
                state ^= mix + mix;
            }
            // Equals 2 * (acc & ch) - ch, so acc 0 and ch 'A' (65) give -65.
            int diff = acc - (acc ^ ch);
            mix -= mix + mix - (state ^ ch);
            int blend = diff + (diff - ch - (state + diff) * 289);
            state = mix * blend;
            for (int k = 0; k < 2; k++) {
                // Signed comparison. blend and seed are fixed across both rounds, so both rounds
                // take the same branch.
                if ((Integer.lowestOneBit(seed) ^ blend) >= 30) {
                    state ^= blend ^ ch;
                } else {
                    mix ^= Integer.rotateLeft(mix, state & 0x1f);
                }
            }
            // acc is replaced, not accumulated: it becomes mix shifted left by seed & 0x1f, so
            // when those five bits are 31 only mix's lowest bit survives.
            acc = mix << (seed & 0x1f);
        }
        return Integer.rotateLeft(acc, 12) ^ mix ^ state;
    }

    /**
     * Returns up to 32 running totals starting from 0, each the previous total minus a packed long
     * from the registers, so results[0] is the negated first packed value.
     */
    public long[] runningDifferences(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168210;
        int mix = reversed ^ 0xc5922d2;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int blend = mix ^ ((state | acc) ^ state & 0x397) - (mix ^ mix);
            int sum = acc + (state + acc);
            int next = blend ^ (blend ^ state);
            for (int k = 0; k < 2; k++) {
                state = sum * next ^ next + next;
            }
            // Parsed as (next * sum) & 3. A result of 0 grows next, 1 replaces sum, and 2 and 3
            // subtract from sum.
            int branch = next * sum & 3;
            if (branch != 0) {
                if (branch != 1) {
                    sum -= (sum + next) * 697 - Integer.rotateLeft(next, next & 0x1f);
                } else {
                    sum = Integer.reverseBytes(seed) ^ state;
                }
            } else {
                next += seed * state + (next - state);
            }
            // The input enters here through bitCount(value), and in the next step through acc -
            // value.
            acc = sum + ((Integer.bitCount(value) ^ next) - (Integer.reverse(sum) ^ state));
            mix = next + (acc - value ^ acc * next);
            // Subtracts ((long)((rotateLeft(acc, 9) - mix) ^ state) << 32) ^ (acc unsigned); long
            // arithmetic wraps on overflow without error.
            total -= (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            results[idx] = total;
        }
        return results;
    }

    /**
     * Folds up to 32 longs in order into a packed long.
     */
    public long foldLongsMixed(long[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167971;
        int mix = reversed ^ 0xc5921e3;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long current = values[idx];
            // Uses the same 32-bit fold as foldLongs; folded also picks the rotation amount of
            // next.
            int folded = (int) (current ^ current >>> 32);
            int high = Integer.highestOneBit(mix) ^ mix;
            int base = seed;
            int blend = mix + (high + (acc + base));
            int next = blend + (blend ^ state);
            acc = acc + (acc + state - (blend + folded)) ^ (Integer.reverseBytes(base) ^ next) - Integer.rotateRight(next, folded & 0x1f);
            int shift = acc & 0x1f;
            // shift is taken from the new acc and serves both for the arithmetic shift of next and
            // for the rotation of acc.
            mix = next - (acc + next - (next >> shift)) + ((state | 1) ^ state & 0x354 ^ Integer.rotateRight(acc, shift));
            int branch = mix * mix & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix -= acc - mix;
                } else {
                    acc = Integer.lowestOneBit(folded) ^ state;
                }
            } else {
                state = acc + mix - (folded ^ mix);
            }
        }
        // Packs (rotateLeft(acc, 23) - mix) ^ state into the high word and acc unsigned into the
        // low word.
        return (long) (Integer.rotateLeft(acc, 23) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleValues, multiplying each value by (k + 1) / (|mix| + 1)
     * with k in 0..127.
     */
    public double[] scaleDoubles(double[] values)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168407;
        int mix = reversed ^ 0xc592397;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int blend = state + (mix ^ mix);
            int branch = (blend ^ blend) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    blend -= mix >> (acc & 0x1f);
                } else {
                    mix ^= mix + blend - (seed + mix) * 139;
                }
            } else {
                mix -= blend << (acc & 0x1f);
            }
            mix ^= acc ^ mix;
            int next = blend ^ mix;
            state = (blend ^ Integer.reverse(blend)) + next;
            // acc - (acc - state) reduces to state, so acc becomes state - (state >> (bits &
            // 0x1f)); the double's low raw bits choose only this shift.
            acc = acc - (acc - state) - (state >> (bits & 0x1f));
            // The numerator is (((rotateLeft(acc, 17) - mix) ^ state) & 0x7f) + 1.0.
            results[idx] = values[idx] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Returns up to 32 running totals starting from 0, so results[i] is the sum of the first i + 1
     * packed values, wrapping on long overflow.
     */
    public long[] runningSums(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167631;
        int mix = reversed ^ 0xc59208f;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[count];
        long total = 0L;
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            for (int k = 0; k < 2; k++) {
                // The loop counter is mixed into the test, so it needs mix = 27 when k is 0 and
                // mix = 26 when k is 1.
                if ((mix ^ k) == 27) {
                    mix ^= Integer.rotateLeft(state, acc & 0x1f);
                } else {
                    int base = seed;
                    acc = mix * base - (base + mix) * 521;
                }
            }
            int blend = state - ((state >> (mix & 0x1f)) - (mix - mix));
            acc -= (Integer.reverseBytes(blend) ^ blend) - (seed + blend);
            // The input enters only here, as blend + blend - value.
            state = blend + (blend - value);
            int rounds = 3;
            // Three rounds, each feeding the new next back into acc.
            do {
                int next = acc + (mix + acc) * 937;
                acc = next - (state + next) * 599;
            } while (--rounds > 0);
            total += (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            results[idx] = total;
        }
        return results;
    }

    /**
     * Tallies up to 32 words by the trimmed word plus a hex suffix 0..1f, with a short one-step
     * register update per word.
     */
    public Map<String, Integer> tallyStringsSimple(String[] words)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168384;
        int mix = bitCount ^ 0xc592380;
        int count = (words == null) ? 0 : Math.min(words.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String word = words[idx];
            int hash = (word == null) ? 0 : word.hashCode();
            Integer.rotateRight(state, acc & 0x1f);
            int blend = mix * mix + state ^ state - hash;
            // Parsed as ((blend | state) ^ (blend & 0x32a)) - (state + mix) * 307.
            state = ((blend | state) ^ blend & 0x32a) - (state + mix) * 307;
            acc = blend ^ Integer.rotateRight(blend, hash & 0x1f);
            String tag = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x1f);
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tag, total);
        }
        return counts;
    }

    /**
     * Returns one byte per input byte for up to the first 32 bytes, and an empty array for null.
     * Three rounds pick how mix is updated, then four rounds subtract from state.
     */
    public byte[] mixBytesLoop(byte[] input, int key)
    {
        int mix = key ^ seed;
        int state = Integer.reverse(mix) ^ 0xc59218e;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int index = 0; index < len; index++) {
            byte value = input[index];
            int rounds = 3;
            do {
                if ((state ^ mix) <= 207167886) {
                    mix = state + value;
                } else {
                    mix += Integer.bitCount(mix) ^ 0xc59218e;
                }
            } while (--rounds > 0);
            int offset = mix - mix;
            mix -= mix + 207167886;
            int blend = offset + (Integer.rotateLeft(mix, 14) ^ ((seed | mix) ^ mix & 0x16e));
            state = blend ^ ((blend | 0xc59218e) ^ blend & 0x22c ^ (mix ^ mix));
            for (int k = 0; k < 4; k++) {
                // Parsed as state -= (state * mix != state) ? mix * mix : (lowestOneBit(seed) ^
                // mix ^ (state * k)).
                state -= state * mix != state ? mix * mix : Integer.lowestOneBit(seed) ^ mix ^ state * k;
            }
            out[index] = (byte) (Integer.rotateLeft(207167886, 18) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Single-int scrambler. Three rounds each choose between changing acc and changing blend, then
     * product, blend and acc are combined.
     */
    public int scrambleInt(int value)
    {
        int mix = value ^ seed;
        int state = Integer.bitCount(mix) ^ 0xc592127;
        int blend = mix ^ (207167783 + mix) * 265;
        int product = (state + blend) * 667 ^ 0xc592127;
        int acc = product - product;
        int rounds = 3;
        do {
            // Parsed as ((acc | rounds) ^ (acc & 0x42)) >= 26, a signed test that includes the
            // round counter 3, 2, 1.
            if (((acc | rounds) ^ acc & 0x42) >= 26) {
                acc -= seed + product ^ (Integer.reverseBytes(product) ^ blend);
            } else {
                blend = product - seed + blend * rounds;
            }
        } while (--rounds > 0);
        // Reads as (blend + (product ^ product)) ^ (rotateLeft(product, 22) + acc).
        return blend + (product ^ product) ^ Integer.rotateLeft(product, 22) + acc;
    }

    /**
     * Splits the first 64 characters into consecutive tokens, cutting after a character when bit 1
     * of the mixed value is clear. Joining the tokens reproduces those characters, and null or
     * empty input yields an empty list.
     */
    public List<String> splitTokens(String input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167653;
        int mix = reversed ^ 0xc5920a5;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char code = input.charAt(idx);
            int blend = mix - seed * mix;
            int shift = acc & 0x1f;
            // Parsed as (state >>> shift) & 3. A result of 0 subtracts blend - acc from state, 1
            // subtracts acc << shift from blend, and 2 and 3 add blend + state to state.
            int branch = state >>> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state += blend + state;
                } else {
                    blend -= acc << shift;
                }
            } else {
                state -= blend - acc;
            }
            acc += blend + code ^ acc - state;
            mix = acc * state + (Integer.highestOneBit(code) ^ acc);
            current.append(code);
            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 2) == 0) {
                tokens.add(current.toString());
                // toString has already copied the characters into the stored token, so clearing
                // the builder with setLength(0) reuses it without changing that token.
                current.setLength(0);
            }
        }
        // Adds the characters after the last cut, if any, so no empty token is produced.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals key, or
     * -1.
     */
    public int findIndex(int[] array, int key)
    {
        int mix = seed ^ key;
        int reversed = Integer.reverseBytes(mix);
        int acc = 207167696;
        int state = reversed ^ 0xc5920d0;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int value = array[index];
            acc ^= state * state - (acc + value);
            int blend = mix + (Integer.lowestOneBit(acc) ^ state);
            for (int k = 0; k < 2; k++) {
                // highestOneBit leaves at most one bit set before the xor, so after each round acc
                // is state with at most one bit flipped.
                acc = Integer.highestOneBit(acc ^ ((blend | value) ^ blend & 0x1ab) + (acc + state) * 619) ^ state;
            }
            mix = blend - ((seed + blend) * 71 + (Integer.lowestOneBit(value) ^ blend));
            Integer.rotateRight(acc, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                state += acc * mix ^ Integer.rotateRight(state, mix & 0x1f);
            }
            // Parsed as ((rotateLeft(acc, 26) + state) ^ mix) == key; later matches overwrite
            // found.
            if ((Integer.rotateLeft(acc, 26) + state ^ mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Encodes up to 64 characters, last to first, into characters 32..95. Only the highest set bit
     * of each character enters the registers, so 'a' (97) and 'b' (98), which share bit 64, encode
     * the same at the same position.
     */
    public String encodeStringAlt(String input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167605;
        int mix = reversed ^ 0xc592075;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder retstr = new StringBuilder();
        for (int i = 0; i < n; i++) {
            mix += mix * mix - (Integer.highestOneBit(input.charAt(n - 1 - i)) ^ mix);
            acc = (acc + seed) * 695 ^ (acc ^ acc);
            for (int k = 0; k < 4; k++) {
                int tmp2 = Integer.rotateRight(acc, mix & 0x1f) + Integer.rotateRight(state, state & 0x1f);
                // Four rounds. The rotation amounts come from mix, state and seed, which stay
                // fixed within the loop, while acc feeds each round into the next.
                acc = tmp2 - (Integer.rotateLeft(state, seed & 0x1f) - (Integer.highestOneBit(tmp2) ^ state));
            }
            int rounds = 2;
            do {
                // Two rounds (rounds 2, 1). state drops by reverseBytes(seed) ^ mix each time, and
                // acc is then lowered by its own highest bit xored with the new state.
                state -= Integer.reverseBytes(seed) ^ mix;
                acc -= (acc ^ acc) + (Integer.highestOneBit(acc) ^ state);
            } while (--rounds > 0);
            state ^= mix;
            // printable character in the range 32..95
            retstr.append((char) (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x3f) + 32));
        }
        return retstr.toString();
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127, taking the multiplier
     * from registers advanced once per position.
     */
    public double[] scaleDoublesAlt(double[] values)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207167862;
        int mix = bitCount ^ 0xc592176;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] results = new double[count];
        for (int idx = 0; idx < count; idx++)
        {
            Double.doubleToLongBits(values[idx]);
            int[] tableA = new int[2];
            tableA[0] = Integer.rotateLeft(acc, mix & 0x1f);
            int shift = acc & 0x1f;
            tableA[1] = Integer.rotateLeft(acc, shift);
            for (int k = 0; k < 2; k++) {
                // Parsed as state -= tableA[k] + state + ((state | acc) ^ (state & 0x211)).
                state -= tableA[k] + state + ((state | acc) ^ state & 0x211);
            }
            state -= (mix + state) * 73 ^ state - state;
            mix += seed * acc;
            acc ^= mix >> shift;
            // The numerator is (((rotateLeft(acc, 24) - mix) ^ state) & 0x7f) + 1.0, in 1..128.
            results[idx] = values[idx] * (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return results;
    }

    /**
     * Groups up to 32 ints into buckets 0..15 chosen by the registers. Each bucket list holds
     * value ^ mix for its elements in input order, and the LinkedHashMap orders buckets by first
     * use.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168455;
        int mix = reversed ^ 0xc5923c7;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            acc ^= mix << (acc & 0x1f);
            int rounds = 4;
            // Four rounds, with rounds 4, 3, 2, 1 scaling the acc subtraction.
            do {
                mix -= (mix + acc) * 223 ^ state * mix;
                acc += Integer.rotateRight(state, acc & 0x1f) - acc * rounds;
            } while (--rounds > 0);
            state -= (acc + state) * 505 - (acc + acc) * 47;
            mix += Integer.highestOneBit(acc) ^ mix;
            // & 0x7fffffff clears the sign bit so % 16 gives 0..15; -1 becomes 0x7fffffff and
            // lands in bucket 15. Without the mask, a negative value would give a negative
            // remainder.
            int bucket = ((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored entry is the input xored with the current mix, not the raw input.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Scales up to 32 doubles by (k + 1) / (|mix| + 1) with k in 0..127; the low 32 raw bits of
     * each double feed state.
     */
    public double[] scaleSeries(double[] values)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207168000;
        int mix = bitCount ^ 0xc592200;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        double[] output = new double[count];
        for (int idx = 0; idx < count; idx++) {
            int bits = (int) Double.doubleToLongBits(values[idx]);
            // Two rounds update state from mix + acc and mix from a masked acc; the input values
            // are not read here.
            for (int k = 0; k < 2; k++) {
                state += (mix + acc) * 951;
                mix -= (acc | mix) ^ acc & 0x309;
            }
            int base = seed;
            acc = acc + mix ^ (mix + base) * 989;
            // bits, the low 32 raw bits of the double, enter state here and affect the multiplier
            // through the final expression.
            state = state - (bits ^ mix) - (base + acc) * 751;
            output[idx] = values[idx] * (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Uses the same bucketing scheme as bucketInts, but buckets live in a TreeMap, so keys iterate
     * in ascending order 0..15 whatever the order of first use.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input)
    {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 207167966;
        int mix = reversed ^ 0xc5921de;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = input[idx];
            int product = mix * acc;
            int blend = state + (state - acc) - (product ^ product);
            // Four rounds; blend stays fixed while acc and mix chain through each other.
            for (int k = 0; k < 4; k++) {
                acc -= Integer.reverseBytes(seed) ^ blend;
                mix = mix ^ Integer.reverseBytes(acc) ^ ((acc | blend) ^ acc & 0x3b);
            }
            state = blend + (Integer.rotateRight(blend, value & 0x1f) - (acc + value) * 347);
            // Clearing the sign bit keeps the bucket in 0..15.
            int bucket = ((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals key, or
     * -1.
     */
    public int findMatchIndex(int[] array, int key)
    {
        int mix = seed ^ key;
        int reversed = Integer.reverse(mix);
        int acc = 207168289;
        int state = reversed ^ 0xc592321;
        int len = (array == null) ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < len; index++) {
            int[] table = new int[3];
            int value = array[index];
            // Table entries are computed from the starting blend. Three rounds then subtract
            // (table[k] + blend) * 783, each using the updated blend.
            int blend = acc - mix * value;
            table[0] = (blend | mix) ^ blend & 0xbc;
            table[1] = value + blend;
            table[2] = state ^ blend;
            for (int k = 0; k < 3; k++) {
                blend -= (table[k] + blend) * 783;
            }
            int rounds = 3;
            do {
                blend += state * blend;
                state += (state + mix) * 563 + (Integer.lowestOneBit(seed) ^ mix);
            } while (--rounds > 0);
            int diff = blend - (Integer.bitCount(mix) ^ state);
            acc = diff + ((diff + diff) * 689 - (mix + mix));
            // Parsed as ((rotateLeft(acc, 25) - state) ^ mix) == key; later matches overwrite
            // found.
            if ((Integer.rotateLeft(acc, 25) - state ^ mix) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Renames keys as prefix + key + hex suffix, with four mixing rounds per key before a branch.
     * A null map gives an empty map, and key collisions keep the later value.
     */
    public Map<String, String> renameKeysRounds(Map<String, String> map, String prefix)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207168234;
        int mix = reversed ^ 0xc5922ea;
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
            // Four rounds. acc ^= acc ^ mix ^ (state - hash) leaves acc equal to mix ^ (state -
            // hash), and state then absorbs the new acc.
            for (int k = 0; k < 4; k++) {
                acc ^= acc ^ mix ^ state - hash;
                state -= ((acc | state) ^ acc & 0x47) + (Integer.highestOneBit(acc) ^ state);
            }
            int base = seed;
            // acc - (acc << n) equals acc * (1 - 2^n) with wrapping, so for n = 0 acc becomes 0.
            acc -= acc << (base & 0x1f);
            // ((acc + state) * 755) & 3 selects one update: 0 xors a rotation of state into acc, 1
            // adds a rotation to state, 2 xors masked terms into acc, and 3 xors a shift of acc
            // into state.
            int branch = (acc + state) * 755 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix -= mix * state;
                        } else {
                            state ^= acc >>> (base & 0x1f);
                        }
                    } else {
                        acc ^= ((base | mix) ^ mix & 0xb) - ((hash | mix) ^ mix & 0x300);
                    }
                } else {
                    state += Integer.rotateRight(state, mix & 0x1f);
                }
            } else {
                acc ^= Integer.rotateRight(state, acc & 0x1f);
            }
            int diff = mix - (state - mix);
            state ^= diff * state + (acc + state);
            int blend = diff + (diff * state ^ Integer.rotateLeft(acc, seed & 0x1f));
            mix = blend ^ (blend + state) * 275;
            // The suffix is ((rotateLeft(acc, 7) + mix) ^ state), printed in unsigned hex.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 7) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Walks up to the first 32 longs from last to first and packs the final registers into a long.
     */
    public long foldLongsShifted(long[] values)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207167642;
        int mix = bitCount ^ 0xc59209a;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long current = values[count - 1 - idx];
            int folded = (int) (current ^ current >>> 32);
            int rounds = 3;
            // Three rounds. The xor with (reverseBytes(seed) ^ state) cancels the old state, so
            // each round leaves state equal to acc * acc ^ reverseBytes(seed).
            do {
                state ^= acc * acc ^ (Integer.reverseBytes(seed) ^ state);
                acc -= (seed | mix) ^ mix & 0x207;
            } while (--rounds > 0);
            // The folded long chooses only a shift amount in 0..31: acc >>> shift feeds state, and
            // state >> shift becomes mix.
            int shift = folded & 0x1f;
            state += acc >>> shift;
            mix = state >> shift;
        }
        return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Keyed hash over up to 64 characters, read last to first.
     */
    public int hashWithSeed(String input, int key)
    {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 207167792;
        int state = bitCount ^ 0xc592130;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int idx = 0; idx < limit; idx++) {
            char code = input.charAt((limit - 1) - idx);
            mix = ((mix + state) * 75 ^ acc + mix) - (seed + state);
            for (int k = 0; k < 2; k++) {
                int delta;
                // Signed test. In the first branch the character's lowest set bit enters mix and
                // delta is acc - seed; otherwise delta is 0 and the xor leaves mix unchanged.
                if ((state ^ mix) < acc) {
                    mix ^= Integer.lowestOneBit(code);
                    delta = acc - seed;
                } else {
                    delta = (mix ^ mix) + (state - state);
                }
                mix ^= delta;
            }
            // Integer.reverse moves the character's bits to the top of the int, so 'A' (65, bits 0
            // and 6) becomes bits 31 and 25.
            state += seed + state + (Integer.reverse(code) ^ mix);
            // Four identical subtractions, since state and seed do not change in the loop, so acc
            // drops by four times (state + seed) * 651 - seed * state.
            for (int k = 0; k < 4; k++) {
                int base = seed;
                acc -= (state + base) * 651 - base * state;
            }
            // Parsed as (mix << (acc & 0x1f)) ^ (seed + acc).
            acc = mix << (acc & 0x1f) ^ seed + acc;
        }
        return Integer.rotateLeft(acc, 5) - state ^ mix;
    }

    /**
     * Splits like splitChunks but cuts when the low two bits of the mixed value are both clear,
     * and returns an array. Joining the parts gives the first 64 characters.
     */
    public String[] splitToArray(String input)
    {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 207167647;
        int mix = reversed ^ 0xc59209f;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < count; idx++) {
            char ch = input.charAt(idx);
            int blend = acc + ((acc + ch) * 435 ^ (mix + state) * 71);
            mix += (state + blend) * 835;
            int rotated = Integer.rotateLeft(blend, mix & 0x1f);
            int product = rotated ^ blend * rotated - (Integer.reverseBytes(rotated) ^ blend);
            int next = product - ((product + ch) * 723 ^ (mix ^ product));
            state = next - (seed * next ^ next * ch);
            int diff = blend - state;
            acc = (diff ^ state) - (diff - 1);
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with an exactly sized array fills that array and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Spreads up to 64 characters over 12 counters, each character adding 1 to 4 to one counter.
     * The counters therefore sum to between count and 4 * count, and null or empty input gives
     * twelve zeros.
     */
    public int[] histogram(String input)
    {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 207167861;
        int mix = bitCount ^ 0xc592175;
        if (input == null) {
            input = "";
        }
        int count = Math.min(input.length(), 64);
        int[] buckets = new int[12];
        for (int idx = 0; idx < count; idx++) {
            char code = input.charAt(idx);
            for (int k = 0; k < 2; k++) {
                // Two rounds. acc ^= bitCount(mix) ^ acc leaves acc equal to bitCount(mix), in
                // 0..32.
                state = mix * mix + (mix ^ acc);
                acc ^= Integer.bitCount(mix) ^ acc;
            }
            int base = seed;
            mix += state * base;
            int blend = state - code + ((base | mix) ^ mix & 0x2ff);
            int next;
            // bitCount(state) is 0..32, so the else branch needs mix to be exactly the value that
            // xors with it to give 27.
            if ((Integer.bitCount(state) ^ mix) != 27) {
                state -= blend - blend - (Integer.highestOneBit(blend) ^ mix);
                next = ((seed | state) ^ state & 0x2ec) + (blend ^ mix);
            } else {
                next = mix * state;
            }
            acc = next - (((state | code) ^ state & 0x280) - (Integer.lowestOneBit(code) ^ state));
            // Clearing the sign bit keeps the index in 0..11 (-1 gives 0x7fffffff % 12 = 7), and
            // (mix & 3) + 1 adds 1 to 4 to that counter.
            buckets[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }
}
