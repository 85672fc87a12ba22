/*
 * Provides a family of deterministic mixing routines that turn ints, longs, doubles, strings, byte
 * arrays and small int matrices into hashed scalars, arrays, maps, lists and sorted orders, all
 * driven by the mutable seed field. Each public method is self-contained: it seeds a few local int
 * variables (usually acc, state and mix) from the seed and a constant, then pushes each input
 * element through shifts, rotations, wrapping multiplications and branches. Its output comes from
 * a final combination of those variables. No method writes back into the object, so a result
 * depends only on the arguments and the seed read during the call, and methods may be called in
 * any order. Oversized inputs are cut to fixed caps and null inputs are treated as empty rather
 * than rejected.
 */
package app.hash7;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.hash114.IntScrambler;

/**
 * Seeded integer mixing routines. Every routine caps its input (32 elements, 16 per matrix dimension,
 * 64 characters) and derives its output from the current seed.
 */
public final class IntMixHasher {
    /**
     * Public and mutable; every routine reads it at call time, so changing it changes all later
     * outputs. Several routines reread this.seed inside their loops, so a write from another
     * thread during a call can be seen partway through one computation.
     */
    public int seed = 513774;
    public final long salt;

    public IntMixHasher() {
        salt = 233778637L;
    }

    /**
     * Hashes one int with the seed. The do-while body runs four times, since the test is --rounds
     * > 0 starting from 4. Each pass folds the lowest set bit of value (0 when value is 0) and the
     * current mix into state, then updates mix from state and the seed.
     */
    public int mixInt(int value) {
        int mix = this.seed ^ value;
        int state = Integer.reverseBytes(mix) ^ 0xdef2e3d;
        int rounds = 4;
        int current;
        do {
            state ^= Integer.lowestOneBit(value) ^ mix;
            int rotated = Integer.reverse(233778749) ^ state;
            current = this.seed;
            mix ^= rotated ^ (0xdef2e3d ^ current);
        } while (--rounds > 0);
        // Because + binds tighter than ^, the middle term groups as (state - current) ^ (233778749
        // + state); all sums wrap silently on int overflow.
        int sum = 233778749 + (state - current ^ 233778749 + state) + ((value ^ state) + (mix ^ mix));
        // The low five bits of sum set both the rotation and the left shift in the return: sum =
        // 37 gives 37 & 31 = 5, so state is rotated left by 5 before the fixed rotation by 23, and
        // sum is shifted left by 5.
        int shift = sum & 0x1f;
        return Integer.rotateLeft(Integer.rotateLeft(state, shift), 23) - state ^ (sum << shift) + (sum + current) * 887;
    }

    /**
     * Produces one running total per input element, at most 32. Each element runs three
     * conditional rounds over probe and mix, then one of four updates chosen from two low bits of
     * a probe and state mask. It turns the registers into a 64-bit word and adds that word to
     * total, so element i of the result is the sum of the words for elements 0 to i.
     */
    public long[] cumulativeLongs(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779329;
        int mix = reverseBytes ^ 0xdef3081;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            // Longer inputs are cut to 32: a 40-element array gives a 32-element result and
            // elements 32 to 39 are never read. Null gives an empty array.
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            int probe = acc - (Integer.reverseBytes(state) ^ mix ^ acc - mix);
            int rounds = 3;
            // This while(true) form runs its body exactly rounds times: starting from 3 the passes
            // see next = 2, 1, 0, and the fourth check sees rounds = 0 and exits.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // The product by 141 may overflow and wrap, so the comparison is made on the
                // wrapped int, not on the true product.
                if ((state + mix) * 141 < probe) {
                    mix += this.seed ^ probe;
                } else {
                    probe = Integer.rotateLeft(mix, mix & 0x1f) + (mix << (next & 0x1f));
                }
                rounds = next;
            }
            int current = this.seed;
            int out = mix ^ (probe ^ probe ^ (state ^ current));
            // & binds tighter than ^, so the mask applies only to probe before the XOR with (probe
            // | state). The outer & 3 gives branch in 0..3 and each value selects one of the four
            // updates below.
            int branch = 3 & ((probe | state) ^ probe & 0xc9);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        probe ^= state - current + (state >> (current & 0x1f));
                    } else {
                        out = state ^ value;
                    }
                } else {
                    out -= out - current ^ ((probe | probe) ^ probe & 0x3a7);
                }
            } else {
                state += probe << (probe & 0x1f);
            }
            // The element value enters here through probe + value, and the new acc then feeds mix,
            // so every later total depends on all earlier elements.
            acc = (probe + value) * 281 - ((out | current) ^ out & 0x24f);
            mix = out - (acc * state + ((acc | acc) ^ acc & 0x89));
            // running sum of (high word, low word) pairs
            total += (long) (Integer.rotateLeft(state, 23) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            // Storing total after the addition makes the output a sequence of prefix sums: with
            // words w0 and w1 the result is {w0, w0 + w1}, and long addition wraps on overflow.
            // Each word puts the mixed int in the high half and state masked with 0xffffffffL in
            // the low half, so a negative state does not sign-extend into the high half.
            result[index] = total;
        }
        return result;
    }

    /**
     * Folds up to 32 longs into one 64-bit value. Each element is reduced to an int, passed
     * through three subtraction rounds and a multiply step, and then one of several branch updates
     * chosen from two bits of mix.
     */
    public long foldLongs(long[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779227;
        int mix = bitCount ^ 0xdef301b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds a long to an int by XOR-ing its high half into its low half:
            // 0x0000000100000002L gives 1 ^ 2 = 3. Longs whose halves XOR to the same int
            // therefore feed identical input.
            int folded = (int) (value ^ value >>> 32);
            int rounds = 3;
            do {
                mix -= state + folded ^ mix - mix;
                acc += mix ^ mix;
            } while (--rounds > 0);
            // Both multiplications wrap, so acc and state stay in int range while still depending
            // on every earlier element.
            acc = (acc - (mix - acc) + state) * 253;
            state ^= (mix + state) * 75;
            // The branch comes from mix XOR its own bit reversal, masked to 0..3.
            int branch = (Integer.reverse(mix) ^ mix) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += mix - mix;
                        } else {
                            mix ^= this.seed + mix + (acc >> (acc & 0x1f));
                        }
                    } else {
                        acc ^= ((mix | acc) ^ mix & 0x249) + (state + state);
                    }
                } else {
                    mix -= acc * state ^ ((acc | acc) ^ acc & 0x395);
                }
            } else {
                acc += (state ^ state) - (mix + state) * 123;
            }
        }
        // The high 32 bits hold rotated state mixed with acc and mix, and the low 32 bits hold
        // state's unsigned bits. Null or empty input skips the loop, so the result then depends
        // only on the seed.
        return (long) (Integer.rotateLeft(state, 9) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes two ints and the seed into one int. The two arguments enter together through the XOR
     * in mix, and first also enters on its own through its highest set bit, so swapping the
     * arguments can change the result.
     */
    public int combineInts(int first, int second) {
        int[] steps = new int[2];
        int mix = second ^ first ^ seed;
        int state = Integer.reverseBytes(mix) ^ 0xdef315f;
        steps[0] = Integer.highestOneBit(first) ^ state;
        steps[1] = (mix + state) * 835;
        for (int index = 0; index < 2; index++) {
            mix = (233779551 << (state & 0x1f)) + (state - steps[index]);
        }
        // + and * bind before ^, so folded is ((mix + mix) * 737 - (state ^ mix)) ^ mix.
        int folded = (mix + mix) * 737 - (state ^ mix) ^ mix;
        // Rotating right by 31 is the same as rotating left by 1, so the top bit of state moves to
        // bit 0.
        int rotated = state + Integer.rotateRight(state, 31);
        int last = Integer.reverse(folded) ^ 0xd308b01e ^ rotated;
        return folded ^ Integer.rotateLeft(233779551, 11) ^ last;
    }

    /**
     * Counts up to 32 words under keys made from the trimmed word plus a hex suffix from the mixer
     * state. The state advances once per word using the word's hashCode, so the same word at two
     * positions can get different suffixes and be counted under separate keys. The LinkedHashMap
     * keeps keys in order of first appearance, and the counts always sum to the number of words
     * read.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233778853;
        int mix = reverse ^ 0xdef2ea5;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            // A null word hashes to 0 and later gives an empty trimmed part, so it can share a key
            // with a blank word such as "  ", whose trimmed form is also empty.
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            // The comparison is signed, so the branch follows the sign and size of the wrapped XOR
            // rather than unsigned order.
            if ((mix ^ state) < acc) {
                state = state + (acc * acc + Integer.rotateLeft(state, hash & 0x1f)) + (Integer.bitCount(acc) ^ acc);
            } else {
                mix += (state + hash) * 219 + ((acc | hash) ^ acc & 0x296);
            }
            state -= (state >>> (mix & 0x1f)) - Integer.rotateLeft(acc, acc & 0x1f);
            acc += (state | state) ^ state & 0x27e;
            mix = state - hash;
            String raw = words[index];
            // trimmed word plus a 5-bit hex suffix
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 5) - mix ^ acc) & 0x1f);
            // Suffix values 0..31 print as "0" to "1f". Keys are plain concatenations, so the word
            // "a1" with suffix "0" and the word "a" with suffix "10" both give "a10" and share one
            // count.
            Integer previous = map.get(key);
            int occurrences = 1;
            // A key seen before has its count raised by one; a new key starts at 1.
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Mixes each of up to 32 values into a fresh int and returns those mixed ints sorted; the
     * input array is only read. Each mixed int depends on every earlier element through acc, state
     * and mix, so reordering the input changes the values themselves, not just their order.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233778695;
        int mix = bitCount ^ 0xdef2e07;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // & binds tighter than ^, so the left side is (acc | mix) ^ (acc & 0x153),
                // compared as a signed int with state.
                if (((acc | mix) ^ acc & 0x153) >= state) {
                    state -= this.seed * state;
                } else {
                    state += mix ^ acc;
                }
            }
            state ^= acc - state;
            // The shift amount comes from the element's low five bits: value 35 gives 35 & 31 = 3,
            // so state is shifted right arithmetically by 3.
            int shifted = acc ^ (state ^ state) - (state >> (value & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                mix = (state | shifted) ^ state & 0x2bc;
                state ^= mix >> (next & 0x1f);
                rounds = next;
            }
            acc = state * mix ^ value * state;
            // The stored int is rotated state XOR acc XOR mix for this element, which is what the
            // sort below orders.
            result[index] = Integer.rotateLeft(state, 2) ^ acc ^ mix;
        }
        // selection sort of the mixed values
        int nextStart;
        // Selection sort: each pass finds the smallest entry from start on (the largest when
        // descending) and swaps it into start. Strict comparisons keep the first of equal entries
        // as best, and when best equals start the swap writes the same value back. With {5, 2, 9}
        // ascending, the first pass swaps 2 forward to give {2, 5, 9} and later passes swap in
        // place.
        for (; start < count; start = nextStart) {
            int candidate;
            // nextStart is fixed before the inner loop advances candidate, so the outer loop moves
            // forward by exactly one position per pass.
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Walks up to the first 32 longs from last to first: for a 3-element array it reads indices 2,
     * 1, 0. It returns a 64-bit value packed the same way as the other fold routines.
     */
    public long foldLongsReversed(long[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779240;
        int mix = reverseBytes ^ 0xdef3028;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            long value = values[count - 1 - index];
            int rotateLeft = Integer.rotateLeft(mix, mix & 0x1f);
            // rounds starts at 1, so this inner loop body runs exactly once per element.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Arithmetic shift of mix by state's low five bits keeps mix's sign, and - binds
                // before ^, so this is state ^ ((mix >> k) - (state + rotateLeft)).
                int shifted = state ^ (mix >> (state & 0x1f)) - (state + rotateLeft);
                state = shifted - (rotateLeft << (shifted & 0x1f) ^ rotateLeft >> (rotateLeft & 0x1f));
                rounds = next;
            }
            int delta = mix - (rotateLeft - this.seed);
            acc = (delta ^ delta) - (rotateLeft - delta);
            mix = (delta ^ acc) - Integer.rotateLeft(delta, state & 0x1f);
        }
        // The high half is rotated state XOR acc XOR mix and the low half is state's unsigned
        // bits; with no elements, only the seed-derived starting values reach the result.
        return (long) (Integer.rotateLeft(state, 23) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 32 trimmed words, each keyed with a hex suffix in "0".."1f". Before each word,
     * three rounds advance acc and mix; the word's hashCode then enters only through the shift
     * amount in the state update. Keys keep first-appearance order.
     */
    public Map<String, Integer> countTrimmedHex(String[] words) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779184;
        int mix = bitCount ^ 0xdef2ff0;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash = word == null ? 0 : word.hashCode();
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc += mix * mix ^ (mix ^ mix);
                // >>>= fills from the left with zeros; when state's low five bits are 0 the shift
                // leaves mix unchanged, and mix can never turn negative after a shift of 1 or
                // more.
                mix >>>= state & 0x1f;
                rounds = next;
            }
            int current = this.seed;
            int shifted = state ^ acc >>> (current & 0x1f);
            mix -= Integer.rotateLeft(acc, current & 0x1f) ^ (shifted + mix) * 453;
            int folded = shifted ^ (acc >>> (mix & 0x1f)) - (mix + mix) * 839;
            // Only the low five bits of hash are used here, so words whose hashCodes agree in
            // those bits steer this step the same way.
            state = folded - ((mix >>> (hash & 0x1f)) - (folded + folded) * 809);
            String raw = words[index];
            // The suffix comes from state rotated by 28 XOR acc XOR mix, masked to 0..31; a null
            // word contributes an empty prefix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) ^ acc ^ mix) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Produces up to 32 bytes, one per input position, from the key, the seed and a running state.
     * Each output byte is the low 8 bits of the final int, so an int ending in 0x1FF gives byte
     * -1.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int state = Integer.reverse(mix) ^ 0xdef2ddc;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int next = state ^ (state + state) * 755 + (mix >> 28);
            // >>> 28 keeps the top four bits of next as a value in 0..15.
            mix ^= (next >>> 28) - (seed ^ mix);
            state = next ^ (233778652 + mix) * 415;
            int rounds = 3;
            do {
                // Rotating by a multiple of 32 leaves state unchanged, so when seed & 0x1f is 0
                // the first branch is always taken; otherwise state must equal its own rotation,
                // as 0 or -1 do.
                if (Integer.rotateLeft(state, seed & 0x1f) == state) {
                    mix ^= Integer.lowestOneBit(mix) ^ mix;
                } else {
                    state ^= Integer.rotateLeft(mix, rounds & 0x1f) ^ state + 233778652;
                }
            } while (--rounds > 0);
            result[index] = (byte) (Integer.rotateLeft(233778652, 31) - state ^ mix);
        }
        return result;
    }

    /**
     * Rescales up to 32 doubles. Each result is the input times a factor in 1..128, divided by
     * |mix| + 1. Both factors are positive, so signs are kept, 0.0 stays 0.0, and NaN or infinite
     * inputs stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779019;
        int mix = reverseBytes ^ 0xdef2f4b;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast to int keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) those bits are 0, so values that differ only in the upper half
            // of the pattern feed the same bits.
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.reverseBytes(this.seed);
            for (int round = 0; round < 4; round++) {
                // Four passes add the same expression to mix, because state, acc and the seed do
                // not change inside this loop.
                mix += state ^ acc ^ (Integer.highestOneBit(this.seed) ^ state);
            }
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int offset = this.seed ^ state;
                mix = (Integer.highestOneBit(mix) ^ acc) + offset;
                state ^= (Integer.reverse(this.seed) ^ acc) + mix * acc;
                rounds = next;
            }
            int delta = mix - (Integer.reverse(this.seed) ^ state);
            // & binds before ^: the mask applies to state alone, and the input bits enter through
            // bits | state.
            state -= (bits | state) ^ state & 0x3a5;
            int current = this.seed;
            acc = acc * acc ^ delta << (current & 0x1f);
            mix = delta - (state << (current & 0x1f));
            // Casting mix to double before Math.abs avoids the int overflow of
            // Math.abs(Integer.MIN_VALUE), so the divisor is always at least 1. Example: masked
            // bits 3 and mix = -9 give v * 4 / 10.
            result[index] = values[index] * (((Integer.rotateLeft(state, 28) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Produces up to 32 bytes from the input bytes, the key and the seed, one per input position.
     * Each data byte enters through a running sum, and the registers carry its effect into every
     * later output byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int mix = key ^ seed;
        int bitCount = Integer.bitCount(mix);
        int state = 233779192;
        int acc = bitCount ^ 0xdef2ff8;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (; index < count; index++) {
            byte current = data[index];
            int shift = acc & 0x1f;
            int spread = mix ^ (state << shift ^ (state + mix) * 29);
            acc ^= spread * state + (state >> shift);
            // The byte is sign-extended before the addition, so an input byte 0xF0 adds -16.
            int sum = acc + current;
            state -= sum * 983 - (Integer.bitCount(state) ^ state);
            // seed * spread can wrap, so equality is tested on the wrapped product.
            if (seed * spread == 20) {
                acc ^= Integer.reverseBytes(current);
                state -= seed + state;
            } else {
                spread = state ^ state ^ sum * 423;
            }
            mix = spread + (acc + state);
            int rounds = 2;
            do {
                if (state - state != acc) {
                    acc = (acc >> (seed & 0x1f)) + ((mix | current) ^ mix & 0x1f);
                } else {
                    state = (state ^ acc) + (acc - rounds);
                }
            } while (--rounds > 0);
            // The cast keeps the low 8 bits of (rotateLeft(state, 27) + acc) ^ mix.
            result[index] = (byte) (Integer.rotateLeft(state, 27) + acc ^ mix);
        }
        return result;
    }

    /**
     * Mixes up to 32 values into fresh ints and sorts them in place in the result array. Each
     * element updates state from its lowest set bit, acc from its bits, and mix from acc shifted
     * by the seed's low five bits; then one of two updates is chosen from the sign of mix.
     */
    public int[] rankedSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779632;
        int mix = bitCount ^ 0xdef31b0;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = state ^ (Integer.reverseBytes(mix) ^ acc);
            state = spread + (Integer.lowestOneBit(value) ^ spread);
            acc = acc - (acc * acc + ((value | acc) ^ acc & 0x26b)) + state;
            int current = this.seed;
            mix += acc << (current & 0x1f);
            // mix >> 1 > mix holds for every mix below -1, because an arithmetic shift moves
            // negatives toward zero: -6 >> 1 = -3 > -6. For -1, 0 and positive mix the halved
            // value is not greater.
            if (mix >> 1 > mix) {
                state = Integer.rotateLeft(mix, current & 0x1f) - (mix >> (state & 0x1f));
            } else {
                acc -= Integer.rotateRight(state, current & 0x1f) + (mix + mix) * 575;
            }
            // The stored int is (rotateLeft(state, 22) - mix) ^ acc, since - binds before ^.
            result[index] = Integer.rotateLeft(state, 22) - mix ^ acc;
        }
        // selection sort of the mixed values
        int nextStart;
        // The comparison is signed, so mixed ints with the top bit set sort first in ascending
        // order and last in descending order.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Mixes one int through three conditional passes and returns from inside the loop. After three
     * passes rounds reaches 0 and the final combination is returned at once, so no code after the
     * loop is needed.
     */
    public int mixSingle(int value) {
        int mix = seed ^ value;
        int state = Integer.reverse(mix) ^ 0xdef3013;
        int shifted = mix << (seed & 0x1f);
        int shift = value & 0x1f;
        // value's low five bits give the rotation of the constant: value 40 gives 40 & 31 = 8.
        int acc = mix + (shifted - Integer.rotateRight(233779219, shift));
        int spread = state + ((acc + acc) * 85 + (Integer.lowestOneBit(value) ^ state));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return acc - seed - spread * spread ^ acc ^ Integer.rotateLeft(233779219, 15) + spread;
            }
            // next takes 2, 1 and 0, so reverseBytes(next) is 0x02000000, 0x01000000 and 0 before
            // the XOR, and each pass compares a different threshold with spread.
            if ((Integer.reverseBytes(next) ^ 0xdef3013) > spread) {
                acc += spread * value + (acc >>> shift);
            } else {
                acc ^= 233779219 >>> (next & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Mixes up to 32 values and sorts the mixed ints. Each element passes through a fold, three
     * XOR passes on mix, and four conditional passes. The last element's registers are not reused
     * after the loop.
     */
    public int[] pivotSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233778847;
        int mix = reverse ^ 0xdef2e9f;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            mix ^= this.seed * acc;
            int spread = state ^ (value + acc) * 115;
            int folded = acc ^ (Integer.reverse(spread) ^ mix);
            // & binds before ^: acc becomes folded ^ ((folded | mix) ^ (folded & 0x290)).
            acc = folded ^ ((folded | mix) ^ folded & 0x290);
            state = spread + (acc >>> (mix & 0x1f));
            for (int round = 0; round < 3; round++) {
                mix ^= this.seed + state ^ mix + mix;
            }
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state * next wraps, and only odd factors can give a product of 1. So only passes
                // with next = 3 or 1 and an odd state can take this branch; next = 2 or 0 always
                // falls through.
                if (state * next == 1) {
                    state -= mix * state - (state >>> (state & 0x1f));
                } else {
                    acc ^= Integer.rotateRight(state, mix & 0x1f) ^ (this.seed + state) * 135;
                }
                rounds = next;
            }
            result[index] = Integer.rotateLeft(state, 29) - mix ^ acc;
        }
        // selection sort of the mixed values
        int nextStart;
        // Orders the mixed ints with the same selection scheme as the other sorts; result holds
        // mixed values, not the inputs.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 over |mix| + 1. The low 32 bits of each
     * input's bit pattern drive the mixer through mix.
     */
    public double[] mapDoubles(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779388;
        int mix = bitCount ^ 0xdef30bc;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int index = 0; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int spread = state - ((acc | acc) ^ acc & 0x16c);
            int folded = mix + (((spread | spread) ^ spread & 0x223) + (this.seed + spread) * 177);
            for (int round = 0; round < 3; round++) {
                // Three multiplications by the same acc leave spread times acc cubed, modulo 2^32.
                spread *= acc;
            }
            mix = folded - (acc - bits - (spread + acc));
            state = spread ^ ((this.seed | acc) ^ acc & 0x2d8 ^ acc - mix);
            acc += mix - mix;
            // The factor is ((rotateLeft(state, 12) - mix) ^ acc) & 0x7f, plus 1. With masked bits
            // 0 and mix = 0 the value is returned unchanged, since v * 1 / 1 = v.
            result[index] = values[index] * (((Integer.rotateLeft(state, 12) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step makes the mixed int
     * equal target, or -1 when none does. The loop never exits early: each element moves the
     * registers on, and a later match replaces an earlier one.
     */
    public int lastIndexOfHash(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 233778753;
        int acc = reverse ^ 0xdef2e41;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            state = state - (mix + acc - (seed ^ acc)) - (Integer.bitCount(mix) ^ acc ^ (Integer.bitCount(mix) ^ acc));
            // & binds before ^, and the outer & 3 picks one of four updates. Branch 2 is the only
            // path that uses the element's low five bits, as a shift amount.
            int branch = ((acc | mix) ^ acc & 0x11b) & 3;
            int delta;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = seed * acc;
                    } else {
                        mix = (state << (value & 0x1f)) - (Integer.highestOneBit(mix) ^ state);
                    }
                } else {
                    delta = Integer.reverseBytes(state) ^ state;
                    acc ^= delta;
                }
            } else {
                delta = seed * acc;
                acc ^= delta;
            }
            acc ^= acc - acc;
            // + binds before ^, so the test is ((rotateLeft(state, 20) + acc) ^ mix) == target.
            if ((Integer.rotateLeft(state, 20) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Groups up to 32 values into buckets 0..7, reading them from last to first. Each stored entry
     * is value ^ mix with mix as updated for that value, not the raw value. Buckets appear in
     * order of first use, and an empty bucket has no key.
     */
    public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779237;
        int mix = reverseBytes ^ 0xdef3025;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            int value = values[count - 1 - index];
            int rounds = 3;
            do {
                // The test is signed on a wrapped difference. Without overflow it holds exactly
                // when acc >= 0, but when mix - acc overflows the result can flip.
                if (mix - acc <= mix) {
                    state += state * acc - ((state | mix) ^ state & 0x35d);
                } else {
                    mix = acc + acc + state * acc;
                }
            } while (--rounds > 0);
            int spread = acc + ((acc ^ value) - (acc + state) * 811);
            int folded = state ^ (spread >> (mix & 0x1f)) + (Integer.reverseBytes(value) ^ state);
            state = folded ^ (mix ^ folded) + this.seed * mix;
            int delta = spread - (state * state - (state ^ value));
            // A rotation by value's low five bits compared with mix itself; when those bits are 0
            // the rotation equals mix and the first branch runs.
            if (Integer.rotateLeft(mix, value & 0x1f) <= mix) {
                mix += Integer.lowestOneBit(value) ^ state ^ delta >>> (delta & 0x1f);
                acc = delta + ((mix | mix) ^ mix & 0x289 ^ state >>> (this.seed & 0x1f));
            } else {
                acc = delta - (mix + mix) * 787;
            }
            // Masking with 0x7fffffff clears the sign bit so % 8 gives 0..7: -1 becomes 2147483647
            // and lands in bucket 7.
            int bucket = ((Integer.rotateLeft(state, 20) + mix ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Cuts the first 64 characters into consecutive parts and ends a part after any character
     * whose mixed int has a clear low bit. Parts are never empty, because each one gets a
     * character before it can close. Joining the parts gives back the first 64 characters, and
     * null or empty input gives an empty array.
     */
    public String[] splitHashedArray(String input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233778846;
        int mix = reverseBytes ^ 0xdef2e9e;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // The XOR removes the lowest set bit of state, and the result is compared as a signed
            // int with mix.
            if ((Integer.lowestOneBit(state) ^ state) >= mix) {
                state -= state - mix + (acc + acc);
                mix ^= mix * mix;
            } else {
                state += ((this.seed | mix) ^ mix & 0x10a) + ((acc | state) ^ acc & 5);
            }
            mix += acc - state;
            int shift = ch & 0x1f;
            int rotateLeft = Integer.rotateLeft(acc, shift);
            int branch = rotateLeft + state & 3;
            // The ternary picks by branch: 0 gives (mix + mix) ^ (state >> k), 1 gives mix rotated
            // by the character's low five bits, and 2 and 3 share the reverse-based expression.
            // The rotated-state term is added in every case.
            acc = (branch != 0
                    ? branch != 1
                    ? rotateLeft - (Integer.reverse(rotateLeft) ^ rotateLeft ^ (Integer.lowestOneBit(this.seed) ^ state))
                    : Integer.rotateLeft(mix, shift) : mix + mix ^ state >> (state & 0x1f))
                    + (Integer.rotateRight(state, mix & 0x1f) + mix * mix);
            builder = builder.append(ch);
            // close the current part whenever the low bit of the state mix is clear
            if (((Integer.rotateLeft(state, 23) - mix ^ acc) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // The text after the last cut becomes a final part; for input "ab" with no cut, the array
        // is {"ab"}.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the greatest common divisor of two offset magnitudes, XOR-ed with a mask from the
     * mixer. The operands are |first| and |second|, each raised by a seed-dependent amount in
     * 1..256, so both are at least 1 and the gcd is positive before the mask.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233779103;
        int spread = ((reverseBytes ^ 0xdef2f9f) + 233779103) * 989 - (mix - 233779103);
        Integer.lowestOneBit(mix);
        Integer.bitCount(seed);
        for (int round = 0; round < 4; round++) {
            state = Integer.rotateRight(spread, state & 0x1f) + ((state | spread) ^ state & 0x1e9);
        }
        int acc = mix - (mix >> (first & 0x1f));
        int offset = spread + (spread - seed);
        int rounds = 3;
        do {
            int left;
            int right;
            // seed * state may wrap, so the threshold is checked on the wrapped value; the branch
            // stays the same for all three passes because state does not change in the loop.
            if (seed * state >= 17) {
                left = Integer.reverseBytes(acc) ^ state;
                right = acc * acc;
            } else {
                left = state >>> (state & 0x1f);
                right = offset - state;
            }
            acc ^= left + right;
        } while (--rounds > 0);
        // The long cast before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648, and the
        // sum cannot overflow a long.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Euclid's loop with x = 12 and y = 18: it steps (18, 12), (12, 6), (6, 0), then
            // returns 6 XOR the mask. Each step keeps the gcd unchanged, and y strictly shrinks
            // once x >= y, so the loop ends.
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(state, 13) + offset);
            }
            y = previous % x;
        }
    }

    /**
     * Walks at most 16 rows of at most 16 cells each. It skips null rows, allows rows of different
     * lengths, and visits each row's cells from the last kept column back to the first. The mixed
     * registers are packed into one 64-bit result.
     */
    public long foldMatrixReversed(int[][] rows) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233779495;
        int mix = reverse ^ 0xdef3127;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][limit - 1 - col];
                    Integer.rotateLeft(state, this.seed & 0x1f);
                    int round = 0;
                    int rounds;
                    // The first loop runs two passes on mix and leaves rounds at 2, which sets the
                    // pass count of the second loop below.
                    while (true) {
                        rounds = 2;
                        if (round >= 2) {
                            break;
                        }
                        mix ^= Integer.rotateRight(mix, mix & 0x1f);
                        round++;
                    }
                    int base = state - (acc ^ acc);
                    acc = acc + ((Integer.reverseBytes(mix) ^ base) + (mix ^ base)) ^ this.seed * base;
                    int spread = base + acc * acc;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // (mix ^ acc) >= next is a signed test: a negative XOR always takes the
                        // second branch, since next is 1 or 0.
                        if ((mix ^ acc) >= next) {
                            acc -= Integer.rotateLeft(mix, this.seed & 0x1f) + Integer.rotateLeft(mix, this.seed & 0x1f);
                        } else {
                            acc += (mix >> (spread & 0x1f)) - spread * spread;
                        }
                        rounds = next;
                    }
                    state = Integer.reverse(mix) ^ acc;
                }
            }
        }
        // The high half is (rotateLeft(state, 19) - mix) ^ acc and the low half is state's
        // unsigned bits; with no rows the result comes from the seed alone.
        return (long) (Integer.rotateLeft(state, 19) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Mixes one int by first adjusting one register in one of four ways. The choice comes from two
     * low bits of acc rotated by its own low five bits; then value, acc and the seed are combined
     * through a chain of wrapping products.
     */
    public int mixIntBranching(int value) {
        int mix = this.seed ^ value;
        int reverse = Integer.reverse(mix);
        int state = 233778854;
        int acc = reverse ^ 0xdef2ea6;
        int shift = acc & 0x1f;
        int branch = Integer.rotateLeft(acc, shift) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    if (branch != 3) {
                        mix -= Integer.rotateLeft(mix, value & 0x1f);
                    } else {
                        state = 233778854 - (acc - 233778854);
                    }
                } else {
                    acc -= mix + 233778854;
                }
            } else {
                mix -= (mix >>> (mix & 0x1f)) - Integer.rotateLeft(acc, shift);
            }
        } else {
            acc ^= ((acc | mix) ^ acc & 0x256) - (acc + acc);
        }
        // value enters the product chain here; value = 0 drops this term and leaves only acc and
        // seed in spread.
        int product = value * acc;
        int current = this.seed;
        int spread = acc - (product + acc * current);
        int folded = state ^ current * spread;
        int last = spread - ((spread + folded) * 401 - folded * spread);
        // Rotating left by 1 moves the top bit to bit 0, and - binds before ^, so the result is
        // (rotated - last) ^ mix.
        return Integer.rotateLeft(folded ^ (Integer.bitCount(folded) ^ last ^ (Integer.highestOneBit(folded) ^ mix)), 1) - last ^ mix;
    }

    /**
     * Cuts the first 64 characters into parts like splitHashedArray, but closes a part only when
     * the two low bits of the mixed int are both 0. It returns a mutable ArrayList; joining the
     * parts gives back the kept prefix.
     */
    public List<String> splitHashedList(String input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779403;
        int mix = reverseBytes ^ 0xdef30cb;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            mix ^= mix * state + ((mix | state) ^ mix & 0x337);
            int spread = state ^ ((this.seed | state) ^ state & 0x1c7);
            for (int round = 0; round < 2; round++) {
                // The char is widened to int in mix * ch, so its code enters the product: 'A'
                // multiplies by 65.
                acc ^= mix * ch + (mix ^ spread);
                spread = spread & 0x1da ^ (spread | acc) ^ (acc + round) * 523;
            }
            int folded = Integer.bitCount(mix) ^ mix ^ mix * mix;
            state = Integer.rotateLeft(acc, acc & 0x1f) - (folded - folded);
            acc -= Integer.rotateLeft(acc, ch & 0x1f);
            builder = builder.append(ch);
            // Both of the two low bits of (rotateLeft(state, 31) - mix) ^ acc must be 0 to cut the
            // text after the current character.
            if (((Integer.rotateLeft(state, 31) - mix ^ acc) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A non-empty tail is kept as the last part; empty input leaves parts empty.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Spreads weight over 9 buckets, one step per position of the first 64 characters, visiting
     * positions from last to first. Each step adds a weight of 1..4 taken from mix & 3, so the
     * bucket total lies between the number of steps and four times it.
     */
    public int[] charHistogram9(String input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233778703;
        int mix = bitCount ^ 0xdef2e0f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int index = 0; index < limit; index++) {
            input.charAt(limit - 1 - index);
            int spread = mix - (mix + mix) * 709;
            int current = this.seed;
            mix = (state + spread) * 873 + (spread + current) * 715;
            int folded = acc & 0x361 ^ (acc | mix);
            acc = (mix + current) * 277;
            state = folded ^ acc - folded;
            int shift = state & 0x1f;
            // acc << shift can wrap into the sign bit, which flips this signed comparison.
            if (acc << shift >= mix) {
                mix = (mix << shift) + ((current ^ acc) + (state ^ state));
            } else {
                state ^= mix >>> (mix & 0x1f);
            }
            // The sign bit is cleared before % 9, so the index is in 0..8: a masked value of 20
            // goes to bucket 2.
            buckets[((Integer.rotateLeft(state, 11) + mix ^ acc) & 0x7fffffff) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns the last index, among the first 32, whose step yields an int equal to target, or -1.
     * The registers start from target and the seed, so the same array can match at different
     * indices for different targets.
     */
    public int lastIndexOfMix(int[] values, int target) {
        int mix = seed ^ target;
        int acc = Integer.bitCount(mix) ^ 0xdef2fe6;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = (mix + acc) * 237 + (Integer.reverseBytes(seed) ^ acc);
            // Two passes each subtract spread ^ value from spread and fold the result into acc;
            // the element's bits enter only here and through the rotation of acc.
            for (int round = 0; round < 2; round++) {
                spread -= spread ^ value;
                acc += (spread ^ acc) + (spread >> (seed & 0x1f));
            }
            mix = spread + (Integer.rotateLeft(acc, value & 0x1f) ^ spread * acc);
            acc = (mix + mix) * 457;
            // + binds before ^, so the test is ((rotated constant + acc) ^ mix) == target.
            if ((Integer.rotateLeft(233779174, 14) + acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Combines two ints with the seed. Three passes update folded from first, except on a pass
     * where folded + spread wraps to exactly 18, which replaces state with seed * folded. A final
     * test picks one of two ways to form the result.
     */
    public int combinePair(int first, int second) {
        int mix = second ^ first ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233779363;
        int acc = reverseBytes ^ 0xdef30a3;
        int spread = acc + 233779363 * acc;
        int folded = mix - spread * mix;
        for (int round = 0; round < 3; round++) {
            if (folded + spread != 18) {
                folded ^= (spread + first) * 71;
            } else {
                state = seed * folded;
            }
        }
        int delta = spread - (state - folded);
        int combined = delta | folded;
        int result;
        // & binds before ^, so the test is ((delta & 0x16a) ^ combined) != 14.
        if ((delta & 0x16a ^ combined) != 14) {
            delta = combined ^ folded & 0x270;
            int shift = folded & 0x1f;
            // Both unsigned shifts use folded's low five bits, and ^ binds after >>>, so the
            // result is state - ((state >>> k) ^ (folded >>> k)).
            result = state - (state >>> shift ^ folded >>> shift);
        } else {
            result = state ^ delta - first;
        }
        return Integer.rotateLeft(result, 12) ^ folded ^ delta;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters taken from
     * last to first, so the output length is min(length, 64).
     */
    public String encodeReversed(String input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779171;
        int mix = bitCount ^ 0xdef2fe3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int spread = acc - (state * state + (state - acc));
            acc = spread - (mix + spread);
            if (state - state > 7) {
                acc += (state + state) * 761;
            } else {
                mix -= (mix | mix) ^ mix & 0x3d ^ (this.seed ^ acc);
            }
            state -= state + acc - acc * acc;
            // ch | mix pulls the character's bits into mix: 'a' (97) sets bits 0x61. The mask
            // applies to mix alone before the XOR.
            mix = mix & 0x236 ^ (ch | mix);
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 28) - mix ^ acc) & 0x3f) + 32));
        }
        // Each appended char is six mixed bits plus 32: masked bits 33 give 65, 'A'. Null or empty
        // input returns an empty string.
        return builder.toString();
    }

    /**
     * Returns the last index, among the first 32, whose step gives an int equal to target, or -1.
     * Each element runs three XOR-shift passes on state and then one of three formulas chosen from
     * a seed and state mask.
     */
    public int lastIndexOfRotated(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 233779240;
        int acc = reverse ^ 0xdef3028;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            Integer.rotateRight(mix, seed & 0x1f);
            for (int round = 0; round < 3; round++) {
                state ^= state >>> (seed & 0x1f) ^ state + mix;
            }
            int sum = mix + (acc + mix);
            int branch = ((seed | state) ^ state & 0x153) & 3;
            // The nested ternary adds value * sum for branch 0, the product term XOR a rotation of
            // sum for branch 1, and state - sum for branches 2 and 3. So the element's value
            // enters next only in branch 0.
            int next = sum + (branch != 0 ? branch != 1 ? state - sum : (acc + state) * 695 ^ Integer.rotateLeft(sum, state & 0x1f) : value * sum);
            acc ^= Integer.reverse(state) ^ state ^ next + state;
            mix = next ^ ((acc | acc) ^ acc & 0x181);
            // The test is rotateLeft(state, 3) ^ mix ^ acc against target, with the registers as
            // left by this element.
            if ((Integer.rotateLeft(state, 3) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row in row-major order, skipping null rows. Each
     * cell enters through mix, which then drives acc and state, and the final registers are packed
     * into one long.
     */
    public long foldMatrix(int[][] rows) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779084;
        int mix = reverseBytes ^ 0xdef2f8c;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][col];
                    int[] shifts = new int[2];
                    int spread = acc - state ^ mix >>> (state & 0x1f);
                    shifts[0] = mix - state;
                    shifts[1] = state - spread;
                    // shifts holds two amounts fixed before the loop. Each pass rotates spread
                    // left and XORs it with an unsigned right shift by the same low five bits; an
                    // amount of 0 XORs spread with itself and leaves 0.
                    for (int step = 0; step < 2; step++) {
                        int shift = shifts[step];
                        spread = Integer.rotateLeft(spread, shift & 0x1f) ^ spread >>> (shift & 0x1f);
                    }
                    int current = this.seed;
                    // The cell value enters through (mix + value) * 851, which wraps like every
                    // other product here.
                    mix ^= spread + current - (mix + value) * 851;
                    acc = mix - current ^ ((current | mix) ^ mix & 0x161);
                    int folded = state ^ (mix ^ mix ^ ((mix | mix) ^ mix & 0x2d8));
                    state = folded ^ Integer.rotateRight(folded, value & 0x1f) + (mix + folded) * 317;
                }
            }
        }
        // The high half is (rotateLeft(state, 27) - mix) ^ acc and the low half is state's
        // unsigned bits.
        return (long) (Integer.rotateLeft(state, 27) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters of input, read from last to first, with the key and the seed,
     * and returns one int. Null is treated as an empty string, which returns a value built from
     * the starting registers alone.
     */
    public int hashStringReversed(String input, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233778924;
        int acc = reverseBytes ^ 0xdef2eec;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        for (int index = 0; index < limit; index++) {
            // The char is widened, so (code + acc) * 235 is an int product that may wrap before
            // the comparison with mix.
            if ((input.charAt(limit - 1 - index) + acc) * 235 != mix) {
                int spread = mix ^ (Integer.reverse(state) ^ mix);
                mix = spread - (spread + acc) * 519;
            } else {
                state += mix >>> (seed & 0x1f) ^ state + acc;
            }
            state = (acc ^ state) + (state ^ Integer.highestOneBit(state));
            int branch = state - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc ^= acc + acc + (mix + seed);
                    }
                } else {
                    state = mix ^ Integer.lowestOneBit(seed);
                }
            }
            // & binds before ^, so mix becomes (state | acc) ^ (state & 0x26d).
            mix = (state | acc) ^ state & 0x26d;
            acc += Integer.rotateLeft(state, state & 0x1f);
        }
        // + binds before ^: the result is (rotateLeft(state, 20) + acc) ^ mix.
        return Integer.rotateLeft(state, 20) + acc ^ mix;
    }

    /**
     * Spreads weight over 16 buckets for the first 64 characters in order. Each character steers
     * two passes through rotations by its low five bits, and each step adds a weight of 1..4 from
     * mix & 3.
     */
    public int[] charHistogram16(String input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779551;
        int mix = reverseBytes ^ 0xdef315f;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            // + binds before ^, so the inner part is mix ^ ((mix + mix) - (reverseBytes(seed) ^
            // acc)); the seed is then added and the sum multiplied by 201.
            mix = ((mix ^ mix + mix - (Integer.reverseBytes(this.seed) ^ acc)) + this.seed) * 201;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int spread = mix ^ Integer.rotateRight(acc, this.seed & 0x1f) + Integer.rotateLeft(mix, ch & 0x1f);
                mix = spread + state * spread;
                rounds = next;
            }
            state = Integer.rotateLeft(mix, this.seed & 0x1f);
            // On a non-negative value, % 16 keeps the low four bits: masked value 37 goes to
            // bucket 5.
            buckets[((Integer.rotateLeft(state, 15) ^ acc ^ mix) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts up to 32 trimmed words under keys with a hex suffix in "0".."1f". Each word's
     * hashCode, or 0 for null, changes state and spread, and acc absorbs two passes of spread
     * before mix is rebuilt from a rotation of state.
     */
    public Map<String, Integer> countRotatedHex(String[] words) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233778707;
        int mix = bitCount ^ 0xdef2e13;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            state ^= state - hash - (mix - state);
            int spread = Integer.rotateLeft(mix, hash & 0x1f) ^ (hash + acc) * 531;
            for (int round = 0; round < 2; round++) {
                // Both passes apply the same formula to the new acc, so acc moves twice by the
                // spread and seed terms.
                acc = acc - (spread + spread) * 743 + ((state ^ state) - this.seed * state);
            }
            int shift = acc & 0x1f;
            Integer.rotateRight(acc, shift);
            mix = Integer.rotateRight(state, shift);
            String raw = words[index];
            // The suffix comes from (rotateLeft(state, 26) + mix) ^ acc, masked to 0..31. Matching
            // keys, including those from different words, share one count.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 26) + mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Combines two ints with the seed. mix holds first ^ second ^ seed, so swapping the arguments
     * gives the same result; state starts from mix's bit reversal.
     */
    public int combineShifted(int first, int second) {
        int mix = first ^ second ^ seed;
        int state = 0xdef2f8e ^ Integer.reverse(mix);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes XOR state with itself shifted left by mix's low five bits. When those
            // bits are 0 the first pass XORs state with itself and leaves 0.
            state ^= state << (mix & 0x1f);
            rounds = next;
        }
        int spread = 0xdef674a ^ (state - 233793354 ^ 233793354 * state);
        // + binds before ^: the sum of the first group and (spread ^ state) is XOR-ed with
        // rotateLeft(spread, 24) and then with state.
        return (mix ^ (Integer.rotateLeft(spread, state & 0x1f) ^ (Integer.bitCount(state) ^ mix))) + (spread ^ state)
                ^ Integer.rotateLeft(spread, 24) ^ state;
    }

    /**
     * Groups up to 32 values into buckets 0..12, reading them from last to first. Each stored
     * entry is value ^ state for that element, and keys appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
        int acc = this.seed;
        int state = 0xdef2fa8 ^ Integer.reverseBytes(acc);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[count - 1 - index];
            int product = state * value;
            // This groups as (acc - state) & 3; branches 2 and 3 share the product update.
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    product ^= this.seed ^ acc ^ product - acc;
                } else {
                    state -= state >>> (this.seed & 0x1f);
                }
            } else {
                state = product - state + (state >> (acc & 0x1f));
            }
            // The rotation amount is the low five bits of product, which for value = 0 is 0.
            state += (acc ^ value) - Integer.rotateRight(state, product & 0x1f);
            acc ^= product * value;
            int spread = product + ((acc + product) * 961 - (product + state));
            Integer.rotateRight(state, spread & 0x1f);
            for (int round = 0; round < 2; round++) {
                state ^= spread - acc ^ state >>> (state & 0x1f);
            }
            // Clearing the sign bit keeps % 13 in 0..12: a masked value of 27 lands in bucket 1.
            int bucket = ((Integer.rotateLeft(spread, 24) + state ^ acc) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ state));
        }
        return map;
    }

    /**
     * Passes value through a new IntScrambler, made on each call, and then mixes the scrambled int
     * with the seed. value reaches the result only through that scrambled int.
     */
    public int mixScrambled(int value) {
        int scrambled = new IntScrambler().scramble(value);
        int mix = seed ^ scrambled;
        int state = Integer.reverseBytes(mix) ^ 0xdef2e27;
        int acc = mix + ((mix | state) ^ mix & 0x1f8 ^ mix * mix);
        int spread = 233778727 + (acc - scrambled);
        for (int round = 0; round < 4; round++) {
            // Four rotate-and-XOR passes on acc; when state's low five bits are 0 the first pass
            // XORs acc with itself and leaves 0.
            acc ^= Integer.rotateLeft(acc, state & 0x1f);
        }
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                // The loop ends by returning after three passes; + binds before ^, so acc + (state
                // << k) is one operand.
                return Integer.rotateLeft(spread, 15) - state ^ acc + (state << (scrambled & 0x1f));
            }
            if (acc - acc >= 10) {
                acc -= (acc | spread) ^ acc & 0xcb;
            } else {
                state ^= spread - next + (acc >> (spread & 0x1f));
            }
            rounds = next;
        }
    }

    /**
     * Spreads weight over 6 buckets for the first 64 characters in order. Each character updates
     * mix by spread * ch, runs two conditional passes, then one of four updates chosen by (acc -
     * state) & 3. Each step adds a weight of 1..4 from mix & 3.
     */
    public int[] charHistogram6(String input) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233778778;
        int mix = reverseBytes ^ 0xdef2e5a;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int spread = acc + acc ^ ((this.seed | mix) ^ mix & 0x321);
            mix -= spread * ch;
            acc = spread + (spread * state ^ mix + mix);
            int rounds = 2;
            do {
                // & binds before ^, and the left side is compared as a signed int with rounds,
                // which is 2 and then 1.
                if (((acc | rounds) ^ acc & 0x257) <= rounds) {
                    state ^= acc >> (ch & 0x1f);
                } else {
                    acc -= state << (state & 0x1f) ^ state - rounds;
                }
            } while (--rounds > 0);
            state -= state >>> (acc & 0x1f);
            int branch = acc - state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state = (ch + state) * 755 + (state + state);
                    } else {
                        acc ^= this.seed * mix + ((ch | mix) ^ mix & 0x1e8);
                    }
                } else {
                    acc += (state >>> (ch & 0x1f)) - (Integer.reverseBytes(mix) ^ mix);
                }
            } else {
                mix ^= state ^ state;
            }
            // The masked value % 6 gives 0..5: 14 goes to bucket 2.
            buckets[((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values into buckets 0..4, reading them in input order. Each stored entry is
     * value ^ mix, with mix as updated for that value.
     */
    public Map<Integer, List<Integer>> bucketByMod5(int[] values) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779147;
        int mix = reverseBytes ^ 0xdef2fcb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = state + ((state ^ mix) + acc * value);
            int folded = spread - (Integer.reverseBytes(mix) ^ spread);
            state = (acc + acc) * 427 + Integer.rotateLeft(folded, folded & 0x1f);
            int rotated = acc + Integer.rotateRight(mix, value & 0x1f);
            acc = rotated + ((Integer.reverseBytes(rotated) ^ rotated) - (state + mix) * 339);
            // Rotating right by 1 moves bit 0 into the sign bit. An odd mix therefore gives a
            // negative number and takes the first branch. An even mix gives mix >>> 1, which is
            // below 30 only for 0, 2, ..., 58.
            if (Integer.rotateRight(mix, 1) < 30) {
                state += state * value + (acc + state);
            } else {
                mix -= Integer.rotateRight(state, this.seed & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                state = (state ^ acc) + (Integer.lowestOneBit(value) ^ state);
                acc -= Integer.rotateRight(acc, mix & 0x1f);
            }
            // The sign bit is cleared before % 5, so the key is in 0..4: 13 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(state, 14) - mix ^ acc) & 0x7fffffff) % 5;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ mix));
        }
        return map;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters in order.
     * Each character enters through branch updates and through products with spread and mix.
     */
    public String encodeForward(String input) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233778729;
        int mix = bitCount ^ 0xdef2e29;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(index);
            int branch = (state + state) * 889 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix += state - ch;
                    } else {
                        mix -= (mix + state) * 63;
                    }
                } else {
                    mix ^= (this.seed + state) * 551;
                }
            } else {
                acc ^= Integer.rotateRight(state, mix & 0x1f) ^ (Integer.bitCount(ch) ^ acc);
            }
            // & binds before ^, so this is (acc & 0x1a) ^ (acc | state) ^ ((mix + ch) * 429).
            int spread = acc & 0x1a ^ (acc | state) ^ (mix + ch) * 429;
            for (int round = 0; round < 2; round++) {
                int current = this.seed;
                state -= ((mix | current) ^ mix & 0x120) - spread * ch;
                spread = (current + mix) * 321 - (state + mix) * 365;
            }
            mix -= (spread + mix) * 63;
            // - binds before ^: acc becomes spread ^ (mix - ch).
            acc = spread ^ mix - ch;
            // printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(state, 1) + mix ^ acc) & 0x3f) + 32));
        }
        // The output has min(length, 64) characters, each with a code in 32..95.
        return builder.toString();
    }

    /**
     * Mixes up to 32 values into fresh ints and sorts them with insertion sort. Each element
     * updates acc, state and mix, and chooses one of three final updates from two bits of acc
     * rotated by its own low five bits.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779090;
        int mix = bitCount ^ 0xdef2f92;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        int position;
        // Each pass sets position = 1, including the pass that breaks, so the insertion sort below
        // always starts at index 1. With 0 or 1 elements it does nothing.
        while (true) {
            position = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int doubled = mix + mix;
            acc -= (state + state) * 267 + doubled * 95;
            int next;
            // Exact equality of state ^ acc with value picks the alternative formula for next;
            // otherwise acc is rebuilt from mix alone.
            if ((state ^ acc) != value) {
                acc = doubled * 853;
                int current = this.seed;
                next = state + (state >> (current & 0x1f) ^ state - current);
            } else {
                next = state ^ state * state - (Integer.reverseBytes(this.seed) ^ state);
            }
            int shift = acc & 0x1f;
            state = next - ((acc ^ acc) - Integer.rotateLeft(acc, shift));
            int delta = mix - state;
            mix = delta - ((value | acc) ^ acc & 0x10e ^ (Integer.lowestOneBit(state) ^ delta));
            int branch = Integer.rotateLeft(acc, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc -= Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    mix += (acc + mix) * 733 - (acc + acc);
                }
            } else {
                mix = Integer.rotateRight(acc, mix & 0x1f) - (Integer.bitCount(mix) ^ state);
            }
            result[index] = Integer.rotateLeft(state, 17) - mix ^ acc;
            index++;
        }
        // insertion sort of the mixed values
        for (; position < count; position++) {
            int value = result[position];
            int slot;
            // Insertion sort shifts larger entries one slot right (smaller ones when descending)
            // until value's slot is found. Strict comparisons keep equal entries in their original
            // order. With {3, 1, 2} ascending, inserting 1 gives {1, 3, 2}, then inserting 2 gives
            // {1, 2, 3}.
            for (slot = position - 1; slot >= 0 && (descending ? result[slot] < value : result[slot] > value); slot--) {
                result[slot + 1] = result[slot];
            }
            // The scan stops one slot before the insertion point, or at -1 when value goes first,
            // so slot++ points at the free slot.
            slot++;
            result[slot] = value;
        }
        return result;
    }

    /**
     * Produces prefix sums over up to 32 elements, like cumulativeLongs but with its own mixer.
     * Each element adds one 64-bit word to a running long total, and element i of the result is
     * the wrapped sum of words 0 to i.
     */
    public long[] cumulativeLongsRotated(int[] values) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233778849;
        int mix = reverse ^ 0xdef2ea1;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] result = new long[count];
        long total = 0L;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            // seed and mix do not change inside this loop, so state grows by three times (seed +
            // mix) * 843, modulo 2^32.
            for (int round = 0; round < 3; round++) {
                state += (this.seed + mix) * 843;
            }
            int delta = mix - (acc ^ value ^ mix >> (acc & 0x1f));
            mix = delta ^ (acc + acc) * 569 - this.seed * delta;
            state ^= (value + mix) * 631;
            acc -= (state + state) * 461 - (Integer.reverseBytes(acc) ^ mix);
            // The packed word has rotateLeft(state, 13) + mix XOR acc in its high half and state's
            // unsigned bits in its low half. It is added to the running total before that total is
            // stored.
            total += (long) (Integer.rotateLeft(state, 13) + mix ^ acc) << 32 ^ state & 0xffffffffL;
            result[index] = total;
        }
        return result;
    }

    /**
     * Mixes up to 32 values into fresh ints and sorts them. Each value enters through mix: once
     * rotated by its own low five bits and once multiplied by acc.
     */
    public int[] sortedMixInts(int[] values, boolean descending) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233778843;
        int mix = bitCount ^ 0xdef2e9b;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] result = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int delta = mix - ((Integer.reverseBytes(acc) ^ acc) + (mix ^ mix));
            mix = delta + (Integer.rotateLeft(delta, value & 0x1f) + value * acc);
            int round = 0;
            int rounds;
            // The first loop runs two passes and leaves rounds at 2, so the second loop below also
            // runs twice.
            while (true) {
                rounds = 2;
                if (round >= 2) {
                    break;
                }
                state += acc - this.seed;
                mix ^= state ^ acc;
                round++;
            }
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state = (state ^ Integer.rotateRight(acc, this.seed & 0x1f) - (acc >> (state & 0x1f))) + Integer.rotateLeft(acc, acc & 0x1f);
                rounds = next;
            }
            // The unsigned shift fills with zeros, so the added term is never negative.
            state += acc >>> (this.seed & 0x1f);
            result[index] = Integer.rotateLeft(state, 22) - mix ^ acc;
        }
        // selection sort of the mixed values
        int nextStart;
        // With descending = true the largest mixed int is moved to the front on each pass.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? result[candidate] > result[best] : result[candidate] < result[best]) {
                    best = candidate;
                }
            }
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Returns the last index, among the first 32, whose step gives an int equal to target, or -1.
     * The element enters through shifted, which adds value to mix shifted right by acc's low five
     * bits.
     */
    public int lastIndexOfShifted(int[] values, int target) {
        int mix = seed ^ target;
        int reverse = Integer.reverse(mix);
        int state = 233778959;
        int acc = reverse ^ 0xdef2f0f;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int base = state ^ state - state;
                state = base + (base ^ next ^ Integer.rotateRight(base, next & 0x1f));
                rounds = next;
            }
            int sum = state + (acc - state - (acc - acc));
            int shifted = (mix >>> (acc & 0x1f)) + (mix ^ mix) + value;
            int spread = sum + (Integer.lowestOneBit(shifted) ^ sum);
            // >>> binds before ^, so folded is (spread >>> k) ^ spread, with k the low five bits
            // of shifted.
            int folded = spread >>> (shifted & 0x1f) ^ spread;
            state = (Integer.lowestOneBit(folded) ^ folded) - ((folded | acc) ^ acc & 0xa1);
            mix = (acc + acc) * 37 ^ (shifted + seed) * 789;
            // The test is rotateLeft(state, 2) ^ mix ^ acc against target; a match only updates
            // found, and the scan continues.
            if ((Integer.rotateLeft(state, 2) ^ mix ^ acc) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Spreads weight over 16 buckets for the first 64 characters, read from last to first. Each
     * character enters through its highest set bit and through (ch + state) * 281, and each step
     * adds a weight of 1..4 from mix & 3.
     */
    public int[] charHistogramReversed(String input) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233779196;
        int mix = reverse ^ 0xdef2ffc;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        int[] buckets = new int[16];
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int spread = state - (Integer.lowestOneBit(mix) ^ state);
            // highestOneBit keeps only the top set bit of the char code: 'a' (97) gives 64.
            state = spread - (acc - mix + (Integer.highestOneBit(ch) ^ spread));
            int rounds = 2;
            do {
                if (mix * rounds == state) {
                    acc -= state ^ state ^ (Integer.reverseBytes(acc) ^ mix);
                } else {
                    state += Integer.reverse(this.seed) ^ mix ^ (state + rounds) * 501;
                }
            } while (--rounds > 0);
            int delta = mix - (this.seed + acc - (mix + acc) * 761);
            acc += (ch + state) * 281;
            mix = Integer.rotateLeft(delta, state & 0x1f) ^ acc - delta;
            // + binds before ^, and the masked value % 16 picks one of the 16 buckets.
            buckets[((Integer.rotateLeft(state, 4) + mix ^ acc) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Walks the first 64 characters from last to first, so parts hold reversed text. "abc" is read
     * as c, b, a and could split into "cb" and "a". Joining the parts gives the reverse of the
     * kept prefix, and there is never an empty part.
     */
    public List<String> splitReversed(String input) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233779123;
        int mix = reverse ^ 0xdef2fb3;
        if (input == null) {
            input = "";
        }
        int limit = Math.min(input.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < limit; index++) {
            char ch = input.charAt(limit - 1 - index);
            int spread = mix - (acc - acc - (acc >> (this.seed & 0x1f)));
            int folded = state ^ (state + spread) * 583;
            mix = (folded ^ acc) - (spread & 0x3af ^ (spread | folded));
            // Each character enters twice here, subtracted and inside the masked OR term; & binds
            // before ^, so only folded is masked.
            acc = (acc ^ (Integer.bitCount(folded) ^ folded) - (mix + folded) * 695) - ch ^ ((folded | ch) ^ folded & 0x1c);
            state = folded ^ (acc + ch) * 593;
            builder = builder.append(ch);
            // A part ends when the two low bits of rotateLeft(state, 16) ^ acc ^ mix are both 0.
            if (((Integer.rotateLeft(state, 16) ^ acc ^ mix) & 3) == 0) {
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
     * Rescales up to 32 doubles by a factor in 1..128 over |mix| + 1, like scaleDoubles, with its
     * own mixer. The low 32 bits of each input's bit pattern enter through spread and mix.
     */
    public double[] scaleDoublesFolded(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779203;
        int mix = bitCount ^ 0xdef3003;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // + binds before ^, so mix is XOR-ed with (lowestOneBit(acc) ^ mix) + state *
                // state.
                mix ^= (Integer.lowestOneBit(acc) ^ mix) + state * state;
                acc ^= state >>> (next & 0x1f);
                rounds = next;
            }
            int spread = state ^ (acc * state ^ (mix ^ bits));
            mix ^= bits * mix ^ (spread ^ spread);
            int delta = mix - acc;
            state = spread + (acc - mix) - delta;
            acc += delta;
            // A zero input gives 0.0 whatever the factor, and mix = Integer.MIN_VALUE divides by
            // 2147483649.0 without int overflow.
            result[index] = values[index] * (((Integer.rotateLeft(state, 13) + mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int through a fixed prelude and three conditional passes. value enters through mix
     * and as the shift amount for folded, and each pass either folds into acc or into folded.
     */
    public int mixIntLooped(int value) {
        int mix = seed ^ value;
        int state = Integer.bitCount(mix) ^ 0xdef2fa4;
        int acc = 233779108 * seed - ((state | mix) ^ state & 0x3bb);
        int spread = mix ^ (Integer.lowestOneBit(mix) ^ state ^ acc + acc);
        int folded = (state | spread) ^ spread & 0x228;
        int shifted = spread + (folded >>> (value & 0x1f));
        int rounds = 3;
        do {
            // With wrapping, shifted + rounds > rounds holds only for 0 < shifted <=
            // Integer.MAX_VALUE - rounds. shifted = Integer.MAX_VALUE wraps negative and takes the
            // second branch.
            if (shifted + rounds > rounds) {
                acc ^= (shifted | shifted) ^ shifted & 0x140 ^ (acc + folded) * 627;
            } else {
                folded += Integer.reverse(folded) ^ acc;
            }
        } while (--rounds > 0);
        // + binds before ^: the result is (rotateLeft(acc, 26) + folded) ^ shifted.
        return Integer.rotateLeft(acc, 26) + folded ^ shifted;
    }

    /**
     * Mixes one int by building acc and spread from value and the seed, then choosing one of two
     * ways to set base and folded. Three conditional passes follow and the result is returned when
     * the loop ends.
     */
    public int mixIntMasked(int value) {
        int mix = seed ^ value;
        Integer.reverseBytes(mix);
        int base = 536838082;
        int acc = 536838082 * value + mix * 233779070;
        int spread = 233779070 - (Integer.highestOneBit(value) ^ acc);
        int folded;
        // The masked form (acc | spread) ^ (acc & 0x347) is compared as a signed int with value
        // itself.
        if (((acc | spread) ^ acc & 0x347) >= value) {
            spread ^= 0x1fff7d82;
            folded = (0x1fff7fc2 | acc) ^ 0x40;
        } else {
            int shift = acc & 0x1f;
            // The arithmetic shift of the positive constant drops acc & 0x1f low bits; a shift of
            // 0 keeps base unchanged.
            base = 536838082 >> shift;
            folded = Integer.rotateLeft(acc, shift);
        }
        int delta = base - folded;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(spread, 9) - delta ^ acc;
            }
            if ((spread ^ delta) > acc) {
                // acc * value wraps; for value = 0 this branch leaves delta unchanged.
                delta += acc * value;
            } else {
                acc ^= acc + delta;
            }
            rounds = next;
        }
    }

    /**
     * Counts up to 32 trimmed words under keys with a hex suffix in "0".."1f". Two passes advance
     * acc and mix, and then the word's hashCode enters state through a masked OR and acc through a
     * rotation by its low five bits.
     */
    public Map<String, Integer> countShiftedHex(String[] words) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779401;
        int mix = reverseBytes ^ 0xdef30c9;
        int count = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String word = words[index];
            int hash;
            if (word == null) {
                hash = 0;
            } else {
                hash = word.hashCode();
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                acc -= state - mix;
                mix += ((mix | mix) ^ mix & 0x5c) + (state >>> (next & 0x1f));
                rounds = next;
            }
            int spread = state ^ ((acc + mix) * 355 ^ ((acc | acc) ^ acc & 0x268));
            state = spread - (((spread | hash) ^ spread & 0x13) + (mix ^ mix));
            acc -= Integer.rotateLeft(state, hash & 0x1f) - (Integer.bitCount(state) ^ state);
            String raw = words[index];
            // The suffix comes from (rotateLeft(state, 24) + mix) ^ acc, masked to 0..31; keys
            // keep first-appearance order.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(state, 24) + mix ^ acc) & 0x1f);
            Integer previous = map.get(key);
            int occurrences = 1;
            if (previous != null) {
                occurrences = 1 + previous.intValue();
            }
            map.put(key, occurrences);
        }
        return map;
    }

    /**
     * Returns the gcd of |first| and |second|, each raised by a mixer-dependent amount in 1..256,
     * XOR-ed with a mask built from delta, last and tail.
     */
    public long gcdMixRotated(int first, int second) {
        int mix = first ^ second ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233779283;
        int acc = reverseBytes ^ 0xdef3053;
        int current = this.seed;
        int spread = acc + (acc * 233779283 - (mix + current) * 199);
        int shifted = mix ^ (spread >> (mix & 0x1f) ^ current + spread);
        // The constant is odd, so its lowest one bit is 1 and the test (1 ^ spread) >= spread
        // holds exactly when spread is even. For example, 6 gives 7 >= 6, while 7 gives 6 >= 7,
        // which is false.
        if ((Integer.lowestOneBit(233779283) ^ spread) >= spread) {
            int masked = spread ^ 0xb2193ae9;
            int inner = this.seed;
            spread = masked + ((shifted >> (inner & 0x1f)) - (masked >> (inner & 0x1f)));
        } else {
            state = 233779283 - Integer.rotateRight(spread, shifted & 0x1f);
        }
        int sum = state + first;
        int latest = this.seed;
        int delta = shifted - (sum + state * latest);
        int doubled = spread ^ spread + spread;
        int folded = doubled - (state + delta ^ doubled * doubled);
        int last = state - (folded & 0x3b4 ^ (latest | folded) ^ state + state);
        int tail = delta >>> (delta & 0x1f);
        // Offsets come from the low eight bits of delta and last, plus 1, so both operands are at
        // least 1 and the loop below always ends.
        long x = Math.abs((long) first) + (delta & 0xff) + 1L;
        long y = Math.abs((long) second) + (last & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The gcd is XOR-ed with delta ^ rotateLeft(last, 23) ^ tail, where tail is delta
                // shifted right unsigned by its own low five bits.
                return previous ^ (delta ^ Integer.rotateLeft(last, 23) ^ tail);
            }
            y = previous % x;
        }
    }

    /**
     * Returns the last index, among the first 32, whose step yields an int equal to target, or -1.
     * Each step picks one of three spread updates from reverseBytes(mix) ^ acc, then rebuilds mix
     * from folded and spread times the seed.
     */
    public int lastIndexOfMasked(int[] values, int target) {
        int mix = this.seed ^ target;
        int acc = 0xdef2e58 ^ Integer.bitCount(mix);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int spread = (this.seed | mix) ^ mix & 0x92;
            int branch = (Integer.reverseBytes(mix) ^ acc) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    spread ^= acc - this.seed - (spread >>> (acc & 0x1f));
                } else {
                    spread += acc * acc + mix * this.seed;
                }
            } else {
                acc = this.seed ^ mix;
            }
            int folded = (acc | spread) ^ acc & 0x141;
            int current = this.seed;
            mix = folded + spread * current;
            // The masked value is compared as a signed int with 1; when the test fails, mix is
            // replaced by seed + spread.
            if (((spread | current) ^ spread & 0x173) > 1) {
                acc += spread + spread + (spread >>> (spread & 0x1f));
            } else {
                mix = current + spread;
            }
            // << binds before ^, so the rotated operand is spread ^ (mix << k), and - binds before
            // the final ^ mix.
            if ((Integer.rotateLeft(spread ^ mix << (mix & 0x1f), 24) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row in order, skipping null rows. Each cell
     * enters acc directly, and acc then drives spread, delta, mix and state.
     */
    public long foldMatrixShifted(int[][] rows) {
        int acc = this.seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 233779000;
        int mix = reverseBytes ^ 0xdef2f38;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][col];
                    int delta = mix - mix;
                    // acc roughly doubles each cell plus the value and a seed term, with wrapping,
                    // so early cells shift into high bits and later cells weigh more in the low
                    // bits.
                    acc += acc + value + (Integer.highestOneBit(this.seed) ^ acc);
                    int spread = mix ^ (value + acc) * 71;
                    // rounds starts at 1, so this loop body runs exactly once per cell.
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        delta += acc + acc;
                        spread ^= (acc | acc) ^ acc & 0x2c;
                        rounds = next;
                    }
                    mix = spread - (spread + delta);
                    state = mix >>> (this.seed & 0x1f) ^ acc + delta ^ delta;
                }
            }
        }
        // The high half is rotateLeft(state, 3) ^ acc ^ mix and the low half is state's unsigned
        // bits.
        return (long) (Integer.rotateLeft(state, 3) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, skipping null rows. Each cell enters through
     * sum, which sets both mix and acc for the next cell.
     */
    public long foldMatrixBranching(int[][] rows) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int state = 233779351;
        int mix = reverse ^ 0xdef3097;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int row = 0; row < rowCount; row++) {
            int[] cells = rows[row];
            if (cells != null) {
                int limit = Math.min(cells.length, 16);
                for (int col = 0; col < limit; col++) {
                    int value = rows[row][col];
                    int current = this.seed;
                    int spread = mix + (mix - current + (acc ^ mix));
                    // The first branch runs unless spread + acc wraps to exactly 17.
                    if (spread + acc != 17) {
                        spread += Integer.reverse(current) ^ acc;
                    } else {
                        state = (state + state) * 783;
                    }
                    int folded;
                    if ((spread ^ spread) == 2) {
                        int latest = this.seed;
                        acc += (spread << (latest & 0x1f)) - (acc >>> (spread & 0x1f));
                        folded = spread + latest * state;
                    } else {
                        folded = spread - (spread ^ acc);
                    }
                    // The cell value is subtracted inside the third group; all terms wrap, and
                    // state * folded can overflow without error.
                    int sum = acc + (state + state ^ state * folded) + (state - value + (folded - state));
                    mix = folded ^ sum << (state & 0x1f);
                    acc = sum - (this.seed + mix) * 265;
                }
            }
        }
        // The packed result has (rotateLeft(state, 9) - mix) ^ acc in the high half and state's
        // unsigned bits in the low half.
        return (long) (Integer.rotateLeft(state, 9) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Generates a list of packed 64-bit values, one per step, seeded by length and the seed. The
     * same length and seed always give the same list.
     */
    public List<Long> longSequence(int length) {
        int mix = this.seed ^ length;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233779517;
        int acc = reverseBytes ^ 0xdef313d;
        List<Long> list = new ArrayList<>();
        // length is clamped to 0..64: -5 gives an empty list and 100 gives 64 entries.
        int count = Math.min(64, Math.max(0, length));
        for (int index = 0; index < count; index++) {
            // remaining counts down from count - 1 to 0 and enters acc, so each position gets a
            // different term.
            int remaining = count - 1 - index;
            int shift = acc & 0x1f;
            int round = 0;
            int rounds;
            // The first loop runs four passes on mix and leaves rounds at 4, which gives the
            // second loop four passes too.
            while (true) {
                rounds = 4;
                if (round >= 4) {
                    break;
                }
                mix ^= (acc | acc) ^ acc & 0xfb;
                round++;
            }
            int spread = mix ^ (Integer.reverseBytes(state) ^ mix) - (state + state) * 967;
            mix = spread ^ (acc >> shift ^ Integer.rotateRight(state, spread & 0x1f));
            int sum = state + (mix + state - (state - mix));
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int current = this.seed;
                if (((mix | current) ^ mix & 0x18f) != next) {
                    mix -= mix - sum + (sum >> (mix & 0x1f));
                } else {
                    acc -= acc >>> (current & 0x1f) ^ acc * sum;
                }
                rounds = next;
            }
            acc ^= sum + sum - (remaining + sum) * 375;
            state = sum - (Integer.highestOneBit(sum) ^ sum);
            // Each entry packs rotateLeft(state, 25) ^ mix ^ acc in the high half and state's
            // unsigned bits in the low half, boxed as a Long.
            list.add(Long.valueOf((long) (Integer.rotateLeft(state, 25) ^ mix ^ acc) << 32 ^ state & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the gcd of |first| and |second|, each raised by a mixer-dependent amount in 1..256,
     * XOR-ed with a mask from acc, state and mix. The argument XOR is symmetric, but acc also
     * shifts by first's low five bits, so swapping the arguments can change the mask.
     */
    public long gcdMixReversed(int first, int second) {
        int reverseBytes = Integer.reverseBytes(first ^ second ^ seed);
        int state = 233779074;
        int mix = reverseBytes ^ 0xdef2f82;
        int round = 0;
        int rotateLeft = Integer.rotateLeft(mix, 0);
        int acc = rotateLeft + ((mix >> (first & 0x1f)) - (rotateLeft >> (seed & 0x1f)));
        for (int step = 0; step < 4; step++) {
            // + binds before ^: mix is XOR-ed with rotateRight(mix, k) ^ (acc + acc); step
            // supplies the rotation for state.
            mix ^= Integer.rotateRight(mix, state & 0x1f) ^ acc + acc;
            state ^= Integer.rotateRight(mix, step & 0x1f);
        }
        for (; round < 2; round++) {
            acc -= (Integer.bitCount(state) ^ state) - (Integer.reverse(mix) ^ acc);
        }
        // The long cast before Math.abs handles Integer.MIN_VALUE, and adding 1 keeps both
        // operands positive.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (state & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                // The mask is acc ^ (rotateLeft(state, 21) + mix), since + binds before ^.
                return previous ^ (acc ^ Integer.rotateLeft(state, 21) + mix);
            }
            y = previous % x;
        }
    }

    /**
     * Returns the last index, among the first 32, whose step gives an int equal to target, or -1.
     * Three passes advance acc and mix from state and the seed before the element enters spread
     * through a rotation by its low five bits.
     */
    public int lastIndexOfLooped(int[] values, int target) {
        int mix = this.seed ^ target;
        int reverseBytes = Integer.reverseBytes(mix);
        int state = 233778651;
        int acc = reverseBytes ^ 0xdef2ddb;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 3; round++) {
                int current = this.seed;
                acc += (state + current) * 57 - (acc ^ state);
                mix -= Integer.rotateRight(state, current & 0x1f) - (Integer.lowestOneBit(this.seed) ^ state);
            }
            int spread = (mix + state) * 447 ^ Integer.rotateRight(state, value & 0x1f);
            int rounds = 4;
            int shift;
            // shift is declared outside the loop because the state update after it reuses the
            // value; state does not change inside the loop, so every pass computes the same shift.
            do {
                shift = state & 0x1f;
                acc = (acc & 0x34 ^ (acc | state)) + Integer.rotateLeft(spread, shift) + ((spread | rounds) ^ spread & 0x25f);
            } while (--rounds > 0);
            acc ^= ((spread | spread) ^ spread & 0x3c8) - ((spread | state) ^ spread & 0x146);
            state ^= (spread << shift) + (Integer.lowestOneBit(state) ^ acc);
            mix = spread ^ ((spread | state) ^ spread & 0x1ba);
            // - binds before ^, so the test is ((rotateLeft(state, 1) - acc) ^ mix) == target.
            if ((Integer.rotateLeft(state, 1) - acc ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /**
     * Returns the gcd of |first| and |second|, each raised by an amount in 1..256 taken from acc
     * and spread, XOR-ed with a mask from acc, spread and folded.
     */
    public long gcdMixShifted(int first, int second) {
        int mix = first ^ second ^ seed;
        int state = Integer.reverse(mix) ^ 0xdef2f2d;
        int sum = mix + (mix + state);
        // + binds before ^: spread is the constant XOR (233778989 + state).
        int spread = 0xdef2f2d ^ 233778989 + state;
        int acc = sum ^ sum << (spread & 0x1f);
        int folded = state ^ (Integer.reverseBytes(state) ^ spread);
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // << binds before ^, and & applies only to folded, so three terms are XOR-ed before
            // the addition.
            folded += (folded | acc) ^ folded & 0x14 ^ folded << (folded & 0x1f);
            acc += (folded + spread) * 741 + (acc + spread);
            rounds = next;
        }
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        // Both operands are at least 1, so the Euclid loop always ends with a positive gcd before
        // the mask.
        long y = Math.abs((long) second) + (spread & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            long previous = x;
            x = y;
            if (x == 0L) {
                return previous ^ (acc ^ Integer.rotateLeft(spread, 12) + folded);
            }
            y = previous % x;
        }
    }

    /**
     * Rescales up to 32 doubles by a factor in 1..128 over |mix| + 1. The low 32 bits of each
     * input's bit pattern choose rotation amounts and feed state or mix depending on a signed
     * comparison.
     */
    public double[] scaleDoublesRotated(double[] values) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int state = 233779433;
        int mix = bitCount ^ 0xdef30e9;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (; index < count; index++) {
            int bits = (int) Double.doubleToLongBits(values[index]);
            mix += Integer.highestOneBit(acc) ^ acc;
            acc += acc >> (mix & 0x1f);
            // The comparison is signed: reverse(state) ^ mix must be below state for the first
            // branch.
            if ((Integer.reverse(state) ^ mix) < state) {
                int spread = state + (mix + bits) * 131;
                state = spread - (spread - spread - Integer.rotateRight(acc, bits & 0x1f));
            } else {
                mix = ((state | bits) ^ state & 0x216) - Integer.rotateRight(acc, bits & 0x1f);
            }
            state = (state ^ mix) - Integer.rotateLeft(mix, bits & 0x1f);
            // The factor is ((rotateLeft(state, 15) - mix) ^ acc) & 0x7f, plus 1. The sign of each
            // input is kept, and an empty or null input gives an empty array.
            result[index] = values[index] * (((Integer.rotateLeft(state, 15) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }
}
