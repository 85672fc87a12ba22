/*
 * Deterministic mixing routines keyed by the public seed field. Each method copies seed, often
 * combined with a caller's salt, key or arguments, into local state, acc and mix words, folds each
 * input element into them, and builds its output from those words. Inputs are capped before use:
 * 64 characters for strings, 32 elements for arrays and 16 by 16 cells for matrices. Null strings
 * and arrays act like empty ones. No method writes to any field, so seed is the only state the
 * methods share, and calls may come in any order. Outputs include bucket counts and maps,
 * printable strings, byte and int arrays, scaled doubles, sorted arrays of mixed values, and
 * 64-bit words that pack two 32-bit mixes or XOR a gcd with a mask.
 */
package app.hash10;

import app.hash149.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bounded integer mixing routines driven by {@link #seed}.
 */
public final class MixHasher3 {

    /**
     * Read afresh by every method on each call, so assigning a new value changes all later outputs
     * while earlier results stay as they were.
     */
    public int seed = 438226;
    public final long constant;

    public MixHasher3() {
        constant = 868027094L;
    }

    /**
     * Spreads up to 64 characters over 14 counters, adding a weight of 1 to 4 per character, so
     * the counters sum to between len and 4 * len. Null or empty input yields 14 zeros.
     */
    public int[] hashToBuckets(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027814;
        int mix = reversed ^ 0x33bd0da6;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters take part; a 100-character string is read from index 63
        // down to 0.
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < len; pos++) {
            // Characters are visited back to front, so "ab" feeds 'b' first and then 'a', and
            // reversing a string generally changes the counts.
            char ch = input.charAt(len - 1 - pos);
            int temp = acc ^ ((state | mix) ^ state & 0xbf ^ state * mix);
            mix += state ^ ch;
            // Two rounds run, with remaining equal to 1 and then 0, so the temp * remaining term
            // at the next assignment adds only in the first round.
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int step = mix ^ (Integer.rotateRight(temp, state & 0x1f) ^ (mix + mix) * 129);
                mix = step + ((temp + step) * 669 - temp * remaining);
            }
            if ((Integer.reverseBytes(seed) ^ mix) == ch) {
                Integer.rotateLeft(state, temp + (temp * state + mix * temp) & 0x1f);
            } else {
                Integer.rotateRight(temp, state & 0x1f);
            }
            // acc carries into the next character's temp, so each bucket choice depends on every
            // character visited before it.
            acc = mix - seed - (state >>> (ch & 0x1f));
            // Masking with 0x7fffffff clears the sign bit so the remainder falls in 0..13; for
            // example a masked value of 30 selects bucket 2. The weight (mix & 3) + 1 ranges from
            // 1 to 4.
            buckets[((Integer.rotateLeft(acc, 26) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one int per input element, up to 32. state, acc and mix carry from element to
     * element, so each output depends on all earlier inputs as well as its own. A null input gives
     * an empty array.
     */
    public int[] scrambleInts(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027783;
        int mix = bits ^ 0x33bd0d87;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] mixed = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = input[pos];
            int rounds = 4;
            // The do-while body runs four times, for rounds 4, 3, 2 and 1, and rounds feeds into
            // the mix update in the else branch.
            do {
                // The unsigned shift makes the left side non-negative, so the test is false
                // whenever state has its top bit set and the shift is zero.
                if (state >>> (acc & 0x1f) < 21) {
                    acc -= (acc + value) * 717 - (Integer.lowestOneBit(value) ^ mix);
                } else {
                    mix += state * rounds - (acc + mix) * 471;
                }
            } while (--rounds > 0);
            int temp = (mix + mix) * 323 + ((mix | state) ^ state & 0x2ca);
            acc -= state >> (temp & 0x1f);
            // acc has already been reduced at the previous step, and next is computed from the old
            // state, before mix and state are replaced below; reordering these assignments changes
            // every later output.
            int next = state - (Integer.reverse(seed) ^ temp ^ acc >>> (seed & 0x1f));
            mix = acc + acc ^ acc * value ^ temp;
            state = next ^ ((next | mix) ^ next & 0x2b3);
            // Each of the two rounds rotates mix by the value's low five bits, so the raw input
            // reaches state here as well as through acc earlier.
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateRight(mix, value & 0x1f);
                acc += (seed ^ mix) - ((mix | mix) ^ mix & 0x1d4);
            }
            // Combines all three carried words; they also persist into the next element.
            mixed[pos] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        return mixed;
    }

    /**
     * Mixes two ints with seed into one int. a appears on its own in several terms, so combine(a,
     * b) and combine(b, a) generally differ.
     */
    public int combine(int a, int b) {
        int mixed = b ^ a ^ seed;
        Integer.reverseBytes(mixed);
        int bits = Integer.bitCount(mixed) ^ mixed;
        // Shifting left by 29 keeps only the low three bits of bits, placing them in the top three
        // bit positions.
        int shifted = (bits << 29) - (bits ^ Integer.lowestOneBit(a));
        if (Integer.rotateLeft(shifted, seed & 0x1f) > 9) {
            shifted = mixed ^ a;
        } else {
            mixed -= Integer.rotateLeft(mixed, a & 0x1f);
        }
        // All arithmetic wraps on int overflow; the fixed offset is subtracted after multiplying
        // by 481.
        int product = (shifted + a * shifted + seed) * 481 - 1736055802;
        int folded = (product | mixed) ^ product & 0x2c1;
        // The same fold is applied four times to mixed, whose value depends only on the branch
        // outcome above and on seed.
        for (int round = 0; round < 4; round++) {
            mixed ^= (seed | mixed) ^ mixed & 0x26a;
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(folded, 26) + product) ^
        // mixed.
        return Integer.rotateLeft(folded, 26) + product ^ mixed;
    }

    /**
     * Assigns each of up to 32 values to one of 10 buckets and stores value ^ mix rather than the
     * raw value. A TreeMap returns keys in ascending order, only buckets that received a value
     * appear, and each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] numbers) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027905;
        int mix = reversed ^ 0x33bd0e01;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = numbers[pos];
            acc = (acc + mix) * 795;
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // The product wraps, so this branch can be taken for large operands whose product
                // overflows to a small or negative number.
                if (mix * state <= 30) {
                    state = Integer.rotateLeft(state, state & 0x1f) - (state ^ Integer.reverse(acc));
                } else {
                    mix = state - remaining - (state ^ acc);
                }
            }
            // Subtraction binds tighter than XOR, so the last term is 0 ^ (acc >>> (acc & 0x1f));
            // this folds acc's high bits into mix before the bucket is chosen.
            mix = mix + ((Integer.lowestOneBit(mix) ^ acc) - (acc + mix)) - (acc - acc ^ acc >>> (acc & 0x1f));
            state = Integer.rotateRight(state - (((mix | state) ^ mix & 0x92) + acc * mix), mix & 0x1f);
            // Masking the sign bit keeps the index in 0..9; a masked value of 27 lands in bucket
            // 7.
            int bucketIndex = ((Integer.rotateLeft(acc, 10) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucketIndex);
            // A list is created on the first hit for a bucket, so an empty input returns an empty
            // map rather than ten empty lists.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketIndex, list);
            }
            // Stored values are masked with the current mix, so equal inputs at different
            // positions usually store different numbers.
            list.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Builds a string of the same length as the capped input, one output character per position.
     * Null becomes empty and yields "".
     */
    public String mixString(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027816;
        int mix = reversed ^ 0x33bd0da8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            int temp = acc + acc;
            // state is updated before the inner rounds, so each round sees the state for this
            // position.
            state -= Integer.reverse(state) ^ mix;
            for (int rounds = 2; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int step = Integer.lowestOneBit(temp) ^ state ^ (mix + temp) * 613;
                // With remaining 0 in the second round the product term vanishes, leaving step -
                // (0 ^ (step + mix)).
                temp = step - (mix * remaining ^ step + mix);
            }
            int folded = temp - seed + (temp ^ Integer.reverseBytes(temp));
            // The trailing (state - state) is zero, so acc becomes rotateRight(mix, mix & 0x1f) ^
            // (state - mix) ^ folded.
            acc = (Integer.rotateRight(mix, mix & 0x1f) ^ state - mix ^ folded) - (state - state);
            // Masking to six bits and adding 32 keeps every character between ' ' (32) and '_'
            // (95); a masked value of 33 gives 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes up to 32 bytes with salt ^ seed into a byte array of the same length. A null input
     * gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int reversed = Integer.reverse(salt ^ seed);
        int acc = 868027316;
        int mix = reversed ^ 0x33bd0bb4;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            // Java bytes are signed, so b ranges from -128 to 127 and is sign-extended wherever it
            // enters int arithmetic.
            byte b = data[pos];
            int shifted = acc >>> (mix & 0x1f);
            int rotated = Integer.rotateRight(mix, b & 0x1f);
            int temp = shifted - (rotated + (shifted + seed));
            // Always zero, because any int XORed with itself is 0; it therefore drops out of the
            // sums below.
            int cleared = mix ^ mix;
            // Shift binds before XOR and subtraction before XOR, so mix becomes (mix << (seed &
            // 0x1f)) ^ -b.
            mix = mix << (seed & 0x1f) ^ cleared - b;
            int sum = cleared + temp;
            // sum equals temp here, so the test is temp * 574 == 0 modulo 2^32; since 574 is 2
            // times an odd number, this holds only for temp equal to 0 or Integer.MIN_VALUE.
            if (sum * 575 == temp) {
                acc = temp + (b + mix ^ Integer.rotateLeft(temp, temp & 0x1f));
            } else {
                temp++;
                acc = temp + sum;
            }
            for (int rounds = 1; rounds > 0; rounds--) {
            }
            // The cast keeps only the low eight bits of the int expression.
            out[pos] = (byte) (seed * mix + (mix << (mix & 0x1f)) ^ Integer.rotateLeft(acc, 11) + mix);
        }
        return out;
    }

    /**
     * Mixes two ints with seed into one int through four conditional rounds on mixed.
     */
    public int mixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        Integer.bitCount(mixed);
        Integer.bitCount(mixed);
        int rounds = 4;
        do {
            // Parsed as (mixed | rounds) ^ (mixed & 0xac), compared against mixed itself.
            if (((mixed | rounds) ^ mixed & 0xac) <= mixed) {
                Integer.rotateRight(868027237, seed & 0x1f);
            } else {
                // XOR binds looser than subtraction, so this adds (mixed - K) ^ (K - mixed) to
                // mixed, where K is the repeated constant.
                mixed += mixed - 868027237 ^ 868027237 - mixed;
            }
        } while (--rounds > 0);
        // mixed - mixed is zero, so shifted is simply the constant arithmetically shifted right by
        // mixed's low five bits.
        int shifted = mixed - mixed + (868027237 >> (mixed & 0x1f));
        // The two shifted terms cancel under XOR, leaving folded equal to the bit count of the
        // constant whatever the inputs.
        int folded = shifted ^ (Integer.bitCount(868027237) ^ shifted);
        // Addition binds first, so the result is mixed XOR a value fixed by the constants; the
        // inputs act only through mixed after the loop.
        return mixed ^ Integer.rotateLeft(868027237, 29) + folded;
    }

    /**
     * Like mixString, but it reads characters front to back and each character affects the output
     * through the inner rounds. Every output character lies between 32 and 95.
     */
    public String mixText(String txt) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027134;
        int mix = reversed ^ 0x33bd0afe;
        if (txt == null) {
            txt = "";
        }
        int len = Math.min(txt.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = txt.charAt(pos);
            int rounds = 3;
            do {
                acc -= state ^ mix;
                // Parsed as (acc | rounds) ^ (acc & 0x27c); rounds counts 3, 2, 1, so the loop
                // index enters the low bits.
                int temp = (acc | rounds) ^ acc & 0x27c;
                state = temp + (acc - seed);
            } while (--rounds > 0);
            state += acc ^ state ^ acc * mix;
            // An arithmetic shift, so a negative state gives a negative acc.
            acc = state >> (seed & 0x1f);
            for (int inner = 2; inner > 0; inner--) {
                int shift = state & 0x1f;
                // Signed comparison of the shifted acc; a shift that pushes a one into the sign
                // bit makes the value negative and sends control to the else branch.
                if (acc << shift > 24) {
                    state += Integer.rotateRight(acc, shift) - (acc ^ ch);
                } else {
                    state -= acc + acc;
                }
            }
            mix += mix ^ state;
            builder.append((char) (((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, longer rows are
     * truncated and ragged rows are allowed, so cells beyond the first 16 by 16 never affect the
     * result.
     */
    public long digestMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027313;
        int mix = reversed ^ 0x33bd0bb1;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = m[row];
            // A null row adds nothing and leaves the carried words unchanged for the next row.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = m[row][col];
                    mix ^= Integer.rotateLeft(mix, seed & 0x1f);
                    int temp = (Integer.highestOneBit(value) ^ mix) + (mix >>> (seed & 0x1f));
                    int shift = mix & 0x1f;
                    // The test is true when the rotated acc has its top bit clear, so either mix
                    // or acc changes for each cell, never both.
                    if (Integer.rotateRight(acc, shift) >= 0) {
                        mix += value + acc + (mix >>> shift);
                    } else {
                        // (temp - temp) is zero, so acc becomes (seed * temp) ^ acc.
                        acc = seed * temp + (temp - temp) ^ acc;
                    }
                    state = temp - ((acc | temp) ^ acc & 0x1c6);
                }
            }
        }
        // The shift applies before the XOR and the mask before the XOR, so the high 32 bits hold
        // (rotateLeft(acc, 10) - mix) ^ state and the low 32 bits hold acc zero-extended; an acc
        // of -1 gives low bits 0xffffffff.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes a, b and seed into acc, mix and product, then returns the gcd of two padded magnitudes
     * XORed with a mask built from those words.
     */
    public long gcdHash(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 868027760;
        int mix = reversed ^ 0x33bd0d70;
        for (int round = 0; round < 3; round++) {
            // Neither mixed nor seed changes inside this loop, so the same branch is taken in all
            // three rounds.
            if (mixed - seed != 7) {
                acc -= acc >>> (seed & 0x1f) ^ (mix + a) * 951;
            } else {
                mix += seed * mix - (acc << (mix & 0x1f));
            }
        }
        // Four rounds, with remaining running 3, 2, 1, 0, each replacing mixed from the previous
        // one.
        for (int rounds = 4; rounds > 0; rounds--) {
            int remaining = rounds - 1;
            int temp = mixed - ((acc >>> (acc & 0x1f)) - seed * mixed);
            mixed = temp + (mix + remaining - (mix + temp));
        }
        int folded = mix ^ (acc - seed ^ mixed * a);
        int spread = mixed ^ (acc - mixed ^ (acc + acc) * 507);
        int product = spread - (((acc | acc) ^ acc & 0x382) + spread * a);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31), and adding 1
        // keeps both operands at least 1, so the loop below never divides by zero.
        long left = Math.abs((long) a) + (product & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            // previous holds the older operand; when right reaches 0 it holds the gcd. For 12 and
            // 18 the pairs go (18,12), (12,6), (6,0), so 6 is XORed with the mask.
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (product ^ Integer.rotateLeft(acc, 31) ^ folded);
            }
            right = previous % left;
        }
    }

    /**
     * Maps each of up to 32 ints to a mixed int at the same position; nothing is reordered.
     * Carried state links each output to the earlier inputs.
     */
    public int[] shuffleInts(int[] input) {
        int state = seed;
        int acc = Integer.bitCount(state) ^ 0x33bd0cce;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = input[pos];
            int temp = acc + (state - acc + Integer.rotateRight(868027598, acc & 0x1f));
            // The single round has remaining 0, so the product test is 0 > 2, the else branch
            // runs, and the shift by zero leaves temp unchanged.
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                if (868027598 * remaining > 2) {
                    state ^= temp;
                } else {
                    temp += Integer.highestOneBit(state) ^ 0x33bd0cce ^ temp >>> (remaining & 0x1f);
                }
            }
            // The value enters only here, through (value | state) ^ (state & 0x105).
            int next = state - (Integer.rotateRight(868027598, 14) + ((value | state) ^ state & 0x105));
            acc = temp + (temp - seed);
            state = next - (((next | 0x33bd0cce) ^ next & 0x1a7) + (868027598 + seed)) + Integer.rotateRight(acc, seed & 0x1f);
            // Addition binds before XOR: (rotateLeft(constant, 31) + acc) ^ state.
            result[pos] = Integer.rotateLeft(868027598, 31) + acc ^ state;
        }
        return result;
    }

    /**
     * Derives two small paddings from the bit count of a ^ b ^ seed and returns the gcd of the
     * padded magnitudes XORed with a mask.
     */
    public long gcdMixHash(int a, int b) {
        int bits = Integer.bitCount(a ^ b ^ seed) ^ 0x33bd0e96;
        int shift = bits & 0x1f;
        Integer.rotateLeft(868028054, 22);
        Integer.rotateRight(868028054, seed & 0x1f);
        for (int idle = 0; idle < 4; idle++) {
        }
        int acc = 0x33bd0e96 ^ (868028054 + a) * 479;
        // Always zero, so rotated below is 0 - rotateLeft(bits, 0), that is -bits.
        int cleared = bits ^ bits;
        // Each round recomputes acc as 4 * seed * bits with wrapping, so after the loop acc holds
        // that product.
        for (int round = 0; round < 2; round++) {
            int product = seed * bits;
            int doubled = product + product;
            acc = doubled + doubled;
        }
        int rotated = cleared - Integer.rotateLeft(bits, cleared & 0x1f);
        int folded = acc - (Integer.rotateRight(rotated, seed & 0x1f) + (acc >> shift));
        // As in gcdHash, widening to long and adding at least 1 keeps both operands positive; the
        // low byte of -bits is added to |a|.
        long left = Math.abs((long) a) + (rotated & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (rotated ^ Integer.rotateLeft(folded, 7) + bits);
            }
            right = previous % left;
        }
    }

    /**
     * Returns running sums of a 64-bit word derived for each of up to 32 inputs, so result[i] is
     * the wrapped sum of the first i + 1 words.
     */
    public long[] cumulativeLongs(int[] numbers) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868028030;
        int mix = bits ^ 0x33bd0e7e;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        long[] result = new long[len];
        long sum = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = numbers[pos];
            // Parsed as ((state | acc) ^ (state & 0x367)) & 3, giving a selector from 0 to 3; the
            // default arm handles 3.
            int selector = ((state | acc) ^ state & 0x367) & 3;
            switch (selector) {
                case 0:
                    acc ^= state + mix + ((state | mix) ^ state & 0x3c0);
                    break;
                case 1:
                    // acc ^ (acc ^ state) reduces to state, so this subtracts bitCount(value) ^
                    // state.
                    state -= Integer.bitCount(value) ^ acc ^ (acc ^ state);
                    break;
                case 2:
                    int rotatedState = Integer.rotateLeft(state, acc & 0x1f);
                    mix = Integer.rotateRight(mix, mix & 0x1f) + rotatedState;
                    break;
                default:
                    acc = Integer.rotateLeft(state, acc & 0x1f) - (acc >>> (seed & 0x1f));
                    break;
            }
            acc += Integer.rotateRight(acc, seed & 0x1f);
            int temp = (Integer.lowestOneBit(state) ^ acc) - (state + acc) * 11;
            int rotated = Integer.rotateLeft(temp, seed & 0x1f);
            state = rotated + acc * seed + temp;
            // The doubled and tripled state wraps, so a large state can pass this test.
            if ((state + state) * 3 <= 13) {
                acc = mix + state + (state - mix);
            } else {
                mix -= (seed + state) * 105;
            }
            // Each word packs (rotateLeft(acc, 20) + mix) ^ state in the high half and acc in the
            // low half; long addition wraps silently on overflow.
            sum += (long) (Integer.rotateLeft(acc, 20) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            result[pos] = sum;
        }
        return result;
    }

    /**
     * Mixes up to 32 bytes with key ^ seed, one output byte per input byte and state carried
     * across positions.
     */
    public byte[] mixBytesKeyed(byte[] bytes, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027832;
        int mix = reversed ^ 0x33bd0db8;
        int len = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = bytes[pos];
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            state += rotated ^ ((state | seed) ^ state & 0x306);
            mix -= mix ^ state;
            // The signed byte enters through the acc * b product and through Integer.reverse(b),
            // which moves its sign-extended bits into the low positions.
            acc = acc - acc * b ^ Integer.rotateRight(state, seed & 0x1f) ^ (Integer.reverse(b) ^ mix) + (mix << (state & 0x1f));
            // Parsed as (state - b) & 3; selectors 2 and 3 both take the default arm.
            int selector = state - b & 3;
            switch (selector) {
                case 0:
                    // mix - mix is zero, so this arm leaves mix unchanged.
                    mix -= mix - mix;
                    break;
                case 1:
                    acc = state * mix - (mix + b) * 961;
                    break;
                default:
                    mix += acc;
                    break;
            }
            int rounds = 4;
            do {
                mix -= (state ^ seed) + (acc ^ b);
                // Four rounds; rounds enters through (state | rounds), so each round differs even
                // when state repeats.
                state ^= ((seed | state) ^ state & 0x131) + ((state | rounds) ^ state & 0xb7);
            } while (--rounds > 0);
            out[pos] = (byte) (Integer.rotateLeft(acc, 30) - mix ^ state);
        }
        return out;
    }

    /**
     * Byte mixer seeded from the bit count of salt ^ seed, producing one byte per input byte for
     * up to 32 bytes.
     */
    public byte[] mixBytesAlt(byte[] data, int salt) {
        int state = salt ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 868027316;
        int mix = bits ^ 0x33bd0bb4;
        int length = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[length];
        for (int pos = 0; pos < length; pos++) {
            byte b = data[pos];
            int temp = (Integer.reverseBytes(mix) ^ state) + (mix & 0x22d ^ (mix | acc));
            acc = (temp ^ b) - (state + b) * 981 ^ acc;
            int next = temp - (state - seed - (Integer.reverse(b) ^ acc));
            mix = next - (((state | b) ^ state & 0x7f) - Integer.rotateLeft(next, next & 0x1f));
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // acc ^ acc is zero, so the test is state != 0; state does not change inside this
                // loop, so all four rounds take the same branch.
                if ((acc ^ acc) != state) {
                    mix -= state >>> (seed & 0x1f);
                } else {
                    acc ^= mix - remaining;
                }
            }
            // Squaring acc and XORing it into state carries this byte's influence into the next
            // position.
            state ^= acc * acc;
            result[pos] = (byte) (Integer.rotateLeft(acc, 28) + mix ^ state);
        }
        return result;
    }

    /**
     * Matrix digest over at most 16 by 16 cells, with the same row handling as digestMatrix but a
     * different per-cell mix.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027296;
        int mix = reversed ^ 0x33bd0ba0;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int temp = (Integer.highestOneBit(value) ^ mix) - (mix + value);
                    // Wrapping arithmetic makes temp - (temp - value) exactly value, so diff
                    // equals the cell value.
                    int diff = temp - (temp - value);
                    for (int rounds = 4; rounds > 0; rounds--) {
                        acc ^= mix + diff - acc * acc;
                        mix ^= (acc + diff) * 725;
                    }
                    // For a nonzero shift, diff << s equals diff only when diff is 0, so this
                    // block runs exactly when the value's low five bits are not all zero; a value
                    // of 32 skips it.
                    if (diff << (diff & 0x1f) != diff) {
                        mix -= (seed ^ acc) + (diff + value) * 371;
                        acc ^= acc - diff + diff * value;
                    }
                    // state is overwritten for every cell, so only the last cell's state reaches
                    // the result.
                    state = mix + mix;
                    mix ^= Integer.lowestOneBit(seed) ^ acc;
                }
            }
        }
        // The high half is (rotateLeft(acc, 1) + mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 1) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds state and folded from a ^ b ^ seed without reading an array, then returns a padded
     * gcd XORed with a mask.
     */
    public long gcdHashWide(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x33bd0d4d;
        // (mixed | mixed) ^ (mixed & 0x181) equals mixed with bits 0x181 cleared, which is
        // subtracted before XORing with mixed.
        int state = mixed ^ (Integer.highestOneBit(mixed) ^ reversed) - ((mixed | mixed) ^ mixed & 0x181);
        int shift = reversed & 0x1f;
        Integer.rotateLeft(state, shift);
        for (int round = 0; round < 4; round++) {
            state ^= Integer.rotateRight(state, seed & 0x1f) + (state - seed);
        }
        // Parsed as ((K + state) * 145 + (state << shift)) ^ ((state * reversed) ^ (reversed >>
        // (state & 0x1f))), with K the constant.
        int folded = (868027725 + state) * 145 + (state << shift) ^ (state * reversed ^ reversed >> (state & 0x1f));
        long left = Math.abs((long) a) + (state & 0xff) + 1L;
        long right = Math.abs((long) b) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (state ^ Integer.rotateLeft(folded, 31) - reversed);
            }
            right = previous % left;
        }
    }

    /**
     * Returns running XOR accumulations of one 64-bit word per input element, so out[i] is the XOR
     * of the first i + 1 words.
     */
    public long[] accumulateLongs(int[] input) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x33bd0dea;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int pos = 0; pos < n; pos++) {
            int value = input[pos];
            state = state + 868027882 ^ (Integer.highestOneBit(868027882) ^ acc);
            // Parsed as (state << (seed & 0x1f)) & 3; when seed's low five bits are 2 or more the
            // two low bits are zero and selector is 0. The default seed has low bits 18.
            int selector = state << (seed & 0x1f) & 3;
            switch (selector) {
                case 0:
                    acc = (868027882 + state) * 95 - (state ^ 0x33bd0dea);
                    break;
                case 1:
                    acc += state - 868027882;
                    break;
                default:
                    state -= Integer.rotateLeft(acc, seed & 0x1f);
                    break;
            }
            int temp = (Integer.reverseBytes(acc) ^ acc) - acc * state;
            // temp >> 10 is an arithmetic shift and keeps temp's sign.
            acc = (temp >> 10) - (state - temp);
            // The high half depends on state and acc; the low half is the constant masked to 32
            // bits.
            sum ^= (long) (Integer.rotateLeft(868027882, 17) ^ state ^ acc) << 32 ^ 868027882 & 0xffffffffL;
            out[pos] = sum;
        }
        return out;
    }

    /**
     * Padded gcd hash whose paddings come from temp and acc after three conditional rounds.
     */
    public long gcdHashSum(int a, int b) {
        int reversed = Integer.reverseBytes(a ^ b ^ seed);
        int acc = 868027577;
        int mix = reversed ^ 0x33bd0cb9;
        int temp = 0x33bd0cb9 ^ a;
        int rounds = 3;
        do {
            // The product wraps, so the comparison can go either way for large temp.
            if (mix * temp >= temp) {
                mix += temp - a + (868027577 + temp);
            } else {
                temp -= 868027569 + (868027577 + temp) * 135;
            }
        } while (--rounds > 0);
        int sum = mix + 868027577 * temp;
        int spread = sum + (temp * sum - Integer.rotateRight(868027577, temp & 0x1f));
        for (int round = 0; round < 2; round++) {
            // Each round adds seed, acc and twice spread to acc, roughly doubling it plus offsets,
            // with wrapping.
            acc += seed + acc + (spread + spread);
        }
        long left = Math.abs((long) a) + (temp & 0xff) + 1L;
        long right = Math.abs((long) b) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the padded magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                return previous ^ (temp ^ Integer.rotateLeft(acc, 29) + spread);
            }
            right = previous % left;
        }
    }

    /**
     * Single-int mixer with two rounds; n also returns through base in the final XOR.
     */
    public int mixInt(int n) {
        int mixed = seed ^ n;
        int reversed = Integer.reverse(mixed) ^ 0x33bd0c13;
        // Subtraction binds tighter than XOR: the constant XOR (868027411 - reversed).
        int offset = 0x33bd0c13 ^ 868027411 - reversed;
        int state = reversed + (Integer.bitCount(n) ^ mixed ^ (Integer.highestOneBit(seed) ^ reversed));
        // mixed - (mixed - n) is exactly n under wrapping arithmetic, so base equals the input.
        int base = mixed - (mixed - n);
        // offset ^ offset is zero, so acc is offset plus (base | state) ^ (base & 0x27f).
        int acc = offset + (((base | state) ^ base & 0x27f) - (offset ^ offset));
        for (int rounds = 2; rounds > 0; rounds--) {
            int temp = state ^ Integer.rotateLeft(acc, n & 0x1f) - ((state | state) ^ state & 0x3bc);
            state = temp + temp * temp;
        }
        // Parsed as (rotateLeft(acc, 11) - state) ^ base.
        return Integer.rotateLeft(acc, 11) - state ^ base;
    }

    /**
     * Multiplies each of up to 32 doubles by (k + 1) / (|mix| + 1), where k is a seven-bit mask
     * from 0 to 127. The factor never exceeds 128, and NaN and infinities pass through under IEEE
     * arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027975;
        int mix = reversed ^ 0x33bd0e47;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(values[pos]);
            int temp = acc + (mix ^ mix ^ mix * acc);
            int next = mix - (Integer.bitCount(seed) ^ mix);
            for (int round = 0; round < 3; round++) {
                // Signed wrapping addition: the test fails when next is negative without overflow
                // or when a positive next overflows.
                if (temp + next > temp) {
                    next -= Integer.rotateLeft(next, state & 0x1f);
                } else {
                    temp -= next * temp;
                }
            }
            acc = Integer.bitCount(temp) ^ next;
            state ^= acc;
            mix = next - (state << (seed & 0x1f));
            // Casting mix to double before Math.abs keeps Integer.MIN_VALUE at 2^31. For example a
            // mask of 3 with mix of -1 gives values[pos] * 4 / 2.
            out[pos] = values[pos] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling scheme as scaleDoubles with a different mix; each output is xs[pos] times (k +
     * 1) / (|mix| + 1) with k from 0 to 127.
     */
    public double[] normalizeDoubles(double[] xs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027698;
        int mix = bits ^ 0x33bd0d32;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] res = new double[n];
        for (int pos = 0; pos < n; pos++) {
            Double.doubleToLongBits(xs[pos]);
            int rounds = 3;
            do {
                // Each of the three rounds subtracts one of two terms, chosen by comparing the
                // rotated state with mix.
                acc -= Integer.rotateRight(state, rounds & 0x1f) <= mix ? (state << (acc & 0x1f)) + (acc + acc) : mix * acc;
            } while (--rounds > 0);
            int temp = acc + ((seed | mix) ^ mix & 0x3d1 ^ mix * state);
            int rotated = mix - Integer.rotateLeft(state, state & 0x1f);
            // temp ^ temp is zero, so state becomes temp * rotated.
            state = temp ^ temp ^ temp * rotated;
            acc = state + state - (rotated << (state & 0x1f));
            mix = ((acc | rotated) ^ acc & 0x1ff) - (Integer.reverseBytes(rotated) ^ state);
            // Every round stores the same seed + state, so acc ends as that sum.
            for (int round = 0; round < 3; round++) {
                acc = seed + state;
            }
            res[pos] = xs[pos] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 64 characters, read back to front, with seedIn ^ seed into one int.
     */
    public int hashStringWithSeed(String s, int seedIn) {
        int state = seedIn ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 868027480;
        int mix = reversed ^ 0x33bd0c58;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = s.charAt(len - 1 - pos);
            int temp = mix ^ (acc ^ state ^ (Integer.reverse(seed) ^ state));
            // Only the low five bits of the character choose the shift, so characters 32 apart
            // shift the same amount.
            int shift = ch & 0x1f;
            int shifted = acc - (acc >> shift ^ (Integer.lowestOneBit(temp) ^ temp));
            // Whether temp and state are reworked depends on the low bit pattern of shifted;
            // otherwise temp carries through unchanged.
            if ((Integer.bitCount(shifted) ^ shifted) >= shifted) {
                temp += ((seed | state) ^ state & 0x39e) + (state ^ temp);
                state ^= temp >> shift;
            } else {
                Integer.highestOneBit(ch);
            }
            acc = state + ch + ((seed | state) ^ state & 0xb7);
            // Characters enter both acc and state, so each reaches the next step twice.
            state -= temp - ch;
            mix = (temp + temp) * 939 - temp * acc;
        }
        // Parsed as (rotateLeft(acc, 6) - mix) ^ state.
        return Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    /**
     * Counts up to 32 tokens under derived keys: the trimmed token, with null as "", followed by a
     * hex suffix from 0 to 1f. A LinkedHashMap keeps keys in first-seen order, and the same token
     * can land under different suffixes at different positions.
     */
    public Map<String, Integer> countOccurrences(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027098;
        int mix = bits ^ 0x33bd0ada;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            String token = tokens[pos];
            int hash;
            if (token == null) {
                hash = 0;
            } else {
                // String.hashCode is fixed by its published definition, so the keys are
                // reproducible across runs.
                hash = token.hashCode();
            }
            int temp = state + (mix ^ hash);
            // acc ^ acc is zero, so this adds bitCount(seed) ^ acc to acc.
            acc += (Integer.bitCount(seed) ^ acc) - (acc ^ acc);
            int spread;
            if (temp * acc < temp) {
                // Always zero; the rotation that follows then reworks temp instead.
                spread = temp - temp;
                temp = Integer.rotateRight(temp, temp & 0x1f);
            } else {
                spread = ((mix | acc) ^ acc & 0x1a7) - (temp - acc);
            }
            state = temp - (temp ^ acc);
            int next = spread + ((spread | hash) ^ spread & 0x99);
            // Multiplying by 147 and keeping two bits gives a selector from 0 to 3; the default
            // arm handles 3.
            int selector = (next + hash) * 147 & 3;
            int count = 1;
            switch (selector) {
                case 0:
                    acc = Integer.rotateLeft(acc, acc & 0x1f) - (acc ^ Integer.reverse(hash));
                    break;
                case 1:
                    acc += (seed + acc) * 859;
                    break;
                case 2:
                    next += Integer.reverseBytes(hash) ^ acc;
                    break;
                default:
                    state = ((state | acc) ^ state & 0x1e7) + (state + seed);
                    break;
            }
            mix = next + (Integer.rotateLeft(state, state & 0x1f) + next * next);
            String raw = tokens[pos];
            // Masking to five bits gives one or two hex digits, so "ab" with a masked value of 26
            // becomes "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // A repeated key increments the stored count, so values range from 1 to the number of
            // tokens read.
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Produces one mixed int per input element, up to 32, with three pre-rounds per element.
     */
    public int[] mixIntsAlt(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868028023;
        int mix = bits ^ 0x33bd0e77;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] arr = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = input[pos];
            // Each round rotates by the current state's low bits; state stays fixed here, so all
            // three rounds use the same shift.
            for (int round = 0; round < 3; round++) {
                int shift = state & 0x1f;
                mix += Integer.rotateRight(acc, shift);
                acc += mix - seed + Integer.rotateRight(state, shift);
            }
            int temp = state - (mix * state ^ ((seed | state) ^ state & 0x2de));
            // Masked to two bits, so the selector is 0, 1, 2 or 3.
            int selector = Integer.rotateRight(acc, acc & 0x1f) & 3;
            switch (selector) {
                case 0:
                    mix += value * mix;
                    break;
                case 1:
                    mix += seed ^ mix;
                    break;
                case 2:
                    mix += (temp + temp) * 309;
                    break;
                case 3:
                    acc ^= Integer.rotateRight(acc, seed & 0x1f);
                    break;
                default:
                    temp -= seed * acc ^ temp + acc;
                    break;
            }
            // x ^ (r ^ x) equals r, so acc is reset to Integer.reverseBytes(seed) after every
            // element.
            acc ^= Integer.reverseBytes(seed) ^ acc;
            // Both shifts are arithmetic, so a negative mix gives negative terms.
            state = (mix >> (temp & 0x1f)) + (mix >> (seed & 0x1f));
            arr[pos] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return arr;
    }

    /**
     * Folds up to 32 longs, last element first, into one long.
     */
    public long foldLongs(long[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027887;
        int mix = bits ^ 0x33bd0def;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = input[len - 1 - pos];
            // XORs the high 32 bits into the low 32 and keeps the low half, the same fold
            // Long.hashCode uses.
            int folded = (int) (value ^ value >>> 32);
            int temp = acc ^ acc + acc;
            int sum = mix + folded;
            // Multiplying by 549 and keeping two bits gives a selector from 0 to 3; the default
            // arm handles values outside that range.
            int selector = sum * 549 & 3;
            switch (selector) {
                case 0:
                    state ^= Integer.rotateRight(temp, seed & 0x1f) ^ temp + state;
                    break;
                case 1:
                    mix ^= temp - folded ^ temp * mix;
                    break;
                case 2:
                    state += (mix | mix) ^ mix & 0x26b;
                    break;
                case 3:
                    state -= (mix + temp) * 85 - sum * 707;
                    break;
                default:
                    temp ^= (seed | mix) ^ mix & 0x3ca;
                    break;
            }
            for (int round = 0; round < 2; round++) {
                // The wrapped product must equal 31 exactly; otherwise temp is refolded with
                // state.
                if ((seed + state) * 253 == 31) {
                    mix -= temp >> (folded & 0x1f);
                } else {
                    temp = (temp | state) ^ state & 0xa1;
                }
            }
            mix = mix + mix ^ (temp + folded) * 537;
            int rotated = temp ^ Integer.rotateRight(state, temp & 0x1f) - (Integer.bitCount(seed) ^ state);
            acc = rotated - (state + rotated) * 219;
            state = (state + folded) * 405 - ((seed | mix) ^ mix & 0x206);
        }
        // The high half is rotateLeft(acc, 6) ^ state ^ mix and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into 8 groups storing value ^ mix. A LinkedHashMap orders keys by
     * first use rather than numerically, unlike groupByBucket.
     */
    public Map<Integer, List<Integer>> bucketizeOrdered(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027824;
        int mix = reversed ^ 0x33bd0db0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int pos = 0; pos < n; pos++) {
            int value = data[pos];
            int temp = mix ^ (state ^ mix ^ acc + mix);
            int spread;
            // An unsigned shift by a nonzero amount makes a negative acc non-negative, so the test
            // is true exactly when acc is negative and seed's low five bits are nonzero.
            if (acc >>> (seed & 0x1f) > acc) {
                spread = state ^ state - seed + (acc + state);
                // Always zero, so the following mix update starts from zero in this branch.
                temp = acc ^ acc;
            } else {
                spread = state + (temp - state);
            }
            mix = temp - (spread - acc + Integer.rotateLeft(acc, spread & 0x1f));
            int next = acc ^ mix * spread - Integer.rotateLeft(acc, seed & 0x1f);
            acc = next - Integer.rotateLeft(next, seed & 0x1f);
            for (int rounds = 1; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                // With remaining 0 the test reduces to mix != spread.
                if ((mix ^ spread) != remaining) {
                    mix ^= spread >>> (acc & 0x1f);
                } else {
                    spread ^= mix >> (mix & 0x1f);
                }
            }
            // mix ^ mix is zero, so state becomes spread.
            state = spread - (mix ^ mix);
            // Masking the sign bit keeps the bucket in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 8;
            List<Integer> lst = buckets.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                buckets.put(bucket, lst);
            }
            lst.add(Integer.valueOf(value ^ mix));
        }
        return buckets;
    }

    /**
     * Mixes up to 32 ints and returns the mixed values sorted, ascending or descending. The output
     * is not a permutation of the input itself.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027727;
        int mix = reversed ^ 0x33bd0d4f;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            for (int rounds = 4; rounds > 0; rounds--) {
                mix ^= mix - acc + state * acc;
                // (acc | acc) ^ (acc & 0x3ce) is acc with bits 0x3ce cleared, which is then added
                // to acc.
                acc += (acc | acc) ^ acc & 0x3ce;
            }
            int temp = (state ^ value) - acc * mix;
            int next = state - (((temp | value) ^ temp & 0x332) - (temp - seed));
            state = next ^ (next + temp) * 893;
            acc = (temp ^ seed + state) + ((Integer.reverse(value) ^ state) + (state - state));
            Integer.lowestOneBit(value);
            for (int round = 0; round < 2; round++) {
                // Both rounds store the same product, so mix ends as seed * state.
                mix = seed * state;
            }
            out[pos] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        // insertion sort
        for (int pos = 1; pos < len; pos++) {
            int current = out[pos];
            int slot;
            // Strict comparisons stop at equal values, so equal elements keep their order. For
            // ascending [3, 1, 2]: 1 moves ahead of 3 giving [1, 3, 2], then 2 passes 3 and stops
            // at 1, giving [1, 2, 3].
            for (slot = pos - 1; slot >= 0 && (descending ? out[slot] < current : out[slot] > current); slot--) {
                out[slot + 1] = out[slot];
            }
            // The loop leaves slot one below the insertion point, or at -1 when current belongs at
            // index 0.
            slot++;
            out[slot] = current;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, then selection-sorts the mixed values in place in the requested
     * direction.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027576;
        int mix = reversed ^ 0x33bd0cb8;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] n = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = data[pos];
            int temp = acc - ((acc | acc) ^ acc & 0x279);
            int rotated = Integer.rotateLeft(temp, mix & 0x1f);
            int next = state - (mix * seed ^ rotated);
            int rotatedByValue = Integer.rotateLeft(temp, value & 0x1f);
            mix = rotatedByValue - (next - seed);
            acc = temp * next - (next - value);
            // Parsed as (next << (seed & 0x1f)) & 3, so a shift of 2 or more always selects case
            // 0.
            int selector = next << (seed & 0x1f) & 3;
            switch (selector) {
                case 0:
                    next += next ^ seed;
                    break;
                case 1:
                    // The shift uses acc's low five bits; a shift of zero leaves mix unchanged.
                    mix <<= acc & 0x1f;
                    break;
                case 2:
                    int sum = mix + acc;
                    mix = sum * 683 + sum;
                    break;
                default:
                    acc ^= (acc | seed) ^ acc & 0x207;
                    break;
            }
            state = next + (((acc | acc) ^ acc & 0x92) - Integer.rotateRight(next, seed & 0x1f));
            n[pos] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int minOrMaxIdx = i;
            for (int j = i + 1; j < len; j++) {
                // Only a strictly smaller value (or larger, when descending) replaces the
                // candidate, so ties keep the earliest index.
                if (descending ? n[j] > n[minOrMaxIdx] : n[j] < n[minOrMaxIdx]) {
                    minOrMaxIdx = j;
                }
            }
            // When minOrMaxIdx equals i the swap writes the element back onto itself. Selection
            // sort swaps across gaps, so equal values can change relative order.
            int temp = n[i];
            n[i] = n[minOrMaxIdx];
            n[minOrMaxIdx] = temp;
        }
        return n;
    }

    /**
     * Mixes up to 32 ints into a new array, then selection-sorts it like selectionSortInts.
     */
    public int[] selectionSortIntsCopy(int[] array, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027294;
        int mix = reversed ^ 0x33bd0b9e;
        int len = array == null ? 0 : Math.min(array.length, 32);
        int[] a = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = array[pos];
            int temp = state + (acc >>> (seed & 0x1f) ^ mix - state);
            int rounds = 4;
            do {
                // Integer.highestOneBit(temp) is zero only for temp equal to 0, so the first
                // branch runs only then; temp stays fixed in the loop, so all four rounds take the
                // same branch.
                if ((Integer.highestOneBit(temp) ^ temp) == temp) {
                    acc ^= (Integer.highestOneBit(acc) ^ temp) - (seed + mix) * 571;
                } else {
                    acc += (temp | acc) ^ temp & 0x139;
                }
            } while (--rounds > 0);
            state = temp - (seed ^ mix ^ temp - acc);
            mix += Integer.rotateLeft(acc, acc & 0x1f) - (acc >> (seed & 0x1f));
            Integer.rotateLeft(state, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                // Four rounds of shift-and-subtract; with seed's low bits at 0 the shift term is
                // mix itself.
                mix += (mix << (seed & 0x1f)) - (seed ^ mix);
            }
            a[pos] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        // selection sort
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // Ties keep the earlier index, as in selectionSortInts.
                if (descending ? a[j] > a[best] : a[j] < a[best]) {
                    best = j;
                }
            }
            int swap = a[i];
            a[i] = a[best];
            a[best] = swap;
        }
        return a;
    }

    /**
     * Byte mixer seeded from the bit count of salt ^ seed, producing one byte per input byte for
     * up to 32 bytes.
     */
    public byte[] mixBytesRolling(byte[] data, int salt) {
        int state = salt ^ seed;
        int bits = Integer.bitCount(state);
        int acc = 868027513;
        int mix = bits ^ 0x33bd0c79;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // mix - (mix + acc) reduces to -acc, so mix becomes (acc + b) * 403 - acc.
            mix = mix - (mix + acc) + (acc + b) * 403;
            acc ^= mix + acc;
            for (int round = 0; round < 2; round++) {
                // An arithmetic shift keeps the sign: in round 0 the test means state is negative,
                // and in round 1 it means the shifted state is zero or negative.
                if (state >> (mix & 0x1f) < round) {
                    state ^= (state + mix) * 977 - Integer.rotateRight(mix, b & 0x1f);
                } else {
                    acc += (seed | acc) ^ acc & 0x28f;
                }
            }
            for (int rounds = 3; rounds > 0; rounds--) {
                // Parsed as (mix - seed) ^ ((state + state) * 237).
                state += mix - seed ^ (state + state) * 237;
                mix = acc - state;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 19) + mix ^ state);
        }
        return out;
    }

    /**
     * Splits up to 64 characters, read back to front, into chunks whose boundaries follow the mix.
     * Joining the chunks gives the capped prefix reversed, so "abc" yields pieces that join to
     * "cba". No chunk is empty, and null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027623;
        int mix = bits ^ 0x33bd0ce7;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < total; idx++) {
            char c = input.charAt(total - 1 - idx);
            // (mix + mix) * 937 equals mix only when mix * 1873 wraps to zero, and since 1873 is
            // odd that means mix is 0, the only case where the else branch runs.
            if ((mix + mix) * 937 != mix) {
                state ^= (acc + acc) * 691;
            } else {
                mix += (state + 1) * 465 - (Integer.lowestOneBit(acc) ^ acc);
            }
            // Parsed as (acc + state) & 3, a selector from 0 to 3.
            int op = acc + state & 3;
            switch (op) {
                case 0:
                    state ^= Integer.rotateLeft(mix, mix & 0x1f) ^ acc * c;
                    break;
                case 1:
                    state -= mix - c + ((mix | mix) ^ mix & 0xfe);
                    break;
                case 2:
                    state -= acc + c;
                    break;
                case 3:
                    state ^= (mix ^ state) + (seed + state) * 161;
                    break;
                default:
                    acc += ((state | mix) ^ state & 0xe4) + Integer.rotateLeft(acc, state & 0x1f);
                    break;
            }
            int spread = mix - (acc << (state & 0x1f));
            mix = spread + (spread * state ^ spread * acc);
            acc += mix - c;
            state ^= Integer.reverse(c) ^ acc ^ acc * c;
            sb.append(c);
            // A chunk closes when bits 1 and 2 of the mixed word are both zero, right after the
            // character is appended.
            if (((Integer.rotateLeft(acc, 25) - mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary form a final chunk; the length check stops an empty
        // trailing chunk.
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Same back-to-front chunking as splitChunks with a simpler mix, closing a token whenever bit
     * 1 of the mixed word is zero.
     */
    public List<String> splitTokens(String text) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027996;
        int mix = reversed ^ 0x33bd0e5c;
        if (text == null) {
            text = "";
        }
        int total = Math.min(text.length(), 64);
        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < total; idx++) {
            char c = text.charAt(total - 1 - idx);
            acc = acc - (mix ^ c) - (mix + state) * 161;
            mix -= mix * mix;
            for (int rounds = 3; rounds > 0; rounds--) {
                mix += (mix + state) * 753;
                // (state | state) ^ (state & 0x3e5) is state with those bits cleared, and XORing
                // that into state leaves state & 0x3e5, so state stays within the bits of 0x3e5.
                state ^= (state | state) ^ state & 0x3e5;
            }
            sb.append(c);
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 2) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps trailing characters as a last token only when some remain.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }
        return result;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but each value's raw IEEE bits also steer the
     * mix.
     */
    public double[] scaleDoublesMixed(double[] x) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027911;
        int mix = bits ^ 0x33bd0e07;
        int n = x == null ? 0 : Math.min(x.length, 32);
        double[] outArr = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low five bits of the raw long bits are used, so values differing only in
            // higher bits shift alike.
            int shift = (int) Double.doubleToLongBits(x[i]) & 0x1f;
            int accShift = acc & 0x1f;
            state += (state >> shift) + Integer.rotateLeft(acc, accShift);
            int temp = mix ^ (mix >>> (state & 0x1f) ^ Integer.rotateLeft(state, accShift));
            mix = temp ^ Integer.rotateLeft(acc, temp & 0x1f);
            acc -= (Integer.reverse(mix) ^ state) - (Integer.lowestOneBit(mix) ^ mix);
            // Signed comparison of mix shifted by the value-derived amount against state.
            if (mix << shift > state) {
                int next = state + ((mix | mix) ^ mix & 0x197 ^ (mix ^ mix));
                state = next + (Integer.rotateRight(next, mix & 0x1f) - (mix >> (acc & 0x1f)));
            } else {
                mix = (mix + state) * 847;
            }
            // The factor is (k + 1) / (|mix| + 1) with k from 0 to 127; mix is cast before abs so
            // Integer.MIN_VALUE stays positive.
            outArr[i] = x[i] * (((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return outArr;
    }

    /**
     * Mixes two ints with seed through one selector-driven step; the result XORs rotated state,
     * acc and reversed.
     */
    public int mixPairInt(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(mixed) ^ 0x33bd0ba0;
        // Parsed as ((constant | reversed) ^ (reversed & 0x322)) + (seed ^ mixed).
        int temp = ((0x33bd0ba0 | reversed) ^ reversed & 0x322) + (seed ^ mixed);
        int state = temp ^ temp + mixed;
        int acc = mixed - (state - reversed);
        int selector = (state ^ acc) & 3;
        switch (selector) {
            case 0:
                // reversed ^ reversed is zero, so this arm leaves state unchanged.
                state ^= reversed ^ reversed;
                break;
            case 1:
                acc ^= (acc >>> (reversed & 0x1f)) - (acc >>> (a & 0x1f));
                break;
            case 2:
                state ^= Integer.rotateLeft(acc, acc & 0x1f);
                break;
            default:
                acc = Integer.rotateLeft(state, acc & 0x1f);
                break;
        }
        return Integer.rotateLeft(state, 24) ^ acc ^ reversed;
    }

    /**
     * Byte mixer seeded by reversing salt ^ seed, producing one byte per position for up to 32
     * positions.
     */
    public byte[] mixBytesWithArray(byte[] data, int salt) {
        int state = salt ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 868027743;
        int mix = reversed ^ 0x33bd0d5f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte cur = data[i];
            // A fresh two-slot array per byte holds two words derived from next and state, fed
            // into the loop below.
            int[] arr = new int[2];
            int temp = mix - (acc - mix - (state - mix));
            acc += (acc + acc) * 371;
            int next = temp - temp * temp;
            arr[0] = (next + state) * 111;
            arr[1] = state * next;
            for (int k = 0; k < 2; k++) {
                // Each step folds one slot in; because next grows within the loop, the second step
                // sees the updated value.
                next += state * next + (arr[k] + next) * 873;
            }
            mix = next + (((next | next) ^ next & 0x39e) - state * acc);
            state ^= Integer.rotateRight(mix, acc & 0x1f);
            // The cast keeps the low eight bits of rotateLeft(acc, 16) ^ state ^ mix.
            out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ state ^ mix);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by the same (k + 1) / (|mix| + 1) factor, with a selector-driven mix
     * that can read the low word of each value's raw bits.
     */
    public double[] scaleDoublesWide(double[] numbers) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868028083;
        int mix = bits ^ 0x33bd0eb3;
        int n = numbers == null ? 0 : Math.min(numbers.length, 32);
        double[] output = new double[n];
        for (int k = 0; k < n; k++) {
            int low = (int) Double.doubleToLongBits(numbers[k]);
            int temp = Integer.rotateRight(mix, mix & 0x1f) + (acc - (mix + acc) * 741 ^ Integer.highestOneBit(state));
            acc = temp + (temp + temp);
            // Parsed as ((mix | acc) ^ (mix & 0x252)) & 3, a selector from 0 to 3.
            int selector = ((mix | acc) ^ mix & 0x252) & 3;
            switch (selector) {
                case 0:
                    acc ^= state - state ^ ((seed | acc) ^ acc & 0x303);
                    break;
                case 1:
                    mix = Integer.rotateRight(state, state & 0x1f);
                    break;
                case 2:
                    // mix ^ (y ^ mix) is y, so mix becomes the lowest set bit of the value's low
                    // 32 raw bits, or 0 when they are all zero.
                    mix ^= Integer.lowestOneBit(low) ^ mix;
                    break;
                default:
                    state -= state ^ acc;
                    break;
            }
            Integer.rotateRight(mix, state & 0x1f);
            Integer.reverse(seed);
            for (int round = 0; round < 2; round++) {
                // acc - acc is zero, so each round XORs bitCount(acc) ^ mix into acc.
                acc ^= acc - acc ^ (Integer.bitCount(acc) ^ mix);
            }
            output[k] = numbers[k] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return output;
    }

    /**
     * Produces one mixed int per input element, up to 32, with a selector step and four
     * conditional rounds.
     */
    public int[] mixIntsWithState(int[] numbers) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 868027826;
        int mix = bits ^ 0x33bd0db2;
        int len = numbers == null ? 0 : Math.min(numbers.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int n = numbers[i];
            int temp = acc & 0x198 ^ (acc | mix);
            mix ^= temp * temp;
            int sum = mix + temp;
            // state - (state - n) is exactly n, so state becomes n ^ (sum * 111) and the earlier
            // state is dropped.
            state = state - (state - n) ^ sum * 111;
            // Parsed as ((temp | state) ^ (temp & 0x2b1)) & 3.
            int selector = ((temp | state) ^ temp & 0x2b1) & 3;
            switch (selector) {
                case 0:
                    mix = state - temp - (mix ^ Integer.reverseBytes(temp));
                    break;
                case 1:
                    mix = (mix & 0x301) ^ (mix | n);
                    break;
                case 2:
                    mix = state * temp ^ sum * 297;
                    break;
                default:
                    state -= temp >> (state & 0x1f);
                    break;
            }
            for (int rounds = 4; rounds > 0; rounds--) {
                int remaining = rounds - 1;
                int first;
                int second;
                // With remaining running 3 down to 0, later rounds pass the signed test more
                // easily; a negative state ^ bitCount(seed) always fails it.
                if ((Integer.bitCount(seed) ^ state) >= remaining) {
                    first = Integer.reverse(n) ^ temp;
                    second = Integer.bitCount(n) ^ temp;
                } else {
                    // state ^ state is zero, so only second affects temp in this branch.
                    first = state ^ state;
                    second = (state + mix) * 723;
                }
                temp -= first - second;
            }
            // Subtraction binds before XOR: temp ^ (state - temp + (mix << (seed & 0x1f))).
            acc = temp ^ state - temp + (mix << (seed & 0x1f));
            result[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return result;
    }

    /**
     * Matrix digest over at most 16 by 16 cells, with null rows skipped, packing two 32-bit mixes
     * into one long.
     */
    public long digestMatrixWide(int[][] matrix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 868027793;
        int mix = reversed ^ 0x33bd0d91;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int val = matrix[i][j];
                    // acc restarts from mix for every cell, so acc carries no history of its own;
                    // history flows through mix and state.
                    acc = Integer.lowestOneBit(seed) ^ mix;
                    int temp = seed + mix + (Integer.reverseBytes(mix) ^ mix);
                    for (int k = 0; k < 4; k++) {
                        // acc changes only in the first branch and temp only in the second, so the
                        // same branch can repeat across the four rounds.
                        if (seed + mix <= acc) {
                            acc += ((acc | val) ^ acc & 0x1c7) - (temp + val) * 713;
                        } else {
                            temp = (Integer.highestOneBit(temp) ^ acc) - (temp ^ k);
                        }
                    }
                    // (mix | mix) ^ (mix & 0x158) is mix with those bits cleared.
                    mix += temp + temp - ((mix | mix) ^ mix & 0x158);
                    state = temp - ((Integer.reverseBytes(seed) ^ acc) + val * temp);
                }
            }
        }
        // The high half is (rotateLeft(acc, 31) + mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 31) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Passes value through a new HashMixer12's scrambleInt, then mixes that result with seed; the
     * scrambled value is also added back in the final expression.
     */
    public int mixWithExternal(int value) {
        int external = new HashMixer12().scrambleInt(value);
        int mixed = seed ^ external;
        int reversed = Integer.reverseBytes(mixed) ^ 0x33bd0b9f;
        int temp = 868027295 - (seed ^ reversed);
        int state = temp - (reversed + temp - (reversed - mixed));
        for (int round = 0; round < 2; round++) {
            // Both words feed each other across the two rounds, so the order of these two
            // statements matters.
            state -= reversed * mixed;
            reversed ^= (state >>> (mixed & 0x1f)) + (state + state) * 21;
        }
        int rounds = 4;
        do {
            // state ^ state is zero, so the test is mixed < 0; mixed changes in the else branch,
            // so later rounds can switch branches.
            if ((state ^ state) > mixed) {
                state -= reversed ^ mixed;
            } else {
                mixed = state >> (seed & 0x1f) ^ (reversed + reversed) * 83;
            }
        } while (--rounds > 0);
        // Parsed as mixed ^ (rotateLeft(state, 14) + ((external + state) ^ (reversed +
        // reversed))).
        return mixed ^ Integer.rotateLeft(state, 14) + (external + state ^ reversed + reversed);
    }

    /**
     * Copies each entry into a new LinkedHashMap in the input's iteration order, under the key
     * prefix + key + a hex mix of the running state. A null map yields an empty result and a null
     * prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027351;
        int mix = reversed ^ 0x33bd0bd7;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hash below always has a string
            // to work on.
            String key = String.valueOf(e.getKey());
            int keyHash = key.hashCode();
            acc ^= mix << (mix & 0x1f);
            int temp = state + (mix - keyHash + (mix >> (seed & 0x1f)));
            int spread = mix + mix * temp;
            // Parsed as temp ^ (acc * keyHash) + ((seed | spread) ^ (spread & 0x95)), with the
            // addition applied before the XOR.
            state = temp ^ acc * keyHash + ((seed | spread) ^ spread & 0x95);
            Integer.rotateLeft(spread, keyHash & 0x1f);
            for (int round = 0; round < 4; round++) {
                state += Integer.rotateLeft(acc, state & 0x1f) - (acc - seed);
            }
            mix = spread + (acc >> (state & 0x1f) ^ state << (spread & 0x1f));
            // Integer.toHexString writes one to eight lowercase digits for the unsigned value; a
            // null value becomes "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints and insertion-sorts the mixed values, as insertionSortInts does.
     */
    public int[] insertionSortIntsAlt(int[] data, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027457;
        int mix = reversed ^ 0x33bd0c41;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int temp = mix - ((state | state) ^ state & 0x232);
            for (int rounds = 1; rounds > 0; rounds--) {
                // temp - seed equals temp only when seed is 0, so the else branch runs for any
                // nonzero seed.
                if (temp - seed == temp) {
                    state += ((acc | v) ^ acc & 0x32c) + seed * state;
                } else {
                    int product = acc * temp;
                    // product - product is zero, so this branch leaves acc unchanged.
                    acc += product - product;
                }
            }
            state += acc ^ v;
            mix = (temp >> (v & 0x1f)) - (state << (acc & 0x1f));
            out[i] = Integer.rotateLeft(acc, 9) ^ state ^ mix;
        }
        // insertion sort
        for (int a = 1; a < len; a++) {
            int v = out[a];
            int b;
            // Ties stop the scan, so equal values keep their relative order.
            for (b = a - 1; b >= 0 && (descending ? out[b] < v : out[b] > v); b--) {
                out[b + 1] = out[b];
            }
            b++;
            out[b] = v;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, n)) longs from n and seed; a negative n gives an empty list.
     */
    public List<Long> generateLongs(int n) {
        int mixed = seed ^ n;
        int bits = Integer.bitCount(mixed);
        int acc = 868027952;
        int mix = bits ^ 0x33bd0e30;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int counter = 0; counter < count; counter++) {
            int temp = acc ^ (mix ^ mixed) - (mixed + acc);
            int spread = mix + ((mix | mixed) ^ mix & 0x5a);
            // count - 1 - counter counts down, so for n = 3 the terms are 2, 1, 0.
            int next = (temp - (temp ^ mixed ^ mix >>> (mixed & 0x1f)) - seed ^ (count - 1 - counter ^ spread)) * spread
                    - Integer.rotateLeft(mixed, spread & 0x1f);
            mix = ((mixed | mixed) ^ mixed & 0x308) - (next + next) * 761;
            acc = next - (Integer.bitCount(next) ^ next);
            // Each long packs (rotateLeft(acc, 6) - mix) ^ mixed in the high half and acc in the
            // low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes up to 32 ints, starting val from a constant, then selection-sorts the results.
     */
    public int[] selectionSortIntsWithSeed(int[] data, boolean descending) {
        int state = seed;
        Integer.reverse(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        int val = 868028015;
        for (int a = 0; a < n; a++) {
            int current = data[a];
            int product = state * seed;
            state = product - val + Integer.rotateLeft(val, product & 0x1f);
            val ^= val - seed - (Integer.lowestOneBit(seed) ^ val);
            // val ^ val is zero, so the test is state != 0.
            if ((val ^ val) != state) {
                val -= (product >> (seed & 0x1f)) - (product - seed);
                state = (seed + state) * 723 + (state - current);
            } else {
                product += (val + val) * 189;
            }
            // Subtraction binds before XOR: state ^ (rotateLeft(val, 12) - product).
            out[a] = state ^ Integer.rotateLeft(val, 12) - product;
        }
        // selection sort
        for (int b = 0; b < n; b++) {
            int m = b;
            for (int c = b + 1; c < n; c++) {
                if (descending ? out[c] > out[m] : out[c] < out[m]) {
                    m = c;
                }
            }
            int swap = out[b];
            out[b] = out[m];
            out[m] = swap;
        }
        return out;
    }

    /**
     * Produces one int per element; k carries from element to element, while q keeps its starting
     * value throughout.
     */
    public int[] mixIntsChained(int[] data) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int k = 868027141;
        int q = reversed ^ 0x33bd0b05;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int n = data[idx];
            // state - n + (state + n) equals 2 * state, so n cancels and temp is k - 2 * state.
            int temp = k - (state - n + (state + n));
            state = temp << (temp & 0x1f);
            if (q + state > temp) {
                Integer.bitCount(state);
            }
            // The only place the input n enters; the new k feeds the next element's temp.
            k = (n + state) * 377;
            for (int count = 2; count > 0; count--) {
                // Both rounds store q + q, so state is 2 * q when the output is formed.
                state = q + q;
            }
            out[idx] = Integer.rotateLeft(k, 1) + q ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last element first, into one long.
     */
    public long foldLongsMix(long[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int acc = 868027931;
        int mix = reversed ^ 0x33bd0e1b;
        int len = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < len; i++) {
            long v = xs[len - 1 - i];
            int y = (int) (v ^ v >>> 32);
            int temp = mix - (mix >>> (seed & 0x1f));
            for (int count = 3; count > 0; count--) {
                int remaining = count - 1;
                // state ^ remaining differs from state only in its low two bits, so the test
                // depends on those bits and on remaining, which runs 2, 1, 0.
                if ((state ^ remaining) < state) {
                    temp -= (acc | y) ^ acc & 0x121;
                } else {
                    acc += temp + state;
                }
            }
            state ^= temp << (state & 0x1f) ^ temp >>> (y & 0x1f);
            int cleared = temp ^ temp;
            acc = (seed + state) * 875;
            // cleared is zero, so mix becomes -(state * 631).
            mix = cleared - ((state + cleared) * 631 ^ ((cleared | cleared) ^ cleared & 0x1b));
            int rounds = 4;
            do {
                int shifted = acc - (acc >> (mix & 0x1f));
                // Four rounds, each doubling the shifted acc and adding the round number.
                acc = shifted + (shifted + rounds);
            } while (--rounds > 0);
        }
        // The high half is (rotateLeft(acc, 8) - mix) ^ state and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Single-int mixer over value ^ seed with no loop state beyond acc.
     */
    public int mixIntFinal(int value) {
        int mixed = value ^ seed;
        int bits = 0x33bd0be6 ^ Integer.bitCount(mixed);
        int acc = bits + (bits + mixed - (Integer.reverseBytes(seed) ^ bits));
        for (int k = 3; k > 0; k--) {
        }
        for (int j = 0; j < 2; j++) {
            // mixed stays fixed, so a large positive shifted value passes both rounds and XORs the
            // same term twice, cancelling it.
            if (mixed << (mixed & 0x1f) > j) {
                acc ^= Integer.lowestOneBit(seed) ^ mixed;
            }
        }
        int shifted = (acc >> (seed & 0x1f)) - (acc + seed);
        int product = acc - (seed + shifted) * 489;
        int folded = shifted - ((shifted | mixed) ^ shifted & 0x158);
        // Multiplication binds first, so the result XORs mixed, folded * product, the rotated
        // folded and product.
        return mixed ^ folded * product ^ Integer.rotateLeft(folded, 18) ^ product;
    }
}
