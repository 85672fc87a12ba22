/*
 * Deterministic bit-mixing routines turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into scrambled ints, packed longs, derived arrays, bucket counts, token splits or
 * sorted derived arrays. Each routine starts from the public seed field and a fixed per-method
 * constant. It threads a few local int registers (mixed, state, acc, mix, step) through shifts,
 * rotations, XORs and wrapping multiplications, and builds its output from the final registers. No
 * method writes a field, so apart from mixIntWithScrambler, which first calls a SeededMixer,
 * results depend only on the arguments and the current seed, and calls may come in any order. Null
 * arrays, strings and maps count as empty, and inputs are capped at 32 array elements, 64
 * characters or 16 by 16 matrix cells.
 */
package app.hash113;

import app.hash107.SeededMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MixHasher {

    /**
     * Every method reads this field at call time, so assigning a new seed changes all later
     * outputs, while equal seeds always reproduce equal results.
     */
    public int seed = 585092;
    public final long salt;

    /**
     * Only salt is set here; seed keeps its field initializer, so every new instance starts with
     * the same seed and gives identical outputs.
     */
    public MixHasher() {
        salt = 808581145L;
    }

    /**
     * XORs value with seed, byte-reverses and folds it into folded, then lets two bits of the
     * bit-reversed folded pick one of four adjustments before combining acc, folded and a
     * rotation-derived tail.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 808582123;
        int state = reversed ^ 0x3031fbeb;
        // (state ^ state) is zero, so step equals state.
        int step = state + (state ^ state);
        int folded = step - (((step | value) ^ step & 0x37a) - mixed * step);
        // The & 3 mask limits mode to 0–3. Only mode 1 replaces acc; the other modes change mixed
        // and leave acc at its starting constant.
        int mode = (Integer.reverse(folded) ^ 0x3031fbeb) & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    mixed = (0x3031fbeb | folded) ^ 0x80 ^ ((value | mixed) ^ mixed & 0x23d);
                } else {
                    mixed += folded + mixed + (mixed >>> (mixed & 0x1f));
                }
            } else {
                acc = ((0x3031fbeb | seed) ^ 0x202) - ((seed | folded) ^ folded & 0x2a5);
            }
        } else {
            mixed -= mixed >>> (folded & 0x1f) ^ folded - this.seed;
        }
        // Masking with & 0x1f keeps every rotation distance in 0–31, and (folded ^ folded) adds
        // zero.
        int tail = (folded ^ folded) + Integer.rotateRight(acc, (Integer.rotateLeft(acc, this.seed & 0x1f) ^ mixed) & 0x1f);
        // By precedence this is (rotateLeft(acc, 3) - folded) ^ tail.
        return Integer.rotateLeft(acc, 3) - folded ^ tail;
    }

    /**
     * Scrambles one int: bit counts of the seeded value set acc and result, three threshold tests
     * fold value into result, and the final expression mixes result, state and acc.
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int acc = Integer.bitCount(mixed) ^ 0x3031f886;
        int state = 808581254 + (mixed - seed);
        int result = mixed ^ Integer.bitCount(acc);
        // Both rounds assign the same sum, so acc leaves the loop as seed + state.
        for (int round = 0; round < 2; round++) {
            acc = seed + state;
        }
        // Runs three passes with remaining 2, 1, 0. acc does not change inside, so the shifted acc
        // is tested against a falling threshold. A pass either folds state * value into result or,
        // because state ^ state cancels, sets state to acc.
        for (int remaining = 2; remaining >= 0; remaining--) {
            if (acc << (acc & 0x1f) >= remaining) {
                result ^= state * value - Integer.rotateRight(result, state & 0x1f);
            } else {
                state ^= state ^ acc;
            }
        }
        int diff = result - Integer.rotateRight(state, state & 0x1f);
        int tail = state - (Integer.rotateRight(state, value & 0x1f) - (acc >> (diff & 0x1f)));
        // Precedence groups this as (((seed | acc) ^ (acc & 0x273)) + acc * diff) ^ diff ^
        // (rotateLeft(tail, 3) - acc).
        return ((seed | acc) ^ acc & 0x273) + acc * diff ^ diff ^ Integer.rotateLeft(tail, 3) - acc;
    }

    /**
     * Derives hash bits tail and step from both arguments and the seed, uses their low bytes to
     * offset the magnitudes of first and second, and returns the greatest common divisor of those
     * offsets XORed with further hash bits.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x3031f880;
        int shift = mixed & 0x1f;
        int folded = state ^ (mixed * first ^ Integer.rotateRight(808581248, shift));
        int acc = 808581248 + ((808581248 >> (folded & 0x1f)) - Integer.rotateRight(mixed, 0));
        int step;
        // The arithmetic shift keeps the sign of acc, and the comparison is signed, so a negative
        // acc takes the else branch unless mixed is smaller still.
        if (acc >> (first & 0x1f) > mixed) {
            step = acc - ((acc << shift) - seed * mixed);
            mixed -= (Integer.highestOneBit(folded) ^ folded) - (step >>> shift);
        } else {
            step = acc + Integer.rotateRight(acc, acc & 0x1f);
        }
        Integer.rotateRight(folded, step & 0x1f);
        // Each of the three rounds subtracts a seed-rotated copy of step mixed with mixed * 898,
        // and int overflow wraps.
        for (int round = 0; round < 3; round++) {
            step -= Integer.rotateLeft(step, seed & 0x1f) ^ (mixed + mixed) * 449;
        }
        int tail = mixed ^ (step + step ^ (mixed + step) * 747);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). Adding the low
        // byte of tail plus one makes x at least 1, and y gets the same treatment, so Euclid never
        // starts from zero.
        long x = Math.abs((long) first) + (tail & 0xff) + 1L;
        long y = Math.abs((long) second) + (step & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // Each pass moves y into x and replaces y by the remainder. When the new x is zero,
            // previous holds the gcd. For x = 12, y = 18 the pairs go (18, 12), (12, 6), (6, 0),
            // so previous = 6 is returned.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int hash expression is sign-extended to long before the XOR, so a negative
                // value sets all upper 32 bits of the result.
                return previous ^ (tail ^ Integer.rotateLeft(step, 9) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Returns min(length, 32) running totals, or an empty array for null. Each iteration advances
     * state, acc and mix, subtracts one packed 64-bit word from total and stores the new total, so
     * entry i carries every iteration up to i.
     */
    public long[] hashLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581642;
        int mix = reversed ^ 0x3031fa0a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int step = mix + (acc << (state & 0x1f));
            // step + state * step equals step * (1 + state), so each of the three rounds
            // multiplies step by (1 + state) with wrapping.
            for (int round = 0; round < 3; round++) {
                step += state * step;
            }
            int folded = state - state * state;
            int rounds = 3;
            // The do-while body runs exactly three times, for rounds 3, 2 and 1.
            do {
                if (Integer.rotateLeft(acc, folded & 0x1f) >= folded) {
                    folded += (Integer.highestOneBit(step) ^ folded) + Integer.rotateRight(folded, acc & 0x1f);
                } else {
                    acc += (folded >> (this.seed & 0x1f)) - (folded - rounds);
                }
            } while (--rounds > 0);
            mix = step ^ (folded - folded ^ (folded ^ step));
            state = folded ^ Integer.rotateLeft(mix, this.seed & 0x1f) - (mix - mix);
            // Precedence gives total - ((X << 32) ^ (acc & 0xffffffffL)). The high word is the mix
            // of acc, state and mix, the low word is acc zero-extended by the mask, and long
            // subtraction wraps on overflow.
            total -= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Maps up to 32 bytes to an equally long array, or an empty one for null. Each output byte
     * comes from key, seed and the registers carried over from earlier bytes, so changing one
     * input byte changes that output and may change every later one.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mixed = key ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 808581447;
        int state = bits ^ 0x3031f947;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int index = 0; index < n; index++) {
            byte current = data[index];
            // current is a signed byte widened with sign extension, so byte 0xFF enters the
            // arithmetic as -1, not 255.
            int step = ((mixed | state) ^ mixed & 0x3b8) - (mixed + current);
            int spread = state - acc - Integer.rotateRight(acc, current & 0x1f) ^ state;
            // Mode 0 resets acc from the seed bit count, mode 1 XORs into step, and modes 2 and 3
            // share the subtraction branch.
            int mode = (acc ^ current) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    step -= (spread + step) * 205;
                } else {
                    step ^= (spread + acc) * 529 ^ (Integer.lowestOneBit(current) ^ step);
                }
            } else {
                acc = Integer.bitCount(seed) ^ step;
            }
            // The two spread terms cancel, so state becomes step.
            state = spread ^ step ^ spread;
            mixed = (step + state) * 513 ^ step;
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(acc, 13) - state ^ mixed);
        }
        return out;
    }

    /**
     * A new SeededMixer is built on every call and its mixSingle output, not value itself, is what
     * gets mixed with seed. After a mode-selected adjustment and three rounds, the result combines
     * step, state, acc and the scrambled input.
     */
    public int mixIntWithScrambler(int value) {
        int scrambled = new SeededMixer().mixSingle(value);
        int mixed = seed ^ scrambled;
        int state = Integer.reverseBytes(mixed) ^ 0x3031fb2f;
        int acc = mixed - (0x3031fb2f ^ mixed);
        int step = 808581935 - ((Integer.bitCount(seed) ^ 0x3031fb2f) - (acc << (state & 0x1f)));
        // Precedence makes this (step << (scrambled & 0x1f)) & 3. Whenever the shift is 2 or more
        // the low two bits are zero, so mode is 0. For example, a shift of 5 always lands in the
        // else branch.
        int mode = step << (scrambled & 0x1f) & 3;
        if (mode != 0) {
            if (mode == 1) {
                step = (step + state) * 515 + (step ^ step);
            } else if (mode == 2) {
                step += acc - scrambled - (step - acc);
            } else if (mode != 3) {
                step = (step + acc) * 737 ^ ((state | state) ^ state & 0x1f4);
            } else {
                int delta = state - state;
                state ^= delta;
            }
        } else {
            int delta = Integer.lowestOneBit(seed) ^ state;
            state ^= delta;
        }
        // Three rounds, each either multiplying state by itself through step or pulling acc toward
        // state. The branch test is a signed comparison, so negative values go to the acc branch.
        for (int round = 0; round < 3; round++) {
            if (((state | round) ^ state & 0xa9) >= 2) {
                state -= state * step ^ state << (step & 0x1f);
            } else {
                acc -= step - state;
            }
        }
        // By precedence this is (rotateLeft(step, 19) - (state + scrambled + acc)) ^ acc.
        return Integer.rotateLeft(step, 19) - (state + (scrambled + acc)) ^ acc;
    }

    /**
     * Walks the first min(length, 32) values, evolving mixed and acc from each one, and records
     * the index whenever the derived word equals probe. Later matches overwrite last, so the
     * highest matching index is returned. A null array, an empty one or no match gives -1.
     */
    public int lastMatchIndex(int[] values, int probe) {
        int mixed = seed ^ probe;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 808582082;
        int state = reversed ^ 0x3031fbc2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int combined = acc | value;
            int step = acc ^ (acc & 0x45 ^ combined) - (combined ^ acc & 0xae);
            int rounds = 2;
            // The do-while runs twice. It either rotates mixed by step or, when mixed + step hits
            // state exactly, adjusts step with the reversed seed.
            do {
                if (mixed + step != state) {
                    mixed = Integer.rotateRight(mixed, step & 0x1f);
                } else {
                    step += ((step | step) ^ step & 0x291) - (Integer.reverse(seed) ^ mixed);
                }
            } while (--rounds > 0);
            // The product may overflow, and the signed comparison then works on the wrapped value.
            if ((step + mixed) * 175 > value) {
                mixed -= state + state;
            }
            int folded = mixed ^ (mixed ^ mixed);
            int spread = Integer.reverse(value) ^ state;
            mixed = folded ^ value * spread;
            acc = spread - mixed * spread;
            // Parentheses group ((rotateLeft(acc, 3) - state) ^ mixed) before the comparison with
            // probe, whose value also seeded mixed at the start.
            if ((Integer.rotateLeft(acc, 3) - state ^ mixed) == probe) {
                last = index;
            }
        }
        return last;
    }

    /**
     * Runs one mixing step per character position among the first 64 and adds a weight of 1–4 to
     * one of 12 buckets per step. The bucket total therefore lies between n and 4n, and a null or
     * empty string leaves all twelve at zero.
     */
    public int[] charBuckets(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581961;
        int mix = bits ^ 0x3031fb49;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[12];
        for (int index = 0; index < n; index++) {
            s.charAt(index);
            int scaled = acc * this.seed;
            acc = scaled + (Integer.reverse(state) ^ scaled);
            for (int round = 0; round < 3; round++) {
                mix += mix - this.seed;
                state ^= state >>> (this.seed & 0x1f);
            }
            if (mix - state == state) {
                mix ^= mix + this.seed - (Integer.reverse(this.seed) ^ state);
            } else {
                state += (state + mix) * 19 + (Integer.reverse(state) ^ mix);
            }
            mix = (mix + acc) * 197 - (acc << (acc & 0x1f));
            // Clearing the sign bit keeps the remainder non-negative. A hash of -5 becomes
            // 2147483643, which lands in bucket 3, while a hash of 30 lands in bucket 6.
            buckets[((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7fffffff) % 12] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds up to 32 longs into one packed long, visiting them from the last capped element back
     * to the first. Every step feeds state, acc and mix forward, so element order matters.
     */
    public long foldLongs(long[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808582045;
        int mix = reversed ^ 0x3031fb9d;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int index = 0; index < n; index++) {
            // Only the first n elements are read, in reverse. With 40 elements, indices 31 down to
            // 0 are used and 32–39 are skipped.
            long value = data[n - 1 - index];
            // XORing the upper half into the lower half lets the int cast keep information from
            // all 64 bits.
            int folded = (int) (value ^ value >>> 32);
            int low = Integer.lowestOneBit(mix) ^ state;
            int mode = ((acc | folded) ^ acc & 0x171) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    // Mode 3 takes the first operand of the conditional and mode 2 the second.
                    state += mode != 2 ? (state | low) ^ state & 0x243 : acc + acc + (low - state);
                } else {
                    state ^= state >> (acc & 0x1f) ^ state + acc;
                }
            } else {
                acc ^= (low + acc) * 437 + low * low;
            }
            int step = state ^ (folded + state ^ Integer.rotateRight(low, low & 0x1f));
            int result = step ^ (step ^ this.seed) - (this.seed ^ step);
            // result + 1 always differs from result, even when it wraps, and result + 0 never
            // does. So the first pass takes the multiply branch and the second pass the rotate
            // branch.
            for (int remaining = 1; remaining >= 0; remaining--) {
                if (result + remaining != result) {
                    result = low - low - (result + acc) * 271;
                } else {
                    int scaled = (this.seed + result) * 695;
                    result = Integer.rotateRight(acc, result & 0x1f) + scaled;
                }
            }
            state = result ^ result - this.seed;
            mix = low + (acc >> (state & 0x1f) ^ low - acc);
        }
        // The high word is (rotateLeft(acc, 10) - mix) ^ state, and the low word is acc
        // zero-extended by the 0xffffffffL mask.
        return (long) (Integer.rotateLeft(acc, 10) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input among the first 32, then sorts these derived values, not the
     * inputs, in place. The result is ascending unless descending is true.
     */
    public int[] mixSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 808581819;
        int mix = reversed ^ 0x3031fabb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int rotated;
            // Precedence makes the test ((acc | value) ^ (acc & 7)) == 20. Only then do acc and
            // mix also absorb the extra update.
            if (((acc | value) ^ acc & 7) == 20) {
                acc ^= (mix + acc) * 117;
                mix += state;
                rotated = Integer.rotateRight(acc, value & 0x1f);
            } else {
                rotated = Integer.rotateRight(mix, state & 0x1f);
            }
            int step = mix - rotated;
            mix = step + (Integer.bitCount(step) ^ step);
            acc = (acc ^ (acc ^ acc) + mix) - state * value;
            int folded = state ^ (Integer.bitCount(this.seed) ^ mix);
            int spread = folded - (this.seed + folded) * 769;
            state = spread + ((mix + spread) * 889 + Integer.rotateLeft(mix, value & 0x1f));
            out[index] = Integer.rotateLeft(acc, 9) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < n; index++) {
            int key = out[index];
            int pos;
            // Larger elements (smaller ones when descending) move one slot right until the key's
            // place is found. The strict comparison stops at equal keys, so ties keep their order.
            // Cost is quadratic, which the 32-element cap bounds.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = key;
        }
        return out;
    }

    /**
     * Combines two ints and the seed: a bit count seeds state, two rounds shift acc, a
     * mode-selected branch adjusts acc or step, and the result mixes step, state and a tail
     * derived from acc.
     */
    public int mixPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int bits = Integer.bitCount(mixed);
        int acc = 808581540;
        int state = bits ^ 0x3031f9a4;
        Integer.bitCount(state);
        for (int round = 0; round < 2; round++) {
            acc ^= acc >>> (mixed & 0x1f) ^ ((state | state) ^ state & 0x2ba);
        }
        int step = mixed - seed;
        // Mode 0 changes step, mode 1 adds to acc, and modes 2 and 3 share the subtraction branch.
        int mode = (Integer.lowestOneBit(step) ^ state) & 3;
        if (mode != 0) {
            if (mode != 1) {
                acc -= (step << (step & 0x1f)) + (state + step) * 427;
            } else {
                acc += step ^ acc;
            }
        } else {
            step ^= (Integer.reverse(acc) ^ state) - (acc - acc);
        }
        int tail = acc ^ ((state | acc) ^ state & 0x13b);
        // By precedence this is (step + (state + step) * 91 + (step ^ tail)) ^ (rotateLeft(tail,
        // 18) - state).
        return step + ((state + step) * 91 + (step ^ tail)) ^ Integer.rotateLeft(tail, 18) - state;
    }

    /**
     * Like charBuckets but with 10 buckets, and here each character's code is XORed into mix and
     * state, so the bucket pattern depends on the text itself.
     */
    public int[] charBucketsMod(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581891;
        int mix = bits ^ 0x3031fb03;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[10];
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            int shifted = state >>> (this.seed & 0x1f) ^ mix * mix;
            int step = acc + (this.seed + acc) * 563;
            for (int round = 0; round < 2; round++) {
                // Two rounds each subtract a step-rotated copy of shifted from mix and then grow
                // step by seed * shifted, so the second round uses the updated step.
                mix -= Integer.rotateRight(shifted, step & 0x1f) ^ (step + step) * 83;
                step += this.seed * shifted;
            }
            acc = step - ((shifted | step) ^ shifted & 0x19d);
            mix ^= acc ^ ch;
            state = shifted ^ (ch ^ shifted ^ mix - shifted);
            // The sign bit is masked off before % 10, so the index is 0–9 and the added weight is
            // 1–4.
            buckets[((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns each of the first 32 doubles scaled by a hash-derived factor between 1 and 128,
     * divided by |mix| + 1. The denominator is at least 1, so there is no division by zero.
     */
    public double[] scaleDoubles(double[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581771;
        int mix = reversed ^ 0x3031fa8b;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            // Only the low 32 bits of the IEEE bit pattern survive the int cast. doubleToLongBits
            // maps every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(data[index]);
            // Precedence makes this (state + state) & 3, and doubling clears bit 0, so mode is 0
            // or 2.
            int mode = state + state & 3;
            if (mode != 0) {
                acc += mode != 1 ? acc - bits + (mix >>> (acc & 0x1f)) : this.seed + state;
            } else {
                state -= this.seed * mix ^ (Integer.lowestOneBit(bits) ^ acc);
            }
            int step = state - (acc ^ this.seed);
            int spread = mix - (Integer.rotateRight(mix, this.seed & 0x1f) ^ mix - step);
            int folded = step ^ ((acc | spread) ^ acc & 0x24d);
            // Both comparisons use wrapped int values, so a large bits value can flip the test.
            if (spread - bits <= bits) {
                acc = Integer.rotateLeft(acc, folded & 0x1f) + (spread ^ bits);
                state = folded ^ acc;
            } else {
                state = folded + (Integer.rotateRight(acc, acc & 0x1f) - (spread + spread) * 77);
            }
            mix = (Integer.highestOneBit(bits) ^ acc) - (Integer.bitCount(spread) ^ acc);
            // The multiplier is positive and finite, so zero stays zero, NaN stays NaN and
            // infinities keep their sign. Casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive.
            out[index] = data[index] * (((Integer.rotateLeft(acc, 18) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty chunks, cutting after a character
     * whenever the low three bits of the mixed word are zero. Joining the chunks gives back
     * exactly that prefix, and a null or empty string gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581549;
        int mix = bits ^ 0x3031f9ad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            // A fresh two-element array of rotation amounts is built for every character, from the
            // registers just updated.
            int[] shifts = new int[2];
            acc -= mix ^ acc ^ (Integer.bitCount(this.seed) ^ acc);
            mix -= (acc + this.seed) * 927 + (state - state);
            state -= (acc >> (this.seed & 0x1f)) - (Integer.lowestOneBit(mix) ^ state);
            shifts[0] = (state | mix) ^ state & 0x1bd;
            shifts[1] = (this.seed | acc) ^ acc & 0x62;
            for (int k = 0; k < 2; k++) {
                acc = Integer.rotateRight(mix, shifts[k] & 0x1f);
            }
            cur.append(ch);
            // Roughly one position in eight ends a token, since a cut needs three particular bits
            // to be zero.
            if (((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished chunk is kept only when non-empty, so no token is ever empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters walked from last to first, so each token holds reversed text
     * and joining all tokens gives the prefix reversed. "abc" is visited as c, b, a.
     */
    public String[] splitTokensReversed(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581819;
        int mix = reversed ^ 0x3031fabb;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            // The index maps 0, 1, 2 to n-1, n-2, n-3, reading the capped prefix backwards.
            char ch = s.charAt(n - 1 - index);
            // All four offsets are taken from the registers before the loop below changes acc.
            int[] offsets = {acc ^ mix, acc + acc, (this.seed + mix) * 9, (state | acc) ^ state & 0x1f1};
            for (int k = 0; k < 4; k++) {
                int offset = offsets[k];
                acc -= ((acc | offset) ^ acc & 0x315) + (state >> (offset & 0x1f));
            }
            int step = acc + (Integer.rotateRight(state, this.seed & 0x1f) + (state ^ Integer.reverseBytes(this.seed)));
            mix += (mix ^ ch) - ((this.seed | mix) ^ mix & 0x6a);
            acc = step + (mix + step) * 671;
            Integer.bitCount(acc);
            int rounds = 3;
            do {
                state = acc - this.seed - Integer.rotateRight(acc, ch & 0x1f);
                acc += Integer.highestOneBit(rounds) ^ state ^ acc - state;
            } while (--rounds > 0);
            cur.append(ch);
            // A cut needs only bit 0 to be zero, so tokens here tend to be shorter than in
            // splitTokens.
            if (((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Derives one int per input among the first 32, then insertion-sorts the derived values,
     * ascending unless descending is true.
     */
    public int[] mixSortIntsOrdered(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581503;
        int mix = reversed ^ 0x3031f97f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            // The rotation distance is state's own low five bits, and the comparison with 5 is
            // signed, so any negative rotation result passes.
            if (Integer.rotateLeft(state, state & 0x1f) < 5) {
                int shift = mix & 0x1f;
                acc = (acc ^ (Integer.rotateLeft(state, shift) ^ mix << shift)) - (state >> shift);
            } else {
                state -= Integer.reverseBytes(value) ^ state;
            }
            Integer.highestOneBit(mix);
            int masked = value ^ state;
            // Four rounds rebuild acc from itself, mix and state, and neither mix nor state
            // changes inside.
            for (int round = 0; round < 4; round++) {
                acc = (acc & 0x64 ^ (acc | mix)) - (Integer.highestOneBit(mix) ^ state);
            }
            mix ^= (acc << (mix & 0x1f)) + ((state ^ masked - (state ^ state)) - mix);
            state = (acc | mix) ^ acc & 0xe6;
            out[index] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        // insertion sort
        for (int index = 1; index < n; index++) {
            int key = out[index];
            int pos;
            // This is the same stable insertion sort as in mixSortInts, and equal keys keep their
            // order.
            for (pos = index - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
                out[pos + 1] = out[pos];
            }
            out[pos + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with the seed through three conditional rounds and a fold of the final
     * registers.
     */
    public int mixOne(int value) {
        int mixed = value ^ seed;
        int state = 0x3031f8a1 ^ Integer.reverseBytes(mixed);
        // acc starts at zero. In the first round acc * mixed is 0, so the first branch runs only
        // when mixed is 0.
        int acc = mixed - mixed;
        for (int round = 0; round < 3; round++) {
            if (acc * mixed == mixed) {
                mixed ^= ((seed | acc) ^ acc & 0x1a1) - (mixed + state);
            } else {
                acc ^= mixed ^ round ^ (state + state) * 583;
            }
        }
        int folded = mixed + acc * mixed;
        // By precedence this is folded ^ (rotateLeft(acc - (folded - state), 29) - state).
        return folded ^ Integer.rotateLeft(acc - (folded - state + (folded ^ folded)), 29) - state;
    }

    /**
     * Adds weights of 1–4 into 8 buckets, one per character among the first 64. Each character's
     * code enters step, so the distribution depends on the text.
     */
    public int[] stringBuckets(String s) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808582012;
        int mix = reversed ^ 0x3031fb7c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[8];
        for (int index = 0; index < n; index++) {
            // The character code is multiplied by 31 and combined with the mixed acc and mix, and
            // overflow wraps.
            int step = state + ((acc + mix) * 661 + (s.charAt(index) + mix) * 31);
            int spread = mix ^ Integer.rotateRight(step, acc & 0x1f) + this.seed * mix;
            state = step + (step + step) * 553;
            int rounds = 3;
            do {
                if (spread - acc != acc) {
                    state += ((this.seed | acc) ^ acc & 0x1b2) + (Integer.highestOneBit(acc) ^ state);
                } else {
                    acc -= acc + rounds - (state + rounds);
                }
            } while (--rounds > 0);
            mix = spread + spread * spread;
            // The sign bit is masked off before % 8, so the index is 0–7.
            buckets[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a list of min(64, max(0, count)) packed longs. A negative or zero count gives an
     * empty list, and count also seeds mixed, so different counts change every element.
     */
    public List<Long> hashSequence(int count) {
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 808581851;
        int state = reversed ^ 0x3031fadb;
        List<Long> out = new ArrayList<>();
        // count 100 yields 64 elements, and count -3 yields none.
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int position = n - 1 - index;
            int[] edits = {(state | state) ^ state & 0x154, state ^ mixed};
            for (int k = 0; k < 2; k++) {
                acc -= (acc + mixed) * 469 - (edits[k] ^ mixed);
            }
            int step = acc - (Integer.rotateRight(state, acc & 0x1f) + ((seed | acc) ^ acc & 0x2a4));
            int high = Integer.highestOneBit(step) ^ step;
            // position counts down from n-1. Masking reuses shifts 0–31 for positions 32–63.
            int shift = position & 0x1f;
            int shifted = state >>> shift ^ high;
            state = shifted - shifted * mixed;
            mixed ^= Integer.rotateLeft(state, shift) + (step + mixed);
            acc = step + (Integer.bitCount(state) ^ step);
            // The high word is (rotateLeft(acc, 21) + state) ^ mixed, the low word is acc
            // zero-extended, and each value is boxed as a Long.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) + state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, taken from last to first, starting from key mixed with seed.
     * Both key and character order change the result, and an empty string returns a value from the
     * initial registers alone.
     */
    public int hashStringSeeded(String s, int key) {
        int mixed = key ^ seed;
        int reversed = Integer.reverse(mixed);
        int acc = 808581640;
        int state = reversed ^ 0x3031fa08;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int index = 0; index < n; index++) {
            // Characters are read in reverse, so "ab" and "ba" hash differently.
            char ch = s.charAt(n - 1 - index);
            mixed = acc * ch ^ (state >> (acc & 0x1f)) - (Integer.reverseBytes(acc) ^ acc);
            acc -= (state + mixed) * 669 - (state + ch);
            state -= Integer.bitCount(seed) ^ acc;
            int step = Integer.rotateRight(mixed, mixed & 0x1f) - (mixed ^ Integer.lowestOneBit(acc));
            for (int round = 0; round < 2; round++) {
                int sum = state + (step ^ acc);
                state = sum + ((sum | sum) ^ sum & 0x288);
            }
            int tail = ((acc | ch) ^ acc & 0x3e0) + (step - state);
            mixed = tail ^ ((tail | state) ^ tail & 0x2d0);
        }
        // By precedence this is (rotateLeft(acc, 24) - state) ^ mixed.
        return Integer.rotateLeft(acc, 24) - state ^ mixed;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks, cutting where bit 1 of the
     * mixed word is zero. It returns a mutable List rather than an array, and the chunks join back
     * into the prefix.
     */
    public List<String> wordList(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808582131;
        int mix = bits ^ 0x3031fbf3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(index);
            int step = acc + ((state ^ this.seed) - state * mix);
            // state + state may wrap negative, and the char is widened to a non-negative int for
            // the signed comparison.
            if (state + state < ch) {
                state -= state >>> (step & 0x1f) ^ (mix ^ state);
                step += (mix >> (state & 0x1f)) + (Integer.reverse(this.seed) ^ step);
            } else {
                mix = Integer.rotateRight(step, state & 0x1f);
            }
            acc = step - mix - state * mix;
            for (int remaining = 1; remaining >= 0; remaining--) {
                mix = (this.seed + state ^ state * state) - (Integer.reverse(remaining) ^ acc);
            }
            // (mix ^ mix) is zero, so state becomes (state & 0x2fa) ^ (state | ch).
            state = state & 0x2fa ^ (state | ch) ^ (mix ^ mix);
            mix ^= Integer.rotateRight(acc, mix & 0x1f);
            cur.append(ch);
            if (((Integer.rotateLeft(acc, 2) - mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Mixes one int with the seed through a single equality test and a closing fold of step, state
     * and their product.
     */
    public int mixIntAlt(int value) {
        int mixed = value ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 808581419;
        int state = reversed ^ 0x3031f92b;
        // By precedence state ^ state ^ (state - 808581419) reduces to state - 808581419, so
        // folded is mixed ^ (state - 808581419).
        int folded = mixed ^ (state ^ state ^ state - 808581419);
        if (folded - 808581419 == state) {
            state ^= (0x3031f92b | state) ^ 0x21 ^ seed * 808581419;
        } else {
            acc = 808581419 + Integer.rotateRight(state, seed & 0x1f);
        }
        int step = acc - (folded - folded - (state + state) * 457);
        int spread = folded ^ step + step;
        int product = step * state;
        // By precedence this is (spread + product - (bitCount(spread) ^ spread)) ^
        // (rotateLeft(step + 2 * product, 22) - state).
        return spread + (product - (Integer.bitCount(spread) ^ spread)) ^ Integer.rotateLeft(step + (product + product), 22) - state;
    }

    /**
     * Derives one int per input among the first 32, then selection-sorts them, ascending unless
     * descending is true.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581623;
        int mix = bits ^ 0x3031f9f7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            mix -= acc ^ mix;
            int step = (acc & 0x3b7 ^ (acc | state)) + (state ^ this.seed);
            int mode = ((step | value) ^ step & 0x2a8) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    step += Integer.rotateLeft(mix, step & 0x1f) ^ (Integer.lowestOneBit(mix) ^ mix);
                } else {
                    state ^= Integer.rotateRight(step, this.seed & 0x1f) ^ ((mix | this.seed) ^ mix & 0x2db);
                }
            } else {
                state -= (state ^ step) - (mix + mix);
            }
            acc = step + (step + step) * 869;
            state ^= value * acc ^ acc + mix;
            out[index] = Integer.rotateLeft(acc, 21) + mix ^ state;
        }
        // selection sort
        for (int index = 0; index < n; index++) {
            // Each pass finds the smallest remaining value (largest when descending) and swaps it
            // into place. The strict comparison keeps the first of equal candidates, but swaps can
            // still reorder ties.
            int best = index;
            for (int pos = index + 1; pos < n; pos++) {
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            // The swap runs even when best equals index, which leaves the array unchanged.
            int tmp = out[index];
            out[index] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor of 1–128 divided by |mix| + 1, using its own
     * register chain.
     */
    public double[] scaleDoublesAlt(double[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581521;
        int mix = reversed ^ 0x3031f991;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            int bits = (int) Double.doubleToLongBits(data[index]);
            // The branch runs only when the masked registers equal the low 32 bits of the value
            // exactly; otherwise mix just grows by seed.
            if (((acc | state) ^ acc & 0x348) == bits) {
                acc = state ^ bits;
                int spread = Integer.reverse(acc) ^ acc;
                state = Integer.rotateLeft(acc, state & 0x1f) ^ spread;
            } else {
                mix += this.seed;
            }
            state ^= state * mix ^ state << (state & 0x1f);
            // (mix - mix) is zero, so step equals 3 * mix with wrapping.
            int step = mix + (mix + mix + (mix - mix));
            int product = step * state;
            mix = (step ^ product + ((step | this.seed) ^ step & 0x5a)) + (this.seed + state);
            for (int round = 0; round < 2; round++) {
                acc -= (state ^ state) - (mix - this.seed);
            }
            // As in scaleDoubles, the denominator is at least 1 and the multiplier is positive, so
            // zero, NaN and infinities pass through unchanged.
            out[index] = data[index] * (((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes one int with the seed: three conditional rounds, four multiply rounds on step, then a
     * rotated fold with state and step.
     */
    public int mixIntThird(int value) {
        int mixed = this.seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x3031fa43;
        int acc = 808581699 + ((state | this.seed) ^ state & 0x1af);
        int step = (mixed + (state - mixed) + acc) * 159 + Integer.rotateLeft(state, this.seed & 0x1f);
        for (int round = 0; round < 3; round++) {
            // The test compares state - seed with the round number 0, 1 or 2, so the acc branch
            // runs only on that exact match.
            if (state - this.seed == round) {
                acc ^= (step | value) ^ step & 0x2a6;
            } else {
                state ^= (step | step) ^ step & 0x339;
            }
        }
        for (int round = 0; round < 4; round++) {
            // Four rounds XOR the same multiple of state into step. state is fixed here, so even
            // rounds cancel and step ends equal to its value before the loop.
            step ^= (state + state) * 535;
        }
        // The inner XOR chain is grouped before the 31-bit rotation, and the rotated word is then
        // XORed with step and state.
        return Integer.rotateLeft((state + acc) * 395 ^ acc >> (this.seed & 0x1f) ^ acc, 31) ^ step ^ state;
    }

    /**
     * Returns min(length, 32) ints from a state and mix chain that advances once per element, or
     * an empty array for null.
     */
    public int[] mapInts(int[] values) {
        int state = this.seed;
        int mix = Integer.reverseBytes(state) ^ 0x3031fa87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            int step = state - (mix - 808581767 - (mix - this.seed));
            int doubled = step + (step + 808581767);
            state = doubled - ((mix | mix) ^ mix & 0x387 ^ (Integer.highestOneBit(doubled) ^ doubled));
            // mix is XORed each element with (0x3031fa87 | mix) ^ 0x81, so it keeps changing along
            // the chain.
            mix ^= (0x3031fa87 | mix) ^ 0x81;
            out[index] = Integer.rotateLeft(808581767, 29) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Combines two ints with the seed; a rare equality between a shifted constant and step selects
     * how acc or step is adjusted before the fold.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ this.seed;
        int bits = Integer.bitCount(mixed);
        int acc = 808581672;
        int state = bits ^ 0x3031fa28;
        int step = mixed - (Integer.lowestOneBit(this.seed) ^ 0x3031fa28);
        if (808581672 >>> (step & 0x1f) == step) {
            acc = (0x3031fa28 | state) ^ state & 0x288 ^ ((first | 0x3031fa28) ^ 0x28);
        } else {
            step = (step ^ 1) + (Integer.lowestOneBit(808581672) ^ step);
        }
        // By precedence acc is XORed with (step << s) - (step >>> s), where s is seed & 0x1f.
        int shifted = acc ^ (step << (this.seed & 0x1f)) - (step >>> (this.seed & 0x1f));
        // The inner expression is rotated left by 7 bits, state is added, and step is XORed in
        // last.
        return Integer.rotateLeft(shifted - (state * shifted - (shifted >> (shifted & 0x1f))), 7) + state ^ step;
    }

    /**
     * Scales the first 32 doubles by a factor of 1–128 divided by |square| + 1, where square
     * begins each element as acc squared.
     */
    public double[] scaleDoublesSecond(double[] data) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int acc = 808581880;
        for (int index = 0; index < n; index++) {
            int bits = (int) Double.doubleToLongBits(data[index]);
            int square = acc * acc;
            for (int round = 0; round < 2; round++) {
                // square * state may overflow, and the signed test sees the wrapped value.
                if (square * state > 3) {
                    square -= (acc | bits) ^ acc & 0x36;
                } else {
                    acc ^= acc + acc;
                }
            }
            int step = acc - acc ^ (bits + acc) * 401;
            state = step + (acc + square ^ step * square);
            // Casting square to double before Math.abs keeps the denominator positive even for
            // Integer.MIN_VALUE.
            out[index] = data[index] * (((Integer.rotateLeft(acc, 10) + square ^ state) & 0x7f) + 1.0) / (Math.abs((double) square) + 1.0);
        }
        return out;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row, into one packed long. A null
     * matrix returns a value from the initial registers alone.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808582020;
        int mix = bits ^ 0x3031fb84;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // Null rows are skipped and rows may have different lengths. Each row contributes up
            // to its own first 16 cells.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int step = acc - (matrix[row][col] + state + (this.seed ^ state));
                    // Four passes apply state ^= state + remaining for remaining 3, 2, 1, 0.
                    for (int remaining = 3; remaining >= 0; remaining--) {
                        state ^= state + remaining;
                    }
                    // zeroed is always 0, so mix becomes -(step * 487).
                    int zeroed = step ^ step;
                    mix = zeroed - (zeroed + step) * 487;
                    int shift = mix & 0x1f;
                    acc = step ^ Integer.rotateRight(state, shift) - (state >> shift);
                }
            }
        }
        // The high word is (rotateLeft(acc, 23) + mix) ^ state, and the low word is acc
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap in the source's iteration order, appending a hex
     * suffix to each key and prefixing prefix. A null map returns an empty map, and a null prefix
     * counts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        Integer.bitCount(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        int acc = 808581496;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and values go through the same
            // conversion.
            String key = String.valueOf(entry.getKey());
            // acc is not reset per entry, so a key's suffix also depends on every entry before it
            // in iteration order.
            int step = (key.hashCode() + acc) * 909;
            int rounds = 4;
            do {
                if (state * state <= rounds) {
                    step ^= (this.seed + acc) * 559;
                } else {
                    acc ^= (acc + acc) * 591 ^ (Integer.bitCount(acc) ^ step);
                }
            } while (--rounds > 0);
            int zeroed = this.seed ^ state;
            // Integer.toHexString prints the suffix unsigned with no leading zeros. If two entries
            // build the same new key, the later put replaces the earlier value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 11) + zeroed ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Combines two ints with the seed in a fixed, branch-free sequence of multiplications and
     * rotations.
     */
    public int mixPairQuick(int first, int second) {
        int mixed = second ^ first ^ seed;
        int state = Integer.bitCount(mixed) ^ 0x3031f85a;
        int doubled = state + state;
        int step = doubled ^ (doubled + 1) * 397;
        // Precedence groups the sums and products first: (808581210 + first) ^ (((mixed + step) *
        // 517 - (bitCount(step) ^ 0x3031f85a) + step) * 849) ^ rotated step ^ step.
        return 808581210 + first ^ ((mixed + step) * 517 - (Integer.bitCount(step) ^ 0x3031f85a) + step) * 849
                ^ Integer.rotateLeft(Integer.rotateLeft(step, step & 0x1f), 29) ^ step;
    }

    /**
     * Returns min(length, 32) running XOR totals, each the XOR of all packed words up to that
     * index, or an empty array for null.
     */
    public long[] xorChainLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808581940;
        int mix = reversed ^ 0x3031fb34;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            if (((mix | acc) ^ mix & 0x175) <= mix) {
                mix += (mix + this.seed) * 919 + ((this.seed | acc) ^ acc & 0x34a);
            } else {
                mix += this.seed * state ^ acc;
            }
            state = (acc | mix) ^ acc & 0xd7;
            mix = state + state ^ (value ^ state);
            // mix - mix is zero, so this tests whether state is non-negative.
            if (mix - mix <= state) {
                mix ^= this.seed * acc;
            } else {
                state += state ^ mix;
            }
            acc += state + mix;
            // XOR folding means entry i XORed with entry i-1 gives back the packed word of
            // iteration i.
            total ^= (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Like gcdHash, but derives different offsets (step and tail) before running Euclid on the
     * offset magnitudes of first and second.
     */
    public long gcdHashAlt(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x3031fa3e;
        int shift = first & 0x1f;
        int acc = 808581694 - (state - first ^ state << shift);
        int stateShift = state & 0x1f;
        if (acc << stateShift >= state) {
            acc = acc ^ Integer.rotateRight(acc, shift) + state * mixed ^ Integer.lowestOneBit(first);
        } else {
            mixed -= (Integer.lowestOneBit(seed) ^ acc) + ((state | mixed) ^ state & 0x37);
        }
        int step = mixed + (Integer.rotateRight(mixed, stateShift) + (acc + mixed));
        int tail = step * state - (acc + state);
        // Math.abs on the long cast keeps Integer.MIN_VALUE positive, and adding the low byte plus
        // one keeps both operands at least 1.
        long x = Math.abs((long) first) + (step & 0xff) + 1L;
        long y = Math.abs((long) second) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int expression (step ^ (rotateLeft(tail, 28) - state)) is sign-extended to
                // long before the XOR with the gcd.
                return previous ^ (step ^ Integer.rotateLeft(tail, 28) - state);
            }
            y = previous % x;
        }
    }

    /**
     * Returns min(length, 32) running sums of packed words; long addition wraps on overflow. Null
     * gives an empty array.
     */
    public long[] sumChainLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581420;
        int mix = bits ^ 0x3031f92c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int index = 0; index < n; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                // Precedence makes this acc ^= ((acc + round) > 16) ? (mix ^ acc) : (acc >>> s);
                // (acc ^ acc) adds zero.
                acc ^= acc + round > 16 ? mix ^ acc : (acc >>> (this.seed & 0x1f)) + (acc ^ acc);
            }
            int step = acc - (Integer.rotateRight(acc, this.seed & 0x1f) - (mix << (this.seed & 0x1f))) + ((mix | value) ^ mix & 0x239);
            for (int round = 0; round < 2; round++) {
                mix ^= state << (mix & 0x1f);
            }
            acc = step ^ ((value | state) ^ state & 0x2e5);
            // The high word is (rotateLeft(acc, 28) + mix) ^ state, and the low word is acc
            // zero-extended before the addition.
            total += (long) (Integer.rotateLeft(acc, 28) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Splits the first 64 characters walked from last to first, cutting where the low three bits
     * of the mixed word are zero. The tokens join into the reversed prefix.
     */
    public String[] splitReversed(String s) {
        int reversed = Integer.reverseBytes(this.seed);
        int acc = 808581301;
        int mix = reversed ^ 0x3031f8b5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = s.charAt(n - 1 - index);
            int rotated = Integer.rotateLeft(mix, this.seed & 0x1f);
            int step = rotated - (acc + this.seed) * 755;
            mix ^= acc * ch + (acc + this.seed);
            int shift = step & 0x1f;
            int diff = acc - (mix + acc - (mix >> shift));
            int scaled = diff - this.seed * diff;
            // The unsigned shift makes the shifted step non-negative before the comparison with
            // 10.
            if (step >>> (mix & 0x1f) > 10) {
                acc = scaled - (mix * mix ^ Integer.rotateRight(mix, shift));
                mix -= acc + mix;
            } else {
                acc = mix * ch - ((scaled | mix) ^ mix & 0x1ec);
            }
            cur.append(ch);
            // The cut test uses step, taken before mix and acc changed this iteration, combined
            // with the updated acc and mix.
            if (((Integer.rotateLeft(acc, 31) + mix ^ step) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 16 rows, reading each row's first 16 cells from right to left, into one packed
     * long. Null rows are skipped.
     */
    public long hashMatrixReversed(int[][] matrix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 808582025;
        int mix = reversed ^ 0x3031fb89;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // With 20 cells, cols is 16, so cells 15 down to 0 are read and 16–19 are
                    // ignored.
                    int cell = matrix[row][cols - 1 - col];
                    int step;
                    if (((acc | state) ^ acc & 0x2a) == state) {
                        step = state - ((state ^ mix) - (this.seed + acc) * 643);
                        acc += mix;
                    } else {
                        step = state + ((mix | acc) ^ mix & 0x168 ^ (Integer.lowestOneBit(state) ^ mix));
                    }
                    int spread = mix + (acc + step) * 437;
                    // Mode 0 adds a seed-rotated acc, mode 1 shifts acc arithmetically by its own
                    // low bits, and modes 2 and 3 fold the cell value in.
                    int mode = (Integer.bitCount(this.seed) ^ spread) & 3;
                    int next;
                    if (mode != 0) {
                        if (mode != 1) {
                            next = acc - ((spread ^ acc) - ((cell | acc) ^ acc & 0x28a));
                        } else {
                            next = acc >> (acc & 0x1f);
                        }
                    } else {
                        next = acc + Integer.rotateLeft(acc, this.seed & 0x1f);
                    }
                    mix = spread ^ ((spread + next) * 631 ^ (Integer.lowestOneBit(step) ^ step));
                    state = Integer.reverse(step - ((this.seed ^ mix) - (next + next))) ^ mix;
                    acc = next + (state - this.seed - (state + mix));
                }
            }
        }
        // The high word is (rotateLeft(acc, 20) - mix) ^ state, and the low word is acc
        // zero-extended.
        return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives one int per input among the first 32 with a four-way mode switch, then
     * selection-sorts them, ascending unless descending is true.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 808581731;
        int mix = reversed ^ 0x3031fa63;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int index = 0; index < n; index++) {
            int value = values[index];
            state = state & 0x6b ^ (state | mix);
            int step = mix - (acc * acc + (state ^ value)) + Integer.rotateRight(state, this.seed & 0x1f);
            int shift = acc & 0x1f;
            mix = step + (((step | step) ^ step & 0x1f2) + (state >>> shift));
            int mode = Integer.rotateRight(state, shift) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc -= Integer.rotateRight(state, this.seed & 0x1f) + (mix << (value & 0x1f));
                    } else {
                        mix ^= acc - mix - Integer.rotateLeft(mix, mix & 0x1f);
                    }
                } else {
                    state -= (acc | state) ^ acc & 0x261 ^ acc - state;
                }
            } else {
                mix = state - this.seed;
            }
            for (int round = 0; round < 3; round++) {
                // state - (state - mix) equals mix, so after the loop state equals mix.
                state -= state - mix;
            }
            out[index] = Integer.rotateLeft(acc, 27) - mix ^ state;
        }
        // selection sort
        for (int index = 0; index < n; index++) {
            // Same selection sort as selectionSortInts; ties may be reordered by the swaps.
            int best = index;
            for (int pos = index + 1; pos < n; pos++) {
                if (descending ? out[pos] > out[best] : out[pos] < out[best]) {
                    best = pos;
                }
            }
            int tmp = out[index];
            out[index] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in order into non-empty chunks, cutting where bit 1 of the
     * mixed word is zero, and returns a mutable List.
     */
    public List<String> wordListAlt(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 808581695;
        int mix = bits ^ 0x3031fa3f;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int index = 0; index < n; index++) {
            // Four rotation amounts come from acc, state and the character. step is rotated by
            // each in turn, and each round reads the step left by the round before.
            int[] shifts = new int[4];
            char ch = s.charAt(index);
            int step = mix ^ (state ^ ch);
            shifts[0] = acc * state;
            shifts[1] = (state | acc) ^ state & 0x53;
            shifts[2] = state - ch;
            shifts[3] = Integer.bitCount(this.seed) ^ acc;
            for (int k = 0; k < 4; k++) {
                step ^= Integer.rotateRight(step, shifts[k] & 0x1f) - (this.seed + step) * 7;
            }
            int scaled = acc ^ this.seed * state;
            state -= step * step;
            int shift = scaled & 0x1f;
            mix = step - (scaled * scaled - Integer.rotateLeft(scaled, shift));
            acc = scaled + (Integer.rotateLeft(mix, shift) - (Integer.bitCount(ch) ^ state));
            // Mode 1 subtracts a delta built from the byte-reversed character, mode 2 and mode 3
            // add mix and subtract mix - ch, and mode 0 rebuilds mix from state and ch.
            int mode = Integer.rotateLeft(mix, this.seed & 0x1f) & 3;
            if (mode != 0) {
                int delta;
                if (mode != 1) {
                    acc += mix;
                    delta = mix - ch;
                } else {
                    delta = Integer.reverseBytes(ch) ^ state;
                }
                acc -= delta;
            } else {
                mix = state << (state & 0x1f) ^ state * ch;
            }
            cur.append(ch);
            // Bit 1 of (rotateLeft(acc, 14) + mix) ^ state decides the cut.
            if (((Integer.rotateLeft(acc, 14) + mix ^ state) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Scales the first 32 doubles by a factor of 1–128 divided by |mix| + 1. The register chain
     * advances once per element and is seeded only from the seed.
     */
    public double[] scaleDoublesThird(double[] data) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 808582097;
        int mix = reversed ^ 0x3031fbd1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int index = 0; index < n; index++) {
            Double.doubleToLongBits(data[index]);
            int step = mix ^ (Integer.highestOneBit(mix) ^ acc) - (mix + mix) * 903;
            // state ^ state cancels, so rotated is state rotated right by seed & 0x1f.
            int rotated = state ^ state ^ Integer.rotateRight(state, this.seed & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Precedence compares (highestOneBit(rotated) ^ acc) with rotated as signed ints.
                // The two rounds add one of two step-and-rotated sums to acc.
                acc += (Integer.highestOneBit(rotated) ^ acc) <= rotated ? (step ^ rotated) - ((acc | acc) ^ acc & 0x274) : rotated + step;
            }
            state = (acc | step) ^ acc & 0x37d;
            mix = state - state + ((acc | this.seed) ^ acc & 0x1b9);
            acc -= this.seed * acc;
            // As in the other scaling methods, the denominator is at least 1, so zero, NaN and
            // infinite inputs keep their kind.
            out[index] = data[index] * (((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }
}
