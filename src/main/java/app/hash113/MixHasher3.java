/*
 * Derives hashes, digests, byte and int scrambles, packed long sequences, rekeyed maps, string
 * splits and sorted derived arrays from each argument combined with the instance's seed. Each
 * method works alone: it seeds a few local registers from seed, a method-specific constant and its
 * arguments, advances them once per input element, and folds them into the result. No method here
 * writes seed or key, so calls on one instance do not affect each other through its fields. Inputs
 * are bounded first: strings to 64 characters, arrays to 32 elements, matrices to 16 by 16 and
 * sequence lengths to 0..64, with null read as empty. Long results built with a 32-bit shift put
 * one derived word in the high half and a zero-extended word in the low half.
 */
package app.hash113;

import hashing.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic composite hashing, seeded custom mixing, and order-sensitive digests. */
public final class MixHasher3 {

    /**
     * Mixed into the starting state of every method and into many rounds; it is public and not
     * final, so changing it between calls changes all later results for the same arguments.
     */
    public int seed = 937956;
    public final long key;

    public MixHasher3() {
        key = 445512059L;
    }

    /**
     * Runs one mixing round per character, capped at 64 rounds, starting from mask and seed; null
     * str is read as the empty string, which runs no rounds and returns the fold of the starting
     * values.
     */
    public int hashString(final String str, final int mask) {
        // mask and seed are merged before anything else, so the same text gives different hashes
        // when either differs.
        int mixed = mask ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int result = 445512678;
        int hashA = bitCount ^ 0x1A8DFBE6;
        String text = (str != null) ? str : "";
        // Caps the round count: a 100-character string runs 64 rounds and a 5-character one runs
        // 5.
        int depth = Math.min(text.length(), 64);

        for (int i = 0; i < depth; i++) {
            text.charAt(depth - 1 - i);

            // Under int wrap-around hashA - (hashA + mixed) reduces to the negation of mixed,
            // whatever hashA holds.
            int diff = hashA - (hashA + mixed);
            int shift = 3;
            int rotated;
            // The loop runs with shift 3, 2 and 1 and each pass overwrites rotated, so it exits
            // holding mixed rotated left by one bit.
            do {
                rotated = Integer.rotateLeft(mixed, shift & 31);
            } while (--shift > 0);
            int hashB = rotated - (diff + mixed + rotated * mixed);

            hashA = diff ^ mixed ^ diff;
            result = hashB + (Integer.reverseBytes(hashB) ^ mixed);
        }

        // Addition binds tighter than XOR, so the result is (rotateLeft(result, 5) + hashA) ^
        // mixed.
        return Integer.rotateLeft(result, 5) + hashA ^ mixed;
    }

    /**
     * Produces min(64, max(0, bound)) longs from a state that starts at seed ^ bound and evolves
     * per element; a zero or negative bound returns an empty list.
     */
    public List<Long> mixSequence(final int bound) {
        int mixed = seed ^ bound;
        int bitCount = Integer.bitCount(mixed);
        int alternate = 445512897;
        int other = bitCount ^ 0x1A8DFCC1;
        List<Long> sequence = new ArrayList<Long>();

        // Clamp example: bound -3 gives 0 elements, bound 10 gives 10, bound 500 gives 64; bound
        // also seeds mixed, so it changes the values as well as the length.
        int count = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < count; i++) {
            int delta = mixed - (Integer.rotateLeft(alternate, alternate & 31) + (mixed + alternate));

            // delta stays fixed across the three passes; each pass either folds i into other or
            // rebuilds alternate, depending on whether XOR with seed lowers delta.
            for (int variant = 0; variant < 3; variant++) {
                if ((delta ^ seed) <= delta) {
                    other -= delta + i ^ alternate + i;
                } else {
                    alternate = (seed + delta) * 575 + (delta << (other & 31));
                }
            }

            mixed = other + other - (seed ^ alternate);

            // The do-while runs twice, with scale 2 and then 1, each pass reading the alternate
            // left by the last.
            int scale = 2;
            do {
                int step = alternate - other * i;
                alternate = step - ((other + step) * 433 - (other << (seed & 31)));
            } while (--scale > 0);

            alternate += other - alternate - (other + mixed);
            other += (Integer.lowestOneBit(other) ^ alternate) - (mixed + i) * 693;

            // Shift binds tighter than ^ and & tighter than ^, so this is (high << 32) ^
            // (alternate & 0xFFFFFFFFL); the mask zero-extends alternate so a negative value
            // cannot touch the upper half. Example: high 1 and alternate -1 give
            // 0x00000001FFFFFFFF.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(alternate, 10) + other ^ mixed) << 32 ^ alternate & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Combines two ints and seed into one int through a fixed sequence of steps with no loop over
     * data.
     */
    public int mixPair(final int first, final int second) {
        // first ^ second is symmetric, but scaled below reads first alone, so mixPair(a, b) and
        // mixPair(b, a) can differ.
        int mixed = second ^ first ^ seed;
        int hashA = Integer.reverseBytes(mixed) ^ 0x1A8DF9B2;
        Integer.highestOneBit(first);

        // Both passes subtract the same product, so mixed drops by 2 * seed * 445512114 with int
        // wrap-around.
        for (int i = 0; i < 2; i++) {
            mixed -= seed * 445512114;
        }

        int hashB = hashA ^ (Integer.highestOneBit(seed) ^ 0x1A8DF9B2) + (seed ^ mixed) ^ Integer.rotateRight(445512114, 18);
        int scaled = 445512114 + (first + 445512114) * 417;
        // Addition binds before XOR: the result is (rotateLeft(scaled, 24) + hashB) ^ (mixed +
        // (...) + scaled * hashB).
        return Integer.rotateLeft(scaled, 24) + hashB ^ mixed + (hashB + scaled ^ (hashB + mixed) * 493) + scaled * hashB;
    }

    /**
     * Maps up to 64 characters, read from last to first, to a printable string of the same length;
     * null or empty text gives an empty string.
     */
    public String digestText(final String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int workB = 445512347;
        int workA = reversed ^ 0x1A8DFA9B;
        String source = (text != null) ? text : "";
        int limit = Math.min(source.length(), 64);
        StringBuilder output = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from the end of the capped range, so i = 0 handles index limit - 1; for a
            // 70-character text that is index 63, not 69.
            char code = source.charAt(limit - 1 - i);
            // workB & 31 keeps the unsigned shift distance in 0..31; the character enters the
            // state directly through state ^ code.
            int depth = state >>> (workB & 31) ^ (state ^ code);

            int round = 2;
            // Two rounds, each feeding the previous depth back in and shifting by the character's
            // low five bits.
            while (round > 0) {
                int shifted = depth ^ depth >>> (code & 31);
                depth = shifted ^ ((shifted + state) * 843 ^ Integer.rotateLeft(state, shifted & 31));
                round--;
            }

            // state is updated before depth is finalised, so depth blends the new state, and workA
            // and workB then carry it to the next character.
            int blend = state + (((workA | seed) ^ workA & 0x5C) + (workA >>> (seed & 31)));
            state = blend + (workA - code - (Integer.lowestOneBit(seed) ^ blend));
            depth = depth ^ (workA ^ state);
            int mixed = (depth ^ depth) + (depth + workA) * 141;
            workA ^= (mixed + workA) * 113 ^ (state ^ state);
            workB = mixed - (Integer.rotateLeft(workA, workA & 31) ^ mixed + mixed);

            // & 63 keeps six bits and adding 32 maps them to codes 32..95, space through
            // underscore. Example: a masked value of 33 emits 'A' (65).
            char emitted = (char) (((Integer.rotateLeft(workB, 26) + workA ^ state) & 63) + 32);
            output = output.append(emitted);
        }
        return output.toString();
    }

    /**
     * Produces one printable character per position, up to 64, walking forward, from a chain that
     * starts at the bit-reversed seed; null text gives an empty string.
     */
    public String digestTextAlt(final String text) {
        int reversed = Integer.reverse(seed);
        int signal = 445512713;
        int carry = reversed ^ 0x1A8DFC09;
        String normalized = (text != null) ? text : "";
        int span = Math.min(normalized.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < span; i++) {
            normalized.charAt(i);

            // carry + carry doubles carry with wrap-around; its low five bits become twin's
            // rotation distance.
            int doubled = carry + carry;
            int twist = signal - carry * signal ^ (seed ^ carry ^ (Integer.bitCount(carry) ^ doubled));
            int twin = Integer.rotateRight(carry, doubled & 31);
            signal = (Integer.reverseBytes(twist) ^ carry) + twin;
            int mixed = doubled + (carry + doubled ^ (doubled ^ doubled));
            carry ^= seed + signal - (mixed + carry) * 213;

            // Uses the same six-bit mask and +32 offset as digestText, so characters fall in codes
            // 32..95.
            char out = (char) (((mixed ^ Integer.rotateLeft(signal, 20) ^ carry) & 63) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from a state advanced
     * per entry, and whose values are the string forms of the input values. Null input gives an
     * empty map; null prefix is read as empty.
     */
    public Map<String, String> prefixMapKeys(final Map<String, String> input, final String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int probe = 445512771;
        int acc = bitCount ^ 0x1A8DFC43;
        // LinkedHashMap keeps entries in the order the input map iterated them, so the output
        // order follows the input map's own iteration order.
        Map<String, String> data = new LinkedHashMap<String, String>();
        if (input == null) {
            return data;
        }
        String base = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode below is never
            // called on null.
            String original = String.valueOf(entry.getKey());
            // The key's hash feeds the case 1 rotation and the bit count in probe's update; the
            // rest carries over from earlier entries, so one key can get different suffixes at
            // different positions.
            int hash = original.hashCode();

            for (int i = 0; i < 2; i++) {
                if ((Integer.reverseBytes(probe) ^ state) >= probe) {
                    state += probe;
                } else {
                    acc += seed ^ state ^ (probe + acc) * 679;
                }
            }

            // Keeps the low two bits of the wrapped product, 0..3; values 2 and 3 both take the
            // default branch.
            int phase = (probe + probe) * 565 & 3;
            switch (phase) {
                case 0:
                    probe += (acc | state) ^ acc & 0x12D;
                    break;
                case 1:
                    acc ^= Integer.rotateLeft(acc, hash & 31) - acc * hash;
                    break;
                default:
                    state += (acc >> (state & 31)) + ((seed | probe) ^ probe & 0x31A);
                    break;
            }

            // spreadA and spreadB fold probe, acc and state; their difference and a seed-scaled
            // term give folded, which sets probe for the suffix and the next entry.
            int spreadA = probe - (Integer.reverseBytes(probe) ^ probe);
            int spreadB = acc ^ state;
            int diff = spreadA - spreadB;
            int folded = diff + (spreadB ^ (seed + diff) * 99);
            probe = folded - (Integer.bitCount(hash) ^ folded);

            // toHexString prints unsigned lowercase hex without leading zeros: 255 gives "ff", -1
            // gives "ffffffff".
            String hexKey = Integer.toHexString(Integer.rotateLeft(probe, 5) - acc ^ state);
            // If two entries build the same key, put keeps the later value, so the result can hold
            // fewer entries than the input; a null value is stored as "null".
            data.put(base + original + hexKey, String.valueOf(entry.getValue()));
        }

        return data;
    }

    /**
     * Starts from what a new HashMixer4's mixValue returns for the argument, then folds that
     * result with seed through three fixed rounds.
     */
    public int mixInt(final int value) {
        int mixedValue = new HashMixer4().mixValue(value);
        int mixed = seed ^ mixedValue;

        int accumulator = Integer.reverse(mixed) ^ 0x1A8DFB07;
        int weight = 3;

        // Runs three times, weight 3, 2 and 1, each multiplying mixed into the growing
        // accumulator.
        do {
            accumulator = accumulator + mixed * accumulator + (Integer.highestOneBit(seed) ^ mixed);
            weight--;
        } while (weight > 0);

        int blend = accumulator + mixed * seed;
        // folded depends only on the constant and seed's low five bits.
        int folded = 445512455 - Integer.rotateRight(445512455, seed & 31);
        // The rotation distance for mixed comes from mixedValue's low five bits.
        int pattern = (blend ^ 445512455 * blend) + Integer.rotateLeft(mixed, mixedValue & 31);

        // Parsed as (rotateLeft(folded, 10) + pattern) ^ mixed.
        return Integer.rotateLeft(folded, 10) + pattern ^ mixed;
    }

    /**
     * Hashes up to 64 characters read from last to first with seedValue XORed into seed; null str
     * is read as empty and returns the fold of the starting values.
     */
    public int hashWithSeed(final String str, final int seedValue) {
        int mixed = seedValue ^ seed;
        int reversed = Integer.reverse(mixed);
        int folded = 445512196;
        int boosted = reversed ^ 0x1A8DFA04;
        String input = (str != null) ? str : "";
        int extent = Math.min(input.length(), 64);

        for (int i = 0; i < extent; i++) {
            char symbol = input.charAt(extent - 1 - i);

            // derived is rebuilt from boosted, folded and mixed on each character; mixed stays
            // fixed through the loop.
            int derived = boosted - (folded * mixed - Integer.rotateLeft(mixed, seed & 31));
            int shift = derived & 31;
            // Compares derived rotated by its own low five bits with mixed; in the equal branch
            // folded becomes reverseBytes(derived), because folded ^ x ^ folded is x.
            if (Integer.rotateLeft(derived, shift) != mixed) {
                int widened = (mixed ^ folded) + Integer.rotateRight(mixed, shift);
                derived = widened ^ widened >>> (widened & 31);
            } else {
                folded ^= Integer.reverseBytes(derived) ^ folded;
            }
            Integer.rotateRight(derived, folded & 31);
            Integer.highestOneBit(symbol);

            // The character reaches the state here, so boosted carries it into the next round's
            // derived.
            boosted = folded + symbol;
        }

        // Parsed as (rotateLeft(folded, 1) + boosted) ^ mixed.
        return Integer.rotateLeft(folded, 1) + boosted ^ mixed;
    }

    /**
     * Combines two ints and seed into one int; a two-bit selector picks one of several adjustments
     * to derived or spread before a squaring fold.
     */
    public int combineInts(final int first, final int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed);
        int spread = 445512122;
        int base = reversed ^ 0x1A8DF9BA;
        int masked = mixed & 0x2D6;
        // & binds tighter than ^, so the bracketed terms are (mixed | 0x1A8DF9BA) ^ masked and
        // (base | first) ^ (base & 0x186).
        int derived = base + (((mixed | 0x1A8DF9BA) ^ masked) + ((base | first) ^ base & 0x186));

        // & 3 limits variant to 0..3; case 1 leaves both derived and spread as they are.
        int variant = (masked ^ (mixed | seed)) & 3;
        switch (variant) {
            case 0:
                spread = mixed * mixed;
                break;
            case 1:
                break;
            case 2:
                derived -= first + derived ^ mixed + seed;
                break;
            case 3:
                derived -= first + 445512122;
                break;
            default:
                derived ^= Integer.rotateRight(445512122, derived & 31) - (mixed + derived);
                break;
        }

        // The product wraps at 32 bits, so the square is taken modulo 2^32.
        int squared = derived * derived;
        int blend = derived + (Integer.rotateRight(spread, seed & 31) ^ ((derived | spread) ^ derived & 0x2EB));
        int harmonic = seed ^ blend;
        // spread + (squared - spread) equals squared under wrap-around, so the middle term is
        // squared rotated by 16, XORed with squared and harmonic.
        return squared ^ Integer.rotateLeft(spread + (squared - spread), 16) ^ harmonic;
    }

    /**
     * Rekeys like prefixMapKeys with its own state chain: each new key is prefix + original key +
     * a hex suffix, in input iteration order; null input gives an empty map and null prefix is
     * read as empty.
     */
    public Map<String, String> rekeyMap(final Map<String, String> input, final String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int noise = 445512615;
        int acc = reversed ^ 0x1A8DFBA7;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (input == null) {
            return result;
        }
        String head = (prefix != null) ? prefix : "";

        for (Map.Entry<String, String> entry : input.entrySet()) {
            String raw = String.valueOf(entry.getKey());
            // Only the low five bits of the key's hashCode are used, as shift and rotation
            // distances, so keys whose hashes agree in those bits steer the state alike.
            int adjustedMask = raw.hashCode() & 31;
            // Precedence groups this as noise ^ ((acc << adjustedMask) - ((noise | state) ^ (noise
            // & 0x39D))).
            int step = noise ^ (acc << adjustedMask) - ((noise | state) ^ noise & 0x39D);
            int shifted = acc + Integer.rotateRight(state, adjustedMask);
            acc = shifted ^ step * state + (shifted + shifted);
            state ^= (step << (state & 31)) + (state + acc);
            noise = step - (Integer.rotateRight(state, adjustedMask) + (state + acc));

            int route = (acc ^ acc) & 3;
            switch (route) {
                case 0:
                    noise -= noise * noise;
                    break;
                case 1:
                    acc ^= (acc + noise) * 287 + (state >> (noise & 31));
                    break;
                default:
                    state -= Integer.rotateRight(state, noise & 31);
                    break;
            }

            // Colliding keys keep the later value; null keys and values become the text "null";
            // the hex suffix is unsigned and has no leading zeros.
            result.put(head + raw + Integer.toHexString(Integer.rotateLeft(noise, 23) + acc ^ state), String.valueOf(entry.getValue()));
        }

        return result;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each from the input byte at the same index and
     * state carried from earlier bytes; null input gives an empty array.
     */
    public byte[] mixBytes(final byte[] input, final int factor) {
        int mixed = factor ^ seed;
        int baseline = 0x1A8DFC66 ^ Integer.bitCount(mixed);

        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[total];

        for (int i = 0; i < total; i++) {
            // Java bytes are signed, so value lies in -128..127 and a byte 0xFF enters the
            // arithmetic as -1.
            byte value = input[i];

            int scaled = (baseline + value) * 47;
            int penalty = (scaled | value) ^ scaled & 0x25E;

            // & 3 keeps the low two bits of the two's-complement form, so a negative difference
            // still selects 0..3: -1 & 3 is 3.
            switch ((mixed - value) & 3) {
                case 0:
                    mixed ^= (scaled + value) * 135 ^ scaled - value;
                    break;
                case 1:
                    penalty -= Integer.rotateLeft(penalty, penalty & 31) + (seed + mixed) * 995;
                    break;
                case 2:
                    penalty ^= (mixed + penalty) * 861;
                    break;
                default: {
                    int twin = scaled ^ mixed;
                    penalty -= twin + twin;
                    break;
                }
            }

            int align = mixed - scaled;
            // align - align is zero, so baseline becomes scaled + penalty + value.
            baseline = scaled + (penalty + value + (align - align));

            int carry;
            // The product wraps at 32 bits, so its sign, and with it the branch, can flip for
            // large penalty + baseline.
            if ((penalty + baseline) * 541 >= align) {
                penalty -= baseline - value;
                carry = align ^ baseline;
            } else {
                carry = align - penalty - (seed + baseline);
            }

            // mixed is rebuilt from align, carry, value and penalty here and carries into the next
            // byte's selector.
            mixed = align + carry - ((value + penalty) * 251 ^ Integer.rotateLeft(baseline, penalty & 31));

            // Parsed as (rotateLeft(penalty, 5) + baseline) ^ mixed; the cast keeps only its low
            // eight bits.
            byte output = (byte) (Integer.rotateLeft(penalty, 5) + baseline ^ mixed);
            result[i] = output;
        }

        return result;
    }

    /**
     * Hashes up to 64 characters read from last to first; each character, offset by a constant,
     * passes through three chunk updates into accum and current.
     */
    public int hashChars(final String text, final int initial) {
        int current = initial ^ seed;
        int accum = Integer.bitCount(current) ^ 0x1A8DFBE9;
        String input = (text != null) ? text : "";
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array per character holds values derived from base; the do-while
            // then adds each into base in order 0, 1, 2.
            int[] chunks = new int[3];
            int shifted = input.charAt(limit - 1 - i) + 445512681;
            int base = shifted + (accum + seed) * 681;
            int product = current * seed;
            chunks[0] = base - seed;
            chunks[1] = base ^ product;
            chunks[2] = base << 9;

            int k = 0;
            do {
                // & binds before ^, so each step adds (chunk | product) ^ (product & 0x358) to
                // base.
                base += (chunks[k] | product) ^ product & 0x358;
                k++;
            } while (k < 3);

            // base & 31 keeps the shift in 0..31; the shifted constant plus base becomes accum for
            // the next character.
            accum = (445512681 << (base & 31)) + base;
            current = product - (Integer.rotateLeft(accum, 9) - (Integer.reverse(seed) ^ accum));
        }

        // For empty or null text no rounds run, so this folds the constant with the starting
        // current and accum built from initial and seed.
        return Integer.rotateLeft(445512681, 9) ^ current ^ accum;
    }

    /**
     * Scrambles one int with seed through two fixed conditional rounds and a final rotation, with
     * no loop over data.
     */
    public int mixSingle(final int input) {
        int mixed = seed ^ input;
        int working = Integer.bitCount(mixed) ^ 0x1A8DFA9A;

        int repeats = 2;
        do {
            // --repeats runs before the comparison, so the two rounds compare working + working
            // with 1 and then with 0.
            if ((working + working) == --repeats) {
                working -= Integer.reverseBytes(seed) ^ working;
            } else {
                mixed -= Integer.lowestOneBit(repeats) ^ 0x1A8DFA9A;
            }
        } while (repeats > 0);

        int shift = working & 31;
        // >>> binds tighter than ^, so this is mixed ^ (445512346 >>> shift).
        int spread = mixed ^ 445512346 >>> shift;
        int rotation = Integer.rotateRight(445512346, shift) ^ 0x1A8DFA9A;
        Integer.bitCount(input);
        int combined = rotation ^ spread;
        // combined - combined is zero, so the result is rotateLeft(combined, 22) ^ spread.
        return Integer.rotateLeft(combined, 22) ^ spread ^ combined - combined;
    }

    /**
     * Derives one int per input element, up to 32, and returns them sorted by insertion sort,
     * ascending or, with descending true, descending; null input gives an empty array.
     */
    public int[] insertionSortInts(final int[] input, final boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 445512069;
        int mixed = reversed ^ 0x1A8DF985;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            // acc advances on every element and mixed comes from acc + value, so each derived int
            // depends on all earlier elements.
            acc ^= Integer.rotateLeft(state, mixed & 31);
            int shift = state & 31;
            int spread = mixed ^ (acc >> shift) + (mixed << shift);
            int sum = acc + value;

            // The wrapped product's low two bits pick 0..3; only case 1 changes state, so other
            // cases leave it for the next element.
            int branch = sum * 159 & 3;
            switch (branch) {
                case 0:
                    Integer.rotateRight(acc, seed & 31);
                    break;
                case 1:
                    state = Integer.bitCount(value) ^ acc ^ spread + state;
                    break;
                default:
                    break;
            }

            // state - state is zero, so mixed is sum * 515 with wrap-around.
            mixed = sum * 515 - (state - state);
            result[i] = Integer.rotateLeft(acc, 16) + mixed ^ state;
        }

        // Each pass lifts result[pass] and shifts earlier elements that are larger (or,
        // descending, smaller) one slot right. Example ascending [5, 2, 4]: pass 1 gives [2, 5,
        // 4], pass 2 gives [2, 4, 5].
        for (int pass = 1; pass < length; pass++) {
            int pivot = result[pass];
            int lead = pass - 1;
            while (lead >= 0) {
                // Strict comparison stops at an equal value, so equal elements keep their relative
                // order.
                boolean outOfOrder = descending ? result[lead] < pivot : result[lead] > pivot;
                if (!outOfOrder) break;
                result[lead + 1] = result[lead];
                lead--;
            }
            // lead + 1 is the gap left by the shifts; it is 0 when the pivot belongs at the front.
            result[lead + 1] = pivot;
        }

        return result;
    }

    /**
     * Folds up to 32 longs into one long; each element enters as its 32-bit fold, which case 0
     * subtracts into pB. Null or empty input returns the fold of the starting values.
     */
    public long foldLongs(final long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int result = 445512874;
        int acc = reversed ^ 0x1A8DFCAA;
        int length = (input != null) ? Math.min(input.length, 32) : 0;

        for (int i = 0; i < length; i++) {
            long extracted = input[i];
            // XORs the high and low halves and keeps the low 32 bits: 0x0000000100000002L folds to
            // 3.
            int lower = (int) (extracted ^ (extracted >>> 32));

            int pA = (seed + acc) * 479;
            int pB = state - (Integer.rotateLeft(acc, acc & 31) ^ state - state);
            acc += ((pA | pA) ^ pA & 0xEA) + ((seed | pB) ^ pB & 0x55);
            // The rotated value's low two bits select one of four branches, 0..3 even when the
            // value is negative.
            int c = Integer.rotateLeft(pA, pB & 31) & 3;
            switch (c) {
                case 0:
                    pB -= ((lower | acc) ^ acc & 0x2ED) + (acc + acc);
                    break;
                case 1:
                    pA ^= (acc ^ acc) - (pA + acc) * 619;
                    break;
                case 2:
                    acc += (pB + pA) * 679;
                    break;
                default:
                    pB -= (pB + seed) * 553 + (Integer.reverseBytes(seed) ^ acc);
                    break;
            }

            int r = 2;
            do {
                // Two rounds; the ternary picks its update by whether pA + seed is below 8, and
                // either result is XORed with the old acc.
                acc = (pA + seed < 8
                        ? ((seed | acc) ^ acc & 0x61) + Integer.rotateRight(acc, acc & 31)
                        : (seed + pB) * 983 ^ pA + acc) ^ acc;
            } while (--r > 0);

            int mix = acc + pA;
            result = mix * 761;
            // state is rebuilt from pB, pA and mix each element, so the final state reflects every
            // element read.
            state = pB + (pA + pB + mix);
        }

        // High half holds rotateLeft(result, 11) ^ state ^ acc; low half holds result
        // zero-extended.
        return (long) (Integer.rotateLeft(result, 11) ^ state ^ acc) << 32 ^ result & 0xFFFFFFFFL;
    }

    /**
     * Hashes up to 64 characters front to back with seedValue XORed into seed; null input is read
     * as empty and returns the fold of the starting values.
     */
    public int digestWithSeed(final String input, final int seedValue) {
        int current = seedValue ^ seed;
        int reversed = Integer.reverseBytes(current);
        int alt = 445513006;
        int base = reversed ^ 0x1A8DFD2E;
        String text = (input != null) ? input : "";
        int length = Math.min(text.length(), 64);

        for (int i = 0; i < length; i++) {
            char symbol = text.charAt(i);
            int work = alt ^ (base ^ symbol);

            for (int k = 2; k > 0; k--) {
                work += current * current + (base + base) * 213;
                // (current | current) is current and & binds before ^, so this adds current with
                // bits 0x198 cleared back into current.
                current += (current | current) ^ current & 0x198;
            }

            int masked = current & 0x350 ^ (symbol | current);
            int probe = work - Integer.rotateRight(masked, work & 31);
            current = masked + ((Integer.reverse(masked) ^ probe) + (masked ^ masked));

            for (int j = 0; j < 3; j++) {
                // probe shifted by its own low five bits is compared signed with 30; a shift that
                // sets the top bit makes it negative and selects the else branch.
                if ((probe << (probe & 31)) >= 30) {
                    probe ^= base;
                } else {
                    current = seed + base;
                }
            }

            // base is not reassigned in the loop, so it stays reverseBytes(seedValue ^ seed) ^
            // 0x1A8DFD2E for every character.
            alt = probe ^ (base ^ current);
        }

        return Integer.rotateLeft(alt, 14) ^ current ^ base;
    }

    /**
     * Cuts up to the first 64 characters into consecutive chunks, closing a chunk after any
     * character where a state-derived test passes; joined, the chunks give back those characters.
     * Null or empty input gives an empty array.
     */
    public String[] splitByMask(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mask = 445512782;
        int acc = reversed ^ 0x1A8DFC4E;
        String source = (input != null) ? input : "";
        int depth = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < depth; i++) {
            char character = source.charAt(i);
            int spread = mask + (mask >>> (acc & 31));
            // + binds tighter than &, so the selector is (acc + spread) & 3; values 2 and 3 share
            // the default.
            switch (acc + spread & 3) {
                case 0:
                    state ^= (spread | acc) ^ spread & 0x324;
                    break;
                case 1:
                    acc ^= acc * state ^ seed * state;
                    break;
                default:
                    spread -= state - spread - ((acc | acc) ^ acc & 0x12F);
                    break;
            }

            // & binds before ^ inside the bracket, and mask is rebuilt from spread and acc for the
            // cut test.
            mask = spread - (((spread | spread) ^ spread & 0xC7) + spread * acc);
            int shift = character & 31;
            int depthMask = state - ((state | acc) ^ state & 0x3E1 ^ Integer.rotateRight(mask, shift));
            Integer.rotateLeft(acc, shift);
            for (int v = 0; v < 2; v++) {
                mask ^= Integer.rotateRight(mask, acc & 31) - (seed + depthMask);
            }
            state = mask - acc;

            // The character is appended before the test, so no chunk is ever empty.
            current = current.append(character);
            // & 5 tests bits 0 and 2 together; the chunk closes only when both are clear.
            if (((Integer.rotateLeft(mask, 23) - acc ^ state) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps trailing characters that never met the cut test; for "abc" with no cut the result
        // is ["abc"].
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        // Sized exactly, so the array length equals the chunk count.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Runs Euclid's algorithm on two positive longs derived from first and second, then XORs the
     * greatest common divisor with seed-dependent terms.
     */
    public long remainderHash(final int first, final int second) {
        int center = first ^ second ^ seed;
        int twist = (Integer.bitCount(center) ^ 0x1A8DFD21) - (center * 445512993 + (center + seed));
        Integer.reverse(first);
        int alt = Integer.reverse(first) ^ 0x1A8DFD21;
        int sum = alt + (Integer.rotateRight(445512993, 1) + (alt ^ first));
        int scramble = sum - (sum + first) * 535;

        Integer.lowestOneBit(first);
        Integer.rotateRight(scramble, 1);

        for (int i = 0; i < 3; i++) {
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); adding
        // (scramble & 0xFF) + 1 makes this operand at least 1.
        long previous = Math.abs((long) first) + (scramble & 0xFF) + 1L;
        // At least 34, so the first % never divides by zero.
        long current = Math.abs((long) second) + 33 + 1L;
        // Euclidean remainder loop
        while (current != 0L) {
            // Example: previous 16, current 46 steps through (46, 16), (16, 14), (14, 2), (2, 0)
            // and ends with previous 2, their greatest common divisor.
            long remainder = previous % current;
            previous = current;
            current = remainder;
        }

        // The int expression on the right is sign-extended to long before the XOR, so a negative
        // value also flips the upper 32 bits of previous.
        return previous ^ (scramble ^ Integer.rotateLeft(445512993, 7) + twist);
    }

    /**
     * Folds up to 16 rows by 16 columns into one long; null rows are skipped, rows may differ in
     * length and entries past column 16 are not read.
     */
    public long foldMatrix(final int[][] matrix) {
        int accumulator = seed;
        int repeat = Integer.reverse(accumulator) ^ 0x1A8DFA39;
        int rows = (matrix != null) ? Math.min(matrix.length, 16) : 0;

        for (int row = 0; row < rows; row++) {
            int[] lane = matrix[row];
            // A null row is skipped without advancing the state.
            if (lane != null) {
                int cols = Math.min(lane.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];

                    int blend = accumulator + ((repeat + accumulator) * 73 ^ 0xD);
                    for (int k = 0; k < 2; k++) {
                    }

                    // value enters only as a shift distance, so only its low five bits matter: 3
                    // and 35 update repeat alike.
                    repeat = 445512249 >> (value & 31) ^ (Integer.reverse(seed) ^ blend);
                    accumulator = blend - (Integer.rotateRight(repeat, seed & 31) + (seed ^ repeat));
                }
            }
        }

        // High half holds the rotated constant XORed with the final accumulator and repeat.
        return (long) (Integer.rotateLeft(445512249, 4) ^ accumulator ^ repeat) << 32 ^ 445512249 & 0xFFFFFFFFL;
    }

    /**
     * Walks the matrix with the same 16 by 16 cap and null-row skipping as foldMatrix, but each
     * entry also steers a four-way selector.
     */
    public long mixMatrix(final int[][] matrix) {
        int accumulator = seed;
        int reversed = Integer.reverse(accumulator);
        int result = 445512845;
        int working = reversed ^ 0x1A8DFC8D;

        int rows = (matrix != null) ? Math.min(matrix.length, 16) : 0;

        for (int row = 0; row < rows; row++) {
            int[] lane = matrix[row];
            if (lane != null) {
                int cols = Math.min(lane.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // Groups as result ^ ((working ^ value) + working * working) ^
                    // (rotateLeft(working, seed & 31) ^ (working ^ (working & 0xF2))).
                    int spread = result ^ (working ^ value) + working * working
                            ^ (Integer.rotateLeft(working, seed & 31) ^ ((working | working) ^ working & 0xF2));
                    int step = accumulator + (working + working);

                    // - binds tighter than &, so the selector is (working - value) & 3.
                    switch (working - value & 3) {
                        case 0:
                            step = step & 0x290 ^ (value | step) ^ spread >>> (working & 31);
                            break;
                        case 1:
                            working ^= working >> (step & 31) ^ step >> (working & 31);
                            break;
                        case 2:
                            spread = seed ^ step;
                            break;
                        default:
                            working += Integer.rotateRight(step, spread & 31) + ((step | spread) ^ step & 0x151);
                            break;
                    }

                    working ^= step - spread ^ spread * spread;
                    result = spread + working;
                    int fold = step - (Integer.bitCount(step) ^ working ^ Integer.rotateRight(result, step & 31));
                    // accumulator and result carry across rows and columns, so entry order changes
                    // the outcome.
                    accumulator = fold + (working ^ fold);
                }
            }
        }

        // High half is (rotateLeft(result, 4) + working) ^ accumulator; low half is result
        // zero-extended.
        return (long) (Integer.rotateLeft(result, 4) + working ^ accumulator) << 32 ^ result & 0xFFFFFFFFL;
    }

    /**
     * Spreads up to 64 characters, read from last to first, over six buckets, adding a weight of 1
     * to 4 per character; the array always has six entries, all zero for null or empty input.
     */
    public int[] countCharBuckets(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 445512713;
        int carry = reversed ^ 0x1A8DFC09;

        String text = (input != null) ? input : "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < limit; i++) {
            char value = text.charAt(limit - 1 - i);

            int base = acc + ((carry ^ carry) - seed * carry);
            int[] options = new int[4];
            // - binds tighter than ^, so this is carry ^ (carry - carry), which is carry.
            int rotate = carry ^ carry - carry;
            int shiftBits = rotate & 31;
            options[0] = Integer.rotateLeft(state, shiftBits);
            options[1] = rotate * state;
            options[2] = Integer.rotateLeft(rotate, shiftBits);
            options[3] = state ^ rotate;

            // Each of the four options supplies a rotation distance through its low five bits.
            for (int k = 0; k < 4; k++) {
                state ^= (base + base) * 673 + Integer.rotateRight(rotate, options[k] & 31);
            }

            // >> is arithmetic, so a negative state stays negative after the shift.
            state = state >> (value & 31) ^ rotate * seed;

            if ((base ^ seed) > 10) {
                rotate ^= (base + state) * 335;
                acc = base + (Integer.bitCount(seed) ^ rotate);
            } else {
                acc = base - (state << (seed & 31));
            }

            carry = rotate + seed;

            // Clearing the sign bit makes the remainder 0..5; a negative left side would give a
            // negative index. Example: -7 & MAX_VALUE is 2147483641, and % 6 gives 1.
            int index = ((Integer.rotateLeft(acc, 14) - carry ^ state) & Integer.MAX_VALUE) % 6;
            // carry & 3 is 0..3, so each character adds 1 to 4, and the bucket total lies between
            // the character count and four times it.
            buckets[index] = buckets[index] + ((carry & 3) + 1);
        }

        return buckets;
    }

    /**
     * Folds up to 32 longs into one long, running one round per element and packing repeat,
     * accumulator and carry at the end; null input returns the fold of the starting values.
     */
    public long mixLongs(final long[] input) {
        int accumulator = seed;
        int bitCount = Integer.bitCount(accumulator);
        int repeat = 445512208;
        int carry = bitCount ^ 0x1A8DFA10;
        int total = (input != null) ? Math.min(input.length, 32) : 0;

        for (int i = 0; i < total; i++) {
            long ignored = input[i];
            repeat += (carry | accumulator) ^ carry & 0xC9 ^ Integer.rotateLeft(repeat, seed & 31);
            // >> binds tighter than ^, so shifted is accumulator ^ (carry >> (accumulator & 31)).
            int shifted = accumulator ^ carry >> (accumulator & 31);
            carry ^= repeat - shifted;
            accumulator = shifted - ((seed | repeat) ^ repeat & 0x373);

            // Two passes with step 1 and then 0; each compares seed + accumulator with carry.
            for (int k = 2; k > 0; k--) {
                int step = k - 1;
                if (seed + accumulator != carry) {
                    repeat += (accumulator + accumulator) * 71 - (carry >>> (carry & 31));
                } else {
                    repeat -= carry << (step & 31) ^ repeat + step;
                }
            }
        }

        // High half holds rotateLeft(repeat, 9) ^ accumulator ^ carry; low half holds repeat
        // zero-extended.
        return (long) (Integer.rotateLeft(repeat, 9) ^ accumulator ^ carry) << 32 ^ repeat & 0xFFFFFFFFL;
    }

    /**
     * Groups up to 32 values into buckets 0..11 chosen by state advanced per value, storing each
     * value XORed with that state's right word; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod(final int[] values) {
        int accumulator = seed;
        int reversed = Integer.reverseBytes(accumulator);
        int left = 445512868;
        int right = reversed ^ 0x1A8DFCA4;
        int total = (values != null) ? Math.min(values.length, 32) : 0;

        // TreeMap keeps bucket keys ascending, and only buckets that received a value appear.
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < total; i++) {
            int value = values[i];

            int step = right + (right >>> (seed & 31));
            int bound = 3;
            // Three rounds, bound 3, 2, 1, update accumulator and step from left.
            do {
                accumulator -= step * left ^ ((accumulator | left) ^ accumulator & 0x377);
                step -= Integer.rotateRight(left, left & 31);
            } while (--bound > 0);

            int steps = 4;
            // steps drops before the test, so the four rounds see 3, 2, 1 and 0.
            do {
                steps--;
                if ((Integer.lowestOneBit(steps) ^ step) >= 15) {
                    accumulator = accumulator - left ^ accumulator + accumulator;
                } else {
                    accumulator = (left >>> (seed & 31)) - Integer.rotateLeft(step, accumulator & 31);
                }
            } while (steps > 0);

            left ^= (left ^ accumulator) - ((accumulator | seed) ^ accumulator & 0x1A5);
            right = step - Integer.rotateRight(accumulator, seed & 31);

            // Clearing the sign bit keeps the index in 0..11: -1 & MAX_VALUE is 2147483647, whose
            // remainder by 12 is 7.
            int bucket = ((Integer.rotateLeft(left, 31) + right ^ accumulator) & Integer.MAX_VALUE) % 12;
            List<Integer> group = result.get(bucket);
            // Lists are created on first use, so every key maps to a non-empty list in input
            // order.
            if (group == null) {
                group = new ArrayList<Integer>();
                result.put(bucket, group);
            }
            // Stores value ^ right, so equal input values at different positions can be stored as
            // different numbers.
            group.add(Integer.valueOf(value ^ right));
        }

        return result;
    }

    /**
     * Derives one int per input element, up to 32, then sorts them by selection sort, ascending or
     * descending; null input gives an empty array.
     */
    public int[] selectionSortInts(final int[] input, final boolean descending) {
        int accumulator = seed;
        int reversed = Integer.reverse(accumulator);
        int riser = 445512732;
        int carry = reversed ^ 0x1A8DFC1C;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        int[] result = new int[total];

        for (int counter = 0; counter < total; counter++) {
            int value = input[counter];
            for (int k = 0; k < 2; k++) {
                // riser advances twice per element, rotating by its own low five bits.
                riser = (riser + accumulator) * 689 + Integer.rotateLeft(riser, riser & 31);
            }

            int product = (((riser | riser) ^ riser & 0x36E) - carry * value) * value;
            // - binds tighter than &, so the selector is (accumulator - value) & 3.
            int branch = accumulator - value & 3;

            switch (branch) {
                case 0:
                    accumulator ^= riser - accumulator ^ product - product;
                    break;
                case 1:
                    accumulator ^= Integer.rotateLeft(product, value & 31);
                    break;
                case 2:
                    product = accumulator + seed;
                    break;
                default:
                    accumulator ^= (seed ^ accumulator) + (accumulator - riser);
                    break;
            }

            carry = (seed + product) * 765 + product;
            result[counter] = Integer.rotateLeft(riser, 13) + carry ^ accumulator;
        }

        // For each position i, scans the rest for the smallest (or, descending, largest) value and
        // swaps it in. Example ascending [3, 1, 2]: i = 0 gives [1, 3, 2], i = 1 gives [1, 2, 3].
        for (int i = 0; i < total; i++) {
            int candidate = i;
            for (int scan = i + 1; scan < total; scan++) {
                // Strict comparison keeps the first of equal candidates.
                boolean replace = descending ? result[scan] > result[candidate] : result[scan] < result[candidate];
                if (replace) {
                    candidate = scan;
                }
            }
            // When candidate is still i, the swap leaves the array unchanged.
            int temp = result[i];
            result[i] = result[candidate];
            result[candidate] = temp;
        }

        return result;
    }

    /**
     * Combines two ints and seed into one int through a two-bit selector and two rounds, with no
     * loop over data.
     */
    public int foldIntPair(final int first, final int second) {
        int mixed = second ^ first ^ seed;
        int spread = Integer.bitCount(mixed) ^ 0x1A8DF985;
        int base = mixed + ((0x1A8DF985 | mixed) ^ 0x180);
        int offset = base + 445512069;

        // The wrapped product's low two bits pick one of the four numbered cases.
        switch (offset * 559 & 3) {
            case 0:
                spread = offset;
                break;
            case 1:
                spread = 0x1A8DF985 ^ base;
                break;
            case 2:
                spread += base;
                break;
            case 3:
                base -= Integer.reverse(spread) ^ 0x1A8DF985;
                break;
            default:
                base += (445512069 + first) * 135;
                break;
        }

        // spread + (spread + spread) * 277 is spread * 555 with wrap-around.
        int acc = spread + (spread + spread) * 277;
        for (int k = 0; k < 2; k++) {
            if (acc - acc == 6) {
                acc -= base;
            } else {
                acc = ((acc | 0x1A8DF985) ^ acc & 0x1B0) - (acc + base) * 479;
            }
        }

        // - binds tighter than ^: folded is acc - (rotateLeft(445512069, first & 31) ^ (acc -
        // first)).
        int folded = acc - (Integer.rotateLeft(445512069, first & 31) ^ acc - first);
        return Integer.rotateLeft(445512069, 27) ^ base ^ folded;
    }

    /**
     * Derives up to 32 ints with four riser rounds and three conditional rounds per element, then
     * selection-sorts them like selectionSortInts; null input gives an empty array.
     */
    public int[] selectionSortMixed(final int[] input, final boolean descending) {
        int accumulator = seed;
        int bitCount = Integer.bitCount(accumulator);
        int riser = 445512069;
        int carry = bitCount ^ 0x1A8DF985;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        int[] result = new int[total];

        for (int counter = 0; counter < total; counter++) {
            int value = input[counter];
            int round = 4;
            // Runs with round 4, 3, 2 and 1, and bitCount(round) enters each pass.
            do {
                int step = riser ^ accumulator * value + (Integer.lowestOneBit(seed) ^ riser);
                riser = step + ((Integer.bitCount(round) ^ carry) + step * carry);
            } while (--round > 0);

            for (int k = 0; k < 3; k++) {
                // The left side can be negative, in which case the test passes even at k = 0.
                if (((riser | accumulator) ^ riser & 0xBA) < k) {
                    accumulator -= (Integer.reverse(riser) ^ riser) - Integer.rotateRight(accumulator, value & 31);
                } else {
                    riser ^= accumulator;
                }
            }

            riser -= Integer.rotateLeft(carry, seed & 31);
            int blend = accumulator + ((value | carry) ^ carry & 0x2A4);
            accumulator = (carry + blend) * 721 - blend * seed;
            carry = Integer.rotateRight(accumulator, carry & 31);
            result[counter] = Integer.rotateLeft(riser, 21) ^ accumulator ^ carry;
        }

        // Same selection sort as selectionSortInts.
        for (int i = 0; i < total; i++) {
            int candidate = i;
            for (int scan = i + 1; scan < total; scan++) {
                boolean replace = descending ? result[scan] > result[candidate] : result[scan] < result[candidate];
                if (replace) {
                    candidate = scan;
                }
            }
            int temp = result[i];
            result[i] = result[candidate];
            result[candidate] = temp;
        }

        return result;
    }

    /**
     * Folds up to 16 by 16 matrix entries into one long, skipping null rows; each entry passes
     * through four riser rounds, an update of accumulator, riser and result, and four
     * subtractions.
     */
    public long checksumMatrix(final int[][] matrix) {
        int accumulator = seed;
        int reversed = Integer.reverseBytes(accumulator);
        int result = 445512481;
        int riser = reversed ^ 0x1A8DFB21;
        int rows = (matrix != null) ? Math.min(matrix.length, 16) : 0;

        for (int row = 0; row < rows; row++) {
            int[] lane = matrix[row];
            if (lane != null) {
                int cols = Math.min(lane.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];

                    int count = 4;
                    do {
                        // riser rotated by seed's low five bits is compared with 28 on each of the
                        // four rounds.
                        if (Integer.rotateLeft(riser, seed & 31) == 28) {
                            riser -= (Integer.reverseBytes(riser) ^ accumulator) - (Integer.bitCount(result) ^ accumulator);
                        } else {
                            riser += accumulator * accumulator + (riser + count);
                        }
                    } while (--count > 0);

                    // result >> (seed & 31) is arithmetic, so a negative result adds a negative
                    // term.
                    int shifted = result + (result >> (seed & 31));
                    int delta = Integer.rotateLeft(accumulator, shifted & 31) - (riser ^ Integer.highestOneBit(seed));
                    accumulator = accumulator * accumulator ^ (seed + shifted) * 857;
                    riser = shifted - value + (Integer.bitCount(shifted) ^ delta) + delta;
                    result = shifted + (Integer.highestOneBit(riser) ^ accumulator);
                    Integer.lowestOneBit(riser);

                    // seed and result do not change inside this loop, so it subtracts the same
                    // quantity four times.
                    for (int spins = 0; spins < 4; spins++) {
                        accumulator -= Integer.reverseBytes(seed) ^ result;
                    }
                }
            }
        }

        // High half is (rotateLeft(result, 1) + riser) ^ accumulator; low half is result
        // zero-extended.
        return (long) (Integer.rotateLeft(result, 1) + riser ^ accumulator) << 32 ^ result & 0xFFFFFFFFL;
    }

    /**
     * Builds min(64, max(0, bound)) packed longs from a state started at seed ^ bound; a
     * non-positive bound gives an empty list.
     */
    public List<Long> rotateSequence(final int bound) {
        int mixed = seed ^ bound;
        int reversed = Integer.reverse(mixed);
        int alternate = 445513004;
        int other = reversed ^ 0x1A8DFD2C;
        List<Long> sequence = new ArrayList<Long>();

        int count = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < count; i++) {
            int product = mixed ^ mixed * seed;
            int shift = other & 31;
            alternate = seed + other - (alternate + other) + (Integer.rotateRight(other, shift) - (product + other));
            // Compares product shifted by seed's low five bits with product itself; the signed
            // result depends on which bit lands in the sign position.
            if (product << (seed & 31) < product) {
                alternate = alternate - (seed + product) + (product + i) * 935;
            } else {
                product += (seed + product) * 565;
            }
            mixed = product + (Integer.rotateRight(other, product & 31) + Integer.rotateLeft(product, shift));
            // High word is (rotateLeft(alternate, 22) - other) ^ mixed; low word is alternate
            // zero-extended.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(alternate, 22) - other ^ mixed) << 32 ^ alternate & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Packed-long sequence of length min(64, max(0, bound)); each element runs three XOR updates
     * of mixed and three conditional rounds.
     */
    public List<Long> foldSequence(final int bound) {
        int mixed = seed ^ bound;
        int bitCount = Integer.bitCount(mixed);
        int alternate = 445512417;
        int other = bitCount ^ 0x1A8DFAE1;
        List<Long> sequence = new ArrayList<Long>();

        int count = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < count; i++) {
            int zero = alternate - alternate;
            Integer.highestOneBit(other);
            for (int k = 0; k < 3; k++) {
                mixed ^= (Integer.bitCount(alternate) ^ mixed) + (other + mixed);
            }
            mixed += other;
            int blend = other ^ (zero ^ seed * mixed);
            other = blend ^ Integer.rotateRight(alternate, blend & 31) + (blend + blend) * 951;
            for (int k = 0; k < 3; k++) {
                // The masked value can be negative, in which case the else branch runs for every
                // k, including 0.
                if (((mixed | mixed) ^ mixed & 0x32F) >= k) {
                    alternate ^= seed + mixed;
                } else {
                    other = (other + seed) * 281 + (other + other) * 779;
                }
            }
            // High word is (rotateLeft(alternate, 29) - other) ^ mixed; low word is alternate
            // zero-extended.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(alternate, 29) - other ^ mixed) << 32 ^ alternate & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Like remainderHash, takes the greatest common divisor of two positive longs built from
     * first, second and derived low bytes, then XORs in seed-dependent terms.
     */
    public long remainderMix(final int first, final int second) {
        int center = first ^ second ^ seed;
        int spread = Integer.bitCount(center) ^ 0x1A8DFD16;
        int rotated = Integer.rotateLeft(445512982, center & 31);
        int base = 0x1A8DFD16 ^ (rotated ^ spread << (seed & 31));
        int delta = base - (base ^ first);
        int combined = spread | center;

        // & binds before ^, so the selector is ((spread & 0x368) ^ combined) & 3; values 2 and 3
        // share the default.
        switch ((spread & 0x368 ^ combined) & 3) {
            case 0:
                delta = center & 0x3A5 ^ combined;
                break;
            case 1:
                center ^= spread * delta;
                break;
            default:
                center -= (center | center) ^ center & 0x33D;
                break;
        }

        int product = center ^ center * delta - (spread + spread) * 95;
        int weighted = spread + seed * product;
        int scramble = product - ((Integer.reverseBytes(weighted) ^ delta) + (delta + delta) * 807);

        // Each operand is |x| plus a byte 0..255 plus 1, so both are at least 1 and cannot
        // overflow a long.
        long previous = Math.abs((long) first) + (scramble & 0xFF) + 1L;
        long current = Math.abs((long) second) + (delta & 0xFF) + 1L;
        // Euclidean remainder loop
        while (current != 0L) {
            long remainder = previous % current;
            previous = current;
            current = remainder;
        }

        // The int expression is sign-extended to long before the XOR with previous.
        return previous ^ (scramble ^ Integer.rotateLeft(delta, 5) - weighted);
    }

    /**
     * Cuts up to 64 characters into chunks like splitByMask with its own state chain; the cut test
     * reads only state, mask and acc, which evolve from seed, so chunk lengths depend on seed and
     * position.
     */
    public String[] splitByRotation(final String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mask = 445512795;
        int acc = reversed ^ 0x1A8DFC5B;
        String source = (input != null) ? input : "";
        int depth = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < depth; i++) {
            char character = source.charAt(i);
            state = state + ((mask ^ state) - mask * mask) - (mask - mask + mask * acc);

            int round = 4;
            // Four rounds; each adjusts state or rotates mask depending on whether mask ^ seed is
            // below 22.
            do {
                if ((mask ^ seed) < 22) {
                    state -= acc - seed - (Integer.highestOneBit(seed) ^ acc);
                } else {
                    mask -= Integer.rotateLeft(mask, mask & 31) - ((state | mask) ^ state & 0x177);
                }
            } while (--round > 0);

            mask ^= (acc ^ mask) + (state + acc) * 773;

            current = current.append(character);
            // & 5 tests bits 0 and 2; both clear closes the chunk after the current character.
            if (((Integer.rotateLeft(mask, 7) - acc ^ state) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Keeps any trailing characters that never met the cut test.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Derives one int per element, up to 32, then insertion-sorts them like insertionSortInts;
     * null input gives an empty array.
     */
    public int[] insertionSortRotated(final int[] input, final boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 445512838;
        int carry = reversed ^ 0x1A8DFC86;

        int length = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            // A fresh three-element array per element; the loop below assigns acc from each in
            // turn, so acc ends as options[2] ^ state.
            int[] options = {state - state, carry >>> (acc & 31), carry >>> (seed & 31)};
            for (int k = 0; k < 3; k++) {
                acc = options[k] ^ state;
            }
            int blend = carry + (acc + state) - (acc ^ state);
            carry = blend - (blend - acc);
            result[i] = Integer.rotateLeft(acc, 10) + carry ^ state;
        }

        // Same insertion sort as insertionSortInts, keeping equal values in order.
        for (int pass = 1; pass < length; pass++) {
            int pivot = result[pass];
            int lead = pass - 1;
            while (lead >= 0) {
                boolean outOfOrder = descending ? result[lead] < pivot : result[lead] > pivot;
                if (!outOfOrder) break;
                result[lead + 1] = result[lead];
                lead--;
            }
            result[lead + 1] = pivot;
        }

        return result;
    }

    /**
     * Scans up to 32 values computing a per-index digest and returns the last index whose digest
     * equals target, or -1 when none does or values is null or empty.
     */
    public int indexOfDigest(final int[] values, final int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int acc = 445512741;
        int carry = reversed ^ 0x1A8DFC25;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < total; idx++) {
            int value = values[idx];
            int work = carry ^ (mixed ^ mixed);

            int round = 3;
            // round drops before the test, so the three passes use 2, 1 and 0.
            do {
                round--;
                if (Integer.rotateRight(work, acc & 31) < 22) {
                    work += (acc | mixed) ^ acc & 0x7A;
                } else {
                    work ^= (acc + mixed) * 53 - acc * round;
                }
            } while (round > 0);

            mixed = Integer.reverseBytes((work | work) ^ work & 0x259) ^ work ^ (acc + work) * 939 ^ Integer.lowestOneBit(work);
            carry = (work ^ acc << (acc & 31)) - (((value | acc) ^ acc & 0x15C) + ((mixed | acc) ^ mixed & 0x3D2));
            acc += mixed;
            // found is overwritten on each match and the loop does not stop early, so the last
            // match wins.
            if ((Integer.rotateLeft(acc, 2) ^ mixed ^ carry) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Packed-long sequence of length min(64, max(0, bound)) whose rotation distance counts down
     * from count - 1 to 0.
     */
    public List<Long> shiftSequence(final int bound) {
        int mixed = seed ^ bound;
        int reversed = Integer.reverseBytes(mixed);
        int alternate = 445512062;
        int other = reversed ^ 0x1A8DF97E;
        List<Long> sequence = new ArrayList<Long>();

        int count = Math.min(64, Math.max(0, bound));
        for (int i = 0; i < count; i++) {
            int masked = mixed & 0x141 ^ (mixed | seed);
            int blend = other ^ masked;
            other += blend - blend;
            alternate = alternate + masked + (Integer.highestOneBit(seed) ^ masked ^ masked + other);
            // - binds tighter than &, so the distance is (count - 1 - i) & 31: with count 40, i =
            // 0 rotates by 39 & 31 = 7.
            mixed = masked - Integer.rotateLeft(masked, count - 1 - i & 31);
            // High word is (rotateLeft(alternate, 21) + other) ^ mixed; low word is alternate
            // zero-extended.
            sequence.add(Long.valueOf((long) (Integer.rotateLeft(alternate, 21) + other ^ mixed) << 32 ^ alternate & 0xFFFFFFFFL));
        }
        return sequence;
    }

    /**
     * Returns min(length, 32) bytes, each from the input byte at that index and state carried
     * across bytes; null input gives an empty array.
     */
    public byte[] scrambleBytes(final byte[] input, final int factor) {
        int mixed = factor ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int alternate = 445513024;
        int other = bitCount ^ 0x1A8DFD40;

        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[total];

        for (int i = 0; i < total; i++) {
            byte value = input[i];
            alternate -= other + alternate ^ (other ^ other);
            for (int k = 0; k < 3; k++) {
                if (alternate * other >= mixed) {
                    // >>> is unsigned, so a negative alternate shifts in zeros; value & 31 takes a
                    // signed byte's low five bits.
                    mixed ^= alternate >>> (other & 31) ^ mixed >>> (value & 31);
                } else {
                    other -= (other + k) * 501;
                }
            }

            // The low two bits of the wrapped square pick the branch.
            switch (mixed * mixed & 3) {
                case 0:
                    alternate = alternate + seed - (other ^ mixed);
                    break;
                case 1:
                    other -= seed * mixed;
                    break;
                default:
                    other += (value | other) ^ other & 0x181;
                    break;
            }

            other = other - ((other ^ alternate) + alternate * mixed) ^ (mixed + alternate) * 367;
            // Parsed as (rotateLeft(alternate, 29) - other) ^ mixed; the cast keeps the low eight
            // bits.
            result[i] = (byte) (Integer.rotateLeft(alternate, 29) - other ^ mixed);
        }

        return result;
    }

    /**
     * Derives up to 32 ints from the input and seed, then selection-sorts them like
     * selectionSortInts; null input gives an empty array.
     */
    public int[] selectionSortShifted(final int[] input, final boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 445512136;
        int carry = reversed ^ 0x1A8DF9C8;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        int[] result = new int[total];

        for (int counter = 0; counter < total; counter++) {
            int value = input[counter];
            state += Integer.rotateRight(state, state & 31) + (seed + state) * 161;

            int round = 2;
            do {
                // acc shifted by carry's low five bits is compared signed with round, 2 and then
                // 1.
                if (acc << (carry & 31) >= round) {
                    state = acc * value + (acc + carry);
                } else {
                    acc += (seed | acc) ^ acc & 0x121;
                }
            } while (--round > 0);

            acc = acc + (carry - carry) + (state >> (seed & 31));
            result[counter] = Integer.rotateLeft(acc, 30) + carry ^ state;
        }

        // Same selection sort as selectionSortInts.
        for (int i = 0; i < total; i++) {
            int candidate = i;
            for (int scan = i + 1; scan < total; scan++) {
                boolean replace = descending ? result[scan] > result[candidate] : result[scan] < result[candidate];
                if (replace) {
                    candidate = scan;
                }
            }
            int temp = result[i];
            result[i] = result[candidate];
            result[candidate] = temp;
        }

        return result;
    }

    /**
     * Like indexOfDigest with its own per-index digest; returns the last matching index, or -1 for
     * no match or empty input.
     */
    public int indexOfDigestAlt(final int[] values, final int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 445512518;
        int carry = reversed ^ 0x1A8DFB46;
        int total = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < total; idx++) {
            int value = values[idx];
            // (carry ^ value) & 3 picks 0..3; case 2 sets carry to mixed, because carry ^ carry ^
            // mixed is mixed.
            switch ((carry ^ value) & 3) {
                case 0:
                    mixed = acc - value - ((carry | carry) ^ carry & 0x68);
                    break;
                case 1:
                    carry += Integer.rotateRight(carry, acc & 31);
                    break;
                case 2:
                    carry ^= carry ^ mixed;
                    break;
                default:
                    mixed ^= (carry | carry) ^ carry & 0x128 ^ (carry + mixed) * 773;
                    break;
            }

            int blend = carry ^ mixed;
            int delta = (Integer.lowestOneBit(blend) ^ mixed) - (blend ^ value);
            carry = blend + mixed ^ delta - value;
            int shift = carry & 31;
            mixed -= Integer.rotateLeft(delta, shift);
            acc = delta + (Integer.rotateRight(mixed, shift) - ((mixed | delta) ^ mixed & 0x32A));
            // Parsed as (rotateLeft(acc, 28) + carry) ^ mixed; a match records idx and scanning
            // continues.
            if ((Integer.rotateLeft(acc, 28) + carry ^ mixed) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Hashes up to 64 characters front to back from initial and seed; each character passes four
     * conditional rounds, a squaring step and four more rounds.
     */
    public int digestChars(final String text, final int initial) {
        int mixed = initial ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 445512318;
        int carry = bitCount ^ 0x1A8DFA7E;
        String input = (text != null) ? text : "";
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char symbol = input.charAt(i);

            int round = 4;
            do {
                // round drops first, so the four passes see 3, 2, 1 and 0; the character enters
                // only through the first branch.
                round--;
                int step;
                if (((mixed | acc) ^ mixed & 0x257) >= carry) {
                    acc = (acc + seed) * 803;
                    step = mixed + symbol;
                } else {
                    step = (mixed + round) * 633;
                }
                acc -= step;
            } while (round > 0);

            mixed += Integer.reverseBytes(mixed) ^ acc;
            int square = mixed * mixed - ((carry | acc) ^ acc & 0x262);
            for (int k = 0; k < 4; k++) {
                if ((mixed + k) * 309 == k) {
                    acc ^= Integer.rotateRight(square, square & 31);
                } else {
                    // square >> (square & 31) is arithmetic, so a negative square adds a negative
                    // term.
                    mixed += square >> (square & 31);
                }
            }
            carry = Integer.rotateLeft(acc, square & 31);
            acc -= carry * mixed ^ (acc + carry) * 735;
        }

        // Parsed as (rotateLeft(acc, 6) - carry) ^ mixed.
        return Integer.rotateLeft(acc, 6) - carry ^ mixed;
    }

    /**
     * Returns up to 32 running totals: entry idx is the wrapping long sum of the packed
     * per-element hashes for elements 0..idx; null input gives an empty array.
     */
    public long[] accumulateHashes(final int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 445512785;
        int carry = bitCount ^ 0x1A8DFC51;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        long[] sums = new long[total];
        long running = 0L;

        for (int idx = 0; idx < total; idx++) {
            int value = input[idx];
            int offset = carry - ((state | value) ^ state & 0x1F6);

            int round = 2;
            do {
                // Two rounds, round 2 and then 1, each scaling offset by round.
                acc = acc + state * acc + offset * round;
            } while (--round > 0);

            int shift = value & 31;
            int shifted = state >> shift;
            acc += shifted - seed;
            int blend = shifted ^ acc;
            carry = (blend >>> shift ^ state - seed) + blend;
            // long addition wraps on overflow without an exception; the packed value has the
            // derived word high and acc zero-extended low.
            running += (long) (Integer.rotateLeft(acc, 15) - carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            // Example: packed values 5 and 7 give sums [5, 12].
            sums[idx] = running;
        }

        return sums;
    }

    /**
     * Runs one round per character, up to 64, from a start built from initial and seed, and
     * returns a fold of carry and mixed.
     */
    public int digestCharsReverse(final String text, final int initial) {
        int mixed = initial ^ seed;
        int carry = Integer.reverseBytes(mixed) ^ 0x1A8DFD1B;
        String input = (text != null) ? text : "";
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            input.charAt(limit - 1 - i);
            int blend = mixed + (carry + carry);
            Integer.rotateLeft(blend, seed & 31);
            int shift = blend & 31;
            Integer.rotateRight(carry, shift);
            // Four subtractions in a row, each reading the carry left by the last.
            for (int k = 0; k < 4; k++) {
                carry -= (Integer.highestOneBit(seed) ^ blend) + (carry + 445512987);
            }
            // The multiplication wraps at 32 bits before the bit reversal below.
            int scaled = (blend - Integer.rotateRight(blend, shift)) * 445512987;
            carry += seed * 445512987 ^ 0x351BFA36;
            mixed = Integer.reverse(scaled) ^ carry;
        }

        // Parsed as (rotateLeft(445512987, 29) + carry) ^ mixed.
        return Integer.rotateLeft(445512987, 29) + carry ^ mixed;
    }

    /**
     * Like remainderHash, takes the greatest common divisor of two positive longs built from
     * first, second and derived low bytes, then XORs in seed-dependent terms.
     */
    public long remainderFold(final int first, final int second) {
        int center = first ^ second ^ seed;
        int spread = Integer.bitCount(center) ^ 0x1A8DFA84;
        int base = spread - (seed ^ spread);
        int rotated = Integer.rotateLeft(center, 4);
        int weight = 445512324 - (rotated ^ (base + seed) * 263);
        int product = (weight | weight) ^ weight & 0x250 ^ seed * weight;
        int shifted = base ^ weight << (weight & 31);

        int step;
        // With wrap-around this holds when weight is negative without overflow, or when
        // subtracting a positive weight wraps: shifted = Integer.MIN_VALUE and weight = 1 give
        // Integer.MAX_VALUE, which is greater.
        if (shifted - weight > shifted) {
            step = (weight + first) * 115;
            product -= weight >> (first & 31);
        } else {
            step = shifted + (product ^ product);
        }

        // Four rounds; weight's last value feeds the second gcd operand.
        for (int k = 0; k < 4; k++) {
            step -= (step | product) ^ step & 0x87 ^ product << (step & 31);
            weight = Integer.bitCount(seed) ^ step ^ (Integer.highestOneBit(product) ^ product);
        }

        // Both operands are at least 1, so the loop starts with a non-zero divisor.
        long previous = Math.abs((long) first) + (product & 0xFF) + 1L;
        long current = Math.abs((long) second) + (weight & 0xFF) + 1L;
        // Euclidean remainder loop
        while (current != 0L) {
            long remainder = previous % current;
            previous = current;
            current = remainder;
        }

        // The int expression is sign-extended to long before the XOR.
        return previous ^ (product ^ Integer.rotateLeft(weight, 20) + step);
    }

    /**
     * Cuts up to 64 characters into chunks and returns them as an ArrayList; joined, they give
     * back the characters read, and null or empty input gives an empty list.
     */
    public List<String> splitToList(final String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int mask = 445512981;
        int acc = reversed ^ 0x1A8DFD15;
        String source = (input != null) ? input : "";
        int depth = Math.min(source.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < depth; i++) {
            char character = source.charAt(i);
            mask -= Integer.rotateLeft(acc, state & 31);
            // >>> binds tighter than ^; the character enters through its lowest set bit.
            acc = mask >>> (acc & 31) ^ (Integer.lowestOneBit(character) ^ state);
            int blend = state + (Integer.reverseBytes(character) ^ acc);
            int step = blend - (blend >> (seed & 31));

            switch (step - step & 3) {
                case 0:
                    mask -= (mask + acc) * 643;
                    break;
                case 1:
                    acc ^= step ^ step;
                    break;
                case 2:
                    step -= character;
                    break;
                default:
                    mask += mask * acc;
                    break;
            }

            int zero = mask ^ mask;
            if (zero == character) {
                state = step + zero;
                acc -= acc - seed ^ state * mask;
            } else {
                state = step ^ (Integer.highestOneBit(seed) ^ mask) - mask * step;
            }

            current = current.append(character);
            // & 4 tests bit 2 alone; a clear bit closes the chunk after this character.
            if (((Integer.rotateLeft(mask, 9) - acc ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Scrambles one int with seed through fixed rounds; input appears in mixed and again directly
     * in the final product.
     */
    public int scrambleInt(final int input) {
        int mixed = seed ^ input;
        int bitCount = Integer.bitCount(mixed);
        int acc = 445512627;
        int carry = bitCount ^ 0x1A8DFBB3;
        Integer.reverse(seed);

        // Four identical subtractions: carry drops by 4 * (mixed + 445512627) with wrap-around.
        for (int k = 0; k < 4; k++) {
            carry -= mixed + 445512627;
        }

        int round = 3;
        // round drops first, giving 2, 1 and 0 in the three passes.
        do {
            round--;
            acc -= (acc + acc) * 313;
            carry += carry - acc - (acc + round);
        } while (round > 0);

        int blend = mixed + Integer.rotateRight(carry, acc & 31);
        // The multiply by 13 wraps before the rotation by 11.
        return Integer.rotateLeft((acc + (acc >> (seed & 31)) + input) * 13, 11) ^ blend ^ carry;
    }

    /**
     * Running totals like accumulateHashes with its own per-element mix; entry idx holds the
     * wrapping sum of the packed values for 0..idx.
     */
    public long[] accumulateHashesAlt(final int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 445512698;
        int carry = bitCount ^ 0x1A8DFBFA;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        long[] sums = new long[total];
        long running = 0L;

        for (int idx = 0; idx < total; idx++) {
            int value = input[idx];
            // The wrapped product is compared with 12; on any other product state is reset from
            // carry rotated by value's low five bits.
            if ((state + acc) * 989 == 12) {
                carry = state >>> (state & 31);
                acc ^= acc - value;
            } else {
                state = Integer.rotateRight(carry, value & 31);
            }
            carry -= (acc + carry) * 767;
            acc ^= Integer.reverse(seed);

            int round = 3;
            // Three rounds, each reading the state left by the last.
            do {
                acc += Integer.bitCount(state) ^ acc;
                int twist = Integer.reverse(carry) ^ state;
                state = state ^ Integer.bitCount(carry) ^ twist;
            } while (--round > 0);

            state = state + (carry - seed) ^ carry;
            // High word is (rotateLeft(acc, 10) + carry) ^ state, low word acc zero-extended; the
            // long sum wraps on overflow.
            running += (long) (Integer.rotateLeft(acc, 10) + carry ^ state) << 32 ^ acc & 0xFFFFFFFFL;
            sums[idx] = running;
        }

        return sums;
    }

    /**
     * Returns min(length, 32) ints, each from the input at that index and state carried from
     * earlier elements; unlike the sort methods, output keeps input positions.
     */
    public int[] mixInts(final int[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 445512215;
        int carry = reversed ^ 0x1A8DFA17;
        int total = (input != null) ? Math.min(input.length, 32) : 0;
        int[] result = new int[total];

        for (int idx = 0; idx < total; idx++) {
            int value = input[idx];
            carry ^= (carry << (seed & 31)) + Integer.rotateLeft(carry, seed & 31);
            int blend = state + (state ^ value);
            // blend + value can overflow, so large inputs may take the else branch.
            if (blend + value > 22) {
                carry = blend ^ value ^ Integer.rotateRight((carry + value) * 729 - (carry & 0x240 ^ (carry | blend)), seed & 31);
            } else {
                blend += carry ^ blend;
            }

            // The selector is ((blend + seed) * 363) & 3 with wrap-around.
            switch ((blend + seed) * 363 & 3) {
                case 0:
                    blend += (Integer.lowestOneBit(seed) ^ carry) - (value + blend) * 685;
                    break;
                case 1:
                    acc -= carry ^ seed;
                    break;
                case 2:
                    acc += acc ^ carry;
                    break;
                default:
                    blend -= (carry + acc) * 415;
                    break;
            }

            state = (blend & 0x1F5 ^ (blend | blend)) + (acc + blend);
            // Parsed as (rotateLeft(acc, 30) + carry) ^ state.
            result[idx] = Integer.rotateLeft(acc, 30) + carry ^ state;
        }

        return result;
    }

    /**
     * Folds up to the first 32 longs into one long, visiting them from index min(length, 32) - 1
     * down to 0.
     */
    public long foldLongsReverse(final long[] input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 445512203;
        int carry = reversed ^ 0x1A8DFA0B;
        int length = (input != null) ? Math.min(input.length, 32) : 0;

        for (int i = 0; i < length; i++) {
            // For a 40-element array this reads index 31 first and index 0 last; elements 32..39
            // are not read.
            long extracted = input[length - 1 - i];
            // XOR-folds the halves to 32 bits as foldLongs does.
            int lower = (int) (extracted ^ (extracted >>> 32));
            state += (state + state) * 251 ^ (carry ^ acc);
            for (int k = 0; k < 3; k++) {
                state -= carry + lower;
                acc ^= (carry + carry) * 435;
            }
            int blend = (acc ^ state) - state * lower;
            int spread = blend ^ (blend << (seed & 31) ^ blend << (acc & 31));

            int round = 2;
            do {
                acc = (state + seed) * 391;
            } while (--round > 0);

            carry = Integer.rotateRight(acc, state & 31) - (spread - seed * spread ^ lower);
        }

        // High half holds rotateLeft(acc, 5) ^ state ^ carry; low half holds acc zero-extended.
        return (long) (Integer.rotateLeft(acc, 5) ^ state ^ carry) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns min(length, 32) bytes, one per input position, from a state seeded by factor ^ seed;
     * null input gives an empty array.
     */
    public byte[] shuffleBytes(final byte[] input, final int factor) {
        int mixed = factor ^ seed;
        int reversed = Integer.reverse(mixed);
        int alternate = 445512224;
        int other = reversed ^ 0x1A8DFA20;

        int total = input == null ? 0 : Math.min(input.length, 32);
        byte[] result = new byte[total];

        for (int i = 0; i < total; i++) {
            byte value = input[i];
            int step = mixed + (mixed ^ mixed ^ alternate - seed);
            alternate -= step + step + (alternate + alternate);
            mixed = step - (other ^ other ^ (other ^ step));

            // The wrapped product's low two bits pick the branch; case 2 zeroes mixed, since x ^ x
            // is 0.
            switch ((mixed + alternate) * 141 & 3) {
                case 0:
                    other ^= mixed ^ alternate;
                    break;
                case 1:
                    other = Integer.rotateLeft(alternate, other & 31);
                    break;
                case 2:
                    mixed ^= mixed;
                    break;
                default:
                    alternate = Integer.rotateRight(alternate, mixed & 31);
                    break;
            }

            other ^= Integer.rotateLeft(mixed, seed & 31) - other * mixed;
            // The cast keeps the low eight bits of the combined int.
            result[i] = (byte) (Integer.rotateLeft(alternate, 7) ^ mixed ^ other);
        }

        return result;
    }
}
