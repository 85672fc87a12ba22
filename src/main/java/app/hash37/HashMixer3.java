/*
 * Turns ints, longs, arrays, strings, a matrix or a map into hashes, mixed arrays, count maps,
 * buckets or split strings. Every method starts from fresh local words (usually key, acc and
 * state) built from the seed field and a method-specific constant. It then steps those words
 * through xor, add, multiply, shift and rotate operations while walking its input, so each later
 * output depends on earlier elements. No method writes a field, so calls may run in any order and
 * give the same result again for the same seed and arguments. Arrays are capped at 32 elements,
 * text at 64 characters and a matrix at 16 by 16, and null counts as empty; only scrambleInt calls
 * out, to HashMixer7.
 */
package app.hash37;

import app.hash102.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer/long/string hash and mix utilities.
 * For a given seed the results are repeatable.
 */
public final class HashMixer3 {

    /**
     * Every method reads this, often again inside loops, so outputs repeat only while it keeps its
     * value; it is public and not final, so assigning it changes every later result.
     */
    public int seed = 544296;
    public final long baseKey = 420656897L;

    /**
     * Mixes one int with the seed: value xor seed seeds acc and, through its bit reversal, state;
     * three rounds fold value into state and feed acc and the round number into out. Int
     * arithmetic wraps modulo 2^32, so no input overflows or throws.
     */
    public int mixInt(int value) {
        int mixed = this.seed ^ value;
        int state = Integer.reverse(mixed) ^ 0x1912b966;
        int key = this.seed;
        int acc = mixed + (420657510 + key - (mixed + state) * 41);
        int out = 420657510 - key * state;
        for (int round = 0; round < 3; round++) {
            // & binds tighter than ^, so this is (state & 0x268) ^ (state | value), and value
            // re-enters every round.
            state = state & 0x268 ^ (state | value);
            out ^= (acc + acc) * 17 - (out ^ round);
        }
        // + binds tighter than ^, so the rotated sum is added to state before the final xor with
        // acc.
        return Integer.rotateLeft(out + ((out >> (acc & 0x1f)) + (acc - state)), 8) + state ^ acc;
    }

    /** Scales up to 32 doubles by factors derived from the seed. */
    public double[] scaleDoubles(double[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657454;
        int state = reversed ^ 0x1912b92e;
        // Null gives an empty array; longer arrays are cut to their first 32 elements, and out
        // indices line up with the input.
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Only the low 32 bits of the raw IEEE pattern are kept, and they serve only the
            // branch below, which adds an extra step when (key - bits) has its two low bits clear.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // Shifts bind tighter than ^, so acc loses the xor of acc and state, each shifted by a
            // seed- or key-derived distance in 0..31.
            int mix = acc - (acc >> (this.seed & 0x1f) ^ state >> (key & 0x1f));
            int folded = state ^ ((this.seed | key) ^ key & 0x128);
            int shift = mix & 0x1f;
            state = folded ^ Integer.rotateRight(folded, shift);
            if ((key - bits & 3) == 0) {
                mix += (state >> shift) + state * mix;
            }
            key = state * mix - Integer.rotateRight(state, this.seed & 0x1f);
            for (int round = 0; round < 4; round++) {
                // The unsigned shift treats key as nonnegative before comparing; any other value
                // only takes the xor with a shifted mix.
                if (key >>> (this.seed & 0x1f) == 22) {
                    key -= state + mix ^ Integer.rotateRight(state, key & 0x1f);
                } else {
                    key ^= mix >> (state & 0x1f);
                }
            }
            acc = mix ^ (this.seed ^ state);
            // The multiplier is seven low bits plus one, so 1..128, and the divisor |state| + 1 is
            // at least 1, so a result is at most 128 times its input. Casting before Math.abs
            // keeps Integer.MIN_VALUE positive. Example: low bits 5 give 6.0 and state -3 gives
            // 4.0, so 2.0 becomes 3.0.
            out[index] = values[index] * (((Integer.rotateLeft(acc, 18) + state ^ key) & 0x7f) + 1.0)
                    / (Math.abs((double) state) + 1.0);
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into a long. Each element enters only after its halves are xored
     * together, so 0x0000000100000002L and 0x0000000200000001L both fold to 3 and hash alike. A
     * null or empty array skips the loop and depends on the seed alone.
     */
    public long seqHash(long[] values) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 420657419;
        int state = bits ^ 0x1912b90b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            // Post-decrement runs the body twice, with rounds equal to 1 and then 0 inside it.
            while (rounds-- > 0) {
                int rotated = Integer.rotateRight(state, folded & 0x1f);
                state = rotated + ((Integer.highestOneBit(acc) ^ key) + (rotated - rounds));
            }
            // The additive and multiplicative terms group before the xors, and all of them wrap.
            state = state ^ key - key + (state + key) * 793 ^ key * key;
            int step;
            // The product may wrap, so the branch follows the signed 32-bit result.
            if (folded * state > acc) {
                state -= Integer.rotateRight(key, state & 0x1f) ^ key + state;
                step = state + state;
            } else {
                step = acc * state - (acc - state);
            }
            key += step;
            int next = acc - (Integer.rotateLeft(acc, state & 0x1f) - this.seed * state);
            acc = next ^ (key + next) * 803;
        }
        // Packs two words: the rotated mix is shifted into the high half, and acc & 0xffffffffL
        // zero-extends acc so a negative acc cannot set high bits; shift and & bind tighter than
        // ^.
        return (long) (Integer.rotateLeft(acc, 10) + state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Basic trimmed + hex-suffix key count. */
    public Map<String, Integer> countStrings(String[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657325;
        int state = reversed ^ 0x1912b8ad;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            // A null element hashes as 0 and is counted under the empty text.
            int hash = value == null ? 0 : value.hashCode();
            int mix = (acc ^ this.seed) + (Integer.reverse(key) ^ state);
            // The product wraps, so this compares its signed 32-bit value with 31.
            if ((this.seed + mix) * 533 > 31) {
                key += (mix ^ key) - ((state | state) ^ state & 0x2ba);
                state -= Integer.rotateLeft(mix, hash & 0x1f);
            } else {
                mix ^= key + key;
            }
            int folded = state + ((mix | hash) ^ mix & 0x193 ^ (Integer.reverseBytes(mix) ^ mix));
            int product = key * hash;
            int sum = mix + (product + product);
            state = folded ^ sum * key;
            acc = (sum + key) * 293 + (hash + key);
            String text = values[index];
            // The key is the trimmed text plus a hex suffix from five low bits (0..1f), so "  ab "
            // with suffix 0x1b becomes "ab1b". The suffix follows the running state, so equal
            // strings may count under different keys. Distinct strings can also share a key: "a1"
            // with suffix 0 and "a" with suffix 0x10 both give "a10".
            String entryKey = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 31) + state ^ key) & 0x1f);
            // A new key starts at 1, otherwise its count rises by one; the LinkedHashMap keeps
            // first-seen order.
            Integer previous = counts.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /** Draw up to 64 longs deterministically from a seed int. */
    public List<Long> expandLongs(int count) {
        // The count itself seeds mixed, so expandLongs(3) is not the first three entries of
        // expandLongs(5).
        int mixed = seed ^ count;
        int reversed = Integer.reverse(mixed);
        int acc = 420657620;
        int state = reversed ^ 0x1912b9d4;
        List<Long> out = new ArrayList<>();
        // Negative counts give an empty list and counts above 64 give 64 entries; count 100 yields
        // 64 values still seeded with 100.
        int steps = Math.min(64, Math.max(0, count));
        for (int index = 0; index < steps; index++) {
            // Counts down from steps - 1, so the last entry always sees remaining = 0.
            int remaining = steps - 1 - index;
            int base = mixed - (state - seed - ((acc | state) ^ acc & 0x3d5));
            int shift = state & 0x1f;
            int value = base - Integer.rotateRight(state, shift);
            // + binds tighter than &, so the two low bits of value + state pick the branch.
            switch (value + state & 3) {
                case 0:
                    acc ^= (state ^ value) + (state >> shift);
                    break;
                case 1:
                    acc += value + value - (acc - state);
                    break;
                case 2:
                    state -= (Integer.lowestOneBit(state) ^ state) + value * remaining;
                    break;
                case 3:
                    state -= acc - state;
                    break;
                default:
                    value += Integer.rotateRight(acc, shift) ^ (state ^ remaining);
                    break;
            }
            int tail;
            // value + value wraps, so the comparison uses the signed doubled value.
            if (value + value < state) {
                tail = acc ^ ((state | value) ^ state & 0x39f);
            } else {
                tail = (acc + seed) * 301;
            }
            mixed = value + (Integer.highestOneBit(state) ^ tail);
            acc = (tail + remaining) * 517 ^ mixed + tail;
            // High half from the rotated mix, low half acc zero-extended, as in the other long
            // results.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - state ^ mixed) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Collapse long[] to a deterministic long value. */
    public long foldLongs(long[] values) {
        // Folds the first 32 longs into a long; each is reduced to the xor of its halves, and acc,
        // state and key carry across elements, so order matters.
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 420657125;
        int state = bits ^ 0x1912b7e5;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 4;
            // The body sees rounds 3, 2, 1, 0; unless the wrapped test equals 1, acc takes state
            // shifted right by that count.
            while (rounds-- > 0) {
                if ((state + key) * 129 == 1) {
                    state = (this.seed + acc) * 821;
                } else {
                    acc ^= state >>> (rounds & 0x1f);
                }
            }
            // & binds tighter than ^, so this is state ^ ((state | folded) ^ (state & 0xe4)).
            int mix = state ^ ((state | folded) ^ state & 0xe4);
            int rotated = key ^ Integer.rotateLeft(mix, this.seed & 0x1f);
            state = acc >>> (mix & 0x1f);
            acc = acc + (rotated - folded) ^ state - state;
            int low;
            // seed + state wraps; the first path also changes acc, while the second rebuilds
            // rotated from acc and folded alone.
            if (this.seed + state < 15) {
                acc -= rotated - acc + (acc ^ folded);
                low = folded ^ rotated;
            } else {
                rotated = acc | folded;
                low = acc & 0x8e;
            }
            // After the second path rotated no longer holds the previous key, so the next key then
            // depends only on acc and folded.
            key = rotated ^ low;
        }
        return (long) (Integer.rotateLeft(acc, 14) - state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Combines two ints with the seed into an int; first also enters the value product, the loop
     * and the final fold, so swapping the arguments changes these terms.
     */
    public int combineInts(int first, int second) {
        int mixed = second ^ first ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 420657831;
        int state = reversed ^ 0x1912baa7;
        // Groups as mixed - (rotateRight(state, 7) + ((seed | state) ^ (state & 0x90))) + state *
        // first.
        int value = mixed - (Integer.rotateRight(state, 7) + ((seed | state) ^ state & 0x90)) + state * first;
        for (int round = 0; round < 4; round++) {
            // The comparison is signed, so while acc is negative a round takes the second path.
            if ((acc ^ round) >= 29) {
                state -= (value | first) ^ value & 0x163;
            } else {
                acc = (value | round) ^ value & 0x39b;
            }
        }
        int folded = value - ((state + acc) * 757 + (first + acc) * 381);
        int result = Integer.rotateLeft(state, folded & 0x1f) ^ folded;
        // The two low bits of the rotated state choose the branch; 2 and 3 both reach default.
        switch (Integer.rotateLeft(state, seed & 0x1f) & 3) {
            case 0:
                state -= state * acc;
                break;
            case 1:
                acc += Integer.rotateLeft(state, state & 0x1f) - Integer.rotateRight(state, acc & 0x1f);
                break;
            default:
                acc -= (result + result) * 335;
                break;
        }
        // - binds tighter than ^, so this is result xor (rotated acc minus state).
        return result ^ Integer.rotateLeft(acc, 13) - state;
    }

    /**
     * Maps the first 32 ints to as many ints; key and state carry forward, so each output depends
     * on every earlier input as well as its own.
     */
    public int[] mixIntArray(int[] values) {
        int key = this.seed;
        int state = Integer.reverse(key) ^ 0x1912b9c0;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rotated = state - Integer.rotateRight(state, state & 0x1f);
            int mix;
            // The sum wraps, so the branch follows its signed value.
            if (420657600 + rotated >= 17) {
                mix = rotated - (rotated + key);
            } else {
                mix = rotated + (key * 420657600 ^ key);
            }
            // The input enters only through value | mix, so any input bits already set in mix
            // leave this step unchanged.
            int folded = mix + key ^ ((value | mix) ^ mix & 0x1de);
            state = folded - ((folded << (key & 0x1f)) + 420657600);
            int next = key - (0x1912b9c0 ^ key ^ state);
            // This equals next * (1 - seed) modulo 2^32; with seed 1, key would become 0.
            key = next - this.seed * next;
            out[index] = Integer.rotateLeft(420657600, 11) ^ key ^ state;
        }
        return out;
    }

    /**
     * Chains the first 32 longs into a long; each is folded by xoring its halves and reaches the
     * result only through acc * folded in the two rounds.
     */
    public long chainLongs(long[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657784;
        int state = reversed ^ 0x1912ba78;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            int folded = (int) (value ^ value >>> 32);
            // Doubling is a left shift by one, so state's top bit is dropped on every element.
            state += state;
            int mix = key ^ (state ^ state);
            // An arithmetic shift by the seed's low bits is xored with an unsigned shift by mix's
            // low bits, both in 0..31.
            key = mix + (state >> (this.seed & 0x1f) ^ state >>> (mix & 0x1f));
            for (int round = 0; round < 2; round++) {
                acc += this.seed * state - acc * folded;
                state -= Integer.rotateLeft(key, round & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(acc, 12) - state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /** Groups up to 32 ints, read from the end, into four buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int bits = Integer.bitCount(seed);
        int acc = 420657529;
        int state = bits ^ 0x1912b979;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            // Reads backward from the last counted element: a 40-element array has count 32, so it
            // reads values[31] down to values[0] and skips 32..39.
            int value = values[count - 1 - index];
            int product = acc * value;
            int mix = (state & 0x289 ^ (seed | state)) + (Integer.reverseBytes(value) ^ acc);
            int folded = mix - ((mix << (acc & 0x1f)) + (product + product) * 589);
            for (int round = 0; round < 3; round++) {
                // At round 0 the test is 0 >= 0, so the first round always multiplies value into
                // acc; later rounds follow the wrapped sign of acc * round.
                if (acc * round >= round) {
                    acc ^= acc * value;
                } else {
                    product -= acc ^ folded;
                }
            }
            state = folded - seed * folded;
            acc += acc ^ value;
            // Masking clears the sign so % 4 yields 0..3; without it a negative operand would give
            // a remainder such as -3.
            int bucket = ((product ^ Integer.rotateLeft(acc, 5) + state) & 0x7fffffff) % 4;
            // Buckets are made on first use, so only indices that occurred appear, in first-seen
            // order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Entries are value ^ state, not the original inputs.
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    /**
     * Mixes the arguments into tail, acc and rotated, takes the greatest common divisor of two
     * derived positive longs, and xors it with those words.
     */
    public long gcdHash(int first, int second) {
        int[] shifts = new int[3];
        int mixed = first ^ second ^ seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1912ba10;
        shifts[0] = mixed ^ mixed;
        shifts[1] = mixed - seed;
        shifts[2] = state >>> (state & 0x1f);
        // Rotates state by each shift's five low bits in turn.
        for (int index = 0; index < 3; index++) {
            state = Integer.rotateLeft(state, shifts[index] & 0x1f);
        }
        // + binds tighter than ^, so the constant is xored with 420657680 + mixed.
        int acc = 0x1912ba10 ^ 420657680 + mixed;
        int mix = state - (state + first) * 49;
        int rotated = mix ^ Integer.rotateLeft(mix, seed & 0x1f);
        int doubled = (mixed + mixed) * 459 ^ acc - acc;
        int rounds = 1;
        // Runs once with rounds already 0, so doubled is rotated by zero and added to itself.
        while (rounds-- > 0) {
            rotated = (acc | acc) ^ acc & 0x138;
            doubled += Integer.rotateLeft(doubled, rounds & 0x1f);
        }
        int tail = doubled ^ (Integer.rotateLeft(rotated, rotated & 0x1f) ^ (rotated + acc) * 469);
        // Widening before Math.abs avoids int overflow at Integer.MIN_VALUE, giving 2147483648.
        // Adding 0..255 and then 1 keeps both operands between 1 and 2^31 + 256, so right starts
        // nonzero and % never divides by zero.
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (right != 0L) {
            // Example: left 12, right 18 steps to (18, 12), (12, 6), (6, 0), leaving gcd 6 in
            // left; remainders strictly fall, so the loop ends.
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The int on the right is sign-extended before the xor, so a negative mix flips all high
        // 32 bits of the gcd.
        return left ^ (tail ^ Integer.rotateLeft(acc, 15) ^ rotated);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long; null rows are skipped, and acc carries
     * across rows, so row order matters.
     */
    public long hashMatrix(int[][] rows) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420656988;
        int state = reversed ^ 0x1912b75c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int columns = Math.min(cells.length, 16);
                for (int column = 0; column < columns; column++) {
                    // Reads right to left within the counted columns: a 20-cell row reads indices
                    // 15 down to 0 and ignores 16..19.
                    int value = rows[row][columns - 1 - column];
                    int rounds = 3;
                    // Runs three times; the cell supplies only a shift distance, so cells 1 and 33
                    // hash alike.
                    do {
                        state ^= (Integer.reverse(key) ^ acc) + (state << (value & 0x1f));
                        acc ^= state + acc;
                    } while (--rounds > 0);
                    Integer.reverse(value);
                    // state is rebuilt from acc after every cell, so earlier state survives only
                    // through acc.
                    state = acc + acc;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 15) + state ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes the arguments into folded and tail, then xors the gcd of two adjusted magnitudes with
     * that mix.
     */
    public long euclidHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 420657380;
        int state = reversed ^ 0x1912b8e4;
        int mix = state - (mixed + state);
        for (int round = 0; round < 3; round++) {
            // When this test holds, only acc changes and mix stays the same, so the test holds in
            // every later round too.
            if (Integer.rotateLeft(mix, seed & 0x1f) != 29) {
                acc -= Integer.rotateRight(acc, acc & 0x1f);
            } else {
                mix ^= Integer.highestOneBit(mix) ^ acc;
            }
        }
        // Groups as acc ^ (rotateLeft(acc, acc & 0x1f) + ((mix & 0x30a) ^ (seed | mix))).
        int folded = acc ^ Integer.rotateLeft(acc, acc & 0x1f) + (mix & 0x30a ^ (seed | mix));
        int tail = (folded | folded) ^ folded & 0x3c1;
        // Both operands get a low byte plus 1 added to an absolute value, so both start positive,
        // as worked out in gcdHash.
        long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // + binds tighter than ^, and the int is sign-extended before it meets the gcd.
        return left ^ (mixed ^ Integer.rotateLeft(folded, 2) + tail);
    }

    /**
     * Mixes the arguments into acc, folded and tail, then xors the gcd of two adjusted magnitudes
     * with them.
     */
    public long modHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = Integer.reverse(mixed) ^ 0x1912b7bf;
        int mix = mixed - (Integer.rotateRight(state, first & 0x1f) ^ ((mixed | mixed) ^ mixed & 0x33));
        int acc = 420657087 + ((Integer.bitCount(mix) ^ state) + (state - first));
        int rounds = 4;
        while (rounds-- > 0) {
            // The body sees rounds 3, 2, 1, 0; at 0 the shift is zero, the comparison is false,
            // and the last pass always sets mix to acc.
            if (state >>> (rounds & 0x1f) > state) {
                state ^= state >> (mix & 0x1f);
            } else {
                mix = acc + rounds;
            }
        }
        int folded = state + (mix ^ first);
        // Adds mix, 963 times the doubled fold, and folded shifted left by mix's five low bits.
        int tail = mix + ((folded + folded) * 963 + (folded << (mix & 0x1f)));
        long left = Math.abs((long) first) + (tail & 0xff) + 1L;
        long right = Math.abs((long) second) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // The xor of tail, rotated acc and folded is sign-extended before meeting the gcd.
        return left ^ (tail ^ Integer.rotateLeft(acc, 16) ^ folded);
    }

    /** Counts trimmed strings under a hex-suffixed key. */
    public Map<String, Integer> tallyStrings(String[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657359;
        int state = reversed ^ 0x1912b8cf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            // These rounds ignore the string, so key and acc advance the same way for every
            // element until hash enters below.
            for (int round = 0; round < 4; round++) {
                key -= Integer.highestOneBit(this.seed) ^ key;
                acc = (acc + this.seed) * 239 ^ state - key;
            }
            acc = acc - ((state ^ hash) - (state + acc) * 719) - key * hash;
            // Rotates key by the hash's five low bits and compares the result signed with the full
            // hash.
            if (Integer.rotateLeft(key, hash & 0x1f) < hash) {
                state ^= Integer.rotateRight(state, acc & 0x1f) ^ ((acc | acc) ^ acc & 0x2f6);
                acc += state + this.seed + (Integer.lowestOneBit(this.seed) ^ acc);
            } else {
                key *= acc;
            }
            key ^= key * state ^ key + key;
            String text = values[index];
            String entryKey = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 6) ^ key ^ state) & 0x1f);
            Integer previous = counts.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending one after a character
     * whenever the mixed word has both bits of mask 6 clear. Joining the pieces gives those
     * characters back; null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 420657131;
        int state = bits ^ 0x1912b7eb;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int rounds = 4;
            while (rounds-- > 0) {
                // Unless reverseBytes(key) ^ key equals the pass number, key is rebuilt from acc
                // shifted by state, dropping its old value.
                if ((Integer.reverseBytes(key) ^ key) != rounds) {
                    key = acc << (state & 0x1f);
                } else {
                    state += Integer.reverse(key) ^ state;
                }
            }
            int mix = state + (acc >>> (this.seed & 0x1f) ^ Integer.rotateLeft(state, key & 0x1f));
            state = mix ^ ((mix + mix) * 417 ^ ((key | this.seed) ^ key & 0x51));
            // The character enters only as the shift distance c & 0x1f, so 'A' (65) and 'a' (97)
            // both give 1 and produce the same cut points.
            key ^= (acc << (c & 0x1f)) + this.seed * key;
            for (int round = 0; round < 4; round++) {
                if (((this.seed | key) ^ key & 0x9f) == acc) {
                    acc += acc >>> (key & 0x1f);
                } else {
                    key += (key >>> (state & 0x1f)) + (key - acc);
                }
            }
            buffer.append(c);
            // The test comes after appending, so every piece holds at least one character and no
            // empty string is emitted.
            if (((Integer.rotateLeft(acc, 30) ^ key ^ state) & 6) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        // Flushes the unfinished piece so no character is lost.
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Produce cumulative per-index long deltas. */
    public long[] deltaLongs(int[] values) {
        int key = this.seed;
        int state = 0x1912b93f ^ Integer.reverse(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        // Each element subtracts its packed word from running with long wraparound, so out[i] -
        // out[i-1] is minus that word.
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = key - (Integer.highestOneBit(key) ^ key);
            state -= Integer.rotateLeft(mix, state & 0x1f);
            // The input enters only here; later steps see it through scaled and folded.
            int scaled = (value + state) * 77;
            key = mix - (mix - this.seed - (mix + state) * 957);
            int folded = Integer.lowestOneBit(scaled) ^ key ^ (scaled + state) * 153;
            // The two low bits of the byte-reversed seed xored with folded pick the branch.
            switch ((Integer.reverseBytes(this.seed) ^ folded) & 3) {
                case 0:
                    state += folded - key ^ folded - folded;
                    break;
                case 1:
                    key -= Integer.rotateRight(key, folded & 0x1f) - (key - key);
                    break;
                case 2:
                    key += (Integer.reverse(state) ^ key) + (folded - key);
                    break;
                default:
                    key += state ^ state;
                    break;
            }
            int rounds = 4;
            // Four passes, each subtracting either a rotated key mix or key shifted unsigned,
            // chosen by a signed comparison of folded with its rotation.
            do {
                state -= Integer.rotateRight(folded, folded & 0x1f) <= folded
                        ? Integer.rotateRight(key, this.seed & 0x1f) ^ ((this.seed | folded) ^ folded & 0x35f)
                        : key >>> (key & 0x1f);
            } while (--rounds > 0);
            running -= (long) (Integer.rotateLeft(folded, 9) ^ key ^ state) << 32 ^ folded & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    public long[] accumulateLongs(int[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657198;
        int state = reversed ^ 0x1912b82e;
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long running = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state += (this.seed | key) ^ key & 0x149;
            int sum = state + acc;
            key = (key ^ (sum * 433 ^ key + state)) + (state - state);
            // The input enters only here, as a rotation distance, so [1] and [33] produce
            // identical outputs.
            switch (Integer.rotateLeft(key, value & 0x1f) & 3) {
                case 0:
                    key -= acc - this.seed;
                    break;
                case 1:
                    key += Integer.bitCount(this.seed) ^ key ^ ((state | this.seed) ^ state & 0x31);
                    break;
                case 2:
                    state ^= ((acc | state) ^ acc & 0x367) - ((this.seed | acc) ^ acc & 0x2e2);
                    break;
                case 3:
                    acc += sum * 905;
                    break;
                default:
                    state ^= key ^ acc;
                    break;
            }
            // Same running subtraction as deltaLongs, so consecutive outputs differ by minus each
            // packed word.
            running -= (long) (Integer.rotateLeft(acc, 18) - state ^ key) << 32 ^ acc & 0xffffffffL;
            out[index] = running;
        }
        return out;
    }

    /** Another deterministic string count variant. */
    public Map<String, Integer> countTokens(String[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 420657866;
        int state = reversed ^ 0x1912baca;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            int rounds = 3;
            // Three passes that ignore the string.
            do {
                acc = acc - (key - acc) - (((this.seed | key) ^ key & 0x1b5) - (Integer.reverse(key) ^ key));
            } while (--rounds > 0);
            int scaled = (state + key) * 741;
            int mix = acc - (scaled - this.seed ^ key >>> (this.seed & 0x1f));
            int folded = (mix ^ mix) + (Integer.lowestOneBit(mix) ^ scaled);
            acc = folded * scaled + folded;
            // The hash enters only here, as a shift distance, so the suffix depends on the string
            // only through its hash's five low bits.
            state = scaled + (scaled >> (hash & 0x1f));
            key -= (acc >>> (acc & 0x1f)) + state * key;
            String text = values[index];
            String entryKey = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 20) + state ^ key) & 0x1f);
            Integer previous = counts.get(entryKey);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /** variant of string counting using hashCode directly. */
    public Map<String, Integer> countStringsAlt(String[] values) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 420657343;
        int state = reversed ^ 0x1912b8bf;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String value = values[index];
            int hash = value == null ? 0 : value.hashCode();
            // state and key advance from acc before the string is used.
            state += acc ^ key;
            key += Integer.highestOneBit(state) ^ acc;
            for (int round = 0; round < 4; round++) {
                acc ^= key - state;
                key -= acc - this.seed;
            }
            int shifted = (key >> (hash & 0x1f)) - (state ^ state);
            // Preset to 1, then replaced below when the key already has a count.
            int total = 1;
            int mix;
            // The two low bits of the seed's bit count xored with key pick the branch; 2 and 3
            // both reach default.
            switch ((Integer.bitCount(this.seed) ^ key) & 3) {
                case 0:
                    mix = shifted ^ this.seed + shifted;
                    break;
                case 1:
                    mix = shifted - (state * shifted + (shifted >> (key & 0x1f)));
                    break;
                default:
                    mix = state - key;
                    break;
            }
            // & binds tighter than ^, so this is (mix & 0x39b) ^ (mix | key) ^ (hash * key).
            int folded = mix & 0x39b ^ (mix | key) ^ hash * key;
            acc = folded - key * folded;
            String text = values[index];
            String entryKey = (text == null ? "" : text.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) - state ^ key) & 0x1f);
            Integer previous = counts.get(entryKey);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(entryKey, total);
        }
        return counts;
    }

    /** Draw up to 64 longs from a count, using a second mixing scheme. */
    public List<Long> generateLongs(int count) {
        // The count seeds mixed, so outputs depend on the requested length.
        int mixed = seed ^ count;
        int reversed = Integer.reverseBytes(mixed);
        int acc = 420657143;
        int state = reversed ^ 0x1912b7f7;
        List<Long> out = new ArrayList<>();
        // Clamped to 0..64, as in expandLongs.
        int steps = Math.min(64, Math.max(0, count));
        for (int index = 0; index < steps; index++) {
            int remaining = steps - 1 - index;
            int mix = (state ^ acc) - (Integer.highestOneBit(seed) ^ mixed);
            int doubled = mix + mix;
            acc = mix - ((Integer.lowestOneBit(remaining) ^ mixed) + (doubled - seed));
            for (int round = 0; round < 3; round++) {
                acc ^= doubled - remaining;
                // Adds mixed to its own rotation; when the seed's low five bits are 0 the rotation
                // is the identity and mixed doubles, three times per entry.
                mixed += Integer.rotateLeft(mixed, seed & 0x1f);
            }
            state = doubled + ((seed + doubled) * 555 - (mixed ^ doubled));
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return out;
    }

    /** Splits up to 64 characters, read from the end, into pieces. */
    public List<String> splitWords(String text) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657513;
        int state = reversed ^ 0x1912b969;
        if (text == null) {
            text = "";
        }
        // The first 64 characters are taken before reversing, so a 100-character text is read from
        // index 63 down to 0.
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Example: "abc" read as 'c', 'b', 'a' with one cut after 'c' gives ["c", "ba"];
            // joined, the pieces are the reversed prefix.
            char c = text.charAt(length - 1 - index);
            // Groups as key ^ ((reverse(acc) ^ key) + key * c), so the whole character value
            // scales key.
            int mix = key ^ (Integer.reverse(acc) ^ key) + key * c;
            state ^= ((this.seed | state) ^ state & 0x2de) - (state - mix);
            for (int round = 0; round < 4; round++) {
                if ((mix ^ state) > state) {
                    state ^= acc + state;
                } else {
                    acc ^= state * acc;
                }
            }
            int folded = mix ^ acc;
            key = mix + (folded - folded);
            for (int round = 0; round < 2; round++) {
                if (((acc | state) ^ acc & 0x1fe) <= acc) {
                    key = key + c - (key & 0x129 ^ (key | state));
                } else {
                    state += state + round ^ state * state;
                }
            }
            buffer.append(c);
            // A piece ends when both bits of mask 5 are clear.
            if (((Integer.rotateLeft(acc, 20) ^ key ^ state) & 5) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    /**
     * Mixes the arguments through two loops into acc, high and tail, then xors the gcd of two
     * adjusted magnitudes with them.
     */
    public long hashPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int state = 0x1912b942 ^ Integer.reverse(mixed);
        for (int round = 0; round < 4; round++) {
            if (Integer.rotateRight(mixed, 2) == state) {
                state -= mixed - mixed + ((mixed | first) ^ mixed & 0x2ca);
            } else {
                mixed ^= state - round;
            }
        }
        int acc = mixed + (mixed + mixed) * 731;
        // Keeps first's highest set bit, xored with acc.
        int high = Integer.highestOneBit(first) ^ acc;
        int tail = state & 0x30c ^ (state | high) ^ ((state | acc) ^ state & 0x1e);
        for (int round = 0; round < 3; round++) {
            if (((acc | high) ^ acc & 0x32e) < high) {
                tail -= ((seed | high) ^ high & 0x241) - (acc ^ first);
            } else {
                acc -= acc * high;
            }
        }
        // The same bounds as gcdHash keep both operands positive before the loop.
        long left = Math.abs((long) first) + (acc & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        return left ^ (acc ^ Integer.rotateLeft(high, 14) ^ tail);
    }

    public int scrambleInt(int value) {
        // A new HashMixer7 is built on every call, and everything after works on its mixOnce
        // output; base enters the final xor once more.
        int base = new HashMixer7().mixOnce(value);
        int mixed = this.seed ^ base;
        int bits = Integer.bitCount(mixed);
        int acc = 420657454;
        int state = bits ^ 0x1912b92e;
        int mix = mixed - (state * 420657454 + ((state | 0x1912b92e) ^ state & 0x202));
        int rounds = 3;
        while (rounds-- > 0) {
            // Unless the rotated acc equals 2, acc becomes state rotated by acc's low bits; state
            // changes only on the other path.
            if (Integer.rotateRight(acc, this.seed & 0x1f) != 2) {
                acc = Integer.rotateLeft(state, acc & 0x1f);
            } else {
                state -= ((acc | acc) ^ acc & 0x229) + (mix << (rounds & 0x1f));
            }
        }
        int key = this.seed;
        int folded = acc ^ state - key;
        int result = folded ^ (Integer.highestOneBit(key) ^ folded ^ (folded ^ state));
        // Groups as state ^ (((state | seed) ^ (state & 0x32c)) - rotateRight(mix, seed & 0x1f)).
        int tail = state ^ ((state | this.seed) ^ state & 0x32c) - Integer.rotateRight(mix, this.seed & 0x1f);
        Integer.reverse(mix);
        for (int round = 0; round < 3; round++) {
            mix ^= (result | mix) ^ result & 0xb9;
        }
        // Arithmetic binds before ^: (rotateLeft(result, 27) - tail) ^ (mix - (base ^ result)).
        return Integer.rotateLeft(result, 27) - tail ^ mix - (base ^ result);
    }

    /** Mixes up to 32 ints, then sorts them; descending when requested. */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int key = this.seed;
        int reversed = Integer.reverse(key);
        int acc = 420657619;
        int state = reversed ^ 0x1912b9d3;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            // A fresh three-word array per element; the input enters through parts[2] and again
            // below.
            int[] parts = new int[3];
            int value = values[index];
            parts[0] = acc >> (key & 0x1f);
            parts[1] = key ^ key;
            parts[2] = (state | value) ^ state & 0x29e;
            for (int part = 0; part < 3; part++) {
                // Each part is byte-reversed and mixed into state in turn.
                state += key * state ^ (Integer.reverseBytes(parts[part]) ^ state);
            }
            Integer.reverseBytes(value);
            acc = state + value;
            int mix = key - Integer.rotateLeft(state, acc & 0x1f);
            int folded = mix - (Integer.bitCount(this.seed) ^ mix ^ acc + this.seed);
            switch ((state ^ state) & 3) {
                case 0:
                    key = value * acc;
                    break;
                case 1:
                    key = folded - (state + folded);
                    break;
                default:
                    key = Integer.rotateLeft(state, value & 0x1f);
                    break;
            }
            // Outputs are stored in input order before sorting.
            out[index] = Integer.rotateLeft(acc, 10) - state ^ key;
        }
        // insertion sort
        for (int index = 1; index < count; index++) {
            int current = out[index];
            int position;
            // Strict comparisons move only larger (ascending) or smaller (descending) entries, so
            // equal values keep their order. Example ascending [3, 1, 2]: 1 shifts 3 right to give
            // [1, 3, 2], then 2 shifts 3 to give [1, 2, 3].
            for (position = index - 1;
                    position >= 0 && (descending ? out[position] < current : out[position] > current);
                    position--) {
                out[position + 1] = out[position];
            }
            // position + 1 is the gap left by the shifts, or index itself when nothing moved.
            out[position + 1] = current;
        }
        return out;
    }

    public long rollingHash(int first, int second) {
        // Reaches the gcd through one straight chain of steps, with no loops before it.
        int mixed = first ^ second ^ this.seed;
        int state = Integer.reverseBytes(mixed) ^ 0x1912b78b;
        int key = this.seed;
        // Groups as mixed ^ ((420657035 * key) - (mixed + 420657035) * 43).
        int acc = mixed ^ 420657035 * key - (mixed + 420657035) * 43;
        int mix = state ^ ((0x1912b78b | state) ^ 0x203);
        int rotated = mix ^ Integer.rotateRight(mix, key & 0x1f) + ((acc | mix) ^ acc & 0x378);
        int low = acc - (564054035 - (Integer.lowestOneBit(acc) ^ 0x1912b78b));
        int high = 420657035 + (Integer.highestOneBit(rotated) ^ low);
        // Operands are adjusted as in gcdHash, so both start positive.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (high & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (right != 0L) {
            long remainder = left % right;
            left = right;
            right = remainder;
        }
        // + binds before ^, and the int is sign-extended before meeting the gcd.
        return left ^ (low ^ Integer.rotateLeft(high, 29) + rotated);
    }

    public Map<String, String> prefixMap(Map<String, String> source, String prefix) {
        // Builds a new insertion-ordered map and leaves source untouched; keys become prefix +
        // String.valueOf(key) + hex suffix, and values become String.valueOf of the originals, so
        // nulls turn into "null".
        int bits = Integer.bitCount(seed);
        int acc = 420657117;
        int state = bits ^ 0x1912b7dd;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives a new empty map.
        if (source == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // The name never enters the mixing, so the suffix sequence depends only on seed and
            // position: any two maps of equal size get the same suffixes in order.
            String name = String.valueOf(entry.getKey());
            int mix = state - ((acc | acc) ^ acc & 0xa0);
            int high = Integer.highestOneBit(acc) ^ acc;
            int rounds = 2;
            do {
                if ((Integer.reverse(mix) ^ acc) > mix) {
                    mix ^= (acc | acc) ^ acc & 0x3cc;
                } else {
                    acc -= (mix | rounds) ^ mix & 0x2d6;
                }
            } while (--rounds > 0);
            int folded = mix ^ acc ^ acc - seed;
            state = folded + ((folded + high) * 111 - (folded ^ folded));
            acc ^= state << (high & 0x1f);
            // toHexString prints the int unsigned in 1 to 8 lowercase digits: prefix "p_", key
            // "id", suffix 255 gives "p_idff". When two entries produce the same key, the later
            // value wins.
            out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) - state ^ high),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    public int foldInt(int value) {
        // Mixes one int: value xor seed and its bit count seed the words, and value re-enters in
        // the loop, the result and the tail.
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed);
        int acc = 420657412;
        int state = bits ^ 0x1912b904;
        int shift = value & 0x1f;
        int mix = state - (Integer.rotateLeft(state, shift) + (state ^ state));
        int rounds = 4;
        do {
            // The shifted mixed and mix are compared signed, which chooses whether value scales
            // the subtraction.
            if (mixed << (acc & 0x1f) < mix) {
                acc -= mix * value;
            } else {
                acc -= mix;
            }
        } while (--rounds > 0);
        int result = mixed + ((acc << (acc & 0x1f)) - (value ^ acc));
        int tail = Integer.lowestOneBit(acc) ^ acc ^ mix + value + (mix << shift);
        // Groups as (result - ((result << s) ^ (result + result))) ^ (rotateLeft(acc, 11) + tail).
        return result - (result << (seed & 0x1f) ^ result + result) ^ Integer.rotateLeft(acc, 11) + tail;
    }

    public String[] splitTokens(String text) {
        // The character enters whole through key - c and again as a shift distance; a piece ends
        // when all bits of mask 7 are clear.
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 420657398;
        int state = bits ^ 0x1912b8f6;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int diff = key - c;
            key = diff + (acc << (diff & 0x1f));
            acc = acc - ((key | state) ^ key & 0x207) + (Integer.reverseBytes(key) ^ key ^ key << (c & 0x1f));
            switch (acc + acc & 3) {
                case 0:
                    key ^= acc >>> (state & 0x1f) ^ acc >>> (acc & 0x1f);
                    break;
                case 1:
                    state ^= (acc + this.seed) * 241 - Integer.rotateLeft(state, this.seed & 0x1f);
                    break;
                case 2:
                    state ^= key << (key & 0x1f);
                    break;
                case 3:
                    key += acc >> (acc & 0x1f) ^ this.seed * state;
                    break;
                default:
                    acc += acc ^ acc;
                    break;
            }
            buffer.append(c);
            if (((Integer.rotateLeft(acc, 13) ^ key ^ state) & 7) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /** Groups up to 32 ints into fourteen buckets. */
    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        // The value is only stored, xored with state, and never feeds the mixing, so every array
        // of a given length fills the same buckets in the same order.
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657545;
        int state = reversed ^ 0x1912b989;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int mix = acc + key * acc;
            key = mix * mix - (key >> (key & 0x1f));
            acc = ((key | state) ^ key & 0x2c5) + (key + state) * 491;
            int rounds = 2;
            do {
                if (Integer.rotateLeft(state, this.seed & 0x1f) != state) {
                    acc = state + state;
                } else {
                    key ^= acc * state ^ acc << (acc & 0x1f);
                }
            } while (--rounds > 0);
            if (acc >>> (key & 0x1f) >= state) {
                key = (key ^ Integer.rotateLeft(acc, acc & 0x1f)) - (acc + state) * 863;
            } else {
                state += (state + state) * 637;
            }
            state -= Integer.rotateRight(state, state & 0x1f);
            // Masking then % 14 yields bucket indices 0..13.
            int bucket = ((Integer.rotateLeft(acc, 24) + state ^ key) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Entries are value ^ state, not the inputs.
            list.add(Integer.valueOf(value ^ state));
        }
        return buckets;
    }

    public int[] transformInts(int[] values) {
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657284;
        int state = reversed ^ 0x1912b884;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // When the seed's low five bits are 0 the rotation leaves key unchanged.
            key = Integer.rotateLeft(key, this.seed & 0x1f);
            int doubled = key | key;
            // The input enters state here as (state - ((key - value) ^ ((key & 0x1de) ^ doubled)))
            // ^ lowestOneBit(seed).
            state = state - (key - value ^ (key & 0x1de ^ doubled)) ^ Integer.lowestOneBit(this.seed);
            acc -= Integer.lowestOneBit(this.seed) ^ acc ^ this.seed + key;
            Integer.highestOneBit(key);
            Integer.bitCount(value);
            for (int round = 0; round < 4; round++) {
                // Four passes add acc squared to state xored with acc's lowest bit.
                state ^= (Integer.lowestOneBit(acc) ^ state) + acc * acc;
            }
            if (state - state <= 29) {
                state = state ^ (this.seed ^ acc) - (key & 0x2df ^ doubled) ^ (key ^ acc);
            } else {
                key ^= (value + acc) * 155;
            }
            // Each output mixes the rotated acc, key and state, all of which carry to the next
            // element.
            out[index] = Integer.rotateLeft(acc, 28) ^ key ^ state;
        }
        return out;
    }

    public String[] splitChunkWords(String text) {
        // Splits the first 64 characters, ending a piece when bit 2 of the mixed word is clear;
        // the character enters only as a shift distance.
        int key = this.seed;
        int reversed = Integer.reverseBytes(key);
        int acc = 420657089;
        int state = reversed ^ 0x1912b7c1;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            state -= Integer.rotateRight(acc, state & 0x1f);
            int rounds = 1;
            // Runs once with rounds already 0, so the test is whether key * state is nonzero.
            while (rounds-- > 0) {
                if (key * state != rounds) {
                    state ^= this.seed;
                } else {
                    acc -= (Integer.reverseBytes(key) ^ acc) - (state ^ rounds);
                }
            }
            // The product wraps, so this compares its signed value with 20.
            if ((key + this.seed) * 469 == 20) {
                key += this.seed;
            } else {
                state += key + this.seed - (state >>> (this.seed & 0x1f));
            }
            key = key - Integer.rotateRight(state, acc & 0x1f) + (acc << (c & 0x1f));
            acc = this.seed + state - ((acc ^ acc * this.seed) >>> (key & 0x1f));
            buffer.append(c);
            if (((Integer.rotateLeft(acc, 1) - state ^ key) & 4) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Splits up to 64 characters, read from the end, into pieces. */
    public List<String> splitWordsAlt(String text) {
        // state never changes in the loop and mix restarts from the same constant for each
        // character, so a cut depends only on the seed and the character's five low bits. With a
        // fixed seed every 'e' (and 'E', which shares those bits) either always ends a piece or
        // never does.
        int state = Integer.reverseBytes(seed) ^ 0x1912b9c8;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Reads the 64-character prefix backward, as splitWords does.
            char c = text.charAt(length - 1 - index);
            int mix = 841315216;
            for (int round = 0; round < 3; round++) {
                // Compares the shifted mix with mix as signed ints.
                if (mix << (state & 0x1f) > mix) {
                    int shift = c & 0x1f;
                    mix = Integer.rotateRight(420657608, shift) - Integer.rotateRight(state, shift);
                } else {
                    mix += (Integer.reverseBytes(state) ^ 0x1912b9c8) + (420657608 + mix);
                }
            }
            int tail = mix - Integer.rotateRight(state, c & 0x1f);
            buffer.append(c);
            if (((Integer.rotateLeft(420657608, 19) + state ^ tail) & 1) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts;
    }

    public int mixOnce(int value) {
        // Mixes one int: the bit count of value xor seed picks a rotation of a constant, and acc,
        // folded and scaled combine into the result.
        int mixed = seed ^ value;
        int state = Integer.bitCount(mixed) ^ 0x1912ba38;
        int rotated = Integer.rotateRight(420657720, state & 0x1f);
        int acc = value * mixed ^ state - rotated ^ mixed;
        int folded = state ^ rotated ^ state;
        int scaled = (rotated + acc) * 733;
        for (int round = 0; round < 3; round++) {
            acc = folded - scaled;
        }
        return acc ^ Integer.rotateLeft(scaled - (Integer.bitCount(seed) ^ acc), 27) - folded;
    }

    public String[] splitLines(String text) {
        // No character enters the mixing, so cut positions depend only on seed and offset: every
        // text of the same length splits at the same places.
        int key = this.seed;
        int bits = Integer.bitCount(key);
        int acc = 420657195;
        int state = bits ^ 0x1912b82b;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char c = text.charAt(index);
            int mix = key - Integer.rotateLeft(key, acc & 0x1f);
            for (int round = 0; round < 1; round++) {
                acc = (acc + mix) * 207 + (Integer.highestOneBit(state) ^ mix);
                state -= (Integer.lowestOneBit(mix) ^ state) + (this.seed ^ mix);
            }
            state = state - mix ^ this.seed + state;
            key = mix ^ mix + state + mix * acc;
            int rounds = 3;
            do {
                // The product wraps, so this compares its signed value with the pass counter.
                if ((acc + this.seed) * 581 <= rounds) {
                    acc -= Integer.rotateLeft(key, this.seed & 0x1f) ^ (state ^ acc);
                } else {
                    key -= (acc | acc) ^ acc & 0x1d1;
                }
            } while (--rounds > 0);
            buffer.append(c);
            // A piece ends when both bits of mask 3 are clear.
            if (((Integer.rotateLeft(acc, 3) - state ^ key) & 3) == 0) {
                parts.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }
        if (buffer.length() > 0) {
            parts.add(buffer.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
