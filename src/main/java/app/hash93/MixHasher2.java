/*
 * Provides seeded, deterministic hash and mixing routines over single ints, int pairs, strings,
 * int, long, byte and double arrays, 2-D int arrays and string maps. Each method copies the public
 * seed into local variables, runs a fixed series of add, XOR, shift and rotate steps, and builds
 * its result from them. No method writes seed or any other field, so calls can come in any order
 * and repeat calls with equal inputs agree while seed is unchanged. Array and string inputs are
 * capped (32 elements, 64 chars, 16 by 16 cells), and a null input is handled as empty.
 */
package app.hash93;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.mixing.IntMixer;

/**
 * Deterministic mixing functions for ints, strings, arrays and maps,
 * all derived from a mutable seed.
 */
public final class MixHasher2 {

    /**
     * Each method reads this as the starting point of its mix and none of them writes it. Because
     * it is public and mutable, changing it between calls changes every later result.
     */
    public int seed = 40261;
    public final long salt;

    /**
     * Sets salt to a fixed constant; seed keeps its field initializer, so every new instance
     * starts from the same seed and gives the same outputs.
     */
    public MixHasher2() {
        salt = 432140888L;
    }

    /** Running (cumulative) 64-bit hashes over at most 32 ints. */
    public long[] cumulativeHashes(int[] values) {
        // Working state starts from seed and its bit reversal, so two instances with the same seed
        // produce identical running arrays for the same input.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141421;
        int mix = reverse ^ 0x19c1f46d;
        int index = 0;
        int count;
        // A null array gives count 0 and an empty result. Longer arrays are cut to their first 32
        // elements, so 40 values give 32 outputs.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // acc + state - (state ^ acc) equals twice (acc & state), because a + b = (a ^ b) +
            // 2(a & b) also holds under int wraparound. For example, acc 6 and state 3 give 9 - 5
            // = 4 = 2 * (6 & 3).
            int step = mix + (acc + state - (state ^ acc));
            int current = seed;
            int blend = acc + state * current;
            // The branch depends on the current state. On the first path the value enters only as
            // a shift count (its low five bits); on the second it is subtracted directly.
            if (blend << (state & 0x1f) != 26) {
                blend += (step + blend) * 133;
                state = (step >> (value & 0x1f)) - ((blend | step) ^ blend & 0x379);
            } else {
                state += (blend >> (current & 0x1f)) - (step + value);
            }
            // reverseBytes swaps the byte order, so the input's high byte lands in the low bits
            // and still affects later shifts and masks.
            int folded = blend + ((current + step) * 941 - (Integer.reverseBytes(value) ^ step));
            int next = folded ^ (step >>> (seed & 0x1f)) - (folded - state);
            mix = step ^ (state - state ^ (state + next) * 313);
            acc = next - (Integer.rotateLeft(next, mix & 0x1f) >= state ? seed * state : Integer.highestOneBit(next) ^ next);
            // The int is widened to long and shifted into the high 32 bits, which drops its sign
            // extension. Masking state with 0xffffffffL puts its bits in the low half without sign
            // extension, and the shift binds tighter than ^ and & tighter than ^. The word is then
            // XORed into running.
            running ^= (long) (Integer.rotateLeft(state, 18) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            // out holds prefix XORs of the per-step words. If the steps yield A and B, out is [A,
            // A ^ B], so each entry depends on every earlier element.
            out[index] = running;
        }
        return out;
    }

    /** Pair hash finished with a Euclidean GCD loop. */
    public long gcdMix(int first, int second) {
        // first and second are XORed together, so swapping them leaves base unchanged. Later steps
        // still use first on its own, so argument order can change the result.
        int base = first ^ second ^ seed;
        int acc = Integer.bitCount(base) ^ 0x19c1f406;
        int scaled = 0x19c1f406 ^ (base + 432141318) * 57;
        int mix = scaled + (scaled ^ first);
        int shifted = acc >>> (base & 0x1f);
        // rounds drives the do-while below and remaining drives the while loop. Each runs three
        // passes.
        int rounds = 3;
        int remaining = 3;
        while (true) {
            // next is computed before the exit test, so the passes run with next equal to 2, 1 and
            // 0, and the loop stops when remaining reaches 0.
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            if (shifted >>> (shifted & 0x1f) == next) {
                acc += shifted;
            } else {
                acc = mix * next - (seed + shifted) * 233;
            }
            remaining = next;
        }
        // The do-while with --rounds > 0 runs its body for rounds 3, 2 and 1, three times in all.
        do {
            if (mix - mix >= shifted) {
                shifted -= first;
            } else {
                acc -= shifted ^ mix;
            }
        } while (--rounds > 0);
        // Adding 1 and the low byte of shifted keeps x at least 1. Widening to long before
        // Math.abs prevents overflow for Integer.MIN_VALUE, whose absolute value 2147483648 does
        // not fit in an int.
        long x = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) second) + (mix & 0xff) + 1L;
        // Euclid's algorithm: each pass turns (x, y) into (y, x mod y) and returns the previous x
        // once the new x is 0, which is the gcd. For x 12 and y 8 the pairs are (8, 4) and (4, 0),
        // then 4 is returned, XORed with the mixed terms. Both start positive, so % never divides
        // by zero and the loop ends.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (shifted ^ Integer.rotateLeft(mix, 29) ^ acc);
            }
            y = prev % x;
        }
    }

    /** Pair hash for ints. */
    public int mixPair(int first, int second) {
        // The XOR of both inputs with seed is order-independent. Later uses of first alone make
        // the final result depend on which argument comes first.
        int base = second ^ first ^ seed;
        int acc = Integer.reverseBytes(base) ^ 0x19c1f4cf;
        Integer.bitCount(acc);
        // The same seed-derived amount is subtracted four times, which equals subtracting four
        // times that amount with int wraparound.
        for (int round = 0; round < 4; round++) {
            base -= Integer.lowestOneBit(seed) ^ 0x19c1f4cf;
        }
        int product = (base + acc) * 809;
        int offset = 432141519 + acc;
        // >>> binds tighter than &, so the shifted acc is masked to 0..3 and picks one of four
        // branches. For example, acc 0b1110 shifted by 1 gives 0b111, and & 3 gives 3, the branch
        // that sets acc from offset and product.
        int selector = acc >>> (product & 0x1f) & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    acc = offset ^ product;
                } else {
                    product ^= acc - first ^ product + first;
                }
            } else {
                product += seed + offset;
            }
        } else {
            acc += (product ^ product) + (product + offset) * 327;
        }
        // The rotation amount comes from acc, which the selected branch may have just changed, so
        // the branch choice feeds into twist.
        int twist = Integer.rotateRight(offset, acc & 0x1f) - (offset + offset);
        // first is multiplied by twist here, so first affects the result both through base and
        // directly.
        return Integer.rotateLeft(offset, 20) - twist * first ^ (product ^ twist << (offset & 0x1f));
    }

    /** Scalar mixing for ints. */
    public int mixInt(int value) {
        // XORing the value with seed means the same value hashes differently under another seed.
        int base = seed ^ value;
        int acc = Integer.reverseBytes(base) ^ 0x19c1f2b9;
        // Three rounds each fold base and a multiple of acc back into acc. Every round reads the
        // acc left by the previous round, so the rounds cannot be reordered.
        for (int round = 0; round < 3; round++) {
            acc += base ^ acc ^ 432140985 * acc;
        }
        // Shifting the constant left by the low five bits of seed drops that many high bits. With
        // the default seed, 40261 & 31 is 5, so the shift is 5.
        int shifted = 432140985 << (seed & 0x1f);
        return Integer.rotateLeft(432140985 + (value + shifted) * 201, 22) ^ shifted ^ acc - (shifted ^ acc ^ acc >>> (acc & 0x1f));
    }

    /** Scalar mix that first passes the input through another mixer. */
    public int scalarMix(int value) {
        // A new IntMixer is created on each call, and its output, not the raw value, is XORed with
        // seed. The result therefore depends on that mixer's mapping as well as on seed.
        int base = new IntMixer().mix(value) ^ seed;
        int bits = Integer.bitCount(base) ^ 0x19c1f4c4;
        // + binds tighter than ^, so this XORs the constant with 2 * base.
        int doubled = 0x19c1f4c4 ^ base + base;
        Integer.highestOneBit(base);
        for (int round = 0; round < 2; round++) {
            // Each pass adds the same seed-derived product, so two passes add it twice with
            // wraparound.
            base += (seed + doubled) * 741;
        }
        int blend = bits + ((doubled + doubled) * 661 ^ (Integer.highestOneBit(bits) ^ bits));
        int combined = doubled + (base - doubled + (blend ^ blend));
        int current = seed;
        int spread = blend - (combined + current + (current ^ blend));
        // The inner rotation by the low five bits of combined makes the amount data-dependent, so
        // nearby inputs can rotate by different counts.
        return base ^ Integer.rotateLeft(combined + (Integer.rotateLeft(base, combined & 0x1f) + ((combined | spread) ^ combined & 0x162)), 18) + spread;
    }

    /** Splits up to 64 chars into chunks at hash-chosen positions. */
    public List<String> splitChunks(String text) {
        // The character-driven state starts from seed, so split points for the same text move when
        // seed changes.
        int acc = seed;
        int state = 0x19c1f478 ^ Integer.reverse(acc);
        // Null text is handled as the empty string and yields an empty list.
        if (text == null) {
            text = "";
        }
        // Only the first 64 characters are examined. Longer text is cut, and characters past 64
        // appear in no chunk.
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int mix = (state | state) ^ state & 0x3cd;
            // The low five bits of the char code become a shift count. For 'a' (97) that is 97 &
            // 31 = 1.
            int charShift = ch & 0x1f;
            state ^= (state >> charShift) + Integer.rotateRight(acc, state & 0x1f);
            acc ^= ((acc | state) ^ acc & 0x187) - (state ^ acc);
            int accShift = acc & 0x1f;
            // The selector is 0..3, taken from mix after a shift by the low bits of the updated
            // acc, and picks one of three updates. Values 2 and 3 share the first branch.
            int selector = mix >>> accShift & 3;
            if (selector != 0) {
                if (selector != 1) {
                    mix = (mix ^ seed) + (state << accShift);
                } else {
                    state -= (mix >>> (seed & 0x1f)) + (state << charShift);
                }
            } else {
                mix += mix + state;
            }
            // The char is appended before the split test, so every chunk holds at least one
            // character.
            builder.append(ch);
            // A chunk ends when the two low bits of the mixed word are zero. The chunks, joined,
            // always equal the examined prefix of the text; "hello" might become ["he", "llo"].
            if (((Integer.rotateLeft(mix, 26) ^ acc ^ state) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a split, without adding an empty
        // chunk.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /** Hashes up to 32 ints, then selection-sorts the hashes. */
    public int[] selectionSortedHashes(int[] values, boolean descending) {
        // Per-element state starts from seed and its bit count, so the hash sequence depends on
        // seed and on every earlier element.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432140985;
        int mix = bitCount ^ 0x19c1f2b9;
        int start = 0;
        int count;
        // Null input gives an empty array. At most the first 32 values are hashed.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            acc += state + acc ^ (mix ^ acc);
            int rounds = 4;
            // The do-while runs four times (rounds 4, 3, 2, 1). Each pass either XORs the highest
            // set bit of value into acc or lowers state by a product of acc and mix.
            do {
                if (mix >> (mix & 0x1f) > acc) {
                    acc ^= Integer.highestOneBit(value);
                } else {
                    state -= (acc + mix) * 627;
                }
            } while (--rounds > 0);
            int blend = mix ^ (state ^ mix ^ state << (value & 0x1f));
            int product = (blend ^ acc) + (blend + state) * 85;
            // The sum acc + state, compared with 23, chooses the update path. Under int wraparound
            // the sum may be negative.
            if (acc + state >= 23) {
                int folded = product ^ state;
                product += folded ^ folded;
                state -= acc ^ state ^ product + product;
            } else {
                acc -= product - value ^ product - seed;
            }
            mix = product - (seed ^ acc ^ (acc + acc) * 289);
            state += acc;
            // Each output depends on all earlier values through acc, state and mix, so reordering
            // the input changes the hashes, not just their order.
            out[index] = Integer.rotateLeft(state, 25) + mix ^ acc;
        }
        int next;
        // Selection sort: each pass finds the smallest, or largest when descending, hash in
        // out[start..count-1] and swaps it into out[start]. For [5, 1, 3] ascending: [1, 5, 3],
        // then [1, 3, 5], then a self-swap. Strict comparison keeps the earliest of equal hashes
        // as best.
        for (; start < count; start = next) {
            int scan;
            // next and scan both start at start + 1. next advances the outer loop after the swap,
            // and scan searches the rest.
            next = scan = start + 1;
            int best = start;
            for (; scan < count; scan++) {
                if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
                    best = scan;
                }
            }
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /** Produces up to 64 derived 64-bit values. */
    public List<Long> hashSequence(int count) {
        // count is XORed into the starting state, so a longer sequence need not begin with the
        // values of a shorter one.
        int base = seed ^ count;
        int reverse = Integer.reverse(base);
        int state = 432141270;
        int mix = reverse ^ 0x19c1f3d6;
        List<Long> list = new ArrayList<>();
        // The length is clamped to 0..64. Negative counts give an empty list and 100 gives 64
        // values.
        int length = Math.min(64, Math.max(0, count));
        for (int index = 0; index < length; index++) {
            // remaining counts down to 0 on the last element. For length 3 it takes 2, 1, 0, so
            // position feeds into each value.
            int remaining = length - 1 - index;
            // Four rounds of rotate and XOR. base is rotated by its own low bits from the previous
            // round, so the rounds depend on each other in order.
            for (int round = 0; round < 4; round++) {
                base = Integer.rotateLeft(state, base & 0x1f) ^ mix - seed;
                mix ^= Integer.highestOneBit(mix) ^ base;
            }
            int blend = base + remaining - (mix ^ mix);
            mix -= Integer.rotateRight(base, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ blend);
            int offset = remaining + mix;
            // Each round multiplies blend by seed and XORs it back. With an even seed the low bit
            // of the product is 0, so the low bit of blend does not change.
            for (int round = 0; round < 4; round++) {
                blend ^= seed * blend;
            }
            state = blend + offset;
            // Packs the mixed word into the high 32 bits and state's bits into the low 32 bits, as
            // in the other 64-bit outputs.
            list.add((long) (Integer.rotateLeft(state, 1) ^ base ^ mix) << 32 ^ state & 0xffffffffL);
        }
        return list;
    }

    /** Hashes up to 32 ints, then insertion-sorts the hashes. */
    public int[] insertionSortedHashes(int[] values, boolean descending) {
        int acc = seed;
        // state starts from seed's bit reversal XORed with a constant; acc starts as seed.
        int state = 0x19c1f344 ^ Integer.reverse(acc);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is reset to 1 at the top of every pass, so when the hashing loop breaks it is 1,
            // the starting index of the insertion sort below.
            pos = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int mix = Integer.reverseBytes(acc) ^ acc;
            int blend = acc ^ (Integer.bitCount(seed) ^ mix);
            int current = seed;
            // A larger shift of blend, driven by the low bits of seed, makes the compared value
            // smaller. Seeds differing only in those bits can therefore take different branches.
            if (blend >>> (current & 0x1f) <= state) {
                blend = (mix + value) * 433 + ((mix | mix) ^ mix & 0x25a);
            } else {
                mix += (blend | current) ^ blend & 0x2c4 ^ blend;
            }
            state ^= mix ^ current ^ state + value;
            // Masking with 3 leaves 0..3, which selects the update applied to mix, blend or state.
            int selector = (state + current) * 325 & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            mix ^= (current + mix) * 91;
                        } else {
                            mix ^= (Integer.lowestOneBit(value) ^ mix) - Integer.rotateRight(mix, seed & 0x1f);
                        }
                    } else {
                        blend += Integer.highestOneBit(state) ^ mix;
                    }
                } else {
                    state -= blend ^ mix;
                }
            } else {
                mix = (state + state) * 265;
            }
            acc = blend ^ ((state | mix) ^ state & 0x10c);
            // Each hash mixes the updated state, mix and acc. acc carries to the next element, so
            // hashes depend on input order.
            out[index] = Integer.rotateLeft(Integer.reverse(state) ^ state ^ mix, 23) + state ^ acc;
            index++;
        }
        // Insertion sort: each key moves left past larger earlier entries, or smaller ones when
        // descending, then fills the gap. Strict comparisons keep equal hashes in their original
        // order. Ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
        for (; pos < count; pos++) {
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The scan stops one slot left of where key belongs, or at -1, so prev is stepped
            // forward before the store.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /** Hashes up to 32 ints with another mix, then insertion-sorts the hashes. */
    public int[] sortedHashes(int[] values, boolean descending) {
        // state starts from a fixed constant, and mix from seed's bit reversal. acc is seed
        // itself.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141160;
        int mix = reverse ^ 0x19c1f368;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            int value = values[index];
            // state absorbs mix and acc before the branch test, so each element's branch depends
            // on the previous element's outcome.
            state ^= mix ^ acc;
            int current = seed;
            int blend = mix - (state * current + (mix - state));
            int spread;
            // When acc - state differs from blend, blend becomes a product and spread uses a
            // rotation of it. Otherwise spread depends on value through a shift count.
            if (acc - state != blend) {
                blend = acc * state;
                spread = (acc ^ current) - Integer.rotateLeft(blend, acc & 0x1f);
            } else {
                spread = (state >>> (value & 0x1f)) + (Integer.reverseBytes(acc) ^ state);
            }
            // mix is acc rotated by an amount from blend and spread, so the next element starts
            // from a rotation of the current acc.
            mix = Integer.rotateLeft(acc, (blend ^ spread) & 0x1f);
            out[index] = Integer.rotateLeft(state, 6) + mix ^ acc;
        }
        // The same stable insertion sort as insertionSortedHashes: strict comparisons leave equal
        // hashes in input order.
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    /** Folds a 2-D array (up to 16x16), reading each row back to front. */
    public long hashMatrixReversed(int[][] matrix) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432141087;
        int mix = bitCount ^ 0x19c1f31f;
        // A null matrix gives 0 rows. At most 16 rows are read, and the fold then returns the
        // starting state packed into 64 bits.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            // Null rows are skipped and contribute nothing. An empty row does the same, because
            // cols is 0.
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    // Columns are read from the last of the first 16 to the first. For a row of
                    // length 20, indices 15 down to 0 are read and 16 to 19 are ignored.
                    int value = matrix[row][cols - 1 - col];
                    int remaining = 4;
                    // The loop makes four passes, with next equal to 3, 2, 1, 0. Each pass
                    // compares a seed-driven rotation of mix against next.
                    while (true) {
                        int next = remaining - 1;
                        if (remaining <= 0) {
                            break;
                        }
                        if (Integer.rotateRight(mix, seed & 0x1f) == next) {
                            acc ^= state + state;
                        } else {
                            state += mix + state - (acc ^ mix);
                        }
                        remaining = next;
                    }
                    // acc - acc * acc is computed with wraparound. For acc 3 it gives 3 - 9 = -6.
                    acc -= acc * acc;
                    int merged = state | acc;
                    int folded = mix - (merged ^ acc & 0x125 ^ (state & 0x15f ^ merged));
                    // value enters only as a rotation amount here, so only its low five bits
                    // affect the fold. Values equal modulo 32 act alike at this step.
                    mix = folded - (Integer.rotateRight(state, value & 0x1f) - (folded >>> (acc & 0x1f)));
                }
            }
        }
        // The high half mixes state, mix and acc; the low half is state's raw bits.
        return (long) (Integer.rotateLeft(state, 20) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** GCD-style pair hash. */
    public long gcdHash(int first, int second) {
        // The pair and seed are XORed together and then folded into acc through a bit count and a
        // constant.
        int base = first ^ second ^ seed;
        int acc = Integer.bitCount(base) ^ 0x19c1f376;
        int current = seed;
        // - binds tighter than &, so the selector is the constant minus seed, masked to 0..3. It
        // depends only on seed, so every call on one instance takes the same branch.
        int selector = 432141174 - current & 3;
        if (selector != 0) {
            int delta;
            if (selector != 1) {
                if (selector != 2) {
                    base -= (base + base) * 11;
                } else {
                    delta = acc - acc + Integer.rotateLeft(432141174, 22);
                    acc -= delta;
                }
            } else {
                delta = (base << (current & 0x1f)) - (acc + 432141174);
                acc -= delta;
            }
        } else {
            base += Integer.reverse(current) ^ acc;
        }
        int spread = acc - (Integer.highestOneBit(base) ^ acc);
        int blend = base ^ (432141174 + first) * 217 + (base >> 22);
        int shifted = 0x19c1f376 ^ blend << (first & 0x1f);
        // The product (shifted + 1) * 469 wraps on overflow, so the comparison with 18 can hold
        // for large as well as small shifted values.
        if ((shifted + 1) * 469 <= 18) {
            blend += (blend + spread) * 985 - (seed + blend) * 603;
        } else {
            spread ^= Integer.rotateLeft(spread, seed & 0x1f) + (spread >>> (seed & 0x1f));
        }
        // As in gcdMix, abs on long plus 1 keeps both operands positive, so the gcd loop below
        // ends without dividing by zero.
        long x = Math.abs((long) first) + (blend & 0xff) + 1L;
        long y = Math.abs((long) second) + (shifted & 0xff) + 1L;
        // Euclid's algorithm returns gcd(x, y) XORed with the mixed words. For x 9 and y 6 the
        // pairs go (6, 3), (3, 0), giving 3.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (blend ^ Integer.rotateLeft(shifted, 5) - spread);
            }
            y = prev % x;
        }
    }

    /** Encodes up to 64 chars (read back to front) as printable chars. */
    public String encodeChars(String text) {
        // acc starts at seed and state at seed's bit count XORed with a constant, so the encoding
        // changes with seed.
        int acc = seed;
        int state = Integer.bitCount(acc) ^ 0x19c1f411;
        if (text == null) {
            text = "";
        }
        // The output has exactly one character per input character examined, up to 64.
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from the end, so the first output character is derived from the
            // last input character.
            char ch = text.charAt(length - 1 - index);
            int shifted = acc - (acc << 17);
            int blend = shifted - (state - shifted);
            int spread = state >> (ch & 0x1f);
            int rounds = 2;
            // Two passes, each updating spread from blend and then blend from spread's bit
            // reversal.
            do {
                spread -= blend + spread - (Integer.bitCount(blend) ^ 0x19c1f411);
                blend = Integer.reverse(spread) ^ spread;
            } while (--rounds > 0);
            // The char is subtracted into acc, so it affects this output character and, through
            // acc, the later ones.
            acc = blend + (Integer.rotateRight(blend, spread & 0x1f) - (spread + ch));
            state = acc ^ acc;
            // Masking with 0x3f gives 0..63, and adding 32 maps it to codes 32..95, printable
            // ASCII from space to underscore.
            builder.append((char) (((Integer.rotateLeft(432141329, 15) - state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Sorts up to 32 ints into 12 hash buckets. */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // acc starts at seed, and mix from seed's bit count, so bucket choice depends on seed.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432141418;
        int mix = bitCount ^ 0x19c1f46a;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A TreeMap keeps bucket keys ascending. Only buckets that received at least one value
        // appear.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // Values are read from last to first. Each list therefore holds its entries in reverse
            // input order.
            int value = values[count - 1 - index];
            int blend = acc - (((acc | value) ^ acc & 0x390) + Integer.rotateRight(state, mix & 0x1f));
            int current = seed;
            int spread = mix - (state * blend + (blend ^ current));
            // The product wraps on overflow, and the comparison with state picks how state and
            // spread are updated.
            if ((spread + value) * 223 >= state) {
                state = state + state + blend * blend;
                spread ^= (spread + spread) * 477;
            } else {
                state -= Integer.reverseBytes(current) ^ spread ^ Integer.rotateLeft(blend, blend & 0x1f);
            }
            int folded = spread - (seed + blend) * 39;
            // This loop makes one pass: remaining starts at 1, so next is 0 and the loop exits on
            // the second test.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.bitCount(blend) ^ blend) <= 29) {
                    blend ^= seed * state;
                } else {
                    folded -= blend - seed + (blend + folded);
                }
                remaining = next;
            }
            acc = blend ^ Integer.rotateRight(state, state & 0x1f);
            mix = folded + (Integer.highestOneBit(value) ^ state);
            // Masking with 0x7fffffff clears the sign bit, so % 12 gives 0..11 and never a
            // negative key.
            int bucket = ((Integer.rotateLeft(state, 8) + mix ^ acc) & 0x7fffffff) % 12;
            // Creates a bucket's list on first use; later values append to the same list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored entry is value XORed with mix, not the original value, so callers cannot
            // read inputs back from the map.
            list.add(value ^ mix);
        }
        return map;
    }

    /** Weighted histogram of up to 64 chars over 7 slots. */
    public int[] charHistogram7(String text) {
        // The slot sequence depends on seed, because acc starts at seed and mix at its bit count.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432141747;
        int mix = bitCount ^ 0x19c1f5b3;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Seven slots, returned as a new array each call. Empty or null text gives seven zeros.
        int[] counts = new int[7];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int shifted = state >>> (seed & 0x1f);
            int blend = acc + (Integer.lowestOneBit(ch) ^ state ^ shifted);
            // Two rounds; each either rotates mix by state's low bits or scrambles blend,
            // depending on whether state + blend exceeds mix.
            for (int round = 0; round < 2; round++) {
                if (state + blend > mix) {
                    mix = Integer.rotateLeft(mix, state & 0x1f);
                } else {
                    blend ^= mix * mix ^ ((blend | blend) ^ blend & 0x2c0);
                }
            }
            acc = blend ^ mix - state + (Integer.bitCount(seed) ^ mix);
            state ^= seed ^ mix ^ acc + state;
            // The sign bit is cleared so % 7 lands in 0..6. Each character adds a weight of 1 to 4
            // from mix's low two bits, so the counts total between length and 4 * length; "ab"
            // totals 2 to 8.
            counts[((Integer.rotateLeft(state, 5) + mix ^ acc) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Folds up to 32 longs, last first, into one 64-bit value. */
    public long foldLongsReversed(long[] values) {
        // acc starts at seed and mix from seed's bit reversal. An empty or null array returns the
        // starting state packed into 64 bits.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141181;
        int mix = reverse ^ 0x19c1f37d;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (; index < count; index++) {
            // Reads from the last of the first 32 elements down to the first.
            long value = values[count - 1 - index];
            // XORs the high 32 bits into the low 32 and keeps the low int, the same fold
            // Long.hashCode uses, so both halves of each long count.
            int folded = (int) (value ^ value >>> 32);
            acc ^= (mix | folded) ^ mix & 0x3a2;
            int shift = mix & 0x1f;
            // Rotating state and masking with 3 gives 0..3, which picks one of the updates to acc
            // or state.
            int selector = Integer.rotateRight(state, shift) & 3;
            if (selector != 0) {
                if (selector != 1) {
                    if (selector != 2) {
                        if (selector != 3) {
                            acc = state ^ mix;
                        } else {
                            acc = state << (folded & 0x1f);
                        }
                    } else {
                        acc ^= mix ^ mix;
                    }
                } else {
                    acc -= (acc ^ mix) + (state << shift);
                }
            } else {
                state -= acc >>> shift;
            }
            int rotated = Integer.rotateRight(acc, acc & 0x1f);
            int current = seed;
            int blend = state ^ rotated - (state + current) * 923;
            int spread = acc - folded - (blend + blend);
            state = (mix - spread ^ spread) + (mix - folded ^ (current + mix) * 657);
            // Whether mix or acc is updated depends on comparing state ^ mix with the folded
            // element, so the element steers which word changes.
            if ((state ^ mix) >= folded) {
                mix = mix ^ (Integer.bitCount(folded) ^ acc) - (seed + acc) ^ (Integer.reverseBytes(folded) ^ state ^ state - acc);
            } else {
                acc += mix - state - (Integer.lowestOneBit(folded) ^ acc);
            }
        }
        // Packs a mix of state, mix and acc into the high half and state into the low half.
        return (long) (Integer.rotateLeft(state, 7) - mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Running (cumulative) 64-bit hashes over at most 32 ints. */
    public long[] prefixHashes(int[] values) {
        // Same running XOR layout as cumulativeHashes, but with different start constants and step
        // arithmetic, so the two give different arrays for the same input.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432141333;
        int mix = bitCount ^ 0x19c1f415;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // + and - bind tighter than ^, so this is (acc + value) ^ (state - seed).
            int blend = acc + value ^ state - seed;
            int spread = blend + ((mix | blend) ^ mix & 0x3a9 ^ mix - blend);
            state = mix * spread;
            // acc takes the first form only when the masked combination of mix and spread equals
            // the value itself; otherwise acc = 2 * spread - mix.
            if (((mix | spread) ^ mix & 0x2b2) == value) {
                acc = spread - (Integer.lowestOneBit(mix) ^ state);
                state ^= mix;
            } else {
                acc = spread + (spread - mix);
            }
            running ^= (long) (Integer.rotateLeft(state, 27) - mix ^ acc) << 32 ^ state & 0xffffffffL;
            // Entry i is the XOR of the step words for elements 0..i, so out[0] reflects only the
            // first value.
            out[index] = running;
        }
        return out;
    }

    /** Mixes up to 32 bytes with a key. */
    public byte[] mixBytes(byte[] data, int key) {
        // The key is XORed with seed, so equal keys give different byte streams under different
        // seeds.
        int base = key ^ seed;
        int bitCount = Integer.bitCount(base);
        int state = 432140990;
        int mix = bitCount ^ 0x19c1f2be;
        int count;
        if (data == null) {
            count = 0;
        } else {
            // Null gives an empty array. At most 32 bytes are produced, one per input byte.
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // data[index] is a signed byte and is sign-extended to int, so 0xFF enters as -1.
            base ^= (data[index] ^ state) + state * base;
            int blend = state ^ mix - base;
            // Three rounds fold base and seed into blend. base is not changed inside the loop.
            for (int round = 0; round < 3; round++) {
                blend += (base | base) ^ base & 0x231 ^ (seed ^ blend);
            }
            int sum = blend + mix;
            state = sum ^ base << (sum & 0x1f);
            mix = state + base + (Integer.reverse(base) ^ base);
            // The cast keeps only the low 8 bits of the mixed int.
            out[index] = (byte) (Integer.rotateLeft(state, 13) - mix ^ base);
        }
        return out;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] scaleDoubles(double[] values) {
        // acc starts at seed and mix from seed's bit count, so scaling factors depend on seed.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432140966;
        int mix = bitCount ^ 0x19c1f2a6;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles differing only in
            // their high (sign, exponent) bits give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int current = seed;
            int blend = state - (state * acc ^ ((state | current) ^ state & 0x1cc));
            int left;
            int right;
            // Compares acc - bits with bits under wraparound to choose how left and right are
            // built from blend, mix and acc.
            if (acc - bits < bits) {
                mix = blend << (current & 0x1f);
                left = mix | mix;
                right = mix & 0x272;
            } else {
                left = Integer.reverse(blend) ^ acc;
                right = mix ^ acc;
            }
            int merged = acc ^ (left ^ right);
            int rotated = Integer.rotateLeft(merged, blend & 0x1f);
            int shift = bits & 0x1f;
            int spread = blend + (rotated - (mix >> shift));
            int folded = merged ^ (spread ^ bits);
            state = spread - (folded & 0x3bf ^ (bits | folded) ^ Integer.rotateRight(mix, shift));
            int doubled = state + state;
            for (int round = 0; round < 2; round++) {
                mix ^= doubled;
            }
            acc = mix >> (seed & 0x1f);
            // The factor ((...) & 0x7f) + 1 lies in 1..128 and the divisor |mix| + 1 is at least
            // 1; taking abs of a double avoids overflow at Integer.MIN_VALUE. The multiplier is
            // finite and positive, so zero stays zero, signs are kept, and NaN stays NaN.
            out[index] = values[index] * (((Integer.rotateLeft(state, 21) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Folds up to 32 longs into one 64-bit value. */
    public long foldLongs(long[] values) {
        // acc starts at seed and mix from its byte reversal. An empty array returns the packed
        // starting state.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 432141582;
        int mix = reverseBytes ^ 0x19c1f50e;
        // Null gives count 0. At most the first 32 longs are folded.
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long value = values[index];
            // Folds the upper 32 bits into the lower 32 and keeps an int, so both halves of each
            // long enter the hash.
            int folded = (int) (value ^ value >>> 32);
            int current = seed;
            int delta = acc - current;
            // (current + delta) equals acc, so the test compares acc * 291, with wraparound,
            // against 25.
            if ((current + delta) * 291 > 25) {
                delta -= Integer.reverse(acc) ^ delta;
                mix = ((folded | mix) ^ mix & 0x1e9) - mix * acc;
            } else {
                acc ^= (folded + mix) * 209;
            }
            int blend = mix + (Integer.highestOneBit(acc) ^ acc);
            mix = blend + (blend + acc) * 241;
            state = mix - delta + delta;
        }
        // Packs a mix of state, acc and mix into the high half and state into the low half.
        return (long) (Integer.rotateLeft(state, 29) ^ acc ^ mix) << 32 ^ state & 0xffffffffL;
    }

    /** Splits up to 64 chars into tokens at hash-chosen positions. */
    public String[] splitTokens(String text) {
        // Split points depend on seed through its byte reversal.
        int reverseBytes = Integer.reverseBytes(seed);
        int state = 432141412;
        int mix = reverseBytes ^ 0x19c1f464;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // shifts holds two rotation sources, one per round below.
            int[] shifts = new int[2];
            char ch = text.charAt(index);
            int charShift = ch & 0x1f;
            // The char's low five bits set both the shift and the rotation of mix folded into
            // state.
            state ^= (mix << charShift) + Integer.rotateRight(mix, charShift);
            int blend = ((mix | ch) ^ mix & 0x171) - (Integer.bitCount(state) ^ state);
            mix ^= mix + ch;
            int stateShift = state & 0x1f;
            shifts[0] = Integer.rotateRight(mix, stateShift);
            shifts[1] = state << stateShift;
            // Two rounds, each multiplying by 977 and adding mix shifted by the low bits of one
            // entry in shifts.
            for (int round = 0; round < 2; round++) {
                blend = (blend + state) * 977 + (mix >>> (shifts[round] & 0x1f));
            }
            int spread = blend - (((state | ch) ^ state & 0x2ea) - (Integer.reverseBytes(mix) ^ blend));
            int current = seed;
            builder.append(ch);
            // A token ends when the low three bits of the mixed word are zero. The char is
            // appended first, so no token is empty.
            if (((Integer.rotateLeft(state, 12) ^ spread + (((state | current) ^ state & 0xb6) + ((current | spread) ^ spread & 0x149)) ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last partial token. Joining the array gives back the examined prefix of the
        // text.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // Returns a new array sized to the list.
        return list.toArray(new String[list.size()]);
    }

    /** Copies a map, prefixing each key and appending a hex hash. */
    public Map<String, String> prefixedKeys(Map<String, String> map, String prefix) {
        // Suffix state starts from seed, so the same map gets different keys under another seed.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141024;
        int mix = reverse ^ 0x19c1f2e0;
        // A LinkedHashMap keeps output entries in the input map's iteration order.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before any hashing.
        if (map == null) {
            return result;
        }
        // A null prefix becomes empty, so keys are just the original key plus the hex suffix.
        if (prefix == null) {
            prefix = "";
        }
        // state, mix and acc carry across entries, so a key's suffix depends on every entry
        // visited before it and on the map's iteration order.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String key = String.valueOf(entry.getKey());
            // Three passes, with next equal to 2, 1, 0.
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state + mix != next) {
                    acc = Integer.rotateLeft(acc, state & 0x1f) ^ (acc + acc) * 333;
                } else {
                    mix -= (Integer.reverseBytes(seed) ^ state) - (seed + mix);
                }
                remaining = next;
            }
            // These updates use only the carried state, not the key's text, so the suffix is set
            // by position and seed.
            state = mix - state + Integer.rotateLeft(mix, mix & 0x1f);
            mix += state + mix;
            acc = acc - Integer.rotateRight(mix, mix & 0x1f) ^ (mix - mix ^ mix * state);
            // Integer.toHexString prints the int as unsigned hex without leading zeros. If two
            // generated keys collide, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 8) ^ acc ^ mix), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Weighted histogram of up to 64 chars (read back to front) over 4 slots. */
    public int[] histogram4(String text) {
        // acc starts at seed; state starts at a fixed constant.
        int acc = seed;
        Integer.reverseBytes(acc);
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Four slots, all zero for empty or null text.
        int[] counts = new int[4];
        int state = 432141177;
        for (int index = 0; index < length; index++) {
            // Characters are read from the end backwards.
            char ch = text.charAt(length - 1 - index);
            int blend = ((acc | ch) ^ acc & 0x33a) + acc * acc;
            // One pass: remaining is 1, so the body runs once with next 0.
            int remaining = 1;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if ((Integer.reverse(acc) ^ state) != next) {
                    state = (state + ch) * 729;
                } else {
                    state = ((blend | next) ^ blend & 0x368) + (acc ^ blend);
                }
                remaining = next;
            }
            int spread = blend ^ acc * ch;
            acc ^= (seed | spread) ^ spread & 0x35e;
            Integer.highestOneBit(ch);
            Integer.reverseBytes(ch);
            for (int round = 0; round < 3; round++) {
                spread -= spread << (acc & 0x1f);
            }
            int folded = spread + (Integer.bitCount(spread) ^ spread);
            // The slot is 0..3 after clearing the sign bit. The weight (folded & 3) + 1 is 1..4.
            counts[((Integer.rotateLeft(state, 4) ^ acc ^ folded) & 0x7fffffff) % 4] += (folded & 3) + 1;
        }
        return counts;
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int indexOfHash(int[] values, int target) {
        // The target is XORed into the starting state, so the running hash differs for each target
        // searched.
        int base = seed ^ target;
        int reverse = Integer.reverse(base);
        int state = 432141129;
        int mix = reverse ^ 0x19c1f349;
        // Null gives count 0, so the method returns -1. Only the first 32 values are searched.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int blend = mix ^ base * base - (base + state);
            int shifted = base - (base >>> (base & 0x1f));
            // The value's bytes are reversed before mixing, so all four bytes reach the low bits.
            base = shifted ^ (Integer.reverseBytes(value) ^ shifted) + Integer.rotateRight(blend, blend & 0x1f);
            int remaining = 1;
            // One pass updates state from seed, blend and base, then resets base to state shifted
            // by its own low bits.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                state = (state ^ seed) + (blend - base);
                base = state << (state & 0x1f);
                remaining = next;
            }
            mix = blend + base ^ seed * blend;
            // The search continues after a match, so found ends at the last index whose running
            // word equals target, or -1 if none does.
            if ((Integer.rotateLeft(state, 13) ^ base ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Multi-step pair hash returning long. */
    public long hashPairLong(int first, int second) {
        // Both inputs and seed are XORed, then byte-reversed before entering blend.
        int base = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(base);
        int state = 432140970;
        int blend = (reverseBytes ^ 0x19c1f2aa) + 432140970 * base;
        // blend * blend wraps on overflow. The squared term is subtracted with a rotation of base.
        int spread = blend - (Integer.rotateLeft(base, 10) + blend * blend);
        int shifted = (432140970 << (seed & 0x1f)) + (432140970 + spread) * 771;
        // Two passes, with next equal to 1 and 0, each updating state from spread.
        int remaining = 2;
        while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
                break;
            }
            int product = state * spread;
            int folded = state ^ product - product;
            state = folded - (folded >>> (spread & 0x1f));
            remaining = next;
        }
        int mixed = shifted << (state & 0x1f) ^ (Integer.reverse(first) ^ shifted);
        int combined = mixed ^ (spread ^ mixed ^ mixed + mixed);
        // As in the other gcd hashes, long abs plus 1 keeps both operands positive, so the loop
        // ends and % never divides by zero.
        long x = Math.abs((long) first) + (shifted & 0xff) + 1L;
        long y = Math.abs((long) second) + (combined & 0xff) + 1L;
        // Euclid's loop: for x 10 and y 4 it yields (4, 2), then (2, 0), and returns 2 XORed with
        // the mixed terms.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (shifted ^ Integer.rotateLeft(combined, 7) ^ spread);
            }
            y = prev % x;
        }
    }

    /** Splits up to 64 chars, read back to front, into chunks by hash. */
    public String[] splitWords(String text) {
        // acc starts at seed and mix from its bit reversal; state is a fixed constant.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141062;
        int mix = reverse ^ 0x19c1f306;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // terms holds three values, one subtracted into acc per round.
            int[] terms = new int[3];
            // Characters are taken from the end, so chunks hold the text reversed: "abc" is read
            // as c, b, a.
            char ch = text.charAt(length - 1 - index);
            mix = (mix + ch) * 329;
            acc ^= ((state ^ Integer.rotateLeft(state, mix & 0x1f) + (acc ^ ch)) + mix) * 763 + (Integer.reverse(mix) ^ acc);
            int current = seed;
            state = mix ^ current;
            terms[0] = (state + acc) * 447;
            terms[1] = mix ^ ch;
            terms[2] = current * state;
            // Each round XORs acc with one term and subtracts that from acc, in the order terms 0,
            // 1, 2.
            for (int round = 0; round < 3; round++) {
                acc -= terms[round] ^ acc;
            }
            builder.append(ch);
            // A chunk ends when the low three bits of the mixed word are zero; the char was
            // already appended, so no chunk is empty.
            if (((Integer.rotateLeft(state, 27) - mix ^ acc) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        // After the trailing chunk is flushed, joining the array gives the reversed examined text.
        return list.toArray(new String[list.size()]);
    }

    /** Bit-reversal mix for a single int. */
    public int bitReverseMix(int value) {
        // value and seed are XORed, then bit-reversed and XORed with a constant to start acc.
        int base = value ^ seed;
        int acc = Integer.reverse(base) ^ 0x19c1f61e;
        int blend = acc ^ (base + acc) * 103 - (Integer.bitCount(acc) ^ base);
        // Four rounds. The round index enters through reverseBytes(round), so each round subtracts
        // a different amount.
        for (int round = 0; round < 4; round++) {
            blend = (blend + blend ^ Integer.rotateRight(432141854, blend & 0x1f)) - (Integer.reverseBytes(round) ^ 0x19c1f61e);
        }
        // base is rotated by blend's low five bits and XORed with itself unrotated.
        int rotated = base ^ Integer.rotateLeft(base, blend & 0x1f);
        return rotated ^ Integer.rotateLeft(432141854 + ((rotated | 0x19c1f61e) ^ rotated & 0x3ca), 30) + blend;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] mixDoubles(double[] values) {
        // acc starts at seed and mix from seed's bit count; acc also carries across elements.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432140951;
        int mix = bitCount ^ 0x19c1f297;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // Takes the low 32 bits of the double's IEEE bit pattern as the mixing input.
            int bits = (int) Double.doubleToLongBits(values[index]);
            Integer.bitCount(seed);
            // Two rounds subtract the same amount from acc, because mix and state do not change
            // inside the loop.
            for (int round = 0; round < 2; round++) {
                acc -= (seed + mix) * 171 + (mix - state);
            }
            int blend = (acc ^ Integer.rotateLeft(acc, acc & 0x1f) + (Integer.bitCount(state) ^ state)) - mix;
            state -= bits ^ blend ^ (state ^ blend);
            acc = blend + mix;
            // The multiplier is ((...) & 0x7f) + 1, in 1..128, over |mix| + 1, which is at least
            // 1. It is finite and positive, so zeros and signs are kept.
            out[index] = values[index] * (((Integer.rotateLeft(state, 17) ^ acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Encodes up to 64 chars (read back to front) as printable chars. */
    public String encodeText(String text) {
        // mix starts from seed's bit reversal, so each seed gives a different encoding.
        int reverse = Integer.reverse(seed);
        int state = 432141840;
        int mix = reverse ^ 0x19c1f610;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            // Characters are read from the end. Each one is added to mix and multiplied by 499
            // with wraparound.
            int scaled = (text.charAt(length - 1 - index) + mix) * 499;
            int blend = mix + (scaled - mix);
            int spread = scaled + (scaled ^ scaled ^ Integer.rotateLeft(scaled, state & 0x1f));
            int rounds = 2;
            // Two passes. The test spread + blend < spread holds only when adding blend overflows
            // or blend is negative.
            do {
                if (spread + blend < spread) {
                    state += (seed | state) ^ state & 0x157;
                } else {
                    spread ^= blend - seed;
                }
            } while (--rounds > 0);
            // mix is blend XORed with a rotation by its own low bits, carrying this character into
            // the next.
            mix = blend ^ Integer.rotateLeft(blend, blend & 0x1f);
            // Masking with 0x3f and adding 32 gives a code in 32..95, one output char per input
            // char.
            builder.append((char) (((spread ^ Integer.rotateLeft(state, 10) + mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Sorts up to 32 ints into 8 hash buckets, in insertion order. */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        // acc starts at seed; state starts from its bit reversal XORed with a constant.
        int acc = seed;
        int state = 0x19c1f449 ^ Integer.reverse(acc);
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // A LinkedHashMap keeps buckets in the order each first received a value, unlike
        // bucketByHash's sorted TreeMap.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; index < count; index++) {
            // Values are read from the last to the first of the first 32.
            int value = values[count - 1 - index];
            int blend = (Integer.lowestOneBit(acc) ^ state) + (state + value);
            int spread = (acc ^ Integer.highestOneBit(seed)) - (state >> (blend & 0x1f));
            int folded = blend - (Integer.rotateRight(state, spread & 0x1f) + (state - blend));
            acc = spread + ((state ^ state) + (Integer.reverseBytes(seed) ^ folded));
            int mixed = folded ^ Integer.rotateLeft(state, seed & 0x1f) - acc * acc;
            int rounds = 3;
            // Three passes with rounds 3, 2, 1. Each multiplies the new state by the pass number,
            // so the last pass multiplies by 1.
            do {
                state = (state - (((acc | mixed) ^ acc & 0x62) + (mixed - seed))) * rounds + (acc + mixed);
            } while (--rounds > 0);
            // Clearing the sign bit before % 8 keeps keys in 0..7.
            int bucket = ((Integer.rotateLeft(mixed, 6) - state ^ acc) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores value XORed with the final state, not the original value.
            list.add(value ^ state);
        }
        return map;
    }

    /** Copies a map, prefixing each key and appending a hex hash of it. */
    public Map<String, String> hashedKeys(Map<String, String> map, String prefix) {
        // acc starts at seed and mix from its bit reversal. These carry across entries, so
        // suffixes depend on entry order.
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141821;
        int mix = reverse ^ 0x19c1f5fd;
        // The result keeps the input map's iteration order. A null map returns empty, and a null
        // prefix becomes "".
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String hash code feeds into mix and state, so unlike prefixedKeys the
            // suffix depends on the key text.
            int hashCode = key.hashCode();
            int rounds = 4;
            // Four passes with rounds 4 down to 1. The reversed round number is mixed into state
            // each time.
            do {
                acc ^= (state | acc) ^ state & 0x298 ^ (acc ^ state);
                state -= Integer.reverse(rounds) ^ acc;
            } while (--rounds > 0);
            // Compares mix - state with 27 under wraparound. Only the first path folds hashCode
            // into mix; the other scales state.
            if (mix - state <= 27) {
                mix = mix ^ (seed + acc) * 439 ^ (acc & 0x285 ^ (acc | hashCode));
            } else {
                state -= (mix + state) * 933;
            }
            state = state ^ mix ^ (Integer.highestOneBit(hashCode) ^ state);
            acc = mix - seed;
            mix ^= (Integer.reverseBytes(acc) ^ mix) + (mix - state);
            // The suffix is unsigned hex without leading zeros. Colliding generated keys keep the
            // later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 14) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Copies a map, prefixing each key and appending another hex hash of it. */
    public Map<String, String> saltedKeys(Map<String, String> map, String prefix) {
        // acc starts at seed and mix from its byte reversal; all working words carry between
        // entries.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 432141335;
        int mix = reverseBytes ^ 0x19c1f417;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String hash code multiplies spread in the rounds below, so key text
            // affects the suffix.
            int hashCode = key.hashCode();
            int blend = acc - (state * mix + (Integer.lowestOneBit(state) ^ mix));
            int offset = mix - seed;
            int shifted = state >> (state & 0x1f);
            int spread = blend ^ offset - shifted;
            // Three rounds; the round index is ORed into spread, so each round subtracts a
            // different amount.
            for (int round = 0; round < 3; round++) {
                mix += spread * hashCode + (state ^ state);
                spread -= mix - mix + ((spread | round) ^ spread & 0xe5);
            }
            acc = spread ^ ((mix | spread) ^ mix & 0x290) + spread * mix ^ (state * state ^ shifted);
            mix ^= (mix + acc) * 623 + Integer.rotateLeft(mix, acc & 0x1f);
            int remaining = 4;
            // Four passes with next 3, 2, 1, 0. The test state + next <= state holds when next is
            // 0 or when adding next overflows.
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                if (state + next <= state) {
                    mix ^= Integer.highestOneBit(state);
                } else {
                    state += (state ^ next) + (state << (mix & 0x1f));
                }
                remaining = next;
            }
            // The hex suffix comes from state rotated by 12 plus mix, XORed with acc. Output keeps
            // input order.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(state, 12) + mix ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /** Scales up to 32 doubles by hash-derived factors. */
    public double[] mixDoubleArray(double[] values) {
        // mix starts from seed's bit reversal; state is a fixed constant.
        int reverse = Integer.reverse(seed);
        int state = 432141319;
        int mix = reverse ^ 0x19c1f407;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (int index = 0; index < count; index++) {
            // The low 32 bits of the IEEE pattern are mixed in, so inputs differing only in sign
            // or exponent give the same bits here.
            int bits = (int) Double.doubleToLongBits(values[index]);
            int blend = mix ^ state;
            // Each pass sets blend to seed ^ mix, and mix does not change in the loop, so blend
            // ends as seed ^ mix.
            for (int round = 0; round < 2; round++) {
                blend = seed ^ mix;
            }
            mix += blend * mix + (bits ^ blend);
            state ^= (mix + blend) * 949 ^ (seed ^ state);
            int rotated = Integer.rotateLeft(mix, state & 0x1f) ^ blend;
            // The multiplier is in 1..128 divided by at least 1, so it is finite and positive, and
            // zero, sign and NaN carry through from the input.
            out[index] = values[index] * (((rotated ^ state * rotated ^ Integer.rotateLeft(state, 19) ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /** Weighted histogram of up to 64 chars (read back to front) over 7 slots. */
    public int[] histogram7(String text) {
        // acc starts at seed and mix from its bit count, so slot choice varies with seed.
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int state = 432141810;
        int mix = bitCount ^ 0x19c1f5f2;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        int[] counts = new int[7];
        for (int index = 0; index < length; index++) {
            // Characters are read from the end of the first 64.
            char ch = text.charAt(length - 1 - index);
            int blend = acc - (mix ^ ch);
            int spread = mix - (Integer.highestOneBit(blend) ^ state);
            // spread ^ state is compared with blend to decide whether state or blend absorbs the
            // char.
            if ((spread ^ state) >= blend) {
                state = (state ^ spread << (seed & 0x1f)) + (blend - ch + (spread ^ spread));
            } else {
                blend ^= blend + blend - (state ^ blend);
            }
            // One shift amount, from state's low five bits, drives all three rotations below.
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(blend, shift);
            mix = Integer.rotateLeft(spread, shift) ^ rotated;
            acc = blend - Integer.rotateLeft(mix, shift);
            // After clearing the sign bit, % 7 gives 0..6. Weights are 1..4 from mix's low two
            // bits, so totals range from length to 4 * length.
            counts[((Integer.rotateLeft(state, 27) - mix ^ acc) & 0x7fffffff) % 7] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Folds a 2-D array (up to 16x16) into one 64-bit value. */
    public long hash2dArray(int[][] matrix) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int state = 432141256;
        int mix = reverse ^ 0x19c1f3c8;
        // A null matrix or a null row contributes nothing. At most 16 rows and 16 columns per row
        // are read, in row-major order.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] cells = matrix[row];
            if (cells != null) {
                int cols = Math.min(cells.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    // state is recomputed from seed and mix at every cell, so it does not
                    // accumulate on its own; history carries only through mix and acc.
                    state = seed ^ mix;
                    // + binds tighter than ^, so this is acc ^ mix ^ (state + value).
                    acc = acc ^ mix ^ state + value;
                    for (int round = 0; round < 2; round++) {
                        Integer.rotateLeft(acc, seed & 0x1f);
                        mix = state + round ^ ((seed | state) ^ state & 0x253);
                    }
                    Integer.bitCount(acc);
                    Integer.rotateRight(acc, value & 0x1f);
                    // Four passes XOR the same state + mix into acc, because neither changes in
                    // the loop.
                    for (int round = 0; round < 4; round++) {
                        acc ^= state + mix;
                    }
                }
            }
        }
        // Packs a mix of state, mix and acc into the high half and state into the low half.
        return (long) (Integer.rotateLeft(state, 31) + mix ^ acc) << 32 ^ state & 0xffffffffL;
    }

    /** Encodes a string into printable chars; only its length affects the output. */
    public String encodeString(String text) {
        // acc starts at seed and state from its byte reversal, so output differs per seed but not
        // per character content.
        int acc = seed;
        int state = Integer.reverseBytes(acc) ^ 0x19c1f45d;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < length; index++) {
            text.charAt(length - 1 - index);
            Integer.rotateRight(acc, state & 0x1f);
            // Three rounds add the same seed * acc term to state, since acc does not change in the
            // loop.
            for (int round = 0; round < 3; round++) {
                state += seed * acc + (0x19c1f45d ^ acc);
            }
            int blend = acc + (Integer.reverse(432141405) ^ 0x19c1f45d ^ acc >> (acc & 0x1f));
            int spread = state + (state << (seed & 0x1f));
            acc = blend + (blend << (blend & 0x1f) ^ (blend + 432141405) * 517);
            state = (spread ^ Integer.rotateLeft(spread, spread & 0x1f)) - (432141405 + acc) * 877;
            // Codes land in 32..95 after masking with 0x3f and adding 32; one output char per
            // input char up to 64.
            builder.append((char) (((Integer.rotateLeft(432141405, 11) - state ^ acc) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /** Pair hash for ints. */
    public int mixPairInt(int first, int second) {
        // The XOR of the pair and seed is order-independent; first is used alone later, so order
        // matters.
        int base = second ^ first ^ seed;
        int bitCount = Integer.bitCount(base);
        int state = 432141633;
        int acc = bitCount ^ 0x19c1f541;
        int rounds = 4;
        // Four passes with rounds 4 to 1. The overflow-sensitive test (base + rounds) * 847 < base
        // chooses whether acc or state changes.
        do {
            if ((base + rounds) * 847 < base) {
                acc += acc * base ^ (Integer.reverseBytes(base) ^ base);
            } else {
                state ^= acc - base;
            }
        } while (--rounds > 0);
        int current = seed;
        int blend = acc + (((state | state) ^ state & 0x6f) + base * current);
        int spread = state + (first + blend ^ state << (current & 0x1f));
        // + and - bind tighter than ^, so two sums are XORed, then XORed with the masked
        // combination of spread and blend.
        return base + (spread - current) ^ Integer.rotateLeft(spread, 5) - ((spread | blend) ^ spread & 0x11c ^ blend);
    }

    /** Returns the last index whose running hash equals the target, or -1. */
    public int findHashIndex(int[] values, int target) {
        // The target XORed with seed starts base, so each target gives a different running
        // sequence.
        int base = seed ^ target;
        int bitCount = Integer.bitCount(base);
        int state = 432141396;
        int mix = bitCount ^ 0x19c1f454;
        // Null gives count 0 and a result of -1. Only the first 32 values are scanned.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            base = base - (state >>> (base & 0x1f)) - (state + mix) * 657;
            for (int round = 0; round < 4; round++) {}
            int remaining = 3;
            while (true) {
                int next = remaining - 1;
                if (remaining <= 0) {
                    break;
                }
                Integer.highestOneBit(value);
                remaining = next;
            }
            // state is derived from mix alone here, and mix is not updated in this loop.
            state = (mix + mix) * 281;
            // The scan runs to the end, so found is the last matching index, or -1.
            if ((Integer.rotateLeft(state, 22) ^ base ^ mix) == target) {
                found = index;
            }
        }
        return found;
    }

    /** Single scalar mix. */
    public int mixSingle(int value) {
        // The value is XORed with seed and byte-reversed before building blend.
        int base = seed ^ value;
        int reverseBytes = Integer.reverseBytes(base);
        int state = 432140997;
        int blend = (432140997 + value) * 985
                - Integer.rotateLeft(Integer.rotateLeft(base, 5) + ((reverseBytes ^ 0x19c1f2c5) >>> 5), value & 0x1f)
                ^ (Integer.reverse(value) ^ 0x19c1f2c5);
        int result;
        // The branch is taken only when base rotated by blend's low bits is at most 31, which
        // includes every negative rotated value.
        if (Integer.rotateLeft(base, blend & 0x1f) <= 31) {
            result = ((0x19c1f2c5 | blend) ^ 0x241) - Integer.rotateRight(blend, 5) ^ blend;
            state = 432140997 - (result - result);
        } else {
            result = blend - ((value | 0x19c1f2c5) ^ 0x81 ^ (Integer.lowestOneBit(seed) ^ 0x19c1f2c5));
        }
        // Combines the branch result with base and state rotated by 16. state keeps its constant
        // unless the first branch runs.
        return result ^ (base ^ Integer.rotateLeft(state, 16));
    }

    /** Pair hash mixed with the seed. */
    public int mixWithSalt(int first, int second) {
        // The pair and seed are XORed, so swapping first and second keeps base but changes the
        // first-only terms below.
        int base = second ^ first ^ seed;
        int bitCount = Integer.bitCount(base);
        int state = 432141688;
        int acc = bitCount ^ 0x19c1f578;
        int blend;
        // Compares the constant minus base with 9 under wraparound to choose how blend and state
        // start.
        if (432141688 - base <= 9) {
            blend = acc - 864283376;
            state = 432141688 + ((blend >>> (first & 0x1f)) - (432141688 + first));
        } else {
            int offset = 432141688 + first;
            blend = acc - (offset + offset * 509);
        }
        int spread = blend ^ (state - seed ^ (Integer.highestOneBit(state) ^ base));
        int salted = state ^ Integer.reverseBytes(seed);
        int current = seed;
        int sum = (salted ^ current) + (base + salted);
        int folded = spread - current ^ salted;
        // The selector is (2 * spread) * 381 masked to 0..3. Because 2 * spread is even and 381 is
        // odd, the product is even, so only 0 and 2 occur.
        int selector = (spread + spread) * 381 & 3;
        if (selector != 0) {
            if (selector != 1) {
                if (selector != 2) {
                    spread -= selector != 3 ? folded << (folded & 0x1f) : (first + sum) * 157 - (folded >>> (current & 0x1f));
                } else {
                    folded = spread + sum;
                }
            } else {
                spread += (folded + spread) * 955 - (Integer.highestOneBit(first) ^ spread);
            }
        } else {
            folded = Integer.rotateLeft(spread, folded & 0x1f) ^ ((sum | sum) ^ sum & 0x2bb);
        }
        // Returns folded rotated by 6, XORed with sum and spread; all three depend on the branch
        // taken.
        return Integer.rotateLeft(folded, 6) ^ sum ^ spread;
    }

    /** Pair hash built from two seeded terms. */
    public int crossMix(int first, int second) {
        // terms feeds one value per round below: the constant minus first, then base minus seed.
        int[] terms = new int[2];
        int base = second ^ first ^ seed;
        int bitCount = Integer.bitCount(base);
        int state = 432141337;
        int acc = bitCount ^ 0x19c1f419;
        terms[0] = 432141337 - first;
        terms[1] = base - seed;
        // Each pass sets state from one term plus base, multiplied by 579 with wraparound.
        for (int round = 0; round < 2; round++) {
            state = (terms[round] + base) * 579;
        }
        int delta = state - base;
        int blend = acc + (Integer.highestOneBit(seed) ^ delta);
        int spread = state + ((Integer.highestOneBit(delta) ^ blend) - (delta + delta) * 837);
        int folded = blend - (Integer.bitCount(delta) ^ delta ^ ((delta | first) ^ delta & 0x64)) + (delta >>> (first & 0x1f) ^ spread * spread);
        int low = Integer.lowestOneBit(delta) ^ spread ^ spread - folded;
        // low, spread and folded combine; first appears both here and in folded, so argument order
        // matters.
        return Integer.rotateLeft(spread, 5) - (folded + ((low + spread) * 289 + (first ^ low))) ^ low;
    }

    /** Weighted histogram of up to 64 chars over 15 slots. */
    public int[] histogram15(String text) {
        // acc starts at seed and mix from its byte reversal.
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int state = 432140916;
        int mix = reverseBytes ^ 0x19c1f274;
        if (text == null) {
            text = "";
        }
        int length = Math.min(text.length(), 64);
        // Fifteen slots, returned zeroed for empty or null text.
        int[] counts = new int[15];
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            int[] terms = new int[3];
            int blend = mix ^ (Integer.reverse(seed) ^ mix ^ (acc ^ acc));
            int spread = state - ((acc | state) ^ acc & 0x268);
            int shift = blend & 0x1f;
            int folded = spread ^ (blend << shift) - Integer.rotateRight(spread, shift);
            terms[0] = blend - folded;
            terms[1] = acc << (seed & 0x1f);
            // The chained assignment stores folded * acc in terms[2] and keeps it in product for
            // the state update.
            int product = terms[2] = folded * acc;
            for (int round = 0; round < 3; round++) {
                // Three rounds, each XORing blend with one term plus folded times 61, terms 0 to 2
                // in order.
                blend ^= (terms[round] + folded) * 61 ^ blend - blend;
            }
            state = (blend | acc) ^ blend & 0x1ce ^ product;
            mix = blend + ch * state;
            // Clearing the sign bit keeps the slot in 0..14. Each char adds a weight of 1..4 from
            // mix's low two bits.
            counts[((Integer.rotateLeft(state, 25) ^ acc ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
        }
        return counts;
    }

    /** Pair hash finished with a Euclidean GCD loop. */
    public long gcdFold(int first, int second) {
        // The pair and seed are XORed, bit-reversed and XORed with a constant to start acc.
        int base = first ^ second ^ seed;
        int acc = Integer.reverse(base) ^ 0x19c1f392;
        int blend = acc + (acc - base ^ base >>> (seed & 0x1f));
        int spread = blend ^ (base + blend ^ Integer.rotateRight(432141202, first & 0x1f));
        // offset is the constant minus (base - 1), which wraps for base near Integer.MIN_VALUE.
        int offset = 432141202 - (base - 1);
        int product = (base ^ seed + offset - (spread - offset)) * spread;
        // Long abs plus the low byte plus 1 keeps x and y at least 1, so the gcd loop ends and %
        // never divides by zero.
        long x = Math.abs((long) first) + (product & 0xff) + 1L;
        long y = Math.abs((long) second) + (offset & 0xff) + 1L;
        // Euclid's loop: for x 15 and y 10 it yields (10, 5), then (5, 0), and returns 5 XORed
        // with product and the rotated offset minus spread.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (product ^ Integer.rotateLeft(offset, 4) - spread);
            }
            y = prev % x;
        }
    }
}
