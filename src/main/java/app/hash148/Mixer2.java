/*
 * Deterministic bit-mixing routines that turn ints, longs, bytes, doubles, strings, arrays and
 * string maps into hash values, encoded strings, chunk lists, bucket counts, sorted arrays, match
 * indices and keyed maps. Each method seeds local registers (usually acc, round and mix) from the
 * state field, often combined with an argument such as a seed, key or pair of ints. It then folds
 * each input element into those registers and builds its result from them. No method assigns state
 * or keeps data between calls, so the same state and arguments always give the same result, and
 * changing state changes every result. Inputs are capped at 32 array elements, 64 characters or 16
 * by 16 matrix cells, and null texts, arrays and maps count as empty.
 */
package app.hash148;

import app.hash8.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer2 {

    /**
     * Set once by the constructor; being final, it cannot change for the life of the instance.
     */
    public final long salt;
    /**
     * Shared seed read by every method, often several times per element. No method assigns it, so
     * it changes only when a caller writes this public field, and results computed before and
     * after such a write are not comparable.
     */
    public int state = 39095;

    public Mixer2() {
        salt = 849266974L;
    }

    /**
     * Returns one long per input element, at most 32. Each element is the running difference acc64
     * after that element, so out[i] depends on every earlier value as well as on values[i].
     */
    public long[] mixLongs(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267966;
        int mix = reversed ^ 0x329eccfe;
        int i = 0;
        int limit;
        // A null array gives limit 0 and an empty result; an array of 40 ints yields 32 longs, and
        // elements beyond index 31 never affect the output.
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long acc64 = 0L;
        for (; i < limit; i++) {
            int value = values[i];
            int base = this.state;
            // Under Java precedence, & and + bind before ^, so this adds ((mix | base) ^ (mix &
            // 0x1dd)) ^ (acc + base) to acc, with int wraparound.
            acc += (mix | base) ^ mix & 0x1dd ^ acc + base;
            mix -= Integer.lowestOneBit(base) ^ mix;
            for (int rounds = 3; rounds-- > 0;) {
                int current = this.state;
                // The test runs on wrapped int arithmetic. With acc = 10 and state 39095, 10 -
                // 39095 = -39085 < 10 holds; with acc just above Integer.MIN_VALUE the subtraction
                // wraps to a large positive number and the else branch runs.
                if (acc - current < acc) {
                    acc -= acc - mix + Integer.rotateRight(round, acc & 0x1f);
                } else {
                    mix = (current + round) * 455;
                }
            }
            round ^= (round + mix) * 79 ^ (mix ^ acc ^ value);
            // The packed value has rotateLeft(round, 2) ^ acc ^ mix in its high 32 bits and round,
            // read as unsigned, in its low 32 bits. Subtracting it from acc64 wraps silently on
            // long overflow.
            acc64 -= (long) (Integer.rotateLeft(round, 2) ^ acc ^ mix) << 32 ^ round & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text, in order, into consecutive chunks. After each
     * character is appended, the mixed registers decide whether the chunk ends there. Joining the
     * chunks gives back the processed prefix. An empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267834;
        int mix = reversed ^ 0x329ecc7a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // The registers carry over from character to character, so where a chunk ends depends on
        // all earlier characters as well as the current one.
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            round = (round + acc) * 303;
            for (int r = 0; r < 4; r++) {
                mix ^= (acc | round) ^ acc & 0x3aa;
            }
            acc -= round + mix;
            mix ^= ((this.state | acc) ^ acc & 0x309) - (acc << (acc & 0x1f));
            sb.append(c);
            // The chunk ends when the two lowest bits of the mixed value are both zero. The
            // character is appended before the test, so no emitted chunk is empty.
            if (((Integer.rotateLeft(round, 9) ^ acc ^ mix) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Only a non-empty leftover is added, so the list never holds an empty string.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes at most the first 64 characters of text, visiting them from the last to the first.
     * The registers start from seed ^ state, so the same text gives different hashes for different
     * seeds.
     */
    public int hashStringSeeded(String text, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267861;
        int mix = reversed ^ 0x329ecc95;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // The index runs backwards over the capped prefix. For a 70-character text it reads
            // positions 63 down to 0 and ignores 64 to 69.
            char c = text.charAt(limit - 1 - i);
            int step = acc - (round - round) - (state + mix);
            int rounds = 3;
            do {
                // The character picks the shift amount, c & 0x1f from 0 to 31; 'A' (65) shifts by
                // 1. The do-while body runs three times per character.
                step += (step << (c & 0x1f)) - (Integer.highestOneBit(state) ^ round);
                mix += step ^ mix;
            } while (--rounds > 0);
            round += mix << (mix & 0x1f);
            acc = step + (Integer.bitCount(step) ^ step);
            mix += Integer.rotateLeft(round, round & 0x1f);
        }
        // Under Java precedence this is (rotateLeft(round, 8) - mix) ^ acc, so the last char's
        // round, mix and acc all reach the result.
        return Integer.rotateLeft(round, 8) - mix ^ acc;
    }

    /**
     * Encodes each of the first 64 characters into one output character, so the output length is
     * min(text.length(), 64), and output position i belongs to input position i.
     */
    public String encodeChars(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267382;
        int mix = reversed ^ 0x329ecab6;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            // By precedence, the shift and the product are computed first. The expression is round
            // ^ ((mix >>> (mix & 0x1f)) - (round + c) * 61).
            int step = round ^ (mix >>> (mix & 0x1f)) - (round + c) * 61;
            int folded = mix ^ step;
            int base = acc - (folded ^ folded);
            for (int r = 2; r-- > 0;) {
                if ((step ^ step) <= step) {
                    step += this.state ^ base;
                } else {
                    mix -= Integer.rotateLeft(step, step & 0x1f) - Integer.rotateRight(step, mix & 0x1f);
                }
            }
            int delta = base - (step + c);
            acc = mix + mix;
            // Signed comparison of the wrapped product acc * 575 with step. Overflow of the
            // product can flip the outcome either way.
            if (acc * 575 > step) {
                step ^= (step >> (c & 0x1f)) + (mix - delta);
            }
            round = (Integer.reverse(step) ^ acc) - (step ^ Integer.reverseBytes(acc));
            // Masking with 0x3f gives 0 to 63. Adding 32 maps that to the printable range 32 to
            // 95: 0 becomes a space and 63 becomes an underscore.
            raw.append((char) (((Integer.rotateLeft(round, 14) - mix ^ acc) & 0x3f) + 32));
        }
        return raw.toString();
    }

    /**
     * Spreads the first 64 characters, read last to first, over 15 counters. Each character adds
     * between 1 and 4 to exactly one counter, so the counters sum to between limit and 4 * limit.
     * An empty text gives 15 zeros.
     */
    public int[] countBuckets(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267527;
        int mix = reversed ^ 0x329ecb47;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int step = round ^ round * c - acc * acc;
            int base = this.state;
            // Shifts bind before &, so op is the two bits of acc starting at position state &
            // 0x1f. With state 39095 that position is 23, so bits 23 and 24 choose the branch.
            int op = acc >>> (base & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            acc -= mix - step + (acc ^ mix);
                        }
                    } else {
                        acc += mix * c - (acc >>> (step & 0x1f));
                    }
                } else {
                    mix = mix * step ^ step + base;
                }
            } else {
                mix -= acc << (step & 0x1f);
            }
            int folded = mix + mix - (Integer.highestOneBit(acc) ^ mix);
            // Precedence gives folded ^ ((acc * c) - (acc + folded) * 107), all with int
            // wraparound.
            round = folded ^ acc * c - (acc + folded) * 107;
            if ((mix ^ c) != round) {
                acc -= round << (this.state & 0x1f);
                round += round - acc;
            } else {
                mix ^= acc << (round & 0x1f);
            }
            mix = (mix + round) * 473 ^ acc + c;
            acc -= mix << (c & 0x1f);
            // Clearing the sign bit before % 15 keeps the index in 0..14. For example, a mixed
            // value of -1 becomes 2147483647, which lands in bucket 7. The increment (mix & 3) + 1
            // is 1 to 4 even when mix is negative.
            buckets[((Integer.rotateLeft(round, 12) ^ acc ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints to 32 ints. acc, round and mix carry from one element to the next, so
     * out[i] depends on values[0..i], not on values[i] alone.
     */
    public int[] mixInts(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267032;
        int mix = reversed ^ 0x329ec958;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = acc ^ this.state * round;
            int rounds = 2;
            do {
                int shifted = round >>> (step & 0x1f);
                step = (shifted + shifted) * 963;
            } while (--rounds > 0);
            // Precedence makes this (round - step) ^ (round - mix) ^ mix ^ value. It is the only
            // step that feeds the input value into the registers.
            int folded = round - step ^ round - mix ^ mix ^ value;
            acc = (this.state + folded) * 725 + (round - round);
            for (int j = 0; j < 2; j++) {
                round += Integer.lowestOneBit(folded) ^ acc;
            }
            round += Integer.rotateRight(round, acc & 0x1f);
            mix = folded ^ Integer.rotateLeft(folded, this.state & 0x1f);
            // Evaluated as (rotateLeft(round, 4) + mix) ^ acc.
            out[i] = Integer.rotateLeft(round, 4) + mix ^ acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, from registers seeded with seed ^ state. A
     * null input gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int seed) {
        int acc = seed ^ state;
        int mix = Integer.bitCount(acc) ^ 0x329ecc3e;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int step = mix ^ Integer.rotateLeft(mix, 30) + (849267774 + mix);
            int folded = step - (Integer.lowestOneBit(step) ^ acc ^ Integer.rotateRight(step, step & 0x1f));
            // The branch depends only on how many bits of acc are set, so two acc values with the
            // same bit count take the same branch.
            int op = (Integer.bitCount(acc) ^ 0x329ecc3e) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        acc -= op != 3 ? (folded >> (b & 0x1f)) - (Integer.highestOneBit(folded) ^ 0x329ecc3e)
                                : (state | acc) ^ acc & 0x3a8;
                    } else {
                        acc ^= (849267774 + acc) * 35;
                    }
                } else {
                    folded ^= acc + acc;
                }
            } else {
                folded += (state | folded) ^ folded & 0x84;
            }
            // The parenthesised shift-plus-product is added to folded before the XOR with the
            // constant is applied.
            mix = folded + ((acc << (folded & 0x1f)) + acc * folded) ^ 0x329ecc3e;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(849267774, 27) + mix ^ acc);
        }
        return out;
    }

    /**
     * Mixes each of up to 32 values into a new int, then sorts those mixed ints. The result holds
     * mixed values in sorted order, not the inputs, and its positions no longer match input
     * positions.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267878;
        int mix = reversed ^ 0x329ecca6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            // Precedence gives acc ^= (round * value) - (mix >> (round & 0x1f)). The shift is
            // arithmetic, so a negative mix shifts in ones.
            acc ^= round * value - (mix >> (round & 0x1f));
            int step = (round ^ round << (acc & 0x1f)) - ((acc ^ value) + (acc >> (value & 0x1f)));
            Integer.rotateRight(mix, this.state & 0x1f);
            for (int r = 0; r < 3; r++) {
                int base = this.state;
                mix ^= ((acc | base) ^ acc & 0x1ca) + (Integer.highestOneBit(base) ^ mix);
            }
            round = step + (((step | step) ^ step & 0xfc) - (step >>> (step & 0x1f)));
            int product = acc * round;
            // Signed test on the wrapped product. A large acc * round can overflow to a negative
            // number and take the first branch.
            if (product < 26) {
                int sum = product + (acc + acc);
                mix = Integer.rotateLeft(acc, this.state & 0x1f) + (Integer.highestOneBit(sum) ^ round) + sum;
            } else {
                round = (Integer.lowestOneBit(mix) ^ round) - (round ^ mix);
            }
            mix += mix ^ round;
            out[i] = Integer.rotateLeft(round, 30) ^ acc ^ mix;
        }
        // Insertion sort over the mixed values, at most 32 of them. For an ascending sort of {5,
        // 1, 3}: i = 1 shifts 5 right to give {1, 5, 3}; i = 2 shifts 5 again to give {1, 3, 5}.
        for (int i = 1; i < limit; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons never move an element past an equal one, so equal values keep
            // their order. The descending flag only swaps the comparison.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Derives acc, high and low from a, b and state. It then runs Euclid's algorithm on |a| and
     * |b|, each raised by a small mixed offset, and XORs the resulting divisor with the mixed
     * terms.
     */
    public long gcdMix(int a, int b) {
        int acc = a ^ b ^ state;
        int reversed = Integer.reverse(acc);
        int round = 849267362;
        int mix = reversed ^ 0x329ecaa2;
        int step = mix ^ ((mix | mix) ^ mix & 0x117 ^ mix - a);
        int rounds = 4;
        int product;
        do {
            // product is overwritten on each of the four passes, and the value left from the last
            // pass is reused below when op is 2 or 3.
            product = 849267362 * step;
            if (product >= step) {
                acc -= Integer.lowestOneBit(step) ^ 0x329ecaa2;
            } else {
                acc ^= 849267362 + acc + (Integer.bitCount(rounds) ^ 0x329ecaa2);
            }
        } while (--rounds > 0);
        // Multiplication binds before &, so op is the low two bits of (849267362 + step) * 243.
        int op = (849267362 + step) * 243 & 3;
        if (op != 0) {
            if (op != 1) {
                step ^= (Integer.reverseBytes(acc) ^ 0x329ecaa2) + product;
            } else {
                round = acc * step;
            }
        } else {
            acc ^= (849267362 + acc) * 489;
        }
        // The two round terms cancel, so high equals Integer.highestOneBit(a). For example, a = 12
        // gives 8. high & 0xff is non-zero only when a is between 1 and 255; a negative a gives
        // Integer.MIN_VALUE, whose low byte is zero.
        int high = round ^ (Integer.highestOneBit(a) ^ round);
        int low = step - (step ^ a);
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive at 2147483648. The
        // + 1 makes u and v at least 1, so the first modulo never divides by zero, and the largest
        // sum, 2^31 + 256, fits easily in a long.
        long u = Math.abs((long) a) + (acc & 0xff) + 1L;
        long v = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // prev holds the greatest common divisor when the loop ends. Trace with u = 12, v
                // = 8: (12, 8) becomes (8, 4), then (4, 0), and 4 is XORed with acc ^
                // rotateLeft(high, 7) ^ low.
                return prev ^ (acc ^ Integer.rotateLeft(high, 7) ^ low);
            }
            v = prev % u;
        }
    }

    /**
     * Mixes the elements in turn, with key folded into the starting acc, and returns the index of
     * the last element whose mixed value equals key. It returns -1 when nothing matches or the
     * array is null or empty. Only the first 32 elements are checked.
     */
    public int indexOfMatch(int[] values, int key) {
        int acc = state ^ key;
        int reversed = Integer.reverse(acc);
        int round = 849267351;
        int mix = reversed ^ 0x329eca97;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            acc += (mix | mix) ^ mix & 0x1e8;
            for (int r = 0; r < 2; r++) {
                round -= (mix + round) * 317 ^ mix - state;
            }
            for (int r = 0; r < 2; r++) {
                acc -= Integer.reverse(value) ^ acc;
                mix ^= acc * round - Integer.rotateLeft(acc, r & 0x1f);
            }
            int shift = value & 0x1f;
            mix = Integer.rotateRight(mix, shift) - (round + round) + ((Integer.reverse(acc) ^ round) - Integer.rotateRight(acc, shift));
            // A later match overwrites out, so the last matching index wins rather than the first.
            if ((Integer.rotateLeft(round, 9) - mix ^ acc) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Encodes the first 64 characters read from last to first, so output position i belongs to
     * input position limit - 1 - i. Every output character is in the range 32 to 95.
     */
    public String encodeString(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267152;
        int mix = reversed ^ 0x329ec9d0;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder raw = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int square = round * round;
            // Precedence gives square - ((square * mix) + (highestOneBit(mix) ^ square)), with
            // every product wrapping.
            round = square - (square * mix + (Integer.highestOneBit(mix) ^ square));
            mix = (acc ^ acc) + (acc + acc);
            // round is shifted by its own low five bits before the comparison with 11, so the
            // comparison result depends on both the shift amount and the remaining high bits.
            if (round >> (round & 0x1f) != 11) {
                acc += round ^ c;
            } else {
                round ^= (mix << (mix & 0x1f)) - ((round | acc) ^ round & 0x20e);
            }
            for (int rounds = 3; rounds-- > 0;) {
                if (Integer.rotateLeft(acc, acc & 0x1f) == 11) {
                    acc += round ^ c;
                } else {
                    mix -= round - this.state - (round + round) * 921;
                }
            }
            // Same mapping as the other encoders: six bits of the mixed value plus 32 give a
            // character from space to underscore.
            raw.append((char) (((Integer.rotateLeft(round, 10) + mix ^ acc) & 0x3f) + 32));
        }
        return raw.toString();
    }

    /**
     * Combines two ints into one. a and b enter acc only through XOR, so swapping them keeps acc
     * and the loop unchanged. a is used again in the final expression, though, so mixPair(a, b)
     * and mixPair(b, a) generally differ.
     */
    public int mixPair(int a, int b) {
        int acc = b ^ a ^ state;
        int reversed = Integer.reverse(acc);
        int round = 849267860;
        int mix = reversed ^ 0x329ecc94;
        // accum XORs acc with a copy of itself rotated right by 20, so bits 20 positions apart
        // affect each other before the loop starts.
        int accum = acc ^ Integer.rotateRight(acc, 20);
        for (int i = 0; i < 4; i++) {
            int next = round ^ (mix + accum) * 833;
            round = next + (Integer.rotateLeft(mix, next & 0x1f) ^ ((state | mix) ^ mix & 0x22d));
        }
        // Signed comparison of a rotation with the original. A rotation that brings a one into the
        // top bit turns the value negative and sends control to the else branch.
        if (Integer.rotateRight(round, round & 0x1f) > round) {
            accum ^= mix & 0xe9 ^ (state | mix);
        } else {
            Integer.reverseBytes(mix);
        }
        int folded = round ^ accum;
        int hi = folded - (round * round - (Integer.reverseBytes(round) ^ folded));
        // (state + hi) * 755 and (a + accum) * 495 wrap on overflow. The rotation by 2 is applied
        // to their difference before the final XORs.
        return Integer.rotateLeft((state + hi) * 755 - (a + accum) * 495, 2) ^ accum ^ hi;
    }

    /**
     * Hashes one int together with state. Two bits of accum pick one of several corrections to
     * round, mix or accum, and the result combines all three.
     */
    public int mixInt(int value) {
        int acc = this.state ^ value;
        int bits = Integer.bitCount(acc);
        int round = 849267557;
        int mix = bits ^ 0x329ecb65;
        int base = this.state;
        int step = bits + acc * base;
        int folded = Integer.rotateLeft(step, base & 0x1f) ^ mix >>> 5 ^ step;
        int accum = folded + (folded + value) * 435;
        int combined = accum ^ value;
        Integer.reverseBytes(value);
        for (int i = 0; i < 3; i++) {
            // mix depends on itself only through the shift amount, so each of the three passes
            // recomputes it from accum and the previous mix's low five bits.
            mix = 849267557 >> (mix & 0x1f) ^ 849267557 * accum;
        }
        int shift = mix & 0x1f;
        // Precedence gives (accum >>> shift) & 3, which takes the two bits of accum that start at
        // position shift.
        int op = accum >>> shift & 3;
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        round = 849267557 + (((0x329ecb65 | mix) ^ 0x201) + combined);
                    } else {
                        accum = Integer.rotateRight(mix, shift);
                    }
                } else {
                    mix += Integer.highestOneBit(849267557) ^ mix ^ ((this.state | accum) ^ accum & 0x342);
                }
            } else {
                round = accum ^ this.state;
            }
        } else {
            mix -= Integer.rotateRight(mix, accum & 0x1f) ^ mix - 849267557;
        }
        // Evaluated as ((round | mix) ^ (round & 0x15b)) ^ mix.
        int hi = (round | mix) ^ round & 0x15b ^ mix;
        // The sum hi + rotateRight(round, hi & 0x1f) is formed first and then XORed with accum ^
        // rotateLeft(round, 24).
        return hi + Integer.rotateRight(round, hi & 0x1f) ^ (accum ^ Integer.rotateLeft(round, 24));
    }

    /**
     * Hashes one int with state. Two unrolled passes adjust mix or round, a two-bit selector then
     * changes mix or acc, and the final expression folds value in again.
     */
    public int scrambleInt(int value) {
        int acc = this.state ^ value;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267237;
        int mix = reversed ^ 0x329eca25;
        int rounds = 2;
        do {
            if (mix + rounds != acc) {
                mix += round - acc - (round >> (acc & 0x1f));
            } else {
                round += (round >> (this.state & 0x1f)) - ((mix | acc) ^ mix & 0x1d7);
            }
        } while (--rounds > 0);
        // Multiplication binds before &, so op is the low two bits of (mix + acc) * 459.
        int op = (mix + acc) * 459 & 3;
        int delta;
        if (op != 0) {
            if (op == 1) {
                mix += round;
            } else if (op == 2) {
                acc += round << (value & 0x1f) ^ (Integer.bitCount(this.state) ^ acc);
            } else {
                // acc is first set to zero and then reduced by round + mix, so it ends as -(round
                // + mix) with int wraparound.
                acc = round - round;
                delta = round + mix;
                acc -= delta;
            }
        } else {
            delta = round + value;
            acc -= delta;
        }
        int rotated = Integer.rotateRight(acc, this.state & 0x1f);
        int base = this.state;
        int accum = mix * base + (mix << (mix & 0x1f));
        int folded = round - (rotated + (acc - base)) ^ (accum ^ value);
        // rotateLeft by 27 is the same as rotateRight by 5 on a 32-bit int.
        return Integer.rotateLeft((value | folded) ^ folded & 0x122 ^ Integer.rotateRight(accum, base & 0x1f), 27) ^ accum ^ mix;
    }

    /**
     * Encodes the first 64 characters read from last to first. Unlike the other encoders, mix is
     * rebuilt from acc and the current character on every step, while acc and round carry over
     * between characters.
     */
    public String encodeReversed(String text) {
        int acc = this.state;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder raw = new StringBuilder();
        int round = 849267306;
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            // The character's low five bits choose the rotation. 'A' (65) rotates acc right by 1,
            // and 'a' (97) also rotates it by 1, so such pairs differ here only through the later
            // uses of c.
            int mix = Integer.rotateRight(acc, c & 0x1f);
            int op = mix >>> (mix & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        round += (this.state | acc) ^ acc & 0x20b;
                    } else {
                        mix += mix * acc + ((round | acc) ^ round & 0x280);
                    }
                } else {
                    round -= mix - this.state;
                }
            } else {
                acc += Integer.highestOneBit(c) ^ mix ^ (mix ^ round);
            }
            int step = mix + (c ^ mix);
            acc ^= round;
            round -= acc - round + Integer.rotateRight(step, step & 0x1f);
            // The expression is ((rotateLeft(round, 18) - (step + (step - round))) ^ acc) & 0x3f,
            // which is then shifted into the 32 to 95 range.
            raw.append((char) (((Integer.rotateLeft(round, 18) - (step + (step - round)) ^ acc) & 0x3f) + 32));
        }
        return raw.toString();
    }

    /**
     * Splits the first 64 characters into chunks while reading them backwards, so each chunk holds
     * characters in reverse order. Joining the chunks gives the processed prefix reversed: "abc"
     * is read as c, b, a.
     */
    public List<String> splitByMask(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267964;
        int mix = reversed ^ 0x329eccfc;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int rotated = Integer.rotateRight(round, this.state & 0x1f);
            int doubled = acc + acc;
            int step = rotated - doubled * 185 - doubled * 179;
            int shift = step & 0x1f;
            mix ^= mix + mix ^ step >>> shift;
            // Precedence gives acc ^= (step * mix) - (acc + step) * 469.
            acc ^= step * mix - (acc + step) * 469;
            int op = Integer.rotateLeft(step, shift) & 3;
            if (op != 0) {
                if (op != 1) {
                    acc ^= step * acc;
                } else {
                    mix -= (step + mix) * 463;
                }
            } else {
                mix ^= step ^ Integer.lowestOneBit(mix);
            }
            int r = 4;
            // The body runs four times, with r equal to 4, 3, 2 and 1. Each pass subtracts state +
            // mix from acc, so round ends as the final acc plus 1.
            do {
                acc -= this.state + mix;
                round = acc + r;
            } while (--r > 0);
            sb.append(c);
            // A chunk ends when the low three bits of the mixed value are all zero.
            if (((Integer.rotateLeft(round, 13) - mix ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, reading each row from its last kept cell
     * back to its first. Rows may differ in length. Null rows are skipped, and the registers keep
     * their values across rows, so every visited cell affects later ones.
     */
    public long hashMatrix(int[][] rows) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267728;
        int mix = reversed ^ 0x329ecc10;
        int limitA = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < limitA; i++) {
            int[] row = rows[i];
            // A null row contributes nothing and leaves acc, round and mix as they were.
            if (row == null) continue;
            int limitB = Math.min(row.length, 16);
            for (int j = 0; j < limitB; j++) {
                int v = rows[i][limitB - 1 - j];
                int step = round ^ v;
                int folded = round ^ (round ^ step);
                for (int r = 0; r < 2; r++) {
                    int rotated = Integer.rotateRight(folded, step & 0x1f);
                    step = step + this.state + rotated;
                }
                int swapped = Integer.reverseBytes(step) ^ folded;
                int base = this.state;
                int next = folded + (swapped - (step ^ base));
                // Compares the wrapped values step - state and next. The first branch also changes
                // acc; the second changes only round.
                if (step - base != next) {
                    round = next + (Integer.bitCount(acc) ^ step);
                    acc += (v + step) * 745 ^ (round ^ round);
                } else {
                    round = next + (v + step) * 63;
                }
                int delta = step - (round - step);
                mix = delta - ((acc ^ delta) - (Integer.highestOneBit(acc) ^ acc));
            }
        }
        // The high 32 bits hold rotateLeft(round, 4) ^ acc ^ mix and the low 32 bits hold round,
        // read as unsigned.
        return (long) (Integer.rotateLeft(round, 4) ^ acc ^ mix) << 32 ^ round & 0xffffffffL;
    }

    /**
     * Like countBuckets, but with five counters and different mixing. Each of the first 64
     * characters, read from last to first, adds 1 to 4 to one counter.
     */
    public int[] bucketFive(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267756;
        int mix = reversed ^ 0x329ecc2c;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int size = 5;
        int[] buckets = new int[size];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            int step = round ^ (Integer.reverseBytes(round) ^ mix);
            mix -= (this.state | step) ^ step & 0x37a;
            // The loop body runs once with rounds = 1, so the right shift amount (rounds - 1) &
            // 0x1f is 0 and acc becomes (step << (mix & 0x1f)) - mix.
            for (int rounds = 1; rounds > 0; rounds--) {
                Integer.lowestOneBit(this.state);
                acc = (step << (mix & 0x1f)) - (mix >> ((rounds - 1) & 0x1f));
            }
            int folded = (acc | mix) ^ acc & 0x1ae;
            int shift = c & 0x1f;
            // The low five bits of the character choose how far acc is rotated before its two low
            // bits are taken as the selector.
            int op = Integer.rotateLeft(acc, shift) & 3;
            if (op != 0) {
                if (op != 1) {
                    acc = mix - mix - (acc ^ Integer.bitCount(c));
                } else {
                    folded -= (folded << (this.state & 0x1f)) - ((acc | folded) ^ acc & 0x332);
                }
            } else {
                mix -= mix ^ mix;
            }
            round = folded + Integer.rotateRight(folded, acc & 0x1f);
            acc -= Integer.rotateLeft(round, shift) ^ (mix ^ round);
            // The sign bit is cleared before % 5, which keeps the index between 0 and 4.
            buckets[((Integer.rotateLeft(round, 10) ^ acc ^ mix) & 0x7fffffff) % size] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * seed both starts the registers (through state ^ seed) and sets the length. A seed of 0 or
     * less gives an empty list, 10 gives 10 longs, and anything above 64 gives 64.
     */
    public List<Long> sequenceLongs(int seed) {
        int cur = this.state ^ seed;
        int bits = Integer.bitCount(cur);
        int round = 849267340;
        int acc = bits ^ 0x329eca8c;
        List<Long> out = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < min; i++) {
            // idx counts down from min - 1 to 0 and feeds into step and the branch test.
            int idx = min - 1 - i;
            round += round >>> (cur & 0x1f);
            int step = cur - (((round | round) ^ round & 0x2ad) - (acc + acc)) + (round - idx);
            int base = this.state;
            acc += (step + base) * 317;
            // Signed test on the wrapped product step * round. When it holds, cur is rebuilt from
            // the byte-reversed round; otherwise cur is just step + state.
            if (step * round < idx) {
                round ^= round >> (idx & 0x1f);
                cur = step - ((Integer.reverseBytes(round) ^ round) - (idx ^ round));
            } else {
                cur = step + base;
            }
            // Each element packs rotateLeft(round, 30) ^ cur ^ acc into the high word and round
            // into the low word. The registers carry on, so each element depends on all the ones
            // before it.
            out.add(Long.valueOf((long) (Integer.rotateLeft(round, 30) ^ cur ^ acc) << 32 ^ round & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch but with different mixing: it returns the last index in the
     * first 32 elements whose mixed value equals key, or -1.
     */
    public int lastMatchIndex(int[] values, int key) {
        int acc = this.state ^ key;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267445;
        int mix = reversed ^ 0x329ecaf5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            for (int r = 0; r < 3; r++) {
                Integer.rotateLeft(mix, value & 0x1f);
                // round and acc do not change inside this loop, so only the last pass counts,
                // leaving mix = (round >> (acc & 0x1f)) + acc * 2.
                mix = (round >> (acc & 0x1f)) + acc * r;
            }
            int base = this.state;
            int s = mix ^ value;
            // op is the low two bits of s ^ acc, with s = mix ^ value, so the input value directly
            // influences which branch runs.
            int op = 3 & (s ^ acc);
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        acc -= (mix | s) ^ mix & 0x99 ^ mix * s;
                    } else {
                        s -= base ^ acc ^ s - s;
                    }
                } else {
                    acc += acc * base + ((base | s) ^ s & 0x124);
                }
            } else {
                acc = (Integer.highestOneBit(s) ^ mix) + (mix + s) * 273;
            }
            mix -= Integer.rotateRight(mix, s & 0x1f) - (mix ^ mix);
            acc ^= Integer.rotateRight(acc, value & 0x1f) ^ acc + s;
            round = Integer.reverseBytes(acc) ^ acc ^ s;
            // Later matches overwrite out, so the last matching index is returned.
            if ((Integer.rotateLeft(round, 2) ^ acc ^ mix) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a mixed factor from 1 to 128 divided by |mix| + 1. Both
     * are positive, so the sign is kept. Zero, infinities and NaN stay as they are, and any other
     * value changes in magnitude only.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267489;
        int mix = reversed ^ 0x329ecb21;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            // Casting the long to int keeps only the low 32 bits of the IEEE 754 pattern. 1.0 and
            // 2.0 both have a zero low word, so they feed the same bits into this step.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = acc + (acc + round ^ acc * bits);
            round = round - (mix + bits ^ ((round | round) ^ round & 0x3da)) ^ mix ^ mix - mix;
            int folded = step + Integer.rotateLeft(mix, step & 0x1f);
            if (folded + folded > round) {
                acc = mix ^ bits;
            } else {
                acc = folded ^ (round + folded) * 901;
            }
            // Converting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), and adding 1 keeps the divisor at least 1.
            out[i] = values[i] * (((Integer.rotateLeft(round, 21) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Another Euclid-based mix: a, b and state give h and k, each of whose low byte raises the
     * matching magnitude by 1 to 256, and the divisor found is XORed with h and the rotated k.
     */
    public long gcdMixLong(int a, int b) {
        int acc = a ^ b ^ this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x329ecc90;
        int base = this.state;
        int accum = 0x329ecc90 ^ acc >>> (a & 0x1f) ^ mix - base;
        int folded = mix ^ Integer.rotateLeft(acc, base & 0x1f);
        int next;
        // Signed comparison. The first branch rebuilds folded and next from acc and a; the second
        // builds next from accum and the byte-reversed folded.
        if ((Integer.lowestOneBit(a) ^ accum) < acc) {
            folded -= acc * folded;
            next = acc + (folded - a + (acc + folded));
        } else {
            next = acc ^ (accum + folded) * 315 - (Integer.reverseBytes(folded) ^ folded);
        }
        int h = next + (((folded | a) ^ folded & 0x18f) - (next + accum));
        int k = accum ^ ((folded | h) ^ folded & 0x2fb ^ (accum ^ h));
        // As in gcdMix, widening before Math.abs handles Integer.MIN_VALUE, and the + 1 keeps u
        // and v at least 1, so the loop below never takes a modulo by zero.
        long u = Math.abs((long) a) + (h & 0xff) + 1L;
        long v = Math.abs((long) b) + (k & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                // prev is the gcd of u and v. Precedence gives prev ^ (h ^ (rotateLeft(k, 15) -
                // folded)).
                return prev ^ (h ^ Integer.rotateLeft(k, 15) - folded);
            }
            v = prev % u;
        }
    }

    /**
     * Hashes up to 32 longs, from the last kept element back to the first, into one packed long.
     */
    public long hashLongArray(long[] values) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267746;
        int mix = reversed ^ 0x329ecc22;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            // Folds a long to 32 bits by XORing its halves. 0x0000000100000002 gives 1 ^ 2 = 3, so
            // longs with equal half-XORs enter the mix identically.
            int fold = (int) (v ^ v >>> 32);
            int cur = round + (round - fold);
            int base = this.state;
            // The selector is the two bits of mix that start at position state & 0x1f.
            int op = mix >>> (base & 0x1f) & 3;
            int delta;
            if (op != 0) {
                if (op == 1) {
                    mix -= (mix | mix) ^ mix & 0x315;
                } else if (op == 2) {
                    cur += (cur + cur) * 527;
                } else {
                    delta = base + mix - (acc >> (acc & 0x1f));
                    cur -= delta;
                }
            } else {
                delta = cur * mix;
                cur -= delta;
            }
            int next = acc ^ (cur >> (cur & 0x1f) ^ ((cur | acc) ^ cur & 0x22b))
                    ^ Integer.rotateRight(mix, fold & 0x1f) - (this.state ^ mix);
            acc = next - (cur >>> (next & 0x1f));
            round = cur - (fold ^ acc ^ (Integer.reverse(acc) ^ mix));
            // Three passes that either reset mix from acc ^ state or adjust it, depending on a
            // signed test of the wrapped product (mix + state) * 59.
            for (int r = 0; r < 3; r++) {
                int current = this.state;
                if ((mix + current) * 59 <= acc) {
                    mix = acc ^ current;
                } else {
                    mix -= mix - r - (Integer.reverse(mix) ^ mix);
                }
            }
        }
        // Packs rotateLeft(round, 24) - mix ^ acc into the high word and round into the low word.
        return (long) (Integer.rotateLeft(round, 24) - mix ^ acc) << 32 ^ round & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32, from registers seeded with seed ^ state.
     */
    public byte[] mixBytesSeeded(byte[] input, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267293;
        int mix = reversed ^ 0x329eca5d;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            round = mix + acc - (round + acc) * 335;
            int it = acc ^ (Integer.lowestOneBit(mix) ^ acc);
            // The rotation equals mix only when state & 0x1f is 0 or mix's bit pattern repeats
            // with that period, as 0 and -1 do.
            if (Integer.rotateRight(mix, state & 0x1f) == mix) {
                // b is widened to int with sign extension before reverseBytes. b = 1 gives
                // 0x01000000, and b = -1 gives -1.
                acc = it ^ Integer.rotateLeft(it, b & 0x1f) - round * it ^ (Integer.reverseBytes(b) ^ round);
            } else {
                acc = it - (mix >> (round & 0x1f));
            }
            for (int r = 0; r < 2; r++) {
                int delta;
                // Signed test on the wrapped product. Since r is 0 or 1, the first branch runs
                // whenever that product exceeds r.
                if ((state + acc) * 831 > r) {
                    delta = Integer.rotateLeft(round, round & 0x1f) + ((acc | acc) ^ acc & 0x6d);
                } else {
                    acc ^= Integer.highestOneBit(round);
                    delta = state + mix;
                }
                acc += delta;
            }
            mix += Integer.reverseBytes(acc) ^ round;
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(round, 7) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, in order, over three counters. Each character adds 1 to 4
     * to one counter.
     */
    public int[] bucketCounts(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849266979;
        int mix = reversed ^ 0x329ec923;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int size = 3;
        int[] buckets = new int[size];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int step = mix - (round - c + (acc ^ acc));
            int next = round + (step + step - (this.state + round) * 187);
            // The branch depends on the low two bits of acc ^ c, so the character itself steers
            // the path.
            int op = (acc ^ c) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        next += (step + next) * 897 - (Integer.reverse(next) ^ acc);
                    } else {
                        acc = step ^ step;
                    }
                } else {
                    int sum = step + acc;
                    next = sum - sum;
                }
            } else {
                step ^= (next + step) * 159;
            }
            mix = step + (((next | step) ^ next & 0x1df) - (next + acc));
            // The loop runs once, with r = 0 inside the body.
            for (int r = 1; r-- > 0;) {
                acc = acc + (next + c - (mix >> (acc & 0x1f))) - next * next;
            }
            round = next - (mix + mix ^ acc * next);
            // The sign bit is cleared before % 3, which keeps the index between 0 and 2.
            buckets[((Integer.rotateLeft(round, 17) + mix ^ acc) & 0x7fffffff) % size] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, seed)) packed longs. Registers start from state ^ seed and the bit
     * count of that value, so a non-positive seed gives an empty list.
     */
    public List<Long> sequenceLongsAlt(int seed) {
        int cur = state ^ seed;
        int bits = Integer.bitCount(cur);
        int round = 849267722;
        int acc = bits ^ 0x329ecc0a;
        List<Long> out = new ArrayList<>();
        int min = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < min; i++) {
            // lowestOneBit(state) is the lowest set bit of state; for 39095, which is odd, that is
            // 1.
            int v = cur + (Integer.lowestOneBit(state) ^ cur);
            int folded = v - ((acc + round) * 751 - (v - v));
            int next = round + (acc - i);
            for (int r = 0; r < 3; r++) {
                next = (next ^ ((acc + i) * 7 ^ (next ^ folded))) - (Integer.bitCount(r) ^ acc);
            }
            cur = folded + (acc << (state & 0x1f));
            round = next - i ^ acc + next;
            // The high word is (rotateLeft(round, 15) - acc) ^ cur and the low word is round.
            out.add(Long.valueOf((long) (Integer.rotateLeft(round, 15) - acc ^ cur) << 32 ^ round & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one byte per input byte, at most 32, with registers seeded by seed ^ state. Each
     * byte steers the branch and also enters acc through lowestOneBit(b).
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int acc = seed ^ this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267189;
        int mix = reversed ^ 0x329ec9f5;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            int scrambled = (round & 0x92 ^ (round | round)) - mix * acc;
            // Multiplication binds before &, so op is the low two bits of (mix + b) * 609.
            int op = (mix + b) * 609 & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            mix ^= mix + scrambled ^ Integer.rotateLeft(scrambled, mix & 0x1f);
                        } else {
                            acc ^= mix;
                        }
                    } else {
                        scrambled += ((acc | mix) ^ acc & 0x18f) - (mix - b);
                    }
                } else {
                    acc -= Integer.rotateRight(acc, b & 0x1f);
                }
            } else {
                mix -= (Integer.reverse(mix) ^ mix) - (Integer.reverse(this.state) ^ mix);
            }
            // Four passes subtract the same expression, because acc, mix and state are fixed
            // within the loop. The total is four times that expression, with int wraparound.
            for (int r = 0; r < 4; r++) {
                scrambled -= acc - mix ^ (this.state + mix) * 391;
            }
            round = scrambled - ((scrambled ^ scrambled) - (Integer.reverse(scrambled) ^ scrambled));
            int base = this.state;
            int next = acc + (acc + base ^ acc << (round & 0x1f));
            int folded = next - (next * mix + (Integer.highestOneBit(base) ^ next));
            acc = folded * round + (Integer.lowestOneBit(b) ^ folded);
            out[i] = (byte) (Integer.rotateLeft(round, 27) ^ acc ^ mix);
        }
        return out;
    }

    /**
     * Three counters, filled from the first 64 characters read from last to first. Each character
     * adds 1 to 4 to one counter.
     */
    public int[] bucketCountsHashed(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267741;
        int mix = reversed ^ 0x329ecc1d;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int size = 3;
        int[] buckets = new int[size];
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            round = (round + mix) * 919 + (mix + c);
            for (int k = 3; k-- > 0;) {
                // Precedence gives acc = (acc + (acc + mix - (state + round) * 267)) ^
                // reverseBytes(round), repeated three times.
                acc = acc + (acc + mix - (this.state + round) * 267) ^ Integer.reverseBytes(round);
            }
            int step = mix + (Integer.rotateLeft(acc, this.state & 0x1f) - (acc - this.state)) - ((c | acc) ^ acc & 0x361);
            mix = step - ((round + round) * 757 ^ step + round);
            buckets[((Integer.rotateLeft(round, 17) + mix ^ acc) & 0x7fffffff) % size] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters, in order, into chunks. A chunk ends after a character whose
     * mixed value has bit 2 (value 4) clear, and a trailing non-empty remainder is kept.
     */
    public List<String> splitWords(String text) {
        int acc = this.state;
        int reversed = Integer.reverse(acc);
        int round = 849267699;
        int mix = reversed ^ 0x329ecbf3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int step = round + ((round ^ mix) - (acc << (mix & 0x1f)));
            int next = step - (acc - step);
            // Signed comparison. The first branch also changes mix; the second changes only round.
            if ((next ^ mix) <= next) {
                round = next - this.state;
                mix -= Integer.rotateRight(round, acc & 0x1f);
            } else {
                round = next ^ (acc + acc) * 713;
            }
            if (mix + 1 >= round) {
                round += (round + mix) * 79 - (acc + c);
            } else {
                acc = Integer.rotateRight(round, round & 0x1f);
            }
            acc ^= acc - mix;
            sb.append(c);
            // Only bit 2 of the mixed value is tested, so the other bits do not affect where
            // chunks end.
            if (((Integer.rotateLeft(round, 8) - mix ^ acc) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, by a factor from 1 to 128 over |mix| + 1, with
     * the sign kept and the registers carried across elements.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int round = 849267801;
        int mix = bitCount ^ 0x329ecc59;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                int step = acc ^ (round + mix) * 169;
                acc = step ^ (this.state ^ mix) - ((step | mix) ^ step & 0x372);
            }
            int rounds = 3;
            round += Integer.reverse(mix) ^ mix;
            do {
                // Signed comparison of the wrapped product mix * acc with round. The first branch
                // folds in the input bits through mix * bits.
                if (mix * acc >= round) {
                    acc += (Integer.bitCount(round) ^ mix) - mix * bits;
                } else {
                    acc ^= (mix ^ rounds) - ((round | acc) ^ round & 0x5c);
                }
            } while (--rounds > 0);
            int step = mix - (acc - mix + (round ^ acc));
            int base = this.state;
            acc += base + acc ^ (step + base) * 147;
            mix = step ^ (Integer.highestOneBit(step) ^ acc ^ Integer.rotateRight(acc, step & 0x1f));
            // The six masked bits plus 1 give a multiplier from 1 to 128, and the divisor is at
            // least 1.
            out[i] = values[i] * (((Integer.rotateLeft(round, 11) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns one long per input element, at most 32. Each element is the running sum acc64 of the
     * packed values so far, so out[i] is a prefix total that wraps on long overflow.
     */
    public long[] accumulateLongs(int[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267635;
        int mix = reversed ^ 0x329ecbb3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc64 = 0L;
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = round - (mix + acc);
            mix -= this.state + mix - ((step | step) ^ step & 0x327);
            int folded = step + Integer.rotateRight(mix, mix & 0x1f);
            int base = this.state;
            acc -= mix - base;
            // Precedence gives (acc + acc) & 3. Doubling moves acc up one bit, so bit 0 of acc
            // shows up as bit 1 of op.
            int op = acc + acc & 3;
            int delta;
            if (op != 0) {
                if (op == 1) {
                    mix -= folded * mix + value * mix;
                } else if (op == 2) {
                    folded ^= ((base | mix) ^ mix & 0x46) - ((value | mix) ^ mix & 0x1e3);
                } else {
                    delta = Integer.reverse(acc) ^ folded;
                    mix ^= delta;
                }
            } else {
                mix = acc | folded;
                delta = acc & 0x1ec;
                mix ^= delta;
            }
            round = folded - (folded - acc);
            // The packed value, with high word rotateLeft(round, 17) - mix ^ acc and low word
            // round, is added to the running total before it is stored.
            acc64 += (long) (Integer.rotateLeft(round, 17) - mix ^ acc) << 32 ^ round & 0xffffffffL;
            out[i] = acc64;
        }
        return out;
    }

    /**
     * Same contract as indexOfMatch: it returns the last index among the first 32 elements whose
     * mixed value equals key, or -1 when none does or the array is null.
     */
    public int findMatchIndex(int[] values, int key) {
        int acc = state ^ key;
        int reversed = Integer.reverse(acc);
        int round = 849267069;
        int mix = reversed ^ 0x329ec97d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < limit; i++) {
            // The element enters only through the shift amount, values[i] & 0x1f, so values that
            // agree in their low five bits enter this expression identically.
            int step = (acc & 0x38c ^ (acc | mix)) - (mix << (values[i] & 0x1f));
            int product = mix * state;
            int shift = round & 0x1f;
            int folded = product ^ step >>> shift;
            acc = step - ((round ^ round) + (step + step));
            round -= Integer.rotateRight(acc, shift);
            int op = (folded ^ folded) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        round += Integer.rotateLeft(acc, acc & 0x1f) + (acc - acc);
                    } else {
                        acc -= Integer.rotateLeft(folded, acc & 0x1f);
                    }
                } else {
                    round ^= state * round;
                }
            } else {
                acc ^= (folded + acc) * 973;
            }
            mix = folded - state;
            for (int r = 0; r < 3; r++) {
                round += Integer.rotateRight(round, acc & 0x1f) ^ mix - mix;
            }
            // Later matches overwrite out, so the last matching index is returned.
            if ((Integer.rotateLeft(round, 27) ^ acc ^ mix) == key) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Puts each of up to 32 values, visited from the last kept element to the first, into one of
     * 14 buckets chosen by the mixed registers. The stored number is value ^ mix, not the value
     * itself. The TreeMap lists buckets in ascending order and holds only buckets that were hit.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int round = 849267546;
        int mix = bits ^ 0x329ecb5a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[limit - 1 - i];
            int step;
            // Wrapped comparison. Without overflow it holds when mix is zero or negative, but a
            // sum that wraps can flip it.
            if (mix + value <= value) {
                int current = this.state;
                mix ^= acc - value + (round + current);
                step = acc - (acc - current - Integer.rotateLeft(round, current & 0x1f));
            } else {
                step = acc + (acc * mix - (round + value));
            }
            int sum = step + round;
            int base = this.state;
            round = round & 0x2a4 ^ (round | base) ^ sum;
            int op = step << (base & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    round = step >>> (base & 0x1f);
                } else {
                    mix += (Integer.lowestOneBit(value) ^ round) - (round - this.state);
                }
            }
            int latest = this.state;
            acc = (mix << (latest & 0x1f)) - Integer.rotateLeft(mix, latest & 0x1f);
            mix ^= acc + acc ^ ((round | mix) ^ round & 0x118);
            // The sign bit is cleared before % 14, which keeps the bucket between 0 and 13.
            int bucket = ((Integer.rotateLeft(round, 28) ^ acc ^ mix) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            // A list is created the first time a bucket is hit, so empty buckets never appear as
            // keys.
            if (list == null) { list = new ArrayList<>(); map.put(bucket, list); }
            // Values are visited in reverse, so each list holds its values in the reverse of their
            // input order.
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Third Euclid-based mix: low and high come from a, b and state, their low bytes raise |a| and
     * |b| by 1 to 256, and the gcd is XORed with low and the rotated high.
     */
    public long gcdMixAlt(int a, int b) {
        int acc = a ^ b ^ state;
        int mix = Integer.bitCount(acc) ^ 0x329ecb62;
        int accum = acc ^ ((mix | mix) ^ mix & 0x143) - (state + acc);
        // The rotation amounts are 3, 2, 1 and 0, so accum ends rotated left by 6 in total, while
        // mix is updated on each pass.
        for (int i = 4; i > 0; i--) {
            mix ^= state + mix;
            accum = Integer.rotateLeft(accum, (i - 1) & 0x1f);
        }
        int folded = mix ^ 0x329ecb62;
        int low = accum - Integer.rotateRight(folded, state & 0x1f) ^ folded;
        int high = 849267554 + (low - low + Integer.rotateLeft(folded, folded & 0x1f));
        // As in gcdMix, widening before Math.abs handles Integer.MIN_VALUE, and the + 1 keeps both
        // operands positive for the loop below.
        long u = Math.abs((long) a) + (low & 0xff) + 1L;
        long v = Math.abs((long) b) + (high & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long prev = u;
            u = v;
            if (u == 0L) {
                return prev ^ (low ^ Integer.rotateLeft(high, 10) - folded);
            }
            v = prev % u;
        }
    }

    /**
     * Maps up to 32 ints to 32 ints, with registers carried from element to element so each output
     * depends on all earlier inputs.
     */
    public int[] mixIntsAlt(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int round = 849267224;
        int mix = bits ^ 0x329eca18;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int step = acc + ((Integer.bitCount(mix) ^ mix) - (round + round));
            for (int r = 3; r-- > 0;) {
                // Signed comparison, so any negative rotation takes the first branch.
                if (Integer.rotateRight(step, this.state & 0x1f) < 18) {
                    mix += (mix | mix) ^ mix & 0xaf ^ ((round | mix) ^ round & 0x1ce);
                } else {
                    mix = mix ^ step ^ round * round;
                }
            }
            int folded = mix - ((step ^ mix) + (Integer.lowestOneBit(mix) ^ mix));
            // value enters only here, multiplied by round, so the order of the inputs matters
            // through round.
            acc = step + (value * round + (step + folded));
            mix = folded * folded;
            round += (mix + acc) * 605 + this.state * mix;
            out[i] = Integer.rotateLeft(round, 16) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Copies each entry into a new map under the key prefix + key + hex suffix, with the value
     * turned into a string. A null input gives an empty map, a null prefix counts as empty, and
     * the insertion order follows input.entrySet().
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int round = 849267556;
        int mix = bits ^ 0x329ecb64;
        Map<String, String> output = new LinkedHashMap<>();
        if (input == null) {
            return output;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is treated like the text
            // "null" both here and in hashCode.
            String key = String.valueOf(entry.getKey());
            int idx = key.hashCode();
            for (int r = 3; r-- > 0;) {
                round += this.state + acc;
                acc += Integer.highestOneBit(round) ^ mix;
            }
            // Shifts bind looser than +, so round is XORed with (acc + (mix + mix) * 401) shifted
            // left by state & 0x1f.
            round ^= acc + (mix + mix) * 401 << (this.state & 0x1f);
            mix ^= idx;
            acc = (round >>> (round & 0x1f)) + ((idx | round) ^ round & 0x3b3);
            // If two entries produce the same output key, the later value replaces the earlier
            // one, and the LinkedHashMap keeps the position where that key was first inserted.
            output.put(prefix + key + Integer.toHexString(Integer.rotateLeft(round, 20) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return output;
    }

    /**
     * Splits the first 64 characters, in order, into chunks returned as an array. A chunk ends
     * after a character whose mixed value has bit 1 (value 2) clear.
     */
    public String[] splitTokens(String text) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int round = 849267081;
        int mix = bits ^ 0x329ec989;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);
            int step = acc + (round - c);
            acc = step + (Integer.rotateLeft(step, round & 0x1f) ^ ((this.state | step) ^ step & 0x1cc));
            int next = mix + (acc + c) * 67;
            int folded = (round + next) * 489 ^ Integer.rotateLeft(round, c & 0x1f);
            int base = this.state;
            mix = next + ((next | base) ^ next & 0x26 ^ (folded + acc) * 833);
            round = folded + ((acc >>> (base & 0x1f)) - folded * c);
            sb.append(c);
            if (((Integer.rotateLeft(round, 13) ^ acc ^ mix) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Converts the collected chunks to an array; an empty text gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints into one. a and b enter acc only through XOR, but a also sets a rotation
     * and a product, so the argument order generally matters.
     */
    public int mixPairAlt(int a, int b) {
        int acc = b ^ a ^ state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267572;
        int mix = reversed ^ 0x329ecb74;
        for (int i = 0; i < 2; i++) {
            // Signed equality test on the wrapped product (mix + i) * 299. When it fails, round
            // absorbs reverse(mix) ^ acc instead.
            if ((mix + i) * 299 == acc) {
                acc -= round - mix;
            } else {
                round += Integer.reverse(mix) ^ acc;
            }
        }
        int mod = mix ^ Integer.rotateLeft(mix, a & 0x1f);
        int mix2 = mod * a - (state ^ acc);
        // Evaluated as (rotateLeft(round ^ round * mod, 14) + mix2) ^ acc, with round * mod
        // computed before the inner XOR.
        return Integer.rotateLeft(round ^ round * mod, 14) + mix2 ^ acc;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks, so each chunk is in
     * reverse order. A chunk ends when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitChunksReversed(String text) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267636;
        int mix = reversed ^ 0x329ecbb4;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = text.charAt(limit - 1 - i);
            Integer.bitCount(mix);
            for (int r = 0; r < 4; r++) {}
            mix = this.state + round;
            round ^= ((mix | acc) ^ mix & 0xc5) - Integer.rotateRight(acc, acc & 0x1f);
            // acc grows by a multiple of itself, acc * 1739 in total, and the product wraps.
            acc += (acc + acc) * 869;
            sb.append(c);
            if (((Integer.rotateLeft(round, 21) - mix ^ acc) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints into one. a shifts a constant and offsets acc, so swapping the arguments
     * generally changes the result.
     */
    public int mixPairAlt2(int a, int b) {
        int acc = b ^ a ^ state;
        int bits = Integer.bitCount(acc);
        int round = 849267342;
        int mix = bits ^ 0x329eca8e;
        int accum = mix ^ (849267342 >> (a & 0x1f)) - (acc + mix) * 433;
        int folded = acc - a ^ (0x329eca8e ^ acc);
        for (int i = 0; i < 2; i++) {
            if (folded >>> (folded & 0x1f) < folded) {
                round = (round + folded) * 291;
            } else {
                accum += folded - accum - (round >> (accum & 0x1f));
            }
        }
        int combined = a + accum ^ folded;
        // The selector is the low two bits of round rotated right by combined & 0x1f.
        int op = Integer.rotateRight(round, combined & 0x1f) & 3;
        int delta;
        if (op != 0) {
            if (op == 1) {
                accum += state * accum;
            } else if (op != 2) {
                round ^= accum * combined - (round - round);
            } else {
                delta = Integer.reverse(round) ^ accum;
                accum -= delta;
            }
        } else {
            delta = round - combined;
            accum -= delta;
        }
        int tail = ((accum | accum) ^ accum & 0x392) - (state + round);
        // The result XORs combined, round rotated left by 25 and tail.
        return combined ^ Integer.rotateLeft(round, 25) ^ tail;
    }

    /**
     * Hashes up to 32 longs, first to last, into a packed long whose high word is
     * rotateLeft(round, 19) ^ acc ^ mix and whose low word is round.
     */
    public long hashLongs(long[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267298;
        int mix = reversed ^ 0x329eca62;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[i];
            // Folds the long to 32 bits by XORing its two halves, so the element's upper and lower
            // 32 bits both affect the hash.
            int fold = (int) (v ^ v >>> 32);
            int step = acc + (mix ^ mix);
            int rounds = 3;
            int base;
            // Three passes, each feeding the previous mix and the folded element into step and
            // then rebuilding mix from step and state.
            do {
                step ^= (Integer.highestOneBit(fold) ^ mix) + (mix >>> (fold & 0x1f));
                base = this.state;
                mix = (step >> (base & 0x1f)) + (step + base);
            } while (--rounds > 0);
            acc = step - (step + round) + Integer.rotateRight(mix, base & 0x1f);
            int next = round + (mix >>> (this.state & 0x1f) ^ (Integer.highestOneBit(acc) ^ mix));
            round = next + ((Integer.lowestOneBit(this.state) ^ mix) + ((acc | next) ^ acc & 0x375));
        }
        return (long) (Integer.rotateLeft(round, 19) ^ acc ^ mix) << 32 ^ round & 0xffffffffL;
    }

    /**
     * Hashes up to 32 longs from the last kept element to the first, with different mixing from
     * hashLongs, and packs the result the same way.
     */
    public long hashLongsReversed(long[] values) {
        int acc = this.state;
        int reversed = Integer.reverseBytes(acc);
        int round = 849267491;
        int mix = reversed ^ 0x329ecb23;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int fold = (int) (v ^ v >>> 32);
            int step = round + (acc * mix ^ acc >>> (fold & 0x1f));
            // Multiplying mix by state wraps and carries across elements, so state affects every
            // later step.
            mix *= this.state;
            int next = acc ^ (mix << (acc & 0x1f)) + (Integer.highestOneBit(fold) ^ step);
            if ((step + step) * 251 == 2) {
                mix += step - step ^ Integer.rotateRight(mix, this.state & 0x1f);
            } else {
                step = Integer.rotateLeft(mix, 1);
            }
            round = step - (step >>> (mix & 0x1f));
            acc = next - (fold + mix ^ ((next | round) ^ next & 0x209));
            Integer.reverseBytes(round);
            for (int r = 0; r < 2; r++) {
                acc = (round + mix) * 121 ^ (this.state ^ round);
            }
        }
        return (long) (Integer.rotateLeft(round, 29) ^ acc ^ mix) << 32 ^ round & 0xffffffffL;
    }

    /**
     * Produces one byte per input byte, at most 32, from registers seeded with seed ^ state and
     * bit-reversed.
     */
    public byte[] mixBytesAlt(byte[] input, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int round = 849267399;
        int mix = reversed ^ 0x329ecac7;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = input[i];
            acc = acc - (acc - acc) + (mix * b + mix * round);
            mix ^= Integer.reverse(acc);
            for (int rounds = 4; rounds > 0; rounds--) {
                int next = rounds - 1;
                // mix shifted arithmetically by its own low five bits is compared with round. The
                // first branch changes round and the second steps acc down by next.
                if (mix >> (mix & 0x1f) == round) {
                    round += state * round ^ round >> (b & 0x1f);
                } else {
                    acc = (acc ^ acc) + (acc - next);
                }
            }
            for (int r = 0; r < 2; r++) {
                mix -= round - mix + (Integer.highestOneBit(mix) ^ acc);
            }
            // The byte cast keeps the low 8 bits of (rotateLeft(round, 13) + mix) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(round, 13) + mix ^ acc);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs. count also seeds acc, so counts of 0 or less give an
     * empty list.
     */
    public List<Long> sequenceLongsFixed(int count) {
        int acc = this.state ^ count;
        int mix = Integer.reverseBytes(acc) ^ 0x329ecc45;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int rounds = 3;
            int base;
            do {
                base = this.state;
                if (acc * base >= 27) {
                    // Adding C - mix to mix sets mix to the constant C, whatever its previous
                    // value.
                    mix += 849267781 - mix;
                } else {
                    mix ^= (849267781 + mix) * 223;
                }
            } while (--rounds > 0);
            acc = (acc + (849267781 - mix ^ 849267781 * mix) + 849267781) * 673;
            mix = (mix - ((acc << (base & 0x1f)) - (849267781 >> (mix & 0x1f))) ^ (base + acc) * 607) + acc * acc;
            // Only mix and acc change between elements. The low word is always the fixed constant,
            // read as unsigned, and all the variation is in the high word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(849267781, 30) + mix ^ acc) << 32 ^ 849267781 & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with acc seeded by state ^ count and mix by the
     * bit count of that value.
     */
    public List<Long> sequenceLongsMixed(int count) {
        int acc = state ^ count;
        int bits = Integer.bitCount(acc);
        int round = 849267631;
        int mix = bits ^ 0x329ecbaf;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int step = acc ^ (acc * acc ^ acc + acc);
            for (int r = 0; r < 3; r++) {
                round = step * step ^ (state + mix) * 399;
            }
            int rounds = 3;
            mix ^= step - step;
            // Precedence gives acc = (step + step * i) >> (mix & 0x1f), an arithmetic shift that
            // keeps the sign.
            acc = step + step * i >> (mix & 0x1f);
            do {
                if (((acc | rounds) ^ acc & 0x2f0) >= acc) {
                    mix -= round - acc - (Integer.reverse(state) ^ acc);
                } else {
                    round = ((round | mix) ^ mix & 0xb8) + (state ^ mix);
                }
            } while (--rounds > 0);
            // The high word is (rotateLeft(round, 27) - mix) ^ acc and the low word is round.
            out.add(Long.valueOf((long) (Integer.rotateLeft(round, 27) - mix ^ acc) << 32 ^ round & 0xffffffffL));
        }
        return out;
    }

    /**
     * Maps up to 32 ints to 32 ints, with registers carried across elements.
     */
    public int[] mixIntsTwo(int[] values) {
        int acc = this.state;
        int bits = Integer.bitCount(acc);
        int round = 849267395;
        int mix = bits ^ 0x329ecac3;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            acc = round - acc - (acc - round);
            // Signed comparison: any negative reverseBytes(v) ^ acc takes the first branch, which
            // also rebuilds acc.
            if ((Integer.reverseBytes(v) ^ acc) < 20) {
                round ^= ((mix | round) ^ mix & 0x45) + v * acc;
                acc = ((acc | mix) ^ acc & 0x31a) + (mix - this.state);
            } else {
                mix -= v * mix + Integer.rotateLeft(mix, mix & 0x1f);
            }
            mix += mix;
            for (int r = 0; r < 4; r++) {
                acc -= (Integer.bitCount(acc) ^ acc) - (mix ^ round);
            }
            int base = this.state;
            round = mix + base - (round + base);
            out[i] = Integer.rotateLeft(round, 5) ^ acc ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints and state into one int through a short fixed sequence. a enters through a
     * shift amount and, in one branch, a product.
     */
    public int combinePair(int a, int b) {
        int acc = b ^ a ^ this.state;
        int mix = Integer.reverseBytes(acc) ^ 0x329ec9e5;
        int step = 849267173 - (this.state * mix + (Integer.lowestOneBit(mix) ^ 0x329ec9e5));
        int folded = acc + (step >> (a & 0x1f));
        int next = mix + ((folded ^ folded) + Integer.rotateRight(folded, mix & 0x1f));
        int rounds = 3;
        do {
            // Each of the three passes either shifts folded by next's low bits or resets next from
            // folded, depending on an equality test.
            if (((folded | rounds) ^ folded & 0x64) == next) {
                folded ^= folded >>> (next & 0x1f);
            } else {
                next = Integer.rotateLeft(folded, this.state & 0x1f);
            }
        } while (--rounds > 0);
        int base = this.state;
        int result;
        // The second branch runs only when folded ^ state equals 18, which makes it a narrow case.
        if ((folded ^ base) != 18) {
            result = (step | base) ^ step & 0x12d;
            next = Integer.rotateRight(folded, next & 0x1f);
        } else {
            result = (a + folded) * 301;
        }
        return Integer.rotateLeft(result, 27) + next ^ folded;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |mix| + 1. The sign is kept, and the
     * input bits only choose the branch and adjust step or round.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int round = 849267877;
        int mix = bitCount ^ 0x329ecca5;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = (round + round) * 899 - (acc & 0x8e ^ (round | acc));
            round = this.state + step;
            // The low five bits of the input's low word choose the rotation, and two bits of the
            // result choose the branch.
            int op = Integer.rotateRight(step, bits & 0x1f) & 3;
            if (op != 0) {
                if (op != 1) {
                    if (op != 2) {
                        if (op != 3) {
                            step = (step ^ mix) + (round - bits);
                        } else {
                            mix += Integer.rotateRight(mix, mix & 0x1f) + this.state * round;
                        }
                    } else {
                        round -= round >>> (step & 0x1f);
                    }
                } else {
                    step ^= step + step + (mix - bits);
                }
            } else {
                step -= Integer.bitCount(mix) ^ round;
            }
            acc = ((mix | round) ^ mix & 0x2bf) + step;
            mix += Integer.rotateLeft(acc, acc & 0x1f);
            out[i] = values[i] * (((Integer.rotateLeft(round, 29) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most the first 64 characters, first to last, with registers seeded by seed ^
     * state. The order of traversal is the reverse of hashStringSeeded's, and the mixing differs
     * too.
     */
    public int hashStringForward(String text, int seed) {
        int acc = seed ^ state;
        int reversed = Integer.reverse(acc);
        int round = 849267187;
        int mix = reversed ^ 0x329ec9f3;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A fresh four-term array is allocated for each character, and all four terms are
            // folded into mix by the following loop.
            int[] terms = new int[4];
            char c = text.charAt(i);
            mix = mix - (Integer.reverse(mix) ^ round) ^ round - round;
            int step = round - (((acc | c) ^ acc & 0x347) - (mix + acc));
            int shift = mix & 0x1f;
            terms[0] = Integer.rotateRight(step, shift);
            terms[1] = acc >>> (c & 0x1f);
            terms[2] = Integer.rotateRight(acc, shift);
            terms[3] = c + acc;
            for (int k = 0; k < 4; k++) {
                mix += step ^ acc ^ ((terms[k] | mix) ^ mix & 0x88);
            }
            round = step ^ (Integer.lowestOneBit(acc) ^ acc) - (step + step);
            // Precedence gives acc = ((acc + state) * 681) ^ (mix >>> (acc & 0x1f)), using the acc
            // value from before the assignment.
            acc = (acc + state) * 681 ^ mix >>> (acc & 0x1f);
        }
        return Integer.rotateLeft(round, 1) ^ acc ^ mix;
    }

    /**
     * Runs key through a freshly created HashMixer9's scramble first. The scrambled value seeds
     * acc with state and is subtracted from round in the final expression, so the result depends
     * on both key and state.
     */
    public int mixWithScrambler(int key) {
        int scrambled = new HashMixer9().scramble(key);
        int acc = state ^ scrambled;
        int mix = Integer.reverse(acc) ^ 0x329ecbb8;
        int step = mix ^ (acc ^ 0x329ecbb8) - (mix + mix) * 423;
        int round = 849267640 + (step >>> (state & 0x1f));
        int folded;
        // Signed comparison of round with a rotation of itself, which picks one of two ways to
        // derive folded.
        if (Integer.rotateLeft(round, round & 0x1f) >= round) {
            folded = step - ((step ^ round) - (round >> (acc & 0x1f)));
            round += Integer.rotateRight(folded, state & 0x1f) ^ ((acc | round) ^ acc & 0x17c);
        } else {
            folded = step + step * acc;
        }
        // Two passes XOR folded with round shifted by folded's current low bits, so the second
        // shift uses the bits the first pass left.
        for (int r = 0; r < 2; r++) {
            folded ^= round << (folded & 0x1f);
        }
        return Integer.rotateLeft(round - scrambled, 10) ^ acc ^ folded;
    }

    /**
     * Scales up to 32 doubles by a factor from 1 to 128 over |mix| + 1, keeping the sign. The
     * input bits enter folded through acc + bits and acc - bits.
     */
    public double[] scaleDoublesRounds(double[] values) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int round = 849267839;
        int mix = bitCount ^ 0x329ecc7f;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int step = round + (acc + acc - this.state * acc);
            int folded = mix ^ acc + bits;
            for (int r = 4; r-- > 0;) {
                folded ^= acc - acc ^ acc - bits;
                step += Integer.rotateRight(step, step & 0x1f);
            }
            acc = Integer.rotateRight(acc, acc & 0x1f);
            // The three terms are taken from folded before the loop below changes it, so each pass
            // mixes in values from a fixed snapshot.
            int[] terms = {Integer.reverse(folded) ^ step, Integer.rotateRight(folded, step & 0x1f), (folded | folded) ^ folded & 0x19c};
            for (int k = 0; k < 3; k++) {
                folded += Integer.reverse(terms[k]) ^ folded ^ Integer.rotateLeft(folded, terms[k] & 0x1f);
            }
            round = (folded >>> (acc & 0x1f)) + Integer.rotateLeft(folded, folded & 0x1f);
            mix = folded - folded * round;
            out[i] = values[i] * (((Integer.rotateLeft(round, 12) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a mixed hex suffix from
     * "0" to "1f". The LinkedHashMap keeps the order in which keys first appear.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int acc = this.state;
        Integer.reverse(acc);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int round = 849267150;
        for (int i = 0; i < limit; i++) {
            String value = values[i];
            // A null element gets hash 0, and its key is just the hex suffix.
            int hash = value == null ? 0 : value.hashCode();
            int step = round - round;
            acc ^= step - round + (Integer.reverse(this.state) ^ acc);
            for (int r = 0; r < 3; r++) {
                step ^= (Integer.bitCount(acc) ^ round) + round * step;
                round ^= (acc ^ round) + (Integer.reverse(acc) ^ step);
            }
            int folded = step + (hash ^ acc ^ Integer.rotateRight(step, acc & 0x1f));
            String item = values[i];
            // The suffix is the mixed value masked to five bits. A value of 26 turns " ab " into
            // "ab1a". Different items can still share a key: "a" with suffix "1f" and "a1" with
            // suffix "f" both give "a1f".
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(round, 6) - folded ^ acc) & 0x1f);
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // The first occurrence of a key stores 1, and each repeat stores one more than the
            // stored count.
            counts.put(key, next);
        }
        return counts;
    }
}
