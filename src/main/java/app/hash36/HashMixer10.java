/*
 * Turns ints, longs, doubles, bytes, strings, string maps and 2-D int grids into seeded hash
 * values, bucket maps, string splits, sorted hash arrays and 64-bit packed results. Most methods
 * start three local words (state, acc, mix) from the seed and a per-method constant, and update
 * them once per element as they walk the input. Each output therefore depends on every element
 * before it as well as on the seed. The only state shared between calls is the public seed field,
 * which each call reads afresh, so no call order is required. Null arrays, strings, maps and grids
 * are treated as empty.
 */
package app.hash36;

import app.hash117.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bit-mixing routines seeded from {@link #seed}. Every routine caps its input
 * (32 array elements, 64 characters, 16x16 grid cells) before mixing.
 */
public final class HashMixer10 {
    /**
     * Public and mutable; every method reads this.seed at call time, often several times per call,
     * so reassigning it changes all later results for the same input. Fresh instances all start
     * from the same value.
     */
    public int seed = 525188;
    /**
     * Final and assigned once in the constructor, so it cannot change after construction.
     */
    public final long salt;

    public HashMixer10() {
        salt = 697231322L;
    }

    /**
     * Hashes each kept element and files value ^ mix under a bucket number 0..8 in a TreeMap. Keys
     * come out in ascending order, and only buckets that received at least one value are present.
     * Within a bucket, values keep the order in which they were processed.
     */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] input) {
        int state = this.seed;
        int reversedSeed = Integer.reverseBytes(state);
        int acc = 697231488;
        int mix = reversedSeed ^ 0x298ee880;
        int length;
        if (input == null) {
            length = 0;
        } else {
            // For a 40-element array the length is 32, so the walk uses indices 31 down to 0 and
            // never reads 32..39.
            length = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        // walks the input from the last element to the first
        for (int i = 0; i < length; i++) {
            int value = input[length - 1 - i];
            int temp = (mix ^ Integer.bitCount(this.seed)) + Integer.rotateLeft(state, state & 0x1f);
            int next = state ^ acc * temp - (temp + state);
            mix = temp ^ acc + next - (acc ^ next);
            state = next ^ ((acc | value) ^ acc & 0x174);
            // Four rounds with mix and the seed fixed, so the comparison changes between rounds
            // only through acc; signed int multiply wraps before the comparison.
            for (int round = 0; round < 4; round++) {
                if ((this.seed + mix) * 811 <= acc) {
                    acc = (mix << (value & 0x1f)) - acc * mix;
                } else {
                    acc -= Integer.rotateLeft(state, mix & 0x1f);
                }
            }
            // Two bits of the highest set bit of value XOR mix choose one of three mix updates.
            // Mode 0 sets mix to the seed, because mix ^ seed ^ mix cancels mix.
            int mode = (Integer.highestOneBit(value) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix = ((mix | acc) ^ mix & 0x2ae) + ((mix | state) ^ state & 0x2cf);
                } else {
                    acc ^= mix - state;
                }
            } else {
                mix ^= this.seed ^ mix;
            }
            // Parsed as ((rotl(acc,15) + mix) ^ state); masking off the sign bit keeps the
            // remainder non-negative. For example, a hash of -1 masks to 2147483647, and
            // 2147483647 % 9 is 1.
            int bucket = ((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x7fffffff) % 9;
            // Bucket lists are created lazily on first use, so an empty input returns an empty map
            // rather than nine empty lists.
            List<Integer> bucketList = buckets.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                buckets.put(bucket, bucketList);
            }
            // Stores the element XOR the current mix, not the element itself, so equal inputs at
            // different positions usually store different numbers.
            bucketList.add(Integer.valueOf(value ^ mix));
        }

        return buckets;
    }

    /**
     * Combines two ints with the seed into one int through fixed arithmetic on a, the seed and
     * constants.
     */
    public int mixPair(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int state = Integer.reverse(mixed) ^ 0x298ee7fe;
        if (((state + 697231358) * 137 & 3) == 0) {
            Integer.rotateLeft(mixed, state & 0x1f);
        }
        int seedValue = this.seed;
        int seedMix = (0x298ee7fe ^ seedValue) + (Integer.lowestOneBit(seedValue) ^ 0x298ee7fe);
        int seedAgain = this.seed;
        int saltMix = 0x298ee7fe ^ seedMix;
        int combined = seedMix + (Integer.reverse(a) ^ seedMix);
        // Java precedence makes this ((rotl + combined) ^ (saltMix ^ ((697231358 - a) + (saltMix -
        // seedAgain)))); additive operators bind tighter than XOR.
        return Integer.rotateLeft(697231358, 29) + combined ^ (saltMix ^ 697231358 - a + (saltMix - seedAgain));
    }

    /**
     * Mixes one int with the seed through three conditional rounds and a final fold. All
     * arithmetic wraps at 32 bits.
     */
    public int scramble(int value) {
        int mix = seed ^ value;
        int reversed = Integer.reverseBytes(mix);
        int acc = 697231331;
        int sum = (reversed ^ 0x298ee7e3) + 87153916;
        int scrambled = mix ^ mix * value;
        int round = 3;
        // The do-while runs exactly three times, with round equal to 3, 2 and then 1; sum * round
        // may wrap before the signed comparison with acc.
        do {
            if (sum * round < acc) {
                acc ^= scrambled - acc + (Integer.reverse(value) ^ sum);
            } else {
                scrambled ^= (acc ^ sum) + (seed + acc);
            }
        } while (--round > 0);
        // Additions bind tighter than XOR, so the rotated term plus sum is XORed with scrambled as
        // the last step.
        return Integer.rotateLeft(acc - ((Integer.highestOneBit(sum) ^ acc) + ((sum | scrambled) ^ sum & 0x31e)), 6) + sum ^ scrambled;
    }

    /**
     * Splits the first 64 characters into chunks taken in reverse order. The hash word decides
     * after each character whether the chunk ends there, so joining all chunks gives the kept
     * prefix reversed. For example, "abc" is visited as 'c', 'b', 'a'.
     */
    public String[] splitChunks(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697232027;
        int mix = reversed ^ 0x298eea9b;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters count, and charAt(limit - 1 - i) reads them from the last
        // kept one back to index 0, so characters after position 63 never appear in any chunk.
        int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            int temp = mix ^ ((state | state) ^ state & 0x38a) + (Integer.reverse(acc) ^ state);
            int shifted = acc ^ state;
            acc = shifted + ((Integer.reverseBytes(this.seed) ^ temp) - Integer.rotateRight(shifted, this.seed & 0x1f));
            for (int round = 0; round < 2; round++) {
                temp += acc - this.seed + ((acc | acc) ^ acc & 0x2b9);
            }
            mix = temp - (state + acc + (state << (this.seed & 0x1f)));

            current.append(ch);
            // A chunk closes whenever bit 2 of the mixed hash is clear, so a chunk can be a single
            // character; the boundary depends on the running state, not on the character just
            // appended.
            if (((Integer.rotateLeft(acc, 15) + mix ^ state) & 4) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Characters appended since the last boundary form a final chunk, and no empty chunk is
        // ever added; an empty or null input yields a zero-length array.
        if (current.length() > 0) { chunks.add(current.toString()); }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Scales each of the first 32 doubles by a hash-derived factor. The output has the same length
     * and keeps the sign of each input, since both the multiplier and the divisor are positive.
     */
    public double[] scaleDoubles(double[] input) {
        int state = this.seed;
        int acc = 0x298ee93f ^ Integer.reverseBytes(state);
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        double[] result = new double[count];

        for (int i = 0; i < count; i++) {
            // Keeps only the low 32 bits of the IEEE-754 bit pattern, so two doubles that differ
            // only in their high word give the same bits here.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int factor = (state >>> (acc & 0x1f)) + (this.seed + state);
            Integer.rotateRight(acc, factor & 0x1f);
            for (int round = 0; round < 2; round++) {
                // Each round multiplies factor by 47 (factor + 46 * factor), so two rounds
                // multiply it by 2209 with wrapping; factor 1 becomes 47, then 2209.
                factor += (factor + factor) * 23;
            }
            state += this.seed ^ factor;
            if (((factor | acc) ^ factor & 0x8d) >= factor) {
                state ^= acc + factor + (factor + state) * 517;
            }
            int shifted = state >>> (state & 0x1f);
            acc = bits ^ state;
            // The multiplier is 1..128 and the divisor is |acc| + 1, at least 1. Casting acc to
            // double before abs keeps Integer.MIN_VALUE positive. For example, input 2.0, masked
            // bits 3 and acc -7 give 2.0 * 4 / 8 = 1.0.
            result[i] = input[i] * (((Integer.rotateLeft(shifted, 23) ^ state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, in reverse order, as one printable character each, so the
     * output length equals the kept input length. Each output character depends on the seed and on
     * all characters visited before it.
     */
    public String encodeChars(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231766;
        int mix = reversed ^ 0x298ee996;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(length - 1 - i);
            int temp = mix - (state + state - (Integer.reverseBytes(acc) ^ mix));
            int masked = (state | temp) ^ state & 0x1fb;
            int seedValue = this.seed;
            int shift = state & 0x1f;
            acc = masked ^ (seedValue + masked ^ state << shift);
            mix = temp - (temp * temp - temp * seedValue) ^ acc >>> shift;
            int round = 4;
            // Runs with round 4, 3, 2, 1; Integer.lowestOneBit(round) then adds 4, 1, 2 and 1. The
            // other branch clears the bits of 0x113 in state, so 0x1ff becomes 0xec.
            do {
                if ((Integer.bitCount(state) ^ mix) > 11) {
                    state = state & 0x113 ^ (state | state);
                } else {
                    mix += (Integer.lowestOneBit(round) ^ mix) + (state >> (this.seed & 0x1f));
                }
            } while (--round > 0);
            for (int step = 0; step < 4; step++) {
                int seedAgain = this.seed;
                if (acc >> (seedAgain & 0x1f) <= mix) {
                    // The character enters the mix only here, as a shift count taken from its low
                    // five bits; 'A' (65) shifts state by 1.
                    acc += (Integer.reverse(state) ^ acc) + (state >>> (c & 0x1f));
                } else {
                    state -= seedAgain * acc;
                }
            }
            // maps the mixed state onto printable characters 32..95
            output.append((char) (((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x3f) + 32));
        }

        return output.toString();
    }

    /**
     * Splits the first 64 characters, read front to back, into consecutive segments, so joining
     * the list gives back that prefix unchanged. Null or empty input returns an empty list.
     */
    public List<String> splitSegments(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231653;
        int mix = bitCount ^ 0x298ee925;
        String text;
        if (input == null) {
            text = "";
        } else {
            text = input;
        }
        int limit = Math.min(text.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // The char widens to an int before reverseBytes, so 'A' (0x41) contributes 0x41000000
            // and its bits reach the top byte of the hash.
            int temp = acc + ((mix + acc) * 305 + (Integer.reverseBytes(ch) ^ state));
            mix = state << (ch & 0x1f);
            state = Integer.rotateRight(temp, this.seed & 0x1f);
            acc = temp - Integer.rotateLeft(mix, temp & 0x1f);

            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                acc += (acc ^ seedValue) - mix * acc;
                mix += (mix >>> (seedValue & 0x1f)) + (mix + round);
            }

            // Three derived words, each folded into state in turn by the loop below; the order
            // matters because state changes after each one.
            int[] candidates = { Integer.lowestOneBit(mix) ^ mix, mix << (state & 0x1f), Integer.reverse(acc) ^ acc };

            for (int i2 = 0; i2 < 3; i2++) {
                state -= mix - acc - (state ^ candidates[i2]);
            }

            current.append(ch);
            // A segment ends when bit 2 of the final hash is clear, so segment lengths vary with
            // the seed and with earlier characters.
            if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 4) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) { segments.add(current.toString()); }
        return segments;
    }

    /**
     * Hashes up to 32 longs into one long. Each element enters through its folded 32-bit value,
     * and the final words are packed into the result.
     */
    public long hashLongs(long[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231798;
        int mix = bitCount ^ 0x298ee9b6;
        int count = input == null ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < count; i++) {
            long value = input[i];
            // folds the high half into the low half
            int folded = (int) (value ^ value >>> 32);
            // mix - (mix - state) wraps back to state, so temp holds state from before the update
            // on the next line, and mix becomes that state plus folded.
            int temp = mix - (mix - state);
            state += (acc | temp) ^ acc & 0xb4;
            Integer.highestOneBit(folded);
            Integer.rotateRight(state, acc & 0x1f);
            // Three rounds of acc = (acc + state) * 491 with state fixed, so acc ends as a cubic
            // in its old value, wrapped to 32 bits.
            for (int round = 0; round < 3; round++) {
                acc = (acc + state) * 491;
            }
            mix = temp + folded;
        }

        // The high 32 bits come from the rotated XOR of the three words, the low 32 from acc. The
        // 0xffffffffL mask stops sign extension: acc -1 adds 0x00000000ffffffffL instead of -1L,
        // which would flip every high bit.
        return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints and the seed into one int. The pair enters first as b ^ a ^ seed, then a
     * appears again in mode 0.
     */
    public int combineInts(int a, int b) {
        int[] candidates = new int[3];
        int mixed = b ^ a ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 697232204;
        // bitCount XORed twice cancels, so mix starts as the constant 0x298eeb4c whatever the
        // inputs are.
        int mix = bitCount ^ (bitCount ^ 0x298eeb4c);
        candidates[0] = Integer.rotateLeft(mixed, mix & 0x1f);
        candidates[1] = 0x298eeb4c | mixed;
        candidates[2] = mix + 697232204;
        for (int i = 0; i < 3; i++) {
            acc = candidates[i] ^ mixed;
        }
        // Two low bits of mix * mixed choose the branch, and mode 0 rebuilds mixed from acc and a;
        // mixed ^ mixed is 0, so tail below equals mix.
        int mode = mix * mixed & 3;
        if (mode != 0) {
            if (mode != 1) {
                mix += mixed;
            } else {
                acc = mix - mix;
            }
        } else {
            mixed = acc << (mixed & 0x1f) ^ (a ^ mix);
        }
        int tail = mix - (mixed ^ mixed);
        // Additions bind before XOR: the rotated term plus tail is XORed with mixed to form the
        // result.
        return Integer.rotateLeft(acc - ((Integer.bitCount(mixed) ^ acc) + ((mixed | tail) ^ mixed & 0x3b3)), 8) + tail ^ mixed;
    }

    /**
     * Same bucketing shape as bucketByHashMod9 but with 16 buckets, keys 0..15 in ascending
     * TreeMap order. It also reads the kept elements from last to first.
     */
    public Map<Integer, List<Integer>> bucketByHashMod16(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697232177;
        int mix = reversed ^ 0x298eeb31;
        int sourceLen;
        if (input == null) {
            sourceLen = 0;
        } else {
            sourceLen = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> bucketMap = new TreeMap<>();

        for (int i = 0; i < sourceLen; i++) {
            int[] parts = new int[2];
            int value = input[sourceLen - 1 - i];
            int temp = acc - (Integer.bitCount(acc) ^ state);
            int next = state + (Integer.reverse(temp) ^ mix);
            // parts[0] mixes the element in and parts[1] is mix * next; the loop folds both into
            // temp in that order, so the element reaches temp in step 0.
            parts[0] = (mix | value) ^ mix & 0x16a;
            int product = parts[1] = mix * next;
            for (int step = 0; step < 2; step++) {
                temp += (Integer.reverseBytes(next) ^ temp) + (Integer.reverse(parts[step]) ^ next);
            }
            // Only selections 2 and 3 rewrite next; selection 3 keeps temp with bit 5 cleared, and
            // selection 2 sums two multiplied terms.
            int branchSelect = product & 3;
            if (branchSelect != 0) {
                if (branchSelect != 1) {
                    if (branchSelect != 2) {
                        next = (temp | temp) ^ temp & 0x20;
                    } else {
                        next = (next + next) * 813 + (temp + next) * 549;
                    }
                }
            } else {
                Integer.rotateLeft(next, next & 0x1f);
            }
            acc = Integer.highestOneBit(mix) ^ next;
            // Triples mix with wrapping: mix 5 becomes 15.
            mix += mix + mix;
            state = (acc << (acc & 0x1f)) - next * next;

            // Masking the sign bit keeps the index non-negative, so a hash of -1 goes to
            // 2147483647 % 16 = 15.
            int bucketIndex = ((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 16;

            List<Integer> values = bucketMap.get(bucketIndex);
            if (values == null) {
                values = new ArrayList<>();
                bucketMap.put(bucketIndex, values);
            }

            values.add(Integer.valueOf(value ^ mix));
        }

        return bucketMap;
    }

    /**
     * Produces one hash per kept element, then sorts those hashes, not the inputs, in ascending or
     * descending signed order. The output has at most 32 entries.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 697231779;
        int mix = reversed ^ 0x298ee9a3;
        int total;
        if (input == null) {
            total = 0;
        } else {
            total = Math.min(input.length, 32);
        }
        int[] sorted = new int[total];

        for (int i = 0; i < total; i++) {
            int value = input[i];
            int temp = acc ^ Integer.reverseBytes(acc);
            mix = (mix ^ (temp + state ^ (state ^ value))) - Integer.rotateLeft(temp, value & 0x1f);
            acc = temp * value ^ (Integer.highestOneBit(value) ^ mix);
            for (int step = 0; step < 2; step++) {
                // Signed comparison after wrapping addition; without overflow it holds exactly
                // when acc is zero or negative.
                if (mix + acc <= mix) {
                    state += Integer.rotateRight(state, this.seed & 0x1f) + (Integer.lowestOneBit(value) ^ state);
                } else {
                    acc = acc - state - (mix - this.seed);
                }
            }
            sorted[i] = Integer.rotateLeft(acc, 21) ^ state ^ mix;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < total; i++) {
            // Selection sort over at most 32 items: each pass finds the extreme of the unsorted
            // tail and swaps it into position i. Ties keep the earlier index, and a pass whose
            // best stays at i swaps the item with itself.
            int best = i;
            for (int j = i + 1; j < total; j++) {
                boolean swap = descending
                        ? sorted[j] > sorted[best]
                        : sorted[j] < sorted[best];
                if (swap) {
                    best = j;
                }
            }
            int temp = sorted[i];
            sorted[i] = sorted[best];
            sorted[best] = temp;
        }

        return sorted;
    }

    /**
     * Packs a 64-bit hash for each element and returns the running totals, so results[k] is the
     * wrapped sum of the packed values for elements 0..k.
     */
    public long[] accumulateLongs(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697232285;
        int mix = reversed ^ 0x298eeb9d;
        int limit;
        if (input == null) {
            limit = 0;
        } else {
            limit = Math.min(input.length, 32);
        }
        long[] results = new long[limit];
        long total = 0L;

        for (int index = 0; index < limit; index++) {
            int value = input[index];
            // state and acc advance before the element is read in, so position affects the hash
            // even for equal elements.
            state += (mix << (acc & 0x1f)) - (this.seed ^ acc);
            int temp = acc - Integer.rotateRight(acc, state & 0x1f);
            int seedValue = this.seed;
            acc = temp - ((state ^ seedValue) + (mix >> (seedValue & 0x1f)));
            int next = mix + (acc - seedValue - (seedValue + state) * 281);
            mix = next - (next + value ^ (acc + value) * 935);
            // Four rounds mixing value into acc while state folds in mix and the seed; acc's
            // update reads state from the previous round.
            for (int j = 0; j < 4; j++) {
                acc = (acc & 0x301 ^ (acc | value)) + (Integer.lowestOneBit(state) ^ state);
                state ^= state - this.seed - (mix + mix) * 213;
            }
            // running sum of the packed 64-bit values
            total += (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            // Each entry is the prefix sum so far; packed values p0 and p1 give results {p0, p0 +
            // p1}, with long overflow wrapping.
            results[index] = total;
        }

        return results;
    }

    /**
     * Splits the first 64 characters, read from last to first, into segments. A boundary falls
     * after a character when the low two bits of the hash are both zero.
     */
    public List<String> splitWords(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697232287;
        int mix = bitCount ^ 0x298eeb9f;
        if (input == null) {
            input = "";
        }
        int maxLen = Math.min(input.length(), 64);

        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < maxLen; i++) {
            char c = input.charAt(maxLen - 1 - i);
            // Runs with step 1, then 0. Rotating by 0 leaves mix unchanged, so step 0 always takes
            // the else branch and reworks state.
            for (int step = 1; step >= 0; step--) {
                if (Integer.rotateRight(mix, step & 0x1f) < mix) {
                    mix = state ^ acc;
                } else {
                    state -= (state + state) * 823 - (state - mix);
                }
            }
            state = state + (Integer.rotateRight(mix, state & 0x1f) ^ (acc + state) * 31) ^ mix * mix - (acc - this.seed);
            // Unsigned shift of mix compared as signed against acc; the two branches add or
            // subtract a term that depends on the current state.
            int next = mix >>> (acc & 0x1f) <= acc ? acc + (Integer.bitCount(state) ^ mix) : acc - (acc * mix ^ (acc ^ acc));
            mix += (state + state) * 787 - (Integer.reverse(mix) ^ mix);
            acc = next + this.seed ^ state - mix;

            current.append(c);
            // A boundary falls when both low bits are clear; the character was already appended,
            // so it ends its segment.
            if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) { segments.add(current.toString()); }
        return segments;
    }

    /**
     * Mixes one int with the seed through conditional rounds and a multiply-based fold, returning
     * a 32-bit result.
     */
    public int scrambleValue(int input) {
        int mixed = seed ^ input;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 697231905;
        int state = reversed ^ 0x298eea21 ^ (seed + mixed) * 21;
        for (int step = 0; step < 3; step++) {
            // mixed + mixed may wrap negative, so large values can still pass the < 9 test.
            if (mixed + mixed < 9) {
                mixed += ((seed | acc) ^ acc & 0x10c) + acc * mixed;
            } else {
                acc += Integer.rotateRight(acc, state & 0x1f);
            }
        }
        int folded = mixed >>> (acc & 0x1f) ^ state + acc;
        for (int i = 0; i < 3; i++) {
            state = folded - seed ^ ((acc | folded) ^ acc & 0x9b);
        }
        int product = folded * state;
        return Integer.rotateLeft((product + state) * 23 - (input + product), 12) + state ^ product;
    }

    /**
     * Buckets into 0..15 like bucketByHashMod16 but reads elements front to back, with a different
     * mixing schedule.
     */
    public Map<Integer, List<Integer>> bucketByHashMod16Alt(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 697231418;
        int mix = reversed ^ 0x298ee83a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int temp = mix - (state << (mix & 0x1f) ^ mix >> (this.seed & 0x1f));
            for (int step = 0; step < 3; step++) {
                // Any XOR of temp and acc other than exactly 4 recomputes acc from state and
                // value; otherwise temp is reworked with the seed.
                if ((temp ^ acc) != 4) {
                    acc = (state + value) * 971 - (acc ^ value);
                } else {
                    int seedValue = this.seed;
                    temp -= (acc ^ seedValue) - (seedValue + temp) * 769;
                }
            }
            int seedValue = this.seed;
            int next = acc - ((temp ^ seedValue) + (state + state) * 335);
            int product = temp - seedValue * state;
            acc = next + (Integer.highestOneBit(product) ^ next);
            mix = product + (product ^ state ^ this.seed + product);

            // Parsed as ((rotl(acc,29) - mix) ^ state), then masked non-negative and reduced to
            // 0..15.
            int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7fffffff) % 16;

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
     * Returns the index of the last kept element whose running hash equals keyInt, or -1 when none
     * does or the input is empty. key changes on every element, so the test at a position depends
     * on all earlier elements.
     */
    public int indexOfMatch(int[] values, int keyInt) {
        int key = this.seed ^ keyInt;
        int bitCount = Integer.bitCount(key);
        int acc = 697232026;
        int mix = bitCount ^ 0x298eea9a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shift = mix & 0x1f;
            int temp = acc - Integer.rotateRight(acc, shift);
            int seedValue = this.seed;
            int next;
            // Unsigned shift then signed comparison: key -8 shifted by 1 becomes 0x7ffffffc, a
            // large positive number.
            if (key >>> (seedValue & 0x1f) > value) {
                int folded = temp ^ ((seedValue | temp) ^ temp & 0x296 ^ mix - mix);
                next = folded ^ (folded + value) * 967;
            } else {
                next = Integer.rotateLeft(mix, key & 0x1f) - Integer.rotateRight(temp, temp & 0x1f);
            }
            acc = next << shift;
            for (int mixStep = 0; mixStep < 3; mixStep++) {
                acc += key << (value & 0x1f);
                key += (Integer.reverseBytes(mixStep) ^ key) - (Integer.lowestOneBit(mixStep) ^ key);
            }
            key ^= mix * acc;
            // the last matching position wins
            if ((Integer.rotateLeft(acc, 29) - mix ^ key) == keyInt) {
                // Later matches overwrite earlier ones, so the loop never stops early.
                best = i;
            }
        }
        return best;
    }

    /**
     * Produces a list of packed 64-bit values whose length is limit clamped to 0..64. The starting
     * hash uses the unclamped limit.
     */
    public List<Long> generateLongs(int limit) {
        int hashed = this.seed ^ limit;
        int reversed = Integer.reverse(hashed);
        int acc = 697231551;
        int mix = reversed ^ 0x298ee8bf;
        List<Long> outputs = new ArrayList<>();
        // Limit -5 gives an empty list, 10 gives 10 values and 1000 gives 64; because the start
        // uses seed ^ limit, 64 and 1000 give different sequences of the same length.
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            int step = 0;
            if (((mix | step) ^ mix & 0x154) < acc) {
                mix ^= Integer.rotateLeft(mix, hashed & 0x1f) + (mix >> (mix & 0x1f));
            } else {
                hashed += (this.seed | mix) ^ mix & 0x399 ^ (Integer.highestOneBit(hashed) ^ mix);
            }
            hashed = Integer.rotateRight(acc, hashed & 0x1f) + (mix + acc);
            mix = (mix + (mix - mix + mix * acc) + acc) * 383 + this.seed * hashed;
            for (int round = 0; round < 3; round++) {
                int seedValue = this.seed;
                hashed += hashed + seedValue + (seedValue + acc) * 7;
            }
            acc = (mix | hashed) ^ mix & 0xd3;
            // Each value packs rotl(acc,5) ^ hashed ^ mix into the high half and acc, masked so it
            // cannot sign-extend, into the low half.
            outputs.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) ^ hashed ^ mix) << 32 ^ acc & 0xffffffffL));
        }
        return outputs;
    }

    /**
     * Returns the last index whose running hash equals target, or -1. key stays seed ^ target
     * throughout, while mix and acc carry information from earlier elements forward.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int key = seed ^ target;
        int reversed = Integer.reverseBytes(key);
        int acc = 697231573;
        int mix = reversed ^ 0x298ee8d5;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            mix = mix ^ seed * key + (key >>> (key & 0x1f)) ^ (Integer.bitCount(key) ^ key);
            int temp = acc - ((key | mix) ^ key & 0x3af ^ Integer.rotateLeft(key, value & 0x1f));
            acc = temp ^ ((key | temp) ^ key & 0x13f);
            // Shift then mask: whenever the seed's low five bits are 2 or more, the shift clears
            // both low bits and choice is 0.
            int choice = acc << (seed & 0x1f) & 3;
            if (choice != 0) {
                if (choice != 1) {
                    int delta;
                    if (choice != 2) {
                        delta = key - value;
                    } else {
                        acc = (acc + key) * 225;
                        delta = key - key;
                    }
                    acc += delta;
                } else {
                    acc ^= acc * mix ^ acc + mix;
                }
            } else {
                mix = (Integer.lowestOneBit(value) ^ key) + (Integer.reverse(mix) ^ key);
            }
            if ((Integer.rotateLeft(acc, 3) + mix ^ key) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Builds limit values clamped to 0..64, each a packed long from the evolving acc, mix and
     * hashed words. Values are produced in order, each from the state left by the previous one.
     */
    public List<Long> generateSequence(int limit) {
        int hashed = this.seed ^ limit;
        int bitCount = Integer.bitCount(hashed);
        int acc = 697231462;
        int mix = bitCount ^ 0x298ee866;
        List<Long> result = new ArrayList<>();
        int max = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < max; i++) {
            int seedValue = this.seed;
            acc = acc + ((acc | seedValue) ^ acc & 0x29f) ^ mix + hashed;
            hashed += (seedValue + acc) * 457 ^ (Integer.lowestOneBit(hashed) ^ acc);
            int round = 2;
            do {
                int masked = mix & 0x36e ^ (mix | acc);
                mix = masked - ((masked | hashed) ^ masked & 0x4f);
            } while (--round > 0);
            for (int k = 0; k < 2; k++) {
                int doubled = (hashed + hashed) * 21;
                // Both rounds compute the same value, because hashed does not change inside this
                // loop.
                acc = doubled ^ doubled * doubled;
            }
            result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 2) - mix ^ hashed) << 32 ^ acc & 0xffffffffL));
        }

        return result;
    }

    /**
     * Mixes one int with the seed into a 32-bit result using reversal, a seed-dependent branch and
     * a rotate.
     */
    public int mixValue(int value) {
        int mix = Integer.reverse(this.seed ^ value) ^ 0x298eeba0;
        int zero = mix ^ mix;
        int offset = zero - (0x298eeba0 ^ value);
        int reversed = Integer.reverse(value) ^ mix;
        int seedValue = this.seed;
        int state = 697232288 + (reversed + 697232288 * seedValue);
        // state - seed differs from state exactly when the seed is non-zero, so the branch depends
        // only on whether the seed is zero.
        if (state - seedValue != state) {
            state = Integer.rotateRight(mix, mix & 0x1f) - (state + state) * 41 - zero;
        } else {
            mix += (state + offset) * 695 - (mix - seedValue);
        }
        int tail = mix + (mix - this.seed);
        return Integer.rotateLeft(state, 30) + tail ^ offset;
    }

    /**
     * Hashes each of up to 32 elements and sorts the hashes by selection sort in the requested
     * signed order.
     */
    public int[] sortArray(int[] input, boolean descending) {
        int state = this.seed;
        int acc = 0x298eeb54 ^ Integer.reverseBytes(state);
        int total;
        if (input == null) {
            total = 0;
        } else {
            total = Math.min(input.length, 32);
        }
        int[] array = new int[total];
        for (int i = 0; i < total; i++) {
            int value = input[i];
            int temp = state - (acc >>> (acc & 0x1f));
            int product = temp * acc;
            acc -= (this.seed + temp) * 147;
            // Shifting left by product's low five bits then masking with 3 leaves 0 whenever that
            // shift is 2 or more, so branch 0 is common.
            int branch = temp << (product & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = acc & 0x2f ^ (acc | value) ^ temp << (acc & 0x1f);
                    }
                } else {
                    acc ^= (acc | temp) ^ acc & 0xe9;
                }
            } else {
                Integer.reverseBytes(value);
            }
            int rotated = Integer.rotateRight(temp, acc & 0x1f);
            state = temp - (Integer.reverse(value) ^ temp);
            // Each hash combines the rotated temp, acc and state; it depends on the element and on
            // the words carried from earlier elements.
            array[i] = Integer.rotateLeft(rotated, 22) + acc ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < total; i++) {
            int best = i;
            for (int j = i + 1; j < total; j++) {
                boolean ahead = descending
                        ? array[j] > array[best]
                        : array[j] < array[best];
                if (ahead) {
                    best = j;
                }
            }
            int tmp = array[i];
            array[i] = array[best];
            array[best] = tmp;
        }
        return array;
    }

    /**
     * Chains this mixer after HashMixer7.mixInt(value), so the result depends on both classes'
     * logic as well as on this seed.
     */
    public int computeChecksum(int value) {
        // A new HashMixer7 is built on each call, and its mixInt result feeds the rest of this
        // method.
        int mixed = new HashMixer7().mixInt(value);
        int mix = Integer.reverse(this.seed ^ mixed) ^ 0x298eea51;
        int base = 697231953 - ((mix | 0x298eea51) ^ mix & 0x3c0);
        int seedValue = this.seed;
        int doubled = base + (base + seedValue);
        int state = seedValue + doubled + (mix + doubled) * 581;
        int acc = Integer.lowestOneBit((doubled ^ mix) + (mix + seedValue)) ^ state;
        // Two low bits of state rotated by itself choose how acc or state is adjusted before the
        // four closing rounds.
        int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                acc ^= Integer.bitCount(mixed) ^ doubled;
            } else {
                acc -= state - acc;
            }
        } else {
            state += doubled + doubled + this.seed * acc;
        }
        // acc and state alternate for four rounds, each reading the other's latest value, so the
        // two updates cannot swap places.
        for (int i = 0; i < 4; i++) {
            acc += doubled * state;
            state -= (acc ^ doubled) - (this.seed + doubled) * 311;
        }
        return Integer.rotateLeft(doubled, 15) ^ acc ^ state;
    }

    /**
     * Returns the last index whose running hash equals keyVal, or -1; the seed and keyVal enter
     * only through the starting step value.
     */
    public int indexOfHash(int[] values, int keyVal) {
        int bitCount = Integer.bitCount(this.seed ^ keyVal);
        int hashed = 697231395;
        int step = bitCount ^ 0x298ee823;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rotAmt = value & 0x1f;
            int rotated = Integer.rotateRight(step, rotAmt);
            int temp = step - (hashed - value);
            for (int j = 0; j < 2; j++) {
                temp += (rotated + hashed) * 699;
            }
            hashed ^= hashed - rotated ^ Integer.rotateRight(temp, rotAmt);
            step = temp - (hashed << (temp & 0x1f));
            // Declared without a value; the do-while body always runs at least once, so Java
            // accepts its use in the test below.
            int seedValue;
            int round = 2;
            do {
                // Runs twice; each round shifts step by hashed's low bits, then rebuilds hashed
                // from rotated * step plus the seed.
                step += (step >> (hashed & 0x1f)) - (hashed + hashed) * 219;
                int product = rotated * step;
                seedValue = this.seed;
                hashed = product + (step + seedValue);
            } while (--round > 0);

            if (((seedValue ^ step) - Integer.rotateLeft(rotated, rotAmt) ^ rotated ^ Integer.rotateLeft(hashed, 26) ^ step) == keyVal) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Maps each of up to 32 ints to a 32-bit hash of the same position. Each result depends on the
     * seed and on the evolving state, acc and mix.
     */
    public int[] transformInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231538;
        int mix = reversed ^ 0x298ee8b2;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        int[] output = new int[len];

        for (int i = 0; i < len; i++) {
            int value = input[i];
            for (int j = 0; j < 2; j++) {
                if (state >> (acc & 0x1f) > 20) {
                    state += acc - acc;
                } else {
                    mix -= (mix | acc) ^ mix & 0x1da;
                }
            }
            int temp = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
            int next = temp ^ (state ^ state ^ Integer.rotateLeft(temp, temp & 0x1f));
            // Multiplies by 585 with wrapping after adding next, so acc changes on every element.
            acc = (acc + next) * 585;
            mix = next * this.seed ^ acc >>> (acc & 0x1f);
            output[i] = Integer.rotateLeft(acc, 11) + mix ^ state;
        }

        return output;
    }

    /**
     * Hashes a grid of up to 16 rows by 16 columns in row-major order into one packed long. Rows
     * of different lengths are each capped on their own.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231493;
        int mix = bitCount ^ 0x298ee885;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // Null rows are skipped and leave the hash words as they were; a null or empty grid
            // returns the packing of the start words.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int value = matrix[i][j];
                    int xored = state ^ value;
                    int temp = mix - ((state + acc) * 409 + xored);
                    int mode = (acc ^ acc) & 3;
                    if (mode != 0) {
                        if (mode != 1) {
                            if (mode == 2) {
                                acc += state * acc;
                            } else {
                                temp += state * acc;
                            }
                        } else {
                            temp += Integer.rotateRight(state, value & 0x1f);
                        }
                    } else {
                        acc += acc << (state & 0x1f) ^ (this.seed ^ acc);
                    }
                    int next = acc * state + (acc - temp);
                    state = xored - (state >>> (state & 0x1f));
                    mix = (acc | acc) ^ acc & 0x3b1 ^ next;
                }
            }
        }

        // High half rotl(acc,14) + mix XOR state; low half acc masked to 32 unsigned bits.
        return (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Copies the map into a new LinkedHashMap with each key rewritten as prefix + key + a hex
     * hash. The result follows the input map's iteration order. The input map is only read.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697232174;
        int mix = reversed ^ 0x298eeb2e;
        Map<String, String> results = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix acts as the empty string.
        if (map == null) { return results; }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and its hashCode drives the mixing for
            // that entry.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            acc -= (Integer.lowestOneBit(hash) ^ mix) - (Integer.reverseBytes(this.seed) ^ acc);
            state ^= state >> (hash & 0x1f);
            int mode = mix + mix & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        if (mode != 3) {
                            acc = Integer.rotateRight(mix, this.seed & 0x1f);
                        } else {
                            acc -= (Integer.reverseBytes(this.seed) ^ mix) + (state + mix) * 301;
                        }
                    } else {
                        state = mix * mix ^ acc - acc;
                    }
                } else {
                    int seedValue = this.seed;
                    mix -= Integer.reverseBytes(seedValue) ^ acc ^ acc + seedValue;
                }
            } else {
                int seedValue = this.seed;
                acc -= mix - seedValue - (seedValue + mix) * 757;
            }
            mix = Integer.reverseBytes(mix) ^ state;
            for (int step = 3; step >= 0; step--) {
                state = Integer.rotateRight(mix, acc & 0x1f) + (mix * step - (acc ^ step));
            }
            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // -1 becomes "ffffffff" and 255 "ff"; prefix "p" and key "a" with suffix "1a" give
            // "pa1a".
            String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(acc, 26) + mix ^ state);
            // Two entries that produce the same new key keep only the later value, and null values
            // are stored as the string "null".
            results.put(newKey, String.valueOf(entry.getValue()));
        }
        return results;
    }

    /**
     * Fills 14 counters, one pass step per kept character up to 64, and returns them; an empty
     * string gives all zeros.
     */
    public int[] countCharHashes(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231706;
        int mix = reversed ^ 0x298ee95a;
        String value = input == null ? "" : input;
        int limit = Math.min(value.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < limit; i++) {
            value.charAt(i);
            int temp = state - (mix >> (this.seed & 0x1f));
            state = temp + (acc - temp ^ temp + acc);
            int round = 2;
            do {
                if (Integer.rotateRight(mix, mix & 0x1f) == 28) {
                    state ^= (acc ^ acc) - (acc + mix);
                } else {
                    state -= this.seed * mix;
                }
            } while (--round > 0);
            acc += state;
            // Adds 1..4 (mix's low two bits plus one) to one of 14 counters; a masked hash of
            // 2147483647 picks counter 1 because 2147483647 % 14 = 1.
            buckets[((Integer.rotateLeft(acc, 8) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Hashes each of up to 32 ints and returns the hashes sorted ascending or, when descending is
     * true, descending.
     */
    public int[] transformAndSort(int[] input, boolean descending) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231749;
        int mix = reversed ^ 0x298ee985;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] sorted = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];

            // Runs with step 3 down to 0; each round XORs mix with either a masked acc or a
            // rotation of mix by step.
            for (int step = 3; step >= 0; step--) {
                int delta;
                if (Integer.rotateLeft(state, mix & 0x1f) <= acc) {
                    mix = this.seed | acc;
                    delta = acc & 0x23d;
                } else {
                    delta = Integer.rotateRight(mix, step & 0x1f);
                }
                mix ^= delta;
            }

            int temp = mix ^ (mix >> (value & 0x1f)) - state * acc;
            int seedValue = this.seed;
            mix = temp ^ temp - seedValue + (acc - state);
            int mode = mix + acc & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc += seedValue * mix ^ state + state;
                    } else {
                        mix += acc - value - (acc >> (seedValue & 0x1f));
                    }
                } else {
                    state = Integer.rotateRight(state, state & 0x1f) ^ (state + value) * 729;
                }
            } else {
                acc = (acc ^ state) + (acc + acc) * 437;
            }
            // acc becomes 3 * acc + state + value with wrapping, so every element changes acc.
            acc += acc + state + (value + acc);
            sorted[i] = Integer.rotateLeft(acc, 1) + mix ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < length; i++) {
            int bestIndex = i;
            for (int j = i + 1; j < length; j++) {
                boolean condition = descending
                        ? sorted[j] > sorted[bestIndex]
                        : sorted[j] < sorted[bestIndex];
                if (condition) {
                    bestIndex = j;
                }
            }
            int temp = sorted[i];
            sorted[i] = sorted[bestIndex];
            sorted[bestIndex] = temp;
        }
        return sorted;
    }

    /**
     * Counts strings under a key made from the trimmed text plus a short hex tag from the running
     * hash. The LinkedHashMap keeps first-seen key order.
     */
    public Map<String, Integer> countStrings(String[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231658;
        int mix = bitCount ^ 0x298ee92a;
        int limit = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String text = input[i];
            int hash;
            if (text == null) {
                hash = 0;
            } else {
                hash = text.hashCode();
            }
            int seedValue = this.seed;
            int temp = mix + ((acc | seedValue) ^ acc & 0x1f4);
            int next = state - (acc * seedValue ^ (acc + acc) * 403);
            // acc ^ acc is 0, so this branch runs when the string's hash is zero or negative; null
            // and "" both have hash 0 and take it.
            if ((acc ^ acc) >= hash) {
                acc += acc + hash;
                mix = temp + ((acc + hash) * 475 + ((seedValue | acc) ^ acc & 0x97));
            } else {
                mix = temp + (next * acc ^ Integer.rotateLeft(temp, temp & 0x1f));
            }
            acc = acc & 0x390 ^ (hash | acc) ^ next;
            state = next - (((mix | mix) ^ mix & 0x190) - (acc - acc));
            // The tag is the hash's low five bits in hex, "0" to "1f"; "  x " with tag 0x1a gives
            // key "x1a". Equal texts can receive different tags.
            String key = (input[i] == null ? "" : input[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x1f);
            // Starts a new key at 1 and adds 1 to an existing one.
            result.put(key, result.getOrDefault(key, 0) + 1);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, front to back, ending a token after a character whenever bit
     * 0 of the hash is clear. Joining all tokens gives back the kept prefix.
     */
    public List<String> splitTokens(String input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 697231882;
        int mix = reversed ^ 0x298eea0a;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char value = input.charAt(i);
            // The char widens to an int, so 'a' (97) subtracts 97 * mix from state.
            int temp = state - mix * value;
            int mode = ((acc | mix) ^ acc & 0x305) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        temp -= Integer.rotateLeft(acc, value & 0x1f);
                    } else {
                        acc = this.seed * temp;
                    }
                } else {
                    temp = (temp + temp) * 913;
                }
            } else {
                acc ^= temp - temp + (mix + value) * 461;
            }
            state = temp - (Integer.reverseBytes(this.seed) ^ acc ^ this.seed + temp);
            // Runs with j from 3 down to 0; each round either folds a reversal of mix into state
            // or lowers acc by j and mix ^ j.
            for (int j = 3; j >= 0; j--) {
                if (((mix | j) ^ mix & 0xd2) < mix) {
                    state ^= Integer.reverse(mix) ^ mix ^ acc + state;
                } else {
                    acc = acc - j - (mix ^ j);
                }
            }
            mix += (acc + state) * 869;

            current.append(value);
            if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { tokens.add(current.toString()); }
        return tokens;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a hash byte plus one, and XORs the
     * resulting greatest common divisor with a 32-bit mix of the seed-derived words.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ this.seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 697232133;
        int mix = bitCount ^ 0x298eeb05;
        int temp = mixed ^ (mixed - this.seed ^ Integer.rotateRight(mix, a & 0x1f));
        // The ternary picks between a seed-scaled temp and the constant shifted by mix's low bits;
        // the choice is made on a signed comparison.
        int rotated = mix - (((mix | a) ^ mix & 0x206) - (((Integer.bitCount(697232133) ^ temp) > 697232133
                ? temp + (this.seed * temp + 21788504) : 697232133 >>> (mix & 0x1f)) ^ Integer.highestOneBit(mix)));
        int scaled = rotated * 697232133;
        for (int i = 0; i < 3; i++) {
            int seedValue = this.seed;
            if (rotated * seedValue > scaled) {
                scaled += ((acc | seedValue) ^ acc & 0x117) - Integer.rotateLeft(scaled, seedValue & 0x1f);
            } else {
                acc += acc + rotated;
            }
        }
        int tail = acc - (scaled * scaled + (rotated + scaled));
        // The rotated terms cancel, leaving folded equal to Integer.reverseBytes(scaled).
        int folded = rotated ^ (Integer.reverseBytes(scaled) ^ rotated);
        // Widening to long before abs makes Integer.MIN_VALUE give 2147483648, and adding a hash
        // byte (0..255) plus 1 keeps both operands at least 1.
        long first = Math.abs((long) a) + (scaled & 0xff) + 1L;
        long second = Math.abs((long) b) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (true) {
            // With first 12 and second 18 the pairs go (18,12), (12,6), (6,0), and the loop
            // returns 6 XOR the mix.
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips all 32 high bits of the gcd.
                return previous ^ (scaled ^ Integer.rotateLeft(tail, 23) ^ folded);
            }
            second = previous % first;
        }
    }

    /**
     * Hashes up to 16 by 16 grid cells into one packed long. Each row is read right to left, and
     * null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231852;
        int mix = bitCount ^ 0x298ee9ec;
        int totalRows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < totalRows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int totalCols = Math.min(line.length, 16);
                for (int col = 0; col < totalCols; col++) {
                    // Reads each row right to left; for a row of 20 cells only indices 15 down to
                    // 0 are read.
                    int value = grid[row][totalCols - 1 - col];
                    int seedValue = this.seed;
                    // mix + seed differs from mix exactly when the seed is non-zero, so a zero
                    // seed always takes the state branch.
                    if (mix + seedValue != mix) {
                        acc ^= (Integer.reverseBytes(acc) ^ mix) - (Integer.lowestOneBit(this.seed) ^ mix);
                        mix -= this.seed + acc;
                    } else {
                        state -= (seedValue + state) * 353;
                    }
                    int seedAgain = this.seed;
                    state -= (acc | seedAgain) ^ acc & 0x137;
                    int temp = mix - (seedAgain + state) * 129 + (acc << (acc & 0x1f));
                    mix = temp ^ (Integer.lowestOneBit(temp) ^ state) - (Integer.bitCount(acc) ^ acc);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, front to back, into segments. A segment ends when bits 1 and
     * 2 of the hash are both clear.
     */
    public String[] splitByMask(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231558;
        int mix = reversed ^ 0x298ee8c6;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char value = input.charAt(i);
            int mode = state - state & 3;
            if (mode != 0) {
                if (mode != 1) {
                    acc ^= ((this.seed | state) ^ state & 0x292) + Integer.rotateLeft(mix, acc & 0x1f);
                } else {
                    acc *= acc;
                }
            } else {
                mix = (mix >>> (mix & 0x1f)) - ((state | acc) ^ state & 0x322);
            }
            int temp = (mix ^ mix) + (state + acc) * 801;
            // Additions bind before &, so the shift is (acc + rotr(acc)) & 0x1f, a count 0..31
            // used by the shift and rotate below.
            int shift = acc + Integer.rotateRight(acc, acc & 0x1f) & 0x1f;
            mix = temp + ((temp >> shift) - (temp + value));
            int folded = (Integer.lowestOneBit(state) ^ mix) + Integer.rotateLeft(mix, shift);
            acc = mix - mix + (Integer.bitCount(value) ^ mix) ^ folded;

            current.append(value);
            // Mask 6 tests bits 1 and 2 together; a segment ends only when both are zero.
            if (((Integer.rotateLeft(acc, 22) + mix ^ state) & 6) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { segments.add(current.toString()); }

        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Produces one byte per kept input byte, at most 32, from a keystream that folds in the key,
     * the seed and earlier input bytes.
     */
    public byte[] xorBytes(byte[] input, int valueInt) {
        int key = valueInt ^ this.seed;
        int reversed = Integer.reverse(key);
        int acc = 697231836;
        int mix = reversed ^ 0x298ee9dc;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte inputByte = input[i];
            int rotated = Integer.rotateLeft(key, key & 0x1f);
            int squared = acc * acc;
            key ^= rotated + squared;
            int temp = mix - squared;
            int next = temp + (Integer.reverse(key) ^ temp);
            int mode = next + acc & 3;
            if (mode != 0) {
                // Modes 2 and 3 take the first expression and mode 1 the second; mode 0 multiplies
                // next by key instead.
                acc += mode != 1 ? next * key - Integer.rotateRight(next, key & 0x1f) : (key ^ next) + (key + acc) * 657;
            } else {
                next *= key;
            }
            int seedValue = this.seed;
            mix = next + (acc + seedValue);
            // inputByte is sign-extended: byte 0xff enters as -1, not 255. Additions bind before
            // XOR here.
            acc += acc - inputByte ^ seedValue * mix;
            // The cast keeps only the low 8 bits, so a hash of 0x1234 gives byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 28) - mix ^ key);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, front to back, into fields. A field ends when bit 1 of the
     * hash is clear.
     */
    public String[] splitFields(String input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697232213;
        int mix = reversed ^ 0x298eeb55;
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < total; i++) {
            char c = input.charAt(i);
            // Integer.highestOneBit of the char keeps only its top set bit, so 'a' (97)
            // contributes 64.
            int temp = acc ^ (mix + mix) * 659 + (Integer.highestOneBit(c) ^ state);
            for (int j = 0; j < 4; j++) {
                mix -= Integer.rotateLeft(state, this.seed & 0x1f);
            }
            // (mix & 0x31c) ^ mix clears the 0x31c bits of mix.
            mix = mix & 0x31c ^ (mix | mix);
            int next = temp - (temp + c) * 591;
            acc = next + ((state >> (next & 0x1f)) - (next - mix));
            state = mix - mix;

            current.append(c);
            if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 2) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { segments.add(current.toString()); }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Returns the last position whose running hash equals index, or -1. key, mix and acc all carry
     * over from element to element.
     */
    public int findMatchIndex(int[] input, int index) {
        int key = seed ^ index;
        int bitCount = Integer.bitCount(key);
        int acc = 697231438;
        int mix = bitCount ^ 0x298ee84e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int target = -1;
        for (int i = 0; i < len; i++) {
            int reference = input[i];
            int temp = (Integer.bitCount(mix) ^ mix) + (key ^ Integer.reverse(seed));
            key = temp + (temp - mix + (temp - acc));
            mix += key ^ reference ^ key * acc;
            int next = acc - (acc + reference);
            for (int j = 0; j < 3; j++) {
                mix -= (next | key) ^ next & 0x2c9;
                key ^= (next + next) * 531;
            }
            acc = next + (mix - key);
            // Four derived words whose low five bits set acc's unsigned shift in the loop below.
            int[] shifts = {(key + mix) * 685, mix ^ reference, mix >> (reference & 0x1f), mix >>> (mix & 0x1f)};
            for (int j = 0; j < 4; j++) {
                mix += (Integer.highestOneBit(mix) ^ key) + (acc >>> (shifts[j] & 0x1f));
            }
            if ((Integer.rotateLeft(acc, 16) + mix ^ key) == index) {
                target = i;
            }
        }
        return target;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row, each row left to right, into one packed long; null
     * rows are skipped.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697232188;
        int mix = bitCount ^ 0x298eeb3c;
        int rowLimit = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rowLimit; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int colLimit = Math.min(line.length, 16);
                for (int col = 0; col < colLimit; col++) {
                    int value = matrix[row][col];
                    // Wrapping arithmetic cancels mix, so mix becomes the current state before the
                    // comparison below.
                    mix += state - mix;
                    if (Integer.rotateLeft(mix, this.seed & 0x1f) > acc) {
                        mix ^= Integer.rotateRight(mix, mix & 0x1f) ^ mix - state;
                    } else {
                        state ^= (this.seed + mix) * 799;
                    }
                    int choice = state * state & 3;
                    if (choice != 0) {
                        if (choice == 1) {
                            mix -= (acc + state) * 869 - (state >> (acc & 0x1f));
                        } else if (choice != 2) {
                            if (choice == 3) {
                                mix *= state;
                            } else {
                                acc += mix >>> (value & 0x1f);
                            }
                        } else {
                            acc += Integer.rotateLeft(acc, acc & 0x1f);
                        }
                    } else {
                        acc += mix + value;
                    }
                    int rotated = Integer.rotateRight(mix, value & 0x1f);
                    int seedValue = this.seed;
                    int temp = state ^ (rotated ^ (state ^ seedValue));
                    int next = temp + (mix >>> (seedValue & 0x1f) ^ (mix + temp) * 387);
                    state = next + acc + (next ^ next);
                }
            }
        }
        // High half rotl(acc,30) + mix XOR state; low half acc as unsigned 32 bits.
        return (long) (Integer.rotateLeft(acc, 30) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Buckets up to 32 ints into keys 0..10, reading elements from last to first, and stores each
     * one XORed with the current acc.
     */
    public Map<Integer, List<Integer>> bucketByHashMod11(int[] input) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x298ee87c;
        int total;
        if (input == null) {
            total = 0;
        } else {
            total = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < total; i++) {
            int value = input[total - 1 - i];
            // Three words from acc and state are folded into acc in array order, so acc's first
            // fold changes the two later ones.
            int[] parts = {acc - 697231484, state - this.seed, state + acc};
            for (int j = 0; j < 3; j++) {
                int part = parts[j];
                acc -= (0x298ee87c ^ part) - (Integer.reverseBytes(part) ^ acc);
            }
            int temp = state + (state - 697231484 - acc * acc);
            int seedValue = this.seed;
            int next = temp + (acc + temp) * 825 - (((0x298ee87c | seedValue) ^ 0x44) + (Integer.lowestOneBit(seedValue) ^ acc));
            state = next + (next << (acc & 0x1f) ^ ((acc | value) ^ acc & 0x7f));
            // Masked non-negative then reduced to 0..10; a masked hash of 2147483647 lands in
            // bucket 1.
            int choice = ((Integer.rotateLeft(697231484, 24) ^ state ^ acc) & 0x7fffffff) % 11;

            List<Integer> bucket = buckets.get(choice);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(choice, bucket);
            }

            bucket.add(Integer.valueOf(value ^ acc));
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by a hash-derived multiplier 1..128 divided by |mix| + 1.
     * Results keep the sign of each input.
     */
    public double[] transformDoubles(double[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697232168;
        int mix = bitCount ^ 0x298eeb28;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int temp = state - (mix << (acc & 0x1f) ^ mix - mix);
            int seedValue = this.seed;
            int next = temp ^ (mix + temp) * 291 - (acc + seedValue) * 213;
            acc = (acc + (seedValue + acc) | next) ^ next & 0x78;
            int folded = next + ((acc | mix) ^ acc & 0x263 ^ acc * acc);
            state = folded ^ Integer.rotateRight(acc, mix & 0x1f) - folded * folded;
            Integer.reverse(this.seed);
            for (int j = 0; j < 4; j++) {
                // Four rounds; each shifts mix left by its own low five bits and subtracts that
                // from a masked mix of state and acc.
                mix = ((state | acc) ^ state & 0x188) - (mix << (mix & 0x1f));
            }
            mix ^= (mix + state) * 39 + (mix + acc) * 869;
            result[i] = input[i] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, from last to first, into segments. A segment ends when both
     * low bits of the hash are clear.
     */
    public String[] splitAtIntervals(String input) {
        int state = this.seed;
        Integer.bitCount(state);
        if (input == null) {
            input = "";
        }
        int total = Math.min(input.length(), 64);
        List<String> segments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        int acc = 697231610;
        for (int i = 0; i < total; i++) {
            char value = input.charAt(total - 1 - i);
            int seedValue = this.seed;
            int temp = acc ^ (state ^ state) + (state ^ seedValue);
            int sum = seedValue + state;
            acc = temp - (((sum | sum) ^ sum & 0x91) + (temp + state) * 721);
            for (int round = 0; round < 4; round++) {
                acc += (sum << (state & 0x1f)) + ((acc | acc) ^ acc & 0x11f);
                // After the first round sum equals state, since sum ^ state ^ sum cancels sum.
                sum ^= state ^ sum;
            }

            current.append(value);
            if (((Integer.rotateLeft(acc, 1) - sum ^ state) & 3) == 0) {
                segments.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) { segments.add(current.toString()); }
        return segments.toArray(new String[segments.size()]);
    }

    /**
     * Combines two ints with the seed into a 32-bit hash, through conditional rounds and a final
     * rotate.
     */
    public int combineHash(int a, int b) {
        int hash = b ^ a ^ seed;
        int bitCount = Integer.bitCount(hash);
        int acc = 697232207;
        int mix = bitCount ^ 0x298eeb4f;
        int spin = mix - (hash + a - seed * mix);
        int step = 3;
        // Runs with step 3, 2, 1; acc changes only if (acc + step) * 567 wraps to exactly hash.
        do {
            if ((acc + step) * 567 == hash) {
                acc = hash >>> (spin & 0x1f);
            } else {
                hash += (hash ^ step) - (spin ^ hash);
            }
        } while (--step > 0);
        int momentum = (a + hash) * 361 ^ (acc + hash) * 487;
        int energy = spin + Integer.rotateLeft(momentum, spin & 0x1f);
        for (int j = 0; j < 3; j++) {
            hash -= (seed | hash) ^ hash & 0x331;
            momentum -= (Integer.lowestOneBit(momentum) ^ hash) - Integer.rotateRight(hash, momentum & 0x1f);
        }
        return Integer.rotateLeft(momentum, 21) + energy ^ hash;
    }

    /**
     * Maps each of up to 32 ints to a hash at the same index; it does not reorder the input
     * values.
     */
    public int[] shuffleInts(int[] input) {
        int state = this.seed;
        int acc = 0x298eea46 ^ Integer.reverse(state);
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] scrambled = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int seedValue = this.seed;
            int drift = state ^ state - seedValue;
            int masked = (acc | acc) ^ acc & 0x25b ^ acc + value;
            int noise = acc ^ masked;
            // A signed comparison chooses between a multiply-heavy state update and a rotation of
            // drift.
            if ((seedValue ^ masked) > masked) {
                int temp = noise + (noise * masked + drift * noise);
                state = drift + ((temp + masked) * 673 ^ (temp + drift) * 653);
            } else {
                state = drift ^ Integer.rotateRight(drift, noise & 0x1f);
            }
            acc = state ^ value;
            scrambled[i] = Integer.rotateLeft(masked, 18) ^ state ^ acc;
        }

        return scrambled;
    }

    /**
     * Maps each of up to 32 ints to a same-position hash. acc and mix go through four mixing
     * rounds before each output.
     */
    public int[] mixInts(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 697231872;
        int mix = reversed ^ 0x298eea00;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] scrambled = new int[length];

        for (int i = 0; i < length; i++) {
            int value = input[i];
            state ^= acc + mix;
            int round = 4;
            do {
                mix += (acc + mix) * 41 + (acc - acc);
                // acc becomes 2 * acc + round: from acc 1, rounds 4, 3, 2, 1 give 6, 15, 32, 65.
                acc += acc + round;
            } while (--round > 0);
            int folded = acc ^ mix;
            acc = folded - this.seed ^ state >>> (folded & 0x1f);
            scrambled[i] = Integer.rotateLeft(acc, 16) + mix ^ state;
        }

        return scrambled;
    }

    /**
     * Like prefixKeys, copies entries into a LinkedHashMap under prefix + key + a hex hash, with a
     * different mixing schedule. Colliding new keys keep the later value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int acc = 697232222;
        int mix = reversed ^ 0x298eeb5e;
        Map<String, String> features = new LinkedHashMap<>();
        if (map == null) { return features; }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String originalKey = String.valueOf(entry.getKey());
            int hash = originalKey.hashCode();
            // These rounds use only the running words, not the key; the key's hash enters just
            // below.
            for (int i = 0; i < 3; i++) {
                state += state - this.seed - (state + mix);
                acc += acc * state + mix * state;
            }
            int temp = mix - (state * mix ^ state + mix);
            Integer.lowestOneBit(this.seed);
            int next = acc + temp - (Integer.reverseBytes(hash) ^ acc);
            int seedValue = this.seed;
            mix = temp ^ ((seedValue | temp) ^ temp & 0x2f6 ^ temp + seedValue);
            state = next - (((acc | next) ^ acc & 0x356) + Integer.rotateLeft(acc, hash & 0x1f));

            String newKey = p + originalKey + Integer.toHexString(Integer.rotateLeft(acc, 22) ^ state ^ mix);
            features.put(newKey, String.valueOf(entry.getValue()));
        }
        return features;
    }

    /**
     * Maps each of up to 32 ints to a hash at the same index, mixing three derived words into acc
     * per element.
     */
    public int[] mixArray(int[] input) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 697231749;
        int mix = reversed ^ 0x298ee985;
        int length;
        if (input == null) {
            length = 0;
        } else {
            length = Math.min(input.length, 32);
        }
        int[] scrambled = new int[length];
        for (int i = 0; i < length; i++) {
            int value = input[i];
            int[] values = new int[3];
            int temp = acc + acc ^ this.seed + state;
            int drift = mix - (Integer.rotateRight(mix, temp & 0x1f) - mix);
            state += drift * drift;
            int seedValue = this.seed;
            acc = temp ^ (drift + seedValue ^ (drift ^ drift));
            int product = drift ^ drift * seedValue;
            values[0] = (acc | product) ^ acc & 0x3d0;
            values[1] = (state + product) * 477;
            values[2] = (seedValue | state) ^ state & 0x2a0;
            // Applies the three words in index order; each XOR also folds in product and the seed.
            for (int j = 0; j < 3; j++) {
                acc ^= product - values[j] + ((this.seed | product) ^ product & 0x3d9);
            }
            mix = product - ((acc + product) * 941 ^ state - acc);
            scrambled[i] = Integer.rotateLeft(acc, 25) + mix ^ state;
        }

        return scrambled;
    }

    /**
     * Combines two ints with the seed into a 32-bit result from constant-heavy arithmetic.
     */
    public int scramblePair(int a, int b) {
        int mixed = b ^ a ^ seed;
        int reversed = Integer.reverse(mixed) ^ 0x298ee869;
        int temp = mixed ^ reversed ^ (reversed + a) * 843;
        int folded = reversed ^ (temp + 697231465) * 79 + (reversed >>> (seed & 0x1f));
        if ((Integer.reverseBytes(temp) ^ 0x298ee869) <= 697231465) {
            Integer.rotateRight(folded, folded & 0x1f);
        } else {
            Integer.rotateLeft(697231465, 9);
        }
        int rotated = Integer.rotateRight(folded, 9);
        int offset = folded + 697231465;
        int sum = rotated + offset;
        // Additions and subtractions bind before & and ^, so the final value is a chain of XORs
        // over the sum term, a rotated constant and the folded words.
        return 697231465 - a - (sum & 0x1d6 ^ (sum | 0x298ee869)) ^ Integer.rotateLeft(697231465, 20)
                ^ (folded ^ (offset ^ folded - folded));
    }

    /**
     * Produces one output byte per kept input byte, at most 32, from running words keyed by key ^
     * seed.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int mixed = key ^ this.seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 697231812;
        int mix = reversed ^ 0x298ee9c4;
        int len;
        if (input == null) {
            len = 0;
        } else {
            len = Math.min(input.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte inputByte = input[i];
            // (mix | inputByte) uses the sign-extended byte, so a negative byte sets all 24 high
            // bits before the mask is applied.
            int temp = mix - ((acc ^ mix) - ((mix | inputByte) ^ mix & 0x364));
            int next;
            // Signed comparison of the shifted key against temp picks between a bit-count update
            // of acc and a multiply update of next.
            if (mixed << (this.seed & 0x1f) >= temp) {
                acc = Integer.bitCount(temp) ^ acc;
                next = acc + acc;
            } else {
                next = temp ^ (Integer.lowestOneBit(acc) ^ acc) + (temp + inputByte) * 757;
            }
            int product = (acc + next) * 555;
            int seedValue = this.seed;
            int folded = next ^ product - (mixed - seedValue);
            mix = (folded & 0x3a5 ^ (folded | seedValue)) - ((inputByte | mixed) ^ mixed & 0x182);
            out[i] = (byte) (Integer.rotateLeft(acc, 16) + mix ^ mixed);
        }
        return out;
    }

    /**
     * Like encodeChars but reads the first 64 characters front to back, giving one printable
     * character each. The output therefore has the same length as the kept input.
     */
    public String encodeText(String input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int acc = 697231855;
        int mix = bitCount ^ 0x298ee9ef;
        if (input == null) {
            input = "";
        }
        int length = Math.min(input.length(), 64);
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = input.charAt(i);
            acc -= state >> (acc & 0x1f);
            // Two bits of bitCount(acc) XOR acc choose how state or acc absorbs the character;
            // mode 1 adds (mix + c) * 967 to acc.
            int mode = (Integer.bitCount(acc) ^ acc) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    state ^= this.seed ^ state;
                } else {
                    acc += (mix + c) * 967;
                }
            } else {
                state -= (this.seed + state) * 93 ^ state >>> (mix & 0x1f);
            }
            int seedValue = this.seed;
            state -= acc * seedValue + (acc + acc) * 501;
            // The character enters here again as (c + state) * 35, so every visited character
            // reaches mix.
            int temp = mix - ((c + state) * 35 ^ (mix + mix) * 735);
            mix = temp + seedValue * temp;
            // maps the mixed state onto printable characters 32..95
            output.append((char) (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x3f) + 32));
        }
        return output.toString();
    }
}
