/*
 * Deterministic mixing routines that turn ints, longs, strings, bytes and doubles into derived
 * ints, packed longs, transformed arrays, bucket maps, count maps or split strings. Each method
 * copies the instance seed (and any extra argument) into local registers, walks its input one
 * element at a time through shifts, rotations, bit and byte reversal, multiplication and XOR, and
 * then returns or packs the final registers. No method assigns seed, so apart from mixInt, whose
 * result also depends on a MixHasher call, equal seed and input give equal output, while a caller
 * changing the public seed changes later results. Null arrays and strings are read as empty,
 * arrays up to 32 elements, strings up to 64 characters, and a count n is clamped to 0..64. Packed
 * longs are built as (high << 32) ^ (low & 0xffffffffL), so the low word is not sign-extended into
 * the high word.
 */
package app.hash89;

import app.hash117.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over primitive inputs. Array inputs are capped
 * at 32 elements and string inputs at 64 characters.
 */
public final class MixHasher3 {
    /**
     * Read by every method as mixing input and assigned by none of them; because it is public and
     * not final, a caller who changes it changes the output of later calls.
     */
    public int seed = 888022;
    /**
     * Final, so it is set once by the constructor and stays fixed for the life of the instance.
     */
    public final long salt;

    public MixHasher3() {
        salt = 903645552L;
    }

    /**
     * Passes the argument through a fresh MixHasher, combines that result with seed, picks one of
     * two paths from a signed comparison, and folds the registers into one int.
     */
    public int mixInt(int value) {
        int mixed = new MixHasher().mixValue(value);
        int state = this.seed ^ mixed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646430;
        int key = swapped ^ 0x35dc8cde;
        // Signed comparison: when the rotated state is larger, state becomes its byte-swapped form
        // and acc keeps its starting literal; otherwise acc is rebuilt from the lowest set bit of
        // seed and key.
        if (Integer.rotateRight(state, 30) > mixed) {
            state = swapped;
        } else {
            acc = 0x35dc8cde ^ (Integer.lowestOneBit(this.seed) ^ key) - 903646400;
        }
        int step = acc - (Integer.lowestOneBit(mixed) ^ key ^ (state ^ state));
        // The rotation distance is the low five bits of state, so it lies in 0..31.
        int rotated = Integer.rotateRight(step, state & 0x1f);
        int current = this.seed;
        int result = key - ((step | state) ^ step & 0x121) + (rotated + (state ^ current));
        // Additive operators bind tighter than shifts and XOR, so this reads as (step >>> (current
        // & 31)) ^ (result - result) ^ state ^ (rotateLeft(step, 21) + result).
        return step >>> (current & 0x1f) ^ result - result ^ state ^ Integer.rotateLeft(step, 21) + result;
    }

    /**
     * Folds up to 32 longs into two int registers and packs them into one long; with null or empty
     * input the loop is skipped and the result depends on seed alone.
     */
    public long mixLongs(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 903645742;
        int tail = reversed ^ 0x35dc8a2e;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            // Folds the long to an int by XORing its high half into its low half; for
            // 0x0000000100000002L the shifted value is 1 and the low word becomes 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            // tail is rebuilt from state for each element, so an earlier element reaches this one
            // only through state and acc.
            tail = state + state;
            for (int round = 0; round < 4; round++) {
                // Subtraction binds tighter than the shift, so the whole difference is shifted
                // left by the low five bits of state; four rounds run per element.
                tail = tail - (Integer.rotateLeft(state, acc & 0x1f) + tail * acc) << (state & 0x1f);
            }
            int mix = state ^ ((state | acc) ^ state & 0x6c);
            acc += tail << (this.seed & 0x1f) ^ folded;
            state = mix ^ tail;
        }
        // The cast widens before the shift, giving a 64-bit shift; the high word is
        // (rotateLeft(acc, 29) + tail) ^ state and the low word is acc masked to 32 bits.
        return (long) (Integer.rotateLeft(acc, 29) + tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads up to 32 ints from last to first, derives a bucket 0..5 for each, and stores value ^
     * tail in that bucket's list; buckets appear in the map in first-use order and unused buckets
     * are absent.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903645705;
        int tail = swapped ^ 0x35dc8a09;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (; index < limit; index++) {
            // Reverse walk over the capped prefix: with 40 inputs, limit is 32 and indices 31 down
            // to 0 are read, so elements 32..39 are skipped.
            int value = values[limit - 1 - index];
            int step = tail - (acc + state - (state - tail));
            int shift = step & 0x1f;
            acc -= (step << shift) + ((state | acc) ^ state & 0x85);
            int mixed = step + (Integer.rotateRight(acc, shift) ^ step * value);
            int rounds = 2;
            // Runs exactly two passes, with next equal to 1 and then 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // This test depends on int overflow: on the first pass next is 1, so it holds
                // unless mixed is Integer.MAX_VALUE, where mixed + 1 wraps negative; on the second
                // pass next is 0, so it fails and the else branch runs.
                if (mixed + next > mixed) {
                    acc += Integer.reverseBytes(state) ^ mixed;
                } else {
                    mixed += Integer.rotateRight(acc, state & 0x1f);
                }
                rounds = next;
            }
            tail = mixed - ((Integer.reverse(value) ^ acc) - (mixed ^ mixed));
            // Clearing the sign bit keeps the remainder in 0..5; the bracket groups as
            // ((rotateLeft(acc, 13) - tail) ^ state).
            int bucket = ((Integer.rotateLeft(acc, 13) - tail ^ state) & 0x7fffffff) % 6;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // The stored number is the input XOR the current tail, not the input itself, so equal
            // inputs at different positions can store different numbers.
            list.add(Integer.valueOf(value ^ tail));
        }
        return buckets;
    }

    /**
     * Produces one derived int per input element, in input order, for up to 32 elements; the
     * output length equals the capped input length and is zero for null input.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 903646072;
        int tail = reversed ^ 0x35dc8b78;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            int current = this.seed;
            int rotated;
            // Unsigned shift of tail by the low five bits of seed compared with state; when equal,
            // state is adjusted and the rotation uses the element's low five bits, otherwise a
            // plain arithmetic mix is used.
            if (tail >>> (current & 0x1f) == state) {
                state -= ((state | tail) ^ state & 0x1c7) + (tail >> (state & 0x1f));
                rotated = Integer.rotateRight(tail, value & 0x1f);
            } else {
                rotated = tail - current ^ acc + state;
            }
            // The element enters the chain here, scaled by acc, so every later output depends on
            // every earlier element.
            state = (state ^ rotated) - value * acc;
            int mixed = tail ^ (tail ^ state);
            acc ^= (Integer.reverse(acc) ^ mixed) + state * state;
            tail = mixed + Integer.rotateRight(acc, acc & 0x1f);
            // Grouped as (rotateLeft(acc, 8) + tail) ^ state, since + binds tighter than ^.
            out[index] = Integer.rotateLeft(acc, 8) + tail ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed text plus a hex suffix derived
     * from the running registers, so equal strings at different positions can count under
     * different keys.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.seed;
        Integer.bitCount(state);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int acc = 903645724;
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            if (value != null) {
                value.hashCode();
            }
            // Grouped as state ^ acc ^ (state - acc), because subtraction binds tighter than XOR.
            int mixed = state ^ acc ^ state - acc;
            int count = 1;
            int rounds = 1;
            // A single pass; the comparison of acc * seed with state is signed and can wrap.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (acc * current >= state) {
                    acc += current * state ^ state - current;
                } else {
                    acc ^= mixed + state;
                }
                rounds = next;
            }
            acc -= (this.seed + state) * 551;
            String raw = values[index];
            // A null element contributes an empty prefix; the suffix masks to 0..31, so
            // toHexString gives one or two lowercase digits, for example " ab " with suffix 26
            // becomes "ab1a".
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((state ^ Integer.rotateLeft(acc, 26) - mixed) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                // The stored count is one more than the previous count for the same key, starting
                // at 1 for a new key.
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into packed long output, updating state, tail and acc per element;
     * empty input yields a value depending only on seed.
     */
    public long foldLongs(long[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903645614;
        int tail = swapped ^ 0x35dc89ae;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc ^ acc - state;
            // The AND binds tighter than the XOR, so the second term is (mixed | mixed) ^ (mixed &
            // 0x123).
            tail += Integer.rotateLeft(mixed, mixed & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x123);
            for (int round = 0; round < 3; round++) {
                // Three signed comparisons per element choose between growing state and growing
                // mixed; the seed-based shift uses only its low five bits.
                if (state << (this.seed & 0x1f) < tail) {
                    state += (mixed + mixed) * 507;
                } else {
                    mixed += ((tail | round) ^ tail & 0x13) + (mixed << (mixed & 0x1f));
                }
            }
            // The folded long enters only through the shift distance here, its low five bits.
            state += ((mixed | state) ^ mixed & 0x78) - (tail << (folded & 0x1f));
            int rotated = Integer.rotateRight(state, state & 0x1f);
            int current = this.seed;
            acc = mixed + (rotated - (tail + current) * 303) - Integer.rotateRight(state, current & 0x1f);
        }
        // Same packing pattern as mixLongs, with rotation 5 for the high word.
        return (long) (Integer.rotateLeft(acc, 5) + tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines the value with seed, picks one of four paths from the low two bits of a product,
     * then mixes the registers through a four-slot array into one int.
     */
    public int mixBits(int value) {
        int state = seed ^ value;
        int bits = Integer.bitCount(state);
        int acc = 903645652;
        int tail = bits ^ 0x35dc89d4;
        // Multiplication binds tighter than the AND, so selector is the low two bits of 903645652
        // * state, which lies in 0..3.
        int selector = 903645652 * state & 3;
        if (selector != 0) {
            int extra;
            if (selector != 1) {
                if (selector == 2) {
                    state += (state + state) * 893;
                } else if (selector == 3) {
                    state = (tail ^ tail) - state * seed;
                } else {
                    extra = 903645652 >>> (value & 0x1f);
                    tail ^= extra;
                }
            } else {
                tail = state << (tail & 0x1f);
                extra = (seed + state) * 11;
                tail ^= extra;
            }
        } else {
            // The rotation distance comes from the argument, not from state, so equal state with
            // different values can still diverge here.
            acc = 0x35dc89d4 ^ Integer.rotateLeft(state, value & 0x1f) - (state + tail) * 137;
        }
        int[] parts = new int[4];
        int spread = tail ^ (tail >>> (seed & 0x1f) ^ (tail + value) * 887);
        int mixed = spread - (state + spread) * 419;
        int result = acc ^ state - mixed + state * value;
        parts[0] = mixed >> (state & 0x1f);
        parts[1] = result ^ mixed;
        parts[2] = Integer.reverseBytes(value) ^ mixed;
        parts[3] = (mixed | state) ^ mixed & 0x313;
        for (int index = 0; index < 4; index++) {
            mixed = (parts[index] | state) ^ state & 0x18f;
        }
        // Grouped as (rotateLeft(result, 31) - (mixed - (((result + state) * 199) ^ (result ^
        // mixed)))) ^ state.
        return Integer.rotateLeft(result, 31) - (mixed - ((result + state) * 199 ^ (result ^ mixed))) ^ state;
    }

    /**
     * Mixes the first 64 characters of a string into one int, starting from seedMix XOR seed, so
     * the same text gives different results for different seedMix values; null is treated as
     * empty.
     */
    public int mixStringSeeded(String s, int seedMix) {
        int state = seedMix ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903645944;
        int tail = swapped ^ 0x35dc8af8;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // The low five bits of the character set the shift; 'A' is 65, and 65 & 31 is 1.
            int shift = ch & 0x1f;
            // Grouped as (state >> shift) ^ (acc + ch); the arithmetic shift copies the sign bit
            // into the vacated bits.
            state = state >> shift ^ acc + ch;
            acc = (acc ^ Integer.reverseBytes(seed)) - (seed + state) * 751;
            // Signed comparison: either acc is remixed with a shift by the character's low bits,
            // or tail absorbs the character.
            if ((Integer.highestOneBit(state) ^ tail) < acc) {
                int mixed = acc - (acc + state) * 485;
                acc = mixed - (mixed << shift);
            } else {
                tail ^= (ch + state) * 627;
            }
        }
        return Integer.rotateLeft(acc, 31) + tail ^ state;
    }

    /**
     * Returns one long per input element, each the running wrapped sum of the packed values so
     * far, so out[i] is the sum of the packed values for elements 0..i.
     */
    public long[] expandToLongs(int[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 903645900;
        int tail = reversed ^ 0x35dc8acc;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mixed = tail ^ tail - tail - (tail ^ value);
            // Grouped as (mixed & 0xd7) ^ (mixed | 1).
            int masked = mixed & 0xd7 ^ (mixed | 1);
            state += (acc + state) * 355 + ((acc | masked) ^ masked & 0x392);
            acc = (state + masked) * 489;
            tail = masked - (this.seed ^ masked);
            // Four rounds that feed the element into state and then fold state back into tail; a
            // shift distance of 0 leaves state unshifted.
            for (int round = 0; round < 4; round++) {
                state += (tail + value) * 227;
                tail ^= state << (state & 0x1f) ^ (Integer.bitCount(this.seed) ^ tail);
            }
            // total wraps on overflow like any long addition, and the stored prefix sum is written
            // after the addition.
            total += (long) (Integer.rotateLeft(acc, 1) ^ state ^ tail) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys, mixing each string's
     * hashCode into the registers; a null element uses hash 0 and an empty prefix.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646109;
        int tail = swapped ^ 0x35dc8b9d;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int hash;
            if (value == null) {
                hash = 0;
            } else {
                hash = value.hashCode();
            }
            int step = tail + (this.seed + state);
            int mixed = (acc ^ ((acc | step) ^ acc & 0x3a2) - (Integer.reverse(hash) ^ state)) + (state ^ state ^ (state ^ step));
            acc = mixed + (mixed - step - state * step);
            tail = step + (state + step);
            state += tail * tail;
            // Low two bits of the doubled and scaled acc: 0 subtracts a shifted acc from state, 1
            // XORs acc with twice state, 2 or 3 mixes the hash into state.
            int selector = (acc + acc) * 197 & 3;
            int count = 1;
            if (selector != 0) {
                if (selector != 1) {
                    state += hash ^ state;
                } else {
                    acc ^= state + state;
                }
            } else {
                state -= acc >>> (tail & 0x1f);
            }
            String raw = values[index];
            // The suffix lies in 0..31 and is rendered as one or two hex digits, the same key
            // scheme as countStrings.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ state ^ tail) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Reads up to 32 longs from last to first, runs two inner loops of four passes each, and packs
     * the registers into one long.
     */
    public long foldLongsRound(long[] values) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 903645734;
        int tail = reversed ^ 0x35dc8a26;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (; index < limit; index++) {
            long value = values[limit - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            // acc is rebuilt from tail and state at the start of every element, so its value from
            // the previous element is discarded.
            acc = tail ^ state;
            int step = state ^ Integer.rotateLeft(tail, this.seed & 0x1f) + (Integer.highestOneBit(this.seed) ^ acc);
            int mixed = step ^ (Integer.lowestOneBit(acc) ^ tail) + tail * step;
            int rounds = 4;
            int remaining = 4;
            // Four passes with next equal to 3, 2, 1 and 0, so acc is shifted right by those
            // distances in turn.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc ^= Integer.reverse(folded) ^ tail;
                mixed -= acc >>> (next & 0x1f);
                remaining = next;
            }
            state = Integer.reverse(this.seed) ^ mixed;
            tail = ((this.seed | tail) ^ tail & 0xf0) - Integer.rotateRight(state, acc & 0x1f);
            // The do-while runs its body four times, as rounds counts down from 4 to 1 before the
            // test fails.
            do {
                // Unsigned shift of tail compared with state as signed ints; the folded element
                // enters only on the true branch.
                if (tail >>> (this.seed & 0x1f) > state) {
                    tail += Integer.rotateLeft(acc, tail & 0x1f) - acc * folded;
                } else {
                    acc += acc - state;
                }
            } while (--rounds > 0);
        }
        return (long) (Integer.rotateLeft(acc, 12) + tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes two ints with seed; b is combined only in the first XOR, while a also drives the
     * branch and a rotation distance.
     */
    public int mixPair(int a, int b) {
        int state = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646389;
        int tail = swapped ^ 0x35dc8cb5;
        int step = (state ^ ((tail | 0x35dc8cb5) ^ tail & 0x362)) - (tail + 903646389 ^ (Integer.reverse(903646389) ^ 0x35dc8cb5));
        int mixed = step ^ ((step | tail) ^ step & 0x30c);
        int spread = mixed - ((mixed ^ a) - (903646389 + a));
        // Signed comparison between a and a value built from its highest set bit; when it holds,
        // acc is rebuilt from tail shifted by spread's low five bits, otherwise acc keeps its
        // literal.
        if ((Integer.highestOneBit(a) ^ 0x35dc8cb5) <= a) {
            acc = 903646389 - (tail << (spread & 0x1f));
        } else {
            Integer.rotateLeft(spread, tail & 0x1f);
        }
        int result = a ^ acc ^ Integer.rotateRight(spread, a & 0x1f) ^ spread;
        int last = Integer.reverse(seed) ^ result ^ Integer.rotateRight(acc, acc & 0x1f);
        // Grouped as result ^ (rotateLeft(acc, 11) - last).
        return result ^ Integer.rotateLeft(acc, 11) - last;
    }

    /**
     * Returns one long per input element, each the XOR of the packed values so far, so out[i]
     * combines elements 0..i.
     */
    public long[] chainLongs(int[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903646088;
        int tail = bits ^ 0x35dc8b88;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        long[] out = new long[limit];
        long total = 0L;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mixed = acc - (Integer.rotateLeft(state, value & 0x1f) + Integer.rotateRight(acc, state & 0x1f));
            tail = tail + (state + tail) ^ (Integer.reverseBytes(value) ^ mixed);
            for (int round = 0; round < 3; round++) {
                mixed ^= (state + state) * 731 ^ Integer.rotateRight(state, tail & 0x1f);
            }
            // The low two bits of the rotated tail choose one of four updates; in the last case
            // state ^ (seed ^ state) leaves state equal to seed.
            int selector = Integer.rotateLeft(tail, this.seed & 0x1f) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= this.seed ^ state;
                    } else {
                        tail ^= (Integer.bitCount(tail) ^ state) + (state - state);
                    }
                } else {
                    state = tail << (tail & 0x1f);
                }
            } else {
                tail += state * mixed;
            }
            acc = mixed - (Integer.reverse(value) ^ state);
            // The cast widens before the shift; the XOR accumulator keeps the prefix, and the low
            // word is acc masked to 32 bits.
            total ^= (long) (Integer.rotateLeft(acc, 4) - tail ^ state) << 32 ^ acc & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, packing the final registers into one long; with no elements the result
     * depends only on seed.
     */
    public long compressLongs(long[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903645643;
        int tail = bits ^ 0x35dc89cb;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < limit; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = acc ^ (tail - this.seed ^ state + acc);
            Integer.reverse(mixed);
            for (int round = 0; round < 3; round++) {
                state ^= tail * state;
            }
            for (int round = 0; round < 3; round++) {
                // XORing state with an expression that already holds state leaves state equal to
                // the highest one bit of tail: zero when tail is 0 and Integer.MIN_VALUE when tail
                // is negative.
                state ^= Integer.highestOneBit(tail) ^ state;
                mixed += (state | mixed) ^ state & 0x3a8;
            }
            // The folded element enters here as the shift distance for mixed, taken from its low
            // five bits.
            tail -= (mixed >> (folded & 0x1f) | state) ^ state & 0x45 ^ Integer.rotateRight(tail, state & 0x1f);
            acc = (this.seed | state) ^ state & 0x180 ^ (state + state) * 443;
        }
        return (long) (Integer.rotateLeft(acc, 18) - tail ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds one derived int per input element and then sorts them, ascending by default and
     * descending when desc is true; the input element changes the outcome only through the
     * equality test below.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int swapped = Integer.reverseBytes(seed);
        int acc = 903646492;
        int tail = swapped ^ 0x35dc8d1c;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (; index < limit; index++) {
            int value = values[index];
            // acc is adjusted only when the element equals this value built from seed and tail;
            // other elements leave this step unchanged.
            if (((seed | tail) ^ tail & 0x1e1) == value) {
                acc -= Integer.rotateRight(tail, acc & 0x1f);
            }
            int mixed = Integer.highestOneBit(seed) ^ acc;
            // Doubling is a left shift by one, so after 32 doublings tail is zero; with the
            // 32-element cap, the last possible element sees tail equal to 0.
            tail += tail;
            acc ^= (seed | acc) ^ acc & 0x368;
            out[index] = mixed ^ Integer.rotateLeft(acc, 29) + tail;
        }
        // insertion sort, descending when desc is set
        for (int pos = 1; pos < limit; pos++) {
            int key = out[pos];
            int prev;
            // Strict comparisons stop at equal values, so equal entries stay in their order; with
            // desc false, [3, 1, 2] becomes [1, 2, 3].
            for (prev = pos - 1; prev >= 0 && (desc ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The loop exits one slot left of the insertion point, so prev is moved back right
            // before key is stored.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) packed longs; a negative n yields an empty list, and n also enters
     * the starting state through seed ^ n.
     */
    public List<Long> sequenceLongs(int n) {
        int state = seed ^ n;
        int bits = Integer.bitCount(state);
        int acc = 903646432;
        int tail = bits ^ 0x35dc8ce0;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            Integer.reverse(tail);
            // Three passes with tail and acc unchanged, so state grows by 3 * (tail + 2 * acc) in
            // wrapping arithmetic.
            for (int round = 0; round < 3; round++) {
                state = state + tail + (acc + acc);
            }
            int shift = tail & 0x1f;
            if (Integer.rotateRight(acc, shift) != tail) {
                state -= Integer.rotateRight(tail, shift);
            } else {
                acc = (state + 1) * 795;
            }
            // lowestOneBit keeps only the lowest set bit of the index: 0 gives 0, 6 gives 2, 8
            // gives 8.
            acc -= Integer.lowestOneBit(index) ^ tail;
            state += tail - index;
            tail -= (state + state) * 635 ^ ((acc | index) ^ acc & 0x31d);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) ^ state ^ tail) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Walks up to 32 longs from last to first and packs one long in which state and acc feed the
     * high word.
     */
    public long digestLongs(long[] values) {
        int state = this.seed;
        int acc = Integer.reverseBytes(state) ^ 0x35dc8add;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (; index < limit; index++) {
            long value = values[limit - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            int mixed = (state & 0x297 ^ (state | 0x35dc8add)) + Integer.rotateLeft(acc, 29);
            state = mixed ^ Integer.rotateRight(903645917, mixed & 0x1f) - acc * 903645917;
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The test reads only acc, which the loop does not change, so all four passes take
                // the same branch for a given element.
                if (Integer.rotateLeft(acc, 29) > 903645917) {
                    state ^= this.seed * state + (acc + folded);
                } else {
                    state -= state << (this.seed & 0x1f);
                }
                rounds = next;
            }
            acc -= (Integer.bitCount(state) ^ 0x35dc8add) + (Integer.reverseBytes(acc) ^ state);
        }
        // The high word is rotateLeft(903645917, 26) ^ state ^ acc; the low word is the literal
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(903645917, 26) ^ state ^ acc) << 32 ^ 903645917 & 0xffffffffL;
    }

    /**
     * Spreads up to 64 character positions over five bins, adding 1 to 4 to one bin per position;
     * the returned array has length 5 even for empty input.
     */
    public int[] histogramString(String s) {
        int state = this.seed;
        int acc = 0x35dc8c7c ^ Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[5];
        for (int index = 0; index < limit; index++) {
            s.charAt(index);
            int mixed = (this.seed | state) ^ state & 0x2a1;
            // XORing state with state ^ acc leaves state equal to acc.
            state ^= state ^ acc;
            for (int round = 0; round < 2; round++) {
                // In 32-bit arithmetic, mixed * mixed equals mixed only when mixed is 0 or 1, so
                // the else branch is limited to those two values.
                if (mixed * mixed != mixed) {
                    acc += (mixed + mixed) * 745;
                } else {
                    state -= mixed + round ^ ((this.seed | mixed) ^ mixed & 0x15e);
                }
            }
            int step = acc + (Integer.rotateLeft(mixed, acc & 0x1f) ^ state + acc);
            acc = this.seed * step - (step + mixed) * 399;
            // Clearing the sign bit keeps the bin in 0..4, and (acc & 3) + 1 adds between 1 and 4.
            out[((Integer.rotateLeft(mixed, 26) ^ state ^ acc) & 0x7fffffff) % 5] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, appending each character to the
     * current piece and closing it when bit 1 of a derived value is clear; joined in order, the
     * pieces rebuild that prefix, and none is empty.
     */
    public List<String> splitWords(String s) {
        int state = this.seed;
        Integer.bitCount(state);
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int acc = 903645648;
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            int rounds = 2;
            int mixed;
            // The do-while body runs twice, each pass rebuilding acc from its bit-reversed form
            // and state.
            do {
                mixed = Integer.rotateRight(acc, this.seed & 0x1f) - this.seed * acc;
                acc = Integer.reverse(acc) ^ state;
            } while (--rounds > 0);
            int step = (Integer.reverseBytes(acc) ^ mixed) - (mixed + acc) * 661;
            int remaining = 3;
            // Three passes; the rotated-state test does not read acc, so it gives the same outcome
            // in all three passes for a character.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                acc -= Integer.rotateLeft(state, state & 0x1f) == 14
                        ? (Integer.reverseBytes(state) ^ step) + (Integer.highestOneBit(state) ^ state) : state ^ acc;
                remaining = next;
            }
            int spread = acc - ((step + state) * 653 ^ (Integer.highestOneBit(ch) ^ step)) + state * state;
            acc = spread - (state >> (spread & 0x1f));
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 24) - (step ^ (state ^ state) + (spread + spread)) ^ state) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last cut form a final piece; for empty input nothing is added and
        // the list is empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Builds min(64, max(0, n)) packed longs, with position counting down from limit - 1 to 0; a
     * negative n yields an empty list.
     */
    public List<Long> mixSequence(int n) {
        int state = seed ^ n;
        int acc = 0x35dc8cf5 ^ Integer.reverse(state);
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int diff = state - state;
            int shift = diff & 0x1f;
            int selector = diff >> shift & 3;
            int mixed;
            int partial;
            if (selector != 0) {
                if (selector != 1) {
                    mixed = (Integer.reverse(position) ^ diff) + (diff << shift) ^ diff;
                } else {
                    partial = (seed ^ acc) - (acc + state);
                    mixed = partial + diff;
                }
            } else {
                partial = diff * state;
                mixed = partial + diff;
            }
            // This equals acc * (1 - state) in wrapping arithmetic, and state does not change in
            // the loop, so when state is 1 acc becomes 0 and stays 0.
            acc -= state * acc;
            int result = mixed ^ Integer.rotateRight(mixed, seed & 0x1f) - (state - mixed);
            // The high word is ((rotateLeft(result, 10) - acc) ^ state) and the low word is result
            // masked to 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(result, 10) - acc ^ state) << 32 ^ result & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns each of up to 32 doubles multiplied by a factor k / (|tail| + 1), where k lies in
     * 1..128 from the register mix; the factor is positive, so signs, zeros, infinities and NaN
     * carry through.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646357;
        int tail = swapped ^ 0x35dc8c95;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            Double.doubleToLongBits(values[index]);
            // tail - tail is 0, so this branch is taken only when state is 0.
            if (tail - tail == state) {
                acc -= (this.seed + tail) * 473 + (acc >>> (acc & 0x1f));
            } else {
                state += Integer.highestOneBit(state) ^ acc ^ this.seed + acc;
            }
            int cleared = tail ^ tail;
            int current = this.seed;
            acc -= cleared - (tail - current);
            tail += acc >> (state & 0x1f);
            state -= (Integer.reverse(current) ^ state) - tail * tail;
            // The masked value lies in 0..127, so the multiplier lies in 1.0..128.0, and the
            // divisor is at least 1.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 3) - tail ^ state) & 0x7f) + 1.0) / (Math.abs((double) tail) + 1.0);
        }
        return out;
    }

    /**
     * Builds one character per position of the first 64 input characters, so the output length is
     * min(length, 64); null input gives an empty string.
     */
    public String scrambleText(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903646368;
        int tail = bits ^ 0x35dc8ca0;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            s.charAt(index);
            int step = acc + (Integer.lowestOneBit(acc) ^ acc);
            int mixed = tail - (tail - tail - ((state | step) ^ state & 0x3a3));
            // The product wraps in 32 bits; when mixed is 0 the two sides are equal and the else
            // branch runs.
            if (mixed * step != mixed) {
                tail = (mixed ^ state * step) + (state + step);
            } else {
                tail = mixed - this.seed * mixed;
            }
            int[] parts = new int[4];
            int current = this.seed;
            acc = step + current - (step & 0x137 ^ (current | step));
            int shift = tail & 0x1f;
            parts[0] = tail << shift;
            parts[1] = (tail + acc) * 395;
            parts[2] = Integer.rotateRight(tail, shift);
            parts[3] = acc >> (this.seed & 0x1f);
            // The four parts supply only rotation distances, their low five bits, for the state
            // updates.
            for (int round = 0; round < 4; round++) {
                state -= (Integer.reverse(state) ^ tail) - Integer.rotateLeft(tail, parts[round] & 0x1f);
            }
            // printable character in the range 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 4) - tail ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, with the low 32 bits of each raw IEEE bit pattern
     * feeding the mix.
     */
    public double[] warpDoubles(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903645642;
        int tail = bits ^ 0x35dc89ca;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            // The int cast keeps the low 32 bits of the bit pattern; for 1.0 these bits are 0, so
            // plain powers of two add nothing here.
            int low = (int) Double.doubleToLongBits(values[index]);
            int mixed = state + (tail * tail - acc * state);
            int rotated;
            // Unsigned shift of acc by seed's low five bits; only when the shifted value equals 24
            // do acc and the rotation use this element's bits.
            if (acc >>> (this.seed & 0x1f) == 24) {
                acc = (mixed | mixed) ^ mixed & 0x37a;
                rotated = Integer.rotateLeft(tail, low & 0x1f);
            } else {
                rotated = acc - acc;
            }
            int doubled = rotated + rotated;
            acc ^= doubled * 499;
            state = mixed ^ acc * low;
            int step = rotated - ((Integer.reverseBytes(acc) ^ state) + doubled * 585);
            tail = step + ((step >> (low & 0x1f)) - (low + state));
            // Same scaling rule: a positive factor between 1.0/(|tail| + 1) and 128.0/(|tail| +
            // 1).
            out[index] = values[index] * (((Integer.rotateLeft(acc, 21) + tail ^ state) & 0x7f) + 1.0) / (Math.abs((double) tail) + 1.0);
        }
        return out;
    }

    /**
     * Mixes the first 64 characters of a string into one int, starting from seedMix XOR seed; null
     * is read as empty.
     */
    public int mixStringRound(String s, int seedMix) {
        int state = seedMix ^ this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903645824;
        int tail = swapped ^ 0x35dc8a80;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(index);
            // The four parts are rebuilt from the current state and acc for each character before
            // being folded into acc.
            int[] parts = {acc - acc, state - acc, (state | state) ^ state & 0x1ab, state * acc};
            for (int round = 0; round < 4; round++) {
                acc += Integer.reverseBytes(parts[round]) ^ tail;
            }
            int shifted = acc << (this.seed & 0x1f);
            int mixed = state - (acc ^ Integer.bitCount(tail) ^ shifted);
            int current = this.seed;
            int step = (mixed + current) * 177;
            acc = Integer.highestOneBit(current) ^ step ^ step;
            tail += (mixed + tail) * 331 ^ (mixed ^ tail);
            // The character reaches state only through (ch | tail) ^ (tail & 0x358), grouped that
            // way since & binds tighter than ^.
            state = mixed + ((tail ^ acc) + ((ch | tail) ^ tail & 0x358));
        }
        return Integer.rotateLeft(acc, 1) ^ state ^ tail;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over eleven bins, adding 1 to 4 to
     * one bin per character.
     */
    public int[] charHistogram(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903646228;
        int tail = bits ^ 0x35dc8c14;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            acc = (acc ^ tail) - (acc ^ Integer.reverse(this.seed));
            tail = (tail ^ (Integer.bitCount(this.seed) ^ acc ^ tail - ch)) - this.seed * state;
            int rounds = 2;
            // The body runs twice, each time folding state * ch into state and seed into acc.
            do {
                int product = state * ch;
                state = Integer.lowestOneBit(state) ^ tail ^ product;
                int sum = this.seed + acc;
                acc = acc ^ Integer.lowestOneBit(acc) ^ sum;
            } while (--rounds > 0);
            // The masked value keeps the bin in 0..10, and (tail & 3) + 1 gives the 1..4
            // increment.
            out[((Integer.rotateLeft(acc, 12) ^ state ^ tail) & 0x7fffffff) % 11] += (tail & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1 when none
     * does or the array is null or empty; the element itself is not compared with target.
     */
    public int findIndex(int[] values, int target) {
        int state = this.seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646452;
        int tail = swapped ^ 0x35dc8cf4;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mixed = (state ^ (tail ^ acc)) + (Integer.lowestOneBit(value) ^ acc ^ acc * value);
            state = mixed ^ Integer.rotateRight(mixed, tail & 0x1f);
            int shift = value & 0x1f;
            int rotated = Integer.rotateLeft(acc, shift) + Integer.rotateLeft(tail, shift);
            int current = this.seed;
            // Signed comparison after a wrapping addition; the branch decides whether acc is
            // rebuilt from the rotations or grown by them.
            if (state + current < acc) {
                acc = Integer.bitCount(current) ^ rotated ^ acc;
                state = Integer.rotateRight(acc, shift) + (state & 0x3e4 ^ (value | state));
            } else {
                acc += rotated * acc - (rotated << shift);
            }
            tail = rotated - ((acc | state) ^ acc & 0x32f);
            if ((Integer.rotateLeft(acc, 3) ^ state ^ tail) == target) {
                // found is overwritten on a later match, so the last matching index wins.
                found = index;
            }
        }
        return found;
    }

    /**
     * Builds min(64, max(0, n)) packed longs, mixing n into the starting state and a position that
     * counts down from limit - 1 to 0.
     */
    public List<Long> expandSequence(int n) {
        int state = seed ^ n;
        int reversed = Integer.reverse(state);
        int acc = 903646413;
        int tail = reversed ^ 0x35dc8ccd;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int index = 0; index < limit; index++) {
            int position = limit - 1 - index;
            int step = state - Integer.rotateLeft(state, acc & 0x1f);
            tail += (acc ^ position) - (tail << (tail & 0x1f));
            int mixed = step ^ (tail ^ acc ^ tail >>> (tail & 0x1f));
            int rounds = 3;
            // Three passes; the test is signed, so a negative XOR result takes the multiplying
            // branch.
            do {
                tail -= (Integer.reverse(tail) ^ mixed) >= 7 ? tail + acc : tail * acc;
            } while (--rounds > 0);
            int result;
            // The doubled and scaled tail can wrap before the signed comparison with mixed.
            if ((tail + tail) * 213 > mixed) {
                result = mixed ^ (acc ^ acc) + (mixed ^ acc);
                int shift = position & 0x1f;
                acc -= (result << shift) - (acc << shift);
            } else {
                result = mixed ^ acc - seed;
            }
            state = result - ((seed | acc) ^ acc & 0x12d ^ ((acc | position) ^ acc & 0x8b));
            acc ^= (position ^ tail) - Integer.rotateLeft(state, state & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + tail ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that close when bit 0
     * of a derived value is clear; "abc" is read as c, b, a, so joined in order the pieces give
     * "cba".
     */
    public List<String> splitTokens(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int acc = 903645654;
        int tail = reversed ^ 0x35dc89d6;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            // The low two bits pick one of four updates; the first case sets acc to ch, because
            // acc - (acc - ch) leaves ch.
            int selector = ((state | acc) ^ state & 0x1aa) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = state - this.seed;
                        } else {
                            tail = state * acc;
                        }
                    } else {
                        state -= (acc + tail) * 775;
                    }
                } else {
                    tail ^= state >> (acc & 0x1f);
                }
            } else {
                acc -= acc - ch;
            }
            // Doubles state and adds tail, with wraparound.
            state += tail + state;
            int mixed = (Integer.reverse(state) ^ state) - state * state;
            tail = (mixed ^ Integer.rotateLeft(mixed, mixed & 0x1f)) + state * acc;
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 14) - tail ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A trailing piece that ended without a cut is kept; empty input gives an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Produces one scrambled byte per input byte for up to 32 bytes, starting from seedMix XOR
     * seed; null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int seedMix) {
        int state = seedMix ^ seed;
        int reversed = Integer.reverse(state);
        int acc = 903645915;
        int tail = reversed ^ 0x35dc8adb;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            // Byte values are sign-extended in the int expressions below: (byte) 0xFF is -1, so
            // value & 0x1f is 31 and highestOneBit(value) is Integer.MIN_VALUE.
            byte value = data[index];
            int mixed = acc ^ (seed + acc ^ Integer.rotateLeft(state, value & 0x1f));
            if ((tail ^ state) != mixed) {
                mixed ^= mixed - mixed;
                tail -= Integer.highestOneBit(value) ^ tail;
            } else {
                tail = Integer.rotateRight(mixed, seed & 0x1f) + Integer.rotateRight(mixed, tail & 0x1f);
            }
            int low = Integer.lowestOneBit(state) ^ mixed;
            int step = mixed - low * tail;
            int sum = step + tail;
            // The low two bits of step + tail choose one of four ways to change step or low before
            // acc and state are rebuilt.
            int selector = sum & 3;
            int extra;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            step += ((step | tail) ^ step & 0x32a) + ((low | tail) ^ low & 0x198);
                        } else {
                            low += low - value + sum;
                        }
                    } else {
                        extra = value + low ^ seed + step;
                        step ^= extra;
                    }
                } else {
                    extra = low >>> (step & 0x1f);
                    step ^= extra;
                }
            } else {
                extra = Integer.rotateLeft(step, low & 0x1f);
                step ^= extra;
            }
            acc = step ^ low;
            state = low - (acc ^ acc ^ acc >>> (seed & 0x1f));
            // The cast keeps the low eight bits of (rotateLeft(acc, 14) + tail) ^ state.
            out[index] = (byte) (Integer.rotateLeft(acc, 14) + tail ^ state);
        }
        return out;
    }

    /**
     * Mixes one int with seed in a fixed sequence, taking one of two result formulas from an
     * overflow-sensitive test.
     */
    public int mixRound(int value) {
        int state = seed ^ value;
        int key = Integer.reverseBytes(state) ^ 0x35dc8ad8;
        int acc = key + key * value;
        int mixed = 0x35dc8ad8 ^ (Integer.reverse(seed) ^ acc ^ (seed ^ acc));
        int step = state ^ state - acc;
        int result;
        // Holds when adding value does not wrap and value is positive: value 5 with mixed 10
        // passes, value -5 fails, and value 1 with mixed Integer.MAX_VALUE fails after wrapping.
        if (mixed + value > mixed) {
            result = step + ((Integer.highestOneBit(value) ^ acc) + (step - acc));
            acc += mixed ^ acc;
        } else {
            result = step ^ acc - mixed - (mixed >> (step & 0x1f));
        }
        // Grouped as (rotateLeft(mixed, 10) - acc) ^ result.
        return Integer.rotateLeft(mixed, 10) - acc ^ result;
    }

    /**
     * Produces one byte per input byte for up to 32 bytes, with seedMix XOR seed entering only
     * through the starting tail.
     */
    public byte[] transformBytes(byte[] data, int seedMix) {
        int reversed = Integer.reverse(seedMix ^ seed);
        int acc = 903645839;
        int tail = reversed ^ 0x35dc8a8f;
        int index = 0;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (; index < limit; index++) {
            byte value = data[index];
            int mixed = acc & 0x395 ^ (acc | acc);
            // Takes the extra mixing step when the low two bits of tail XOR value equal 1.
            if (((tail ^ value) & 3) == 1) {
                mixed += mixed ^ tail ^ ((seed | mixed) ^ mixed & 0x16a);
            }
            // reverseBytes acts on the sign-extended byte: 0x12 becomes 0x12000000, while -1 stays
            // -1.
            acc = (mixed >>> (value & 0x1f)) + (Integer.reverseBytes(value) ^ tail);
            tail -= (seed + mixed) * 671 ^ mixed * acc;
            // Grouped as mixed ^ (rotateLeft(acc, 14) - tail), then truncated to the low eight
            // bits.
            out[index] = (byte) (mixed ^ Integer.rotateLeft(acc, 14) - tail);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over nine bins, adding 1 to 4 to
     * one bin per character.
     */
    public int[] charCounts(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903645698;
        int tail = bits ^ 0x35dc8a02;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        int[] out = new int[9];
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            acc -= state ^ acc ^ state >>> (ch & 0x1f);
            int rounds = 2;
            int current;
            do {
                current = this.seed;
                if (acc - current < state) {
                    tail -= state ^ state;
                } else {
                    acc -= (tail + tail) * 997;
                }
            } while (--rounds > 0);
            int mixed;
            // With a positive seed this holds unless tail - seed wraps past Integer.MIN_VALUE,
            // which happens when tail is within seed of the minimum.
            if (tail - current <= tail) {
                acc -= (acc | current) ^ acc & 0x12e;
                mixed = (state << (acc & 0x1f)) + (state & 0x1e ^ (state | tail));
            } else {
                mixed = (tail * ch ^ (Integer.highestOneBit(ch) ^ tail)) + state;
            }
            tail -= Integer.bitCount(acc) ^ mixed ^ Integer.rotateRight(mixed, this.seed & 0x1f);
            Integer.rotateRight(mixed, tail & 0x1f);
            // state restarts from the lowest set bit of the character: 'b' is 98, whose lowest set
            // bit is 2.
            state = Integer.lowestOneBit(ch) ^ tail;
            // Clearing the sign bit keeps the bin in 0..8, and (tail & 3) + 1 gives the 1..4
            // increment.
            out[((Integer.rotateLeft(acc, 26) - tail ^ state) & 0x7fffffff) % 9] += (tail & 3) + 1;
        }
        return out;
    }

    /**
     * Builds one derived int per input element for up to 32 elements and then orders them by
     * selection sort, ascending by default and descending when desc is true.
     */
    public int[] selectionSort(int[] values, boolean desc) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 903646144;
        int tail = swapped ^ 0x35dc8bc0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        int[] out = new int[limit];
        for (int index = 0; index < limit; index++) {
            int value = values[index];
            int mixed = acc ^ (tail >>> (state & 0x1f)) + (tail >> (tail & 0x1f));
            int step = state + (tail >> (this.seed & 0x1f) ^ Integer.rotateLeft(tail, value & 0x1f));
            int current = this.seed;
            acc = mixed ^ (tail << (current & 0x1f)) - mixed * mixed;
            state = step + (Integer.bitCount(current) ^ tail);
            for (int round = 0; round < 2; round++) {
                int latest = this.seed;
                acc = acc & 0x305 ^ (acc | latest) ^ latest + tail;
            }
            tail += (Integer.highestOneBit(value) ^ state) - this.seed * tail;
            // The element reaches the output through the rotation distance in step and the
            // highestOneBit term in tail.
            out[index] = Integer.rotateLeft(acc, 5) ^ state ^ tail;
        }
        // Each pass finds the smallest remaining value, or the largest when desc is set, and swaps
        // it into pos; when it is already there the swap writes the same value back.
        for (int pos = 0; pos < limit; pos++) {
            int best = pos;
            for (int candidate = pos + 1; candidate < limit; candidate++) {
                if (desc ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            int tmp = out[pos];
            out[pos] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that close when bits 1
     * and 2 of a derived value are both clear, and returns them as an array.
     */
    public String[] tokenize(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903646022;
        int tail = bits ^ 0x35dc8b46;
        if (s == null) {
            s = "";
        }
        int limit = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = s.charAt(limit - 1 - index);
            acc ^= (state << (acc & 0x1f)) + Integer.rotateRight(tail, tail & 0x1f);
            int diff = acc - ch;
            int step = state - (((tail | tail) ^ tail & 0x148) + diff);
            int scaled = tail + this.seed * tail;
            int mixed = Integer.highestOneBit(scaled) ^ acc ^ (scaled ^ ch);
            state = step + (diff + Integer.rotateLeft(acc, step & 0x1f));
            tail = mixed ^ state ^ (Integer.reverseBytes(acc) ^ mixed);
            sb.append(ch);
            // The mask 6 tests two bits, so a cut happens only when both are zero.
            if (((Integer.rotateLeft(acc, 20) + tail ^ state) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        // Copies the pieces into a new array of exact size; empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 doubles by the same positive factor rule as scaleDoubles, with the low 32
     * bits of each double's bit pattern feeding tail.
     */
    public double[] warpDoubles2(double[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903645733;
        int tail = bits ^ 0x35dc8a25;
        int index = 0;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        double[] out = new double[limit];
        for (; index < limit; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            acc = (state + tail) * 491 + (state - acc - Integer.rotateRight(acc, tail & 0x1f) ^ state);
            int mixed = tail ^ state - state;
            int step = (state - mixed * mixed ^ acc) - mixed * acc;
            tail = step + low + ((low | step) ^ step & 0x37d);
            state = Integer.rotateRight(step, this.seed & 0x1f) + ((step | acc) ^ step & 0x273);
            // The multiplier lies in 1.0..128.0, and the divisor |tail| + 1 is at least 1.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 1) + tail ^ state) & 0x7f) + 1.0) / (Math.abs((double) tail) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed-text-plus-hex-suffix keys; the low five bits of each
     * hashCode set a shift applied to state, and a null element uses shift 0 and an empty prefix.
     */
    public Map<String, Integer> countWords(String[] values) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int acc = 903645960;
        int tail = bits ^ 0x35dc8b08;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < limit; index++) {
            String value = values[index];
            int mixed = state ^ state << ((value == null ? 0 : value.hashCode()) & 0x1f);
            state = mixed ^ (mixed ^ acc) + (acc + acc) * 447;
            int count = 1;
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // A single pass, so next is 0 here and the (tail + next) term reduces to tail.
                state = state + ((tail | tail) ^ tail & 0x1fd) ^ ((tail + next) * 475 ^ acc >> (this.seed & 0x1f));
                rounds = next;
            }
            acc -= state + state;
            String raw = values[index];
            // The suffix is (rotateLeft(acc, 5) - tail) ^ state masked to 0..31, written in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 5) - tail ^ state) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            out.put(key, count);
        }
        return out;
    }

    /**
     * Walks up to 32 longs from last to first, folding each into state, and packs state and acc
     * into the high word of a long.
     */
    public long foldLongsAlt(long[] values) {
        int state = this.seed;
        int acc = Integer.bitCount(state) ^ 0x35dc8bea;
        int limit;
        if (values == null) {
            limit = 0;
        } else {
            limit = Math.min(values.length, 32);
        }
        for (int index = 0; index < limit; index++) {
            long value = values[limit - 1 - index];
            int folded = (int) (value ^ value >>> 32);
            Integer.highestOneBit(state);
            for (int round = 0; round < 4; round++) {
                acc = state - state;
            }
            int mixed = acc + ((state ^ acc) - (acc + state));
            int step = state ^ (mixed >> 10 ^ state - this.seed);
            acc = mixed ^ Integer.reverse(mixed) ^ 0xd7722;
            int spread = step + (this.seed ^ step);
            // Grouped as spread ^ (folded + spread), so the element enters by addition before the
            // XOR.
            state = spread ^ folded + spread;
        }
        // The high word is rotateLeft(903646186, 31) ^ state ^ acc; the low word is the literal
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(903646186, 31) ^ state ^ acc) << 32 ^ 903646186 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through four rounds of rotation by key's low five bits, then
     * combines key, mixed and step into the result.
     */
    public int mixTail(int value) {
        int state = seed ^ value;
        int key = Integer.reverse(state) ^ 0x35dc897e;
        int acc = 903645566 + (903645566 + state) * 55;
        int mixed = acc + (state << (acc & 0x1f));
        int step = state + (Integer.reverse(value) ^ key ^ mixed >> (mixed & 0x1f));
        for (int round = 0; round < 4; round++) {
            // Grouped as mixed ^ (step + key); key and step stay fixed across the four rounds, so
            // only mixed evolves.
            int temp = mixed ^ step + key;
            mixed = temp + Integer.rotateLeft(temp, key & 0x1f);
        }
        int result = key + mixed ^ step;
        int last = key + (Integer.reverse(result) ^ mixed);
        // Grouped as result ^ (rotateLeft(mixed, 11) - last).
        return result ^ Integer.rotateLeft(mixed, 11) - last;
    }
}
