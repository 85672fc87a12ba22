/*
 * Turns ints, longs, doubles, strings, int arrays, int matrices and string maps into deterministic
 * scrambled results: bucket maps, occurrence counts, printable strings, split pieces, scaled
 * doubles, packed longs and gcd-derived longs. Every routine starts from the seed field plus fixed
 * constants and keeps its working registers (state, hash, mix or acc) in local variables. Most
 * routines walk a capped prefix of their input one element at a time, updating the registers
 * before emitting each output. No routine assigns to seed or salt, so the same seed and arguments
 * reproduce the same result, and calls can come in any order. Only shuffleValue hands part of its
 * work to a fresh MixHasher3.
 */
package app.hash126;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.MixHasher3;

/**
 * Deterministic bit-mixing routines driven by {@link #seed}. Every routine
 * caps its input (32 elements, 64 characters or 64 results) and treats null
 * input as empty.
 */
public final class HashMixer3 {

    /**
     * Read by every routine at call time and written by none of them. Assigning a new value
     * changes every later result, including results for inputs already processed.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values, so two freshly built instances give identical outputs for identical
     * inputs.
     */
    public HashMixer3() {
        this.seed = 422703;
        this.salt = 245229905L;
    }

    /**
     * Takes at most the first 32 values in order and advances state, hash and mix once per
     * element. Each element is filed under a key from 0 to 10. The TreeMap returns keys in
     * ascending order, and each bucket keeps input order. Keys that receive no element are absent,
     * and null or empty input gives an empty map. The stored numbers are value ^ mix, not the
     * original values.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230632;
        int mix = reversed ^ 0xe9dec28;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Because & binds tighter than ^, this is (state | mix) ^ (mix & 0xc8).
            int step = (state | mix) ^ mix & 0xc8;
            for (int round = 0; round < 3; round++) {
                int current = seed;
                // The unsigned shift is never negative, so in round 0 the test fails. In round 1
                // it holds only when the shifted mix is 0, and in round 2 only when it is 0 or 1.
                // The first branch works out to hash = seed, and the other branch scales (hash +
                // step) by 41.
                if (mix >>> (current & 0x1f) < round) {
                    hash -= hash - current;
                } else {
                    hash = (hash + step) * 41;
                }
            }
            state = step - (mix + hash ^ hash >>> (seed & 0x1f));
            hash -= (Integer.reverse(mix) ^ state) - Integer.rotateRight(mix, hash & 0x1f);
            mix += (state + hash) * 885 + (mix ^ value);
            // Clearing the sign bit before % keeps the key in 0..10. For example, a combined value
            // of -1 becomes 2147483647, and 2147483647 % 11 = 1.
            int key = ((Integer.rotateLeft(hash, 4) ^ state ^ mix) & 0x7fffffff) % 11;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            // mix was updated with this same value at the line that adds (mix ^ value), so the
            // masking term depends on the element itself.
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return out;
    }

    /**
     * Counts elements from the first 32 under keys made of the trimmed text plus a hex suffix
     * taken from the registers. A null element counts as empty text. The LinkedHashMap keeps keys
     * in first-seen order. The suffix changes from position to position, so equal texts share a
     * count only when their suffixes also match. Different texts can also meet: "a1" with suffix
     * "f" and "a" with suffix "1f" both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230588;
        int mix = reversed ^ 0xe9debfc;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = values[index];
            if (text != null) {
                text.hashCode();
            }
            // Precedence makes this (mix & 0x16c) ^ (mix | state) ^ (seed ^ hash).
            int step = mix & 0x16c ^ (mix | state) ^ (seed ^ hash);
            int spread = step ^ state * step;
            int occurrences = 1;
            // Integer.reverse(1) moves the single set bit to bit 31, so the xor flips only the
            // sign bit of spread before the two are added.
            mix = spread + (Integer.reverse(1) ^ spread);
            // state - state is zero, so this reduces to hash ^= (mix + hash) * 59.
            hash ^= state - state ^ (mix + hash) * 59;
            int folded = state ^ hash;
            state = folded - (seed + folded - (Integer.reverseBytes(mix) ^ mix));
            String raw = values[index];
            // The mask keeps five bits, so the suffix runs from "0" to "1f". For example, " x "
            // with a masked value of 26 becomes "x1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 25) - mix ^ state) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            // A first occurrence stores 1, and a repeat stores one more than the earlier count.
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to one output character, so the output
     * length is min(length, 64). Null counts as empty. Each character is folded into mix, then
     * hash and state are advanced, and the three registers together pick the emitted symbol.
     */
    public String encodeText(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230115;
        int mix = swapped ^ 0xe9dea23;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(index);
            int rounds = 4;
            // The do-while runs the body four times, with the character mixed in on every pass.
            do {
                mix = (mix - (state + ch) * 137 | state) ^ state & 0x2be;
            } while (--rounds > 0);
            int step = state - (Integer.bitCount(state) ^ hash);
            mix -= ch;
            hash ^= Integer.lowestOneBit(seed) ^ mix;
            state = (step ^ (Integer.reverse(step) ^ step)) - ((mix | hash) ^ mix & 0xd2);
            int remaining = 2;
            // Runs exactly twice: remaining goes 2, 1 and then stops at 0. next is 1 on the first
            // pass and 0 on the second, and it is compared with the shifted state.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                int shift = mix & 0x1f;
                if (state >> shift == next) {
                    state = mix << shift;
                } else {
                    // state - state is zero, so state is only shifted left by the low five bits of
                    // seed. For the constructor's seed, 422703 & 0x1f is 15.
                    state = (state << (seed & 0x1f)) - (state - state);
                }
                remaining = next;
            }
            // Masking to six bits and adding 32 keeps every output character between ' ' (32) and
            // '_' (95). A masked 0 gives a space, and 63 gives an underscore.
            builder.append((char) (((Integer.rotateLeft(hash, 6) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Reduces two ints and seed to one int without loops over data. left enters the branch that
     * builds step, the folded term and the final expression on its own, beyond the shared xor, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int left, int right) {
        int combined = right ^ left ^ seed;
        int mix = Integer.reverse(combined) ^ 0xe9dec35;
        int hash = 245230645 - (combined * combined + ((0xe9dec35 | mix) ^ 0x31));
        Integer.reverse(left);
        // hash does not change inside this loop, so mix loses the same amount, reverseBytes(seed)
        // ^ hash, three times.
        for (int round = 0; round < 3; round++) {
            mix -= Integer.reverseBytes(seed) ^ hash;
        }
        int step;
        // Compares the rotated hash with the unrotated one as signed ints. When the low five bits
        // of seed are zero the rotation is a no-op and the first branch is taken.
        if (Integer.rotateLeft(hash, seed & 0x1f) >= hash) {
            step = (hash ^ combined) - combined * hash;
        } else {
            step = mix - ((Integer.lowestOneBit(hash) ^ mix) - (combined ^ left));
        }
        int shift = step & 0x1f;
        int shifted = step << shift;
        int rotated = Integer.rotateRight(hash, shift) ^ shifted;
        int folded = step ^ rotated + left;
        // Under wrapping arithmetic folded and hash cancel, so delta equals -seed.
        int delta = folded - (folded - hash + (seed + hash));
        // Precedence gives (rotateLeft(hash + rotated - left, 6) + delta) ^ rotated.
        return Integer.rotateLeft(hash + (rotated - left), 6) + delta ^ rotated;
    }

    /**
     * Does not reorder the input values. It derives one scrambled int per element of the first 32,
     * stores them in a new array and then sorts that array. The input array is left untouched.
     * descending=true puts the largest value first. Null or empty input gives an empty array.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230297;
        int mix = reversed ^ 0xe9dead9;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // Equivalent to hash * (1 - value) in wrapping arithmetic.
            int base = hash - hash * value;
            Integer.rotateLeft(state, seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                state ^= Integer.highestOneBit(mix);
            }
            int step = mix + ((mix | value) ^ mix & 0x182);
            int doubled = state + state;
            // Takes the first branch unless twice the current state exactly equals this element.
            if (doubled != value) {
                int sum = base + doubled;
                hash = sum - (step * step ^ ((sum | step) ^ sum & 0x3b8));
            } else {
                hash = base ^ (step ^ value) - ((base | base) ^ base & 0x243);
            }
            int folded = (step >>> (hash & 0x1f)) + (hash + value) * 505;
            mix = folded ^ folded - value - (state ^ hash);
            // The derived value stored for position index, before the array is sorted.
            out[index] = Integer.rotateLeft(hash, 28) - mix ^ state;
        }
        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The strict comparison keeps the earliest of equal candidates as best. With 32
                // elements the nested loops make 32*31/2 = 496 comparisons.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Builds a histogram of seven counters from the first 64 characters, read from last to first.
     * Each character adds between 1 and 4, taken from (mix & 3) + 1, to one counter. The total
     * across counters therefore lies between n and 4n: a ten-character input sums to between 10
     * and 40. Null or empty input gives seven zeros.
     */
    public int[] countBuckets(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230521;
        int mix = swapped ^ 0xe9debb9;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[7];
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            int step = (hash + mix) * 895 - ((hash | mix) ^ mix & 0x198);
            int spread = mix - (((seed | state) ^ state & 0x27c) + step * step);
            // This loop runs exactly once and updates state and step together.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // state - state is zero, so only (seed + step) * 603 is subtracted.
                state -= (seed + step) * 603 + (state - state);
                step ^= Integer.rotateLeft(spread, step & 0x1f) - ((seed | spread) ^ spread & 0x22f);
                remaining = next;
            }
            mix = ((spread | step) ^ spread & 0x273) - (spread >>> (seed & 0x1f));
            hash = step - (ch ^ mix ^ (mix + step) * 865);
            // Clearing the sign bit before % 7 keeps the index in 0..6, so the write stays inside
            // the array.
            buckets[((Integer.rotateLeft(hash, 7) - mix ^ state) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Emits one int per element of the first 32. state is never reassigned here and keeps the seed
     * value, while hash and mix carry over between elements. Each element is used only through its
     * low five bits as a shift amount, so elements 1 and 33 make the same contribution.
     */
    public int[] transformInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230183;
        int mix = swapped ^ 0xe9dea67;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // << binds tighter than ^, so this is mix ^ (state << shift).
            int shifted = mix ^ state << (values[index] & 0x1f);
            int step = shifted + shifted;
            // The subtraction wraps, so the test is on the wrapped difference, not on state >
            // hash.
            if (state - hash >= 1) {
                hash += Integer.lowestOneBit(state) ^ hash ^ hash - step;
            } else {
                step = (Integer.highestOneBit(state) ^ hash) - (hash + hash) * 215;
            }
            mix = step ^ (step + state ^ hash << (step & 0x1f));
            // Each output also depends on every earlier element through hash and mix.
            out[index] = Integer.rotateLeft(hash, 27) - mix ^ state;
        }
        return out;
    }

    /**
     * Scrambles one int with seed and then applies exactly four correction rounds, returning from
     * inside the loop once remaining reaches 0.
     */
    public int mixValue(int value) {
        int combined = seed ^ value;
        int mix = Integer.reverseBytes(combined) ^ 0xe9deb19;
        int scaled = mix + mix * 245230361;
        int salted = 0xe9deb19 ^ value;
        int step = scaled - value ^ combined;
        int acc;
        // Holds only when step * step wraps below step. For example, step = 65536 squares to 2^32,
        // which wraps to 0, so the first branch runs. step = 0 fails the test.
        if (step * step < step) {
            int blended = scaled - (scaled + salted) * 601;
            acc = Integer.lowestOneBit(blended) ^ blended;
        } else {
            acc = step << (salted & 0x1f);
        }
        int remaining = 4;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                // Precedence gives step ^ (rotateLeft(salted, 18) + acc).
                return step ^ Integer.rotateLeft(salted, 18) + acc;
            }
            // next counts 3, 2, 1, 0 over the four rounds, so the threshold drops each round.
            if (step - acc > next) {
                acc -= (step + step) * 485;
            } else {
                salted += Integer.rotateRight(step, seed & 0x1f);
            }
            remaining = next;
        }
    }

    /**
     * Combines seedOverride with seed into acc and runs one round per character of the first 64,
     * walking from the last character to the first. Null input counts as empty, so the loop is
     * skipped and the constants decide the result.
     */
    public int mixString(String input, int seedOverride) {
        int acc = seedOverride ^ seed;
        int bits = Integer.bitCount(acc);
        int hash = 245230240;
        int mix = bits ^ 0xe9deaa0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            // Subtracting hash + acc from acc leaves acc equal to -hash.
            acc -= hash + acc;
            int folded = acc ^ hash;
            // folded - folded is zero, so carry is the current hash.
            int carry = folded - folded + hash;
            mix -= acc ^ acc;
            int rounds = 3;
            do {
                if ((mix ^ mix) == 17) {
                    acc += mix + ch;
                } else {
                    mix += acc - mix;
                }
            } while (--rounds > 0);
            hash = ((mix | mix) ^ mix & 0x142) + carry;
        }
        return Integer.rotateLeft(hash, 6) ^ acc ^ mix;
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its high and low halves, then mixes it
     * into state. The result is packed with the final mixed word in the high 32 bits and hash in
     * the low 32 bits. Null or empty input packs the registers' starting values.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230062;
        int mix = swapped ^ 0xe9de9ee;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // For example, 0x0000000100000002L folds to 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // state stays fixed inside the loop, so the three xors equal a single xor with the top
            // set bit of state.
            for (int round = 0; round < 3; round++) {
                hash ^= Integer.highestOneBit(state);
            }
            int rotated = Integer.rotateLeft(mix, mix & 0x1f);
            int step = hash + ((rotated + hash) * 277 ^ Integer.rotateLeft(rotated, hash & 0x1f));
            state = Integer.rotateRight(step, step & 0x1f) ^ (folded + step) * 241;
            // state - state is zero, so hash becomes step ^ Integer.reverse(seed).
            hash = state - state + (step ^ Integer.reverse(seed));
            int diff = state - hash;
            // Low two bits of diff pick the update: 0 rebuilds mix, 1 subtracts diff from mix, and
            // 2 or 3 scale hash + state by 503.
            int selector = diff & 3;
            if (selector != 0) {
                if (selector != 1) {
                    hash = (hash + state) * 503;
                } else {
                    mix -= diff;
                }
            } else {
                mix = (Integer.reverseBytes(state) ^ state) + (mix + seed) * 667;
            }
        }
        // The int is sign-extended and shifted into the high word. The mask keeps hash as an
        // unsigned low word, so the xor does not disturb the high half.
        return (long) (Integer.rotateLeft(hash, 25) + mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Produces min(64, count) packed longs, and a negative count gives an empty list. count is
     * also xored into the starting acc, so the list for count 5 need not be a prefix of the list
     * for count 6.
     */
    public List<Long> generateLongs(int count) {
        int acc = seed ^ count;
        int swapped = Integer.reverseBytes(acc);
        int hash = 245230067;
        int mix = swapped ^ 0xe9de9f3;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int step = (Integer.reverse(hash) ^ mix) - (acc + mix) * 237;
            int tripled = step + (step + step);
            mix += Integer.rotateLeft(hash, seed & 0x1f) - (hash + tripled) * 903;
            int spread = tripled + (tripled - mix);
            acc = spread - (seed + mix ^ spread + spread);
            int remaining = 3;
            // Runs exactly three times, feeding mix into hash and seed into acc.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                hash += hash << (seed & 0x1f) ^ Integer.rotateRight(mix, acc & 0x1f);
                acc ^= acc - seed;
                remaining = next;
            }
            // High word from rotated hash, acc and mix; low word is hash as unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(hash, 11) ^ acc ^ mix) << 32 ^ hash & 0xffffffffL));
        }
        return values;
    }

    /**
     * Produces min(64, count) packed longs, with negative counts giving none. The loop index
     * itself feeds the registers, and count seeds acc, so sequences for different counts can
     * differ from the first element on.
     */
    public List<Long> streamLongs(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int hash = 245230254;
        int mix = reversed ^ 0xe9deaae;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            // index & 0x1f makes the shift wrap, so index 32 shifts hash by 0 again, just like
            // index 0.
            mix -= (hash >>> (index & 0x1f)) + (hash >> (acc & 0x1f));
            int step = hash + ((Integer.reverseBytes(acc) ^ hash) + ((acc | index) ^ acc & 0x1d9));
            // 0 adjusts step from acc's top bit, 1 folds step into acc, and 2 or 3 subtract acc +
            // mix from step.
            int selector = (Integer.highestOneBit(mix) ^ step) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    step -= acc + mix;
                } else {
                    acc ^= Integer.reverseBytes(step) ^ mix;
                }
            } else {
                step += (Integer.highestOneBit(acc) ^ step) - (step + step);
            }
            hash = step + (acc + step);
            // Precedence gives ((rotateLeft(hash, 12) + mix) ^ acc) as the high word, with hash as
            // the unsigned low word.
            values.add(Long.valueOf((long) (Integer.rotateLeft(hash, 12) + mix ^ acc) << 32 ^ hash & 0xffffffffL));
        }
        return values;
    }

    /**
     * Produces min(64, count) packed longs from just hash and mix, starting mix from the
     * bit-reversed seed ^ count. Negative counts give an empty list.
     */
    public List<Long> sequenceLongs(int count) {
        int reversed = Integer.reverse(seed ^ count);
        int hash = 245230249;
        int mix = reversed ^ 0xe9deaa9;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            int base = mix - hash + (hash << (mix & 0x1f));
            int step = base ^ hash - base;
            // Two rounds, each pulling (hash + mix) * 409 out of step and xoring hash with its own
            // bit count.
            for (int round = 0; round < 2; round++) {
                step -= (hash + mix) * 409 - ((step | mix) ^ step & 0x65);
                hash ^= Integer.bitCount(hash);
            }
            // Precedence gives step ^ (rotateLeft(hash, 11) + mix) as the high word.
            values.add(Long.valueOf((long) (step ^ Integer.rotateLeft(hash, 11) + mix) << 32 ^ hash & 0xffffffffL));
        }
        return values;
    }

    /**
     * Scrambles left, right and seed into combined, tail and spread, then adds masked bytes of
     * those to the absolute values of the operands. The gcd of the adjusted pair is xored with a
     * mask built from the same registers.
     */
    public long euclidMix(int left, int right) {
        int[] offsets = new int[3];
        int combined = left ^ right ^ seed;
        Integer.bitCount(combined);
        int folded = Integer.reverse(combined) ^ combined ^ combined - left;
        int state = seed;
        int step = folded ^ 245230299 - state - (combined - combined);
        int spread = step ^ (step << 27 ^ combined + state);
        offsets[0] = combined >>> (state & 0x1f);
        offsets[1] = (0xe9deadb | combined) ^ 0x280;
        offsets[2] = (state + 245230299) * 917;
        // Three xors fold the offsets into combined, each shifted by the same constant term.
        for (int round = 0; round < 3; round++) {
            combined ^= (offsets[round] ^ 0xe9deadb) - (Integer.reverse(245230299) ^ 0xe9deadb);
        }
        int tail = 245230299 + (spread + spread);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
        // and a byte makes x at least 1, and y likewise.
        long x = Math.abs((long) left) + (combined & 0xff) + 1L;
        long y = Math.abs((long) right) + (tail & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            // y shrinks each pass and starts at 1 or more, so the loop ends. For x = 12, y = 18
            // the pairs go (18, 12), (12, 6), (6, 0), and previous ends as 6.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mask is sign-extended to long before the xor, so a negative mask also
                // flips the upper 32 bits of the gcd.
                return previous ^ (combined ^ Integer.rotateLeft(tail, 3) + spread);
            }
            y = previous % x;
        }
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into pieces. A piece is closed
     * whenever bit 2 of the combined registers is zero. Each piece holds at least one character,
     * and joining the pieces gives back the reversed prefix. Null or empty input gives an empty
     * array.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230452;
        int mix = swapped ^ 0xe9deb74;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            // hash and mix stay fixed in these three rounds, but state feeds its own rotation
            // amount, so each round can differ.
            for (int round = 0; round < 3; round++) {
                state = Integer.rotateLeft(hash, state & 0x1f)
                        - (Integer.rotateRight(hash, hash & 0x1f) ^ (Integer.highestOneBit(mix) ^ hash));
            }
            hash -= hash << (mix & 0x1f);
            state = Integer.lowestOneBit(state) ^ mix;
            mix ^= state + hash;
            builder.append(ch);
            // The cut is decided after the character is appended, so pieces are never empty.
            if (((Integer.rotateLeft(hash, 8) ^ state ^ mix) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters that followed the last cut.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Visits at most 16 rows and 16 columns per row in row-major order. Null rows are skipped, and
     * rows of different lengths are allowed. Each cell updates state, mix and hash, and the result
     * is packed with the mixed word high and hash as the unsigned low word. A null or empty matrix
     * packs the starting registers.
     */
    public long hashMatrix(int[][] rows) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230762;
        int mix = swapped ^ 0xe9decaa;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            int[] row = rows[rowIndex];
            if (row != null) {
                int columns = Math.min(row.length, 16);
                for (int column = 0; column < columns; column++) {
                    int value = rows[rowIndex][column];
                    state += hash - seed;
                    // Chooses by the low two bits of mix * value. Selector 0 adds (hash + value) *
                    // 49 to state, 2 subtracts a rotation of mix, and 3 rotates state and then
                    // subtracts reverse(seed) ^ hash.
                    int selector = mix * value & 3;
                    if (selector != 0) {
                        if (selector != 1) {
                            int delta;
                            if (selector != 2) {
                                state = Integer.rotateRight(state, state & 0x1f);
                                delta = Integer.reverse(seed) ^ hash;
                            } else {
                                delta = Integer.rotateLeft(mix, state & 0x1f);
                            }
                            state -= delta;
                        } else {
                            Integer.rotateLeft(state, mix & 0x1f);
                        }
                    } else {
                        state += (hash + value) * 49;
                    }
                    int current = seed;
                    // Precedence gives ((state | seed) ^ (state & 0x194)) + (state - hash).
                    mix = ((state | current) ^ state & 0x194) + (state - hash);
                    int step = (current | mix) ^ mix & 0x21d ^ hash;
                    hash = step * value - Integer.rotateRight(step, value & 0x1f) ^ step;
                }
            }
        }
        return (long) (Integer.rotateLeft(hash, 17) - mix ^ state) << 32 ^ hash & 0xffffffffL;
    }

    /**
     * Folds seedOverride into seed, then walks the first 64 characters from last to first. Each
     * character is used only through its low five bits as a shift of acc, so 'a' (97) and 'A'
     * (65), both 1 after masking, have the same effect.
     */
    public int foldString(String input, int seedOverride) {
        int acc = seedOverride ^ seed;
        int reversed = Integer.reverse(acc);
        int hash = 245230060;
        int mix = reversed ^ 0xe9de9ec;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        for (int index = 0; index < n; index++) {
            int step = acc ^ acc >>> (input.charAt(n - 1 - index) & 0x1f);
            hash -= hash ^ step ^ ((step | step) ^ step & 0x1f7);
            // mix * 731 wraps, so the comparison is on the wrapped product.
            if (mix * 731 >= step) {
                mix ^= (seed + hash) * 781 - (step >>> (step & 0x1f));
            } else {
                step += mix * hash;
            }
            // The new acc is step plus step shifted by the low five bits of mix, and it feeds the
            // next character.
            acc = step + (step << (mix & 0x1f));
        }
        return Integer.rotateLeft(hash, 24) - mix ^ acc;
    }

    /**
     * Emits one output character for each of the first 64 input positions, so the output length is
     * min(length, 64). Null counts as empty. The registers advance once per position and pick
     * symbols in the range ' ' to '_'.
     */
    public String encodeChars(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230302;
        int mix = bits ^ 0xe9deade;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            input.charAt(n - 1 - index);
            int current = seed;
            int step = state + (state + current);
            hash ^= current * step ^ (hash + step) * 863;
            state = step + (mix + mix);
            // For non-negative state, or a zero shift, the test holds. For a negative state with a
            // nonzero shift the unsigned result is positive and exceeds state, so the else branch
            // runs.
            if (state >>> (mix & 0x1f) <= state) {
                mix = (Integer.bitCount(state) ^ state) + (state << (hash & 0x1f));
            } else {
                state ^= (hash + state) * 157;
            }
            // Runs once, pulling a mask of hash and mix out of state and rotating mix by hash's
            // low five bits.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state -= (hash | mix) ^ hash & 0x312;
                mix = Integer.rotateRight(mix, hash & 0x1f);
                remaining = next;
            }
            builder.append((char) (((Integer.rotateLeft(hash, 3) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by
     * |mix| + 1. Example: 2.0 with a masked factor of 0 and mix of 1 gives 2.0 * 1 / 2 = 1.0. NaN
     * and infinities carry through the arithmetic as usual.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230271;
        int mix = swapped ^ 0xe9deabf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Takes the low 32 bits of the IEEE 754 bit pattern. For 1.0 or 2.0 those bits are all
            // zero.
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = state + ((mix ^ hash) - (Integer.highestOneBit(low) ^ hash));
            mix ^= (step + step) * 915;
            int current = seed;
            // Precedence gives (step ^ seed) == mix; only an exact match takes the first branch.
            if ((step ^ current) == mix) {
                hash = (step >>> (step & 0x1f)) + hash * step;
                step ^= mix - current ^ Integer.rotateLeft(mix, current & 0x1f);
            } else {
                hash += Integer.highestOneBit(current) ^ hash ^ (hash ^ step);
            }
            state = step ^ Integer.reverse(low);
            // mix is converted to double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0
            // and the divisor stays at least 1.
            out[index] = values[index] * (((Integer.rotateLeft(hash, 4) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values the same way as scaleDoubles, with a multiplier of 1 to
     * 128 over |mix| + 1. The register updates differ: two adjustment rounds, then a four-way
     * choice on the low two bits of reverseBytes(mix) ^ mix.
     */
    public double[] mapDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230088;
        int mix = bits ^ 0xe9dea08;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int remaining = 2;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // (mix + mix) * 187 wraps before the signed comparison.
                if ((mix + mix) * 187 <= state) {
                    state -= state - mix ^ mix << (mix & 0x1f);
                } else {
                    // next is 1 on the first round and 0 on the second, so hash is shifted by 1
                    // and then by 0.
                    mix += hash << (next & 0x1f);
                }
                remaining = next;
            }
            int step = hash ^ (low + mix) * 991 + (Integer.bitCount(mix) ^ hash);
            state += step + mix ^ (seed + state) * 199;
            int sum = mix + state;
            hash = sum * 511 - step * mix;
            int selector = (Integer.reverseBytes(mix) ^ mix) & 3;
            // Selector 0 xors a mask into state, 1 adds sum * 353 to state, 2 rebuilds hash from
            // state, and 3 sets state to mix squared.
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            state -= state * hash ^ (seed + mix) * 743;
                        } else {
                            state = mix * mix;
                        }
                    } else {
                        hash = Integer.reverseBytes(state) ^ mix;
                    }
                } else {
                    state += sum * 353;
                }
            } else {
                state ^= (mix | hash) ^ mix & 0x11a;
            }
            // Same multiplier range and divisor rule as scaleDoubles, using hash rotated by 2.
            out[index] = values[index] * (((Integer.rotateLeft(hash, 2) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (masked register value + 1) / (|mix| + 1), as
     * scaleDoubles does. Here the low word of each double enters through mix after the scaling
     * factor is chosen, so it shapes the next element's factor.
     */
    public double[] warpDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245229998;
        int mix = bits ^ 0xe9de9ae;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = hash ^ ((seed | state) ^ state & 0x2ee ^ Integer.rotateLeft(state, hash & 0x1f));
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // Runs once: only when reverseBytes(step) ^ state equals step does state grow,
                // otherwise step is rebuilt from mix + state.
                if ((Integer.reverseBytes(step) ^ state) == step) {
                    state += state - mix;
                } else {
                    step = (mix + state) * 695;
                }
                remaining = next;
            }
            int spread = step + ((Integer.bitCount(step) ^ step) - (step - state));
            int product = mix * state;
            int current = seed;
            // Precedence gives ((state | seed) ^ (state & 0x59)) & 3. Selector 0 grows product, 1
            // adds state to spread, 2 multiplies spread by seed, and 3 rebuilds product.
            int selector = ((state | current) ^ state & 0x59) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            spread += state - current;
                        } else {
                            // The two product terms cancel, leaving bitCount(state) ^ (state >>>
                            // (spread & 0x1f)).
                            product ^= Integer.bitCount(state) ^ product ^ state >>> (spread & 0x1f);
                        }
                    } else {
                        spread *= current;
                    }
                } else {
                    spread += state;
                }
            } else {
                product += product - state;
            }
            hash = spread ^ (state + product ^ spread >> (product & 0x1f));
            mix = product + (seed + state + (low + hash));
            out[index] = values[index] * (((Integer.rotateLeft(hash, 11) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles left, right and seed into step, acc and tail, then returns the gcd of the two
     * byte-adjusted operands xored with a register mask, as euclidMix does with different mixing.
     */
    public long modPairHash(int left, int right) {
        int combined = left ^ right ^ seed;
        int bits = Integer.bitCount(combined);
        int hash = 245230483;
        int mix = bits ^ 0xe9deb93;
        int step = mix - ((0xe9deb93 | combined) ^ 0x10 ^ mix << (seed & 0x1f));
        // Three arithmetic right shifts by the same amount. The starting constant is below 2^28,
        // so any shift of 10 or more (30 bits in total) leaves hash at 0, and a shift of 0 leaves
        // it unchanged.
        for (int round = 0; round < 3; round++) {
            hash >>= step & 0x1f;
        }
        int diff = combined ^ combined - hash;
        int acc = hash ^ diff * step;
        // The low two bits of (step + left) * 251 pick the update. Selector 0 subtracts diff +
        // left from acc, while 1, 2 and 3 xor acc with a rotation of diff, a seed-based term and
        // (acc + acc) * 657 respectively.
        int selector = (step + left) * 251 & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        step ^= acc;
                    } else {
                        delta = (acc + acc) * 657;
                        acc ^= delta;
                    }
                } else {
                    delta = seed + acc - (acc ^ step);
                    acc ^= delta;
                }
            } else {
                delta = Integer.rotateRight(diff, diff & 0x1f);
                acc ^= delta;
            }
        } else {
            acc -= diff + left;
        }
        int tail = diff + (step + left);
        // Both operands are at least 1, so the loop below always has a nonzero divisor to start.
        long x = Math.abs((long) left) + (tail & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The xor mask is an int, sign-extended to long before combining with the gcd.
                return previous ^ (tail ^ Integer.rotateLeft(acc, 17) + step);
            }
            y = previous % x;
        }
    }

    /**
     * Emits one character in ' '..'_' for each of the first 64 characters, in order. Each
     * character seeds step through a rotation of state, then four rounds adjust state or step.
     * After that a four-way choice on the rotated mix decides how hash or mix change before state
     * advances.
     */
    public String digestText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230448;
        int mix = bits ^ 0xe9deb70;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(index);
            int step = hash + ((seed ^ state) - Integer.rotateLeft(state, ch & 0x1f));
            int remaining = 4;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                // The first branch needs (state + step) * 353 to equal mix exactly; otherwise
                // state is xored with mix rotated by seed's low five bits.
                if ((state + step) * 353 == mix) {
                    step += (seed | state) ^ state & 0x7f ^ ((step | state) ^ step & 0x1fe);
                } else {
                    state ^= Integer.rotateRight(mix, seed & 0x1f);
                }
                remaining = next;
            }
            hash = step - ((state ^ state) - (Integer.reverse(step) ^ state));
            int rotated = Integer.rotateLeft(hash, hash & 0x1f);
            mix = rotated ^ (Integer.bitCount(rotated) ^ hash) + ((seed | rotated) ^ rotated & 0x5c);
            int selector = Integer.rotateRight(mix, mix & 0x1f) & 3;
            // Selector 0 clears hash, 1 rebuilds mix from the character and state, 2 adds mix
            // squared to mix, and 3 xors a mask into hash.
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        hash ^= (mix | state) ^ mix & 0x309;
                    } else {
                        mix += mix * mix;
                    }
                } else {
                    mix = ch * state + ((hash | hash) ^ hash & 0x44);
                }
            } else {
                hash -= hash;
            }
            state += (seed + mix) * 705;
            builder.append((char) (((Integer.rotateLeft(hash, 30) + mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Folds each of the first 32 longs to an int by xoring its halves. Only the running state
     * carries the folded values from one element to the next. The high word of the packed result
     * comes from hash and state.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int hash = Integer.reverseBytes(state) ^ 0xe9dec9b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int product = state * current ^ 0x1d3bd936;
            // hash is rebuilt from state and seed here, so its previous value does not carry into
            // this element.
            hash = product - ((current ^ product) + (state >>> (product & 0x1f)));
            Integer.rotateRight(245230747, hash & 0x1f);
            Integer.rotateRight(hash, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                hash -= Integer.reverseBytes(245230747) ^ hash;
            }
            // Precedence gives (state + seed + hash + constant) ^ (folded + hash); this is the
            // only place the element enters.
            state = state + (seed + hash) + 245230747 ^ folded + hash;
        }
        return (long) (Integer.rotateLeft(245230747, 16) + hash ^ state) << 32 ^ 245230747 & 0xffffffffL;
    }

    /**
     * Runs value through mixInt on a fresh MixHasher3, then mixes that result with seed and fixed
     * constants. Only one of two branches alters hash or sum before the final fold.
     */
    public int shuffleValue(int value) {
        int mixed = new MixHasher3().mixInt(value);
        int bits = Integer.bitCount(seed ^ mixed);
        int hash = 245230723;
        int mix = (bits ^ 0xe9dec83) + (Integer.bitCount(245230723) ^ 0xe9dec83);
        int sum = 245230723 + mixed;
        int state = seed;
        int step = mix + (mix << (state & 0x1f));
        int spread = step + (((step | sum) ^ step & 0x3d8) - (sum + step));
        // The first branch needs the constant shifted left by the low five bits of mixed to equal
        // the constant plus mixed. Otherwise sum loses state * spread.
        if (245230723 << (mixed & 0x1f) == sum) {
            hash = 0xe9dec83 ^ (490461446 + mixed) * 693 - (Integer.lowestOneBit(mixed) ^ 0xe9dec83);
        } else {
            sum -= state * spread;
        }
        int folded = Integer.reverseBytes(hash) ^ sum;
        return Integer.rotateLeft(folded, 2) + spread ^ (spread + folded) * 49;
    }

    /**
     * Combines value with seed and returns one int. The three rotation rounds use only the
     * constant and seed, so hash after the loop is the same for every value under a given seed.
     * value enters through acc, sum, the step rotation and the final term.
     */
    public int mixInt(int value) {
        int acc = seed ^ value;
        int bits = Integer.bitCount(acc);
        int hash = 245229967;
        int mix = bits ^ 0xe9de98f;
        // The constant is positive, so the arithmetic shift only drops low bits.
        int sum = acc + (245229967 >> (mix & 0x1f));
        for (int round = 0; round < 3; round++) {
            int rotated = Integer.rotateRight(hash, hash & 0x1f);
            hash = Integer.rotateLeft(hash, seed & 0x1f) ^ rotated;
        }
        if (hash - hash != 0) {
            hash ^= hash * value;
        } else {
            sum -= Integer.rotateRight(sum, 0) ^ (Integer.lowestOneBit(hash) ^ mix);
        }
        int step = mix + Integer.rotateRight(hash, value & 0x1f);
        int spread = hash & 0x1ea ^ (hash | step) ^ (Integer.bitCount(sum) ^ hash);
        return Integer.rotateLeft(spread, 16) ^ sum ^ step + ((sum + spread) * 849 - (value + step));
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece when the low
     * three bits of the combined registers are zero. Joining the pieces reproduces the reversed
     * prefix. Null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230385;
        int mix = bits ^ 0xe9deb31;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            int step = (mix + state) * 635;
            hash -= Integer.reverse(state) ^ step;
            // Precedence gives step ^ ((step - ch) ^ (state + step) * 667).
            int spread = step ^ (step - ch ^ (state + step) * 667);
            mix = spread ^ Integer.rotateRight(hash, 1);
            state = state + (spread + hash) * 53 ^ mix * mix - (hash ^ mix);
            builder.append(ch);
            if (((Integer.rotateLeft(hash, 26) + mix ^ state) & 7) == 0) {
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
     * Derives step, hash and combined from left, right and seed, adjusts them by the low two bits
     * of step * left, then returns the gcd of the byte-adjusted operands xored with a register
     * mask.
     */
    public long euclidPair(int left, int right) {
        int combined = left ^ right ^ seed;
        int mix = Integer.reverse(combined) ^ 0xe9deaae;
        int step = mix - (combined - mix + (seed ^ mix));
        // combined ^ combined is zero, so hash starts from the constant plus (lowestOneBit(step) ^
        // step).
        int hash = 245230254 + ((Integer.lowestOneBit(step) ^ step) + (combined ^ combined));
        int product = step * left;
        int selector = product & 3;
        // Selector 0 xors a mask into hash, 1 adds a byte-swapped and rotated term to hash, 2 sets
        // combined to step - combined, and 3 subtracts hash * step from step.
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        combined -= product + (combined >>> (combined & 0x1f));
                    } else {
                        step -= hash * step;
                    }
                } else {
                    combined = step - combined;
                }
            } else {
                hash += Integer.reverseBytes(step) ^ step ^ Integer.rotateRight(combined, combined & 0x1f);
            }
        } else {
            hash ^= (seed | step) ^ step & 0x2d0;
        }
        int acc = hash - combined * hash;
        int tail = combined ^ combined * acc + (combined + combined) * 473;
        // Both operands are at least 1 after the byte offsets, and widening before Math.abs keeps
        // Integer.MIN_VALUE positive.
        long x = Math.abs((long) left) + (tail & 0xff) + 1L;
        long y = Math.abs((long) right) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (tail ^ Integer.rotateLeft(acc, 17) - step);
            }
            y = previous % x;
        }
    }

    /**
     * Copies every entry of items, in the map's own iteration order, into a new LinkedHashMap.
     * Each key becomes prefix + key + the hex form of a register value that changes per entry.
     * Keys and values go through String.valueOf, so null becomes "null". A null map gives an empty
     * map, and a null prefix counts as "". If two entries produce the same new key, the later
     * value replaces the earlier one, and the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> items, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230721;
        int mix = bits ^ 0xe9dec81;
        Map<String, String> out = new LinkedHashMap<>();
        if (items == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : items.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int step = mix - ((mix | mix) ^ mix & 0x35d);
            int spread = state + (Integer.bitCount(step) ^ state);
            int current = seed;
            hash -= step * current;
            state = (spread + current) * 411 ^ (hash + step) * 373;
            int rounds = 4;
            // Four rounds, with rounds equal to 4, 3, 2 and 1 in the else branch.
            do {
                if (Integer.rotateLeft(state, step & 0x1f) < hash) {
                    step = (state ^ step) - (step - step);
                } else {
                    hash -= state - rounds + (state + state);
                }
            } while (--rounds > 0);
            // The subtraction wraps, so the test depends on overflow and not only on the sign of
            // hash.
            if (step - hash >= step) {
                int folded = hash ^ step + hash;
                hash = folded + ((folded | state) ^ folded & 0xf2);
            } else {
                step ^= Integer.highestOneBit(hash);
            }
            mix = step - Integer.rotateRight(state, hash & 0x1f);
            // The hex part is not masked, so a negative int gives eight hex digits.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash, 3) + mix ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts elements of the first 32 like countStrings, but draws the hex suffix from registers
     * seeded by each element's String.hashCode. A null element uses 0 as its code and empty text
     * in the key. Keys appear in first-seen order.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230880;
        int mix = bits ^ 0xe9ded20;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String text = values[index];
            int code;
            if (text == null) {
                code = 0;
            } else {
                code = text.hashCode();
            }
            int step = (state ^ state) + (hash ^ Integer.lowestOneBit(code));
            int selector = step * mix & 3;
            int rounds = 2;
            int occurrences = 1;
            // Of the four selector values, only 2 changes a register: mix loses a term built from
            // state and step.
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            Integer.reverse(code);
                        }
                    } else {
                        mix -= state * step - (Integer.highestOneBit(step) ^ step);
                    }
                }
            } else {
                Integer.reverseBytes(step);
            }
            // Arithmetic shift of mix by the low five bits of the element's hash code.
            state = mix >> (code & 0x1f);
            hash = state ^ mix;
            // Two rounds: when seed + hash exceeds hash as a signed sum, mix rotated by state's
            // low bits is added; otherwise hash becomes zero.
            do {
                if (seed + hash > hash) {
                    hash += Integer.rotateRight(mix, state & 0x1f);
                } else {
                    hash = mix - mix;
                }
            } while (--rounds > 0);
            String raw = values[index];
            // Suffix runs "0" to "1f"; equal trimmed texts merge only when their suffixes match.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(hash, 6) - mix ^ state) & 0x1f);
            Integer previous = out.get(key);
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            out.put(key, occurrences);
        }
        return out;
    }

    /**
     * Scrambles one int with seed. A first test on reverseBytes(value) ^ mix adjusts either mix
     * and acc or hash. A four-way choice on the low two bits of hash - value then reshapes hash or
     * step before the final rotation.
     */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int reversed = Integer.reverse(acc);
        int hash = 245230048;
        int mix = reversed ^ 0xe9de9e0;
        if ((Integer.reverseBytes(value) ^ mix) != value) {
            mix -= 0xe9de9e0 ^ acc;
            acc -= (Integer.bitCount(value) ^ mix) - acc * acc;
        } else {
            hash = 245230048 + (Integer.lowestOneBit(mix) ^ acc);
        }
        int shift = value & 0x1f;
        int step = mix - (((acc | acc) ^ acc & 0x3b) - Integer.rotateRight(acc, shift));
        int selector = hash - value & 3;
        // Selector 0 sets hash to -step, 1 xors a scaled sum into hash, 2 adds a mask to hash, and
        // 3 squares hash.
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        step += hash >> (hash & 0x1f);
                    } else {
                        hash *= hash;
                    }
                } else {
                    hash += (hash | acc) ^ hash & 0x327 ^ hash + acc;
                }
            } else {
                hash ^= (hash + acc) * 619 + (acc - step);
            }
        } else {
            hash -= step + hash;
        }
        int tail = acc * value + (Integer.highestOneBit(value) ^ step);
        // Rotation amount comes from value's low five bits; tail and acc are folded in last.
        return Integer.rotateLeft(Integer.rotateRight(hash, shift) + hash * acc, 1) - tail ^ acc;
    }

    /**
     * Takes the first 32 elements and walks them from the last of those back to the first. Each
     * element is filed as value ^ mix under a key from 0 to 11 in a TreeMap with ascending keys.
     * Within a bucket the order is reversed input order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230114;
        int mix = bits ^ 0xe9dea22;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            // Precedence gives (state - hash) & 3. Selector 0 shrinks mix, 1 adds to state, 2
            // shifts state right by the element's low five bits, and 3 xors state with mixed
            // terms.
            int selector = state - hash & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        state ^= mix >> (state & 0x1f) ^ hash * state;
                    } else {
                        state >>>= value & 0x1f;
                    }
                } else {
                    state += Integer.bitCount(state) ^ mix;
                }
            } else {
                mix -= (hash + value) * 945;
            }
            int shift = value & 0x1f;
            int rotated = Integer.rotateRight(hash, shift);
            int step = hash - (Integer.rotateRight(hash, shift) ^ rotated);
            int current = seed;
            // mix ^ mix is zero, so mix becomes state shifted unsigned by seed's low five bits;
            // that is 15 for the constructor's seed.
            mix = (state >>> (current & 0x1f)) - (mix ^ mix);
            hash = step + (((current | step) ^ step & 0x3a8) - (mix + value));
            state += mix * state ^ hash << (hash & 0x1f);
            // Sign bit cleared before % 12, so keys stay in 0..11; -1 would map to 2147483647 % 12
            // = 7.
            int key = ((Integer.rotateLeft(hash, 6) ^ state ^ mix) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (masked register value + 1) / (|mix| + 1), with at
     * most 128 in the numerator. The low word of each double's bit pattern feeds both spread and
     * hash.
     */
    public double[] skewDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230460;
        int mix = reversed ^ 0xe9deb7c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            int low = (int) Double.doubleToLongBits(values[index]);
            int step = mix ^ (Integer.reverseBytes(mix) ^ mix) - (Integer.reverse(state) ^ mix);
            int spread = hash - ((hash + low) * 317 - (state + state));
            // The first branch rebuilds state from spread and seed; otherwise step absorbs state
            // squared.
            if (Integer.rotateLeft(state, spread & 0x1f) < spread) {
                int current = seed;
                int sum = state + ((state ^ spread) + (state + current));
                state = sum ^ (spread << (current & 0x1f)) - (sum - spread);
            } else {
                step ^= state * state - (spread ^ Integer.highestOneBit(step));
            }
            // For doubles whose low 32 bits are zero, such as 1.0, this makes hash zero.
            hash = state * low;
            mix = step - (hash >> (hash & 0x1f) ^ state << (step & 0x1f));
            out[index] = values[index] * (((Integer.rotateLeft(hash, 5) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters in their original order into non-empty pieces, closing a
     * piece when the low three bits of the combined registers are zero. Joining the pieces
     * reproduces that prefix. Null or empty input gives an empty array.
     */
    public String[] splitForward(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245230240;
        int mix = bits ^ 0xe9deaa0;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(index);
            mix += state * mix;
            Integer.bitCount(hash);
            // state restarts from hash minus the character each time, so its value from the
            // previous character is dropped.
            state = hash - ch;
            int remaining = 4;
            // Four rounds: state xors in itself shifted by seed's low bits while mix rotates by
            // hash's low bits.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state ^= state << (seed & 0x1f);
                mix = Integer.rotateLeft(mix, hash & 0x1f);
                remaining = next;
            }
            for (int round = 0; round < 2; round++) {
                int current = seed;
                // The shift can drop high bits or make the value negative, so the test is on the
                // shifted mix, not on mix itself.
                if (mix << (current & 0x1f) > 8) {
                    hash ^= Integer.rotateRight(state, current & 0x1f);
                } else {
                    hash -= Integer.bitCount(state) ^ state;
                }
            }
            hash += (mix | state) ^ mix & 0xda ^ (Integer.highestOneBit(hash) ^ state);
            builder.append(ch);
            if (((Integer.rotateLeft(hash, 4) ^ state ^ mix) & 7) == 0) {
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
     * Produces min(64, count) packed longs, and negative counts give none. count is xored into the
     * starting acc, so lists for different counts need not share a prefix. Each element first
     * multiplies acc by mix, then three rotation rounds and two conditional rounds update acc, mix
     * and hash.
     */
    public List<Long> buildLongs(int count) {
        int acc = seed ^ count;
        int reversed = Integer.reverse(acc);
        int hash = 245230584;
        int mix = reversed ^ 0xe9debf8;
        List<Long> values = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int index = 0; index < n; index++) {
            acc *= mix;
            int step = mix ^ ((acc | hash) ^ acc & 0xf2 ^ ((seed | mix) ^ mix & 0x3a5));
            mix = step ^ ((step | hash) ^ step & 0x159);
            for (int round = 0; round < 3; round++) {
                acc = Integer.rotateLeft(hash, hash & 0x1f) - (acc + hash);
                mix -= Integer.rotateLeft(acc, round & 0x1f);
            }
            int rounds = 2;
            do {
                // hash changes only when hash rotated by mix's low bits equals mix exactly;
                // otherwise mix is rescrambled.
                if (Integer.rotateLeft(hash, mix & 0x1f) == mix) {
                    hash += mix - hash ^ ((hash | acc) ^ hash & 0xb9);
                } else {
                    mix ^= (seed + mix) * 865 ^ mix * acc;
                }
            } while (--rounds > 0);
            // High word from the rotated hash, mix and acc; low word is hash as unsigned.
            values.add(Long.valueOf((long) (Integer.rotateLeft(hash, 30) - mix ^ acc) << 32 ^ hash & 0xffffffffL));
        }
        return values;
    }

    /**
     * Files each of the first 32 values, as value ^ hash, under a key from 0 to 11. The
     * LinkedHashMap lists keys in the order they were first used, not sorted, and each bucket
     * keeps input order. This routine has no mix register; hash and state carry all history.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int state = seed;
        int hash = Integer.bitCount(state) ^ 0xe9deb36;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            hash = hash + (Integer.rotateRight(state, seed & 0x1f) ^ hash * hash)
                    ^ (245230390 + value) * 639 - ((seed | 0xe9deb36) ^ 0x22);
            for (int round = 0; round < 2; round++) {
                // hash >>> 22 keeps only the top ten bits of hash.
                state -= hash >>> 22;
                hash -= 245230390 + state - (Integer.highestOneBit(hash) ^ state);
            }
            state ^= seed * 245230390 - Integer.rotateLeft(state, hash & 0x1f);
            int key = ((Integer.rotateLeft(245230390, 4) + hash ^ state) & 0x7fffffff) % 12;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ hash));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, read from last to first, to one output character each in '
     * '..'_'. mix is set once and not reassigned, so only hash and state change from character to
     * character.
     */
    public String encodeReversed(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int hash = 245229921;
        int mix = bits ^ 0xe9de961;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            int rounds = 3;
            // Three rounds that stir hash with seed and state with rotated hash before the
            // character is used.
            do {
                int current = seed;
                hash += (hash ^ current) - (hash >>> (current & 0x1f));
                state += Integer.rotateRight(hash, state & 0x1f);
            } while (--rounds > 0);
            int step = hash - (state ^ ch);
            // Precedence gives (state & 0x201) ^ (state | step).
            state = state & 0x201 ^ (state | step);
            hash = step + ((ch | state) ^ state & 0xea);
            builder.append((char) (((Integer.rotateLeft(hash, 2) ^ state ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scrambles one int with seed. The four-way choice uses the constant shifted right by value's
     * low five bits, so it depends only on those bits. Selector 0 updates acc, 1 and 2 xor new
     * terms into mix, and 3 rebuilds hash from mix.
     */
    public int twistValue(int value) {
        int acc = seed ^ value;
        int swapped = Integer.reverseBytes(acc);
        int hash = 245230002;
        int mix = swapped ^ 0xe9de9b2;
        int shift = value & 0x1f;
        int selector = 245230002 >>> shift & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    if (selector != 3) {
                        mix = Integer.rotateRight(acc, 18) - (acc ^ value);
                    } else {
                        int masked = 0xe9de9b2 | mix;
                        hash = (masked ^ mix & 0xf3) + (mix & 0x158 ^ masked);
                    }
                } else {
                    delta = Integer.rotateLeft(acc, mix & 0x1f) + (acc ^ 0xe9de9b2);
                    mix ^= delta;
                }
            } else {
                delta = Integer.reverseBytes(value) ^ acc ^ mix >>> 18;
                mix ^= delta;
            }
        } else {
            acc += 245230002 * acc - (acc + mix) * 717;
        }
        int step = hash + ((acc + acc) * 959 + ((acc | hash) ^ acc & 0x1a9));
        int spread = mix ^ mix * step - (value + mix) * 413;
        int tail = step - (acc - acc);
        Integer.reverse(spread);
        Integer.rotateRight(acc, shift);
        // Each round assigns the same arithmetic shift of spread, so tail ends as spread shifted
        // right by acc's low five bits.
        for (int round = 0; round < 4; round++) {
            tail = spread >> (acc & 0x1f);
        }
        int folded = spread - seed - ((acc | spread) ^ acc & 0x292) ^ tail;
        // (folded & 0x77) ^ folded clears those bits of folded; the result is rotated by 1,
        // reduced by spread and xored with acc.
        return acc ^ Integer.rotateLeft(folded & 0x77 ^ (folded | folded), 1) - spread;
    }

    /**
     * Splits the reversed first 64 characters into non-empty pieces, closing a piece when bit 0 of
     * the combined registers is zero, so there can be up to 64 one-character pieces. Joining the
     * pieces gives the reversed prefix. Null or empty input gives an empty array.
     */
    public String[] splitPairs(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230750;
        int mix = reversed ^ 0xe9dec9e;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(n - 1 - index);
            int rounds = 3;
            int current;
            // Three rounds, each rebuilding hash from its previous value, mix and state; current
            // holds seed for the line after the loop.
            do {
                int step = hash ^ mix + state;
                int rotated = Integer.rotateLeft(state, seed & 0x1f);
                current = seed;
                hash = step + (rotated + (mix << (current & 0x1f)));
            } while (--rounds > 0);
            hash += (hash + mix) * 667 + (Integer.bitCount(current) ^ mix);
            // The character enters only as a left-shift amount of state, through its low five
            // bits.
            state ^= state << (ch & 0x1f);
            mix -= state + state;
            builder.append(ch);
            if (((Integer.rotateLeft(hash, 31) + mix ^ state) & 1) == 0) {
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
     * Files each of the first 32 values, as value ^ mix, under a key from 0 to 8 in an ascending
     * TreeMap. Buckets keep input order, and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketNine(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230400;
        int mix = swapped ^ 0xe9deb40;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int step = state ^ ((mix | mix) ^ mix & 0x16b);
            int current = seed;
            hash = (hash ^ (state + mix) * 305 - (hash + mix) * 713) - (((mix | current) ^ mix & 0x95) - (step + mix));
            // The wrapped difference mix - hash is compared with the element: small enough
            // rebuilds mix from step and hash, otherwise mix grows.
            if (mix - hash <= value) {
                mix = step ^ hash;
                hash += mix - mix;
            } else {
                mix += (hash ^ mix) - (mix - value);
            }
            state = ((hash | hash) ^ hash & 0x80) - (current + hash) ^ (step ^ mix) - (step ^ value);
            // Sign bit cleared before % 9, keeping keys in 0..8; -1 would give 2147483647 % 9 = 1.
            int key = ((Integer.rotateLeft(hash, 18) ^ state ^ mix) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(Integer.valueOf(value ^ mix));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in order, to one output character each in ' '..'_', updating
     * mix from the character and hash from mix and state.
     */
    public String encodeForward(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int hash = 245230286;
        int mix = reversed ^ 0xe9deace;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < n; index++) {
            char ch = input.charAt(index);
            // Each round works out to hash = hash * -949 in wrapping arithmetic, so the three
            // rounds multiply it by (-949)^3 without using the character.
            for (int round = 0; round < 3; round++) {
                hash += hash - hash - (hash + hash) * 475;
            }
            int step = hash - Integer.rotateLeft(mix, hash & 0x1f);
            int spread = (mix ^ Integer.lowestOneBit(state)) + (state - ch);
            mix = spread + (ch + spread) * 877;
            hash = step - Integer.rotateRight(mix, state & 0x1f);
            builder.append((char) (((Integer.rotateLeft(hash, 26) - mix ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Returns a running chain for the first 32 elements: each output is the xor of the packed
     * words of that element and all earlier ones. So out[i] ^ out[i - 1] recovers element i's
     * packed word. Null or empty input gives an empty array.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int hash = 245230427;
        int mix = swapped ^ 0xe9deb5b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long chain = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int current = seed;
            int step = (state & 0x359 ^ (state | current)) - (hash + value) * 63;
            int shift = value & 0x1f;
            // Arithmetic shift of mix by the element's low five bits, then its low two bits pick
            // the branch. Selector 0 rescales mix, 1 rebuilds step, 2 rebuilds mix from step, and
            // 3 sets step to twice hash times 292.
            int selector = mix >> shift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            hash += hash * hash - (current + step);
                        } else {
                            int doubled = hash + hash;
                            step = doubled * 903 - doubled * 611;
                        }
                    } else {
                        mix = (step | step) ^ step & 0x2a3;
                    }
                } else {
                    step = (step + mix) * 523 + Integer.rotateLeft(mix, shift);
                }
            } else {
                mix -= (mix + mix) * 973 - (step + mix) * 641;
            }
            int[] parts = new int[2];
            // seed is subtracted from mix for every element, whichever branch ran.
            mix -= seed;
            state = step ^ Integer.reverseBytes(hash);
            parts[0] = mix >> (hash & 0x1f);
            parts[1] = hash + state;
            // Two rounds xor both parts into hash, so hash ends as hash ^ parts[0] ^ parts[1].
            for (int round = 0; round < 2; round++) {
                hash ^= parts[round];
            }
            // High word from the rotated hash, state and mix; low word is hash as unsigned; the
            // xor folds it into the chain.
            chain ^= (long) (Integer.rotateLeft(hash, 3) ^ state ^ mix) << 32 ^ hash & 0xffffffffL;
            out[index] = chain;
        }
        return out;
    }
}
