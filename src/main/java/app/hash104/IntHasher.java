/*
 * Turns strings, int, long and double arrays, int matrices and string maps into seeded, scrambled
 * results: hashes, packed longs, rescaled arrays, bucket maps, histograms, split pieces and
 * matched indices. Every method copies the public seed and a few fixed start values into local int
 * accumulators. It then walks a capped prefix of its input and folds each element into those
 * accumulators, so each output element depends on every element before it. Methods only read the
 * fields and never call one another, so no call order is needed, but reassigning seed changes
 * later results. Null inputs act like empty ones, and all int arithmetic wraps silently on
 * overflow.
 */
package app.hash104;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.hash16.HashEngine;

/**
 * Seeded scrambling helpers. Every input is cut to a fixed maximum length
 * (64 characters, 32 array elements or 16x16 matrix cells) before it is mixed.
 */
public final class IntHasher {
    /**
     * Public and mutable; every method reads it, often several times per element, so reassigning
     * it changes the output of every later call. No method in this class writes it.
     */
    public int seed = 310838;
    public final long salt;

    /**
     * Sets the final salt. seed keeps its field initializer, so every new instance starts with the
     * same seed.
     */
    public IntHasher() {
        salt = 259655014L;
    }

    /**
     * Hashes up to the first 64 characters. offset is XORed with the seed to form the starting
     * mix, so one string under two offsets gives two results. A null string is treated as empty;
     * the loop is then skipped and the result comes only from offset, the seed and the fixed start
     * values.
     */
    public int hashString(String s, int offset) {
        int mix = offset ^ this.seed;
        int bitCount = Integer.bitCount(mix);
        int acc = 259655767;
        int spread = bitCount ^ 0xf7a0857;
        if (s == null) {
            s = "";
        }
        // Caps the work at 64 iterations, so a 100-character string is processed exactly like its
        // first 64 characters.
        int len = Math.min(s.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            s.charAt(pos);
            int seedValue = this.seed;
            int inner = spread ^ seedValue;
            Integer.rotateRight(spread, seedValue & 0x1f);
            Integer.lowestOneBit(spread);
            for (int round = 0; round < 3; round++) {
                inner -= (spread >> (spread & 0x1f)) + ((spread | spread) ^ spread & 0x276);
            }
            // acc feeds back into itself on every step, so its value after step n carries all
            // earlier steps; the product wraps silently on int overflow.
            acc += acc + spread - this.seed * acc;
            mix = (acc >> (acc & 0x1f)) - (Integer.bitCount(spread) ^ spread) ^ inner;
        }
        // With an empty string, mix still holds offset XOR seed, so offset alone still changes the
        // returned value.
        return Integer.rotateLeft(acc, 23) ^ mix ^ spread;
    }

    /**
     * Spreads up to 64 characters over three buckets and returns the weight each bucket received.
     * Each character adds between 1 and 4 to exactly one bucket, so a 10-character string yields
     * totals summing to between 10 and 40. Null or empty input returns {0, 0, 0}.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            for (int round = 0; round < 2; round++) {
                state ^= (0xf7a08cf ^ state) - (Integer.lowestOneBit(state) ^ state) ^ Integer.reverseBytes(state);
            }
            int seedValue = this.seed;
            // The character enters here, subtracted from the running state, so state carries every
            // earlier character into later bucket choices.
            int diff = state - c;
            int spread = diff + 259655887 ^ Integer.rotateLeft(259655887, seedValue & 0x1f);
            state = diff + (Integer.highestOneBit(diff) ^ 0xf7a08cf);
            // Clearing the sign bit keeps the index in 0..2 even when the mixed value is negative.
            // For -1 the masked value is 2147483647, and 2147483647 % 3 is 1. The weight (spread &
            // 3) + 1 lies in 1..4.
            buckets[((Integer.rotateLeft(259655887, 25) ^ state ^ spread) & 0x7fffffff) % 3] += (spread & 3) + 1;
        }
        return buckets;
    }

    /**
     * Produces one output character per input character, reading the first 64 characters from last
     * to first. The output length therefore equals min(length, 64), and a null string yields an
     * empty string.
     */
    public String scramble(String s) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655882;
        int mix = reverse ^ 0xf7a08ca;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reading from len - 1 downward reverses the capped prefix; for "abc" the first step
            // sees 'c'.
            char c = s.charAt(len - 1 - pos);
            int seedValue = this.seed;
            state += (seedValue + mix) * 519 ^ acc + seedValue;
            int spread = mix + (acc ^ state);
            int round = 0;
            int remaining;
            // The body runs exactly three times. remaining is reset to 3 on every pass, including
            // the one that breaks, so the do-while below also runs three times.
            while (true) {
                remaining = 3;
                if (round >= 3) {
                    break;
                }
                acc += acc - this.seed ^ spread + c;
                state += (Integer.lowestOneBit(spread) ^ spread) + state * state;
                round++;
            }
            mix = acc - spread ^ acc << (state & 0x1f);
            do {
                // On each of those three passes, one of two updates is chosen by whether state
                // shifted by mix's low five bits equals acc.
                if (state >> (mix & 0x1f) != acc) {
                    acc = acc - acc ^ mix * mix;
                } else {
                    state += acc * state;
                }
            } while (--remaining > 0);
            // maps each step onto a printable character between ' ' and '_'
            builder.append((char) (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a sorted array of derived values, not of the inputs. Each of the first 32 values is
     * mixed into a new int, then the whole result is ordered by selection sort: ascending, or
     * descending when descending is true. Null input returns an empty array. Because each derived
     * value depends on the running state, reordering the input changes which values come out, not
     * just their order.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655848;
        int mix = bitCount ^ 0xf7a08a8;
        int start = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            mix += Integer.rotateRight(mix, value & 0x1f);
            // The unsigned shift by mix's own low five bits, followed by & 3, picks one of four
            // cases. Only case 2 changes an accumulator: it folds acc and the raw value into mix.
            int branch = mix >>> (mix & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            Integer.bitCount(mix);
                        } else {
                            Integer.rotateRight(state, this.seed & 0x1f);
                        }
                    } else {
                        mix += acc + value;
                    }
                }
            } else {
                Integer.bitCount(mix);
            }
            int zero = state - state;
            int seedValue = this.seed;
            acc = zero ^ mix + seedValue;
            state += seedValue ^ mix;
            out[pos] = Integer.rotateLeft(acc, 15) - mix ^ state;
        }
        // selection sort of the mixed values
        int next;
        // For each start, scans the rest for the smallest (or largest) element and swaps it into
        // place. next is set to start + 1, so the outer loop advances by one. With descending
        // false, [5, -2, 9] becomes [-2, 5, 9].
        for (; start < len; start = next) {
            int candidate;
            next = candidate = start + 1;
            int best = start;
            for (; candidate < len; candidate++) {
                // The strict comparison keeps the earliest of several equal candidates as best.
                // When best is still start, the swap below exchanges an element with itself.
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int tmp = out[start];
            out[start] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Scrambles one int. The value first passes through HashEngine.mix and is keyed with the
     * seed. It is then folded through a four-entry parts array and a single-pass loop before the
     * final combination.
     */
    public int mixInt(int x) {
        int[] parts = new int[4];
        int mixed = new HashEngine().mix(x);
        int keyed = seed ^ mixed;
        int acc = Integer.reverseBytes(keyed) ^ 0xf7a05a2;
        // parts holds four views of the keyed value. The loop below adds one term per part,
        // shifting a fixed constant right by that part's low five bits.
        parts[0] = keyed + keyed;
        parts[1] = 0;
        parts[2] = Integer.reverse(mixed) ^ 0xf7a05a2;
        parts[3] = (acc + keyed) * 515;
        for (int idx = 0; idx < 4; idx++) {
            acc += (259655074 >> (parts[idx] & 0x1f)) + ((keyed | keyed) ^ keyed & 0x1cd);
        }
        int spread = 0xf7a05a2 ^ ((acc | keyed) ^ acc & 0xdc);
        int result = acc + (spread + spread);
        // remaining starts at 1, so the loop body runs exactly once with left equal to 0, and
        // (diff - left) is just diff.
        int remaining = 1;
        while (true) {
            int left = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int diff = keyed - mixed;
            result = diff + (((diff | spread) ^ diff & 0x2df) - (diff - left));
            remaining = left;
        }
        int tail = result - (Integer.rotateLeft(result, spread & 0x1f) - (spread >> (mixed & 0x1f)));
        // Java precedence groups this as (mixed | keyed) ^ (keyed & 0x312) ^ (keyed * keyed) ^
        // (rotateLeft(spread, 30) - tail), because & and the arithmetic operators bind tighter
        // than ^.
        return (mixed | keyed) ^ keyed & 0x312 ^ keyed * keyed ^ Integer.rotateLeft(spread, 30) - tail;
    }

    /**
     * Rescales each of the first 32 doubles. The element is multiplied by an integer in 1..128 and
     * divided by |mix| + 1, so each input keeps its sign, zero stays zero and NaN stays NaN. Null
     * input yields an empty array.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655652;
        int mix = bitCount ^ 0xf7a07e4;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            // Only the low 32 bits of the IEEE 754 bit pattern are used. For values such as 1.0 or
            // 0.5, whose low mantissa bits are all zero, bits is 0, so those inputs advance the
            // accumulators identically.
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            int seedValue = this.seed;
            // The low two bits of state * seedValue select one of three updates; the values 2 and
            // 3 share the same branch.
            int branch = state * seedValue & 3;
            if (branch != 0) {
                if (branch != 1) {
                    state = mix * mix ^ seedValue * acc;
                } else {
                    mix ^= mix ^ mix;
                }
            } else {
                acc -= Integer.rotateLeft(mix, acc & 0x1f);
            }
            acc += mix + bits + (mix ^ acc);
            mix += (bits + state) * 491;
            state -= (state >>> (mix & 0x1f)) - this.seed * acc;
            // Example: arr[pos] = 2.0 with a masked value of 3 and mix = -9 gives 2.0 * 4.0 / 10.0
            // = 0.8. Converting mix to double before Math.abs avoids the overflow of
            // Math.abs(Integer.MIN_VALUE), and the + 1.0 keeps the divisor at least 1.
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 31) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character in ' '..'_' for each position of the first 64 characters, walking them
     * from last to first. The output length equals min(length, 64), and a null text gives an empty
     * string.
     */
    public String encodeText(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655493;
        int mix = reverseBytes ^ 0xf7a0745;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            acc -= acc ^ mix;
            // remaining counts down from 4 and is checked before each pass, so the body runs
            // exactly four times.
            int remaining = 4;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= (mix | state) ^ mix & 0x116;
                mix = Integer.rotateLeft(state, mix & 0x1f) ^ state >> (acc & 0x1f);
                remaining = left;
            }
            mix = (state + state) * 483 - Integer.rotateRight(state, this.seed & 0x1f);
            state ^= (mix | acc) ^ mix & 0x78;
            // Masking with 0x3f gives 0..63, and adding 32 moves that to codes 32..95; a masked
            // value of 33 becomes 'A'.
            builder.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0..6 and stores a mixed
     * number for each rather than the value itself. The LinkedHashMap keeps buckets in the order
     * they first received a value, and each list keeps insertion order. Buckets that receive
     * nothing have no key at all. Null input returns an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket7(int[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655661;
        int mix = reverseBytes ^ 0xf7a07ed;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            // Reverse traversal: for {10, 20, 30} the first value mixed is 30, so it decides the
            // first bucket key.
            int value = values[len - 1 - pos];
            Integer.rotateLeft(state, acc & 0x1f);
            Integer.rotateRight(mix, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc -= state >>> (acc & 0x1f);
            }
            int seedValue = this.seed;
            state = state - seedValue - (mix - acc);
            mix = acc ^ seedValue ^ (state ^ value);
            // Clearing the sign bit before % 7 keeps the key in 0..6; a plain % on a negative int
            // would give a negative key.
            int bucket = ((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7fffffff) % 7;
            List<Integer> list = groups.get(bucket);
            // The first value placed in a bucket creates its list; later values append to it.
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same index. state, acc and mix
     * carry over between elements, so out[i] depends on arr[0..i]. Null input returns an empty
     * array.
     */
    public int[] transformInts(int[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655604;
        int mix = bitCount ^ 0xf7a07b4;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int value = arr[pos];
            state ^= state + value ^ Integer.rotateRight(acc, mix & 0x1f);
            int shift = value & 0x1f;
            Integer.rotateRight(acc + (acc - acc ^ Integer.rotateRight(acc, shift)), shift);
            // acc is recomputed from the new state and the raw value on every element, so its
            // earlier contents survive only through state.
            acc = state - value;
            // Subtraction binds tighter than &, so this is (acc - mix) & 3, a value in 0..3 that
            // picks how state or mix is stirred.
            int branch = acc - mix & 3;
            int step;
            if (branch != 0) {
                if (branch == 1) {
                    state = (state + mix) * 705 ^ (acc + mix) * 235;
                } else if (branch == 2) {
                    mix = (acc + state) * 761;
                } else if (branch != 3) {
                    state = (mix + state) * 475 - (state & 5 ^ (this.seed | state));
                } else {
                    step = state + state;
                    state += step;
                }
            } else {
                step = state + acc ^ this.seed * state;
                state += step;
            }
            // By precedence this is (rotateLeft(acc, 26) + mix) ^ state.
            out[pos] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        return out;
    }

    /**
     * Returns an array the same length as the capped input (at most 32), filled from accumulators
     * that advance once per position. Null input gives an empty array.
     */
    public int[] mixInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655741;
        int mix = bitCount ^ 0xf7a083d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = mix + (acc + mix) * 879;
            mix = step - ((Integer.highestOneBit(state) ^ acc) - (step + step) * 559);
            acc ^= mix * acc;
            // mix drops by seed * acc twice, that is by 2 * seed * acc, with int wraparound.
            for (int round = 0; round < 2; round++) {
                mix -= this.seed * acc;
            }
            // state is never reassigned in this method, so it stays equal to the seed in every
            // output.
            out[pos] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into consecutive pieces whose
     * boundaries come from the mixed state. Joined together, the pieces give the reversed prefix:
     * for "abcd" they always concatenate to "dcba". Null or empty text gives an empty list, and no
     * piece is ever empty.
     */
    public List<String> splitChunks(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655864;
        int mix = reverseBytes ^ 0xf7a08b8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reversed read. The character enters through its bit count here and through the OR in
            // the state update below.
            char c = text.charAt(len - 1 - pos);
            int spread = mix + (Integer.bitCount(c) ^ mix);
            int seedValue = this.seed;
            // True only when state shifted left by the seed's low five bits equals 22; that case
            // rebuilds acc from spread and the old acc.
            if (state << (seedValue & 0x1f) == 22) {
                acc = state ^ state ^ ((spread + state) * 245 ^ acc);
            }
            int step = state ^ acc + state;
            mix = step + step;
            acc += mix - seedValue ^ acc * acc;
            // remaining starts at 4, so step is updated four times. Each pass picks one of two
            // increments by comparing mix shifted by its own low bits with step.
            int remaining = 4;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                step += mix >> (mix & 0x1f) != step ? Integer.lowestOneBit(step) ^ step ^ (step + step) * 987 : mix + mix;
                remaining = left;
            }
            state = step - ((acc | c) ^ acc & 0x3b6 ^ Integer.rotateRight(acc, mix & 0x1f));
            builder = builder.append(c);
            // a chunk ends wherever the mixed state has bit 2 clear
            if (((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 4) == 0) {
                chunks.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the characters that followed the last boundary, so none are lost.
        if (builder.length() > 0) {
            chunks.add(builder.toString());
        }
        return chunks;
    }

    /**
     * Hashes up to 32 longs into one long: the high 32 bits hold rotateLeft(acc, 28) ^ state ^ mix
     * and the low 32 bits hold acc. Null or empty input skips the loop, so the result comes only
     * from the seed-derived start values.
     */
    public long hashLongs(long[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655274;
        int mix = bitCount ^ 0xf7a066a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // Folds the long to an int by XORing its high and low halves; 0x0000000100000002 gives
            // 1 ^ 2 = 3. Longs whose halves XOR to the same int are mixed identically.
            int folded = (int) (value ^ value >>> 32);
            int rotateLeft = Integer.rotateLeft(state, state & 0x1f);
            int shift = folded & 0x1f;
            int spread = acc ^ rotateLeft - (acc >> shift);
            // remaining starts at 1, so this body runs once with left equal to 0.
            int remaining = 1;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // left is 0 here, so the test is whether lowestOneBit(mix) ^ state is positive.
                if ((Integer.lowestOneBit(mix) ^ state) > left) {
                    mix -= Integer.rotateRight(spread, shift) ^ mix >> (this.seed & 0x1f);
                } else {
                    state -= Integer.rotateRight(mix, state & 0x1f);
                }
                remaining = left;
            }
            int combined = spread + (spread * spread + Integer.rotateLeft(state, shift));
            acc = mix - folded - (Integer.lowestOneBit(this.seed) ^ state) + combined;
            int rounds = 2;
            do {
                if ((acc + acc) * 63 < acc) {
                    state += acc * mix;
                } else {
                    mix = (state + state) * 559;
                }
            } while (--rounds > 0);
            state += Integer.lowestOneBit(state) ^ acc;
        }
        // Masking acc with 0xffffffffL stops sign extension. For acc = -1, (long) acc alone would
        // set all 64 bits and flip the high word; the mask keeps only the low 32. Shift and & both
        // bind before ^, so the two halves do not overlap.
        return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a running total of packed longs. Each of the first 32 values yields a 64-bit term
     * that is subtracted from total, and out[i] holds total after i + 1 terms, so out[0] is the
     * negated first term. Long subtraction wraps on overflow. Null input gives an empty array.
     */
    public long[] accumulateLongs(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655468;
        int mix = bitCount ^ 0xf7a072c;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; pos < len; pos++) {
            int value = values[pos];
            int step = state - (acc + value) * 889;
            acc = (this.seed | step) ^ step & 0x336;
            // Runs twice, with left 1 and then 0, so mix drops by acc + 1 and then by acc.
            int remaining = 2;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix -= acc + left;
                remaining = left;
            }
            state = this.seed * mix + Integer.rotateLeft(mix, value & 0x1f);
            // The whole packed term is formed first: the int high part shifted into the top word,
            // XORed with acc's unsigned low word. Only then is it subtracted from total.
            total -= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Derives two positive longs from a, b and the seed, runs Euclid's algorithm on them, and
     * returns their greatest common divisor XORed with a mixed int. Math.abs on the long-converted
     * inputs avoids overflow at Integer.MIN_VALUE. The + 1 terms keep both operands at least 1, so
     * the loop always ends.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int acc = Integer.reverseBytes(mixed) ^ 0xf7a061b;
        int state = mixed + seed * 259655195;
        int remaining = 1;
        while (true) {
            int left = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            // Runs once. Because the constant is positive, 259655195 + state <= state holds
            // exactly when the addition wraps past the int maximum, and that decides which
            // accumulator changes.
            if (259655195 + state <= state) {
                acc += (state + state) * 127;
            } else {
                state += state ^ 0xf7a061b;
            }
            remaining = left;
        }
        int spread = acc - (acc * acc + (259655195 - seed)) + (state - state);
        int combined = spread + (Integer.reverseBytes(a) ^ 0xf7a061b ^ Integer.rotateRight(spread, spread & 0x1f));
        int offset = state - (combined << 27);
        long x = Math.abs((long) a) + (offset & 0xff) + 1L;
        // y is at least 28, since |b| is never negative and 27 + 1 is added.
        long y = Math.abs((long) b) + 27 + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass shifts the pair down: previous takes the old x, x takes y, and y becomes
            // previous % x. With x = 8 and y = 32, (8, 32) becomes (32, 8) and then (8, 0); the
            // next pass sees x == 0 and returns 8 mixed with offset and combined.
            long previous = x;
            x = y;
            if (x == 0L) {
                // Minus binds before ^, so the operand is offset ^ (rotateLeft(...) - combined).
                // That int is sign-extended to long, so a negative value flips the high 32 bits of
                // the gcd.
                return previous ^ (offset ^ Integer.rotateLeft(259655195, 4) - combined);
            }
            y = previous % x;
        }
    }

    /**
     * Hashes at most 16 rows and 16 columns per row, walking row by row. Ragged rows contribute
     * only their own cells, so a 20x20 matrix hashes like its top-left 16x16 corner. The result
     * packs rotateLeft(acc, 28) - mix ^ state into the high word and acc into the low word.
     */
    public long hashMatrix(int[][] mat) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655745;
        int mix = reverse ^ 0xf7a0841;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = mat[rowIndex];
            // A null row is skipped without touching any accumulator, so {null, r} and {r} with
            // the same r give the same hash.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int colIndex = 0;
                while (colIndex < cols) {
                    int value = mat[rowIndex][colIndex];
                    acc = (mix + state) * 713 ^ acc;
                    Integer.bitCount(acc);
                    int shift = value & 0x1f;
                    int spread = (state >>> shift) - Integer.rotateRight(state, shift);
                    // The do-while runs twice, re-reading the seed field on each pass.
                    int rounds = 2;
                    do {
                        int step = (Integer.reverseBytes(this.seed) ^ acc) + (acc << (state & 0x1f));
                        int seedValue = this.seed;
                        acc = step ^ state - seedValue + (step - seedValue);
                    } while (--rounds > 0);
                    // A cell's value enters only through shift, its low five bits, so cells
                    // holding 3 and 35 update every accumulator identically.
                    state += Integer.rotateLeft(state, shift);
                    colIndex++;
                    mix = spread - (acc + state + (state + state));
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that end wherever the
     * mixed value has bits 0 and 2 both clear. The pieces concatenate to the reversed prefix. Null
     * or empty text returns an empty list.
     */
    public List<String> splitWords(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655073;
        int mix = bitCount ^ 0xf7a05a1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            // Three rounds. Each rotates acc by the character's low five bits and grows mix from
            // its own shifted value and seed * state.
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateRight(acc, c & 0x1f);
                int seedValue = this.seed;
                mix += (mix >> (seedValue & 0x1f)) + seedValue * state;
            }
            // Equal only when rotating mix by the seed's low five bits leaves it unchanged, for
            // example when mix is 0 or -1, or when that rotation amount is 0.
            if (Integer.rotateRight(mix, this.seed & 0x1f) == mix) {
                int seedValue = this.seed;
                state = (state << (seedValue & 0x1f)) + ((seedValue ^ mix) - (acc ^ c));
            } else {
                acc += state - mix ^ state + mix;
            }
            mix -= state + state;
            int spread = (mix | c) ^ mix & 0x8f;
            int seedValue = this.seed;
            int step = state ^ spread - ((mix | seedValue) ^ mix & 0x301);
            acc -= step * step;
            state = step ^ seedValue + acc;
            builder = builder.append(c);
            // & 5 tests bits 0 and 2 together, so a boundary needs both of them clear.
            if (((Integer.rotateLeft(acc, 4) + mix ^ state) & 5) == 0) {
                words.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            words.add(builder.toString());
        }
        return words;
    }

    /**
     * Returns one byte for each of the first 32 input bytes. key is XORed with the seed to start
     * mix, so the same bytes under two keys give different outputs. Null input returns an empty
     * array.
     */
    public byte[] transformBytes(byte[] arr, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 259655126;
        int spread = reverseBytes ^ 0xf7a05d6;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte value = arr[pos];
            spread = (spread ^ ((spread | mix) ^ spread & 0x325 ^ ((acc | acc) ^ acc & 0x9d)))
                    + (Integer.rotateRight(mix, acc & 0x1f) ^ mix - mix);
            mix *= seed;
            for (int round = 0; round < 3; round++) {
                // mix + round equals 1 only for exact values; in that case mix is rebuilt from
                // seed * acc instead of being advanced.
                if (mix + round == 1) {
                    mix = seed * acc + (Integer.highestOneBit(mix) ^ spread);
                } else {
                    mix += spread * spread + (acc + acc);
                }
            }
            acc = acc * spread + (mix ^ acc);
            // The (byte) cast keeps only the low 8 bits of the mixed int; 0x1ff becomes (byte)
            // 0xff, which is -1.
            out[pos] = (byte) (Integer.rotateLeft(acc, 23) ^ mix ^ spread);
        }
        return out;
    }

    /**
     * Scrambles one int. One of four formulas for result is chosen from the low two bits of acc ^
     * a constant, a single correction pass follows, and then result, acc, x and the seed are
     * combined. The same x and seed always take the same branch.
     */
    public int mixRounds(int x) {
        int mixed = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(mixed);
        int base = 259655030;
        int spread = reverseBytes ^ 0xf7a0576;
        int acc = spread + (spread + x);
        int state = mixed + ((Integer.reverseBytes(mixed) ^ mixed) + ((acc | acc) ^ acc & 0x106));
        // (acc ^ constant) & 3 lies in 0..3, and each value selects one formula below.
        int branch = (acc ^ 0xf7a0576) & 3;
        // remaining starts at 1, so the correction loop below runs exactly once.
        int remaining = 1;
        int result;
        int part;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    result = 259655030 + (((0xf7a0576 | acc) ^ 0x10) - (acc << (this.seed & 0x1f)));
                } else {
                    result = 259655030 - (state + x);
                }
            } else {
                base = state | state;
                part = state & 0x369;
                result = base ^ part;
            }
        } else {
            part = (Integer.bitCount(259655030) ^ 0xf7a0576) + (acc + x);
            result = base ^ part;
        }
        while (true) {
            int left = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (result - state == acc) {
                state ^= Integer.rotateLeft(result, state & 0x1f);
            } else {
                acc -= result * state;
            }
            remaining = left;
        }
        int seedValue = this.seed;
        // Additive operators bind tighter than ^, so this is rotateLeft(...) ^ (acc - acc) ^ (acc
        // + ((result * acc) ^ ((result + seedValue) * 721))).
        return Integer.rotateLeft(result + ((Integer.reverseBytes(seedValue) ^ result) - (result - x)), 6) ^ acc - acc
                ^ acc + (result * acc ^ (result + seedValue) * 721);
    }

    /**
     * Counts up to 64 characters, read from last to first, into 8 bins. Each character adds a
     * weight of 1 to 4 to one bin, so the bins sum to between len and 4 * len. Null or empty text
     * gives eight zeros.
     */
    public int[] charHistogram8(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655065;
        int mix = bitCount ^ 0xf7a0599;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            acc += (state << (this.seed & 0x1f)) + acc * state;
            // Takes the first path when acc ^ mix exceeds 22, which also rules out every negative
            // result.
            if ((acc ^ mix) > 22) {
                int step = acc - (mix >>> (c & 0x1f) ^ (Integer.lowestOneBit(acc) ^ mix));
                acc = step ^ (step - mix ^ Integer.rotateRight(mix, step & 0x1f));
            } else {
                mix ^= acc ^ state;
            }
            int diff = state - c;
            int seedValue = this.seed;
            mix += diff ^ mix >>> (seedValue & 0x1f);
            state = (mix + acc) * 67;
            // The low two bits of (mix + seedValue) * 439 choose a four-way update, and the bin is
            // then chosen from the acc, mix and state it leaves.
            int branch = (mix + seedValue) * 439 & 3;
            if (branch != 0) {
                int shifted;
                if (branch != 1) {
                    if (branch != 2) {
                        acc += seedValue * acc;
                    } else {
                        mix = acc + acc;
                        shifted = state << (seedValue & 0x1f);
                        mix += shifted;
                    }
                } else {
                    shifted = mix << (mix & 0x1f);
                    mix += shifted;
                }
            } else {
                acc -= c + state;
            }
            // The sign bit is cleared before % 8, so the index is 0..7; the weight (mix & 3) + 1
            // uses the mix left by the branch above.
            bins[((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Hashes up to 32 longs, read from last to first, into a packed long with rotateLeft(acc, 13)
     * ^ state ^ mix in the high word and acc in the low word. Each long is folded to an int by
     * XORing its halves before mixing.
     */
    public long hashLongArray(long[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655858;
        int mix = bitCount ^ 0xf7a08b2;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        for (; pos < len; pos++) {
            long value = arr[len - 1 - pos];
            int folded = (int) (value ^ value >>> 32);
            int step = mix + (state + folded);
            int addend;
            // (state + step) * 903 wraps, so this comparison with step depends on overflow as well
            // as on the values.
            if ((state + step) * 903 < step) {
                int squared = state ^ (step * step ^ (state ^ state));
                addend = (squared + squared) * 143;
            } else {
                step *= folded;
                addend = Integer.rotateLeft(state, state & 0x1f);
            }
            mix = step + addend;
            int high = Integer.highestOneBit(acc) ^ mix;
            int high2 = Integer.highestOneBit(acc) ^ high;
            int seedValue = this.seed;
            state = high + (high2 + ((acc | seedValue) ^ acc & 0x3c7));
            // For branches 1 to 3 only state changes, and continue skips the acc update at the end
            // of the loop; only branch 0 adds its rotated term to acc.
            int branch = (mix ^ seedValue) & 3;
            int rotateLeft;
            if (branch != 0) {
                if (branch == 1) {
                    state -= (Integer.reverseBytes(state) ^ acc) - (Integer.reverse(acc) ^ mix);
                    continue;
                }
                if (branch == 2) {
                    state += (state | mix) ^ state & 0x4f;
                    continue;
                }
                if (branch == 3) {
                    state = ((mix | state) ^ mix & 0x251) + (state >> (folded & 0x1f));
                    continue;
                }
                acc = mix ^ state;
                rotateLeft = Integer.rotateLeft(mix, folded & 0x1f);
            } else {
                rotateLeft = (Integer.lowestOneBit(acc) ^ state) - ((mix | mix) ^ mix & 0x245);
            }
            acc += rotateLeft;
        }
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..2 in first-seen key order and stores value ^ acc for
     * each. acc is a running value, so each stored number depends on all earlier elements. Null
     * input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
        int acc = Integer.reverseBytes(seed) ^ 0xf7a06f3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int product = acc * value;
            int spread = acc + ((acc | product) ^ acc & 0x38e);
            int mix = product + spread * product;
            // Three rounds feed mix back into itself through XOR and addition with spread.
            for (int round = 0; round < 3; round++) {
                mix = mix ^ 0xf7a06f3 ^ spread + mix;
            }
            acc = spread ^ (spread ^ value) + (spread << (seed & 0x1f));
            // Runs twice. Each pass stirs mix with a rotation and its lowest bit, then sets acc to
            // seed ^ mix.
            int remaining = 2;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix ^= Integer.rotateRight(mix, 19) - (Integer.lowestOneBit(mix) ^ 0xf7a06f3);
                acc = seed ^ mix;
                remaining = left;
            }
            // By precedence this is (mix - (acc + mix)) ^ (rotateLeft(...) + acc), masked to a
            // non-negative int before % 3.
            int bucket = ((mix - (acc + mix) ^ Integer.rotateLeft(259655411, 4) + acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Returns running sums of packed longs: out[i] is the sum, with long wraparound, of the terms
     * for values 0..i among the first 32. For a single value the array holds just that value's
     * term.
     */
    public long[] prefixLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655693;
        int mix = reverse ^ 0xf7a080d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            acc += acc - acc;
            state += Integer.rotateLeft(state, mix & 0x1f);
            // Each round sets mix to value, because mix - (mix - value) is value; acc is then
            // recomputed from state and that value.
            for (int round = 0; round < 4; round++) {
                mix -= mix - value;
                acc = (Integer.bitCount(state) ^ mix) - (mix - state);
            }
            int sum = state + acc;
            int step = mix - (sum * 515 + sum * 429);
            mix = step + ((value + step) * 25 + step * step) + sum * 705;
            // Packs the mixed high word over acc's unsigned low word and adds the result to the
            // running total.
            total += (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Folds at most a 16x16 corner of a possibly ragged matrix into one packed long, skipping null
     * rows. The high word holds (rotateLeft(acc, 6) + mix) ^ state and the low word holds acc.
     */
    public long foldMatrix(int[][] mat) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655184;
        int mix = reverseBytes ^ 0xf7a0610;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
            int[] row = mat[rowIndex];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int colIndex = 0;
                while (colIndex < cols) {
                    int value = mat[rowIndex][colIndex];
                    int spread = mix ^ state - value;
                    int rounds = 4;
                    // rounds counts 4, 3, 2, 1, and its current value is mixed into spread on each
                    // pass.
                    do {
                        int step = spread + ((state + value) * 845 + ((acc | state) ^ acc & 0x29b));
                        spread = step ^ step + rounds;
                    } while (--rounds > 0);
                    // state becomes acc shifted right without sign by the value's low five bits,
                    // so a shift of 0 copies acc unchanged.
                    state = acc >>> (value & 0x1f);
                    mix = spread ^ Integer.rotateLeft(state, spread & 0x1f);
                    colIndex++;
                    acc = (state | state) ^ state & 0x58;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Rescales each of the first 32 doubles by an integer factor in 1..128 divided by |mix| + 1.
     * Signs are kept, zero stays zero and NaN stays NaN; null input gives an empty array.
     */
    public double[] mixDoubles(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655240;
        int mix = reverseBytes ^ 0xf7a0648;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            // Runs once: mix and acc absorb the low 32 bits of the value's bit pattern.
            int remaining = 1;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                mix = ((acc | bits) ^ acc & 0x13f) + state * state;
                acc += acc + acc ^ mix + mix;
                remaining = left;
            }
            int spread = state ^ Integer.rotateRight(state, acc & 0x1f);
            mix ^= spread - mix;
            state = spread ^ (spread ^ spread) + Integer.rotateRight(acc, this.seed & 0x1f);
            // Four rounds. Each either lowers mix by a shifted acc or stirs state, depending on a
            // comparison whose product can wrap.
            for (int round = 0; round < 4; round++) {
                if ((mix + acc) * 107 >= acc) {
                    mix -= acc >> (state & 0x1f);
                } else {
                    state ^= ((acc | mix) ^ acc & 0x356) + (state << (mix & 0x1f));
                }
            }
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the index of a position among the first 32 whose mixed value equals target, or -1
     * when none does or the array is null or empty. The compared value is derived, not the element
     * itself, so a position can match even when arr[pos] != target. target also seeds mix.
     */
    public int findIndex(int[] arr, int target) {
        int mix = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 259655941;
        int spread = reverseBytes ^ 0xf7a0905;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = arr[pos];
            acc = (mix + mix) * 673 + (acc ^ acc);
            Integer.bitCount(seed);
            Integer.rotateLeft(spread, value & 0x1f);
            for (int round = 0; round < 3; round++) {
                int shift = mix & 0x1f;
                spread += Integer.rotateLeft(spread, shift) ^ mix >> shift;
            }
            mix ^= (mix | acc) ^ mix & 0x134;
            // The low two bits of value * acc choose how mix, spread or acc is adjusted before
            // spread is rebuilt.
            int branch = value * acc & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        acc += acc - acc ^ spread - spread;
                    } else {
                        spread -= mix * acc ^ spread - acc;
                    }
                } else {
                    mix -= Integer.rotateLeft(acc, seed & 0x1f) ^ Integer.rotateLeft(spread, acc & 0x1f);
                }
            } else {
                mix = seed ^ acc;
            }
            spread = (acc >> (spread & 0x1f) ^ (Integer.highestOneBit(seed) ^ acc)) + (seed + acc);
            // the last position whose mixed value equals the target wins
            if ((Integer.rotateLeft(acc, 12) + spread ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Builds a running XOR of packed longs, one per value among the first 32. out[i] is the XOR of
     * the first i + 1 terms, so out[i] ^ out[i - 1] recovers term i. Null input returns an empty
     * array.
     */
    public long[] xorLongs(int[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int seedValue = this.seed;
            int spread = (state | seedValue) ^ state & 0x32a;
            int product = seedValue * spread;
            Integer.reverse(spread);
            // Two rounds, each lowering product by spread - state.
            for (int round = 0; round < 2; round++) {
                product -= spread - state;
            }
            state -= value ^ spread;
            // Here the low word is product and the high word is the mixed state expression; << and
            // & both bind before ^.
            total ^= product & 0xffffffffL ^ (long) (state ^ Integer.rotateLeft(product, 20) + ((state + state) * 153 ^ spread)) << 32;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Fills an output the length of the capped input (at most 32) from accumulators advanced once
     * per position. Nothing is reordered, and null input gives an empty array.
     */
    public int[] shuffleInts(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655201;
        int mix = bitCount ^ 0xf7a0621;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // state - (state + state) leaves -state; under wraparound Integer.MIN_VALUE stays
            // unchanged.
            state -= state + state;
            int spread = acc ^ state >>> (mix & 0x1f);
            acc = spread - (mix + spread - (spread - mix));
            int remaining = 4;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state += Integer.rotateRight(acc, this.seed & 0x1f) - (state + acc) * 779;
                mix -= (state + acc) * 543;
                remaining = left;
            }
            for (int round = 0; round < 2; round++) {
                // Without overflow this holds exactly when state is negative; wraparound of acc -
                // state can flip it.
                if (acc - state > acc) {
                    acc += (state | mix) ^ state & 0x2b2;
                } else {
                    mix -= (acc + state) * 731 ^ acc << (round & 0x1f);
                }
            }
            out[pos] = Integer.rotateLeft(acc, 31) - mix ^ state;
        }
        return out;
    }

    /**
     * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
     * prefix + key + a hex tag from the running state. A null map returns an empty map and a null
     * prefix acts as empty. Null keys and values become the string "null" through String.valueOf.
     * If two renamed keys collide, the later value replaces the earlier one at the earlier
     * position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int bitCount = Integer.bitCount(this.seed);
        int acc = 259655525;
        int mix = bitCount ^ 0xf7a0765;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String.hashCode drives the branch below and the rotation amounts.
            int hashCode = key.hashCode();
            int seedValue = this.seed;
            int step = mix - ((seedValue | acc) ^ acc & 0x30f);
            int spread = mix * seedValue - hashCode;
            if ((Integer.highestOneBit(hashCode) ^ step) > hashCode) {
                acc += (acc | step) ^ acc & 0x3b0;
                step = (step | spread) ^ spread & 0x2b9 ^ Integer.rotateRight(acc, hashCode & 0x1f);
            } else {
                acc -= hashCode + acc ^ ((acc | spread) ^ acc & 0x25);
            }
            mix = step + Integer.rotateRight(spread, this.seed & 0x1f);
            // toHexString prints the tag as unsigned without leading zeros: -1 becomes "ffffffff"
            // and 26 becomes "1a".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) - mix ^ spread),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Hashes up to 32 longs into a packed long, folding each long to an int by XORing its halves.
     * Null or empty input returns the packed start values.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259656008;
        int mix = reverse ^ 0xf7a0948;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            int folded = (int) (value ^ value >>> 32);
            int spread = state - (state - mix + (Integer.reverse(acc) ^ acc));
            // mix * folded wraps, so this choice depends on overflow. A folded value of 1 always
            // takes this branch, since mix * 1 equals mix.
            if (mix * folded <= mix) {
                int rotated = mix ^ Integer.rotateRight(mix, this.seed & 0x1f);
                mix = rotated + ((rotated | rotated) ^ rotated & 0x223);
            } else {
                spread ^= acc ^ spread;
            }
            int step = mix + (mix + spread);
            acc = step + folded;
            mix = step - (folded + acc) * 669;
            int shift = mix & 0x1f;
            state = spread + Integer.rotateLeft(mix, shift);
            // acc drops by rotateLeft(mix, shift) four times, since acc - acc is zero; shift stays
            // fixed for the element.
            for (int round = 0; round < 4; round++) {
                acc -= acc - acc ^ Integer.rotateLeft(mix, shift);
            }
        }
        return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Groups up to 32 values into buckets 0..15 in first-seen key order, storing value ^ mix with
     * the mix current when the value was placed. Null input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655331;
        int mix = reverse ^ 0xf7a06a3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = acc - ((this.seed + acc) * 561 ^ ((acc | mix) ^ acc & 0x2e2));
            int spread = step ^ step + state + (Integer.reverseBytes(mix) ^ mix);
            acc = spread - (mix - spread);
            // Four passes. Each either rebuilds mix from state and the value's highest bit or
            // lowers acc, depending on a wrapped product.
            int remaining = 4;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((this.seed + acc) * 465 < acc) {
                    mix = (mix ^ state) + (Integer.highestOneBit(value) ^ acc);
                } else {
                    acc -= Integer.rotateRight(state, state & 0x1f);
                }
                remaining = left;
            }
            state += (state + mix) * 457;
            // Clearing the sign bit and taking % 16 gives 0..15. For a mixed value of -16, the
            // masked value 0x7ffffff0 falls in bucket 0.
            int bucket = ((Integer.rotateLeft(acc, 7) - mix ^ state) & 0x7fffffff) % 16;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }

    /**
     * Maps each of the first 32 ints to a scrambled int at the same index without reordering
     * anything. Each element runs two square-and-rotate rounds, one of four branch updates and a
     * doubling step. Null input gives an empty array.
     */
    public int[] permuteInts(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655034;
        int mix = reverse ^ 0xf7a057a;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; pos < len; pos++) {
            int value = values[pos];
            int rounds = 2;
            int square;
            // square keeps the value from the last of the two rounds, and the branches below reuse
            // it.
            do {
                square = mix * mix;
                acc = Integer.rotateRight(acc, value & 0x1f) ^ square;
                state += (state | acc) ^ state & 0x17 ^ square;
            } while (--rounds > 0);
            int spread = state ^ (acc - state ^ (this.seed ^ state));
            // (bitCount(value) ^ acc) & 3 picks the branch, so values with equal bit counts can
            // still diverge through acc.
            int branch = (Integer.bitCount(value) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mix = square - (acc - acc);
                        } else {
                            mix += (value | spread) ^ spread & 0x134;
                        }
                    } else {
                        acc += (value | mix) ^ mix & 0x1b1;
                    }
                } else {
                    mix = Integer.rotateLeft(mix, acc & 0x1f) - ((this.seed | acc) ^ acc & 0x1ee);
                }
            } else {
                spread = (spread ^ Integer.highestOneBit(this.seed)) - square;
            }
            int doubled = spread + spread;
            acc ^= doubled;
            // state is rebuilt each element from spread, and doubled * 259 wraps like the other
            // int products.
            state = spread + doubled * 259;
            out[pos] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read in order, into pieces that end wherever bits 0 and 2 of
     * the mixed value are both clear. Joined together, the pieces give the prefix unchanged. Null
     * or empty text returns an empty list.
     */
    public List<String> splitSegments(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655545;
        int mix = reverse ^ 0xf7a0779;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int remaining = 2;
            // rounds goes 2 then 1 and also serves as the rotation amount, so the two passes
            // rotate state differently.
            int rounds = 2;
            do {
                int step = (state ^ c) - acc * c;
                acc = step - (Integer.rotateLeft(state, rounds & 0x1f) - (Integer.reverse(state) ^ step));
            } while (--rounds > 0);
            int shifted = state - (state << (state & 0x1f));
            mix += shifted * mix;
            // remaining is still 2 here, since the do-while above used its own counter, so this
            // loop runs twice.
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int step = acc - ((acc | mix) ^ acc & 0x12);
                acc = step - ((Integer.lowestOneBit(shifted) ^ shifted) + (mix + step) * 117);
                remaining = left;
            }
            state = shifted - acc;
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 27) + mix ^ state) & 5) == 0) {
                segments.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            segments.add(builder.toString());
        }
        return segments;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that end where bit 1 of
     * the mixed value is clear. The pieces join to the reversed prefix, and null or empty text
     * returns an empty list.
     */
    public List<String> splitOnSignal(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655551;
        int mix = bitCount ^ 0xf7a077f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int spread = state ^ mix + acc;
            // (seed | mix) ^ (mix & 0x3c0) is compared with spread, and equality picks the update
            // that depends on the character.
            if (((this.seed | mix) ^ mix & 0x3c0) == spread) {
                int step = spread - (Integer.rotateRight(mix, c & 0x1f) + spread * c);
                state = step ^ (Integer.lowestOneBit(this.seed) ^ step) + (step - acc);
            } else {
                state = (Integer.highestOneBit(spread) ^ acc) + (this.seed + mix);
            }
            int step = (state | mix) ^ state & 0x12b;
            int seedValue = this.seed;
            mix -= step ^ mix + seedValue;
            acc -= seedValue * acc - (mix ^ state);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 17) + mix ^ state) & 2) == 0) {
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
     * Running XOR of packed longs for the first 32 values. out[0] is the first term, and out[i] ^
     * out[i - 1] is the term for value i. Null input gives an empty array.
     */
    public long[] xorAccumulateLongs(int[] values) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655184;
        int mix = reverse ^ 0xf7a0610;
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long total = 0L;
        for (; pos < len; pos++) {
            int value = values[pos];
            // mix is shifted left by the value's low five bits, so the value first enters through
            // that shift amount.
            int step = state - ((mix << (value & 0x1f)) - Integer.rotateRight(state, state & 0x1f));
            int spread = step - Integer.rotateRight(step, acc & 0x1f);
            mix -= (value + mix) * 117 + (spread - mix);
            acc -= (spread ^ mix) + Integer.rotateLeft(acc, this.seed & 0x1f);
            int seedValue = this.seed;
            int blend = spread ^ (mix * seedValue ^ mix - spread);
            int combined = blend + (blend + acc) * 297;
            state = combined - (Integer.bitCount(seedValue) ^ mix ^ combined * combined);
            total ^= (long) (Integer.rotateLeft(acc, 6) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[pos] = total;
        }
        return out;
    }

    /**
     * Returns a position among the first 32 whose mixed value equals target, or -1. target also
     * seeds mix, so one array can match at different positions for different targets.
     */
    public int findMatchIndex(int[] values, int target) {
        int mix = this.seed ^ target;
        int acc = 0xf7a0791 ^ Integer.bitCount(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int seedValue = this.seed;
            int shifted = mix >>> (seedValue & 0x1f);
            mix = acc ^ value;
            // (mix | value) ^ (mix & 0x128) is compared with mix, and the outcome chooses whether
            // mix or shifted is updated.
            if (((mix | value) ^ mix & 0x128) > mix) {
                mix -= (shifted >> (seedValue & 0x1f)) - (mix + mix);
                Integer.bitCount(value);
            } else {
                shifted ^= shifted * acc - (acc & 0x116 ^ (acc | shifted));
            }
            acc = Integer.bitCount(shifted) ^ mix;
            if ((Integer.rotateLeft(shifted, 31) - acc ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Renames keys with the same scheme as prefixMapKeys but different mixing. Keys become prefix
     * + key + a hex tag and values become String.valueOf(value), in the source map's order; a
     * later colliding renamed key keeps the later value. A null map returns empty and a null
     * prefix acts as empty.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655051;
        int mix = reverseBytes ^ 0xf7a058b;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // hashCode only sets the rotation applied to acc here, and reaches the tag through
            // mix.
            int hashCode = key.hashCode();
            int step = mix + (Integer.rotateRight(mix, mix & 0x1f) + (acc >>> (acc & 0x1f)));
            int rotateRight = Integer.rotateRight(acc, hashCode & 0x1f);
            int seedValue = this.seed;
            mix = step + (rotateRight ^ state + seedValue);
            int spread = (acc - ((acc << (mix & 0x1f)) + (mix + mix))) * mix;
            Integer.rotateRight(mix, seedValue & 0x1f);
            // Two rounds of spread -= mix - spread, each making spread 2 * spread - mix.
            for (int round = 0; round < 2; round++) {
                spread -= mix - spread;
            }
            acc = spread + (this.seed ^ spread);
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Counts the first 32 items after trimming each one and appending a hex tag 0..1f from the
     * running state. Keys are these tagged strings in first-seen order, and values count the
     * positions that produced them. A null item hashes as 0 and is tagged from an empty string.
     * The same item can get different tags at different positions, so equal items are not always
     * counted together.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int acc = 259655063;
        int mix = reverse ^ 0xf7a0597;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            if (this.seed + acc >= acc) {
                Integer.rotateRight(mix, acc & 0x1f);
            } else {
                Integer.rotateRight(state, acc & 0x1f);
            }
            int shifted = mix >> (hash & 0x1f);
            acc = shifted + ((state + state) * 883 + (hash ^ shifted));
            mix ^= (state | acc) ^ state & 0x20;
            String current = items[pos];
            // The tag is the mixed value & 0x1f in hex, one or two digits: 5 gives "5" and 31
            // gives "1f". " a" and "a" share a trimmed base, but their hash codes differ, so their
            // tags can differ.
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            Integer count = counts.get(tagged);
            // A missing key starts at 1; an existing count is incremented, and the put replaces it
            // in place.
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Rescales the first 32 doubles by an integer factor in 1..128 divided by |mix| + 1, driven by
     * the low 32 bits of each bit pattern. Signs are kept and zero stays zero; null input gives an
     * empty array.
     */
    public double[] weightDoubles(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655078;
        int mix = reverseBytes ^ 0xf7a05a6;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            int seedValue = this.seed;
            int step = acc - (acc + seedValue - (mix - acc));
            int spread = step + ((step >> (seedValue & 0x1f)) + (mix ^ mix));
            state = (state - ((Integer.lowestOneBit(bits) ^ spread) - Integer.rotateRight(spread, bits & 0x1f))) * spread;
            int laterSeed = this.seed;
            int blend;
            // A wrapped product compared with state chooses between a shifted blend that also
            // stirs mix and a plain sum.
            if ((mix + laterSeed) * 331 < state) {
                blend = spread ^ (spread << (mix & 0x1f) ^ state >>> (spread & 0x1f));
                mix ^= Integer.rotateRight(state, laterSeed & 0x1f);
            } else {
                blend = spread + (mix - laterSeed);
            }
            acc = blend + (state << (this.seed & 0x1f));
            // Four passes, with left 3, 2, 1 and 0. Each either adds seed ^ mix to acc or sets mix
            // to the seed's bit count.
            int remaining = 4;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((mix + left) * 409 <= state) {
                    acc += this.seed ^ mix;
                } else {
                    mix ^= Integer.bitCount(this.seed) ^ mix;
                }
                remaining = left;
            }
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Groups up to 32 values, taken from last to first, into buckets 0..5 held in a TreeMap. Keys
     * therefore iterate in ascending order no matter which bucket filled first, and each list
     * keeps arrival order.
     */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int state = this.seed;
        Integer.reverseBytes(state);
        int pos = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (; pos < len; pos++) {
            int value = values[len - 1 - pos];
            int spread = 259655529 * state;
            int rounds = 2;
            do {
                // (constant | spread) ^ 0x109 is compared with spread; otherwise state advances by
                // rotated spread. The do-while runs twice.
                if (((0xf7a0769 | spread) ^ 0x109) == spread) {
                    spread -= state + value;
                } else {
                    state += Integer.rotateRight(spread, state & 0x1f);
                }
            } while (--rounds > 0);
            int keyed = state ^ value;
            // Masked to a non-negative int and then taken % 6, giving 0..5.
            int bucket = ((Integer.rotateLeft(259655529, 16) ^ state ^ keyed) & 0x7fffffff) % 6;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ keyed));
        }
        return groups;
    }

    /**
     * Rescales the first 32 doubles by an integer factor in 1..128 divided by |mix| + 1, keeping
     * signs and leaving zero unchanged. The low 32 bits of each bit pattern feed the blend.
     */
    public double[] scaleDoublesAlt(double[] arr) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655705;
        int mix = reverseBytes ^ 0xf7a0819;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (int pos = 0; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            int rounds = 3;
            do {
                // Three rounds with rounds at 3, 2 and 1; rounds also enters the OR in the second
                // update.
                if (acc - state < state) {
                    acc -= state << (state & 0x1f);
                } else {
                    acc += mix * state - ((state | rounds) ^ state & 0xdb);
                }
            } while (--rounds > 0);
            int spread = state ^ (Integer.reverse(mix) ^ acc) - (mix + acc) * 627;
            acc ^= (Integer.lowestOneBit(this.seed) ^ acc) - (acc >> (mix & 0x1f));
            mix += spread + acc ^ (mix ^ spread);
            int blend = spread ^ ((bits | spread) ^ spread & 0x56 ^ acc - mix);
            int seedValue = this.seed;
            // Under wraparound this is blend * (1 - seedValue).
            state = blend - blend * seedValue;
            Integer.highestOneBit(seedValue);
            for (int round = 0; round < 2; round++) {
                mix += state - state;
            }
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 1) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Rescales the first 32 doubles by an integer factor in 1..128 divided by |mix| + 1, keeping
     * signs and leaving zero unchanged. mix is rebuilt on every element, so each divisor depends
     * only on that element's own spread and bit pattern.
     */
    public double[] scaleDoublesBias(double[] arr) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655852;
        int mix = bitCount ^ 0xf7a08ac;
        int pos = 0;
        int len;
        if (arr == null) {
            len = 0;
        } else {
            len = Math.min(arr.length, 32);
        }
        double[] out = new double[len];
        for (; pos < len; pos++) {
            int bits = (int) Double.doubleToLongBits(arr[pos]);
            state += mix - acc;
            int rounds = 3;
            do {
                mix ^= state ^ bits;
                state = (acc + acc) * 35 + ((acc | acc) ^ acc & 0x366);
            } while (--rounds > 0);
            int seedValue = this.seed;
            int step = mix + (acc + seedValue);
            int spread = step + (state + bits ^ (step + acc) * 769);
            acc ^= spread * state ^ state + state;
            // (lowestOneBit(seed) ^ spread) & 3 picks one of four ways to adjust acc, spread or
            // state.
            int branch = (Integer.lowestOneBit(seedValue) ^ spread) & 3;
            int delta;
            if (branch != 0) {
                if (branch == 1) {
                    acc ^= state >> (spread & 0x1f) ^ (acc ^ spread);
                } else if (branch != 2) {
                    if (branch == 3) {
                        spread ^= acc >>> (bits & 0x1f);
                    } else {
                        state = acc - acc;
                        delta = acc ^ spread;
                        state -= delta;
                    }
                } else {
                    delta = (state | state) ^ state & 0xe9;
                    state -= delta;
                }
            } else {
                delta = Integer.rotateRight(spread, bits & 0x1f);
                state -= delta;
            }
            // mix becomes spread shifted left by the low five bits of the bit pattern, and this
            // sets the divisor below.
            mix = spread << (bits & 0x1f);
            out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 2) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read in order, into 9 bins, each character adding a weight of 1
     * to 4. Null or empty text gives nine zeros.
     */
    public int[] charHistogram9(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655924;
        int mix = reverseBytes ^ 0xf7a08f4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[9];
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(pos);
            int seedValue = this.seed;
            acc += acc + seedValue;
            state -= (seedValue | mix) ^ mix & 0x25c;
            int rounds = 3;
            do {
                // mix - (mix + mix) is -mix, so the three rounds flip the sign of mix three times.
                mix -= mix + mix;
                acc ^= mix - rounds + (state - mix);
            } while (--rounds > 0);
            mix ^= state - c;
            // The sign bit is cleared and % 9 gives 0..8; a masked value of 20 lands in bin 2.
            bins[((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Splits the first 64 characters, read in order, into tokens that end where the two low bits
     * of the mixed value are both 0, and returns them as an array. Joining the tokens gives the
     * prefix, and null or empty input returns a zero-length array.
     */
    public String[] splitTokens(String s) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 259655106;
        int mix = reverseBytes ^ 0xf7a05c2;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = s.charAt(pos);
            for (int round = 0; round < 2; round++) {
                acc = state - acc;
            }
            int spread = mix ^ (Integer.reverse(this.seed) ^ acc);
            int step = acc ^ ((acc | state) ^ acc & 0xaa) + ((acc | acc) ^ acc & 0x174);
            acc = step - ((spread >> (state & 0x1f)) - Integer.rotateRight(state, step & 0x1f));
            // (spread ^ c) <= spread decides whether the character changes spread and state
            // directly or state moves by a rotated acc.
            if ((spread ^ c) <= spread) {
                spread += ((this.seed | acc) ^ acc & 0x5b) - (spread - c);
                state = (acc + c) * 675 ^ spread + acc;
            } else {
                state -= (spread + spread) * 867 - Integer.rotateRight(acc, acc & 0x1f);
            }
            int blend = state ^ acc;
            mix = (spread + this.seed) * 637 + blend;
            builder = builder.append(c);
            if ((3 & (Integer.rotateLeft(acc, 3) + mix ^ state)) == 0) {
                tokens.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            tokens.add(builder.toString());
        }
        // toArray with an array of exactly the list's size fills and returns that array in list
        // order.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Like gcdMix, derives two positive longs from a, b and the seed, runs Euclid on them and
     * returns the gcd XORed with a mixed int. Here each operand gets a seed-dependent addend in
     * 1..256, from (spread & 0xff) + 1 and (offset & 0xff) + 1.
     */
    public long gcdBlend(int a, int b) {
        int[] parts = new int[3];
        int mixed = a ^ b ^ this.seed;
        int acc = Integer.reverseBytes(mixed) ^ 0xf7a067c;
        int shift = a & 0x1f;
        int spread = mixed - (Integer.rotateLeft(259655292, shift) - (acc >>> shift));
        parts[0] = Integer.bitCount(spread) ^ acc;
        parts[1] = Integer.reverseBytes(259655292) ^ acc;
        parts[2] = spread - a;
        // Each part is XORed with spread and added to a constant rotated by acc's current low five
        // bits. acc changes every pass, so the order of the parts matters.
        for (int idx = 0; idx < 3; idx++) {
            acc += (parts[idx] ^ spread) + Integer.rotateRight(259655292, acc & 0x1f);
        }
        int seedValue = this.seed;
        int offset = 0xf7a067c ^ ((0xf7a067c | seedValue) ^ 0x238) - (spread >>> (seedValue & 0x1f));
        int step = acc - (spread - acc - Integer.rotateLeft(offset, offset & 0x1f));
        int laterSeed = this.seed;
        int blend = step ^ ((offset | step) ^ offset & 0x1fc ^ offset - laterSeed);
        int tail = blend - (((blend | laterSeed) ^ blend & 0x2f9) - spread * blend);
        long x = Math.abs((long) a) + (spread & 0xff) + 1L;
        long y = Math.abs((long) b) + (offset & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // By precedence the operand is spread ^ (rotateLeft(offset, 29) + tail); the int
                // is sign-extended before it is XORed with the long gcd.
                return previous ^ (spread ^ Integer.rotateLeft(offset, 29) + tail);
            }
            y = previous % x;
        }
    }

    /**
     * Renames keys to prefix + String.valueOf(key) + a hex tag, converting values with
     * String.valueOf and keeping the source map's order. A later colliding renamed key overwrites
     * the earlier value. A null map returns empty and a null prefix acts as empty.
     */
    public Map<String, String> annotateMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655244;
        int mix = bitCount ^ 0xf7a064c;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int step = acc ^ (Integer.bitCount(this.seed) ^ mix);
            int spread = (state ^ mix * state) - Integer.rotateLeft(step, hashCode & 0x1f);
            // state and acc carry over between entries, so a key's tag depends on every earlier
            // key; reordering the source map changes the tags.
            state = spread - (hashCode + spread ^ (mix ^ step));
            int blend = step ^ state + step;
            acc = blend + ((blend ^ blend) - (blend - state));
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that end where bit 1 of
     * the mixed value is clear. The pieces join to the reversed prefix, and null or empty text
     * gives an empty list.
     */
    public List<String> splitReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655636;
        int mix = bitCount ^ 0xf7a07d4;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char c = text.charAt(len - 1 - pos);
            int shift = mix & 0x1f;
            int step = acc + (Integer.rotateLeft(acc, shift) + ((state | mix) ^ state & 0x31d));
            int spread = state + ((mix | c) ^ mix & 0x2c5);
            int blend = spread - mix * spread;
            acc = step + (Integer.reverseBytes(blend) ^ mix);
            // Runs twice, each pass adding shifted mix terms and subtracting (mix + blend) * 457.
            int remaining = 2;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc = acc + (mix << shift ^ mix >>> (blend & 0x1f)) - (mix + blend) * 457;
                remaining = left;
            }
            state = blend + Integer.rotateRight(acc, blend & 0x1f);
            builder = builder.append(c);
            if (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, so a count of 0 or below gives an empty list
     * and anything above 64 gives 64. count also enters the starting mix through XOR with the
     * seed, so the opening values for count 10 and count 20 can differ.
     */
    public List<Long> generateLongs(int count) {
        int mix = seed ^ count;
        int bitCount = Integer.bitCount(mix);
        int acc = 259655947;
        int spread = bitCount ^ 0xf7a090b;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int rounds = 3;
            // Three rounds. acc ^= reverseBytes(spread) ^ acc sets acc to reverseBytes(spread),
            // and mix then absorbs it.
            do {
                acc ^= Integer.reverseBytes(spread) ^ acc;
                mix ^= ((acc | rounds) ^ acc & 0x138) + mix * spread;
            } while (--rounds > 0);
            int step = acc ^ (seed ^ spread);
            mix += mix + step ^ spread >>> (mix & 0x1f);
            spread -= Integer.rotateLeft(spread, pos & 0x1f);
            acc = step - (spread << (mix & 0x1f) ^ step - spread);
            // Each long packs rotateLeft(acc, 28) ^ mix ^ spread over acc's unsigned low word.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 28) ^ mix ^ spread) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Groups up to 32 values into buckets 0..4 in first-seen key order, storing value ^ acc with
     * acc taken after this element's update. Null input yields an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
        int state = this.seed;
        int acc = 0xf7a05f6 ^ Integer.reverseBytes(state);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            int step = state ^ acc ^ state + value;
            int spread = state ^ acc - acc + step * acc;
            int shift = acc & 0x1f;
            int blend = (spread & 0x1f1 ^ (spread | step)) - Integer.rotateLeft(step, shift);
            int rotated = blend + Integer.rotateRight(blend, shift);
            int keyed = step ^ value ^ acc * value;
            state = rotated + ((Integer.bitCount(value) ^ rotated) - this.seed * rotated);
            acc -= Integer.rotateRight(keyed, keyed & 0x1f) + Integer.rotateRight(acc, shift);
            // Masked to a non-negative int and reduced % 5, giving 0..4.
            int bucket = ((Integer.rotateLeft(keyed, 7) + acc ^ state) & 0x7fffffff) % 5;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return groups;
    }

    /**
     * Returns a position among the first 32 whose mixed value equals target, or -1 when none does
     * or the array is null or empty.
     */
    public int findIndexOf(int[] values, int target) {
        int mix = seed ^ target;
        int acc = 0xf7a0846 ^ Integer.reverseBytes(mix);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            Integer.rotateRight(acc, seed & 0x1f);
            int round = 0;
            int remaining;
            while (true) {
                // remaining is set to 2 on every pass, including the one that breaks, so the
                // second loop below runs twice.
                remaining = 2;
                if (round >= 2) {
                    break;
                }
                acc ^= Integer.rotateRight(acc, acc & 0x1f) ^ ((acc | acc) ^ acc & 0xb3);
                round++;
            }
            int sum = mix + value;
            while (true) {
                int left = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // acc + mix uses wrapped addition and chooses between subtracting and adding a
                // term built from sum.
                if (acc + mix < 3) {
                    mix -= sum * acc;
                } else {
                    mix += sum ^ acc;
                }
                remaining = left;
            }
            int step = sum - mix + Integer.rotateRight(sum, seed & 0x1f);
            int blend = step + (Integer.bitCount(seed) ^ acc ^ (sum ^ step));
            // blend - (blend - value) is value, so mix enters the next element equal to this
            // element's value.
            mix = blend - (blend - value);
            if ((Integer.rotateLeft(sum, 17) + acc ^ mix) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Adds one weight of 1 to 4 to one of 8 bins for each position of the first 64 characters, so
     * the bins sum to between len and 4 * len. Null or empty text gives eight zeros.
     */
    public int[] positionHistogram8(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655998;
        int mix = bitCount ^ 0xf7a093e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] bins = new int[8];
        for (int pos = 0; pos < len; pos++) {
            text.charAt(len - 1 - pos);
            state -= (mix ^ mix) - (mix + state) * 745;
            int rounds = 3;
            // Three rounds. Each subtracts (state | state) ^ (state & 0x29b) and XORs in mix
            // rotated by the result's low five bits.
            do {
                int step = state - ((state | state) ^ state & 0x29b);
                state = step ^ Integer.rotateRight(mix, step & 0x1f);
            } while (--rounds > 0);
            int square = acc * acc;
            acc = square + ((square >> (square & 0x1f)) - ((this.seed | square) ^ square & 0x336)) + state * mix;
            for (int round = 0; round < 3; round++) {
                // (mix | state) ^ (mix & 0x11d) is compared with 4 on each of the three rounds.
                if (((mix | state) ^ mix & 0x11d) >= 4) {
                    mix += (this.seed + mix) * 199 + state * state;
                } else {
                    mix ^= acc - acc;
                }
            }
            bins[((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7fffffff) % 8] += (mix & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts the first 32 items after trimming and tagging each with a hex value 0..1f from a
     * single running acc. Keys appear in first-seen order and values count the matching positions.
     * A null item is hashed as 0 and tagged from an empty string.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        Integer.reverseBytes(seed);
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        int acc = 259655534;
        for (int pos = 0; pos < len; pos++) {
            String item = items[pos];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int keyed = acc ^ hash;
            int low = Integer.lowestOneBit(keyed) ^ acc;
            // Three XORs with the same seed ^ low leave acc XORed with it once, since two of them
            // cancel.
            for (int round = 0; round < 3; round++) {
                acc ^= seed ^ low;
            }
            int rotated = keyed ^ (Integer.rotateRight(low, acc & 0x1f) ^ (keyed ^ acc));
            int blend = Integer.reverseBytes(hash) ^ acc ^ rotated;
            String current = items[pos];
            String tagged = (current == null ? "" : current.trim())
                    + Integer.toHexString((blend ^ Integer.rotateLeft(acc, 16) - low) & 0x1f);
            Integer count = counts.get(tagged);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(tagged, next);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets 0..9 held in a TreeMap, so keys iterate in ascending
     * order. Each list keeps arrival order and stores value ^ mix.
     */
    public Map<Integer, List<Integer>> groupSortedByMod(int[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 259655618;
        int mix = bitCount ^ 0xf7a07c2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int value = values[pos];
            // (mix + state) & 3 picks the branch; only branches 0 and 1 change mix.
            int branch = mix + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        Integer.bitCount(this.seed);
                    }
                } else {
                    int seedValue = this.seed;
                    mix += (mix ^ seedValue) - (state >>> (seedValue & 0x1f));
                }
            } else {
                mix = acc >>> (mix & 0x1f) ^ acc * mix;
            }
            int step = (this.seed ^ mix) + ((state | state) ^ state & 0x103);
            state += Integer.rotateLeft(state, step & 0x1f) - (mix ^ step ^ mix - step) * state;
            acc = step - (this.seed + state);
            mix = state >> (acc & 0x1f);
            // Masked to a non-negative int and reduced % 10, giving keys 0..9.
            int bucket = ((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7fffffff) % 10;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return groups;
    }
}
