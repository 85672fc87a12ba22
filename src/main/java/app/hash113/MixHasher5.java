/*
 * Deterministic mixing functions that turn ints, pairs of ints, strings, arrays, long arrays and
 * small int matrices into hashes, printable digests, bucket maps, split pieces and derived arrays.
 * Every method copies the public, mutable seed field into locals and runs its own fixed sequence
 * of xors, additions, wrapping multiplications, shifts and rotations. No method writes a field, so
 * calls can be made in any order. The same seed and input always give the same result, but
 * changing seed changes every later output. Inputs are capped at 32 elements, 64 characters or 16
 * by 16 cells, and null is treated as empty.
 */
package app.hash113;

import app.hash76.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher5 {

    /**
     * Every method reads this, some of them several times per call. It is public and not final, so
     * assigning it from outside changes all later results. Many steps mask it with & 0x1f to get a
     * shift or rotation distance from 0 to 31, and for those steps only its low five bits matter.
     */
    public int seed = 96699;
    /**
     * Only the constructor assigns it, and it is final, so every instance holds the same value for
     * its whole life.
     */
    public final long key;

    public MixHasher5() {
        key = 239112548L;
    }

    /**
     * Combina dos enteros en un hash de 32 bits.
     */
    public int mixPair(int first, int second) {
        // The two operands meet first through xor, so swapping them gives the same mixed value
        // here. first is read again on its own as a rotation distance further down, so the final
        // result does depend on argument order.
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0xe4092f1;
        // Multiplication and shift bind tighter than xor, so this is (mixed * mixed) ^ (mixed <<
        // (mixed & 0x1f)). The product wraps silently on overflow, as do all int products in this
        // class.
        int squared = mixed * mixed ^ mixed << (mixed & 0x1f);
        int offset = 239112945 - (squared - squared + (squared ^ reversed));
        int diff = squared - (offset ^ squared);
        // The rotation distance comes from first's low five bits. For example, first = 37 gives 37
        // & 0x1f = 5.
        int rotated = diff + Integer.rotateLeft(diff, first & 0x1f);
        int tail = reversed - (reversed - seed ^ (Integer.bitCount(rotated) ^ offset));
        // Subtraction binds tighter than xor, so this reads as (rotateLeft(offset, 27) - tail) ^
        // rotated.
        return Integer.rotateLeft(offset, 27) - tail ^ rotated;
    }

    /**
     * Convierte un String (recorrido al reves, max. 64 caracteres) en un entero de 32 bits.
     */
    public int hashText(String text, int salt) {
        // The salt is xored with the seed before any character is read. The same text under two
        // different salts therefore starts from different states.
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 239113015;
        int state = reverse ^ 0xe409337;
        // With a null text the loop runs zero times, so the result depends only on seed and salt,
        // exactly as it does for an empty string.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters count, so any longer text hashes the same as its
        // 64-character prefix.
        int len = Math.min(text.length(), 64);
        for (int index = 0; index < len; index++) {
            // The prefix is read from its last character back to its first. For "abc" the loop
            // sees 'c', then 'b', then 'a'.
            char c = text.charAt(len - 1 - index);
            int step = state ^ (acc + acc) * 893 + (mixed + mixed) * 383;
            int spread = step + (mixed - acc + Integer.rotateRight(step, step & 0x1f));
            int folded = mixed - (Integer.lowestOneBit(acc) ^ spread ^ acc * mixed);
            // Only the low two bits are kept, so branch is 0 to 3. Branch 0 rewrites spread,
            // branch 1 rescrambles folded, and branches 2 and 3 share the innermost arm that
            // updates acc.
            int branch = (Integer.reverse(acc) ^ folded) & 3;
            int rounds = 1;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= spread - spread;
                } else {
                    folded ^= (folded + acc) * 875;
                }
            } else {
                spread ^= spread >>> (acc & 0x1f) ^ ((acc | acc) ^ acc & 0x25d);
            }
            // rounds starts at 1 and the test uses a post-decrement, so the body runs exactly once
            // per character.
            while (rounds-- > 0) {
                int shifted = acc ^ acc >> (spread & 0x1f);
                acc = shifted + Integer.rotateRight(shifted, shifted & 0x1f);
            }
            mixed = folded ^ Integer.highestOneBit(seed);
            // The character affects the hash only here, and only through its low five bits used as
            // a shift distance. For example, 'A' (65) and 'a' (97) both give 1.
            state = spread + (acc << (c & 0x1f));
        }
        // Addition and subtraction bind tighter than xor, so this is (rotateLeft(acc, 25) - state)
        // ^ mixed.
        return Integer.rotateLeft(acc, 25) - state ^ mixed;
    }

    /**
     * Agrupa los valores (en orden inverso, max. 32) en seis cubetas segun un hash mezclado.
     */
    public Map<Integer, List<Integer>> groupIntsMod6(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113013;
        int mix = reverseBytes ^ 0xe409335;
        int index = 0;
        int count;
        // A null array yields an empty map. Otherwise at most 32 elements are processed.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            // Indices run from count - 1 down to 0. With three elements the loop reads values[2],
            // values[1], values[0]. With 40 elements count is 32, so it reads values[31] down to
            // values[0] and never reaches positions 32 to 39.
            int value = values[count - 1 - index];
            int step = acc + (acc - mix + (Integer.reverse(seed) ^ state));
            // The do-while with --rounds > 0 runs its body three times, with rounds at 3, 2 and 1.
            int rounds = 3;
            int current;
            do {
                current = seed;
                // current is always seed on this line. The comparison uses a wrapping product, so
                // which arm runs depends on overflow and not only on sign or size.
                if ((step + current) * 645 > step) {
                    mix = step + state;
                } else {
                    step -= state ^ step ^ (step + step) * 27;
                }
            } while (--rounds > 0);
            // Multiplication binds tighter than subtraction and xor, so this is step ^ ((mix +
            // state) * 339 - (mix + mix) * 881).
            acc = step ^ (mix + state) * 339 - (mix + mix) * 881;
            int spread;
            if ((acc ^ mix) < 0) {
                spread = (mix | mix) ^ mix & 0x25c ^ mix;
            } else {
                spread = mix ^ (mix & 0x7d ^ mix) + (state >>> (acc & 0x1f));
            }
            // current still holds the seed from the loop above, so this is (acc | seed) ^ (acc &
            // 0x2b7).
            state = (acc | current) ^ acc & 0x2b7;
            mix = (spread + acc) * 187 ^ ((spread | acc) ^ spread & 0x2ab);
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0 to 5. Without the
            // mask a negative left side gives a negative key, for example -7 % 6 is -1.
            int bucket = ((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 6;
            // A bucket list is created the first time its key is hit. LinkedHashMap keeps keys in
            // first-hit order, not numeric order, and buckets that are never hit never appear.
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // Each list stores value ^ mix, not the input itself. Getting the input back needs the
            // mix of that same step.
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * Convierte un String en una cadena corta de caracteres imprimibles (codigos 32..95).
     */
    public String microDigest(String input) {
        int state = seed;
        // acc starts from the byte-reversed seed, so every digest depends on seed even before any
        // character is read.
        int acc = 0xe40948b ^ Integer.reverseBytes(state);
        if (input == null) {
            input = "";
        }
        // The output has one character per character read, so its length is min(input.length(),
        // 64). Null and empty input both give "".
        int len = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = input.charAt(index);
            int masked = (acc | state) ^ acc & 0x332;
            int step = masked ^ (masked ^ state) - (state + state) * 985;
            int rounds = 3;
            // This body runs three times, with rounds at 3, 2 and 1. Each value of rounds is also
            // used as the rotation distance in the test.
            do {
                if (Integer.rotateRight(state, rounds & 0x1f) == 20) {
                    acc = (acc ^ state) - (step << (seed & 0x1f));
                } else {
                    state ^= seed + step;
                }
            } while (--rounds > 0);
            // Precedence makes this step ^ ((state + step) - (reverseBytes(acc) ^ acc)).
            int mix = step ^ state + step - (Integer.reverseBytes(acc) ^ acc);
            // Unlike hashText, the full character code enters here through (c + mix) * 209. The
            // final (x & 0x3f) + 32 always gives a code from 32 to 95: 0 becomes a space and 63
            // becomes '_'.
            builder.append((char) (((Integer.rotateLeft((c + mix) * 209 ^ mix, 27) + acc ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mezcla un int con la semilla.
     */
    public int cipherInt(int value) {
        // bitCount is 0 to 32, so this first term depends on how many bits of value ^ seed are
        // set, not on their positions.
        int mixed = (Integer.bitCount(seed ^ value) ^ 0xe40936d) + 478226138;
        int base = seed;
        // The low five bits of value are kept as one shift amount. It is used here as an
        // arithmetic right shift and again as a rotation in the first branch.
        int shift = value & 0x1f;
        int step = mixed + base ^ mixed >> shift;
        int spread = (base | 0xe40936d) ^ 8 ^ step + step ^ step;
        int rotated = Integer.rotateRight(239113069, spread & 0x1f);
        // Subtraction binds tighter than xor, so the middle term is rotated - spread. The outer
        // xors are then applied in order, which includes mixed twice.
        int folded = Integer.reverse(value) ^ mixed ^ rotated - spread ^ mixed;
        int tail;
        // The test compares a wrapping product with rotated, so overflow decides which arm runs.
        // The first arm also replaces folded before the return.
        if ((rotated + folded) * 211 < rotated) {
            folded = (seed + rotated) * 721;
            tail = rotated + (Integer.rotateLeft(rotated, shift) ^ (Integer.reverse(spread) ^ folded));
        } else {
            tail = rotated ^ spread + spread;
        }
        // Precedence makes this spread ^ (rotateLeft(tail, 26) - folded).
        return spread ^ Integer.rotateLeft(tail, 26) - folded;
    }

    /**
     * Agrupa los valores (en orden inverso, max. 32) en quince cubetas segun un hash mezclado.
     */
    public Map<Integer, List<Integer>> groupIntsMod15(int[] values) {
        int state = seed;
        int acc = 0xe409382 ^ Integer.reverseBytes(state);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            // Elements are read in reverse, exactly as in groupIntsMod6: the first 32 entries,
            // from the last of them back to index 0.
            int value = values[count - 1 - index];
            int current = seed;
            int spread = (acc ^ current) + (acc >> (acc & 0x1f));
            int cleared = state ^ state;
            int mix = cleared - (((spread | spread) ^ spread & 0x36e) - (Integer.highestOneBit(current) ^ cleared));
            // acc -= seed * acc is the same as acc * (1 - seed) with wrapping. With the initial
            // seed 96699, this multiplies acc by -96698 for each element.
            acc -= seed * acc;
            int sum = spread + mix;
            // The first arm runs only when the wrapping product equals acc exactly. Otherwise
            // spread is rescrambled from sum and mix.
            if (sum * 115 == acc) {
                acc += acc - acc;
                mix ^= (acc | mix) ^ acc & 0x20b;
            } else {
                spread -= sum * 655 ^ spread * mix;
            }
            // The element enters the state only through its low five bits, used as the shift
            // distance of mix.
            state = mix + (((spread | acc) ^ spread & 0x2f9) - (mix << (value & 0x1f)));
            // The mask makes the key non-negative, so % 15 gives keys 0 to 14.
            int bucket = ((Integer.rotateLeft(spread, 13) - acc ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // What is stored is value ^ acc, using the acc updated for this element, not the raw
            // value.
            group.add(value ^ acc);
        }
        return groups;
    }

    /**
     * Scrambles one int with the seed. A setup step derives acc and state from the bytes and bit
     * count of value ^ seed. Four rounds then double and xor acc, and two data-dependent passes
     * update state. value is read again directly in the second phase.
     */
    public int mixInt1(int value) {
        int mixed = seed ^ value;
        int swapped = Integer.reverseBytes(mixed) ^ 0xe4092aa;
        // Addition binds tighter than xor, so this is swapped ^ ((highestOneBit(239112874) ^
        // 0xe4092aa) + (bitCount(mixed) ^ swapped)).
        int acc = swapped ^ (Integer.highestOneBit(239112874) ^ 0xe4092aa) + (Integer.bitCount(mixed) ^ swapped);
        int state = 0xe4092aa ^ ((239112874 + acc) * 581 ^ acc * mixed);
        int diff = (mixed >>> (state & 0x1f)) - (mixed - state);
        int base = seed;
        int spread = diff - (Integer.lowestOneBit(base) ^ diff ^ ((state | base) ^ state & 0x11));
        for (int round = 0; round < 4; round++) {
            // acc + acc ^ x parses as (acc + acc) ^ x. The term (seed + spread) * 909 is the same
            // in every round, so the loop alternates doubling acc and xoring in one fixed value.
            acc = acc + acc ^ (seed + spread) * 909;
        }
        int rounds = 2;
        // The body runs twice, with rounds at 2 and then 1. The comparison against rounds decides
        // afresh on each pass which update applies to state.
        do {
            if (((spread | state) ^ spread & 0x275) <= rounds) {
                state -= (acc + value) * 383 + (spread + state) * 121;
            } else {
                state ^= acc - state;
            }
        } while (--rounds > 0);
        // This reads as (rotateLeft(state, 13) - acc) ^ spread.
        return Integer.rotateLeft(state, 13) - acc ^ spread;
    }

    /**
     * Genera una firma corta de caracteres imprimibles a partir de un texto recorrido al reves.
     */
    public String microDigestV2(String text) {
        int state = seed;
        Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 239112719;
        for (int index = 0; index < len; index++) {
            // The first 64 characters are read from the last back to the first, so the digest
            // follows the reversed order.
            char c = text.charAt(len - 1 - index);
            int product = state * c;
            // Both squares wrap on overflow. acc here is the value left by the previous character,
            // or the fixed starting constant for the first one.
            int diff = state - (state * state - acc * acc);
            state = ((Integer.reverse(product) ^ diff) + (diff - c) ^ product) - product;
            // Xoring a number with its lowest set bit clears that bit. For example 12 (binary
            // 1100) becomes 8, and 0 stays 0.
            acc = Integer.lowestOneBit(state) ^ state;
            if (state * state > acc) {
                Integer.reverse(acc);
                Integer.rotateLeft(product, seed & 0x1f);
            } else {
                // acc -= acc + state leaves -state, because the old acc cancels out.
                acc -= acc + state;
            }
            Integer.reverseBytes(state);
            // Every character emitted is in codes 32 to 95, one per character read, so the output
            // length is min(text.length(), 64).
            builder.append((char) ((((Integer.highestOneBit(state) ^ state) - Integer.rotateRight(state, seed & 0x1f)
                    ^ (Integer.rotateLeft(acc, 5) ^ state)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes one int with the seed. It first computes an offset from the byte-reversed value ^
     * seed, then runs two conditional passes that update either acc or mixed, and finally combines
     * offset, acc and mixed.
     */
    public int mixInt2(int value) {
        int mixed = seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 239113057;
        // value's low five bits choose the right rotation of mixed. 478226114 is the literal that
        // the rotated value is subtracted from.
        int offset = (reverseBytes ^ 0xe409361) + (478226114 - Integer.rotateRight(mixed, value & 0x1f));
        int rounds = 2;
        do {
            // The body runs twice, with rounds at 2 and then 1. Each pass either replaces acc with
            // a rotation of mixed or folds acc and offset back into mixed.
            if (((mixed | acc) ^ mixed & 0x3c9) > rounds) {
                acc = Integer.rotateLeft(mixed, seed & 0x1f);
            } else {
                mixed ^= (acc + offset) * 501 + (acc - mixed);
            }
        } while (--rounds > 0);
        int sum = offset + Integer.rotateLeft(acc, seed & 0x1f);
        int diff = acc - (Integer.reverseBytes(acc) ^ sum);
        // Precedence makes this (rotateLeft((diff - mixed) ^ diff, 10) + sum) ^ mixed.
        return Integer.rotateLeft(diff - mixed ^ diff, 10) + sum ^ mixed;
    }

    /**
     * Agrupa los valores (en orden inverso, max. 32) en tres cubetas segun un hash mezclado.
     */
    public Map<Integer, List<Integer>> groupIntsMod3(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239112822;
        int mix = reverse ^ 0xe409276;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            // The first arm runs only when mix xored with its own bit reversal equals acc exactly.
            // The usual path is the additive update in the second arm.
            if ((Integer.reverse(mix) ^ mix) == acc) {
                mix += state >>> (acc & 0x1f);
                acc = (state + state) * 991 - (state ^ acc);
            } else {
                acc += (state + acc) * 125 - (mix + acc);
            }
            // state is rebuilt each element from the byte-reversed seed and the new acc. The
            // previous state carries forward only through acc.
            state = Integer.reverseBytes(seed) ^ acc;
            Integer.rotateRight(mix, seed & 0x1f);
            // Precedence makes this (acc - state) ^ (state + acc).
            mix = acc - state ^ state + acc;
            // The mask keeps the key non-negative, so % 3 gives keys 0, 1 or 2. At most three keys
            // can appear.
            int bucket = ((Integer.rotateLeft(acc, 18) - mix ^ state) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            group.add(value ^ mix);
        }
        return groups;
    }

    /**
     * first and second are used only through first ^ second, so swapping the arguments never
     * changes the result. Pairs with the same xor, such as (1, 2) and (0, 3), also hash alike.
     */
    public int mixPair2(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe409168;
        int base = seed;
        // Multiplication binds tighter than xor, so this is bits ^ (239112552 * base), with the
        // product wrapping.
        int acc = bits ^ 239112552 * base;
        int state = mixed ^ acc - acc;
        // This is (acc | state) ^ (acc & 0x26). It is computed before the branch below changes acc
        // or state.
        int masked = (acc | state) ^ acc & 0x26;
        // The branch compares a wrapping product with acc. One arm adds a left-shifted copy of
        // acc, and the other moves state by state - acc.
        if ((base + state) * 9 >= acc) {
            acc += acc << (state & 0x1f);
        } else {
            state += state - acc;
        }
        // Precedence makes this state ^ (rotateLeft(masked - (masked >> (acc & 0x1f)), 23) + acc).
        return state ^ Integer.rotateLeft(masked - (masked >> (acc & 0x1f)), 23) + acc;
    }

    /**
     * Transforma cada elemento (max. 32) con un estado que se arrastra entre elementos.
     */
    public int[] mixArray1(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239112725;
        int mix = reverse ^ 0xe409215;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One output per element, in input order, for at most the first 32 elements. A null or
        // empty input gives a zero-length array.
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // mix carries over from the previous element, so each output depends on every earlier
            // input as well as its own.
            mix += mix - acc - (mix ^ state);
            int left;
            int right;
            // This is a signed comparison with value, so a negative value tends to take the first
            // arm, which resets mix from seed and state.
            if (((acc | state) ^ acc & 0x11c) > value) {
                mix = (seed + state) * 187;
                left = (value + mix) * 965;
                right = acc ^ state;
            } else {
                left = value | acc;
                right = acc & 0x2bb;
            }
            int step = acc + (left ^ right);
            // The shift distance comes only from seed, so it is the same for every element.
            state -= mix << (seed & 0x1f);
            // Four rounds alternately fold step into itself and rotate mix by its own low five
            // bits.
            for (int round = 0; round < 4; round++) {
                step -= (Integer.lowestOneBit(mix) ^ step) + state * mix;
                mix += Integer.rotateLeft(mix, mix & 0x1f) - (state + step);
            }
            acc = step - ((seed + mix) * 507 + (state ^ mix));
            // The stored value combines the new acc, state and mix for this element.
            out[index] = Integer.rotateLeft(acc, 20) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Reparte los caracteres del texto (max. 64) en un histograma de cinco cubetas.
     */
    public int[] histogramText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 239112879;
        int mix = bitCount ^ 0xe4092af;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        // There are always five counters, even for empty or null text, in which case all five stay
        // 0.
        int[] buckets = new int[5];
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            mix -= Integer.rotateRight(acc, acc & 0x1f);
            int step = acc ^ acc - mix;
            // Addition binds tighter than xor in the line above, so step is acc ^ (acc - mix).
            // Here the character is subtracted in directly.
            acc = step + (mix - c + seed * step);
            int rounds = 2;
            // Two passes, with rounds at 2 and then 1. state changes only in a pass where acc -
            // seed equals rounds exactly.
            do {
                if (acc - seed != rounds) {
                    mix -= (mix + c) * 719 ^ (acc ^ mix);
                } else {
                    state += Integer.reverse(mix) ^ acc;
                }
            } while (--rounds > 0);
            // The index is masked non-negative and taken % 5, so it is 0 to 4. Each character adds
            // a weight of (mix & 3) + 1, from 1 to 4. For example, "ab" makes the five buckets sum
            // to somewhere between 2 and 8.
            buckets[((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes two ints with the seed. first is read on its own both in the initial acc and in the
     * final expression, so unlike mixPair2, swapping the arguments generally changes the result.
     */
    public int mixPair3(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0xe4092be;
        // Precedence makes the inner part 239112894 - first - ((0xe4092be | mixed) ^ 0x1c).
        int acc = mixed + (239112894 - first - ((0xe4092be | mixed) ^ 0x1c));
        int offset = 239112894 + ((acc | 0xe4092be) ^ acc & 0x307);
        int cleared = reversed ^ reversed;
        for (int round = 0; round < 4; round++) {
            // Four rounds subtract the same reversed-seed term each time, plus a multiple of the
            // changing acc + offset.
            acc -= (Integer.reverse(seed) ^ reversed) - (acc + offset) * 415;
        }
        int diff = reversed - cleared;
        int tail;
        // The first arm runs only when bitCount(diff) ^ offset equals 3. It also moves diff by
        // offset before the return uses it.
        if ((Integer.bitCount(diff) ^ offset) == 3) {
            tail = acc ^ acc + diff;
            diff -= offset;
        } else {
            tail = acc + (offset ^ offset);
        }
        // This reads as (rotateLeft(offset - (tail - diff - (first ^ offset)), 29) - diff) ^ tail.
        return Integer.rotateLeft(offset - (tail - diff - (first ^ offset)), 29) - diff ^ tail;
    }

    /**
     * Maps each of the first 32 values to one output, in order. state and acc carry from element
     * to element, so every output depends on all earlier inputs.
     */
    public int[] mixArray2(int[] values) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0xe40935e;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The constant is positive, so the arithmetic shift never produces a negative value. A
            // shift of 31, from value & 0x1f = 31, adds 0.
            state += 239113054 >> (value & 0x1f);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each xoring a multiple of state + 239113054 with a term taken from
                // acc.
                state -= (state + 239113054) * 39 ^ (0xe40935e ^ acc);
            }
            int step = acc + (acc - state - (state << (acc & 0x1f)));
            // value enters directly only through its bit count here, 0 to 32, and through its low
            // five bits above. Values with the same popcount and low bits are separated only by
            // what earlier elements left in state and acc.
            acc = step ^ (Integer.bitCount(value) ^ state ^ ((step | 0xe40935e) ^ step & 0x32c));
            // rotateLeft(239113054, 14) is a fixed number, so each output is that number minus
            // acc, xored with state.
            out[index] = Integer.rotateLeft(239113054, 14) - acc ^ state;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32 to 95, for each of the first 64 characters, read from
     * last to first. mix, state and acc all carry across characters.
     */
    public String microDigestV3(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113543;
        int mix = reverseBytes ^ 0xe409547;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(len - 1 - index);
            // The character first acts as a shift distance of mix through its low five bits. It is
            // added in fully in the rounds below.
            state ^= mix << (c & 0x1f);
            for (int round = 0; round < 3; round++) {
                // This runs three rounds. The test depends on seed and acc only, and neither
                // changes inside the loop, so all three rounds take the same arm.
                if (((seed | acc) ^ acc & 0x31e) != 28) {
                    state ^= acc + c - ((acc | mix) ^ acc & 0x107);
                } else {
                    mix *= state;
                }
            }
            mix += (seed + acc) * 531 ^ (state + mix) * 131;
            int rounds = 2;
            // The post-decrement test starting from 2 runs the body exactly twice.
            while (rounds-- > 0) {
                state = state ^ acc - mix - (state + acc) * 729 ^ Integer.rotateRight(acc, seed & 0x1f);
            }
            acc ^= (state ^ acc) + (mix ^ state);
            builder.append((char) (((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Escala cada double (max. 32) por un factor derivado de sus bits.
     */
    public double[] scaleDoubles1(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113236;
        int mix = reverseBytes ^ 0xe409414;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, 2.0 or 0.5
            // those bits are all zero, so bits = 0.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - ((mix << (bits & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f));
            int spread = acc ^ (Integer.reverse(acc) ^ mix);
            state = step - mix * bits;
            // Each round sets state to mix * bits. With bits = 0, state becomes 0 and mix does not
            // change.
            for (int round = 0; round < 4; round++) {
                state = mix * bits;
                mix -= state * state;
            }
            int rounds = 2;
            do {
                state = state - (((mix | mix) ^ mix & 0x3c0) + (state - state)) - (spread - mix);
            } while (--rounds > 0);
            acc = spread ^ mix + spread + bits * spread;
            // The factor ((...) & 0x7f) + 1.0 runs from 1 to 128, and the divisor |mix| + 1 is at
            // least 1, so division by zero cannot occur. The multiplication happens first, so a
            // very large input can overflow to infinity. NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Parte el texto recorrido al reves (max. 64 caracteres) en trozos segun bits del estado.
     */
    public String[] splitToArray1(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113463;
        int mix = reverseBytes ^ 0xe4094f7;
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are split, so a null or empty text yields an empty array.
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // The characters are taken from the last back to the first, so each piece holds
            // reversed text.
            char c = text.charAt(len - 1 - index);
            int step = acc ^ mix + mix;
            int rotated = Integer.rotateLeft(mix, step & 0x1f);
            acc = Integer.bitCount(step) ^ state ^ rotated;
            int sum = state + (state + c + (acc - seed));
            int total = sum + (sum + mix);
            int spread;
            // The condition compares a wrapping product with mix, and it picks how spread is
            // derived from total.
            if (mix * total > mix) {
                spread = total - (mix ^ total);
            } else {
                spread = total ^ acc - 1;
            }
            state = spread + (Integer.rotateRight(acc, spread & 0x1f) + (Integer.highestOneBit(mix) ^ mix));
            // The character is appended before the split test, so no piece is ever empty. Joined
            // in order, the pieces of "abc" give "cba".
            builder.append(c);
            // Masking with 5 tests bits 0 and 2. A piece closes after this character only when
            // both are clear.
            if (((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Whatever is left after the last split is kept as a final piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hash de una matriz (max. 16x16) en un long.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 239113075;
        int mix = bitCount ^ 0xe409373;
        // At most 16 rows are read. A null matrix skips the loop and returns a value built from
        // the seed alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // A null row adds nothing but still uses up one of the 16 row slots.
            if (cells != null) {
                // Each row is capped at 16 cells on its own, so jagged rows of different lengths
                // are fine.
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int base = seed;
                    int step = (mix ^ (state >> (base & 0x1f)) + (acc + mix)) + (mix << (base & 0x1f));
                    Integer.rotateLeft(mix, step & 0x1f);
                    for (int round = 0; round < 2; round++) {
                        // Two rounds. Addition binds tighter than xor, so each sets mix ^= (mix +
                        // mix + (step ^ mix)).
                        mix ^= mix + mix + (step ^ mix);
                    }
                    int diff = step - state * step;
                    state = (diff + mix) * 521;
                    // The cell value enters only here, subtracted into acc. It reaches later cells
                    // through acc in the next step.
                    acc = diff + (state - value);
                }
            }
        }
        // Shift binds tighter than xor and & binds tighter than xor. The upper half is the int
        // expression and the lower half is acc read unsigned. acc = -1 gives low bits 0xffffffff
        // without changing the upper half.
        return (long) (Integer.rotateLeft(acc, 16) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Devuelve el ultimo indice cuyo hash coincide con target, o -1.
     */
    public int findLastMatch(int[] values, int target) {
        // The target is xored into the starting state, so the same array gives different match
        // results for different targets.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 239112845;
        int mix = bitCount ^ 0xe40928d;
        // Only the first 32 elements are checked. A null array returns -1.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = (mixed >> (mixed & 0x1f)) + (acc ^ Integer.lowestOneBit(mixed));
            int rounds = 2;
            // Runs twice. Each pass shifts mix right by value's low five bits and feeds that into
            // mixed.
            while (rounds-- > 0) {
                int step = mixed - (mix >>> (value & 0x1f) ^ mixed + mixed);
                mixed = step + (step + mix) * 993;
            }
            for (int round = 0; round < 4; round++) {
                // This compares a bitCount-based xor against spread. Each of the four rounds
                // either bumps mixed or rescrambles spread.
                if ((Integer.bitCount(seed) ^ spread) >= spread) {
                    mixed += mix >>> (mix & 0x1f);
                } else {
                    spread += ((mixed | spread) ^ mixed & 0x98) - (mixed + mix) * 425;
                }
            }
            int combined = ((mix | spread) ^ mix & 0x37e) + Integer.rotateRight(mixed, value & 0x1f);
            int folded = combined ^ (value ^ mix ^ ((mix | combined) ^ mix & 0x17b));
            // folded appears twice, so it cancels. acc becomes highestOneBit(mixed): 0, a single
            // power of two, or Integer.MIN_VALUE when mixed is negative.
            acc = folded ^ (Integer.highestOneBit(mixed) ^ folded);
            // found is overwritten on every hit, so the last matching index wins. -1 is returned
            // when nothing matches.
            if ((Integer.rotateLeft(acc, 27) ^ mixed ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    public int[] mixArray3(int[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0xe409337;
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
            // mix is rebuilt from the carried acc and the current value for each element. It does
            // not carry over between elements.
            int mix = (acc + value) * 521 ^ acc * 239113015;
            int rounds = 2;
            // Two passes, with remaining at 1 and then 0. remaining takes part in the bit test, so
            // the two passes can take different arms.
            while (rounds > 0) {
                int remaining = rounds - 1;
                if (((mix | remaining) ^ mix & 0x31a) != mix) {
                    mix -= mix * value;
                } else {
                    state ^= seed;
                }
                rounds = remaining;
            }
            // acc is reset from seed and the carried state. The previous acc reaches the next
            // element only through this line.
            acc = seed ^ state;
            // Precedence makes this state += (239113015 - value) ^ 0x1c81266e.
            state += 239113015 - value ^ 0x1c81266e;
            // rotateLeft(239113015, 14) is a fixed number, so each output is that number xored
            // with the new state and acc.
            out[index] = Integer.rotateLeft(239113015, 14) ^ state ^ acc;
        }
        return out;
    }

    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239112993;
        int mix = reverseBytes ^ 0xe409321;
        // Same limits as hashMatrix: at most 16 rows and 16 cells per row, with null rows skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int spread = mix ^ (Integer.bitCount(acc) ^ state);
                    for (int round = 0; round < 4; round++) {
                        // In round 0, state * 0 != 0 is false, so the second arm always runs
                        // first. For rounds 1 to 3, the test depends on state.
                        if (state * round != round) {
                            acc += state - acc - ((seed | spread) ^ spread & 0x303);
                        } else {
                            spread -= (acc + acc) * 777;
                        }
                    }
                    int rounds = 1;
                    // The post-decrement test starting from 1 makes this block run exactly once
                    // per cell.
                    while (rounds-- > 0) {
                        int base = seed;
                        if ((state ^ base) != spread) {
                            acc -= spread << (state & 0x1f);
                        } else {
                            acc = state * base;
                        }
                    }
                    // Precedence makes this (acc + (spread ^ value)) ^ (((value | spread) ^
                    // (spread & 0x294)) + rotateLeft(state, state & 0x1f)).
                    acc = acc + (spread ^ value) ^ ((value | spread) ^ spread & 0x294)
                            + Integer.rotateLeft(state, state & 0x1f);
                    Integer.reverseBytes(spread);
                    // mix is set to twice acc, so the next cell's spread starts from it.
                    mix = acc + acc;
                }
            }
        }
        // The same packing as hashMatrix: the int expression fills the upper 32 bits and acc read
        // unsigned fills the lower 32 bits.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed. value only sets the starting bit count and mixed, which the
     * four rounds below overwrite from acc and mask.
     */
    public int mixInt3(int value) {
        int mixed = value ^ seed;
        int acc = Integer.bitCount(mixed) ^ 0xe409439;
        // mask is fixed once from the constant and the initial acc, and is reused as a multiplier,
        // rotation amount and xor term.
        int mask = (0xe409439 | acc) ^ 1;
        int rounds = 4;
        while (rounds-- > 0) {
            acc -= (seed + mask) * 555;
            // This replaces mixed on every round with (acc | mask) ^ (acc & 0x2f5), so only the
            // final round's value is kept.
            mixed = (acc | mask) ^ acc & 0x2f5;
        }
        int base = seed;
        int step = acc + ((mixed << (base & 0x1f)) - (mixed + acc) * 163);
        int diff = mixed - ((mixed << (base & 0x1f)) - (Integer.reverse(step) ^ mask)) - seed * mask;
        int rotated = step ^ Integer.rotateRight(step, mask & 0x1f);
        // Addition binds tighter than xor, so this is diff ^ (rotateLeft(mask, 5) + rotated).
        return diff ^ Integer.rotateLeft(mask, 5) + rotated;
    }

    /**
     * Combina dos ints en un long; incluye el maximo comun divisor de dos valores derivados.
     */
    public long combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 239112732;
        int swapped = reverseBytes ^ 0xe40921c;
        // first's low five bits are used as the rotation distance here and again in the branch
        // below.
        int shift = first & 0x1f;
        int rotated = Integer.rotateRight(swapped ^ (swapped >> shift ^ (Integer.highestOneBit(swapped) ^ swapped)), shift);
        Integer.rotateLeft(239112732, 28);
        for (int round = 0; round < 4; round++) {
            acc -= mixed + rotated - (acc ^ mixed);
        }
        int state = acc + acc ^ mixed * mixed;
        // branch is 0 to 3. Values 2 and 3 share the first inner arm, 1 rebuilds state, and 0
        // replaces rotated.
        int branch = (Integer.bitCount(rotated) ^ rotated) & 3;
        if (branch != 0) {
            if (branch != 1) {
                state += ((seed | rotated) ^ rotated & 0xad) + (state >> (rotated & 0x1f));
            } else {
                state = (rotated + mixed) * 877 - (state + state) * 491;
            }
        } else {
            rotated = (state ^ state) + Integer.rotateLeft(mixed, shift);
        }
        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
        // The added (x & 0xff) + 1 makes both operands at least 1, so the loop below never starts
        // from zero.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (state & 0xff) + 1L;
        // algoritmo de Euclides
        while (true) {
            // Trace with left 12 and right 8: it passes through (8, 4) and then (4, 0), and
            // returns 4 xored with the final int term. The remainder keeps shrinking, so the loop
            // always ends.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int term is sign-extended to long before the xor, so a negative term also
                // flips every upper bit of the gcd.
                return previous ^ (mixed ^ Integer.rotateLeft(state, 10) - rotated);
            }
            right = previous % left;
        }
    }

    /**
     * Cuenta ocurrencias de cada cadena recortada con un sufijo hexadecimal derivado del hash.
     */
    public Map<String, Integer> countStrings(String[] texts) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239113392;
        int mix = reverse ^ 0xe4094b0;
        // Only the first 32 strings are counted. A null array gives an empty map.
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            // A null entry hashes as 0 and later contributes an empty prefix to its tag.
            int hash = text == null ? 0 : text.hashCode();
            int shifted = state >>> (acc & 0x1f);
            int spread = acc + (Integer.rotateRight(state, hash & 0x1f) ^ shifted);
            for (int round = 0; round < 3; round++) {
                mix ^= state * mix;
                // Precedence makes this state -= ((state + spread) * 173) ^ (mix - round). The
                // round number itself feeds into the update.
                state -= (state + spread) * 173 ^ mix - round;
            }
            Integer.reverse(seed);
            for (int round = 0; round < 4; round++) {
                spread ^= ((mix | spread) ^ mix & 0x32) - ((mix | state) ^ mix & 0x8c);
            }
            // The two spread terms cancel, so acc becomes the current state.
            acc = spread ^ (state ^ spread);
            state ^= acc + mix;
            mix -= state >>> (acc & 0x1f);
            // The tag is the trimmed text plus a hex suffix of a 0 to 31 value, one or two digits.
            // Different inputs can give the same tag: "a" with suffix 1f and "a1" with suffix f
            // both make "a1f".
            String tag = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // A repeated tag increments its count. LinkedHashMap keeps the position where the tag
            // first appeared.
            counts.put(tag, total);
        }
        return counts;
    }

    public long foldLongs1(long[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239112628;
        int mix = reverseBytes ^ 0xe4091b4;
        // At most the first 32 entries are looped over. A null array gives a result built from the
        // seed alone.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int base = seed;
            // Precedence makes this mix ^ (((state | base) ^ (state & 0x19)) + (base ^ acc)) ^
            // (acc - state).
            mix = mix ^ ((state | base) ^ state & 0x19) + (base ^ acc) ^ acc - state;
            int rounds = 1;
            // rounds starts at 1, so the body runs once, with remaining = 0.
            while (rounds > 0) {
                int remaining = rounds - 1;
                if (acc * remaining < remaining) {
                    acc ^= Integer.rotateLeft(state, mix & 0x1f) + (state << (state & 0x1f));
                } else {
                    state -= (acc + mix) * 713;
                }
                rounds = remaining;
            }
            state -= Integer.rotateRight(acc, mix & 0x1f);
        }
        // The same long packing as elsewhere: the upper half is (rotateLeft(acc, 29) + mix) ^
        // state, and the lower half is acc read unsigned.
        return (long) (Integer.rotateLeft(acc, 29) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public long foldLongs2(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239113100;
        int mix = reverse ^ 0xe40938c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Xoring the long with itself shifted right by 32 folds both halves into one int. For
            // example 0x0000000100000002 gives 3.
            int folded = (int) (value ^ value >>> 32);
            Integer.lowestOneBit(folded);
            for (int round = 0; round < 3; round++) {
                // Three rounds, each subtracting mix shifted by its own low five bits. mix is not
                // updated in this method, so every round subtracts the same amount.
                acc -= mix << (mix & 0x1f);
            }
            int base = seed;
            // The folded value enters only as the shift distance of acc, so only its low five bits
            // affect the result.
            int step = ((state + state * base ^ (base ^ acc) | acc) ^ acc & 0x2de) + (acc << (folded & 0x1f));
            state = step - (mix + step + Integer.rotateLeft(step, mix & 0x1f));
        }
        // Packs (rotateLeft(acc, 21) ^ state ^ mix) into the upper half and acc into the lower
        // half.
        return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    public int mixPair4(int first, int second) {
        // The four slots are filled once from the derived values and then read in order by the
        // loop below, one per round.
        int[] parts = new int[4];
        int mixed = second ^ first ^ seed;
        int bits = Integer.bitCount(mixed) ^ 0xe4092a9;
        int acc = 239112873 + (Integer.reverseBytes(bits) ^ mixed ^ bits - first);
        int state = mixed * acc ^ bits + (acc - first);
        int base = seed;
        int spread = acc ^ (state >>> (base & 0x1f)) + (mixed - state);
        // Precedence makes this (mixed | state) ^ (mixed & 0x1f).
        parts[0] = (mixed | state) ^ mixed & 0x1f;
        parts[1] = spread * spread;
        parts[2] = (spread + base) * 885;
        parts[3] = Integer.reverse(base) ^ spread;
        for (int round = 0; round < 4; round++) {
            // Each round folds the next slot into mixed, so the slots are combined in order 0 to
            // 3.
            mixed = (mixed ^ state) - (mixed + parts[round]) * 663;
        }
        // The result combines state, the final mixed and a rotation of spread.
        return state ^ (mixed ^ Integer.rotateLeft(spread, 14));
    }

    public double[] scaleDoubles2(double[] values) {
        int state = seed;
        int acc = 0xe4091a9 ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // As in scaleDoubles1, only the low 32 bits of the double's bit pattern are used.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int step = state - seed + ((state | bits) ^ state & 0x75);
            int spread = (acc ^ (Integer.highestOneBit(0) ^ acc)) + (step >> (step & 0x1f));
            int diff = step - ((seed + spread) * 145 + (Integer.bitCount(bits) ^ spread));
            // acc carries to the next element, so each factor and divisor depends on all earlier
            // elements.
            acc = spread ^ ((state + spread) * 843 ^ (state ^ diff));
            state ^= acc ^ acc;
            // The factor is 1 to 128 and the divisor is at least 1. The product is computed before
            // the division, so huge inputs can overflow to infinity.
            out[index] = values[index] * (((Integer.rotateLeft(diff, 6) + acc ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Mezcla un int tras pasarlo por MixHasher6.
     */
    public int mixInt4(int value) {
        int[] parts = new int[2];
        // A new MixHasher6 is created on every call. value is not read again after this line, so
        // the result depends only on this hashInt output and seed.
        int hashed = new MixHasher6().hashInt(value);
        int mixed = seed ^ hashed;
        int reversed = Integer.reverse(mixed) ^ 0xe409237;
        parts[0] = mixed << 23;
        parts[1] = 239112759 + reversed;
        for (int round = 0; round < 2; round++) {
            // Two rounds, each setting mixed to -parts[round] after the subtraction: mixed -=
            // parts[round] + mixed.
            mixed -= parts[round] + mixed;
        }
        // Expands to 2 * 239112759 - reversed, with wrapping.
        int offset = 239112759 - (reversed - 239112759);
        int spread;
        // The first arm runs when offset + mixed, with wrapping, is at least 28. It rewrites both
        // mixed and spread.
        if (offset + mixed >= 28) {
            mixed = mixed ^ offset ^ (reversed + reversed) * 133;
            spread = (reversed + hashed) * 449 ^ reversed >>> (reversed & 0x1f);
        } else {
            spread = ((mixed | hashed) ^ mixed & 0xb6) + (Integer.reverse(seed) ^ mixed);
        }
        int sum = offset + spread;
        int folded = mixed + (reversed ^ hashed);
        int combined = Integer.rotateRight(reversed, hashed & 0x1f) + folded * sum ^ sum;
        // Precedence makes this (rotateLeft(combined, 29) - reversed) ^ (folded + (combined >>>
        // (folded & 0x1f))).
        return Integer.rotateLeft(combined, 29) - reversed ^ folded + (combined >>> (folded & 0x1f));
    }

    public String microDigestV4(String text) {
        int state = seed;
        int acc = 0xe40940a ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            int low = Integer.lowestOneBit(state) ^ acc;
            // The character's low five bits are the rotation used for mix. They are also the right
            // shift applied to mix in the loop.
            int shift = c & 0x1f;
            int mix = low - ((acc + c) * 727 + Integer.rotateRight(low, shift));
            // Precedence makes this state -= (state + acc) ^ (acc ^ acc). The result depends on
            // the old state and acc.
            state -= state + acc ^ (acc ^ acc);
            int rounds = 4;
            // Four passes. Each either shifts mix into state or subtracts seed * state from mix.
            while (rounds-- > 0) {
                if (((state | state) ^ state & 0x241) < acc) {
                    state -= mix >> shift;
                } else {
                    mix -= seed * state;
                }
            }
            // One character per character read, in codes 32 to 95, so the output length is
            // min(text.length(), 64).
            builder.append((char) (((Integer.rotateLeft(mix, 15) ^ state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Transforma los primeros 32 bytes con un estado derivado de la sal.
     */
    public byte[] cipherBytes(byte[] data, int salt) {
        // The salt is xored with the seed, so the same bytes under different salts give different
        // outputs.
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 239112761;
        int mix = reverse ^ 0xe409239;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        // The output length is min(data.length, 32). Bytes past index 31 are neither read nor
        // copied.
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte value = data[index];
            int branch = mix - mix & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    acc = (acc + seed) * 401 ^ mix << (mixed & 0x1f);
                } else if (branch != 2) {
                    if (branch != 3) {
                        acc -= mixed - value + ((mixed | value) ^ mixed & 0x16f);
                    } else {
                        mix ^= (mix | mix) ^ mix & 0x148;
                    }
                } else {
                    step = mixed << (acc & 0x1f);
                    mixed += step;
                }
            } else {
                mixed = mixed & 0x1f ^ (mixed | acc);
                step = Integer.highestOneBit(acc) ^ mix;
                mixed += step;
            }
            int spread = mixed ^ ((acc | mixed) ^ acc & 0x326) + (acc << (acc & 0x1f));
            int diff = ((mix | mix) ^ mix & 0x2f) - (acc + spread) * 621;
            // A negative byte sign-extends to a negative int, so Integer.highestOneBit gives
            // Integer.MIN_VALUE for any negative value. For 0 it gives 0.
            mix += Integer.highestOneBit(value) ^ diff;
            mixed = spread - (spread ^ mix);
            acc = (Integer.bitCount(diff) ^ mixed) + (seed + diff) * 25 ^ diff;
            // The cast keeps only the low 8 bits of the combined int.
            out[index] = (byte) (Integer.rotateLeft(acc, 16) ^ mixed ^ mix);
        }
        return out;
    }

    public Map<String, Integer> countStringsAlt(String[] texts) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113011;
        int mix = reverseBytes ^ 0xe409333;
        // Only the first 32 strings are counted. Null entries hash as 0 and get an empty prefix.
        int count = texts == null ? 0 : Math.min(texts.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = texts[index];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int base = seed;
            // Precedence makes this mix += (mix | base) ^ (mix & 0x183). mix carries across
            // entries.
            mix += (mix | base) ^ mix & 0x183;
            // Multiplication binds tighter than &, so branch is ((mix + base) * 555) & 3, which is
            // 0 to 3.
            int branch = (mix + base) * 555 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc -= Integer.rotateRight(acc, hash & 0x1f) - state * hash;
                    } else {
                        state += state + hash - Integer.rotateLeft(acc, hash & 0x1f);
                    }
                } else {
                    mix ^= base ^ acc;
                }
            } else {
                state -= base * state ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            acc -= (state ^ hash) - seed * state;
            state -= (Integer.reverseBytes(hash) ^ acc) + (Integer.reverse(seed) ^ state);
            // The tag is the trimmed text plus a one- or two-digit hex suffix from 0 to 1f. Two
            // different strings can still meet in one tag, as in countStrings.
            String tag = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 22) - mix ^ state) & 0x1f);
            Integer previous = counts.get(tag);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            // The count is 1 for a new tag, or one more than the stored count. The first-seen
            // order of keys stays as it was.
            counts.put(tag, total);
        }
        return counts;
    }

    public String[] splitToArray2(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 239112639;
        int mix = reverseBytes ^ 0xe4091bf;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // The characters are read from the last of the first 64 back to the first, so the
            // pieces hold reversed text.
            char c = text.charAt(len - 1 - index);
            int base = seed;
            // Precedence makes this (mix | base) ^ (mix & 0x2a4). The second arm runs only when
            // that equals acc.
            if (((mix | base) ^ mix & 0x2a4) != acc) {
                mix = mix ^ base ^ (mix ^ acc);
            } else {
                mix += acc - mix;
            }
            acc -= (mix + acc) * 913 - (mix << (base & 0x1f));
            int product = acc * c - (acc - mix);
            int spread = product ^ (mix + c) * 991 + (Integer.reverse(product) ^ mix);
            for (int round = 0; round < 4; round++) {
                // Four rounds feed spread, mix and the running acc back into acc. mix and spread
                // stay fixed during them.
                int sum = acc + (spread + mix + (mix + acc));
                acc = sum - (((mix | sum) ^ mix & 0x2bb) + (spread >>> (seed & 0x1f)));
            }
            builder.append(c);
            // Only bit 2 decides the split. A piece closes after this character when that bit is
            // clear.
            if (((Integer.rotateLeft(acc, 11) ^ spread ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // Joining the pieces in order gives the first 64 characters reversed. Empty or null text
        // gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    public int findLastMatch2(int[] values, int target) {
        // As in findLastMatch, target seeds the state, and at most the first 32 elements are
        // compared against it.
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int acc = 239113184;
        int mix = bitCount ^ 0xe4093e0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // The value enters only as the right-rotation distance of mix, through its low five
            // bits.
            acc = Integer.rotateLeft(acc + (Integer.rotateLeft(mix, acc & 0x1f) + (Integer.highestOneBit(mix) ^ acc)),
                    mix & 0x1f) - ((mix >> (seed & 0x1f)) - Integer.rotateRight(mix, value & 0x1f));
            int branch = mixed - mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += mixed * mixed;
                    } else {
                        mixed ^= Integer.rotateLeft(mix, acc & 0x1f);
                    }
                } else {
                    acc ^= acc << (seed & 0x1f);
                }
            } else {
                mix -= value ^ mix;
            }
            // found is overwritten on every hit, so the last matching index is returned. -1 means
            // no match, or null or empty input.
            if ((Integer.rotateLeft(acc, 28) - mix ^ mixed) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Genera hasta 64 longs deterministas a partir de count.
     */
    public List<Long> generateLongs(int count) {
        // count both seeds the state and, after clamping, sets how many values are produced.
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int acc = 239113014;
        int mix = reverse ^ 0xe409336;
        List<Long> out = new ArrayList<>();
        // Negative counts clamp to 0 and give an empty list. Counts above 64 clamp to 64. For
        // example, -5 gives 0 values and 100 gives 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            int base = seed;
            // This is a signed comparison with the loop index, on the wrapping difference acc -
            // base.
            if (acc - base > index) {
                mix = mix + (acc >>> (base & 0x1f)) + (acc ^ mixed);
            } else {
                acc = Integer.rotateLeft(mix, acc & 0x1f) ^ mix * mix;
            }
            int folded = mixed ^ (mix ^ Integer.reverse(acc));
            int shifted = folded + index;
            // lowestOneBit(index) is 0 for index 0 and a power of two otherwise. For example,
            // index 6 gives 2.
            mixed = (folded ^ acc) + (Integer.lowestOneBit(index) ^ shifted);
            for (int round = 0; round < 2; round++) {
                // Two rounds, each adding a rotated copy of acc to itself.
                acc += Integer.rotateRight(acc, mixed & 0x1f);
            }
            mix = shifted - (mixed >>> (shifted & 0x1f));
            // Each element packs ((rotateLeft(acc, 2) - mix) ^ mixed) into the upper half and acc
            // into the lower half. The list is a new ArrayList of limit elements.
            out.add((long) (Integer.rotateLeft(acc, 2) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes one int with the seed. It fills four parts from the value and seed, folds them into
     * acc, and uses a rotation derived from the result for the final combination.
     */
    public int mixInt5(int value) {
        int[] parts = new int[4];
        int swapped = Integer.reverseBytes(seed ^ value);
        int acc = swapped ^ 0xe4094e0;
        parts[0] = swapped;
        int shift = value & 0x1f;
        // An unsigned shift by value's low five bits. The constant is positive, so a shift of 31
        // gives 0.
        parts[1] = 239113440 >>> shift;
        parts[2] = Integer.reverseBytes(value) ^ acc;
        parts[3] = (seed + acc) * 605;
        for (int round = 0; round < 4; round++) {
            // Each round sets acc to 2 * acc + parts[round], folding in the parts in index order.
            acc += parts[round] + acc;
        }
        int rotated = Integer.rotateLeft(239113440, seed & 0x1f);
        int base = seed;
        int state = acc - ((rotated + 239113440) * 489 + (acc << (base & 0x1f)));
        // Precedence makes this ((value | 0xe4094e0) ^ 0xa0) != state. The usual path replaces
        // rotated with a product-based value.
        if (((value | 0xe4094e0) ^ 0xa0) != state) {
            int product = (base + state) * 781;
            rotated = product + Integer.rotateLeft(product, shift);
        } else {
            state ^= base + state;
        }
        // rotation is 0 to 31 and sets both the final right rotation of state and the left
        // rotation of the constant.
        int rotation = rotated & 0x1f;
        int diff = 239113440 - (rotated + state ^ Integer.rotateLeft(239113440, rotation));
        // The result xors three terms: state rotated right, diff rotated left by 14, and state
        // itself.
        return Integer.rotateRight(state, rotation) ^ Integer.rotateLeft(diff, 14) ^ state;
    }

    /**
     * Mixes one int with the seed. value sets the initial acc, the shift distance and mixed, and
     * is subtracted again near the end.
     */
    public int mixInt6(int value) {
        int mixed = seed ^ value;
        // Precedence makes this ((bitCount(mixed) ^ 0xe4094c6) - 239113414) ^ ((239113414 + value)
        // * 93).
        int acc = (Integer.bitCount(mixed) ^ 0xe4094c6) - 239113414 ^ (239113414 + value) * 93;
        int mask = (0xe4094c6 | seed) ^ 0xe409440;
        int shift = value & 0x1f;
        int state = mask + (Integer.rotateLeft(mask, shift) ^ acc << (seed & 0x1f));
        for (int round = 0; round < 4; round++) {
            // Each of the four rounds adds mixed shifted right unsigned by acc's low bits to
            // state, then subtracts mixed ^ state from acc.
            state += acc - acc + (mixed >>> (acc & 0x1f));
            acc -= mixed ^ state;
        }
        // branch is 0 to 3, and each value selects its own update of mixed, acc or state.
        int branch = ((state | mixed) ^ state & 0x2a4) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    mixed += (seed + state) * 953;
                } else {
                    acc -= Integer.lowestOneBit(seed) ^ state;
                }
            } else {
                acc ^= (mixed ^ acc) + state * acc;
            }
        } else {
            int folded = state ^ mixed;
            state ^= folded + folded;
        }
        int sum = state + (acc - value ^ mixed - mixed);
        int total = acc + ((Integer.highestOneBit(sum) ^ acc) + Integer.rotateLeft(mixed, shift));
        // This reads as (rotateLeft(sum, 26) - total) ^ mixed.
        return Integer.rotateLeft(sum, 26) - total ^ mixed;
    }

    public String microDigestV5(String text) {
        int state = seed;
        Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        int acc = 239113093;
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            // product depends on the carried state and the full character code, so the same
            // character at different positions usually gives different outputs.
            int product = (state + c) * 677;
            int rounds = 3;
            // Three passes, with remaining at 2, 1 and 0. In the second arm right is acc *
            // remaining, so it is 0 on the last pass.
            while (rounds > 0) {
                int remaining = rounds - 1;
                int left;
                int right;
                if (Integer.rotateLeft(acc, seed & 0x1f) > product) {
                    left = acc << (product & 0x1f);
                    right = state - state;
                } else {
                    left = Integer.rotateRight(acc, seed & 0x1f);
                    right = acc * remaining;
                }
                state -= left ^ right;
                rounds = remaining;
            }
            acc ^= state;
            int shift = acc & 0x1f;
            // state is replaced by product rotated by acc's low five bits. The state from the loop
            // reaches later characters only through acc.
            state = Integer.rotateLeft(product, shift);
            int tail;
            if (((product | product) ^ product & 0x30b) >= state) {
                Integer.reverseBytes(product);
                Integer.rotateLeft(product, shift);
                tail = (acc | c) ^ acc & 0x1fa;
            } else {
                tail = (product | state) ^ product & 0x154 ^ product;
            }
            // Each emitted character is in codes 32 to 95, one per character read.
            builder.append((char) (((tail ^ (Integer.rotateLeft(acc, 18) ^ state)) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixInt7(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0xe40946f;
        // Precedence makes this ((bits | mixed) ^ (bits & 0x2d6)) - bits * (239113327 + (mixed -
        // seed)).
        int acc = ((bits | mixed) ^ bits & 0x2d6) - bits * (239113327 + (mixed - seed));
        for (int round = 0; round < 4; round++) {
            int diff = mixed - (acc + value);
            // Four rounds, each rebuilding mixed from the difference of mixed and acc + value.
            // value therefore enters on every round.
            mixed = diff - (acc + diff - ((seed | acc) ^ acc & 0x313));
        }
        int rounds = 2;
        int step;
        do {
            // step keeps the value from the final pass, when rounds is 1.
            step = (Integer.bitCount(rounds) ^ acc) - (mixed >> (acc & 0x1f));
        } while (--rounds > 0);
        int tail = mixed - (step - mixed + (mixed >> (step & 0x1f)));
        // The result subtracts acc - ((tail + step) * 923 - value * step) from rotateLeft(step,
        // 25), then xors with tail.
        return Integer.rotateLeft(step, 25) - (acc - ((tail + step) * 923 - value * step)) ^ tail;
    }

    /**
     * Parte el texto recorrido al reves (max. 64 caracteres) en una lista de trozos.
     */
    public List<String> splitIntoList1(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239112990;
        int mix = reverseBytes ^ 0xe40931e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // The first 64 characters are read from the last back to the first, so the pieces hold
            // reversed text.
            char c = text.charAt(len - 1 - index);
            int rounds = 4;
            do {
                // Four passes, each adding seed and a bitCount-based term of state and acc to mix.
                mix = mix + seed + (Integer.bitCount(state) ^ acc);
            } while (--rounds > 0);
            int sum = state + (Integer.reverse(state) ^ mix);
            acc += mix ^ sum ^ (Integer.lowestOneBit(seed) ^ acc);
            // The left shift by acc's low five bits can push most of sum's bits out. For example,
            // a shift of 31 keeps only its lowest bit.
            state = sum << (acc & 0x1f);
            mix = (seed + acc) * 361;
            builder.append(c);
            // A piece closes when the low three bits of the test value are all zero.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // The list returned is the ArrayList built here, and the caller can modify it. Empty or
        // null text gives an empty list.
        return parts;
    }

    /**
     * Hash de una matriz (max. 16x16), leyendo cada fila en orden inverso.
     */
    public long hashMatrixReverse(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 239112597;
        int mix = bitCount ^ 0xe409195;
        // At most 16 rows, read top to bottom. Null rows are skipped and a null matrix gives a
        // value from the seed alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Within each row the cells are read right to left. A row of 3 reads [2], [1],
                    // [0], and a row longer than 16 reads [15] down to [0].
                    int value = matrix[row][cols - 1 - col];
                    int base = seed;
                    int spread = state ^ acc + base;
                    acc -= mix ^ spread;
                    int combined = mix | spread;
                    // & binds tighter than ^, so this is ((mix & 0x345) ^ combined) == acc. Only
                    // in this rare case does the cell value enter through the first arm. Otherwise
                    // it is not read for this cell.
                    if ((mix & 0x345 ^ combined) == acc) {
                        mix -= (spread ^ value) + (mix & 0x87 ^ combined);
                        state = mix >> (mix & 0x1f);
                    } else {
                        state = spread ^ spread >>> (spread & 0x1f);
                    }
                    // mix is rebuilt from acc, state and the seed. It is the only carrier of the
                    // previous mix into the next cell.
                    mix = acc - (mix - (state * base + (Integer.lowestOneBit(base) ^ acc))) + (state - seed);
                }
            }
        }
        // Packs ((rotateLeft(acc, 8) - mix) ^ state) into the upper half and acc into the lower
        // half.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    public String[] splitToArray3(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 239112927;
        int mix = bitCount ^ 0xe4092df;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            // Unlike the other splitters that read backwards, this one reads forward, so the
            // pieces keep the original order.
            char c = text.charAt(index);
            state ^= seed + acc - Integer.rotateLeft(mix, acc & 0x1f);
            mix ^= (state | mix) ^ state & 0x26e;
            int combined = mix | acc;
            // branch is ((mix & 0x99) ^ combined) & 3, from 0 to 3, and selects which of state,
            // mix or acc is updated.
            int branch = (mix & 0x99 ^ combined) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = (state >>> (seed & 0x1f)) - (state ^ acc);
                        } else {
                            state = (state + mix) * 171;
                        }
                    } else {
                        mix -= mix - c;
                    }
                } else {
                    acc = (acc >> (mix & 0x1f)) + (seed + state) * 717;
                }
            } else {
                mix -= (mix << (mix & 0x1f)) + (combined ^ mix & 0x60);
            }
            // Precedence makes this acc -= (state * state) ^ ((state + acc) * 971).
            acc -= state * state ^ (state + acc) * 971;
            builder.append(c);
            // Only the low bit decides the split. A piece closes after this character when that
            // bit is 0.
            if (((Integer.rotateLeft(acc, 15) - mix ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public List<String> splitIntoList2(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239113065;
        int mix = reverse ^ 0xe409369;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < len; index++) {
            char c = text.charAt(index);
            // product is computed from the previous character's mix before mix is reset to 0
            // below. This is the only way the old mix reaches the new character.
            int product = seed * mix - (state ^ mix);
            int spread = Integer.rotateRight(0, 0) ^ acc;
            int rounds = 2;
            mix = 0;
            do {
                // Two passes, with rounds at 2 and then 1. Each either updates spread using the
                // character or rebuilds mix from spread and product.
                if (((spread | product) ^ spread & 0x315) < rounds) {
                    spread ^= (Integer.lowestOneBit(mix) ^ spread) - (mix + c);
                } else {
                    mix = Integer.rotateLeft(spread, mix & 0x1f) ^ mix * product;
                }
            } while (--rounds > 0);
            // acc becomes twice the new mix, and state is then built from product and that acc.
            acc = mix + mix;
            state = product - (product ^ acc);
            builder.append(c);
            // A piece closes when the low three bits of the test value are zero. The pieces,
            // joined in order, give the first 64 characters.
            if (((Integer.rotateLeft(acc, 6) + mix ^ state) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    public List<Long> generateLongsAlt(int count) {
        int mixed = seed ^ count;
        int bitCount = Integer.bitCount(mixed);
        int acc = 239113415;
        int mix = bitCount ^ 0xe4094c7;
        List<Long> out = new ArrayList<>();
        // Clamped the same way as generateLongs: negative counts give an empty list, and counts
        // above 64 give 64 values.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // reverseIndex counts down from limit - 1 to 0, so the last element produced sees 0.
            int reverseIndex = limit - 1 - index;
            int step;
            // A signed comparison with 4. The second arm runs whenever the xor is below 4, which
            // includes every negative result.
            if ((Integer.reverseBytes(mixed) ^ acc) >= 4) {
                mixed ^= Integer.rotateLeft(mixed, mix & 0x1f);
                step = mix + (acc + mixed) * 649;
            } else {
                step = mixed ^ acc;
            }
            mixed += (step + reverseIndex) * 735 ^ (mixed + step) * 971;
            int rounds = 2;
            do {
                // This tests whether xoring acc with rounds leaves it no larger than before,
                // signed. It runs on two passes, with rounds at 2 and then 1.
                if ((acc ^ rounds) <= acc) {
                    acc ^= step - acc - (acc + reverseIndex) * 199;
                } else {
                    acc = acc + seed - (mixed ^ step);
                }
            } while (--rounds > 0);
            acc += Integer.rotateLeft(step, step & 0x1f);
            mix = step + (step - acc - (mixed + step) * 997);
            // Packs ((rotateLeft(acc, 28) - mix) ^ mixed) into the upper half and acc into the
            // lower half, one long per step.
            out.add((long) (Integer.rotateLeft(acc, 28) - mix ^ mixed) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    public long foldLongs3(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239113532;
        int mix = reverse ^ 0xe40953c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the long's two halves into one int with xor, as in foldLongs2.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 1;
            // The post-decrement test starting from 1 runs this once per element. It either
            // recomputes mix using folded's highest bit or resets state from seed and mix.
            while (rounds-- > 0) {
                if ((state + mix) * 613 <= state) {
                    mix = Integer.rotateLeft(acc, seed & 0x1f) - (Integer.highestOneBit(folded) ^ acc);
                } else {
                    state = (seed | mix) ^ mix & 0x2d7;
                }
            }
            int base = seed;
            mix = (state + base) * 955;
            int product = base * mix ^ (mix + acc) * 431 ^ acc;
            int shift = mix & 0x1f;
            // folded is multiplied into spread here, so all its bits count, not only the low ones.
            int spread = Integer.rotateRight(product, shift) + product * folded;
            acc = spread + (spread - state + (mix >>> (spread & 0x1f)));
            state += Integer.rotateRight(mix, shift);
            // Two rounds. The round number takes part in the acc update through (mix + round) *
            // 627.
            for (int round = 0; round < 2; round++) {
                state -= acc - mix - (acc + state) * 63;
                acc += ((mix | mix) ^ mix & 0x1e7) - (mix + round) * 627;
            }
        }
        // Packs (rotateLeft(acc, 17) ^ state ^ mix) into the upper half and acc into the lower
        // half.
        return (long) (Integer.rotateLeft(acc, 17) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Devuelve para cada valor (max. 32) el xor acumulado de los hashes long hasta ese punto.
     */
    public long[] accumulateLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 239113287;
        int mix = reverseBytes ^ 0xe409447;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // One running value per input element, for at most 32 elements. A null or empty input
        // gives an empty array.
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int base = seed;
            // branch is (mix * base) & 3, from 0 to 3. Each value picks a different update of acc
            // or state before the two-pass loop.
            int branch = mix * base & 3;
            int rounds = 2;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= acc - base;
                } else if (branch != 2) {
                    state = acc >> (acc & 0x1f);
                } else {
                    step = state ^ state;
                    acc -= step;
                }
            } else {
                step = state - base ^ mix - state;
                acc -= step;
            }
            while (rounds-- > 0) {
                mix -= (seed ^ mix) - Integer.rotateLeft(mix, acc & 0x1f);
                // acc -= acc + acc leaves -acc, with wrapping. For example 5 becomes -5, and
                // Integer.MIN_VALUE stays itself.
                acc -= acc + acc;
            }
            state = (state ^ Integer.lowestOneBit(mix)) + (value ^ acc);
            mix -= seed ^ mix;
            acc -= Integer.reverseBytes(state) ^ state;
            // Each element's packed long is xored into running. out[i] therefore holds the xor of
            // the longs for elements 0 to i, and out[i] ^ out[i - 1] gives element i's own long.
            running ^= (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /**
     * Agrupa los valores (en orden inverso, max. 32) en catorce cubetas ordenadas.
     */
    public Map<Integer, List<Integer>> groupIntsMod14(int[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 239112746;
        int mix = reverse ^ 0xe40922a;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap keeps the bucket keys in ascending numeric order, unlike the LinkedHashMap used
        // by the other grouping methods.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // The first 32 elements are read from the last back to index 0, as in the other
            // grouping methods.
            int value = values[count - 1 - index];
            mix = (mix + state) * 307 ^ (Integer.reverse(value) ^ acc);
            // Precedence makes this acc += acc * acc - acc * value, with both products wrapping.
            acc += acc * acc - acc * value;
            int shift = acc & 0x1f;
            // This compares mix shifted left by acc's low five bits with mix itself, signed. The
            // result depends on which bits are shifted out and whether the sign bit changes.
            if (mix << shift >= mix) {
                acc -= Integer.rotateLeft(state, shift) + Integer.rotateLeft(mix, seed & 0x1f);
            } else {
                mix ^= acc + acc;
            }
            state = ((state | mix) ^ mix & 0x12e) - (mix ^ acc);
            Integer.reverse(value);
            for (int round = 0; round < 3; round++) {
                mix -= acc ^ acc;
            }
            // The mask keeps the key non-negative, so % 14 gives keys 0 to 13.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 14;
            List<Integer> group = groups.get(bucket);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(bucket, group);
            }
            // The stored number is value ^ mix, using the mix reached for this element.
            group.add(value ^ mix);
        }
        return groups;
    }
}
