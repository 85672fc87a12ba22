/*
 * Computes deterministic, non-cryptographic 32-bit mixes of ints, strings, byte, int, long and
 * double arrays, matrices and string maps, each result driven only by the arguments and the
 * current seed. Every method starts its own locals from seed plus a method-specific constant. It
 * then walks the input element by element, sometimes from the end, updating a few int locals with
 * wrapping arithmetic, shifts, rotations and bit or byte reversals, and emits either one output
 * per element or a single digest. No method writes a field, so calls are independent and
 * repeatable for a fixed seed, and changing seed changes every result. Inputs are clamped (32
 * elements, 16 x 16 cells, 64 characters, 0..64 generated values), null inputs behave like empty
 * ones, and blendSeed also runs its argument through app.hash107.HashMixer.
 */
package app.hash50;

import app.hash107.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * HashMixer3: deterministic, non-cryptographic mixing of ints, strings,
 * arrays and maps, keyed by {@link #seed}.
 *
 * Array inputs are capped at 32 elements (16 x 16 for matrices), strings at
 * 64 characters and generated sequences at 64 values.
 */
public final class HashMixer3 {

    /**
     * Public and mutable: every method reads it at entry and many reread it inside their loops, so
     * a new value takes effect from the next call on.
     */
    public int seed = 911167;
    /**
     * Fixed per instance by the constructor; being final, it cannot change after construction.
     */
    public final long salt;

    public HashMixer3() {
        // Only salt is assigned here; seed keeps its field initializer, so every new instance
        // starts with the same seed.
        salt = 471024549L;
    }

    /**
     * Generates up to 64 packed long values derived from the given length.
     *
     * @param length number of values (clamped to 0..64), also mixed into the state
     * @return list of packed values
     */
    public List<Long> generateLongSequence(int length) {
        // The raw length, before clamping, goes into mix, so lengths 100 and 64 both yield 64
        // values yet start from different states. Each iteration runs four rounds, derives first,
        // second and third from acc, mix and seed, then refeeds acc and mix, so each value depends
        // on all earlier ones.
        int mix = this.seed ^ length;
        int acc = Integer.reverse(mix) ^ 0x1c1344b9;
        List<Long> values = new ArrayList<>();
        // Negative lengths give an empty list; for example length -5 clamps to 0 and the loop
        // never runs.
        int limit = Math.min(64, Math.max(0, length));
        for (int index = 0; index < limit; index++) {
            for (int round = 0; round < 4; round++) {
                // The wrapped product 471024825 * mix is compared with the round index 0..3, so
                // this branch runs only for the few mix values whose product lands there;
                // otherwise acc drops by the same amount each round.
                if (471024825 * mix == round) {
                    mix = 942049650 - ((this.seed | 0x1c1344b9) ^ 0x11);
                } else {
                    acc -= 471024825 - this.seed;
                }
            }
            int seedCopy = this.seed;
            int first = acc - ((mix + mix) * 577 ^ acc * seedCopy);
            int second = mix - ((mix + 471024825) * 289 + ((mix | first) ^ mix & 0x349));
            int third = second - (Integer.rotateLeft(second, seedCopy & 0x1f) - Integer.rotateRight(first, second & 0x1f));
            // The unsigned shift uses third's own low five bits, so acc keeps between 1 and 32 of
            // third's high bits; a count of 0 leaves third unchanged.
            acc = third >>> (third & 0x1f);
            mix = third + (acc ^ third);
            // Precedence packs this as ((long) high << 32) ^ (471024825 & 0xffffffffL): + binds
            // before ^, the shift before the outer ^, and & before ^. The upper word therefore
            // comes from acc and mix, while the lower word is the same constant for every element.
            values.add(Long.valueOf((long) (Integer.rotateLeft(471024825, 7) + acc ^ mix) << 32 ^ 471024825 & 0xffffffffL));
        }
        return values;
    }

    /**
     * Transforms up to 32 integers into mixed integers.
     *
     * @param input integer array
     * @return transformed array
     */
    public int[] transformInts(int[] input) {
        // Each element is mixed into mixA through a four-round loop, while mixB and state carry
        // across elements, so an output depends on the current value and on every earlier
        // position; results stay in input order.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025516;
        int mixB = bitCount ^ 0x1c13476c;
        // Null input gives an empty array; longer arrays are truncated to 32, never rejected.
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] transformed = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int seedCopy = this.seed;
            // Only selectors 0 and 3 change mixB; selectors 1 and 2 leave it as it is for this
            // element.
            switch ((mixB ^ seedCopy) & 3) {
                case 0:
                    mixB = (mixA | mixB) ^ mixA & 0x355;
                    break;
                case 1:
                case 2:
                    break;
                default:
                    mixB += state ^ seedCopy ^ (mixB ^ mixA);
                    break;
            }
            Integer.reverseBytes(value);
            Integer.rotateLeft(mixB, this.seed & 0x1f);
            Integer.rotateLeft(mixA, this.seed & 0x1f);
            // state becomes mixA rotated by the seed's low five bits; with the default seed 911167
            // that count is 31, which is a one-bit right rotation.
            state = Integer.rotateLeft(mixA, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Since state is mixA rotated by s, the first round compares mixA rotated by 2s
                // with mixA; they are equal when s is 0 or 16, and the else branch then runs.
                if (Integer.rotateLeft(state, this.seed & 0x1f) != mixA) {
                    mixA ^= mixA * value ^ mixA * state;
                } else {
                    // state - (state - round) equals round, so this branch sets state to the round
                    // index.
                    state -= state - round;
                }
            }
            // Precedence: (rotateLeft(mixA, 17) - mixB) ^ state.
            transformed[index] = Integer.rotateLeft(mixA, 17) - mixB ^ state;
        }
        return transformed;
    }

    /**
     * Mixes two integers and the seed into a single 64-bit value.
     *
     * @param x first input
     * @param y second input
     * @return mixed 64-bit value
     */
    public long mixLongPair(int x, int y) {
        int[] shifts = new int[3];
        // x, y and seed enter base symmetrically, but x is reused on its own below, so swapping x
        // and y generally changes the result.
        int base = x ^ y ^ seed;
        int reversed = Integer.reverseBytes(base) ^ 0x1c13461f;
        int folded = reversed ^ ((0x1c13461f | reversed) ^ 0x10);
        int shifted = 471025183 - ((folded | base) ^ folded & 0x287);
        int seedCopy = this.seed;
        shifts[0] = base - seedCopy;
        shifts[1] = Integer.rotateRight(folded, seedCopy & 0x1f);
        shifts[2] = Integer.rotateLeft(folded, base & 0x1f);
        for (int index = 0; index < 3; index++) {
            // >> is the signed shift, so a negative base keeps its sign and shifted stays
            // negative.
            shifted = base >> (shifts[index] & 0x1f);
        }
        int mixed = base ^ (shifted + x) * 853;
        int result = mixed ^ mixed + x + (shifted ^ folded);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding a byte value plus 1 makes both operands at least 1, so the modulo below never
        // divides by zero. Example: x = 4, y = 6 with both low bytes 0 gives 5 and 7, whose gcd is
        // 1.
        long first = Math.abs((long) x) + (result & 0xff) + 1L;
        long second = Math.abs((long) y) + (shifted & 0xff) + 1L;
        // Euclid's algorithm: first ends as the gcd of both values
        while (second != 0L) {
            long previous = second;
            second = first % second;
            first = previous;
        }
        // The gcd is below 2^32, and the int part is sign-extended for the XOR, so the upper 32
        // bits are copies of the int part's sign bit.
        return first ^ (result ^ Integer.rotateLeft(shifted, 18) ^ folded);
    }

    /**
     * Splits the first 64 characters of the text at hash-chosen positions.
     *
     * @param input text
     * @return pieces in order
     */
    public String[] tokenize(String input) {
        // Walks at most 64 characters, appending each to the current piece and closing the piece
        // when the mixed state passes a bit test. mixA, mixB and state evolve with every
        // character, so where a cut falls depends on all earlier characters.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025239;
        int mixB = reverseBytes ^ 0x1c134657;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // Precedence: mixA ^ reverseBytes(mixB) ^ (mixB * c), where c is the char's UTF-16
            // code.
            int step = mixA ^ Integer.reverseBytes(mixB) ^ mixB * c;
            int round = 3;
            while (round-- > 0) {
                state = Integer.bitCount(mixB) ^ step;
            }
            mixB ^= step * c;
            int seedCopy = this.seed;
            mixA = step ^ ((state + seedCopy) * 903 ^ state - c);
            // (state & 0x138) ^ state is state with the bits of 0x138 cleared, since state | state
            // is state; the seed-scaled mixA term is then added.
            state = (state & 0x138 ^ (state | state)) + (seedCopy + mixA) * 615;
            builder.append(c);
            // A cut follows this character when bits 1 and 2 (mask 6) of the test value are both
            // zero.
            if (((Integer.rotateLeft(mixA, 28) - mixB ^ state) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The trailing piece is added only when non-empty, so no piece is ever empty, the pieces
        // joined equal the clamped text, and empty or null input yields an empty array.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds two integers into a single mixed value.
     *
     * @param x first input
     * @param y second input
     * @return folded integer
     */
    public int foldInts(int x, int y) {
        // Folds x, y and seed into base, derives folded through three self-feeding rounds and
        // result through four multiplications; x is also used on its own, so the function is not
        // symmetric in x and y.
        int base = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(base) ^ 0x1c1344c7;
        // Precedence: 0x1c1344c7 ^ ((base ^ x) + ...); base ^ x equals y ^ seed, so x cancels out
        // of this first term.
        int folded = 0x1c1344c7 ^ (base ^ x) + ((seed | 0x1c1344c7) ^ 0x42);
        int round = 3;
        while (round-- > 0) {
            folded ^= folded + x;
            // In the last pass round is 0, giving base = reversed + (reversed >> 0), which is 2 *
            // reversed.
            base = reversed - round + (reversed >> (round & 0x1f));
        }
        // (folded - folded) is 0, and the subtraction is taken before the XOR with seed ^
        // reversed.
        int result = base - (((folded | base) ^ folded & 0xd5) - (folded - folded)) ^ (seed ^ reversed);
        Integer.reverseBytes(x);
        Integer.reverse(seed);
        for (int index = 0; index < 4; index++) {
            // result - result * reversed equals result * (1 - reversed), so four passes multiply
            // result by (1 - reversed) to the fourth power modulo 2^32; reversed == 1 makes result
            // 0.
            result -= result * reversed;
        }
        // Precedence: (rotateLeft(folded, 11) - reversed) ^ result.
        return Integer.rotateLeft(folded, 11) - reversed ^ result;
    }

    /**
     * Counts up to 32 strings after trimming them and appending a hashed hex
     * suffix.
     *
     * @param values input strings
     * @return map of transformed values to counts, in first-seen order
     */
    public Map<String, Integer> countStrings(String[] values) {
        // Counts keys formed from each trimmed string plus a one- or two-digit hex suffix. The
        // suffix comes from a state updated per position, so the same string at two positions may
        // get different keys and land in different counts.
        int reverseBytes = Integer.reverseBytes(seed);
        int mixA = 471025165;
        int mixB = reverseBytes ^ 0x1c13460d;
        int length = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < length; index++) {
            String value = values[index];
            // The hash uses the untrimmed string while the key uses the trimmed one; null and ""
            // both hash to 0.
            int hash = (value == null) ? 0 : value.hashCode();
            int[] terms = new int[4];
            // mixB - mixB cancels, so start is -(mixA * mixA).
            int start = mixB - mixB - mixA * mixA;
            int squared = start ^ start * start;
            mixA += mixA >>> (squared & 0x1f);
            terms[0] = (squared + squared) * 681;
            terms[1] = Integer.rotateRight(mixB, seed & 0x1f);
            terms[2] = mixA ^ mixB;
            terms[3] = (hash + squared) * 349;
            for (int round = 0; round < 4; round++) {
                mixA = (Integer.reverseBytes(squared) ^ squared) - terms[round] * squared;
            }
            int mixed = squared + (Integer.lowestOneBit(mixA) ^ mixB);
            String entry = values[index];
            // Null entries get an empty base; the suffix is masked to 0..31, so toHexString adds
            // "0" through "1f". For example "  ab " with suffix 26 becomes "ab1a".
            String key = ((entry == null) ? "" : entry.trim())
                    + Integer.toHexString((Integer.rotateLeft(mixA, 14) ^ mixed ^ mixB) & 0x1f);
            // LinkedHashMap keeps first-insertion order, and re-putting an existing key only
            // raises its count. Because suffixes vary in length, "a" + "11" and "a1" + "1" both
            // make "a11" and share one count.
            counts.put(key, counts.getOrDefault(key, 0) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters of the text at hash-chosen positions.
     *
     * @param input text
     * @return pieces in order
     */
    public String[] splitWords(String input) {
        // Reads up to 64 characters in order, appending each to the current piece and cutting
        // after the character when the low bit of the test value is zero.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471025417;
        int mixB = reverse ^ 0x1c134709;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int seedCopy = this.seed;
            // Precedence: ((state & 0x21c) ^ (state | seed)) minus mixA rotated right by the
            // seed's low five bits.
            int step = (state & 0x21c ^ (state | seedCopy)) - Integer.rotateRight(mixA, seedCopy & 0x1f);
            // lowestOneBit of the char code isolates its lowest set bit: 'a' (97) gives 1, 'h'
            // (104) gives 8, and '\0' gives 0.
            mixB -= Integer.lowestOneBit(c) ^ mixB ^ mixA * mixA;
            int mixed = step - (mixB + c) * 987;
            for (int round = 0; round < 2; round++) {
                // Signed comparison; a negative left side takes the multiply branch.
                if ((Integer.reverseBytes(mixA) ^ mixed) < mixA) {
                    mixed *= mixB;
                } else {
                    mixA ^= mixed + round - ((mixB | mixA) ^ mixB & 0xc0);
                }
            }
            // Precedence: mixed - ((mixA << (mixB & 0x1f)) - (mixed ^ c)).
            state = mixed - ((mixA << (mixB & 0x1f)) - (mixed ^ c));
            builder.append(c);
            // A cut needs only bit 0 of the test value to be zero.
            if (((Integer.rotateLeft(mixA, 23) + mixB ^ state) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The last non-empty piece is kept, so no piece is empty and the pieces rejoin to the
        // clamped text.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Derives a running (subtractive) accumulation of packed longs from up to
     * 32 integers.
     *
     * @param input integer array
     * @return array of accumulated values
     */
    public long[] accumulateLongs(int[] input) {
        // Produces one long per element. Each step mixes value into mixA or state, picks one of
        // three updates and subtracts a packed long from a running total, so results[i] is the
        // negated wrapping sum of the first i + 1 packed values.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025004;
        int mixB = bitCount ^ 0x1c13456c;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // (mixA | mixA) ^ (mixA & 0x360) is mixA with bits 0x360 cleared; value enters only as
            // the unsigned shift count for mixA.
            int step = (mixB ^ Integer.rotateRight(state, mixB & 0x1f) - (state + state))
                    - (((mixA | mixA) ^ mixA & 0x360) - (mixA >>> (value & 0x1f)));
            // Signed comparison; overflow from the left shift can flip the sign and so the branch.
            if (mixA << (state & 0x1f) >= mixA) {
                int seedNow = this.seed;
                int shifted = state + (step - seedNow);
                state = shifted ^ Integer.rotateRight(shifted, seedNow & 0x1f);
            } else {
                mixA += mixA * value - (step + step) * 903;
            }
            int seedCopy = this.seed;
            // Precedence: step ^ (step + seed + (lowestOneBit(seed) ^ step)); for the default seed
            // 911167, which is odd, lowestOneBit is 1.
            mixB = step ^ step + seedCopy + (Integer.lowestOneBit(seedCopy) ^ step);
            // (mixA - mixB) & 3 is taken after the subtraction; values 2 and 3 share the default
            // branch.
            switch (mixA - mixB & 3) {
                case 0:
                    mixB = this.seed ^ state;
                    break;
                case 1:
                    state = Integer.rotateRight(state, state & 0x1f);
                    state ^= Integer.reverse(value) ^ mixB;
                    break;
                default:
                    state ^= Integer.bitCount(this.seed) ^ mixA;
                    break;
            }
            mixA -= Integer.rotateLeft(mixB, mixB & 0x1f);
            // The packed long is (high << 32) ^ (mixA & 0xffffffffL); masking stops mixA's sign
            // extension from reaching the high word, e.g. mixA = -1 contributes 0xffffffffL, not
            // -1L. The subtraction wraps modulo 2^64.
            acc -= (long) (Integer.rotateLeft(mixA, 16) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Computes a pair-based 64-bit hash from two integers and the seed.
     *
     * @param a first integer
     * @param b second integer
     * @return final hash value
     */
    public long pairHash(int a, int b) {
        // Mixes a, b and seed into base and reversed, runs four rounds, then combines them with
        // the gcd of two bounded operands, as mixLongPair does.
        int base = a ^ b ^ seed;
        int reversed = Integer.reverse(base) ^ 0x1c134663;
        // Case 0 rewrites base, case 1 rewrites reversed, and low-bit values 2 and 3 both fold
        // seed and the constant into base.
        switch ((0x1c134663 ^ base) & 3) {
            case 0:
                base ^= reversed + reversed + (seed ^ base);
                break;
            case 1:
                reversed -= base - seed;
                break;
            default:
                base ^= seed ^ 0x1c134663;
                break;
        }
        Integer.rotateLeft(471025251, seed & 0x1f);
        for (int round = 0; round < 4; round++) {
            // Precedence: base ^= reversed * reversed - ((base | reversed) ^ (base & 0xa));
            // reversed is fixed in the loop, so each round builds on the previous base.
            base ^= reversed * reversed - ((base | reversed) ^ base & 0xa);
        }
        int product = base * reversed;
        int mixed = product - reversed - (471025251 - (reversed + base ^ (reversed ^ 0x1c134663)) - reversed);
        int tail = (mixed + mixed) * 451 ^ (Integer.reverse(a) ^ product);
        // Both operands lie in 1..2^31 + 256, so the loop never divides by zero and the gcd fits
        // in 32 unsigned bits.
        long first = Math.abs((long) a) + (product & 0xff) + 1L;
        long second = Math.abs((long) b) + (mixed & 0xff) + 1L;
        // Euclid's algorithm: first ends as the gcd of both values
        while (second != 0L) {
            long previous = second;
            second = first % second;
            first = previous;
        }
        // The int expression is sign-extended before the XOR with the gcd, so the upper 32 bits
        // repeat its sign bit.
        return first ^ (product ^ Integer.rotateLeft(mixed, 5) ^ tail);
    }

    /**
     * Mixes two integers into a single integer.
     *
     * @param a first integer
     * @param b second integer
     * @return mixed integer
     */
    public int mixInt(int a, int b) {
        // Builds base from a, b and seed, picks one of two formulas for mixed, and scales by seed
        // before the final fold.
        int base = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(base) ^ 0x1c134521;
        // base ^ base is 0 and 471024929 is odd, so lowestOneBit gives 1; offset is therefore the
        // same value, -(0x1c134521 ^ 1), on every call.
        int offset = (base ^ base) - (Integer.lowestOneBit(471024929) ^ 0x1c134521);
        int mixed;
        // Since offset is fixed, this branch runs only for the single a equal to offset rotated by
        // the seed's low five bits.
        if (Integer.rotateLeft(offset, seed & 0x1f) == a) {
            mixed = (471024929 << (reversed & 0x1f)) + (0 - (offset ^ 0x1c134521));
        } else {
            // (reversed >>> 1) ^ reversed is the binary-reflected Gray code of reversed.
            mixed = reversed >>> 1 ^ reversed;
        }
        // bitCount(offset) is fixed too, so counted varies only with mixed.
        int counted = Integer.bitCount(offset) ^ mixed;
        int scaled = mixed + seed * counted;
        // counted ^ counted is 0; precedence gives (offset - (scaled + counted) * 139) ^
        // (rotateLeft(counted, 23) - scaled).
        return offset - ((scaled + counted) * 139 + (counted ^ counted)) ^ Integer.rotateLeft(counted, 23) - scaled;
    }

    /**
     * Returns a running (subtractive) accumulation of packed longs derived from
     * up to 32 integers.
     *
     * @param input integer array
     * @return array of accumulated values
     */
    public long[] runningLongs(int[] input) {
        // Keeps mixA, mixB and state across elements and subtracts one packed long per element
        // from acc, so each output includes every earlier element's contribution.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471024644;
        int mixB = reverseBytes ^ 0x1c134404;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int rotated = Integer.rotateRight(mixB, mixA & 0x1f);
            int shift = state & 0x1f;
            mixB ^= rotated + (mixB >>> shift);
            // Precedence: ((value | state) ^ (state & 0x82)) - (mixB ^ mixA); this is where the
            // element value enters.
            mixA += ((value | state) ^ state & 0x82) - (mixB ^ mixA);
            state -= Integer.rotateRight(mixB, shift) ^ state * mixA;
            for (int round = 0; round < 2; round++) {
                mixA += mixB >>> (mixA & 0x1f);
                // mixB does not change in this loop, so state ends as (mixB + mixB) * 641, i.e.
                // mixB * 1282, while mixA grows twice.
                state = (mixB + mixB) * 641;
            }
            // Packed as (high << 32) ^ (mixA & 0xffffffffL) and subtracted with wrapping.
            acc -= (long) (Integer.rotateLeft(mixA, 3) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Scales up to 32 doubles by a factor derived from the mixing state.
     *
     * @param input double array
     * @return scaled double array
     */
    public double[] scaleDoubles(double[] input) {
        // All mixing state carries across elements and is updated from seed and the state itself,
        // so the factor at position i depends only on seed and i.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025030;
        int mixB = reverseBytes ^ 0x1c134586;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] scaled = new double[length];
        for (int index = 0; index < length; index++) {
            Double.doubleToLongBits(input[index]);
            int seedCopy = this.seed;
            mixB += state + seedCopy;
            // Precedence: state ^ ((state | mixB) ^ (state & 0x2f7) ^ (mixB + mixB)).
            int mixed = state ^ ((state | mixB) ^ state & 0x2f7 ^ mixB + mixB);
            // Signed comparison after a wrapping subtraction, so a large difference can wrap
            // negative and skip the adjustment.
            if (mixed - seedCopy > mixA) {
                mixed -= mixA ^ mixB ^ mixed >> (seedCopy & 0x1f);
            }
            mixA = mixB + seedCopy;
            state = mixed + mixA * mixed;
            int round = 4;
            do {
                // Runs exactly four times: the do-while body executes before --round is tested,
                // for round 4, 3, 2, 1.
                mixB = (mixB + mixB) * 595 + (Integer.lowestOneBit(mixA) ^ mixA);
            } while (--round > 0);
            // The multiplier is 1..128 (seven masked bits plus 1) and the divisor |mixB| + 1 is at
            // least 1; mixB is cast to double before abs, so Integer.MIN_VALUE gives 2147483649.
            // Example: masked bits 127 and mixB = 127 give input * 128 / 128, the input itself.
            // NaN and infinities pass through.
            scaled[index] = input[index] * (((Integer.rotateLeft(mixA, 8) - mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return scaled;
    }

    /**
     * Mixes up to 32 bytes with a secondary key and returns transformed bytes.
     *
     * @param input byte array
     * @param y secondary key
     * @return transformed byte array
     */
    public byte[] mixBytes(byte[] input, int y) {
        // y and seed form mixed; each byte then runs four rounds into mixA, and mixA, mixB and
        // mixed carry across bytes, so each output byte depends on all earlier bytes.
        int mixed = y ^ seed;
        int reverse = Integer.reverse(mixed);
        int mixA = 471025349;
        int mixB = reverse ^ 0x1c1346c5;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = input[index];
            // highestOneBit(mixB) ^ mixB clears mixB's top set bit, e.g. 0b1011 becomes 0b0011;
            // for a negative mixB it clears the sign bit.
            mixB ^= (Integer.highestOneBit(mixB) ^ mixB) + (mixA + mixB) * 479;
            for (int round = 0; round < 4; round++) {
                // b is sign-extended, so byte 0xff enters as -1; mixed - mixed adds 0, and each
                // round rotates mixB right by the round index 0..3.
                mixA = ((mixA + b) * 381 ^ mixA * b) - (Integer.rotateRight(mixB, round & 0x1f) + (mixed - mixed));
            }
            mixed = mixA - mixB;
            mixA = ((mixB | mixed) ^ mixB & 0x14) - (mixB + mixed) * 899;
            // The cast keeps the low 8 bits of (rotateLeft(mixA, 10) - mixB) ^ mixed.
            output[index] = (byte) (Integer.rotateLeft(mixA, 10) - mixB ^ mixed);
        }
        return output;
    }

    /**
     * Transforms up to 32 integers and sorts the results.
     *
     * @param input integer array
     * @param descending true for descending order, false for ascending
     * @return sorted transformed array
     */
    public int[] sortInts(int[] input, boolean descending) {
        // Transforms each element with state carried across positions, then sorts the transformed
        // values, so outputs no longer line up with input positions.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024575;
        int mixB = bitCount ^ 0x1c1343bf;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] sorted = new int[length];
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int round = 2;
            while (round-- > 0) {
                mixA += (mixB + mixA) * 55;
                // The unsigned shift count comes from the previous state, so state keeps between 1
                // and 32 of mixA's high bits.
                state = mixA >>> (state & 0x1f);
            }
            int[] shifts = new int[3];
            // Precedence: mixB ^ (state + value).
            int mixed = mixB ^ state + value;
            shifts[0] = state - value;
            shifts[1] = Integer.reverse(mixA) ^ mixed;
            shifts[2] = Integer.lowestOneBit(mixed) ^ mixed;
            for (int step = 0; step < 3; step++) {
                // Precedence: state -= ((seed + mixed) * 177) ^ (state >> (shifts[step] & 0x1f));
                // the signed shift keeps state's sign in the XOR term.
                state -= (this.seed + mixed) * 177 ^ state >> (shifts[step] & 0x1f);
            }
            // mixed - mixed cancels, leaving mixA ^ (mixA - state) ^ reverseBytes(seed).
            int folded = mixA ^ mixed - mixed + (mixA - state) ^ Integer.reverseBytes(this.seed);
            mixA = folded + (((mixed | folded) ^ mixed & 0xeb) + (this.seed + mixed));
            mixB = mixed ^ Integer.reverseBytes(state) ^ (value ^ mixA);
            sorted[index] = Integer.rotateLeft(mixA, 23) ^ state ^ mixB;
        }
        // selection sort
        for (int index = 0; index < length; index++) {
            // Selection sort, at most 32 * 31 / 2 comparisons; each pass moves the smallest (or
            // largest) remaining value to index. Example, descending [3, 9, 5]: pass 0 swaps 9 to
            // the front giving [9, 3, 5], pass 1 swaps 5 and 3 giving [9, 5, 3].
            int best = index;
            for (int other = index + 1; other < length; other++) {
                // Signed int comparison; equal values never replace best, and when best stays at
                // index the swap below exchanges a cell with itself.
                if (descending ? sorted[other] > sorted[best] : sorted[other] < sorted[best]) {
                    best = other;
                }
            }
            int tmp = sorted[index];
            sorted[index] = sorted[best];
            sorted[best] = tmp;
        }
        return sorted;
    }

    /**
     * Rebuilds a map with each key prefixed and given a hashed hex suffix.
     *
     * @param input input key-value map
     * @param prefix string prefix
     * @return new map with transformed keys
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        // Rebuilds the map in the input map's iteration order, with key = prefix + original key +
        // hex digest of a state updated per entry; values are copied as strings.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471025027;
        int mixB = reverse ^ 0x1c134583;
        Map<String, String> output = new LinkedHashMap<>();
        // Null input returns an empty map rather than failing.
        if (input == null) {
            return output;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key (and below, a null value) into the text "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Precedence: mixA + ((mixA + hash) ^ (mixB - state)).
            int mixed = mixA + (mixA + hash ^ mixB - state);
            Integer.highestOneBit(hash);
            int squared = mixed * mixed;
            for (int round = 0; round < 3; round++) {
                // mixB and mixed do not change inside the loop, so state rises by three times the
                // same term.
                state += Integer.rotateRight(mixB, mixB & 0x1f) - (Integer.lowestOneBit(mixB) ^ mixed);
            }
            mixA = mixed ^ state * hash;
            mixB = (mixB ^ squared) - (hash ^ state ^ (mixA + mixA) * 137);
            // toHexString of the full int gives 1 to 8 lowercase digits, 8 for negatives. If two
            // new keys coincide, put keeps the first position and the later value.
            output.put(p + key + Integer.toHexString(Integer.rotateLeft(mixA, 31) - mixB ^ state),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Folds two integers into a single mixed integer.
     *
     * @param x first integer
     * @param y second integer
     * @return mixed integer
     */
    public int foldPair(int x, int y) {
        // y reaches the result only through base, while x is also mixed in directly, so
        // foldPair(x, y) and foldPair(y, x) generally differ.
        int base = y ^ x ^ seed;
        int reverse = Integer.reverse(base);
        int mixA = 471025033;
        int mixB = reverse ^ 0x1c134589;
        for (int round = 0; round < 4; round++) {
            // The rotation count is base's low five bits from the previous round, so each round's
            // base depends on the one before.
            base = Integer.rotateLeft(mixB, base & 0x1f) - base * mixB;
            mixA ^= (mixA + mixA) * 967 - base * mixB;
        }
        // Signed comparison after a wrapping sum.
        if (mixB + base <= mixA) {
            mixA = Integer.rotateRight(base, seed & 0x1f);
            // Precedence: base ^= (mixB * mixB) ^ ((base + x) * 349).
            base ^= mixB * mixB ^ (base + x) * 349;
        } else {
            // Precedence: mixB ^= ((mixA | x) ^ (mixA & 0x22d)) + seed * mixA.
            mixB ^= ((mixA | x) ^ mixA & 0x22d) + seed * mixA;
        }
        int first = mixB - ((x | mixA) ^ mixA & 0xf5);
        int second = base - (mixA + base) * 637;
        int third = mixA + (first + second - ((first | mixA) ^ first & 0xe1));
        int fourth = first - Integer.rotateRight(first, third & 0x1f);
        // XOR is order-free, so the three terms combine symmetrically.
        return Integer.rotateLeft(third, 29) ^ second ^ fourth;
    }

    /**
     * Applies a multi-step transformation to a single integer.
     *
     * @param value input integer
     * @return scrambled integer
     */
    public int scrambleValue(int value) {
        // Combines value with seed, runs two conditional rounds and one final branch; value is
        // also reused directly at several steps.
        int mixed = this.seed ^ value;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 471025173;
        int seedCopy = this.seed;
        // The shift count is (bitCount ^ constant) & 0x1f, so it depends only on how many bits of
        // seed ^ value are set.
        int shifted = (mixed >> ((bitCount ^ 0x1c134615) & 0x1f)) + (mixed + seedCopy) * 21;
        int acc = shifted + (shifted - seedCopy + (0x1c134615 ^ value));
        int round = 2;
        do {
            // With the default seed 911167 the rotation count is 31, a right rotation by one;
            // 471025173 is odd, so its low bit lands in the sign, the result is negative, and this
            // branch runs in both rounds with mixA unchanged.
            if (Integer.rotateLeft(mixA, this.seed & 0x1f) < 307068345) {
                acc = acc - value ^ mixA * value;
            } else {
                mixA += acc - round;
            }
        } while (--round > 0);
        int result;
        // The wrapped product is compared signed with acc.
        if (mixA * 307068345 < acc) {
            mixA -= (mixA ^ value) + acc * 307068345;
            result = Integer.rotateRight(acc, this.seed & 0x1f) - value * mixA;
        } else {
            result = acc + 307068345;
        }
        // Precedence: (rotateLeft(mixA, 13) + result) ^ 0x124d7db9.
        return Integer.rotateLeft(mixA, 13) + result ^ 0x124d7db9;
    }

    /**
     * Maps the first 64 characters to printable characters in the range 32..95.
     *
     * @param input string
     * @return scrambled string
     */
    public String scrambleText(String input) {
        // Returns one character per input character, at most 64, each taken from the state after
        // that character.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024782;
        int mixB = bitCount ^ 0x1c13448e;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            // rotateRight by c & 0x1f uses only the char's low five bits; 'a' (97) rotates by 1.
            int first = state - (mixA + mixB) * 301 + Integer.rotateRight(mixA, c & 0x1f);
            int second = Integer.rotateLeft(first, mixA & 0x1f) - first * mixB;
            // Precedence: ((bitCount(mixA) ^ second) + (mixB - c)) ^ second.
            state = (Integer.bitCount(mixA) ^ second) + (mixB - c) ^ second;
            mixA += Integer.rotateRight(state, 1) ^ Integer.rotateRight(state, state & 0x1f);
            // Signed comparison with the char code 0..65535.
            if ((mixA ^ mixB) >= c) {
                // Integer.reverse moves the char's bits to the top of the int; a code of 1 becomes
                // 0x80000000.
                int flipped = Integer.reverse(c) ^ mixA;
                // Precedence: (mixB << (seed & 0x1f)) ^ flipped.
                mixB = mixB << (this.seed & 0x1f) ^ flipped;
                state -= mixA + mixB;
            } else {
                mixA -= (Integer.reverse(state) ^ mixB) - (mixA ^ state);
            }
            // Six masked bits plus 32 give codes 32..95, from space to '_'; a masked value of 33
            // gives 'A'.
            builder.append((char) (((Integer.rotateLeft(mixA, 4) - mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates XOR-chained long values from up to 32 integers.
     *
     * @param input int array
     * @return long array
     */
    public long[] chainLongs(int[] input) {
        // XOR-chains one packed long per element: results[i] is the XOR of packed values 0..i, so
        // results[i] ^ results[i - 1] recovers element i's packed value.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024715;
        int mixB = bitCount ^ 0x1c13444b;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // state * (state + 1) is a product of consecutive integers, so square is always even,
            // even after wrapping.
            int square = state + state * state;
            // (mixA | mixA) ^ (mixA & 0x64) is mixA with bits 0x64 cleared.
            mixB = mixB - ((mixA | mixA) ^ mixA & 0x64) + (square + square);
            int round = 1;
            // The body runs exactly once: round 1 passes the test and is decremented to 0.
            while (round-- > 0) {
                mixA -= mixB * square;
                // Arithmetic shift, so a negative square stays negative.
                square >>= this.seed & 0x1f;
            }
            mixA = mixA ^ Integer.highestOneBit(value) ^ ((square | mixB) ^ square & 0x2e2);
            state = square * square ^ mixB + square;
            Integer.reverse(mixB);
            for (int step = 0; step < 2; step++) {
                mixA -= mixA;
            }
            // Packed as (high << 32) ^ (mixA & 0xffffffffL) and XOR-accumulated.
            acc ^= (long) (Integer.rotateLeft(mixA, 30) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Produces one printable character (32..95) per input character, for at
     * most 64 characters; the characters themselves are not used.
     *
     * @param input text
     * @return mixed string
     */
    public String mixText(String input) {
        // Output length equals the clamped input length and each char is 32..95; only the
        // character count affects the result, so equal-length inputs give equal output for a given
        // seed.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025419;
        int mixB = reverseBytes ^ 0x1c13470b;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            for (int round = 0; round < 2; round++) {
                // When state's low five bits are 0, mixA ^= mixA >> 0 sets mixA to 0.
                mixA ^= mixA >> (state & 0x1f);
            }
            int shift = state & 0x1f;
            // Signed shift of state by its own low five bits.
            mixA -= state >> shift;
            int mixed = Integer.reverse(state + (Integer.rotateLeft(mixA, shift) - mixB * mixA)) ^ mixA;
            int seedCopy = this.seed;
            state = mixed + (mixA + seedCopy) * 107;
            // Precedence: (mixA >>> (seed & 0x1f)) ^ ((state | seed) ^ (state & 0x18e)).
            mixB = mixA >>> (seedCopy & 0x1f) ^ ((state | seedCopy) ^ state & 0x18e);
            // Six masked bits plus 32 give a character from ' ' to '_'.
            builder.append((char) (((Integer.rotateLeft(mixA, 22) ^ state ^ mixB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps the first 64 characters to printable characters in the range 32..95.
     *
     * @param input source string
     * @return rolled string
     */
    public String rollText(String input) {
        // Each character enters only as an unsigned shift count, c & 0x1f, so characters congruent
        // mod 32 act alike: 'A' (65) and 'a' (97) both shift by 1, and "A" and "a" give identical
        // output.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025269;
        int mixB = reverseBytes ^ 0x1c134675;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            int mixed = mixB + ((mixB >>> (text.charAt(index) & 0x1f)) + Integer.rotateRight(mixA, mixB & 0x1f));
            mixA += (mixed >>> (this.seed & 0x1f)) + Integer.rotateLeft(mixed, mixA & 0x1f);
            Integer.rotateRight(mixA, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // mixA does not change inside the loop, so state ends as (mixA + mixA) * 485, i.e.
                // mixA * 970.
                state = (mixA + mixA) * 485;
            }
            // mixB takes mixed minus mixA rotated right by the seed's low five bits, carrying this
            // character into the next one.
            mixB = mixed - Integer.rotateRight(mixA, this.seed & 0x1f);
            // Output characters lie in 32..95.
            builder.append((char) (((Integer.rotateLeft(mixA, 3) - mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Generates up to 64 hash values derived from the input.
     *
     * @param count number of values (clamped to 0..64), also mixed into the state
     * @return list of Long hashes
     */
    public List<Long> generateHashes(int count) {
        // The raw count, before clamping, enters mixed, so counts above 64 give 64 values from a
        // different starting state than count 64.
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471024644;
        int mixB = reverseBytes ^ 0x1c134404;
        List<Long> values = new ArrayList<>();
        // Negative counts give an empty list.
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            mixA += mixB ^ mixed;
            Integer.rotateLeft(mixB, mixA & 0x1f);
            Integer.rotateLeft(mixB, mixed & 0x1f);
            for (int round = 0; round < 3; round++) {
                // mixed stays fixed in this loop while mixB feeds back into itself three times.
                mixB += mixed + mixed + (Integer.reverseBytes(mixed) ^ mixB);
            }
            // Only mixB and mixA whose wrapped product is exactly 7 take the else branch.
            if (mixB * mixA != 7) {
                mixB ^= Integer.rotateLeft(mixA, index & 0x1f);
                // Precedence: (mixed & 0xe7) ^ (mixed | index) ^ mixA.
                mixA = mixed & 0xe7 ^ (mixed | index) ^ mixA;
            } else {
                mixB += ((mixed | mixA) ^ mixed & 0x27b) - (mixed - mixA);
            }
            // Precedence: rotateLeft(mixA, mixB & 0x1f) ^ (mixA + mixB); the new mixed carries
            // into the next value.
            mixed = Integer.rotateLeft(mixA, mixB & 0x1f) ^ mixA + mixB;
            // Packs (high << 32) ^ (mixA & 0xffffffffL).
            values.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 19) + mixB ^ mixed) << 32 ^ mixA & 0xffffffffL));
        }
        return values;
    }

    /**
     * Weights up to 32 doubles by a factor derived from the mixing state and
     * the low bits of each value.
     *
     * @param input double array
     * @return weighted double array
     */
    public double[] weightDoubles(double[] input) {
        // Multiplies each element by a factor of 1..128 over |mixB| + 1, where mixB is fed by the
        // low 32 bits of each value's IEEE 754 bit pattern.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025285;
        int mixB = bitCount ^ 0x1c134685;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] weighted = new double[length];
        for (int index = 0; index < length; index++) {
            // The int cast keeps only the low 32 bits of the pattern; 1.0, 0.5 and 2.0 all have
            // low bits 0, so they feed the state identically.
            int low = (int) Double.doubleToLongBits(input[index]);
            int sum = mixA + mixB + (mixB >>> (mixB & 0x1f));
            int seedCopy = this.seed;
            // Precedence: state ^ (state >> (seed & 0x1f)).
            int shifted = state ^ state >> (seedCopy & 0x1f);
            mixB -= shifted * shifted;
            // sum - (sum + shifted) is -shifted, so sum drops out of mixA.
            mixA = sum - (sum + shifted);
            state = shifted ^ (seedCopy + shifted) * 335;
            int round = 3;
            while (round-- > 0) {
                // round is 2, 1, 0 inside the body; mixB collects low plus state squared three
                // times.
                mixB = mixB + low + state * state;
                mixA += (state ^ mixB) + (state + round);
            }
            // Factor and divisor are both positive, so each output keeps its input's sign, and 0.0
            // stays 0.0.
            weighted[index] = input[index] * (((Integer.rotateLeft(mixA, 14) - mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return weighted;
    }

    /**
     * Expands an integer into up to 64 long values via iterative mixing.
     *
     * @param count number of values (clamped to 0..64), also mixed into the state
     * @return list of Long values
     */
    public List<Long> expandLongs(int count) {
        // The unclamped count feeds mixed, and the loop emits min(64, max(0, count)) packed
        // values.
        int mixed = seed ^ count;
        int reverse = Integer.reverse(mixed);
        int mixA = 471025269;
        int mixB = reverse ^ 0x1c134675;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int index = 0; index < limit; index++) {
            // terms is taken from the state at the start of the iteration, so the four
            // subtractions below see fixed terms while mixed changes.
            int[] terms = {seed + mixB, mixed - mixA, mixed >> (mixA & 0x1f), mixB * mixB};
            for (int round = 0; round < 4; round++) {
                // Precedence: mixed -= mixB ^ mixed ^ (terms[round] + mixA).
                mixed -= mixB ^ mixed ^ terms[round] + mixA;
            }
            for (int round = 0; round < 2; round++) {
                // Signed shift of mixA by the seed's low five bits; in round 0 the test is
                // non-negativity, in round 1 it needs at least 1.
                if (mixA >> (seed & 0x1f) >= round) {
                    mixB += Integer.bitCount(mixB) ^ mixA;
                } else {
                    mixed ^= Integer.rotateLeft(mixA, mixed & 0x1f) - (seed + mixB) * 497;
                }
            }
            mixB = mixB - (mixA + mixA) * 757 ^ (mixA ^ mixed);
            // mixA ^ (mixA ^ index) is index, so mixA equals the loop index here; the packed
            // value's low 32 bits are therefore the index, e.g. 5 for the sixth value, and the
            // next iteration starts from it.
            mixA ^= mixA ^ index;
            // High word: rotateLeft(mixA, 5) ^ mixed ^ mixB.
            values.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 5) ^ mixed ^ mixB) << 32 ^ mixA & 0xffffffffL));
        }
        return values;
    }

    /**
     * Transforms up to 32 integers and sorts the results.
     *
     * @param input integer array
     * @param descending true for descending order, false for ascending
     * @return sorted integer array
     */
    public int[] orderInts(int[] input, boolean descending) {
        // Transforms each element with state carried across positions, then insertion-sorts the
        // results, so output positions are not tied to inputs.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025026;
        int mixB = bitCount ^ 0x1c134582;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        int[] ordered = new int[length];
        for (int index = 0; index < length; index++) {
            int[] shifts = new int[2];
            int value = input[index];
            // shift is the element's low five bits, used both to shift mixA and to rotate mixB.
            int shift = value & 0x1f;
            shifts[0] = mixA >> shift;
            // (mixA | mixA) ^ (mixA & 0x12) is mixA with bits 0x12 cleared.
            shifts[1] = (mixA | mixA) ^ mixA & 0x12;
            for (int round = 0; round < 2; round++) {
                mixA -= Integer.rotateLeft(state, shifts[round] & 0x1f);
            }
            // Precedence: mixA ^ ((lowestOneBit(state) ^ mixA) - (state + mixB)).
            int mixed = mixA ^ (Integer.lowestOneBit(state) ^ mixA) - (state + mixB);
            for (int round = 0; round < 3; round++) {
                // Each round compares the unsigned self-shift of mixed with mixB, signed, and adds
                // either a mixB-based term or a rotation of mixed minus (state + round).
                mixed += mixed >>> (mixed & 0x1f) < mixB ? ((mixB | state) ^ mixB & 0x121) + (mixB - mixed)
                        : Integer.rotateRight(mixed, state & 0x1f) - (state + round);
            }
            // (mixB | value) ^ (mixB & 0x8e) brings the element in again before rotated mixB is
            // subtracted.
            mixA = mixed + (((mixB | value) ^ mixB & 0x8e) - Integer.rotateRight(mixB, shift));
            mixB ^= value;
            ordered[index] = Integer.rotateLeft(mixA, 28) + mixB ^ state;
        }
        // insertion sort
        for (int index = 1; index < length; index++) {
            // Insertion sort: larger (descending: smaller) predecessors shift right until current
            // fits, and equal values are not passed, so the sort is stable. Example, ascending [5,
            // 2, 8]: 2 moves before 5 giving [2, 5, 8], then 8 stays.
            int current = ordered[index];
            int position;
            for (position = index - 1; position >= 0
                    && (descending ? ordered[position] < current : ordered[position] > current); position--) {
                ordered[position + 1] = ordered[position];
            }
            ordered[position + 1] = current;
        }
        return ordered;
    }

    /**
     * Accumulates XOR-chained long values from up to 32 integers.
     *
     * @param input int array
     * @return long array
     */
    public long[] accumulateSeq(int[] input) {
        // XOR-accumulates one packed long per element; results[i] is the XOR of packed values
        // 0..i.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471024922;
        int mixB = reverseBytes ^ 0x1c13451a;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Precedence: mixB - (reverse(seed) ^ mixA).
            int base = mixB - (Integer.reverse(this.seed) ^ mixA);
            for (int round = 0; round < 2; round++) {
                mixA ^= mixA ^ mixA;
                // mixA cancels in mixA ^ (base ^ mixA), and highestOneBit(round) is 0 then 1, so
                // state gains base and then base ^ 1.
                state += Integer.highestOneBit(round) ^ mixA ^ (base ^ mixA);
            }
            int seedCopy = this.seed;
            mixB = (base + seedCopy) * 699;
            int mixed = mixA + (seedCopy ^ state ^ (mixA + mixB) * 471);
            int round = 4;
            do {
                // Runs four times with round 4, 3, 2, 1; value enters only as an unsigned shift
                // count.
                mixB += mixed >>> (value & 0x1f);
                // The trailing ^ mixed cancels the old mixed, so each pass sets mixed to (state >>
                // (mixB & 0x1f)) ^ lowestOneBit(round), XORing in 4, 1, 2, 1; the old mixed
                // reaches mixB through the line above.
                mixed ^= state >> (mixB & 0x1f) ^ (Integer.lowestOneBit(round) ^ mixed);
            } while (--round > 0);
            // Adds state's unsigned self-shift; a count of 0 doubles state.
            state += state >>> (state & 0x1f);
            mixA = mixed + (value ^ mixB);
            // Packed as (high << 32) ^ (mixA & 0xffffffffL).
            acc ^= (long) (Integer.rotateLeft(mixA, 7) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Produces a digest from a pair of integers using conditional mixing.
     *
     * @param a first integer
     * @param b second integer
     * @return derived integer digest
     */
    public int digestPair(int a, int b) {
        // Derives base, reversed, diff and mixed from a, b and seed, chooses one of four updates
        // from two rotated bits of diff, and folds the three into an int.
        int base = b ^ a ^ seed;
        int reversed = 0x1c13442e ^ Integer.reverseBytes(base);
        // Precedence: (reversed | a) ^ (reversed & 0x134).
        int first = (reversed | a) ^ reversed & 0x134;
        int second = reversed + base * base;
        // first - (first + second) is -second.
        int diff = first - (first + second);
        int mixed = second + ((base | a) ^ base & 0x3e0);
        // rotateRight by a's low five bits, then & 3, gives a selector 0..3.
        int selector = Integer.rotateRight(diff, a & 0x1f) & 3;
        switch (selector) {
            case 0:
                base = base + mixed ^ (Integer.bitCount(base) ^ base);
                break;
            case 1:
                // base - base is 0, so case 1 zeroes diff.
                diff = base - base;
                break;
            case 2:
                // Precedence: mixed += (base - mixed) ^ (diff << (base & 0x1f)).
                mixed += base - mixed ^ diff << (base & 0x1f);
                break;
            default:
                // The default is reached only for selector 3, so the condition is false and base
                // gains itself rotated right by the seed's low five bits.
                base += selector != 3 ? (base | base) ^ base & 0x55 : Integer.rotateRight(base, seed & 0x1f);
                break;
        }
        // (mixed | mixed) ^ (mixed & 0x276) is mixed with bits 0x276 cleared.
        int result = mixed - (diff * base - ((mixed | mixed) ^ mixed & 0x276));
        return Integer.rotateLeft(diff, 18) ^ base ^ result;
    }

    /**
     * Scales up to 32 doubles by a factor derived from the mixing state and
     * the low bits of each value.
     *
     * @param input double array
     * @return shifted double array
     */
    public double[] shiftDoubles(double[] input) {
        // Outputs are input times 1..128 over |mixB| + 1; the low 32 bits of each value's bit
        // pattern feed third and, through it, state and mixB.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025333;
        int mixB = bitCount ^ 0x1c1346b5;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        double[] shifted = new double[length];
        for (int index = 0; index < length; index++) {
            int low = (int) Double.doubleToLongBits(input[index]);
            int seedCopy = this.seed;
            // mixA ^ mixA is 0, so first is mixB - mixA * seed.
            int first = mixB + ((mixA ^ mixA) - mixA * seedCopy);
            // Precedence: state -= (mixA + state) ^ (state - seed).
            state -= mixA + state ^ state - seedCopy;
            int second = mixA + (Integer.reverseBytes(first) ^ first ^ (first + first) * 375);
            int third;
            // Precedence: ((second | first) ^ (second & 0x48)) >= 2, a signed test.
            if (((second | first) ^ second & 0x48) >= 2) {
                second -= state - state;
                // Precedence: third = first - (state ^ low).
                third = first - (state ^ low);
            } else {
                third = first + (second >> (state & 0x1f) ^ this.seed * first);
            }
            mixA = second + (second * state + (third ^ state));
            int round = 2;
            do {
                // 943 is odd, so multiplying by it is invertible modulo 2^32 and exactly one value
                // of state + round makes the product 2; every other state takes the else branch.
                if ((state + round) * 943 == 2) {
                    third += (state ^ state) + state * low;
                } else {
                    // Precedence: state ^= (mixA - seed) ^ (state - mixA).
                    state ^= mixA - this.seed ^ state - mixA;
                }
            } while (--round > 0);
            // Precedence: third + ((seed | state) ^ (state & 0x264)).
            mixB = third + ((this.seed | state) ^ state & 0x264);
            // Positive factor and divisor keep each input's sign.
            shifted[index] = input[index] * (((Integer.rotateLeft(mixA, 19) + mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return shifted;
    }

    /**
     * Splits the first 64 characters, read from the end, at hash-chosen
     * positions.
     *
     * @param input source text
     * @return array of segments (characters in reversed order)
     */
    public String[] splitChunks(String input) {
        // Reads the clamped text backward, index 0 taking character limit - 1, so pieces hold
        // characters in reverse: "abc" could split into "cb" and "a". The pieces joined equal the
        // reversed first 64 characters.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024880;
        int mixB = bitCount ^ 0x1c1344f0;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // Precedence: state ^ ((highestOneBit(state) ^ mixB) + (seed + mixA) * 399).
            int mixed = state ^ (Integer.highestOneBit(state) ^ mixB) + (this.seed + mixA) * 399;
            // Precedence: mixB += ((mixed | c) ^ (mixed & 0x3cb)) - mixed * mixed.
            mixB += ((mixed | c) ^ mixed & 0x3cb) - mixed * mixed;
            // mixA - mixA is 0 and 0 ^ x is x, so diff is mixB - c.
            int diff = mixA - mixA ^ mixB - c;
            // diff * c + 2 * diff equals diff * (c + 2).
            state = diff * c + (diff + diff);
            int round = 3;
            // Three passes: the do-while runs for round 3, 2, 1.
            do {
                // Precedence: mixA ^= (state | mixA) ^ (state & 0x1fd).
                mixA ^= (state | mixA) ^ state & 0x1fd;
                mixB -= ((state | mixB) ^ state & 0x1c7) - this.seed * mixB;
            } while (--round > 0);
            builder.append(c);
            // A cut follows the character when bit 2 of the test value is zero.
            if ((4 & (Integer.rotateLeft(mixA, 4) ^ state ^ mixB)) == 0) {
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
     * Maps the first 64 characters, read from the end, to printable characters
     * in the range 32..95.
     *
     * @param input source string
     * @return mixed string
     */
    public String mixString(String input) {
        // Emits one character in 32..95 per input character, reading the clamped text from the
        // end, so the first output character comes from the last input character.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471024865;
        int mixB = reverse ^ 0x1c1344e1;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int round = 4;
            // The body sees round 3, 2, 1, 0.
            while (round-- > 0) {
                // Signed comparison with the round number; a negative left side always passes.
                if ((Integer.bitCount(mixA) ^ mixA) < round) {
                    mixA ^= mixB + state;
                } else {
                    state -= (mixA ^ round) - (mixA ^ mixB);
                }
            }
            int mixed = mixB ^ (Integer.rotateRight(mixA, this.seed & 0x1f) ^ (this.seed + mixB) * 351);
            // state - state * c is state * (1 - c); for 'a' (97) state is multiplied by -96.
            state -= state * c;
            // Precedence: mixed ^ (rotateRight(state, c & 0x1f) - ((mixed | c) ^ (mixed &
            // 0x345))).
            mixB = mixed ^ Integer.rotateRight(state, c & 0x1f) - ((mixed | c) ^ mixed & 0x345);
            // The low two bits of the wrapped product choose among all four branches.
            switch (state * mixA & 3) {
                case 0:
                    mixA -= (state << (this.seed & 0x1f)) - ((state | mixA) ^ state & 0x1bc);
                    break;
                case 1:
                    mixA += (c | mixB) ^ mixB & 0x19 ^ state << (mixA & 0x1f);
                    break;
                case 2:
                    state -= this.seed ^ mixA;
                    break;
                default:
                    mixA -= Integer.bitCount(c) ^ mixB;
                    break;
            }
            builder.append((char) (((Integer.rotateLeft(mixA, 3) ^ state ^ mixB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Transforms an integer, first passed through {@link HashMixer}, into a
     * derived integer.
     *
     * @param input integer seed
     * @return derived integer
     */
    public int blendSeed(int input) {
        // A new HashMixer is created per call and its mixIntRounds result is what gets mixed with
        // seed; the input is not used directly after this line.
        int rounds = new HashMixer().mixIntRounds(input);
        int mixed = seed ^ rounds;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 471024868;
        // Precedence: bitCount ^ 0x1c1344e4 ^ (rotateRight(471024868, 4) + (mixed - seed)).
        int mixB = bitCount ^ 0x1c1344e4 ^ Integer.rotateRight(471024868, 4) + (mixed - seed);
        int folded = mixed ^ Integer.rotateLeft(471024868, mixed & 0x1f) + (rounds ^ mixB);
        int diff = 471024868 - mixB;
        int round = 2;
        // The body runs with round 1 then 0; in the second pass diff * 0 is 0, so the test becomes
        // 0 > mixA, i.e. mixA negative.
        while (round-- > 0) {
            if (diff * round > mixA) {
                mixA = (Integer.highestOneBit(seed) ^ mixA) - folded * folded;
            } else {
                mixA += Integer.rotateRight(mixA, seed & 0x1f);
            }
        }
        // Precedence: diff - ((seed | folded) ^ (folded & 0x362) ^ ((folded | diff) ^ (folded &
        // 0x145))).
        int result = diff - ((seed | folded) ^ folded & 0x362 ^ ((folded | diff) ^ folded & 0x145));
        // Precedence: folded ^ (rotateLeft(mixA, 23) - result).
        return folded ^ Integer.rotateLeft(mixA, 23) - result;
    }

    /**
     * Generates additively accumulated long values, one per input element (up
     * to 32); the element values themselves are not used.
     *
     * @param input source integers
     * @return long array
     */
    public long[] rollLongs(int[] input) {
        // Adds one packed long per element to a running total, so results[i] is the wrapping sum
        // of packed values 0..i; the state evolves from seed and position alone.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471025215;
        int mixB = reverse ^ 0x1c13463f;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            // Precedence: mixA + ((state | mixB) ^ (state & 0x216)).
            int sum = mixA + ((state | mixB) ^ state & 0x216);
            int shifted = mixB + (sum << (state & 0x1f));
            // (shifted | shifted) ^ (shifted & 0x291) is shifted with bits 0x291 cleared;
            // subtracting that from shifted leaves shifted & 0x291, so mixB stays within 0..0x291.
            mixB = shifted - ((shifted | shifted) ^ shifted & 0x291);
            for (int round = 0; round < 2; round++) {
                state ^= mixB + sum;
            }
            state ^= sum - mixB;
            // Precedence: sum ^ ((mixB + sum) * 781).
            mixA = sum ^ (mixB + sum) * 781;
            // Packed as (high << 32) ^ (mixA & 0xffffffffL) and added with wrapping.
            acc += (long) (Integer.rotateLeft(mixA, 2) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Digests up to 16 x 16 cells of a matrix into a single long; null rows
     * are skipped.
     *
     * @param input 2D integer array
     * @return long digest
     */
    public long digestMatrix(int[][] input) {
        // Folds up to 16 rows of 16 cells into state and mixed, row by row and left to right, then
        // packs them into one long. Null rows are skipped, rows may differ in length, and a null
        // or empty matrix returns the packing of the starting values.
        int state = this.seed;
        int mixed = Integer.reverseBytes(state) ^ 0x1c1346a3;
        int rows = input == null ? 0 : Math.min(input.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = input[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = input[row][col];
                    int seedCopy = this.seed;
                    // Precedence: (state ^ value) + (mixed - ((471025315 * mixed) ^ (471025315 -
                    // seed))) * state.
                    int base = (state ^ value) + (mixed - (471025315 * mixed ^ 471025315 - seedCopy)) * state;
                    int shift = value & 0x1f;
                    // (state << shift) & 3 is 0 whenever shift is 2 or more, so case 0 runs for
                    // every value whose low five bits are at least 2; case 2 needs shift 0 or 1,
                    // and cases 1 and 3 need shift 0.
                    switch (state << shift & 3) {
                        case 0:
                            mixed = base + 471025315 ^ base - seedCopy;
                            break;
                        case 1:
                            // base ^ (base ^ value) is value, so case 1 sets mixed to the cell
                            // value.
                            mixed = base ^ (base ^ value);
                            break;
                        case 2:
                            mixed = base - (seedCopy + state);
                            break;
                        default:
                            mixed = base + (Integer.rotateLeft(state, shift) ^ (Integer.lowestOneBit(base) ^ base));
                            break;
                    }
                    // Precedence: ((state + value) * 419) ^ ((seed | 0x1c1346a3) ^ 0x282).
                    int acc = (state + value) * 419 ^ ((this.seed | 0x1c1346a3) ^ 0x282);
                    int round = 3;
                    while (round-- > 0) {
                        acc ^= 471025315 + value + (acc - mixed);
                        // reverse(round) is 0x40000000, 0x80000000 and 0 for round 2, 1, 0, so
                        // over the loop mixed has bits 30 and 31 flipped, with the intermediate
                        // values feeding acc.
                        mixed ^= Integer.reverse(round);
                    }
                    state = acc + (Integer.reverseBytes(value) ^ mixed);
                }
            }
        }
        // The low word is the constant 471025315 masked to 32 bits; the high word carries mixed
        // and state.
        return (long) (Integer.rotateLeft(471025315, 20) + mixed ^ state) << 32 ^ 471025315 & 0xffffffffL;
    }

    /**
     * Searches for an index whose transformed value matches the target key.
     *
     * @param array integer array (first 32 elements searched)
     * @param key target key
     * @return last matching index or -1 if none
     */
    public int findIndex(int[] array, int key) {
        // Transforms each of the first 32 elements with a state seeded by key and compares the
        // transform with key; found is overwritten on each hit, so the last matching index is
        // returned, and -1 for no match, null or empty input.
        int mixed = seed ^ key;
        int bitCount = Integer.bitCount(mixed);
        int mixA = 471025318;
        int mixB = bitCount ^ 0x1c1346a6;
        int length = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = array[index];
            int rotated = Integer.rotateLeft(mixA, mixB & 0x1f);
            int combined = mixed | value;
            // Precedence: rotated - (mixed + value + ((mixed & 0x1da) ^ combined)) - ((mixed &
            // 0x238) ^ combined) - ((mixB * mixed) ^ (reverseBytes(mixed) ^ mixed)).
            mixA = rotated - (mixed + value + (mixed & 0x1da ^ combined)) - (mixed & 0x238 ^ combined)
                    - (mixB * mixed ^ (Integer.reverseBytes(mixed) ^ mixed));
            int step = mixB ^ ((mixed + mixB) * 313 ^ mixA);
            for (int round = 0; round < 4; round++) {
                // Only a wrapped product of exactly 14 takes this branch; otherwise mixed gains
                // step rotated by mixed's own low five bits.
                if (mixA * step == 14) {
                    mixA += seed + step;
                } else {
                    mixed += Integer.rotateLeft(step, mixed & 0x1f);
                }
            }
            // Precedence: mixed ^= (mixed | value) ^ (mixed & 0x1f8).
            mixed ^= (mixed | value) ^ mixed & 0x1f8;
            mixB = Integer.rotateRight(mixed, seed & 0x1f) + (value + mixed);
            // Precedence: (rotateLeft(mixA, 11) + mixB) ^ mixed.
            if ((Integer.rotateLeft(mixA, 11) + mixB ^ mixed) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes the first 64 characters, read from the end, with a key.
     *
     * @param input text
     * @param key key integer
     * @return hashed integer
     */
    public int hashString(String input, int key) {
        // Hashes the clamped text from its last character to its first, with key folded into the
        // starting state; empty or null text returns a value from key and seed alone.
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471024934;
        int mixB = reverseBytes ^ 0x1c134526;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            int seedCopy = this.seed;
            int shifted;
            // Unsigned shift compared for inequality; when it equals mixed, mixA keeps its value
            // and is shifted instead.
            if (mixB >>> (seedCopy & 0x1f) != mixed) {
                mixA = mixB ^ c;
                shifted = mixed ^ seedCopy;
            } else {
                shifted = mixA >>> (seedCopy & 0x1f);
            }
            int diff = mixA - shifted;
            if ((Integer.bitCount(mixB) ^ diff) == mixB) {
                int flipped = Integer.reverse(mixed) ^ mixB;
                // flipped already holds mixB, so mixB cancels and mixed becomes
                // highestOneBit(mixed) ^ reverse(mixed).
                mixed = Integer.highestOneBit(mixed) ^ mixB ^ flipped;
            } else {
                // Precedence: mixed ^= reverseBytes(seed) ^ diff.
                mixed ^= Integer.reverseBytes(this.seed) ^ diff;
            }
            int seedNow = this.seed;
            int sum = diff + (mixed ^ seedNow);
            // mixed ^ mixed is 0, leaving sum + (sum >>> (seed & 0x1f)) + (mixed - mixB).
            mixA = sum + (sum >>> (seedNow & 0x1f) ^ (mixed ^ mixed)) + (mixed - mixB);
        }
        // Precedence: (rotateLeft(mixA, 7) + mixB) ^ mixed.
        return Integer.rotateLeft(mixA, 7) + mixB ^ mixed;
    }

    /**
     * Produces a running (subtractive) accumulation of packed longs from up to
     * 32 integers.
     *
     * @param input integer array
     * @return long array
     */
    public long[] decayLongs(int[] input) {
        // Subtracts one packed long per element from a running total; value enters only as an
        // unsigned shift count in the three rotation rounds.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025364;
        int mixB = bitCount ^ 0x1c1346d4;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        long[] results = new long[length];
        long acc = 0L;
        for (int index = 0; index < length; index++) {
            int value = input[index];
            int seedCopy = this.seed;
            // Simplifies to 2 * state + seed - mixB, wrapping.
            state = state + seedCopy + (state + seedCopy) - (seedCopy + mixB);
            int sum = mixB + mixA;
            Integer.rotateRight(sum, sum & 0x1f);
            for (int step = 0; step < 2; step++) {
            }
            // Precedence: (state | mixA) ^ (state & 0x14e).
            mixB = (state | mixA) ^ state & 0x14e;
            int round = 3;
            while (round-- > 0) {
                // Each round subtracts (mixB >>> (value & 0x1f)) + (seed ^ state) from mixA and
                // rotates left by state's low five bits.
                mixA = Integer.rotateLeft(mixA - ((mixB >>> (value & 0x1f)) + (this.seed ^ state)), state & 0x1f);
            }
            // Packed as (high << 32) ^ (mixA & 0xffffffffL) and subtracted with wrapping.
            acc -= (long) (Integer.rotateLeft(mixA, 6) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            results[index] = acc;
        }
        return results;
    }

    /**
     * Rebuilds a map with each key prefixed and given a hashed hex suffix.
     *
     * @param input map of original keys to values
     * @param keyChars prefix for every new key
     * @return new map with transformed keys
     */
    public Map<String, String> rekeyMap(Map<String, String> input, String keyChars) {
        // Same contract as prefixKeys with its own mixing: entries in input iteration order, key =
        // prefix + key + hex digest, null keys and values become "null", and null input gives an
        // empty map.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471025186;
        int mixB = reverse ^ 0x1c134622;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        String p = (keyChars == null) ? "" : keyChars;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Unsigned shift by mixA's own previous low five bits.
            mixA = mixB >>> (mixA & 0x1f);
            // Signed test on a wrapping sum.
            if (state + mixA >= 0) {
                state ^= Integer.rotateLeft(state, hash & 0x1f) ^ mixA << (state & 0x1f);
            } else {
                state += Integer.rotateLeft(mixA, this.seed & 0x1f);
            }
            mixB = state - mixA;
            // Precedence: (rotateLeft(mixA, 29) + mixB) ^ state; colliding new keys keep the first
            // position with the later value.
            output.put(p + key + Integer.toHexString(Integer.rotateLeft(mixA, 29) + mixB ^ state),
                    String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Produces a long digest from up to 32 longs.
     *
     * @param input long array
     * @return long digest
     */
    public long digestLongs(long[] input) {
        // Folds each of up to 32 longs into mixA, mixB and state and packs them into one long;
        // null or empty input packs the starting values.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025051;
        int mixB = bitCount ^ 0x1c13459b;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        for (int index = 0; index < length; index++) {
            long value = input[index];
            // Same folding as Long.hashCode: (int) (value ^ (value >>> 32)) XORs the high and low
            // words.
            int folded = (int) (value ^ value >>> 32);
            // Precedence: state - ((state | mixA) ^ (state & 0x275)) - ((mixA + folded) ^ (mixA -
            // mixB)).
            int mixed = state - ((state | mixA) ^ state & 0x275) - (mixA + folded ^ mixA - mixB);
            // Of the three branches, only case 1 assigns mixB.
            switch (((mixA | mixB) ^ mixB & 0x1ba) & 3) {
                case 0:
                    Integer.reverse(mixB);
                    break;
                case 1:
                    mixB = Integer.rotateRight(mixed, folded & 0x1f) - (mixed + folded);
                    break;
                default:
                    break;
            }
            // mixed cancels, so state becomes reverseBytes(mixB).
            state = mixed ^ (Integer.reverseBytes(mixB) ^ mixed);
            int seedCopy = this.seed;
            mixA = folded * state;
            Integer.highestOneBit(seedCopy);
            for (int round = 0; round < 4; round++) {
                // Four rounds add mixA rotated right by state's changing low five bits.
                state += Integer.rotateRight(mixA, state & 0x1f);
            }
        }
        // Packed as (high << 32) ^ (mixA & 0xffffffffL).
        return (long) (Integer.rotateLeft(mixA, 9) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Searches for an index whose transformed value equals the target key.
     *
     * @param array integer array (first 32 elements searched)
     * @param key target integer
     * @return last matching index or -1
     */
    public int findMatch(int[] array, int key) {
        // Returns the last index whose transform equals key, or -1; state carries across elements,
        // so a match depends on every earlier element.
        int mixed = this.seed ^ key;
        int reverse = Integer.reverse(mixed);
        int mixA = 471025290;
        int mixB = reverse ^ 0x1c13468a;
        int length = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = array[index];
            int round = 1;
            // The body runs once, with round 0.
            while (round-- > 0) {
                // With round 0 this is mixed ^ (mixed & 0x16a) != mixed, true exactly when mixed
                // has any bit of 0x16a set.
                if (((mixed | round) ^ mixed & 0x16a) != mixed) {
                    // Simplifies to mixed -= (mixA - seed) - (mixed - mixA).
                    mixed -= mixA - this.seed - (mixed - mixA);
                } else {
                    mixA = mixA - mixB ^ mixB * mixB;
                }
            }
            // The element enters here, added to mixB and scaled.
            mixed ^= (mixB + value) * 319;
            int seedCopy = this.seed;
            int sum = mixA + seedCopy;
            mixA = (mixed + seedCopy) * 953;
            // Precedence: sum - ((seed ^ mixA) - (highestOneBit(mixA) ^ sum)).
            mixB = sum - ((seedCopy ^ mixA) - (Integer.highestOneBit(mixA) ^ sum));
            // Precedence: (rotateLeft(mixA, 7) - mixB) ^ mixed.
            if ((Integer.rotateLeft(mixA, 7) - mixB ^ mixed) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Hashes a key, running one mixing round per input character (up to 64);
     * the characters themselves are not used.
     *
     * @param input string input
     * @param key integer key
     * @return hashed integer
     */
    public int hashText(String input, int key) {
        // Runs one mixing round per character of the clamped text without reading the characters,
        // so the result depends on key, seed and min(length, 64) only.
        int mixed = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471025099;
        int mixB = reverseBytes ^ 0x1c1345cb;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        for (int index = 0; index < limit; index++) {
            text.charAt(index);
            // (mixed | mixed) ^ (mixed & 0x33d) is mixed with bits 0x33d cleared; mixB * mixed is
            // XORed in and mixB added.
            int step = mixB + ((mixed | mixed) ^ mixed & 0x33d ^ mixB * mixed);
            // step cancels and (step | step) ^ (step & 0x2e5) clears those bits, so mixB becomes
            // -(mixed + (step & ~0x2e5)).
            mixB = step - (step + mixed + ((step | step) ^ step & 0x2e5));
            // Precedence: mixA ^= (lowestOneBit(mixA) ^ mixB) + mixA * mixA.
            mixA ^= (Integer.lowestOneBit(mixA) ^ mixB) + mixA * mixA;
            mixed -= Integer.reverseBytes(mixed) ^ mixB;
            int round = 4;
            while (round-- > 0) {
                // round is 3, 2, 1, 0 in the body; signed comparison.
                if (mixA + round < mixB) {
                    int sum = mixA + mixed;
                    // sum + sum * 155 is 156 * sum.
                    mixed -= sum + sum * 155;
                } else {
                    mixA -= Integer.reverseBytes(mixA) ^ mixB;
                }
            }
        }
        // Precedence: (rotateLeft(mixA, 7) - mixB) ^ mixed.
        return Integer.rotateLeft(mixA, 7) - mixB ^ mixed;
    }

    /**
     * Mixes up to 32 bytes with an integer key and returns transformed bytes.
     *
     * @param input byte array
     * @param key integer key
     * @return mixed byte array
     */
    public byte[] mixByteArray(byte[] input, int key) {
        // Transforms up to 32 bytes with key and seed; mixA, mixB and mixed carry across bytes, so
        // each output byte depends on all earlier ones.
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471025344;
        int mixB = reverseBytes ^ 0x1c1346c0;
        int length = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] output = new byte[length];
        for (int index = 0; index < length; index++) {
            byte b = input[index];
            // b is sign-extended: 0x80 enters as -128.
            int sum = mixB + b - (mixB ^ mixA);
            // sum - sum is 0, so this is sum + (sum - mixed), i.e. 2 * sum - mixed.
            mixB = sum + (sum - mixed ^ sum - sum);
            int shifted = mixA + (mixA << (mixed & 0x1f));
            int shift = mixB & 0x1f;
            // shift is taken from the new mixB before mixed is updated.
            mixed = (mixB >>> shift) - mixed * this.seed;
            int total = mixed + shifted;
            // The low two bits of total select all four cases.
            switch (total & 3) {
                case 0:
                    shifted ^= mixB + shifted;
                    break;
                case 1:
                    shifted += Integer.bitCount(b) ^ mixB;
                    break;
                case 2:
                    mixB -= mixB * mixB - (mixed << shift);
                    break;
                default:
                    shifted -= total * 215;
                    break;
            }
            // Signed comparison with the byte's value -128..127.
            if ((Integer.lowestOneBit(mixB) ^ shifted) > b) {
                int seedCopy = this.seed;
                mixA = shifted + (((shifted | b) ^ shifted & 0x327) - (mixed >>> (seedCopy & 0x1f)));
                mixed = mixB - seedCopy;
            } else {
                // shifted - shifted adds 0, so mixA takes shifted.
                mixA = shifted + (shifted - shifted);
            }
            // The cast keeps the low 8 bits.
            output[index] = (byte) (Integer.rotateLeft(mixA, 8) - mixB ^ mixed);
        }
        return output;
    }

    /**
     * Searches for an index whose transformed value equals the provided key.
     *
     * @param array integer array (first 32 elements searched)
     * @param key key value
     * @return last matching index or -1 if not found
     */
    public int foldTail(int[] array, int key) {
        // Each element updates mixed, mixA and mixB, and the index is kept when the transform
        // equals key, so the last match wins; -1 when nothing matches.
        int mixed = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471025296;
        int mixB = reverseBytes ^ 0x1c134690;
        int length = array == null ? 0 : Math.min(array.length, 32);
        int found = -1;
        for (int index = 0; index < length; index++) {
            int value = array[index];
            // mixA + mixA is even and 157 is odd, so the product is even and selector is 0 or 2.
            int selector = (mixA + mixA) * 157 & 3;
            switch (selector) {
                case 0:
                    mixed ^= Integer.rotateLeft(mixed, value & 0x1f) - (mixed + mixB);
                    break;
                case 1:
                    mixA += (Integer.reverse(seed) ^ mixB) - (mixA ^ mixB);
                    break;
                case 2:
                    mixA ^= Integer.rotateLeft(mixed, mixA & 0x1f) - (Integer.reverseBytes(mixA) ^ mixB);
                    break;
                case 3:
                    mixed ^= mixA >>> (mixA & 0x1f);
                    break;
                default:
                    mixed -= mixA >>> (value & 0x1f);
                    break;
            }
            // terms[0] is mixA ^ mixA, i.e. 0, and highestOneBit(0) is 0.
            int[] terms = {mixA ^ mixA, mixed << (mixA & 0x1f), Integer.rotateLeft(mixA, mixB & 0x1f)};
            for (int round = 0; round < 3; round++) {
                // Precedence: mixB ^ highestOneBit(term) ^ (mixed + mixA); three passes XOR mixed
                // + mixA in three times, which nets to one XOR.
                mixB = mixB ^ Integer.highestOneBit(terms[round]) ^ mixed + mixA;
            }
            int shifted = mixed >>> (mixed & 0x1f);
            int diff = mixA - shifted;
            // Precedence: mixB - (shifted + (diff >>> (diff & 0x1f))).
            int reduced = mixB - (shifted + (diff >>> (diff & 0x1f)));
            mixA = diff * reduced;
            // mixed ^ mixed is 0, leaving mixed ^= (seed | reduced) ^ (reduced & 0x15d).
            mixed ^= (seed | reduced) ^ reduced & 0x15d ^ (mixed ^ mixed);
            // reduced - reduced is 0, so mixB = reduced + (value + mixed) * 973.
            mixB = reduced + (reduced - reduced + (value + mixed) * 973);
            // Precedence: rotateLeft(mixA, 27) ^ mixed ^ mixB compared with key.
            if ((Integer.rotateLeft(mixA, 27) ^ mixed ^ mixB) == key) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters of the text at hash-chosen positions.
     *
     * @param input input string
     * @return array of substrings
     */
    public String[] splitTokens(String input) {
        // Splits up to 64 characters front to back, cutting after a character when the low bit of
        // the test value is zero; pieces are non-empty and rejoin to the clamped text.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025458;
        int mixB = reverseBytes ^ 0x1c134732;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(index);
            int round = 4;
            while (round-- > 0) {
                // Precedence: mixA ^ (seed + mixA).
                int sum = mixA ^ this.seed + mixA;
                int combined = sum | state;
                // Precedence: ((sum & 0x2ce) ^ combined) - (combined ^ (state & 0x1d9)).
                mixA = (sum & 0x2ce ^ combined) - (combined ^ state & 0x1d9);
            }
            // Precedence: state - ((state * state) ^ ((state | c) ^ (state & 0x368))).
            int mixed = state - (state * state ^ ((state | c) ^ state & 0x368));
            int scaled = mixB ^ (this.seed + mixB) * 551;
            switch ((Integer.reverse(mixA) ^ mixed) & 3) {
                case 0:
                    // x -= x - a - b leaves x = a + b, so scaled becomes mixed +
                    // rotateRight(mixed, mixA & 0x1f).
                    scaled -= scaled - mixed - Integer.rotateRight(mixed, mixA & 0x1f);
                    break;
                case 1:
                    break;
                default:
                    mixA -= this.seed + scaled;
                    break;
            }
            int counted = Integer.bitCount(scaled) ^ scaled;
            // counted + 2 * counted * 563 is counted * 1127.
            state = counted + (counted + counted) * 563;
            mixB = scaled + (Integer.bitCount(mixA) ^ state);
            builder.append(c);
            if (((Integer.rotateLeft(mixA, 21) ^ state ^ mixB) & 1) == 0) {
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
     * Mixes a single integer and returns a new integer.
     *
     * @param input integer to mix
     * @return transformed integer
     */
    public int mixSingle(int input) {
        // mixA and mixB depend on input only through bitCount(seed ^ input), one of 33 values;
        // input itself enters at the mixed step.
        int bitCount = Integer.bitCount(seed ^ input);
        int mixA = 471024584;
        int mixB = bitCount ^ 0x1c1343c8;
        for (int round = 0; round < 2; round++) {
            mixA ^= Integer.rotateRight(mixB, mixA & 0x1f);
        }
        // Precedence: (input | mixA) ^ (mixA & 0x21) ^ rotateLeft(mixA, input & 0x1f) ^ mixA.
        int mixed = (input | mixA) ^ mixA & 0x21 ^ Integer.rotateLeft(mixA, input & 0x1f) ^ mixA;
        // Precedence: (rotateLeft((471024384 + mixed) * 935 + (mixed ^ mixB), 14) + mixB) ^
        // 0x1c134300.
        return Integer.rotateLeft((471024384 + mixed) * 935 + (mixed ^ mixB), 14) + mixB ^ 0x1c134300;
    }

    /**
     * Splits the first 64 characters, read from the end, into groups at
     * hash-chosen positions.
     *
     * @param input string to split
     * @return array of string chunks (characters in reversed order)
     */
    public String[] splitGroups(String input) {
        // Reads the clamped text from the end and cuts after a character when the low three bits
        // of the test value are zero, so pieces hold characters in reverse order and rejoin to the
        // reversed prefix.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024568;
        int mixB = bitCount ^ 0x1c1343b8;
        String text = (input == null) ? "" : input;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char c = text.charAt(limit - 1 - index);
            // Precedence: (mixA ^ (state + mixB) * 683) + (highestOneBit(mixB) ^ state).
            mixA = (mixA ^ (state + mixB) * 683) + (Integer.highestOneBit(mixB) ^ state);
            // Compares the shifted int with the char code; when they differ state and mixA update,
            // otherwise only mixB rotates.
            if (mixA << (state & 0x1f) != c) {
                state -= mixA >>> (mixA & 0x1f);
                // state ^ state is 0.
                mixA -= (mixB + mixA) * 583 + (state ^ state);
            } else {
                mixB = Integer.rotateLeft(mixB, mixA & 0x1f);
            }
            int round = 1;
            // Runs once.
            while (round-- > 0) {
                mixB -= (Integer.reverse(mixB) ^ mixB) + state * state;
                mixA ^= (mixB + mixA) * 63;
            }
            mixB += (state + mixA) * 579;
            builder.append(c);
            if (((Integer.rotateLeft(mixA, 2) + mixB ^ state) & 7) == 0) {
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
     * Scales up to 32 doubles by a factor derived from the mixing state and
     * the low bits of each value.
     *
     * @param xs array of input values
     * @return array of scaled values
     */
    public double[] scaleValues(double[] xs) {
        // Multiplies each of up to 32 values by 1..128 over |mixB| + 1, with the low 32 bits of
        // each bit pattern entering mixed.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471024863;
        int mixB = bitCount ^ 0x1c1344df;
        int length = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[length];
        for (int index = 0; index < length; index++) {
            int low = (int) Double.doubleToLongBits(xs[index]);
            // Precedence: mixB - ((low | state) ^ (state & 0x387) ^ (mixA - low)).
            int mixed = mixB - ((low | state) ^ state & 0x387 ^ mixA - low);
            // Precedence: (state ^ mixA) - ((state & 0x345) ^ (seed | state)).
            state = (state ^ mixA) - (state & 0x345 ^ (this.seed | state));
            int round = 3;
            do {
                // Three passes, round 3, 2, 1; a signed test on state shifted by mixed's low five
                // bits.
                if (state << (mixed & 0x1f) < mixA) {
                    mixA += this.seed * state;
                } else {
                    mixed -= round;
                }
            } while (--round > 0);
            Integer.rotateRight(mixed, this.seed & 0x1f);
            Integer.rotateLeft(mixA, state & 0x1f);
            for (int step = 0; step < 3; step++) {
                // Each pass subtracts mixA ^ mixed from mixA.
                mixA -= mixA ^ mixed;
            }
            // mixed - seed * mixed is mixed * (1 - seed).
            mixB = mixed - this.seed * mixed;
            // Positive factor and divisor keep each input's sign; NaN stays NaN.
            out[index] = xs[index] * (((Integer.rotateLeft(mixA, 26) + mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Distributes up to 32 transformed integers into three buckets.
     *
     * @param xs input integer sequence
     * @return ordered map of bucket index (0..2) to values
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] xs) {
        // Sends each of up to 32 elements, stored as value ^ mixed, to bucket 0, 1 or 2 chosen by
        // the running state. The TreeMap lists buckets in ascending key order, omits empty ones,
        // and is empty for null or empty input.
        int state = this.seed;
        Integer.reverse(state);
        int length = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        int mixA = 471025115;
        for (int index = 0; index < length; index++) {
            int value = xs[index];
            // mixA ^ mixA is 0, so rotated is state - rotateLeft(state, seed & 0x1f).
            int rotated = state - (Integer.rotateLeft(state, this.seed & 0x1f) - (mixA ^ mixA));
            mixA ^= mixA >> (mixA & 0x1f);
            // rotated ^ rotated is 0, so state takes rotated.
            state = rotated - (rotated ^ rotated);
            // Precedence: (mixA << (state & 0x1f)) + ((mixA | state) ^ (mixA & 0x318)).
            int mixed = (mixA << (state & 0x1f)) + ((mixA | state) ^ mixA & 0x318);
            int round = 1;
            // Runs once with round 0.
            while (round-- > 0) {
                mixA += Integer.rotateRight(mixA, mixA & 0x1f);
                mixed ^= ((state | round) ^ state & 0x2fb) + (this.seed ^ mixA);
            }
            // Masking the sign bit keeps % 3 non-negative, since Java's % follows the dividend's
            // sign; for example -1 masks to 2147483647, which gives bucket 1.
            int bucket = ((Integer.rotateLeft(mixA, 15) - mixed ^ state) & 0x7fffffff) % 3;
            // Values keep their input order within a bucket; the stored value is the transformed
            // one, not the original.
            buckets.computeIfAbsent(bucket, key -> new ArrayList<>()).add(Integer.valueOf(value ^ mixed));
        }
        return buckets;
    }

    /**
     * Hashes the first 64 characters of a string with a key.
     *
     * @param s input string
     * @param key extra integer influencing the hash
     * @return final combined hash
     */
    public int hashWithSeed(String s, int key) {
        // Hashes the clamped text front to back with key and seed; for empty or null text the
        // result comes from the starting values alone.
        int mixed = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int rotated = 471024635;
        int acc = reverseBytes ^ 0x1c1343fb;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);
            // The character affects rotated only through c & 0x1f, the rotation count.
            rotated = Integer.rotateRight(mixed, c & 0x1f);
            for (int rep = 0; rep < 4; rep++) {
                // Precedence: mixed ^= ((mixed + acc) * 665) + (bitCount(mixed) ^ rotated).
                mixed ^= (mixed + acc) * 665 + (Integer.bitCount(mixed) ^ rotated);
            }
            int seedCopy = this.seed;
            acc -= rotated - seedCopy;
            // mixed becomes 2 * mixed + c - (seed + rotated) * 555, wrapping; this is where the
            // full char code enters.
            mixed += c + mixed - (seedCopy + rotated) * 555;
        }
        // Precedence: (rotateLeft(rotated, 15) - acc) ^ mixed.
        return Integer.rotateLeft(rotated, 15) - acc ^ mixed;
    }

    /**
     * Digests up to 16 x 16 cells of a grid (each row read from the end) into
     * a single long; null rows are skipped.
     *
     * @param grid 2D integer array
     * @return single composite long hash
     */
    public long digestGrid(int[][] grid) {
        // Digests up to 16 rows of up to 16 cells, each row read from its last clamped cell back
        // to its first; null rows are skipped and a null or empty grid packs the starting values.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471024834;
        int mixB = reverse ^ 0x1c1344c2;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = grid[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // cols - 1 - col reverses within the first 16 cells, so a 20-cell row is read
                    // from cell 15 down to 0.
                    int value = grid[row][cols - 1 - col];
                    for (int round = 0; round < 2; round++) {
                        mixA -= mixB + state;
                        // With round 0, state - (state ^ 0) is 0; with round 1 state becomes 0 -
                        // (0 ^ 1) = -1, so state is -1 after this loop, while mixA uses the value
                        // before each update.
                        state -= state ^ round;
                    }
                    int repeat = 2;
                    int seedCopy = this.seed;
                    int sum = mixB + (mixA - seedCopy);
                    int shifted = sum >>> (mixA & 0x1f);
                    // Precedence: shifted ^ (shifted + seed + (seed + shifted)), i.e. shifted ^ (2
                    // * shifted + 2 * seed).
                    mixA = shifted ^ shifted + seedCopy + (seedCopy + shifted);
                    mixB = sum + (mixA + sum);
                    do {
                        // state ^ state is 0, so this tests state < 0; on the first pass state is
                        // -1 and value enters through reverse(value) ^ mixB.
                        if ((state ^ state) > state) {
                            state = Integer.reverse(value) ^ mixB;
                        } else {
                            // highestOneBit(mixB) ^ mixB is mixB without its top set bit.
                            state -= Integer.highestOneBit(mixB) ^ mixB;
                        }
                    } while (--repeat > 0);
                }
            }
        }
        // Packed as (high << 32) ^ (mixA & 0xffffffffL).
        return (long) (Integer.rotateLeft(mixA, 9) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Transforms up to 32 bytes with an integer key.
     *
     * @param bytes input byte array
     * @param key integer key influencing mixing
     * @return transformed byte array
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        // Transforms up to 32 bytes with key and seed; mixA, mixB and mixed carry across bytes.
        int mixed = key ^ seed;
        int reverse = Integer.reverse(mixed);
        int mixA = 471024796;
        int mixB = reverse ^ 0x1c13449c;
        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // mixed ^ (b ^ mixed) is b, so value is the byte sign-extended, e.g. 0x80 as -128.
            int value = mixed ^ (bytes[i] ^ mixed);
            Integer.rotateRight(value, mixB & 0x1f);
            Integer.rotateRight(mixA, seed & 0x1f);
            for (int rep = 0; rep < 4; rep++) {
                // mixB += mixB + mixA makes mixB 2 * mixB + mixA, four times.
                mixB += mixB + mixA;
            }
            mixed = value + (mixB + mixB);
            mixA -= mixed - mixB;
            // Precedence: mixB += ((mixB + mixed) * 15) ^ rotateRight(mixA, mixed & 0x1f).
            mixB += (mixB + mixed) * 15 ^ Integer.rotateRight(mixA, mixed & 0x1f);
            // The cast keeps the low 8 bits of the three-way XOR.
            out[i] = (byte) (Integer.rotateLeft(mixA, 1) ^ mixed ^ mixB);
        }
        return out;
    }

    /**
     * Produces a running (subtractive) accumulation of packed longs from up to
     * 32 integers.
     *
     * @param xs input integer sequence
     * @return array of accumulated long values
     */
    public long[] spreadLongs(int[] xs) {
        // Subtracts one packed long per element from a running total, so out[i] is the negated
        // wrapping sum of packed values 0..i.
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 471025518;
        int mixB = reverseBytes ^ 0x1c13476e;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long sig = 0L;
        for (int i = 0; i < n; i++) {
            int x = xs[i];
            // mixA ^ (reverseBytes(state) ^ mixA) cancels mixA, leaving mixA =
            // reverseBytes(state).
            mixA ^= Integer.reverseBytes(state) ^ mixA;
            for (int rep = 0; rep < 2; rep++) {
                mixB ^= this.seed * state;
            }
            // Precedence: state - (mixB << (state & 0x1f)).
            int shifted = state - (mixB << (state & 0x1f));
            // x enters here, through mixA - x.
            state = shifted - (Integer.rotateLeft(mixA, shifted & 0x1f) + (mixA - x));
            // Packed as (high << 32) ^ (mixA & 0xffffffffL) and subtracted with wrapping.
            sig -= (long) (Integer.rotateLeft(mixA, 7) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out[i] = sig;
        }
        return out;
    }

    /**
     * Builds a 9-bucket histogram from the first 64 characters, read from the
     * end.
     *
     * @param s input text
     * @return histogram array
     */
    public int[] histogramText(String s) {
        // Walks up to 64 characters from the end and adds a weight of 1..4 to one of 9 bins per
        // character, so the bins sum to between m and 4 * m; empty or null text gives nine zeros.
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 471025242;
        int mixB = reverse ^ 0x1c13465a;
        String text = (s == null) ? "" : s;
        int m = Math.min(text.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < m; i++) {
            char c = text.charAt(m - 1 - i);
            for (int rep = 0; rep < 4; rep++) {
                // Precedence: (mixB & 0x112) ^ (mixB | mixA).
                mixB = mixB & 0x112 ^ (mixB | mixA);
                // mixA + (mixB - mixA) is mixB, so mixA copies mixB each pass.
                mixA += mixB - mixA;
            }
            // Precedence: state += bitCount(state) ^ state.
            state += Integer.bitCount(state) ^ state;
            // The character enters here as state - c.
            mixB = state - c + Integer.rotateLeft(state, this.seed & 0x1f);
            mixA -= Integer.rotateRight(state, this.seed & 0x1f);
            Integer.lowestOneBit(c);
            for (int rep = 0; rep < 4; rep++) {
                state -= Integer.rotateRight(mixA, state & 0x1f) ^ mixB * mixA;
            }
            // Masking the sign bit keeps % 9 in 0..8; the weight is mixB's low two bits plus 1.
            hist[((Integer.rotateLeft(mixA, 1) ^ state ^ mixB) & 0x7fffffff) % 9] += (mixB & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds up to 64 derived 64-bit values from an input integer.
     *
     * @param count number of values (clamped to 0..64), also mixed into the state
     * @return list of derived long values
     */
    public List<Long> emitHashes(int count) {
        // Emits min(64, max(0, count)) packed longs; the unclamped count enters mixed, and mixA,
        // mixB and mixed carry across values.
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int mixA = 471025214;
        int mixB = reverseBytes ^ 0x1c13463e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Precedence: mixed ^ (reverseBytes(mixA) ^ mixA).
            int folded = mixed ^ (Integer.reverseBytes(mixA) ^ mixA);
            int round = 3;
            // The body sees round 2, 1, 0; each pass replaces folded with one of two expressions.
            while (round-- > 0) {
                if ((folded + round) * 567 < mixA) {
                    // Precedence: (folded | mixA) ^ (mixA & 0x1bf).
                    folded = (folded | mixA) ^ mixA & 0x1bf;
                } else {
                    folded = mixA ^ round;
                }
            }
            int scaled = mixA ^ ((mixB + i) * 315 ^ mixB * folded);
            // mixB ^ (mixB & 0x109) is mixB with those bits cleared, so the test holds exactly
            // when mixB has any bit of 0x109 set.
            if (((mixB | mixB) ^ mixB & 0x109) != mixB) {
                // Precedence: folded += (folded + folded) ^ ((seed | mixB) ^ (mixB & 0x230)).
                folded += folded + folded ^ ((seed | mixB) ^ mixB & 0x230);
            } else {
                mixB -= (folded | scaled) ^ folded & 0x3c0;
            }
            mixA = scaled + (Integer.rotateRight(folded, seed & 0x1f) - Integer.rotateLeft(folded, folded & 0x1f));
            // Precedence: folded ^ ((folded | mixB) ^ (folded & 0x34f)).
            mixed = folded ^ ((folded | mixB) ^ folded & 0x34f);
            // Packed as (high << 32) ^ (mixA & 0xffffffffL).
            out.add(Long.valueOf((long) (Integer.rotateLeft(mixA, 18) - mixB ^ mixed) << 32 ^ mixA & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a single integer with the seed.
     *
     * @param value input integer
     * @return mixed integer
     */
    public int mixCore(int value) {
        // seed ^ value forms key, value's low five bits drive several rotations, and the final
        // fold triples and rotates result.
        int key = seed ^ value;
        int reversed = Integer.reverseBytes(key) ^ 0x1c13463c;
        int shift = value & 0x1f;
        // Precedence: reversed + (rotateRight(471025212, shift) + (lowestOneBit(value) ^ key)).
        int left = reversed + (Integer.rotateRight(471025212, shift) + (Integer.lowestOneBit(value) ^ key));
        // highestOneBit(key) ^ key clears key's top set bit; precedence is 0x1c13463c ^
        // ((reverseBytes(471025212) ^ key) - that).
        int right = 0x1c13463c ^ (Integer.reverseBytes(471025212) ^ key) - (Integer.highestOneBit(key) ^ key);
        int mixed = key - ((left + right) * 173 ^ (right ^ left));
        int round = 1;
        // Runs once.
        while (round-- > 0) {
            mixed += right * left ^ right * mixed;
            left -= (mixed + left) * 113;
        }
        // Precedence: (mixed - value) ^ (right - (highestOneBit(value) ^ left ^ (mixed << (right &
        // 0x1f)))).
        int folded = mixed - value ^ right - (Integer.highestOneBit(value) ^ left ^ mixed << (right & 0x1f));
        int result = folded - (Integer.rotateLeft(folded, shift) - Integer.rotateLeft(left, left & 0x1f));
        // result + (result + result) is 3 * result, rotated left by 5 before the XOR.
        return Integer.rotateLeft(result + (result + result), 5) ^ mixed ^ left;
    }

    /**
     * Mixes a single integer with the seed.
     *
     * @param x input integer
     * @return mixed integer
     */
    public int mixAlt(int x) {
        // Single-value mixer built from key = seed ^ x and its bit reversal.
        int key = this.seed ^ x;
        int reverse = Integer.reverse(key);
        int mixA = 471024798;
        int reversed = reverse ^ 0x1c13449e;
        int base;
        // 251 is odd, so exactly one key modulo 2^32 makes (471024798 + key) * 251 equal 18 and
        // takes the else branch.
        if ((471024798 + key) * 251 != 18) {
            base = key - x;
            // Equals 471024798 * (1 - reversed), wrapping.
            mixA = 471024798 - reversed * 471024798;
        } else {
            base = key + (key + key + 471024798 * x);
        }
        int shift = x & 0x1f;
        // base - (base - reversed - (reversed << shift)) simplifies to reversed + (reversed <<
        // shift).
        int shifted = base - (base - reversed - (reversed << shift));
        int sum = mixA + reversed;
        int mixed = shifted - (shifted ^ x ^ sum) - (sum * 261 - Integer.rotateRight(reversed, seed & 0x1f));
        for (int i = 0; i < 4; i++) {
            // reversed and seed do not change in the loop, so all four passes take the same
            // branch; in the else branch the last pass leaves mixed = 3 * mixA.
            if (Integer.rotateRight(reversed, seed & 0x1f) > 8) {
                mixA ^= Integer.reverseBytes(seed) ^ mixed;
            } else {
                mixed = mixA * i;
            }
        }
        // Precedence: rotateLeft(x * mixed - ((mixA ^ (mixed >>> shift)) - mixed), 3) ^ mixed ^
        // reversed.
        return Integer.rotateLeft(x * mixed - ((mixA ^ mixed >>> shift) - mixed), 3) ^ mixed ^ reversed;
    }

    /**
     * Scales up to 32 doubles by a factor derived from the mixing state and
     * the low bits of each value.
     *
     * @param input double array
     * @return scaled double array
     */
    public double[] mixDoubles(double[] input) {
        // Scales each of up to 32 values by 1..128 over |mixB| + 1; the low 32 bits of each
        // value's pattern drive the shift and the final mixB term.
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 471025540;
        int mixB = bitCount ^ 0x1c134784;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] output = new double[n];
        for (int i = 0; i < n; i++) {
            int low = (int) Double.doubleToLongBits(input[i]);
            // Precedence: (mixA << (low & 0x1f)) + (mixB + mixA) * 685.
            int shifted = (mixA << (low & 0x1f)) + (mixB + mixA) * 685;
            mixA -= (mixA + state) * 559 - (mixA + shifted) * 185;
            state += (shifted + state) * 821;
            // shifted + low * shifted is shifted * (1 + low); mixB is rebuilt here rather than
            // accumulated.
            mixB = state + state + Integer.rotateLeft(mixA, state & 0x1f) + (shifted + low * shifted);
            // Positive factor and divisor keep each input's sign.
            output[i] = input[i] * (((Integer.rotateLeft(mixA, 31) - mixB ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return output;
    }
}
